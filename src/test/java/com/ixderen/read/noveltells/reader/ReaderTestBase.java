package com.ixderen.read.noveltells.reader;

import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.PurchaseDialogManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.utils.SharedPreUtils;
import com.smartnovel.AppTest;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Opens books in the reader the way the book page and the shelf do (ChapterManager.openBook after
 * the launcher has logged the device in) and reads what the reader shows and the server keeps.
 */
public abstract class ReaderTestBase extends AppTest {
    protected static final String BOOK = "1001";
    protected static final String CH1 = "100101", CH2 = "100102", CH3 = "100103", CH4 = "100104";

    /** The reader's singletons outlive a test in this JVM; each test starts from an installed app. */
    @Before
    public void freshReaderState() throws Exception {
        for (Class<?> c : new Class<?>[]{ChapterManager.class, ReadSettingManager.class, SharedPreUtils.class, PurchaseDialogManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Starts the app, then opens book 1001 at chapterId (null: where the book was left) in mode,
     * and closes the guide that the reader shows over the page the first time.
     */
    protected ReaderNewActivity open(String chapterId, PageMode mode) {
        launch();
        if (mode != null) {
            ReadSettingManager.getInstance().setPageMode(mode);
        }
        ReaderNewActivity reader = reopen(chapterId);
        device.tap("Got it");
        return reader;
    }

    protected ReaderNewActivity reopen(String chapterId) {
        BaseBook book = new BaseBook();
        book.setBook_id(BOOK);
        book.setName("The Lantern Keeper's Daughter");
        ChapterManager.getInstance().openBook(book, chapterId);
        device.waitFor(1500);
        return (ReaderNewActivity) device.top();
    }

    protected PageLoader loader() {
        return ((ReaderNewActivity) device.top()).getPageLoader();
    }

    protected String chapter() {
        return loader().bookChapter.getChapter_id();
    }

    protected int page() {
        return loader().mCurPage.position;
    }

    /** A finger drawn across the page: left/up turn forward, right/down back. */
    protected void turn(String direction) {
        device.swipe("@read_PageView", direction);
        device.waitFor(700);
    }

    /** Turns forward (or back) until chapter is shown, at most n turns, while no dialog covers the page. */
    protected void turnTo(String chapterId, String direction, int n) {
        for (int i = 0; i < n && !chapterId.equals(chapter()) && device.touchable("@read_PageView") != null; i++) {
            turn(direction);
        }
    }

    /** Taps the middle of the page, which opens (or closes) the reader's menu. */
    protected void tapMiddle() {
        device.tap("@read_PageView");
        device.waitFor(500);
    }

    /** A field of the device's account as the server keeps it (coins, coupons, readSeconds, adCredit). */
    protected int account(String field) {
        return (Integer) accountValue(field);
    }

    protected Object accountValue(String field) {
        try {
            Object backend = server.backend();
            Field byUid = backend.getClass().getDeclaredField("byUid");
            byUid.setAccessible(true);
            Object account = ((Map<?, ?>) byUid.get(backend)).values().iterator().next();
            Field f = account.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(account);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void setAccount(String field, int value) {
        try {
            Object backend = server.backend();
            Field byUid = backend.getClass().getDeclaredField("byUid");
            byUid.setAccessible(true);
            synchronized (backend) {
                Object account = ((Map<?, ?>) byUid.get(backend)).values().iterator().next();
                Field f = account.getClass().getDeclaredField(field);
                f.setAccessible(true);
                f.setInt(account, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
