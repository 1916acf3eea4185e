#!/usr/bin/env bash
# Starts the app here: builds it, then runs the device stand-in (Device.main) with the server
# stand-in. Commands come one a line on standard input; see README.md.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/device.classpath >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/device.classpath)" com.smartnovel.device.Device
