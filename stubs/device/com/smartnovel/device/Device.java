// Stand-in for the phone: plays the device's part under Robolectric so the app can be started and driven here.
package com.smartnovel.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.smartnovel.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: plays the device's part under Robolectric and no more. It fires the
 * manifest's MAIN/LAUNCHER intent, follows each activity the app starts (and finish/back, with
 * results), and reads one command a line: screen, tap TEXT|@id, type @id TEXT, back,
 * swipe @id up|down|left|right, wait MS, shot FILE.png, quit. It prints the screen after each one.
 * Tests drive the app through the same methods.
 */
public class Device {

    /** The start command: the server stand-in on a free port, then the session on standard input. */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            StubServer server = StubServer.start(0);
            System.setProperty("reader.server", server.url());
            Device device = new Device(System.out);
            device.launch();
            device.printScreen();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                if (line.equals("quit")) break;
                try {
                    device.command(line);
                } catch (RuntimeException e) {
                    System.out.println("! " + line + ": " + e);
                }
                device.printScreen();
            }
            device.closeAll();
            server.stop();
        }
    }

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private final PrintStream out;

    public Device(PrintStream out) {
        this.out = out;
    }

    /** Starts the activity that the manifest names for MAIN/LAUNCHER. */
    public Activity launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
        start(intent, -1);
        settle();
        return top();
    }

    /** Starts an activity as the app would with this intent, e.g. one that another screen starts. */
    public Activity open(Intent intent) {
        start(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    public void command(String line) {
        String[] parts = line.split(" ", 3);
        switch (parts[0]) {
            case "screen":
                break;
            case "tap":
                tap(line.substring(4).trim());
                break;
            case "type":
                type(parts[1], parts.length > 2 ? parts[2] : "");
                break;
            case "back":
                back();
                break;
            case "swipe":
                swipe(parts[1], parts[2]);
                break;
            case "wait":
                waitFor(Long.parseLong(parts[1]));
                break;
            case "shot":
                shot(parts[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown command");
        }
        settle();
    }

    // ---------------------------------------------------------------- the commands

    public void tap(String target) {
        View view = find(target);
        if (view == null) throw new IllegalArgumentException("nothing on screen shows " + target);
        View clickable = view;
        while (clickable != null && !clickable.isClickable()) {
            clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
        }
        (clickable != null ? clickable : view).performClick();
        settle();
    }

    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) throw new IllegalArgumentException(id + " is no text field");
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(key);
            } else if (top() != null) {
                top().dispatchKeyEvent(key);
            }
        }
        settle();
    }

    public void swipe(String id, String direction) {
        View view = find(id);
        if (view == null) throw new IllegalArgumentException("nothing on screen is " + id);
        boolean forward = direction.equals("left") || direction.equals("up");
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            pager.setCurrentItem(pager.getCurrentItem() + (forward ? 1 : -1));
        } else if (view instanceof ViewPager2) {
            ViewPager2 pager = (ViewPager2) view;
            pager.setCurrentItem(pager.getCurrentItem() + (forward ? 1 : -1));
        } else if (view instanceof SmartRefreshLayout) {
            if (forward) ((SmartRefreshLayout) view).autoLoadMore();
            else ((SmartRefreshLayout) view).autoRefresh();
        } else {
            drag(view, direction);
        }
        settle();
    }

    /** A finger drawn across the view: down, a few moves, up. */
    private void drag(View view, String direction) {
        float w = view.getWidth(), h = view.getHeight();
        float x0 = w / 2, y0 = h / 2, x1 = x0, y1 = y0;
        switch (direction) {
            case "left": x0 = w * 0.8f; x1 = w * 0.2f; break;
            case "right": x0 = w * 0.2f; x1 = w * 0.8f; break;
            case "up": y0 = h * 0.8f; y1 = h * 0.2f; break;
            default: y0 = h * 0.2f; y1 = h * 0.8f; break;
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            float f = i / 5f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Runs the main looper for ms of app time while background work (network, disk) finishes. */
    public void waitFor(long ms) {
        long step = 20;
        for (long done = 0; done < ms; done += step) {
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            follow();
            if (done % 100 == 0) drawFrame();
        }
    }

    /** Draws every window once, as the screen would: scrolls and pager turns move on in draw(). */
    private void drawFrame() {
        for (View root : windows()) {
            if (root.getWidth() <= 0 || root.getHeight() <= 0) continue;
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            bitmap.recycle();
        }
    }

    public void shot(String file) {
        View root = windows().isEmpty() ? null : windows().get(windows().size() - 1);
        if (root == null) throw new IllegalStateException("nothing on screen");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- the screen

    /** The top activity and the visible texts of every window (activity, dialogs, popups), with ids. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) sb.append("-- window ").append(i).append('\n');
            collect(roots.get(i), sb);
        }
        return sb.toString();
    }

    public void printScreen() {
        out.print(screen());
        out.flush();
    }

    private void collect(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0
                && v.getGlobalVisibleRect(new Rect())) {
            String id = idName(v);
            sb.append(id == null ? "" : "@" + id + " ").append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** A view shown on screen whose text is target, or whose id is target when it starts with @. */
    public View find(String target) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), target);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View v, String target) {
        if (!v.isShown()) return null;
        if (target.startsWith("@")) {
            if (target.substring(1).equals(idName(v))) return v;
        } else if (v instanceof TextView && target.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), target);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Root views of every window the window manager holds, bottom first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> result = new ArrayList<>();
            for (View v : new ArrayList<>((List<View>) views.get(instance))) {
                if (v.isShown()) result.add(v);
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- the activity stack

    /** Runs what the main looper has due, then follows started and finished activities. */
    public void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!follow()) return;
        }
    }

    /** Every start, from an activity or the application, is recorded once in the instrumentation. */
    private boolean follow() {
        Entry top = stack.peek();
        if (top == null) return false;
        ShadowActivity.IntentForResult next = shadowOf(top.controller.get()).getNextStartedActivityForResult();
        if (next != null) {
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            start(next.intent, next.requestCode);
            return true;
        }
        if (top.controller.get().isFinishing() || top.controller.get().isDestroyed()) {
            finishTop();
            return true;
        }
        return false;
    }

    private void start(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                out.println("(no activity here handles " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("(no class " + component.getClassName() + ")");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // The activity's earlier instance and all above it finish; a new one takes its place.
            boolean found = false;
            for (Entry e : stack) found |= e.controller.get().getClass() == cls;
            boolean resumed = true; // only the top one is resumed
            while (found && !stack.isEmpty()) {
                Entry e = stack.pop();
                if (!e.controller.get().isDestroyed()) {
                    if (resumed && !e.controller.get().isFinishing()) e.controller.pause().stop();
                    e.controller.destroy();
                }
                resumed = false;
                if (e.controller.get().getClass() == cls) break;
            }
        }
        Entry previous = stack.peek();
        if (previous != null) {
            if (previous.controller.get().isFinishing()) {
                stack.pop();
                if (!previous.controller.get().isDestroyed()) previous.controller.pause().stop().destroy();
            } else {
                previous.controller.pause().stop();
            }
        }
        stack.push(new Entry(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
    }

    private void finishTop() {
        Entry done = stack.pop();
        Activity child = done.controller.get();
        ShadowActivity childShadow = shadowOf(child);
        if (!child.isDestroyed()) done.controller.pause().stop().destroy();
        Entry below = stack.peek();
        if (below != null) {
            Activity parent = below.controller.get();
            if (parent.isFinishing()) return;
            if (done.requestCode >= 0) {
                shadowOf(parent).receiveResult(done.intent,
                        childShadow.getResultCode(), childShadow.getResultIntent());
            }
            below.controller.restart().start().resume();
        }
    }

    public void closeAll() {
        boolean resumed = true; // only the top one is resumed; those below were paused and stopped
        while (!stack.isEmpty()) {
            Entry e = stack.pop();
            if (!e.controller.get().isDestroyed()) {
                if (resumed) e.controller.pause().stop();
                e.controller.destroy();
            }
            resumed = false;
        }
    }
}
