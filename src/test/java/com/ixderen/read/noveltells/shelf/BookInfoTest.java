/*
 * Drives the book info page and the screens reached from it through the inherited device helper,
 * checking both what the app draws and what the server records. Each test starts the app, clears
 * the first-start screens with ShelfTest.closeFirstStartScreens, then opens BookInfoActivity with
 * the intent ShelfTest.bookInfoIntent builds. Other readers' gifts are sent straight over HTTP
 * with Server before the app loads the page, so the app sees them on its first request. The texts
 * walker gathers TextView strings by resource id, which lets a test assert the order of rows
 * rather than only that they exist.
 */
package com.ixderen.read.noveltells.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixderen.read.noveltells.activity.AuthorActivity;
import com.ixderen.read.noveltells.activity.FansActivity;
import com.ixderen.read.noveltells.activity.FollowActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.utils.Utils;
import com.smartnovel.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Book info, its catalogue, the fans rank, the author page with follow, and the follow list. */
public class BookInfoTest extends AppTest {

    /**
     * The order matters: the first-start screens must be closed before the book page opens, or
     * they stay above it. The final wait gives the page time to load its details before a test
     * looks for them.
     */
    private void openBook(String id, String name) {
        launch();
        ShelfTest.closeFirstStartScreens(device);
        device.open(ShelfTest.bookInfoIntent(id, name));
        device.waitFor(1500);
    }

    /**
     * Depth-first and pre-order, so the strings come out in layout order, top to bottom. Views
     * whose id is zero or below, such as View.NO_ID, are skipped before the resource-name lookup.
     * A matching TextView's text is added once per match, so a repeated row adds its text again.
     */
    private static void texts(View v, String id, List<String> out) {
        if (v instanceof TextView && v.getId() > 0 && id.equals(v.getResources().getResourceEntryName(v.getId()))) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    @Test
    public void bookInfoShowsDetailsSynopsisAndFirstChapterAndStartsReading() {
        openBook("1001", "The Lantern Keeper's Daughter");
        // Each expected text is also the assertion message, so a failure names the text that was
        // missing.
        for (String s : new String[]{"The Lantern Keeper's Daughter", "Mara Ellison", "5 Chapters · Ongoing", "Forty Lanterns",
                "Every night Wren lights the forty lanterns of Harrow Quay. Every night a stranger on the last pier watches her do it."}) {
            assertNotNull(s, device.find(s));
        }
        device.tap("Read Now");
        device.waitFor(1500);
        // The top activity is put in the message, so a failure shows which screen opened instead
        // of the reader.
        assertTrue(String.valueOf(device.top()), device.top() instanceof ReaderNewActivity);
    }

    @Test
    public void catalogueListsTheChaptersInReadingOrderAndBackClosesIt() {
        openBook("1001", "The Lantern Keeper's Daughter");
        // The chapter count line can be below the fold, so it is scrolled into view before the
        // tap.
        scrollTo("5 Chapters · Ongoing");
        device.tap("5 Chapters · Ongoing");
        device.waitFor(1500);
        View catalog = device.find("@catalogview");
        assertNotNull("the catalogue opens", catalog);
        List<String> titles = new ArrayList<>();
        texts(catalog, "item_chapter_catalog_title", titles);
        // The list is cut to at most five entries. A longer list is checked only on its first
        // five, and a shorter one fails with the titles that were found rather than an index
        // error.
        assertEquals(Arrays.asList("Forty Lanterns", "The Man on the Last Pier", "A Blue Door", "Letters Under the Floor", "The Storm Season"),
                titles.subList(0, Math.min(5, titles.size())));
        device.back();
        device.waitFor(1000);
        // The catalogue is a view inside BookInfoActivity, not a separate screen. Back hides it,
        // and the reference taken before stays valid for the visibility check.
        assertEquals(View.GONE, catalog.getVisibility());
        assertTrue(device.top() instanceof com.ixderen.read.noveltells.activity.BookInfoActivity);
    }

    @Test
    public void catalogueFromTheBookPageMarksTheChapterBeingRead() {
        openBook("1001", "The Lantern Keeper's Daughter");
        device.tap("Read Now");
        device.waitFor(1500);
        // Tapping the page brings up the reader controls, and Directory is among them.
        device.tap("@read_PageView");
        device.waitFor(500);
        device.tap("Directory");
        device.waitFor(1000);
        device.tap("The Man on the Last Pier");
        device.waitFor(1500);
        device.back();
        // Leaving the reader goes through the @dialog_finish button before the book page is on top
        // again.
        device.tap("@dialog_finish");
        device.waitFor(1000);
        scrollTo("5 Chapters · Ongoing");
        device.tap("5 Chapters · Ongoing");
        device.waitFor(1500);
        // The chapter being read is drawn in this color. Any other color, such as the default one,
        // fails the check on the second chapter's title.
        int highlight = RuntimeEnvironment.getApplication().getColor(com.smartnovel.R.color.color_686bfb);
        assertEquals(highlight, ((TextView) device.find("The Man on the Last Pier")).getCurrentTextColor());
    }

    @Test
    public void fansRankShowsTheTopGiversFirst() {
        // Four other readers send roses to the book, more each time.
        String[] names = fansSendRoses(4);
        // With four fans sending 1, 3, 5 and 7 roses, fan-3 ranks first, then fan-2 and fan-1.
        // Fan-0, with 1 rose, falls to the list below.
        assertEquals(Arrays.asList(names[3], names[2], names[1]), openFansTop("fans_top1_name", "fans_top2_name", "fans_top3_name"));
        assertNotNull("the fourth fan is in the list below", device.find(names[0]));
        // The device's own reader has sent nothing, so its row offers a gift instead of showing a
        // score.
        assertNotNull("the reader's own row offers a gift", device.find("Send Gift"));
    }

    @Test
    public void fansRankWithTwoFansShowsBothOnTop() {
        String[] names = fansSendRoses(2);
        // With two fans, fan-1's 3 roses rank above fan-0's 1, and only the two top slots are
        // read.
        assertEquals(Arrays.asList(names[1], names[0]), openFansTop("fans_top1_name", "fans_top2_name"));
    }

    /** Other readers send roses to book 1001, each two more than the one before; their names. */
    private String[] fansSendRoses(int count) {
        // Each fan-i is a separate account. Fan i sends 2i + 1 roses, for example 1, 3, 5 and 7
        // when count is 4, so later fans always rank higher. Nicknames are read back from the
        // server, so the test does not depend on how the server names accounts.
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            String token = Server.login(server.url(), "fan-" + i);
            names[i] = Server.call(server.url(), "/user/info", "token", token).get("nickname").getAsString();
            Server.call(server.url(), "/book/send-gift", "token", token, "book_id", "1001", "gift_id", "601", "num", String.valueOf(2 * i + 1));
        }
        return names;
    }

    /** Starts the app, opens book 1001's fans rank and reads the names in the given top views. */
    private List<String> openFansTop(String... ids) {
        launch();
        ShelfTest.closeFirstStartScreens(device);
        // The rank is opened straight from its intent, with only the bookId extra, instead of
        // through the book page.
        device.open(new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("bookId", "1001"));
        device.waitFor(2000);
        List<String> top = new ArrayList<>();
        // Each id is searched in turn, so the list follows the order of the ids given. An id with
        // no view adds nothing, which leaves the list shorter.
        for (String id : ids) texts(device.top().getWindow().getDecorView(), id, top);
        return top;
    }

    @Test
    public void sendingAGiftFromTheBookPageSpendsItsPriceAndRanksTheReaderAsFan() {
        // Three other readers' roses: the book page shows its fans block (gift entry), the rank its top three.
        for (int i = 0; i < 3; i++) {
            // No num is given, so each fan sends the server's default amount.
            Server.call(server.url(), "/book/send-gift", "token", Server.login(server.url(), "fan-" + i), "book_id", "1001", "gift_id", "601");
        }
        openBook("1001", "The Lantern Keeper's Daughter");
        // The token the app saved is used, so the server is queried for the same account the app
        // spends from.
        String token = Utils.getToken(RuntimeEnvironment.getApplication());
        JsonObject before = Server.call(server.url(), "/user/info", "token", token);
        device.tap("@bookinfo_fans_gift");
        device.waitFor(1500);
        assertNotNull("the gift dialog lists the gifts", device.find("50 Coins"));
        device.tap("Lantern");
        device.tap("@gifts_send");
        device.waitFor(1500);
        assertEquals("Gift sent, thank you!", String.valueOf(ShadowToast.getTextOfLatestToast()));
        JsonObject after = Server.call(server.url(), "/user/info", "token", token);
        // The price is checked on the sum of both balances, so the test holds whichever of the two
        // the server takes the 50 from.
        assertEquals("coins and coupons drop by the Lantern's 50", 50,
                balance(before) - balance(after));

        // The top activity is the context for the intent, so the rank opens over the book page.
        device.open(new Intent(device.top(), FansActivity.class).putExtra("bookId", "1001"));
        device.waitFor(2000);
        List<String> top = new ArrayList<>();
        texts(device.top().getWindow().getDecorView(), "fans_top1_name", top);
        // The 50-coin Lantern outweighs the three fans' roses, so the reader's own nickname is the
        // only name in the top slot.
        assertEquals("the Lantern outranks the roses", Arrays.asList(before.get("nickname").getAsString()), top);
        assertNotNull(device.find("Your fan score: 50"));
    }

    private static int balance(JsonObject user) {
        return user.get("goldRemain").getAsInt() + user.get("silverRemain").getAsInt();
    }

    @Test
    public void authorPageFollowShowsInTheFollowListAndUnfollowEndsIt() {
        openBook("1002", "Cartographer of Ash");
        device.tap("Tobias Wren");
        device.waitFor(2000);
        assertTrue(String.valueOf(device.top()), device.top() instanceof AuthorActivity);
        assertNotNull(device.find("North of the Salt Road"));
        device.tap("Follow");
        device.waitFor(1500);
        assertNotNull(device.find("Followed"));
        // After the follow, a text of exactly "1" must appear on the author page.
        assertNotNull(device.find("1"));

        device.open(new Intent(device.top(), FollowActivity.class));
        device.waitFor(1500);
        assertNotNull(device.find("Tobias Wren"));
        device.tap("Unfollow");
        device.waitFor(1500);
        // Unfollowing the only author empties the follow list, so its empty view shows.
        assertNotNull(device.find("Temporarily no data"));
        String token = Utils.getToken(RuntimeEnvironment.getApplication());
        // The server's list must be empty too, not just the screen.
        assertEquals("[]", Server.call(server.url(), "/user/follow-list", "token", token).getAsJsonArray("list").toString());
    }
}
