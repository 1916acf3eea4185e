/*
 * Drives a list of followed authors: it loads pages of follows, forwards selection and unfollow
 * clicks to FollowUI, opens an author's page, and sends deletions to the server. A deletion turns
 * the selected items into one comma-separated id string. Only when the server succeeds does it
 * pass the same list back through deleteSuccess. Every request is bound to the view's lifecycle
 * through RxLife.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;

import com.ixderen.read.noveltells.activity.AuthorActivity;
import com.ixderen.read.noveltells.bean.FollowBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.FollowUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ixderen.read.lib_common.net.BaseResponse;

public class FollowPresenter extends BaseScope {

    private FollowUI followUI;
    public FollowPresenter(FollowUI followUI) {
        super(followUI.getLifecycleOwner());
         this.followUI=followUI;
    }

    /**
     * 删除所有选中的数据
     * @param selectedAll
     */
    public void deleteAllAuthors(List<FollowBean.List> selectedAll) {
        // Each id is prefixed with a comma, then the first character is cut off, so ids 12 and 34
        // become ",12,34" and then "12,34". selectedAll must hold at least one item, because
        // substring(1) on an empty string throws.
        StringBuilder sb=new StringBuilder();
        for(FollowBean.List select:selectedAll){
            sb.append(","+select.getId());
        }
        String deleteId = sb.toString().substring(1);
        synDeleteDataToServer(deleteId, selectedAll);
    }
    /**
     * 向服务器同步需要删除的记录
     * @param deleteId
     */
    private void synDeleteDataToServer(String deleteId, List<FollowBean.List> selectedLists){
        ReaderParams rp=new ReaderParams(followUI.getActivity());
        rp.putExtraParams("author_ids", deleteId);
        String params=rp.generateParamsJson();

        MineApiLibUtils.getInstance().synDeleteDataToServer(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//和Activity或Fragment绑定
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> t) {
                        followUI.hideLoaddingDialog();
                        // The original item list, not the id string, goes back to the view.
                        followUI.deleteSuccess(selectedLists);
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        followUI.hideLoaddingDialog();
                        // On failure nothing is removed, and only a fixed English message is
                        // shown.
                        followUI.showToastMsg("Delete failed, please try again later");
                    }
                });
    }
    /**
     * 获取关注数据
     */
    public void requestFollowData(int pageNum,boolean showLoading){
        // The dialog appears only when showLoading is true, but the refresh indicator is ended on
        // every outcome.
        if(showLoading) followUI.showLoaddingDialog("");
        ReaderParams rp=new ReaderParams(followUI.getActivity());
        // This endpoint takes "page_num", unlike the feedback list, which uses "page".
        rp.putExtraParams("page_num", pageNum+"");
        String params=rp.generateParamsJson();
        MineApiLibUtils.getInstance().requestFollowData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//和Activity或Fragment绑定
                .subscribe(new BaseObserver<BaseResponse<FollowBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<FollowBean> t) {
                        if(showLoading) followUI.hideLoaddingDialog();
                        // The refresh is finished before the data check, so an empty or null
                        // response still stops it.
                        followUI.finshRefersh();
                        if(t!=null){
                            FollowBean dataObj = t.getData();
                            if(dataObj!=null){
                                followUI.setFollowData(dataObj);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        if(showLoading) followUI.hideLoaddingDialog();
                        followUI.finshRefersh();
                    }
                });
    }

    /**
     * 设置选中状态
     * @param clickItem
     */
    public void setItemSelectStatus(FollowBean.List clickItem) {
        followUI.setItemSelectStatus(clickItem);
    }

    /**
     * 跳转到作者页面
     * @param clickItem
     */
    public void skipToAuthorPage(FollowBean.List clickItem) {
        Activity activity = followUI.getActivity();
        // The author id is sent as a String extra under "authorId", so id 57 becomes "57".
        activity.startActivity(new Intent(activity, AuthorActivity.class).putExtra("authorId",clickItem.getId()+""));
    }

    /**
     * 取消关注
     * @param clickItem
     */
    public void unFollowList(FollowBean.List clickItem) {
        // The item's select status is updated first, and then the view performs the single
        // unfollow for that item.
        setItemSelectStatus(clickItem);
        followUI.unFollowSingleList(clickItem);
    }
}
