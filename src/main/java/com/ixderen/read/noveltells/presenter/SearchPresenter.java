/*
 * Drives the search screen. History edits and screen switches are passed to SearchUI, while the
 * search index and keyword results come from StoreApiLibUtils using ReaderParams JSON bodies.
 * Those calls run on the io scheduler, deliver on the main thread and are bound with RxLife to
 * this scope, which is built from the UI's lifecycle owner. currentKeyWord remembers the last
 * keyword sent by searchDataByKeyWord and is reused in the click event for a recommended book.
 * skipToInfoOrReaderPage turns either the search results or the recommendation list into a Book
 * list and hands it, with the clicked index, to SystemSettingUtis.
 */
package com.ixderen.read.noveltells.presenter;

import com.ixderen.read.noveltells.bean.OptionItem;
import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.SearchUI;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import ixderen.read.lib_common.net.BaseResponse;

public class SearchPresenter extends BaseScope {
    private SearchUI searchUI;
    /**
     * Starts empty and is overwritten at the start of every keyword search, before the request
     * completes, so it holds the latest keyword even if that request fails.
     */
    private String currentKeyWord = "";

    public SearchPresenter(SearchUI searchUI) {
        super(searchUI.getLifecycleOwner());
        this.searchUI = searchUI;
    }

    /**
     * 记录查询历史
     * @param keyword
     * @param reference
     */
    public void addKeyWordToHistory(String keyword, boolean reference) {
        searchUI.addKeyWordToHistory(keyword, reference);
    }

    /**
     * 关闭页面
     */
    public void closedSearch() {
        // Finishes the hosting activity directly instead of going through SearchUI.
        searchUI.getActivity().finish();
    }

    /**
     * 删除所有搜索历史记录
     */
    public void deleteAllHistory() {
        searchUI.deleteAllHistory();
    }

    /**
     * 删除单个数据
     */
    public void deleteHistoryItem(String keyword) {
        searchUI.deleteHistoryItem(keyword);
    }

    public String getCurrentKeyWord() {
        return currentKeyWord;
    }

    /**
     * 请求搜索首页数据
     */
    public void requestSearchIndex() {
        // The loading dialog is closed on both paths, and the index data is passed to the UI only
        // when it is non-null.
        searchUI.showLoaddingDialog("");
        ReaderParams reader = new ReaderParams(searchUI.getActivity());
        String json = reader.generateParamsJson();
        StoreApiLibUtils.getInstance().requestSearchIndex(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<SerachItem>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String msg) {
                        searchUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<SerachItem> baseResponse) {
                        searchUI.hideLoaddingDialog();
                        if (baseResponse != null) {
                            SerachItem searchItem = baseResponse.getData();
                            if (null != searchItem) {
                                searchUI.setSearchIndexData(searchItem);
                            }
                        }
                    }
                });
    }

    /**
     * 搜索指定数据
     * @param keyword
     * @param page
     * @param loadding
     */
    public void searchDataByKeyWord(String keyword, int page, boolean loadding) {
        // loadding controls only the dialog. For example, a paging call with loadding false shows
        // no dialog but still calls finshReference in both callbacks.
        if (loadding) {
            searchUI.showLoaddingDialog("");
        }
        currentKeyWord = keyword;
        ReaderParams reader = new ReaderParams(searchUI.getActivity());
        reader.putExtraParams("keyword", keyword);
        // page is sent as a string in page_num and is also passed back to setSearchResult along
        // with the result.
        reader.putExtraParams("page_num", "" + page);
        String json = reader.generateParamsJson();
        StoreApiLibUtils.getInstance().searchDataByKeyWord(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<OptionItem>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String msg) {
                        if (loadding) {
                            searchUI.hideLoaddingDialog();
                        }
                        searchUI.finshReference();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<OptionItem> baseResponse) {
                        if (loadding) {
                            searchUI.hideLoaddingDialog();
                        }
                        searchUI.finshReference();
                        if (baseResponse != null) {
                            OptionItem searchItem = baseResponse.getData();
                            if (null != searchItem) {
                                searchUI.setSearchResult(searchItem, page);
                            }
                        }
                    }
                });
    }

    /**
     * 表示显示searchUI还是recommendUI
     * @param searchUI
     */
    public void showSearchUI(boolean searchUI) {
        this.searchUI.showSearchUI(searchUI);
    }

    /**
     * 跳转至指定页面
     * @param its_index
     * @param ismanager
     */
    public void skipToInfoOrReaderPage(int its_index, boolean ismanager) {
        // ismanager true uses the search results and false uses the recommendations. SearchItem
        // elements are added to a StroreBookcLable.Book list, the type jumpToBookinfoOrRead takes,
        // together with its_index.
        ArrayList<StroreBookcLable.Book> datas = new ArrayList<>();
        if (ismanager) {
            ArrayList<SearchItem> bookDataList =searchUI.getSearchResultBooks();
            // With no search results, nothing is opened and no event is sent.
            if (bookDataList != null && bookDataList.size() > 0) {
                for (StroreBookcLable.Book book : bookDataList) {
                    datas.add(book);
                }
                SystemSettingUtis.getInstance().jumpToBookinfoOrRead(searchUI.getActivity(), its_index, datas);
                HashMap<String, String> hashMap = new HashMap<>();
                // Logs search_result_click with the id of the book at the clicked index.
                hashMap.put("bookId", bookDataList.get(its_index).getBook_id());
                LocalDataUploadUtils.uploadLocalEvent(searchUI.getActivity(), "search_result_click", hashMap);
            }
        } else {
            //recommend的数据
            ArrayList<StroreBookcLable.Book> bookDataList =searchUI.getRecBooks();
            for (StroreBookcLable.Book book : bookDataList) {
                datas.add(book);
            }
            SystemSettingUtis.getInstance().jumpToBookinfoOrRead(searchUI.getActivity(), its_index, datas);
            // Logs search_item_click with type "book", the last searched keyword and the clicked
            // book's id.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("type", "book");
            hashMap.put("name", currentKeyWord);
            hashMap.put("bid", datas.get(its_index).book_id);
            LocalDataUploadUtils.uploadLocalEvent(searchUI.getActivity(), "search_item_click", hashMap);
        }
    }
}
