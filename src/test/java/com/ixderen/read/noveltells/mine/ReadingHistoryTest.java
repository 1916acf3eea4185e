/*
 * Logs reads of two books through the server, opens Reading History from the Mine tab, puts it
 * into selection mode and deletes entries. Each test checks both the list on screen and the
 * server's read log, so a delete that only hid rows would not pass.
 */
package com.ixderen.read.noveltells.mine;

import com.google.gson.JsonArray;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReadingHistoryTest extends MineScreens {
    private static final String LANTERN = "The Lantern Keeper's Daughter", ASH = "Cartographer of Ash";

    /** The user has read the first chapter of two books, then opens the history from the Mine tab. */
    private void openHistoryOfTwoBooks() {
        openMine();
        api("/user/add-read-log", token(), "book_id", "1001", "chapter_id", "100101");
        api("/user/add-read-log", token(), "book_id", "1002", "chapter_id", "100201");
        openList("Reading History");
        assertTrue(page(), page().contains(LANTERN) && page().contains(ASH));
        // The title bar's image switches the list to the mode with Select all and the Delete
        // button that the tests use next.
        open("@title_oper_image");
    }

    /**
     * Reads the history back from the server, so a deletion is checked where it is stored and not
     * only on screen.
     */
    private JsonArray log() {
        return api("/user/read-log", token()).getAsJsonObject("data").getAsJsonArray("list");
    }

    @Test
    public void selectAllAndDeleteEmptiesTheHistory() {
        openHistoryOfTwoBooks();
        open("Select all");
        assertEquals("Delete (2)", text("@common_delete_text"));
        open("@common_delete_text");
        open("@confirm_text");
        assertEquals(0, log().size());
        assertFalse(page(), page().contains(LANTERN));
        assertTrue(page(), page().contains("Temporarily no data"));
    }

    @Test
    public void selectAllTwiceClearsTheSelectionAndOneRowDeletesOnlyThatBook() {
        openHistoryOfTwoBooks();
        open("Select all");
        // A second Select all clears the whole selection, so the button loses its count.
        open("Select all");
        assertEquals("Delete", text("@common_delete_text"));
        // In selection mode, tapping a row by its book title selects that row alone.
        open(ASH);
        assertEquals("Delete (1)", text("@common_delete_text"));
        open("@common_delete_text");
        open("@confirm_text");
        assertEquals(1, log().size());
        // The one entry left must be book 1001, the one not selected.
        assertEquals("1001", log().get(0).getAsJsonObject().get("book_id").getAsString());
        assertTrue(page(), page().contains(LANTERN));
        assertFalse(page(), page().contains(ASH));
    }
}
