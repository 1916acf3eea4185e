/*
 * Checks the rules the reader jobs rest on: the stored defaults of a fresh install and the switch
 * to scroll mode at first launch, pagination that never overflows the page width or loses text of
 * a known chapter, every page mode turning forward and back to the same spot, and auto-buy
 * stopping at the purchase dialog when the balance is short.
 */
package com.ixderen.read.noveltells.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.newreader.page.TxtPage;

import org.junit.Test;

import java.util.List;

/** The rules the reader's jobs rest on: defaults, pagination, page turns and the purchase decision. */
public class ReaderRulesTest extends ReaderTestBase {

    @Test
    public void settingsDefaultsAndTheFirstLaunchScrollMode() {
        ReadSettingManager s = ReadSettingManager.getInstance();
        assertEquals(16, s.getTextSize());
        assertEquals(2.8f, s.getLineSpacingMode(), 0f);
        assertEquals(PageStyle.BG_0, s.getPageStyle());
        assertFalse(s.isNightMode());
        // The auto-buy choice starts at -1, apart from the 1 that setAutoChecked writes in the
        // last test.
        assertEquals(-1, s.getAutoChecked());
        assertEquals(PageMode.SLIDE, s.getPageMode());
        // The first launch changes the page mode from SLIDE to SCROLL.
        launch();
        assertEquals(PageMode.SCROLL, ReadSettingManager.getInstance().getPageMode());
    }

    @Test
    public void paginationBreaksAKnownChapterIntoFittingLinesAndEndsWithTheLikeBar() {
        open(CH1, PageMode.SLIDE);
        String text = ChapterManager.getInstance().getChapter(CH1).chapter_text;
        List<TxtPage> pages = loader().mCurPageList;
        StringBuilder shown = new StringBuilder();
        float width = device.find("@read_PageView").getWidth();
        for (TxtPage p : pages) {
            if (p.lines == null) continue;
            for (int i = 0; i < p.lines.size(); i++) {
                String line = p.lines.get(i);
                // Each line must fit the page view's width when measured with its page's paint; a
                // page without a paint is not measured.
                assertTrue(line, p.paint == null || p.paint.measureText(line.trim()) <= width);
                // Title lines are left out; a line ending a paragraph is trimmed and given one
                // newline, so the joined body can be compared with the stored text.
                if (i >= p.titleLines) shown.append(line.endsWith("\n") ? line.trim() + "\n" : line);
            }
        }
        assertEquals("Forty Lanterns", pages.get(0).lines.get(0));
        // The chapter text with runs of newlines collapsed, e.g. "a\n\nb" to "a\nb", must equal
        // what the pages show, so no words are lost or doubled.
        assertEquals(text.replaceAll("\n+", "\n").trim(), shown.toString().trim());
        TxtPage last = pages.get(pages.size() - 1);
        assertTrue(last.isLastPage);
        assertEquals(2, last.attachmentList.size());

        int firstPageLines = pages.get(0).lines.size();
        // Setting size 22 must repaginate at once, leaving fewer lines on the first page.
        loader().setTextSize(22);
        assertTrue(loader().mCurPageList.get(0).lines.size() < firstPageLines);
    }

    @Test
    public void everyPageTurnModeTurnsNextAndPrevious() {
        open(CH1, PageMode.SLIDE);
        // setPageMode takes the old mode too, so previous follows the loop one step behind.
        PageMode previous = PageMode.SLIDE;
        for (PageMode mode : PageMode.values()) {
            loader().setPageMode(mode, previous);
            previous = mode;
            // Scroll mode moves with vertical swipes, every other mode with horizontal ones.
            String forward = mode == PageMode.SCROLL ? "up" : "left";
            String back = mode == PageMode.SCROLL ? "down" : "right";
            String startChapter = chapter();
            int startPage = page();
            turn(forward);
            // Forward counts as a later page or another chapter, as happens at a chapter end.
            assertTrue(mode + " next", !startChapter.equals(chapter()) || page() > startPage);
            turn(back);
            assertEquals(mode + " previous", startChapter, chapter());
            assertEquals(mode + " previous", startPage, page());
        }
    }

    @Test
    public void autoBuyWithAShortBalanceStillShowsThePurchaseDialog() {
        open(CH2, PageMode.SLIDE);
        // 1 turns auto-buy on before the locked chapter is reached.
        ReadSettingManager.getInstance().setAutoChecked(1);
        setAccount("coins", 5);
        setAccount("coupons", 0);
        turnTo(CH3, "left", 6);
        assertTrue(screen(), screen().contains("5 Coins+0 Coupons"));
        // The reader stays on CH2 and CH3 stays a preview: auto-buy must neither charge nor open a
        // chapter the balance cannot pay for.
        assertEquals(CH2, chapter());
        assertEquals("1", ChapterManager.getInstance().getChapter(CH3).is_preview);
    }
}
