// Stand-in for the phone: plays the device's part under Robolectric so the app can be started and driven here.
package com.smartnovel.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
 * results), and reads one command a line: screen, tap TEXT|@id, tap @id X Y, press TEXT|@id [X Y],
 * type @id TEXT, key search, back, swipe @id up|down|left|right, wait MS, shot FILE.png, quit. It
 * prints the screen after each one, after a toast the app showed. It runs each activity only through
 * the lifecycle steps it has not had, and lists the app's task, closing every activity once the app
 * finishes and removes it. Taps, presses and drags are a finger's touches, dispatched
 * through the root of the window they land in, with the looper's clock running between them; only
 * views on screen in the windows a user can touch (the top one, and those below it while it lets
 * touches through) are found. Tests drive the app through the same methods.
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
        boolean resumed = true; // set up to resumed; false once paused and stopped

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private final PrintStream out;
    private int toastsShown;
    private ActivityManager.AppTask task; // the app's task while its activities run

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
            case "press": {
                String[] p = line.split(" ");
                boolean at = p.length == 4 && p[1].startsWith("@") && p[2].matches("\\d+") && p[3].matches("\\d+");
                String target = at ? p[1] : line.substring(parts[0].length()).trim();
                touch(touchable(target), target, at ? Float.valueOf(p[2]) : null, at ? Float.valueOf(p[3]) : null,
                        parts[0].equals("tap") ? TAP_MS : PRESS_MS);
                break;
            }
            case "key":
                key(parts[1]);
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

    /** How long a finger rests for a tap, and for a long press (past any view's long-press time). */
    private static final long TAP_MS = 50, PRESS_MS = 1000;

    /** A finger put on the centre of the view's part on screen and lifted. */
    public void tap(String target) {
        touch(touchable(target), target, null, null, TAP_MS);
    }

    /** A finger put on the point (x, y) of the view, in its own pixels, and lifted. */
    public void tap(String target, float x, float y) {
        touch(touchable(target), target, x, y, TAP_MS);
    }

    /** A long press: the finger held on the point (x, y) of the view past the long-press time. */
    public void press(String target, float x, float y) {
        touch(touchable(target), target, x, y, PRESS_MS);
    }

    /** Down and up at one point of the window the view is in, holdMs of the looper's clock apart. */
    private void touch(View view, String target, Float x, Float y, long holdMs) {
        if (view == null) throw new IllegalArgumentException("nothing on screen shows " + target);
        float[] at = inWindow(view, x, y);
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        dispatch(root, t, MotionEvent.ACTION_DOWN, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        dispatch(root, t, MotionEvent.ACTION_UP, at[0], at[1]);
        settle();
    }

    /** The point (x, y) of the view (null: the centre of its part on screen) in its window's pixels. */
    private static float[] inWindow(View view, Float x, Float y) {
        if (x == null) {
            Rect r = new Rect();
            view.getGlobalVisibleRect(r);
            return new float[]{r.exactCenterX(), r.exactCenterY()};
        }
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return new float[]{loc[0] + x, loc[1] + y};
    }

    private static void dispatch(View root, long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
    }

    /** The keyboard's action key (only search is needed) on the field that has the focus. */
    public void key(String name) {
        if (!name.equals("search")) throw new IllegalArgumentException("no key " + name);
        List<View> roots = touchable();
        View focused = roots.isEmpty() ? null : roots.get(0).findFocus();
        if (!(focused instanceof TextView)) throw new IllegalStateException("no text field has the focus");
        ((TextView) focused).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    public void type(String id, String text) {
        View view = touchable(id);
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
        View view = touchable(id);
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

    /** A finger drawn across the view's part on screen: down, a few moves, up, through its window. */
    private void drag(View view, String direction) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        float w = r.width(), h = r.height();
        float x0 = r.exactCenterX(), y0 = r.exactCenterY(), x1 = x0, y1 = y0;
        View root = view.getRootView();
        // A small view is a place to put the finger on: it is drawn half the screen from there.
        float dx = Math.max(w * 0.6f, root.getWidth() / 2f), dy = Math.max(h * 0.6f, root.getHeight() / 2f);
        switch (direction) {
            case "left": x0 = r.left + w * 0.8f; x1 = Math.max(0, w > root.getWidth() / 2f ? r.left + w * 0.2f : x0 - dx); break;
            case "right": x0 = r.left + w * 0.2f; x1 = Math.min(root.getWidth() - 1, w > root.getWidth() / 2f ? r.left + w * 0.8f : x0 + dx); break;
            case "up": y0 = r.top + h * 0.8f; y1 = Math.max(0, h > root.getHeight() / 2f ? r.top + h * 0.2f : y0 - dy); break;
            default: y0 = r.top + h * 0.2f; y1 = Math.min(root.getHeight() - 1, h > root.getHeight() / 2f ? r.top + h * 0.8f : y0 + dy); break;
        }
        long t = SystemClock.uptimeMillis();
        dispatch(root, t, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            float f = i / 5f;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            dispatch(root, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        dispatch(root, t, MotionEvent.ACTION_UP, x1, y1);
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
        List<View> roots = stacked();
        View root = roots.isEmpty() ? null : roots.get(0);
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
        List<View> roots = new ArrayList<>(stacked());
        java.util.Collections.reverse(roots);
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) sb.append("-- window ").append(i).append('\n');
            collect(roots.get(i), sb);
        }
        return sb.toString();
    }

    /** The screen, after a line for a toast shown since the last time, as the phone shows it. */
    public void printScreen() {
        if (ShadowToast.shownToastCount() > toastsShown) out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        toastsShown = ShadowToast.shownToastCount();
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

    /** A view shown, top window first, whose text is target, or whose id is target when it starts with @. */
    public View find(String target) {
        return find(stacked(), target, false);
    }

    /**
     * As find, but only a view on screen in a window a user can touch: what a finger or the
     * keyboard acts on.
     */
    public View touchable(String target) {
        return find(touchable(), target, true);
    }

    private View find(List<View> roots, String target, boolean onScreen) {
        for (View root : roots) {
            View found = find(root, target, onScreen);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View v, String target, boolean onScreen) {
        if (!v.isShown()) return null;
        boolean match = target.startsWith("@") ? target.substring(1).equals(idName(v))
                : v instanceof TextView && target.contentEquals(((TextView) v).getText());
        if (match && (!onScreen || v.getGlobalVisibleRect(new Rect()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), target, onScreen);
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

    /**
     * The windows a user can touch, top first: one that takes every touch (not FLAG_NOT_TOUCH_MODAL
     * or FLAG_NOT_FOCUSABLE) hides those below it from the finger.
     */
    private List<View> touchable() {
        List<View> result = new ArrayList<>();
        for (View root : stacked()) {
            int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            result.add(root);
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) break;
        }
        return result;
    }

    /**
     * The windows on screen, top first, stacked as their activities are (a dialog or popup over
     * its activity); those of destroyed activities are gone.
     */
    private List<View> stacked() {
        List<Activity> activities = new ArrayList<>();
        for (java.util.Iterator<Entry> it = stack.descendingIterator(); it.hasNext(); ) {
            activities.add(it.next().controller.get());
        }
        List<View> roots = new ArrayList<>();
        List<Integer> ranks = new ArrayList<>();
        for (View root : windows()) {
            int rank = activities.size(); // no activity's window (e.g. the application's): on top
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i).getWindow().peekDecorView() == root || activities.get(i) == activityOf(root.getContext())) {
                    rank = i;
                }
            }
            boolean stale = rank == activities.size() && (activityOf(root.getContext()) != null
                    || ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
            if (stale || root.getWidth() <= 0 || root.getHeight() <= 0) continue;
            int at = 0;
            while (at < ranks.size() && ranks.get(at) > rank) at++;
            roots.add(at, root);
            ranks.add(at, rank);
        }
        return roots;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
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
        if (task != null && shadowOf(task).isFinishedAndRemoved()) {
            // The app finished and removed its task: all its activities close, and it is listed no more.
            task = null;
            shadowOf(activityManager()).setAppTasks(new ArrayList<>());
            closeAll();
            return true;
        }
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
        if (stack.isEmpty()) {
            task = ShadowAppTask.newInstance();
            shadowOf(activityManager()).setAppTasks(new ArrayList<>(java.util.Collections.singletonList(task)));
        }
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
        if (isSingleTask(component)) {
            for (Entry e : stack) {
                if (e.controller.get().getClass() == cls && !e.controller.get().isFinishing()) {
                    bringBack(cls, intent);
                    return;
                }
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // The activity's earlier instance and all above it finish; a new one takes its place.
            boolean found = false;
            for (Entry e : stack) found |= e.controller.get().getClass() == cls;
            if (found) {
                finishAbove(cls);
                close(stack.pop());
            }
        }
        Entry previous = stack.peek();
        if (previous != null) {
            if (previous.controller.get().isFinishing()) {
                close(stack.pop());
            } else {
                stop(previous);
            }
        }
        stack.push(new Entry(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static boolean isSingleTask(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A single-task activity that runs already takes the intent: those above it finish, it gets onNewIntent. */
    private void bringBack(Class<? extends Activity> cls, Intent intent) {
        finishAbove(cls);
        Entry e = stack.peek();
        e.controller.newIntent(intent);
        if (!e.resumed) resume(e);
    }

    /** Finishes the entries above the top one of cls. */
    private void finishAbove(Class<? extends Activity> cls) {
        while (stack.peek().controller.get().getClass() != cls) close(stack.pop());
    }

    /** Pauses and stops the activity unless it is stopped already: a phone never pauses it twice. */
    private static void stop(Entry e) {
        if (e.resumed) e.controller.pause().stop();
        e.resumed = false;
    }

    private static void resume(Entry e) {
        e.controller.restart().start().resume();
        e.resumed = true;
    }

    /** Runs only the lifecycle steps the activity has not had yet, up to its end. */
    private static void close(Entry e) {
        if (!e.controller.get().isDestroyed()) {
            stop(e);
            e.controller.destroy();
        }
    }

    private void finishTop() {
        Entry done = stack.pop();
        Activity child = done.controller.get();
        ShadowActivity childShadow = shadowOf(child);
        close(done);
        Entry below = stack.peek();
        if (below != null) {
            Activity parent = below.controller.get();
            if (parent.isFinishing()) return;
            if (done.requestCode >= 0) {
                shadowOf(parent).receiveResult(done.intent,
                        childShadow.getResultCode(), childShadow.getResultIntent());
            }
            if (!below.resumed) resume(below);
        }
    }

    public void closeAll() {
        while (!stack.isEmpty()) close(stack.pop());
    }
}
