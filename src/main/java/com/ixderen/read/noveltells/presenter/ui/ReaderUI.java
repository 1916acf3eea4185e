/*
 * View contract for the reader screen. It gives the presenter the page loader and the open book,
 * and it takes commands for the menus, night mode, ad colours, end-of-book recommendations, and
 * the batch purchase and recharge dialogs.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import ixderen.read.lib_common.presenter.BaseUI;
import java.util.List;

/** The reading screen. */
public interface ReaderUI extends BaseUI {
    PageLoader getPageLoader();

    BaseBook getBaseBook();

    void finshSelf();

    /** Closes the open setting panel; false when none was open. */
    boolean hideReadSetting();

    void showSetMenuView();

    void showCatalogView();

    void modifyNightMode();

    /**
     * The ad background takes both the page style and the night flag, so both arrive in one call.
     */
    void modifyAdBackColor(PageStyle style, boolean isNightMode);

    void setExtendViewStatus(boolean isShow);

    void setLoadStatus(int isLeft);

    void referenceChapterLike();

    /**
     * Receives the books for the end-of-book recommendation dialog.
     */
    void setRecommendBookDialog(List<BookFinishTipBean.BookItems> books);

    void showBatchPurchaseDialog(BulkPurchaseBean bulkPurchaseData);

    void showRechargeDialog(PurchaseDialogBean data);
}
