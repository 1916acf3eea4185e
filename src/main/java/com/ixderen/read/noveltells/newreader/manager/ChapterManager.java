/*
 * Keeps, as a single shared instance, the open book, the current chapter and the loaded catalogue,
 * and fetches chapter texts. openBook stores the book, loads the catalogue through
 * loadChapterList, and picks the target chapter. When that chapter's full text is not at hand, it
 * fetches the text with notfindChapter before starting the reader activity. loadChapterList fills
 * mChapterList and chapterMap through setChapters, which links each chapter to its neighbours;
 * getChapter and the like and comment updates then work on those same objects.
 */
package com.ixderen.read.noveltells.newreader.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.bean.ChapterContent;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.bean.GetBookChapterListCallBack;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.Utils;

import org.litepal.LitePal;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The open book's catalogue and chapter texts. The catalogue comes from the server and is kept as
 * ChapterItem rows; a chapter's text is kept in the file localChapterPath() names once it is
 * fully readable, while a preview stays in memory only. Chapters are linked in display order; the
 * book's title page is the pseudo chapter "book_id-5" before the first one, "-1" stands before the
 * title page and "-2" after the last chapter.
 */
public class ChapterManager {
    private static final String URL_CATALOG = "https://api.reader.example/book/catalog";
    private static final String URL_TEXT = "https://api.reader.example/chapter/content";

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile ChapterManager instance;

    public BaseBook mBaseBook;
    public ChapterItem mCurrentChapter;
    /** The loaded book's chapters, without the title page. One instance, refilled in place. */
    public final List<ChapterItem> mChapterList = new ArrayList<>();
    /**
     * True while a catalogue request is in flight; it is set before the request and cleared in
     * both result paths.
     */
    public boolean isChapterUpdating;
    /**
     * Maps chapter id to ChapterItem for the loaded book, title page included; setChapters
     * rebuilds it.
     */
    private final Map<String, ChapterItem> chapterMap = new HashMap<>();
    /**
     * The book that mChapterList belongs to; the catalogue in memory is reused only when this
     * matches the requested id.
     */
    private String mListBookId;

    public interface ChapterDownload {
        void finish(boolean isSuccess);
    }

    public static ChapterManager getInstance() {
        if (instance == null) {
            synchronized (ChapterManager.class) {
                if (instance == null) {
                    instance = new ChapterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks only among the loaded book's chapters, so an id from another book, or any id before a
     * load, gives null.
     */
    public ChapterItem getChapter(String chapterId) {
        if (chapterId == null) {
            return null;
        }
        return chapterMap.get(chapterId);
    }

    public ChapterItem getCurrentChapter() {
        return mCurrentChapter;
    }

    /**
     * The id of the newest chapter kept for the book, or "" when none is.
     */
    public String getLastChapterId(String bookId) {
        // The row with the highest display_order wins; with no rows the result is null and "" is
        // returned.
        ChapterItem last = LitePal.where("book_id = ?", bookId).order("display_order desc").findFirst(ChapterItem.class);
        return last == null ? "" : last.getChapter_id();
    }

    public void openBook(BaseBook book) {
        openBook(book, null);
    }

    /**
     * Opens the reader on chapterId, or else on the book's saved chapter, or else on its title
     * page. The catalogue and the chapter's text are made ready first; a chapter not paid for
     * opens with its preview.
     */
    public void openBook(final BaseBook book, final String chapterId) {
        // Without a book id nothing happens, and no loading dialog is shown.
        if (book == null || TextUtils.isEmpty(book.getBook_id())) {
            return;
        }
        final Activity activity = AppManager.getCurrentActivity();
        if (activity != null) {
            Utils.showLoadingDialog(activity);
        }
        // The book is written only when nothing is stored for its id or the stored row has the
        // same id as book, so a different stored row for the same book is not overwritten.
        BaseBook saved = LitePal.where("book_id = ?", book.getBook_id()).findFirst(BaseBook.class);
        if (saved == null || saved.getId() == book.getId()) {
            book.save();
        }
        // A book passed in without a position takes the saved chapter and its display order, so
        // reading resumes where it stopped.
        if (TextUtils.isEmpty(book.getCurrent_chapter_id()) && saved != null) {
            book.setCurrent_chapter_id(saved.getCurrent_chapter_id());
            book.setCurrent_chapter_displayOrder(saved.getCurrent_chapter_displayOrder());
        }
        mBaseBook = book;
        loadChapterList(false, book.getBook_id(), new GetBookChapterListCallBack() {
            @Override
            public void getBookChapterList(BookChapterCatalog catalog) {
                // An empty catalogue here means the fetch failed and nothing was stored, so the
                // dialog closes and the reader is not started.
                if (catalog == null || catalog.chapter_list == null || catalog.chapter_list.isEmpty()) {
                    Utils.hideLoadingDialog();
                    showToast(com.smartnovel.R.string.net_error);
                    return;
                }
                // The book's chapter count is filled only when it is not already positive.
                if (book.getTotal_Chapter() <= 0) {
                    book.setTotal_Chapter(mChapterList.size());
                }
                String id = !TextUtils.isEmpty(chapterId) ? chapterId : book.getCurrent_chapter_id();
                ChapterItem target = getChapter(id);
                if (target == null) {
                    // An unknown or empty id falls back to the title page, which setChapters
                    // always adds, so target is not null past this point.
                    target = getChapter(book.getBook_id() + "-5");
                }
                mCurrentChapter = target;
                book.setCurrent_chapter_id(target.getChapter_id());
                book.setCurrent_chapter_displayOrder(target.getDisplay_order());
                // The title page and chapters whose full text is on hand open at once. Any other
                // chapter starts the reader only after the fetch, whatever its result, so a
                // preview or an empty chapter still opens.
                if (isTitlePage(target) || hasText(target)) {
                    startReader();
                } else {
                    notfindChapter(false, false, 0, target, new ChapterDownload() {
                        @Override
                        public void finish(boolean isSuccess) {
                            startReader();
                        }
                    });
                }
            }
        });
    }

    private void startReader() {
        Utils.hideLoadingDialog();
        Activity activity = AppManager.getCurrentActivity();
        Context context = activity != null ? activity : ReaderApplication.getAppContext();
        // A reader already open is replaced, so it starts over on the new chapter.
        Intent intent = new Intent(context, ReaderNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Gives the book's catalogue. Unless refresh is set, the one in memory or in the local DB is
     * used when there is one; otherwise it is fetched from the server and stored. A failed fetch
     * falls back to the stored one, and with none the callback gets a catalogue without a list.
     */
    public void loadChapterList(boolean refresh, final String bookId, final GetBookChapterListCallBack callBack) {
        // Memory is tried first, then the stored rows in display order; either source skips the
        // network.
        if (!refresh) {
            if (bookId.equals(mListBookId) && !mChapterList.isEmpty()) {
                callBack.getBookChapterList(localCatalog());
                return;
            }
            List<ChapterItem> rows = LitePal.where("book_id = ?", bookId).order("display_order").find(ChapterItem.class);
            if (rows != null && !rows.isEmpty()) {
                setChapters(bookId, rows);
                callBack.getBookChapterList(localCatalog());
                return;
            }
        }
        // Set before the request goes out; both response paths clear it.
        isChapterUpdating = true;
        ReaderParams params = new ReaderParams(ReaderApplication.getAppContext());
        params.putExtraParams("book_id", bookId);
        HttpUtils.getInstance().sendRequestRequestParams3(URL_CATALOG, params.generateParamsJson(), false, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                isChapterUpdating = false;
                BookChapterCatalog catalog = TextUtils.isEmpty(response) ? null
                        : HttpUtils.getGson().fromJson(response, BookChapterCatalog.class);
                if (catalog == null || catalog.chapter_list == null || catalog.chapter_list.isEmpty()) {
                    onErrorResponse("");
                    return;
                }
                // Stored rows keep the reading state per chapter (PagePos, is_read), which the
                // server reply lacks; they are indexed by chapter id so that state can be carried
                // over.
                List<ChapterItem> rows = LitePal.where("book_id = ?", bookId).find(ChapterItem.class);
                Map<String, ChapterItem> old = new HashMap<>();
                if (rows != null) {
                    for (ChapterItem row : rows) {
                        old.put(row.getChapter_id(), row);
                    }
                }
                // Chapters already in memory are updated in place, so the reader's references
                // stay valid; a preview text is dropped when the chapter's state changed.
                List<ChapterItem> merged = new ArrayList<>();
                for (ChapterItem item : catalog.chapter_list) {
                    // Objects in memory are reused only when they belong to the same book.
                    ChapterItem inMemory = bookId.equals(mListBookId) ? chapterMap.get(item.getChapter_id()) : null;
                    if (inMemory == null) {
                        ChapterItem kept = old.get(item.getChapter_id());
                        if (kept != null) {
                            item.PagePos = kept.PagePos;
                            item.is_read = kept.is_read;
                        }
                        merged.add(item);
                        continue;
                    }
                    // For example, a chapter that was a preview and has since been bought changes
                    // is_preview from "1" to "0", so its old preview text is dropped and fetched
                    // again.
                    if (!TextUtils.equals(inMemory.is_preview, item.is_preview)) {
                        inMemory.chapter_text = null;
                    }
                    inMemory.is_preview = item.is_preview;
                    inMemory.setChapter_title(item.getChapter_title());
                    inMemory.setDisplay_order(item.getDisplay_order());
                    inMemory.setStatus(item.getStatus());
                    inMemory.setLike_count(item.getLike_count());
                    inMemory.setComment_count(item.getComment_count());
                    merged.add(inMemory);
                }
                catalog.chapter_list = merged;
                setChapters(bookId, catalog.chapter_list);
                // The book's rows are replaced wholesale: all are deleted, then clearSavedState
                // makes each merged item count as unsaved, so saveAll inserts it as a new row.
                LitePal.deleteAll(ChapterItem.class, "book_id = ?", bookId);
                for (ChapterItem item : catalog.chapter_list) {
                    item.clearSavedState();
                }
                LitePal.saveAll(catalog.chapter_list);
                // The callback gets a copy of the sorted, linked list, so changing it does not
                // touch mChapterList.
                catalog.chapter_list = new ArrayList<>(mChapterList);
                catalog.chapter_count = mChapterList.size();
                callBack.getBookChapterList(catalog);
            }

            @Override
            public void onErrorResponse(String error) {
                isChapterUpdating = false;
                // A failed fetch, or a reply without chapters, still serves the catalogue in
                // memory or in storage when there is one.
                if (bookId.equals(mListBookId) && !mChapterList.isEmpty()) {
                    callBack.getBookChapterList(localCatalog());
                    return;
                }
                List<ChapterItem> rows = LitePal.where("book_id = ?", bookId).order("display_order").find(ChapterItem.class);
                if (rows != null && !rows.isEmpty()) {
                    setChapters(bookId, rows);
                    callBack.getBookChapterList(localCatalog());
                } else {
                    // A catalogue whose chapter_list is null tells callers that nothing is
                    // available.
                    callBack.getBookChapterList(new BookChapterCatalog());
                }
            }
        });
    }

    private BookChapterCatalog localCatalog() {
        BookChapterCatalog catalog = new BookChapterCatalog();
        // A copy, so callers cannot change mChapterList through it.
        catalog.chapter_list = new ArrayList<>(mChapterList);
        catalog.chapter_count = mChapterList.size();
        return catalog;
    }

    /**
     * Makes chapters (sorted by display order) the loaded catalogue and links them, with the title
     * page in front.
     */
    private void setChapters(String bookId, List<ChapterItem> chapters) {
        // Sorts the caller's list in place before copying it, so the links follow display order.
        Collections.sort(chapters, (a, b) -> Integer.compare(a.getDisplay_order(), b.getDisplay_order()));
        mListBookId = bookId;
        mChapterList.clear();
        mChapterList.addAll(chapters);
        chapterMap.clear();
        ChapterItem title = new ChapterItem();
        title.setChapter_id(bookId + "-5");
        title.setBook_id(bookId);
        // The title page is named after mBaseBook only when that is the same book; otherwise its
        // title is empty.
        title.setChapter_title(mBaseBook != null && bookId.equals(mBaseBook.getBook_id()) ? mBaseBook.getName() : "");
        title.setDisplay_order(0);
        title.is_preview = "0";
        title.setPre_chapter_id("-1");
        // chapters must not be empty, because the title page links to its first element; each
        // caller checks this before calling.
        title.setNext_chapter_id(chapters.get(0).getChapter_id());
        chapterMap.put(title.getChapter_id(), title);
        for (int i = 0; i < chapters.size(); i++) {
            ChapterItem item = chapters.get(i);
            // A chapter with no preview flag is treated as a full one.
            if (item.is_preview == null) {
                item.is_preview = "0";
            }
            // With chapters A, B and C, A points back to the title page and on to B, and C points
            // on to "-2".
            item.setPre_chapter_id(i == 0 ? title.getChapter_id() : chapters.get(i - 1).getChapter_id());
            item.setNext_chapter_id(i == chapters.size() - 1 ? "-2" : chapters.get(i + 1).getChapter_id());
            chapterMap.put(item.getChapter_id(), item);
        }
    }

    private boolean isTitlePage(ChapterItem chapter) {
        return chapter.getChapter_id().equals(chapter.getBook_id() + "-5");
    }

    private boolean hasText(ChapterItem chapter) {
        // A preview never counts as text; a full chapter counts when it has text in memory or a
        // non-empty file at localChapterPath().
        if (!"0".equals(chapter.is_preview)) {
            return false;
        }
        if (!TextUtils.isEmpty(chapter.chapter_text)) {
            return true;
        }
        File file = new File(chapter.localChapterPath());
        return file.isFile() && file.length() > 0;
    }

    /**
     * Fetches a chapter's text. isBuy buys it with coins; unlockType 3, 4 and 5 unlock it after a
     * rewarded ad, for an ad-free-read user or after the ad report; otherwise it is bought only
     * when auto-buy is on. The callback gets true when the whole chapter is readable, false when
     * only its preview (or nothing) came back.
     */
    public void notfindChapter(boolean showLoading, final boolean isBuy, int unlockType, final ChapterItem chapter, final ChapterDownload download) {
        if (chapter == null || isTitlePage(chapter)) {
            // The title page has no text on the server; it is drawn from the book alone.
            if (download != null) {
                // A null chapter reports false and the title page reports true, and no request is
                // made.
                download.finish(chapter != null);
            }
            return;
        }
        if (showLoading && AppManager.getCurrentActivity() != null) {
            Utils.showLoadingDialog(AppManager.getCurrentActivity());
        }
        // auto_buy is "1" for a purchase, the unlock type as a number for an unlock, and otherwise
        // follows the auto-buy setting; isBuy takes precedence over unlockType.
        String autoBuy;
        if (isBuy) {
            autoBuy = "1";
        } else if (unlockType != 0) {
            autoBuy = String.valueOf(unlockType);
        } else {
            autoBuy = ReadSettingManager.getInstance().getAutoChecked() == ReadSettingManager.Auto_Buy_Auto ? "1" : "0";
        }
        ReaderParams params = new ReaderParams(ReaderApplication.getAppContext());
        params.putExtraParams("book_id", chapter.getBook_id());
        params.putExtraParams("chapter_id", chapter.getChapter_id());
        params.putExtraParams("auto_buy", autoBuy);
        HttpUtils.getInstance().sendRequestRequestParams3(URL_TEXT, params.generateParamsJson(), true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (showLoading) {
                    Utils.hideLoadingDialog();
                }
                ChapterContent content = TextUtils.isEmpty(response) ? null
                        : HttpUtils.getGson().fromJson(response, ChapterContent.class);
                // Only a reply with is_preview "0" counts as readable; an empty reply leaves the
                // chapter untouched and reports false.
                boolean readable = content != null && "0".equals(content.getIs_preview());
                if (content != null) {
                    // The returned text, preview or full, replaces chapter_text, but only full
                    // text is written to the file, so a preview lives only in memory.
                    chapter.is_preview = readable ? "0" : "1";
                    chapter.chapter_text = content.getContent();
                    if (content.getComment() != null) {
                        setNumbers(chapter, content.getComment());
                    }
                    if (readable) {
                        writeText(chapter);
                    }
                    // Only is_preview is written back to the chapter's row; the text itself lives
                    // in the file.
                    ContentValues values = new ContentValues();
                    values.put("is_preview", chapter.is_preview);
                    LitePal.updateAll(ChapterItem.class, values, "chapter_id = ? and book_id = ?", chapter.getChapter_id(), chapter.getBook_id());
                }
                if (download != null) {
                    download.finish(readable);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                if (showLoading) {
                    Utils.hideLoadingDialog();
                }
                // The server's error is shown only for an explicit purchase.
                if (isBuy && !TextUtils.isEmpty(error)) {
                    Activity activity = AppManager.getCurrentActivity();
                    if (activity != null) {
                        ToastUtil.showToast(activity, error);
                    }
                }
                if (download != null) {
                    download.finish(false);
                }
            }
        });
    }

    private void writeText(ChapterItem chapter) {
        // An empty text leaves any existing file as it is.
        if (TextUtils.isEmpty(chapter.chapter_text)) {
            return;
        }
        File file = new File(chapter.localChapterPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The file is overwritten in full; a failure is printed and otherwise ignored.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(chapter.chapter_text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the preview texts held in memory, so the chapters are fetched again after a purchase
     * or a top-up.
     */
    public void clearPriviewChapters() {
        // Full chapters keep their text. Only chapters whose is_preview is not "0" lose theirs, so
        // the next open fetches them again.
        for (ChapterItem item : chapterMap.values()) {
            if (!"0".equals(item.is_preview)) {
                item.chapter_text = null;
            }
        }
    }

    public void updateChapterNumber(String bookId, String chapterId, ChapterContent.BookComment comment) {
        ChapterItem item = getChapter(chapterId);
        // Applies only when the chapter belongs to the given book, and changes the counts in
        // memory only.
        if (item != null && bookId != null && bookId.equals(item.getBook_id())) {
            setNumbers(item, comment);
        }
    }

    private void setNumbers(ChapterItem item, ChapterContent.BookComment comment) {
        item.setStatus(comment.getStatus());
        item.setLike_count(comment.getLike_count());
        item.setComment_count(comment.getComment_count());
    }

    /**
     * Applies a like (status 1) or its withdrawal (status 2) sent for a chapter.
     */
    public void updateChapterLikeNum(String bookId, String chapterId, int status) {
        ChapterItem item = getChapter(chapterId);
        if (item == null || !TextUtils.equals(bookId, item.getBook_id())) {
            return;
        }
        // The count moves only when the state from isLikeed() differs from the new one, so a
        // repeated like or unlike changes nothing. For example, a like on a chapter with 10 likes
        // gives 11, and an unlike never takes the count below 0.
        boolean liked = item.isLikeed();
        if (status == 1 && !liked) {
            item.setLike_count(item.getLike_count() + 1);
        } else if (status != 1 && liked) {
            item.setLike_count(Math.max(0, item.getLike_count() - 1));
        }
        item.setStatus(status);
        // The new status and count are also written to the stored row, unlike in
        // updateChapterNumber.
        ContentValues values = new ContentValues();
        values.put("status", item.getStatus());
        values.put("like_count", item.getLike_count());
        LitePal.updateAll(ChapterItem.class, values, "chapter_id = ? and book_id = ?", chapterId, bookId);
    }

    private void showToast(int resId) {
        // Without a current activity no toast is shown.
        Activity activity = AppManager.getCurrentActivity();
        if (activity != null) {
            ToastUtil.showToast(activity, activity.getString(resId));
        }
    }
}
