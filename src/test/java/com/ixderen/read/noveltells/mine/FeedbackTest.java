/*
 * Submits feedback from the Mine screen and checks the character counter, the attached picture
 * count, the server's feedback list and the history page. It also checks that text made only of
 * spaces is refused with a toast and never sent.
 */
package com.ixderen.read.noveltells.mine;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends MineScreens {

    @Test
    public void sendsTextWithAPictureAndShowsItInTheHistory() {
        openMine();
        open("Feedback");
        device.type("@activity_feedback_content", "Chapter 3 shows twice");
        // The typed text is 21 characters, which leaves 2979 of the 3000 allowed.
        assertEquals("2979/3000", text("@activity_feedback_percentage"));
        device.tap("@img");
        pickPhoto();
        assertEquals("1", text("@gris_num"));
        open("Submit");
        // A successful submit closes the feedback screen, and the server then lists exactly one
        // entry.
        assertNotEquals("FeedBackActivity", top());
        assertEquals(1, api("/user/feedback-list", token()).getAsJsonObject("data").getAsJsonArray("list").size());

        openList("Feedback");
        scrollDown("@feedback_re");
        assertTrue(page(), page().contains("Chapter 3 shows twice"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        openMine();
        open("Feedback");
        // Text made only of spaces counts as empty: the screen stays open, a toast asks for input,
        // and the server's list stays at 0.
        device.type("@activity_feedback_content", "   ");
        open("Submit");
        assertEquals("FeedBackActivity", top());
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("/user/feedback-list", token()).getAsJsonObject("data").getAsJsonArray("list").size());
    }
}
