/*
 * Three plain checks on the beans: BaseBook's natural order, BaseBook.saveIsexist writing to the
 * LitePal database, and CommentItemBean's like toggle. The helper book makes a bean with only its
 * id, name and reading position set.
 */
package com.ixderen.read.noveltells.base;

import static org.junit.Assert.assertEquals;

import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.book.been.BaseBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules of the beans that the shelf, the reading position and comment likes rest on. */
@RunWith(RobolectricTestRunner.class)
public class BeanRulesTest {

    private static BaseBook book(String id, String chapterId, int order) {
        BaseBook book = new BaseBook();
        book.setBook_id(id);
        book.setName("Book " + id);
        book.setCurrent_chapter_id(chapterId);
        book.setCurrent_chapter_displayOrder(order);
        return book;
    }

    @Test
    public void shelfSortsHighestPositionFirst() {
        List<BaseBook> shelf = new ArrayList<>();
        int[] positions = {1, 3, 2};
        for (int i = 0; i < positions.length; i++) {
            BaseBook b = book("b" + positions[i], null, 0);
            // Positions 1, 3 and 2 go in and come out as b3, b2 and b1, so compareTo sorts by
            // descending shelf position.
            b.setBookselfPosition(positions[i]);
            shelf.add(b);
        }
        Collections.sort(shelf);
        List<String> ids = new ArrayList<>();
        for (BaseBook b : shelf) ids.add(b.getBook_id());
        assertEquals(Arrays.asList("b3", "b2", "b1"), ids);
    }

    @Test
    public void savingAgainReusesTheRowAndKeepsTheReadingPositionUnlessTheNewCopyHasOne() {
        // The first save stores chapter c5 at display order 5.
        book("7", "c5", 5).saveIsexist(0);

        // A copy with no chapter and order 0, saved with 1, must update the same row and keep c5
        // and 5. It must also leave exactly one row with isAddBookSelf 1.
        book("7", null, 0).saveIsexist(1);
        List<BaseBook> rows = LitePal.where("book_id = ?", "7").find(BaseBook.class);
        assertEquals(1, rows.size());
        assertEquals("c5", rows.get(0).getCurrent_chapter_id());
        assertEquals(5, rows.get(0).getCurrent_chapter_displayOrder());
        assertEquals(1, LitePal.where("isAddBookSelf = ?", "1").find(BaseBook.class).size());

        // A copy that carries its own position, c9 at 9, replaces the stored one, still in a
        // single row.
        book("7", "c9", 9).saveIsexist(1);
        rows = LitePal.where("book_id = ?", "7").find(BaseBook.class);
        assertEquals(1, rows.size());
        assertEquals("c9", rows.get(0).getCurrent_chapter_id());
        assertEquals(9, rows.get(0).getCurrent_chapter_displayOrder());
    }

    @Test
    public void likeTogglesAndMovesTheCount() {
        CommentItemBean comment = new CommentItemBean();
        comment.like_num = 5;
        // Starting from 5 likes at status 0, one toggle gives status 1 and "6", and a second
        // toggle returns to 0 and "5".
        comment.changeLikeStatus();
        assertEquals(1, comment.getLike_status());
        assertEquals("6", comment.getLikeNum());
        comment.changeLikeStatus();
        assertEquals(0, comment.getLike_status());
        assertEquals("5", comment.getLikeNum());
    }
}
