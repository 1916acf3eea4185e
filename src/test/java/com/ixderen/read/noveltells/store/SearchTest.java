/*
 * Tests the search screen opened from the store's search box: hot words and recommendations before
 * a search, results for a keyword, and the history saved afterwards. Visibility is checked with
 * StoreTest.onTop, so a block that is hidden or off screen does not count as shown. The history is
 * checked both on screen and in the DbDao store.
 */
package com.ixderen.read.noveltells.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixderen.read.noveltells.activity.SearchActivity;
import com.ixderen.read.noveltells.activity.db.DbDao;
import com.smartnovel.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Search from the store's search box: hot words, recommendations, results and history. */
public class SearchTest extends AppTest {

    /**
     * StoreTest.openStore clears whatever the first run shows and opens the store tab, which holds
     * the search box.
     */
    private void openSearch() {
        launch();
        StoreTest.openStore(device);
        device.tap("@se_te");
        device.waitFor(1500);
        assertTrue(screen(), device.top() instanceof SearchActivity);
    }

    /** Types the keyword and presses the keyboard's search key. */
    private void search(String keyword) {
        device.type("@activity_search_keywords", keyword);
        // The keyboard's search key starts the search, since there is no button to press.
        device.key("search");
        device.waitFor(1500);
    }

    private boolean shown(String text) {
        return StoreTest.onTop(device, text);
    }

    @Test
    public void searchShowsHotWordsFindsBooksAndKeepsAndClearsHistory() {
        openSearch();
        assertTrue(screen(), shown("Hot searches"));
        assertTrue(screen(), shown("lantern"));
        assertTrue(screen(), shown("Recommended for you"));
        // No search has run yet, so there is no history block.
        assertFalse(screen(), shown("History"));

        search("clock");
        assertTrue(screen(), shown("The Clockmaker's Alibi"));
        assertFalse(screen(), shown("Cartographer of Ash"));

        // Back from the results returns to the search start page, which now lists the keyword.
        device.back();
        assertTrue(screen(), shown("History"));
        assertTrue(screen(), shown("clock"));

        device.tap("@delete_img");
        device.tap("@confirm_text");
        assertFalse(screen(), shown("History"));
        // The delete clears the saved history as well, not just the list on screen.
        assertEquals(0, new DbDao(RuntimeEnvironment.getApplication()).queryData("").size());
    }

    @Test
    public void searchWithNoResultSaysSoAndOffersHotWords() {
        openSearch();
        // A keyword that matches no book.
        search("zzqx");
        assertTrue(screen(), shown("No results found"));
        assertTrue(screen(), shown("Hot searches"));
        assertTrue(screen(), shown("lantern"));
    }

    @Test
    public void repeatedKeywordIsKeptOnceAndMovesToTheTop() {
        openSearch();
        search("clock");
        device.back();
        search("ash");
        device.back();
        search("clock");
        device.back();
        // The history is newest first, and a repeated keyword is stored once: clock, ash, clock
        // gives clock then ash.
        assertEquals(Arrays.asList("clock", "ash"), new DbDao(RuntimeEnvironment.getApplication()).queryData(""));
        androidx.recyclerview.widget.RecyclerView history =
                (androidx.recyclerview.widget.RecyclerView) device.find("@search_history_re");
        assertEquals(2, history.getAdapter().getItemCount());
        // Child 0 is the first row laid out, so the keyword searched again is drawn at the top.
        assertEquals("clock", ((android.widget.TextView) history.getChildAt(0).findViewById(com.smartnovel.R.id.text1)).getText().toString());
    }
}
