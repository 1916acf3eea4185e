/*
 * Drives the reader end to end through ReaderNewActivity on book 1001: opening at a chapter,
 * turning across chapter ends, settings that survive a restart, catalogue jumps, reading time
 * reports, likes, error reports, buying chapters in several ways, ad unlocks and sharing. Each
 * test reads what is shown from the PageLoader on screen and what was recorded from the account
 * the server keeps, reached by reflection, so both the page and the charge are checked.
 */
package com.ixderen.read.noveltells.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.store.StoreTest;

import org.junit.Test;

/** The reader's jobs, each through ReaderNewActivity as the app opens it. */
public class ReaderJobsTest extends ReaderTestBase {

    @Test
    public void opensABookAtAChapterAndShowsItsTextPaginated() {
        ReaderNewActivity reader = open(CH1, PageMode.SLIDE);
        assertEquals(CH1, chapter());
        // More than one page shows the chapter was split to fit the screen.
        assertTrue(loader().mCurPageList.size() > 1);
        // The first line of the first page is the chapter title; the body starts on the next line.
        assertEquals("Forty Lanterns", loader().mCurPage.lines.get(0));
        assertTrue(loader().mCurPage.lines.get(1).startsWith("The quay smelled of salt"));
        assertTrue(screen(), screen().contains("The Lantern Keeper's Daughter") || reader.getBaseBook() != null);
    }

    @Test
    public void turnsPagesForwardAndBackAcrossAChapterEnd() {
        open(CH1, PageMode.SLIDE);
        int pages = loader().mCurPageList.size();
        // pages + 3 turns are more than enough to pass CH1's last page; turnTo stops as soon as
        // CH2 is shown.
        turnTo(CH2, "left", pages + 3);
        assertEquals(CH2, chapter());
        assertEquals(0, page());
        // Going back from CH2's first page must land on CH1's last page, position pages - 1, not
        // on its first.
        turnTo(CH1, "right", 3);
        assertEquals(CH1, chapter());
        assertEquals(pages - 1, page());
    }

    @Test
    public void settingsAreAppliedAndKeptAcrossRestarts() {
        open(CH1, PageMode.SLIDE);
        int lines = loader().mCurPageList.get(0).lines.size();
        tapMiddle();
        device.tap("Setting");
        device.waitFor(500);
        // Three A+ taps take the size from the default 16 to 19, one point per tap.
        device.tap("A+");
        device.tap("A+");
        device.tap("A+");
        // Picks page style BG_2, which must still be the stored light style after night mode is
        // turned on.
        device.tap("@iv_bg_2_select");
        assertEquals(19, ReadSettingManager.getInstance().getTextSize());
        // A larger text fits fewer lines on the first page.
        assertTrue(loader().mCurPageList.get(0).lines.size() < lines);
        device.tap("Night");
        assertTrue(ReadSettingManager.getInstance().isNightMode());
        // The line count at size 19 is kept so the restart can be checked against the real layout,
        // not just the stored number.
        int linesAt19 = loader().mCurPageList.get(0).lines.size();
        device.top().finish();
        device.waitFor(500);

        // Clears the reader's singletons as a new process would, so the values below can only come
        // from saved settings.
        freshSettingsObjects();
        reopen(CH1);
        assertTrue(ReadSettingManager.getInstance().isNightMode());
        assertTrue(loader().isNightMode);
        assertEquals(PageStyle.BG_2, ReadSettingManager.getInstance().getLastLightPageStyle());
        assertEquals(linesAt19, loader().mCurPageList.get(0).lines.size());
    }

    /**
     * Wraps freshReaderState's checked exception so it can be called from a test body.
     */
    private void freshSettingsObjects() {
        try {
            freshReaderState();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void jumpsFromTheCatalogueAndRestoresTheProgress() {
        open(CH1, PageMode.SLIDE);
        tapMiddle();
        device.tap("Directory");
        device.waitFor(1000);
        // The catalogue entry with this title must open CH2, as the next check proves.
        device.tap("The Man on the Last Pier");
        device.waitFor(1500);
        assertEquals(CH2, chapter());
        // One turn moves to page 1, so the restore must keep the position inside the chapter, not
        // only the chapter.
        turn("left");
        assertEquals(1, page());
        device.top().finish();
        device.waitFor(500);

        // null opens the book where it was left, so both chapter and page come from the saved
        // progress.
        reopen(null);
        assertEquals(CH2, chapter());
        assertEquals(1, page());
    }

    @Test
    public void reportsReadingTimeEveryMinute() {
        open(CH1, PageMode.SLIDE);
        int before = account("readSeconds");
        // Advancing the main looper's clock by 60 seconds runs the reader's timed report, which
        // must add exactly 60 to readSeconds on the server.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        // The wait lets the report's request reach the server before the account is read.
        device.waitFor(1000);
        assertEquals(before + 60, account("readSeconds"));
    }

    @Test
    public void likesAChapterFromItsLastPage() {
        open(CH1, PageMode.SLIDE);
        turnTo(CH2, "left", 1);
        // Turns until a page carries attachments, the like bar at the chapter's end.
        while (loader().mCurPage.attachmentList == null) {
            turn("left");
        }
        // The first attachment is tapped at its centre, in the page view's coordinates.
        com.ixderen.read.noveltells.newreader.bean.YyChar like = loader().mCurPage.attachmentList.get(0);
        device.tap("@read_PageView", like.left + like.width / 2, like.top + like.height / 2);
        device.waitFor(1000);
        // The like belongs to CH1 and must set its status to 1 and its count to 1.
        assertEquals(1, ChapterManager.getInstance().getChapter(CH1).getStatus());
        assertEquals(1, ChapterManager.getInstance().getChapter(CH1).getLike_count());
    }

    @Test
    public void reportsAnErrorInAChapter() {
        open(CH1, PageMode.SLIDE);
        // Takes the fourth character of the third line and presses just inside its left edge,
        // which brings up the menu with Report an error.
        com.ixderen.read.noveltells.newreader.bean.YyChar c = loader().mCurPage.lineChars.get(2).get(3);
        device.press("@read_PageView", c.left + 1, c.top + c.height / 2);
        device.tap("Report an error");
        device.waitFor(500);
        assertEquals("ReaderCorrectActivity", device.top().getClass().getSimpleName());
        device.type("@edittext_correct", "a word is missing");
        device.tap("Submit");
        device.waitFor(1000);
        assertTrue(device.top() instanceof ReaderNewActivity);
        // The stored feedback must hold both the chapter id and the user's words.
        assertTrue(feedback(), feedback().contains("Chapter " + CH1) && feedback().contains("a word is missing"));
    }

    /**
     * Reads the feedback field of the account that matches the app's current token, through the
     * server's byToken map by reflection.
     */
    private String feedback() {
        try {
            Object backend = server.backend();
            java.lang.reflect.Field byToken = backend.getClass().getDeclaredField("byToken");
            byToken.setAccessible(true);
            Object account = ((java.util.Map<?, ?>) byToken.get(backend)).get(com.ixderen.read.noveltells.utils.Utils.getToken(device.top()));
            java.lang.reflect.Field f = account.getClass().getDeclaredField("feedback");
            f.setAccessible(true);
            return String.valueOf(f.get(account));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void buysALockedChapterWithCoins() {
        open(CH2, PageMode.SLIDE);
        // Six turns from CH2 reach its end, where the locked CH3 shows its price of 15 coins.
        turnTo(CH3, "left", 6);
        assertTrue(screen(), screen().contains("15 Coins"));
        device.tap("Unlock and continue reading");
        device.waitFor(1500);
        turnTo(CH3, "left", 2);
        assertEquals(CH3, chapter());
        assertEquals("0", loader().bookChapter.is_preview);
        // The account starts with 80 in coins and coupons together; the unlock takes 15, whichever
        // of the two it is drawn from.
        assertEquals(80 - 15, account("coins") + account("coupons"));
    }

    @Test
    public void aShortBalanceLeadsToARechargeThatStaysUnpaid() {
        open(CH2, PageMode.SLIDE);
        // 5 coins and no coupons are less than the 15 the chapter costs, so the dialog offers a
        // recharge.
        setAccount("coins", 5);
        setAccount("coupons", 0);
        turnTo(CH3, "left", 6);
        assertTrue(screen(), screen().contains("5 Coins+0 Coupons"));
        // Taps a recharge price; no payment completes, so the balance stays at 5 and CH3 keeps
        // is_preview "1".
        device.tap("US $0.99");
        device.waitFor(1500);
        assertEquals(5, account("coins"));
        assertEquals("1", ChapterManager.getInstance().getChapter(CH3).is_preview);
        // A forward turn cannot enter the still-locked CH3, so CH2 stays on screen.
        turn("left");
        assertEquals(CH2, chapter());
    }

    @Test
    public void autoBuyOpensTheNextPaidChapterSilently() {
        open(CH2, PageMode.SLIDE);
        turnTo(CH3, "left", 6);
        // the auto-unlock box starts ticked
        device.tap("Unlock and continue reading");
        device.waitFor(1500);
        turnTo(CH3, "left", 2);
        // With auto-buy ticked, CH4 must open without the unlock dialog; two unlocks of 15 each
        // leave 80 - 30.
        turnTo(CH4, "left", 8);
        assertEquals(CH4, chapter());
        assertFalse(screen(), screen().contains("Unlock and continue reading"));
        assertEquals(80 - 30, account("coins") + account("coupons"));
    }

    @Test
    public void batchPurchaseBuysTheRemainingChapters() {
        open(CH1, PageMode.SLIDE);
        tapMiddle();
        device.tap("@share_img");
        device.waitFor(500);
        device.tap("@pop_bulk_purchase_img");
        device.waitFor(1000);
        // Three chapters bought from CH1 cost 50 in all, and the third of them, 100105, must come
        // out of preview.
        device.tap("3 Chapters");
        device.waitFor(600);
        device.tap("@bulk_purchase_button");
        device.waitFor(1500);
        assertEquals(80 - 50, account("coins") + account("coupons"));
        assertEquals("0", ChapterManager.getInstance().getChapter("100105").is_preview);
    }

    @Test
    public void unlocksAChapterByWatchingAds() {
        launch();
        // The page mode is set after launch, because the first launch switches it to scroll.
        ReadSettingManager.getInstance().setPageMode(PageMode.SLIDE);
        StoreTest.openStore(device);
        device.waitFor(500);
        device.tap("The Lantern Keeper's Daughter");
        device.waitFor(1500);
        device.tap("Read Now");
        device.waitFor(1500);
        // Turns at most 20 pages, until the ad unlock panel appears at the locked chapter.
        for (int i = 0; i < 20 && device.find("@layout_ad") == null; i++) {
            turn("left");
        }
        device.tap("Watch 2 ads unlock");
        device.waitFor(1500);
        // The first ad counts as one of two; tapping the ad layout then completes the second and
        // unlocks the chapter.
        assertTrue(screen(), screen().contains("(1/2)"));
        device.tap("@layout_ad");
        device.waitFor(1500);
        assertFalse(screen(), screen().contains("Unlock and continue reading"));
        turn("left");
        assertEquals(CH3, chapter());
        assertEquals("0", loader().bookChapter.is_preview);
        assertTrue(loader().mCurPageList.size() > 1);
        // Ads unlock without charging, so the balance stays at its starting 80.
        assertEquals(80, account("coins") + account("coupons"));
    }

    @Test
    public void sharesTheBook() {
        open(CH1, PageMode.SLIDE);
        tapMiddle();
        device.tap("@share_img");
        device.waitFor(500);
        device.tap("@pop_share_img");
        device.waitFor(1000);
        // The share must be recorded on the account as the finished task novel_share.
        assertTrue(String.valueOf(accountValue("finishedTasks")).contains("novel_share"));
    }
}
