/*
 * Covers a book's comment list: writing from the book page, liking, replying, sending from the
 * list, refusing a blank comment, and loading the list in pages. Other readers' comments are
 * posted over HTTP with Server, and the app sees them only after a pull-down refresh. The comments
 * helper reads the server's copy of a book's top-level comments, so each test checks both what is
 * on screen and what the server keeps.
 */
package com.ixderen.read.noveltells.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.CommentListActivity;
import com.ixderen.read.noveltells.activity.SendCommentActivity;
import com.smartnovel.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The comment list of a book, like, reply, sending, and the paging of the list. */
public class CommentTest extends AppTest {

    /**
     * The first-start screens are closed first, so intents opened later land above the main tabs.
     */
    private void start() {
        launch();
        ShelfTest.closeFirstStartScreens(device);
    }

    /** The list as CommentPresenter.skipToCommentListPage opens it. */
    private void openList(String bookId) {
        // pid "0" selects top-level comments. The wait gives the first page time to load.
        device.open(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("book_id", bookId).putExtra("pid", "0"));
        device.waitFor(2000);
    }

    private String comments(String bookId) {
        // No token is sent. The first page of up to 50 top-level comments is returned as raw JSON
        // text, so tests match substrings such as "like_num":1, and "[]" means there are no
        // comments.
        return Server.call(server.url(), "/comment/list", "book_id", bookId, "pid", "0", "page_num", "1", "page_size", "50")
                .getAsJsonObject("u_list").getAsJsonArray("list").toString();
    }

    @Test
    public void writeFromBookInfoThenLikeAndReplyInTheList() {
        start();
        device.open(ShelfTest.bookInfoIntent("1003", "The Clockmaker's Alibi"));
        device.waitFor(1500);
        scrollTo("Write a comment");
        device.tap("Write a comment");
        assertTrue(String.valueOf(device.top()), device.top() instanceof SendCommentActivity);
        device.type("@edittext_correct", "The attic clock scene!");
        device.tap("@imageview_send");
        device.waitFor(1500);
        // The server is queried twice, once for the message and once for the check.
        assertTrue(comments("1003"), comments("1003").contains("The attic clock scene!"));

        openList("1003");
        assertNotNull(device.find("The attic clock scene!"));
        device.tap("@layout_zan");
        device.waitFor(1000);
        // The only comment now has one like, so a text of exactly "1" must appear.
        assertNotNull("the like count rises", device.find("1"));
        assertTrue(comments("1003"), comments("1003").contains("\"like_num\":1"));

        // Another reader's comment can be answered.
        String other = Server.login(server.url(), "other-reader");
        Server.call(server.url(), "/comment/post", "token", other, "book_id", "1003", "content", "Who wound the clocks?");
        // The other reader's comment reaches the list only after this pull-down refresh.
        device.swipe("@refresh_layout_comment", "down");
        device.waitFor(1500);
        device.tap("Reply");
        assertTrue(String.valueOf(device.top()), device.top() instanceof SendCommentActivity);
        device.type("@edittext_correct", "The Winding Man, surely");
        device.tap("@imageview_send");
        device.waitFor(1500);
        assertTrue(device.top() instanceof CommentListActivity);
        // A reply is drawn under its comment as " : " followed by the reply text.
        assertTrue("the reply shows under the comment: " + screen(), screen().contains(" : The Winding Man, surely"));
        assertTrue(comments("1003"), comments("1003").contains("\"count_reply\":1"));

        // A comment sent from the list shows at once, with the time it was sent.
        device.tap("@layout_send");
        device.type("@edittext_correct", "Wound at midnight");
        // The time is taken before the send, since the comment cannot be stamped earlier than
        // this.
        long sentAt = System.currentTimeMillis();
        device.tap("@imageview_send");
        device.waitFor(1500);
        String shown = screen();
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Either the minute of the send or the minute after the wait is accepted. For example, a
        // send at 12:00:59 checked at 12:01:00 may show either 12:00 or 12:01.
        assertTrue("the new comment shows the minute it was sent: " + shown,
                shown.contains("Wound at midnight\n@textview_time " + minute.format(sentAt))
                        || shown.contains("Wound at midnight\n@textview_time " + minute.format(System.currentTimeMillis())));
    }

    @Test
    public void aCommentPostedAfterAnEmptyFirstLoadShowsOnRefresh() {
        start();
        openList("1001");
        // Book 1001 has no comments yet, so the first load ends on the empty view.
        assertNotNull("no comments yet", device.find("@empty_view_comment"));
        Server.call(server.url(), "/comment/post", "token", Server.login(server.url(), "other-reader"), "book_id", "1001", "content", "First to comment!");
        device.swipe("@refresh_layout_comment", "down");
        device.waitFor(1500);
        // The screen dump is the message, so a failure shows what the list showed instead.
        assertNotNull(screen(), device.find("First to comment!"));
    }

    @Test
    public void theFirstCommentSentFromAnEmptyListShows() {
        start();
        openList("1001");
        device.tap("@layout_send");
        device.type("@edittext_correct", "Opening the thread");
        device.tap("@imageview_send");
        device.waitFor(1500);
        assertTrue(String.valueOf(device.top()), device.top() instanceof CommentListActivity);
        assertNotNull(screen(), device.find("Opening the thread"));
    }

    @Test
    public void anEmptyCommentIsRefusedAndNothingIsSent() {
        start();
        // The extras mirror what the send screen reads when it is opened for a new top-level
        // comment on the book.
        device.open(new Intent(RuntimeEnvironment.getApplication(), SendCommentActivity.class)
                .putExtra("book_id", "1001").putExtra("chapter_id", "").putExtra("pid", "0").putExtra("ppid", "0")
                .putExtra("nickname", "").putExtra("show_loadding", true));
        // The text is only spaces, so it counts as empty once trimmed.
        device.type("@edittext_correct", "   ");
        device.tap("@imageview_send");
        device.waitFor(1000);
        assertEquals("Please enter your comment", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof SendCommentActivity);
        // Nothing reached the server, so book 1001 still has no comments.
        assertEquals("[]", comments("1001"));
    }

    @Test
    public void theListLoadsTenAtATimeAndStopsAtTheLastPage() {
        String other = Server.login(server.url(), "chatty-reader");
        // Twelve comments, numbered 1 to 12, so "Comment 12" is the newest.
        for (int i = 1; i <= 12; i++) {
            Server.call(server.url(), "/comment/post", "token", other, "book_id", "1001", "content", "Comment " + i);
        }
        start();
        openList("1001");
        RecyclerView list = (RecyclerView) device.find("@recyclerview_comment");
        // The first page holds 10 comments plus one title row, 11 items in all.
        assertEquals("the Latest title and the ten newest", 11, list.getAdapter().getItemCount());
        assertNotNull(device.find("Comment 12"));
        device.swipe("@refresh_layout_comment", "up");
        device.waitFor(1500);
        // The second page adds the two remaining comments, making 13.
        assertEquals(13, list.getAdapter().getItemCount());
        device.swipe("@refresh_layout_comment", "up");
        device.waitFor(1000);
        // A third swipe up finds no more pages and leaves the count unchanged.
        assertEquals("no third page", 13, list.getAdapter().getItemCount());
    }
}
