package com.ixderen.read.noveltells.reader;

import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.page.TxtPage;
import com.smartnovel.AppTest;

import org.junit.Test;

public class Explore2Test extends AppTest {
    @Test
    public void explore() {
        launch();
        BaseBook b = new BaseBook();
        b.setBook_id("1001");
        b.setName("The Lantern Keeper's Daughter");
        ReadSettingManager.getInstance().setPageMode(PageMode.SLIDE);
        ChapterManager.getInstance().openBook(b, "100102");
        device.waitFor(1500);
        for (int i = 0; i < 4; i++) {
            device.swipe("@read_PageView", "left");
            device.waitFor(800);
            dump();
        }
        System.out.println(screen());
        String[] steps = System.getProperty("steps", "").split(";");
        for (String s : steps) {
            if (s.isEmpty()) continue;
            System.out.println(">>> " + s);
            try { if (s.startsWith("touch")) { String[] a = s.split(" "); touch(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Long.parseLong(a[3])); } else device.command(s); device.waitFor(800); } catch (RuntimeException e) { System.out.println("! " + e); }
            System.out.println(screen());
            dump();
        }
        System.out.println("server coins " + server.backend());
    }

    void touch(int x, int y, long hold) {
        android.view.View v = device.find("@read_PageView");
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        device.waitFor(hold);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + hold, android.view.MotionEvent.ACTION_UP, x, y, 0));
        device.settle();
    }

    void dump() {
        if (!(device.top() instanceof ReaderNewActivity)) { System.out.println("top " + device.top()); return; }
        PageLoader l = ((ReaderNewActivity) device.top()).getPageLoader();
        if (l == null) return;
        System.out.println("chapter " + (l.bookChapter == null ? null : l.bookChapter.getChapter_id()) + " pages " + (l.mCurPageList == null ? -1 : l.mCurPageList.size()));
        TxtPage p = l.mCurPage;
        if (p != null) System.out.println("page pos " + p.position + " style " + p.pageStyle + " lines " + (p.lines == null ? null : p.lines.size()));
    }
}
