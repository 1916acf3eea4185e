/*
 * View contract for the catalogue panel. It does not extend BaseUI, so it declares its own
 * activity and context accessors, loading dialog control and toast methods.
 */
package com.ixderen.read.noveltells.presenter.ui;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import java.util.List;

/** The catalogue panel of the reader and of a book page. */
public interface CatalogUI {
    Activity getActivity();

    Context getActivityContext();

    FragmentActivity getFragmentActivity();

    boolean isShowInfo();

    void setBookInfoData(BookChapterCatalog chapterCatalog);

    /**
     * Takes the chapter list together with a chapter id and an index.
     */
    void setChapterInfoData(List<ChapterItem> data, String chapterID, int pos);

    void hideDriectSelf();

    void showReaderPurchase();

    void showLoaddingDialog(String msg);

    void hideLoaddingDialog();

    void delayHideLoaddingDialog(long delayTime);

    void showToastMsg(String msg);

    /**
     * The two toast forms take either a ready string or a string resource id.
     */
    void showToastMsg(int strId);
}
