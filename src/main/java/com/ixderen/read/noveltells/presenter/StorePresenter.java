/*
 * Loads bookstore data from the store API and turns taps on store sections, books, banners, search
 * and task entries into screen launches, logging a local analytics event for most taps. Each
 * instance is built around one of two view interfaces, StoreUI or StoreSingleUI, and the other
 * field stays null, so a method may only be called on a presenter built with the interface it
 * uses. Requests run on the io scheduler, deliver on the main thread, and are tied to the view's
 * lifecycle through RxLife.as(this). The last full store response is kept for later reads through
 * getStoreBean.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.SearchActivity;
import com.ixderen.read.noveltells.activity.StoreCategoryListActivity;
import com.ixderen.read.noveltells.activity.StoreMoreActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.BannerItemStore;
import com.ixderen.read.noveltells.bean.StoreBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.StoreSingleUI;
import com.ixderen.read.noveltells.presenter.ui.StoreUI;
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils;
import com.ixderen.read.noveltells.utils.DeviceIdUtil;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.EventBus;

public class StorePresenter extends BaseScope {

    private StoreUI storeUI;
    private StoreSingleUI singleUI;

    /**
     * Last StoreBean delivered by requestStoreData; null until the first response with non-null
     * data, and requestStoreDataSingle never sets it.
     */
    private StoreBean currentStoreBean;

    public StoreBean getStoreBean() {
        return currentStoreBean;
    }

    /**
     * Hands the view's lifecycle owner to BaseScope so subscriptions made with RxLife.as(this) are
     * disposed with that lifecycle; singleUI stays null for this instance.
     */
    public StorePresenter(StoreUI storeUI) {
        super(storeUI.getLifecycleOwner());
        this.storeUI = storeUI;
    }

    /**
     * Same lifecycle binding for the StoreSingleUI view; storeUI stays null, so requestStoreData,
     * skipToSearchPage and skipToTaskPage cannot be used on this instance.
     */
    public StorePresenter(StoreSingleUI singleUI) {
        super(singleUI.getLifecycleOwner());
        this.singleUI = singleUI;
    }

    /**
     * Fetches store data for one category id into the StoreUI view. The same showLoading flag
     * drives both showing and hiding the dialog, so the pair stays balanced. An error, a null
     * response or a response with null data all show the no-network view; only non-null data is
     * stored and passed to setStoreData.
     */
    public void requestStoreData(String cid, boolean showLoading) {
        if (showLoading) {
            storeUI.showLoaddingDialog("");
        }
        ReaderParams params = new ReaderParams(storeUI.getActivity());
        params.putExtraParams("cid", cid);
        String paramsJson = params.generateParamsJson();
        StoreApiLibUtils.getInstance().requestStoreData(paramsJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<StoreBean>>() {
                    @Override
                    protected void onError(Throwable throwable, String code, String msg) {
                        if (showLoading) {
                            storeUI.hideLoaddingDialog();
                        }
                        storeUI.showNoNetView();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<StoreBean> storeBeanBaseResponse) {
                        if (showLoading) {
                            storeUI.hideLoaddingDialog();
                        }
                        if (storeBeanBaseResponse != null) {
                            StoreBean storeBean = storeBeanBaseResponse.getData();
                            if (storeBean != null) {
                                // Stored before the view is updated, so getStoreBean returns the
                                // bean that is being displayed.
                                currentStoreBean = storeBean;
                                storeUI.setStoreData(storeBean);
                            } else {
                                storeUI.showNoNetView();
                            }
                        } else {
                            storeUI.showNoNetView();
                        }
                    }
                });
    }

    /**
     * Paged request for the StoreSingleUI view. It sends channel_id fixed at "1", the category id,
     * the page number as a string (pageNum 3 is sent as "3") and the recommend id, with a null or
     * empty recommendId sent as an empty string. isLoadMore chooses between appending the page
     * with setStoreLoadMoreData and replacing the content with setStoreData.
     */
    public void requestStoreDataSingle(String cid, int pageNum, String recommendId, boolean showLoading, boolean isLoadMore) {
        if (showLoading) {
            singleUI.showLoaddingDialog("");
        }
        ReaderParams params = new ReaderParams(singleUI.getActivity());
        params.putExtraParams("channel_id", "1");
        params.putExtraParams("cid", cid);
        params.putExtraParams("page_num", pageNum + "");
        params.putExtraParams("recommend_id", TextUtils.isEmpty(recommendId) ? "" : recommendId);
        String paramsJson = params.generateParamsJson();
        StoreApiLibUtils.getInstance().requestStoreData(paramsJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<StoreBean>>() {
                    @Override
                    protected void onError(Throwable throwable, String code, String msg) {
                        if (showLoading) {
                            singleUI.hideLoaddingDialog();
                        }
                        // finshReference is called on every outcome (error, null response, null
                        // data or success), so the view's refresh or load-more state always ends;
                        // an error shows nothing else.
                        singleUI.finshReference();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<StoreBean> storeBeanBaseResponse) {
                        if (showLoading) {
                            singleUI.hideLoaddingDialog();
                        }
                        if (storeBeanBaseResponse != null) {
                            StoreBean storeBean = storeBeanBaseResponse.getData();
                            if (storeBean != null) {
                                // In both branches the refresh state is ended before the new data
                                // is applied.
                                if (isLoadMore) {
                                    singleUI.finshReference();
                                    singleUI.setStoreLoadMoreData(storeBean);
                                } else {
                                    singleUI.finshReference();
                                    singleUI.setStoreData(storeBean);
                                }
                            } else {
                                singleUI.finshReference();
                            }
                        } else {
                            singleUI.finshReference();
                        }
                    }
                });
    }

    /**
     * 跳转到分类列表或更多页面
     */
    public void skipToCategoryListPage(StroreBookcLable stroreBookcLable) {
        // With no activity the method returns at once, and no event is logged.
        final Activity activity = singleUI.getActivity();
        if (activity == null) return;
        // Style 7 opens the category list with no extras; any other style opens the more page with
        // recommend_id and the label as labelint, and style 4 also adds pai=1.
        if (stroreBookcLable.style == 7) {
            activity.startActivity(new Intent(activity, StoreCategoryListActivity.class));
        } else {
            Intent intent = new Intent(activity, StoreMoreActivity.class).putExtra("recommend_id", stroreBookcLable.recommend_id).putExtra("labelint", stroreBookcLable.label);
            if (stroreBookcLable.style == 4) {
                intent.putExtra("pai", 1);
            }
            activity.startActivity(intent);
        }
        // Logged after navigation in both branches, keyed by the section's label and recommend id.
        HashMap<String, String> map = new HashMap<>();
        map.put("name", stroreBookcLable.label);
        map.put("listId", stroreBookcLable.recommend_id);
        LocalDataUploadUtils.uploadLocalEvent(activity, "store_more_click", map);
    }

    /**
     * 跳转到书籍详情或阅读页
     */
    public void skipToInfoOrReaderPage(int position, StroreBookcLable stroreBookcLable) {
        final Activity activity = singleUI.getActivity();
        if (activity == null) return;
        // Only the upper bound is checked: a position equal to or past the list size does nothing
        // and logs nothing.
        if (position < stroreBookcLable.list.size()) {
            SystemSettingUtis.getInstance().jumpToBookinfoOrRead(activity, position, stroreBookcLable.list);
            HashMap<String, String> map = new HashMap<>();
            map.put("name", stroreBookcLable.label);
            map.put("listId", stroreBookcLable.recommend_id);
            map.put("type", stroreBookcLable.sale_type + "");
            LocalDataUploadUtils.uploadLocalEvent(activity, "store_item_click", map);
        }
    }

    /**
     * 跳转到搜索页面
     */
    public void skipToSearchPage() {
        // Reads storeUI, so this needs the presenter built with the StoreUI constructor.
        final Activity activity = storeUI.getActivity();
        if (activity == null) return;
        activity.startActivity(new Intent(activity, SearchActivity.class));
        LocalDataUploadUtils.uploadLocalEvent(activity, "search_click", "");
    }

    /**
     * 跳转到该分类的书籍列表页面
     */
    public void skipToStoriesCategoryList(StroreBookcLable.Book book, StroreBookcLable stroreBookcLable) {
        // Opens the category list filtered by the tapped book's cid and titled with its title; the
        // logged event describes the section (label, recommend id, sale type), not the book.
        final Activity activity = singleUI.getActivity();
        if (activity == null) return;
        activity.startActivity(new Intent(activity, StoreCategoryListActivity.class)
                .putExtra("cid", book.getCid())
                .putExtra("name", book.getTitle())
        );
        HashMap<String, String> map = new HashMap<>();
        map.put("name", stroreBookcLable.label);
        map.put("listId", stroreBookcLable.recommend_id);
        map.put("type", stroreBookcLable.sale_type + "");
        LocalDataUploadUtils.uploadLocalEvent(activity, "store_item_click", map);
    }

    /**
     * 跳转到任务中心或者切换到对应的标签页
     */
    public void skipToTaskPage() {
        final Activity activity = storeUI.getActivity();
        if (activity == null) return;
        // For themes 3 and 4, SelectedTab(2) is posted on the default EventBus so a subscriber can
        // switch tabs instead of a new screen being opened; every other theme starts the task
        // center activity.
        int theme = AppThemesUtils.getInstance().getAppTheme();
        if (theme == 3 || theme == 4) {
            EventBus.getDefault().post(new SelectedTab(2));
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, NewTaskCenterActivity.class);
            activity.startActivity(intent);
        }
        LocalDataUploadUtils.uploadLocalEvent(activity, "store_task_click", "");
    }

    /**
     * Runs a banner by its action code. Code 1 builds a one-book list from the banner's content
     * (used as book id), name and cover, and opens it at index 0. Code 2 parses a non-empty
     * content as a URI and routes it through CustomerSchemeUtils. Code 3 opens the content URL in
     * WebViewActivity with device and account parameters, only when active_id is positive. Any
     * other code only logs.
     */
    public void operBannerAction(final BannerItemStore content) {
        Activity activity = singleUI.getActivity();
        if (activity == null) return;
        final int action = content.getAction();
        if (action == 1) {
            ArrayList<StroreBookcLable.Book> bookList = new ArrayList<>();
            StroreBookcLable.Book book = new StroreBookcLable.Book();
            book.setBook_id(content.getContent());
            book.setName(content.getBookName());
            book.setCover(content.getBookCover());
            bookList.add(book);
            SystemSettingUtis.getInstance().jumpToBookinfoOrRead(activity, 0, bookList);
        } else if (action == 2) {
            if (content.getContent() != null && StringUtil.isNotEmpty(content.getContent())) {
                CustomerSchemeUtils.SchemeTo(activity, Uri.parse(content.getContent()));
            }
        } else if (action == 3) {
            if (content.getActive_id() > 0) {
                // Parameters are joined with "&", so they extend whatever query the content URL
                // already has. time is Unix seconds from integer division; for example, 1234567890
                // ms becomes 1234567.
                activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("result",
                        content.getContent() + "&osType=" + Utils.getOsType()
                                + "&sysVer=" + Utils.getSystemVersion()
                                + "&product=" + Utils.getProduct(activity)
                                + "&time=" + System.currentTimeMillis() / 1000
                                + "&token=" + Utils.getToken(activity)
                                + "&udid=" + DeviceIdUtil.getDeviceId(activity)
                                + "&ver=" + Utils.getAppVersionName(activity)
                                + "&device=" + Utils.getSystemModel()
                                + "&packageName=" + "com.ixderen.read.noveltells"
                                + "&marketChannel=" + Utils.getChannelName(activity) + "&is_app=1"
                                + "&uid=" + Utils.getUID(activity)));
            }
        }

        // Logged for every action code, including codes that opened nothing, and uses the
        // application context rather than the activity; bid is the raw content, which is a URL for
        // codes 2 and 3.
        HashMap<String, String> pramsMaps = new HashMap<>();
        pramsMaps.put("type", "banner");
        pramsMaps.put("name", "Banner");
        pramsMaps.put("listId", content.getId());
        pramsMaps.put("bid", content.getContent());
        LocalDataUploadUtils.uploadLocalEvent(ReaderApplication.getAppContext(), "store_item_click", pramsMaps);
    }
}
