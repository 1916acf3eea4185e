/*
 * Holds one page of reading-history entries with its paging numbers, and offers addReadHistory to
 * post one read event. The post is built from ReaderParams, sent through OkHttpEngine on RxJava's
 * io scheduler, and both its result and any error are ignored.
 */
package com.ixderen.read.noveltells.book.been;

import android.content.Context;

import com.ixderen.read.noveltells.http.OkHttpEngine;
import com.ixderen.read.noveltells.http.ReaderParams;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/** One page of the reading history the server keeps. */
public class ReadHistory {
    public List<ReadHistoryBook> list;
    public int current_page;
    public int total_page;

    /**
     * Tells the server that chapterId of bookId was just read, in the background; failures are
     * dropped, the next chapter read reports again. The flag is not used.
     */
    public static void addReadHistory(boolean fromShelf, Context context, String bookId, String chapterId) {
        // Stops before any request when context or bookId is null; chapterId is not checked and is
        // passed on as given.
        if (context == null || bookId == null) {
            return;
        }
        // Parameters start from the context; book_id and chapter_id are added as extra keys, then
        // turned into the JSON body.
        ReaderParams params = new ReaderParams(context);
        params.putExtraParams("book_id", bookId);
        params.putExtraParams("chapter_id", chapterId);
        // Object.class because the body is never read. The empty error consumer means a failure is
        // swallowed here instead of reaching RxJava's global error handler.
        OkHttpEngine.getInstance().post("/user/add-read-log", params.generateParamsJson(), Object.class)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, throwable -> {
                });
    }

    /**
     * Only setSelected changes an entry after parsing; chapter_id is public and is read directly.
     */
    public static class ReadHistoryBook {
        private String log_id;
        private String book_id;
        private String name;
        private String cover;
        private String author;
        private String description;
        private String last_chapter_time;
        private String flag;
        private int flag_type;
        public String chapter_id;
        /**
         * Defaults to false and changes only through setSelected.
         */
        private boolean selected;

        public String getLog_id() {
            return log_id;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getAuthor() {
            return author;
        }

        public String getDescription() {
            return description;
        }

        public String getLast_chapter_time() {
            return last_chapter_time;
        }

        public String getFlag() {
            return flag;
        }

        public int getFlag_type() {
            return flag_type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
