/*
 * Backs the reader with a book from the server. The chapter list is refreshed through
 * ChapterManager. Opening a chapter records it both here and as ChapterManager's current chapter,
 * then PageLoader jumps to it. A chapter's text is streamed from its local file, and PageLoader's
 * calls to isChapterDownloaded and openChapterReader are answered from the file at the chapter's
 * localChapterPath.
 */
package com.ixderen.read.noveltells.newreader.page;

import android.app.Activity;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.bean.GetBookChapterListCallBack;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Loader for books from the server: the catalogue and the chapter texts come through
 * ChapterManager, and a downloaded chapter is read from its local file.
 */
public class NetPageLoader extends PageLoader {

    public NetPageLoader(Activity activity, PageView pageView, BaseBook book) {
        super(activity, pageView, book);
    }

    @Override
    public void refreshChapterList() {
        ChapterManager.getInstance().loadChapterList(false, book.getBook_id(), new GetBookChapterListCallBack() {
            @Override
            public void getBookChapterList(BookChapterCatalog bookChapterCatalog) {
                // The catalogue passed in is not consulted; the inherited chapterList and
                // bookChapter decide, and with either missing nothing is reported or reopened.
                if (chapterList.isEmpty() || bookChapter == null) {
                    return;
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onCategoryFinish(chapterList);
                }
                openChapter();
            }
        });
    }

    @Override
    public void openChapter(ChapterItem chapter) {
        if (chapter == null) {
            return;
        }
        // Set before the jump so the loader and ChapterManager agree on the current chapter while
        // skipToChapter runs.
        bookChapter = chapter;
        ChapterManager.getInstance().mCurrentChapter = chapter;
        skipToChapter(chapter.getChapter_id());
    }

    @Override
    protected boolean isChapterDownloaded(ChapterItem chapter) {
        File file = new File(chapter.localChapterPath());
        // An empty file counts as not downloaded, as does a missing path or a directory.
        return file.isFile() && file.length() > 0;
    }

    @Override
    protected BufferedReader openChapterReader(ChapterItem chapter) throws Exception {
        // Chapter files are decoded as UTF-8; a missing file makes FileInputStream throw, and the
        // exception reaches the caller.
        return new BufferedReader(new InputStreamReader(new FileInputStream(chapter.localChapterPath()), StandardCharsets.UTF_8));
    }
}
