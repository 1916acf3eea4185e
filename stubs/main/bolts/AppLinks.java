// Stand-in for Bolts app links (bolts.AppLinks), which no registry serves: the target URL of an
// inbound intent is its "al_applink_data" target_url, or else the intent's data.
package bolts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class AppLinks {
    private AppLinks() {
    }

    public static Uri getTargetUrlFromInboundIntent(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle appLinkData = intent.getBundleExtra("al_applink_data");
        if (appLinkData != null && appLinkData.getString("target_url") != null) {
            return Uri.parse(appLinkData.getString("target_url"));
        }
        return intent.getData();
    }
}
