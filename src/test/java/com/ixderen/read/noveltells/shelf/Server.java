package com.ixderen.read.noveltells.shelf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Calls the server stand-in as another client would: other readers, or this device's account. */
final class Server {
    private Server() {
    }

    /** POSTs {key: value...} to path and returns the reply's data; fails on a non-zero code. */
    static JsonObject call(String base, String path, String... kv) {
        JsonObject body = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (reply.get("code").getAsInt() != 0) throw new AssertionError(path + ": " + reply);
            return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A reader's token: the account the server keeps for that device id. */
    static String login(String base, String udid) {
        return call(base, "/user/device-login", "udid", udid).get("user_token").getAsString();
    }
}
