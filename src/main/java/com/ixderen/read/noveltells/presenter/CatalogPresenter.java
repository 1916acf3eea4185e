/*
 * Presenter for a book's chapter catalog. It loads the chapter list through ChapterManager and
 * hands it to CatalogUI. A tapped chapter is either opened or offered for purchase, and a tap on
 * the book can open its detail page. loadChapters stores the book that chapterClick and
 * skipToBookInfoPage later pass on, so it has to run before either of them. The UI's isShowInfo
 * flag controls two things: which mode loadChapterList is called with, and how a chapter tap is
 * handled.
 */
package com.ixderen.read.noveltells.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.bean.GetBookChapterListCallBack;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.PurchaseDialogManager;
import com.ixderen.read.noveltells.presenter.ui.CatalogUI;
import com.ixderen.read.noveltells.utils.InternetUtils;
import com.smartnovel.R;

import java.util.ArrayList;

import ixderen.read.lib_common.utils.AppThemesUtils;

import org.litepal.LitePal;

public class CatalogPresenter{

    /**
     * View this presenter drives; every UI change and every Activity or context lookup goes
     * through it.
     */
    private CatalogUI catalogUI;
    /**
     * Book set by loadChapters and used afterwards by chapterClick and skipToBookInfoPage.
     */
    private BaseBook mBaseBook;
    /**
     * Chapter position handed to the UI with the list. loadChapters may replace it with the value
     * stored in the database.
     */
    private String currentChapterID;
    private int currentChapterOrder;

    public CatalogPresenter(CatalogUI catalogUI) {
        this.catalogUI=catalogUI;
    }

    /**
     * Handles a tap on a catalog entry. The catalog is hidden first, and then one of three routes
     * is taken, each depending on the UI and theme state. The tapped item is used only for its id.
     * The chapter itself is looked up again in ChapterManager, and if that lookup returns null
     * nothing more happens.
     */
    public void chapterClick(com.ixderen.read.noveltells.bean.ChapterItem chapterItem){
        catalogUI.hideDriectSelf();
        if (catalogUI.isShowInfo()) {
            // When the app theme value equals 4, the purchase dialog is shown directly, without
            // trying to fetch or open the chapter.
            if(AppThemesUtils.getInstance().getAppTheme() == 4)
            {
                ChapterItem chapter = ChapterManager.getInstance().getChapter(chapterItem.getChapter_id());
                if(chapter != null){
                    FragmentActivity fragmentActivity = catalogUI.getFragmentActivity();
                    if(fragmentActivity != null){
                        PurchaseDialogManager.getInstance().showPurchaseDialog(fragmentActivity,
                                fragmentActivity.getSupportFragmentManager(),
                                true,
                                mBaseBook,
                                chapter.getChapter_id(),
                                new PurchaseDialogManager.PurchaseDialogManagerListener() {
                                    @Override
                                    public void purchaseDislogIsShowed(boolean isShow) {
                                        // The dialog callback tells the UI to show its reader
                                        // purchase state, whatever value isShow has.
                                        catalogUI.showReaderPurchase();
                                    }
                                });
                    }
                }
                // Returning here keeps the theme-4 route from going on into the fetch-and-open
                // route below.
                return;
            }else{
                ChapterItem chapterItem1 = ChapterManager.getInstance().getChapter(chapterItem.getChapter_id());
                if(chapterItem1 != null){
                    // ChapterManager reports through finish(boolean). On true the book is opened
                    // at this chapter; on false the purchase dialog is offered instead.
                    ChapterManager.getInstance().notfindChapter(true,false,0,chapterItem1, new ChapterManager.ChapterDownload() {
                        @Override
                        public void finish(boolean b) {
                            if(b){
                                ChapterManager.getInstance().openBook(mBaseBook,chapterItem1.getChapter_id());
                            }else{
                                FragmentActivity fragmentActivity = catalogUI.getFragmentActivity();
                                if(fragmentActivity != null){
                                    PurchaseDialogManager.getInstance().showPurchaseDialog(fragmentActivity,
                                            fragmentActivity.getSupportFragmentManager(),
                                            true,
                                            mBaseBook,
                                            chapterItem1.getChapter_id(),
                                            new PurchaseDialogManager.PurchaseDialogManagerListener() {
                                                @Override
                                                public void purchaseDislogIsShowed(boolean isShow) {
                                                    catalogUI.showReaderPurchase();
                                                }
                                            });
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // When isShowInfo is false, any tap goes straight to the purchase dialog for the
            // tapped id. No listener is attached, so the UI gets no callback afterwards.
            FragmentActivity fragmentActivity = catalogUI.getFragmentActivity();
            if(fragmentActivity != null){
                PurchaseDialogManager.getInstance().showPurchaseDialog(fragmentActivity, fragmentActivity.getSupportFragmentManager(),
                        true,
                        mBaseBook,
                        chapterItem.getChapter_id(),
                        null);
            }
        }
    }

    /**
     * Stores the book and the starting position, then loads the chapter list asynchronously. The
     * result goes to the UI in two steps: first the book info, then the chapter list with the
     * stored position.
     */
    public void loadChapters(BaseBook baseBook,String currentChapterID,int currentChapterOrder){
        this.mBaseBook=baseBook;
        this.currentChapterID = currentChapterID;
        this.currentChapterOrder = currentChapterOrder;
        // The loading dialog is hidden as the first step of either callback, so it also closes
        // when the catalog comes back null.
        catalogUI.showLoaddingDialog("");
        try {
            // Any exception during this lookup, or during the position handling below, is caught
            // and ignored, and loading continues with the values passed in.
            BaseBook baseBookDB =  LitePal.where("book_id = ?",baseBook.getBook_id()).findFirst(BaseBook.class);
            // The id "0" is replaced by the stored position when a record exists. For example, a
            // call with ("0", 0) and a stored record holding chapter "c12" at order 12 leaves the
            // fields at "c12"/12. The passed book object is updated to match.
            if (this.currentChapterID.equals("0")) {
                if(baseBookDB != null){
                    this.currentChapterOrder = baseBookDB.getCurrent_chapter_displayOrder();
                    this.currentChapterID = baseBookDB.getCurrent_chapter_id();
                }
                // This runs even when no stored record was found, so in that case the book
                // receives the passed "0" and order unchanged.
                baseBook.setCurrent_chapter_displayOrder(this.currentChapterOrder);
                baseBook.setCurrent_chapter_id(this.currentChapterID);
            }
        }catch (Exception e){
        }
        // isShowInfo picks the first argument to loadChapterList: false here, true in the other
        // branch. Only this branch fills blank catalog fields from the passed book.
        if (catalogUI.isShowInfo()) {
            ChapterManager.getInstance().loadChapterList(false,baseBook.getBook_id(), new GetBookChapterListCallBack() {
                @Override
                public void getBookChapterList(BookChapterCatalog bookChapterCatalog) {
                    catalogUI.hideLoaddingDialog();
                    if(bookChapterCatalog == null){
                        return;
                    }
                    // Cover, name and chapter count fall back to the passed book's values. For
                    // example, a catalog with chapter_count 0 takes the book's total chapter
                    // count.
                    if(TextUtils.isEmpty(bookChapterCatalog.cover)){
                        bookChapterCatalog.cover = baseBook.getCover();
                    }
                    if(TextUtils.isEmpty(bookChapterCatalog.name)){
                        bookChapterCatalog.name = baseBook.getName();
                    }
                    if (bookChapterCatalog.chapter_count <= 0) {
                        bookChapterCatalog.chapter_count = baseBook.getTotal_Chapter();
                    }
                    catalogUI.setBookInfoData(bookChapterCatalog);
                    if(bookChapterCatalog.chapter_list == null){
                        // A missing chapter list ends the load with a toast. The message is the
                        // chapter-updating text when the device is online and the network-error
                        // text when it is not.
                        catalogUI.showToastMsg(InternetUtils.internet(catalogUI.getActivityContext())?R.string.chapterupdateing:R.string.net_error);
                        return;
                    }else{
                        // These are the presenter's fields, so a position read from the database
                        // is used here in place of the values passed in.
                        catalogUI.setChapterInfoData(bookChapterCatalog.chapter_list,CatalogPresenter.this.currentChapterID,CatalogPresenter.this.currentChapterOrder);
                    }
                }
            });
        } else {
            // This branch takes the catalog as returned, with none of the blank-field fallbacks
            // used above.
            ChapterManager.getInstance().loadChapterList(true, baseBook.getBook_id(), new GetBookChapterListCallBack() {
                @Override
                public void getBookChapterList(BookChapterCatalog bookChapterCatalog) {
                    catalogUI.hideLoaddingDialog();
                    if(bookChapterCatalog == null){
                        return;
                    }
                    catalogUI.setBookInfoData(bookChapterCatalog);
                    if(bookChapterCatalog.chapter_list == null){
                        catalogUI.showToastMsg(InternetUtils.internet(catalogUI.getActivityContext())? R.string.chapterupdateing:R.string.net_error);
                        return;
                    }else{
                        catalogUI.setChapterInfoData(bookChapterCatalog.chapter_list,CatalogPresenter.this.currentChapterID,CatalogPresenter.this.currentChapterOrder);
                    }
                }
            });
        }
    }

    /**
     * Opens the detail page for the current book. The catalog is hidden first, then the Activity
     * is started from the UI's Activity.
     */
    public void skipToBookInfoPage(){
        catalogUI.hideDriectSelf();
        // The detail page receives a one-element list of store-book entries built from the stored
        // book's fields, together with position 0 pointing at that single entry.
        StroreBookcLable.Book book  = new StroreBookcLable.Book();
        book.setBook_id(mBaseBook.getBook_id());
        book.setCover(mBaseBook.getCover());
        book.setName(mBaseBook.getName());
        book.setAuthor(mBaseBook.getAuthor());
        book.setFlag_type(mBaseBook.getFlag_type());
        book.setFlag(mBaseBook.getFlag());
        ArrayList<StroreBookcLable.Book> books = new ArrayList<>();
        books.add(book);
        Intent intent = new Intent(catalogUI.getActivityContext(), BookInfoActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("bean", books);
        catalogUI.getActivity().startActivity(intent);
    }
}
