package com.ixderen.read.noveltells.tasks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.Utils;
import com.smartnovel.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** What the tests of this area share: opening screens, reading the balance and the server's records. */
abstract class TasksAppTest extends AppTest {

    Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(device.top() != null ? device.top() : RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Activity activity = device.open(intent);
        device.waitFor(1500);
        return activity;
    }

    /** A call through the app's own request path, as the app's screens send it; the reply's data or "error: msg". */
    String post(String path, String... params) {
        ReaderParams rp = new ReaderParams(device.top());
        for (int i = 0; i + 1 < params.length; i += 2) rp.putExtraParams(params[i], params[i + 1]);
        final String[] reply = new String[1];
        HttpUtils.getInstance().sendRequestRequestParams3(path, rp.generateParamsJson(), true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }

            @Override
            public void onErrorResponse(String error) {
                reply[0] = "error: " + error;
            }
        });
        for (int i = 0; i < 100 && reply[0] == null; i++) device.waitFor(50);
        return reply[0];
    }

    /** The account's coins and coupons as the server keeps them. */
    int[] balance() {
        JsonObject info = JsonParser.parseString(post("/user/info")).getAsJsonObject();
        return new int[]{info.get("goldRemain").getAsInt(), info.get("silverRemain").getAsInt()};
    }

    String token() {
        return Utils.getToken(device.top());
    }

    List<String> orders() {
        return server.backend().ordersOf(token());
    }

    static String lastToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    /** The visible text of a view and its children, for rows that repeat the same ids. */
    static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The row (a direct child of the list) that shows this title. */
    static View row(View list, String title) {
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (text(g.getChildAt(i)).contains(title + "\n")) return g.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + text(list));
    }

    /** Taps the action button of the task row with this title. */
    void tapTask(String title) {
        row(device.find("@task_recycler"), title).findViewById(com.smartnovel.R.id.task_center_btn).performClick();
        device.settle();
        device.waitFor(1500);
    }
}
