/*
 * Tests the Shelf tab against both the server's shelf for this device's account and the local
 * LitePal table. Books reach the shelf through the book page's "+ Library" button, opened with the
 * same intent the store builds. They leave it through long-press edit mode and the delete bar.
 * bookInfoIntent and closeFirstStartScreens are static, so the other test classes use them to
 * reach the book page the same way.
 */
package com.ixderen.read.noveltells.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixderen.read.noveltells.Main2Activity;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.utils.DeviceIdUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.smartnovel.AppTest;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class ShelfTest extends AppTest {

    /** Starts the app, closes the first-start recommendations and opens the Shelf tab. */
    private void openShelf() {
        launch();
        closeFirstStartScreens(device);
        device.tap("Shelf");
        device.waitFor(500);
    }

    /** Closes the daily-rewards pop-up and the first-start recommendations under it. */
    static void closeFirstStartScreens(com.smartnovel.device.Device device) {
        if (device.find("@cancel_text") != null) device.tap("@cancel_text");
        if (device.find("@close_recommend") != null) device.tap("@close_recommend");
    }

    /** The shelf tab as the user sees it once the screen above it is closed. */
    private String shelf() {
        // The top activity must be the main tabs, so the screen dump is the shelf and not a page
        // left open above it.
        assertTrue(String.valueOf(device.top()), device.top() instanceof Main2Activity);
        return screen();
    }

    private String shelfOnServer() {
        // The token the app saved is used, so this is the same account the app syncs its shelf to.
        String token = Utils.getToken(RuntimeEnvironment.getApplication());
        return Server.call(server.url(), "/shelf/list", "token", token).getAsJsonArray("list").toString();
    }

    /** The book info page as the store opens it: the list shown there and the tapped position. */
    static Intent bookInfoIntent(String id, String name) {
        // The list holds just the one book at position 0, with bookId set as well, so the page
        // shows that book.
        ArrayList<StroreBookcLable.Book> books = new ArrayList<>();
        StroreBookcLable.Book b = new StroreBookcLable.Book();
        b.book_id = id;
        b.name = name;
        books.add(b);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInfoActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("bean", books);
        intent.putExtra("bookId", id);
        return intent;
    }

    @Test
    public void firstStartShowsTheAccountsShelfFromTheServerAndKeepsItLocally() {
        // The account this device logs into already keeps a book on its shelf (e.g. a reinstall).
        String udid = DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication());
        String token = Server.login(server.url(), udid);
        Server.call(server.url(), "/shelf/add", "token", token, "book_id", "1003");

        openShelf();

        assertTrue(shelf(), shelf().contains("The Clockmaker's Alibi"));
        // isAddBookSelf = "1" marks the row as on the shelf, not just a book that was opened.
        BaseBook kept = LitePal.where("book_id = ? and isAddBookSelf = ?", "1003", "1").findFirst(BaseBook.class);
        assertNotNull("the server's shelf is kept in the local database", kept);
    }

    @Test
    public void emptyShelfShowsTheEmptyViewThatLeadsToTheStore() {
        openShelf();
        assertTrue(shelf(), shelf().contains("Temporarily no data"));
        device.tap("Go to Store");
        assertTrue(screen(), screen().contains("Recommended"));
    }

    @Test
    public void addedBookIsSyncedAndMultiSelectDeleteRemovesItEverywhere() {
        openShelf();
        device.open(bookInfoIntent("1002", "Cartographer of Ash"));
        device.waitFor(1500);
        device.tap("+ Library");
        device.waitFor(1500);
        // Back returns to the main tabs, with the shelf showing the new book.
        device.back();
        assertTrue(shelf(), shelf().contains("Cartographer of Ash"));
        assertTrue(shelfOnServer(), shelfOnServer().contains("1002"));

        // Long press starts edit mode; a tap selects; the delete bar removes the selection.
        View cell = device.find("Cartographer of Ash");
        while (!cell.isLongClickable()) cell = (View) cell.getParent();
        cell.performLongClick();
        // Lets edit mode finish appearing, so the next tap selects the book instead of opening it.
        device.settle();
        device.tap("Cartographer of Ash");
        device.tap("@common_delete_text");
        device.tap("@confirm_text");
        device.waitFor(1500);

        assertTrue(shelf(), shelf().contains("Temporarily no data"));
        assertEquals("[]", shelfOnServer());
        // The local rows marked as on the shelf are gone as well.
        assertEquals(0, LitePal.where("book_id = ? and isAddBookSelf = ?", "1002", "1").find(BaseBook.class).size());
    }

    @Test
    public void tappingAShelfBookOpensTheReader() {
        openShelf();
        device.open(bookInfoIntent("1001", "The Lantern Keeper's Daughter"));
        device.waitFor(1500);
        device.tap("+ Library");
        device.waitFor(500);
        device.back();
        // Tapping a book on the shelf goes straight to the reader, not to its book page.
        device.tap("The Lantern Keeper's Daughter");
        device.waitFor(1500);
        assertTrue(String.valueOf(device.top()), device.top() instanceof ReaderNewActivity);
    }
}
