/*
 * Backs a reading-history list: it pages history from the server, forwards select and select-all
 * actions to ReaderHistoryUI, deletes chosen records and opens a book from an entry. A deletion
 * joins the entries' log ids into one comma-separated string. The same entries go back through
 * deleteSuccess only after the server accepts the deletion. Opening a book prefers the locally
 * stored LitePal BaseBook, falls back to one built from the history entry, and hands either to
 * ChapterManager.
 */
package com.ixderen.read.noveltells.presenter;

import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.ReadHistory;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ui.ReaderHistoryUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ixderen.read.lib_common.net.BaseResponse;

import org.litepal.LitePal;

public class ReaderHistoryPresenter extends BaseScope {


    private ReaderHistoryUI historyUI;
    public ReaderHistoryPresenter(ReaderHistoryUI historyUI) {
        super(historyUI.getLifecycleOwner());
        this.historyUI=historyUI;
    }

    /**
     * 删除所有选中的数据
     * @param selectedAll
     */
    public void deleteAllAuthors(List<ReadHistory.ReadHistoryBook> selectedAll) {
        // Record log ids are sent, not book ids, so log ids 5 and 9 give ",5,9" and then "5,9".
        // selectedAll must be non-empty, because substring(1) throws on an empty string.
        StringBuilder sb=new StringBuilder();
        for(ReadHistory.ReadHistoryBook select:selectedAll){
            sb.append(","+select.getLog_id());
        }
        String deleteId = sb.toString().substring(1);
        synDeleteDataToServer(deleteId, selectedAll);
    }


    /**
     * 向服务器同步需要删除的记录
     * @param deleteId
     */
    private void synDeleteDataToServer(String deleteId, List<ReadHistory.ReadHistoryBook> selectedLists){
        ReaderParams rp=new ReaderParams(historyUI.getActivity());
        // The string is sent under "log_id" even when it lists several ids.
        rp.putExtraParams("log_id", deleteId);
        String params=rp.generateParamsJson();

        MineApiLibUtils.getInstance().synDeleteRecordDataToServer(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//和Activity或Fragment绑定
                .subscribe(new BaseObserver<BaseResponse<List<Object>>>() {
                    @Override
                    protected void onSuccess(BaseResponse<List<Object>> t) {
                        historyUI.hideLoaddingDialog();
                        // The entries passed to deleteAllAuthors come back unchanged to the view.
                        historyUI.deleteSuccess(selectedLists);
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        historyUI.hideLoaddingDialog();
                        // On failure nothing is removed, and only a fixed English toast appears.
                        historyUI.showToastMsg("Delete failed, please try again later");
                    }
                });
    }

    /**
     * 获取阅读历史数据
     */
    public void requestReaderHistoryData(int pageNum,boolean showLoading){
        // The dialog is used only when showLoading is true, but the refresh indicator is finished
        // on both success and error.
        if(showLoading) historyUI.showLoaddingDialog("");
        ReaderParams rp=new ReaderParams(historyUI.getActivity());
        rp.putExtraParams("page_num", pageNum+"");
        String params=rp.generateParamsJson();
        MineApiLibUtils.getInstance().requestReaderHistoryData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//和Activity或Fragment绑定
                .subscribe(new BaseObserver<BaseResponse<ReadHistory>>() {
                    @Override
                    protected void onSuccess(BaseResponse<ReadHistory> t) {
                        if(showLoading) historyUI.hideLoaddingDialog();
                        // finshRefersh runs before the null checks, so an empty response still
                        // ends the refresh.
                        historyUI.finshRefersh();
                        if(t!=null){
                            ReadHistory dataObj = t.getData();
                            if(dataObj!=null){
                                historyUI.setReaderHistoryData(dataObj);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        if(showLoading) historyUI.hideLoaddingDialog();
                        historyUI.finshRefersh();
                    }
                });
    }

    /**
     * 设置全选状态
     * @param selectAllStatus
     */
    public void selectedAllItems(boolean selectAllStatus) {
        // Select-all is handled by the view alone, and no request is made.
        historyUI.setAllItemSelectStatus(selectAllStatus);
    }

    /**
     * 设置item选中状态
     * @param clickItem
     */
    public void setItemSelectStatus(ReadHistory.ReadHistoryBook clickItem) {
        historyUI.setItemSelectStatus(clickItem);
    }

    /**
     * 打开书籍阅读页面，本地没有该书时先用历史记录构建
     */
    public void skipToInfoOrReaderPage(ReadHistory.ReadHistoryBook clickItem) {
        // Looks up the first local BaseBook row whose book_id matches the history entry.
        BaseBook counBook = LitePal.where("book_id = ?", clickItem.getBook_id()).findFirst(BaseBook.class);
        if(counBook!=null){
            // A local book keeps its stored fields, but its chapter and flag values are
            // overwritten from the history entry, so the opened book points at the history's
            // chapter.
            counBook.setCurrent_chapter_id(clickItem.chapter_id);
            counBook.setFlag(clickItem.getFlag());
            counBook.setFlag_type(clickItem.getFlag_type());
            ChapterManager.getInstance().openBook(counBook);
        }else{
            // When no local row exists, a new BaseBook is filled from the entry's id, name, cover,
            // description, chapter and flags, and this method does not save it.
            BaseBook baseBook=new BaseBook();
            baseBook.setBook_id(clickItem.getBook_id());
            baseBook.setName(clickItem.getName());
            baseBook.setCover(clickItem.getCover());
            baseBook.setCurrent_chapter_id(clickItem.chapter_id);
            baseBook.setDescription(clickItem.getDescription());
            baseBook.setCurrent_chapter_id(clickItem.chapter_id);
            baseBook.setFlag(clickItem.getFlag());
            baseBook.setFlag_type(clickItem.getFlag_type());
            ChapterManager.getInstance().openBook(baseBook);
        }
    }
}
