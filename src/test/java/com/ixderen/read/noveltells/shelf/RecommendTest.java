/*
 * Checks the two recommendation screens. On the first start, before anything is closed,
 * UserRecommendActivity shows the recommended books in two pagers and can start reading. When
 * BookEndRecommendActivity is opened for a book, it shows the author's other books and books by
 * other authors.
 */
package com.ixderen.read.noveltells.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.ixderen.read.noveltells.activity.BookEndRecommendActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.activity.UserRecommendActivity;
import com.smartnovel.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The first-start recommendation pagers and the book-end recommendations. */
public class RecommendTest extends AppTest {

    @Test
    public void firstStartShowsTheRecommendedBooksWithTheirFirstChapter() {
        launch();
        // On the first start, the recommendations are the top screen before anything is closed.
        assertTrue(String.valueOf(device.top()), device.top() instanceof UserRecommendActivity);
        assertNotNull(device.find("The Lantern Keeper's Daughter"));
        assertNotNull(device.find("Forty Lanterns"));
        ViewPager2 header = (ViewPager2) device.find("@recommend_vp_header");
        ViewPager2 content = (ViewPager2) device.find("@recommend_content_re");
        // The header pager and the content pager have the same four books, page for page.
        assertEquals(4, header.getAdapter().getItemCount());
        assertEquals(4, content.getAdapter().getItemCount());
        device.tap("@cancel_text"); // the launch pop-up over it
        device.tap("Read Now");
        device.waitFor(1500);
        // Read Now here starts the reader for the book in view, just as on the book page.
        assertTrue(String.valueOf(device.top()), device.top() instanceof ReaderNewActivity);
    }

    @Test
    public void bookEndShowsTheAuthorsOtherBooksAndBooksToReadNext() {
        launch();
        ShelfTest.closeFirstStartScreens(device);
        // As the reader opens it after the last page.
        device.open(new Intent(RuntimeEnvironment.getApplication(), BookEndRecommendActivity.class).putExtra("bookId", "1002"));
        device.waitFor(2000);
        // Book 1002 is not finished, so the end page says it continues.
        assertNotNull(device.find("To Be Continued"));
        assertNotNull(device.find("More from the author"));
        assertNotNull("the author's other book", device.find("North of the Salt Road"));
        assertNotNull(device.find("You may also like"));
        ViewPager2 content = (ViewPager2) device.find("@content_re");
        // The content pager holds only books by other authors, and the author's own titles appear
        // in the section above it.
        assertEquals("books by other authors", 2, content.getAdapter().getItemCount());
        assertNotNull(device.find("The Lantern Keeper's Daughter"));
        assertNotNull("its first chapter", device.find("Forty Lanterns"));
    }
}
