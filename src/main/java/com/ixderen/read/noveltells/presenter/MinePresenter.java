/*
 * Serves the user's profile screen: it fetches badge data and account info, and starts the
 * activities reached from its menu. requestUserInfo caches the last successful response in
 * userInfoItem. It also copies the nickname, avatar, user level, uid and VIP flag into
 * ReaderApplication statics and shared preferences. skipToConsumpPage and skipToSettingPage read
 * that cache, so until a user-info request has succeeded their extras fall back to defaults or are
 * left out. All requests are tied to the view's lifecycle via RxLife.
 */
package com.ixderen.read.noveltells.presenter;

import android.content.Intent;
import android.net.Uri;

import com.ixderen.read.noveltells.activity.AccountInfoActivity;
import com.ixderen.read.noveltells.activity.ConsumerRecordActivity;
import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.FollowActivity;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.ReaderHistoryActivity;
import com.ixderen.read.noveltells.activity.SettingActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.UserLoginActivity;
import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.MineUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class MinePresenter extends BaseScope {
    private MineUI mineUI;
    /**
     * Null until requestUserInfo succeeds with non-null data, and replaced by each later success.
     */
    private UserInfoItem userInfoItem;
    public MinePresenter(MineUI mineUI) {
        super(mineUI.getLifecycleOwner());
        this.mineUI=mineUI;
    }

    /**
     * Loads a ReadPointBean for the view using only the base request parameters. Failures are
     * ignored, with no UI change.
     */
    public void requestRedMessage() {
        ReaderParams rp=new ReaderParams(mineUI.getActivity());
        String params=rp.generateParamsJson();
        MineApiLibUtils.getInstance().requestRedMessage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//和Activity或Fragment绑定
                .subscribe(new BaseObserver<BaseResponse<ReadPointBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<ReadPointBean> t) {
                        if(t!=null){
                            ReadPointBean dataObj = t.getData();
                            if(dataObj!=null){
                                mineUI.setReadPointBean(dataObj);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {

                    }
                });
    }
    /**
     * 获取用户信息
     * @param showDialog 是否展示dialog
     */
    public void requestUserInfo(boolean showDialog){
        if(showDialog) mineUI.showLoaddingDialog("");
        ReaderParams rp=new ReaderParams(mineUI.getActivity());
        String params=rp.generateParamsJson();
        MineApiLibUtils.getInstance().requestUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//和Activity或Fragment绑定
                .subscribe(new BaseObserver<BaseResponse<UserInfoItem>>() {
                    @Override
                    protected void onSuccess(BaseResponse<UserInfoItem> t) {
                        // The dialog is hidden before the null checks, so it closes even when the
                        // response carries no data.
                        if(showDialog) mineUI.hideLoaddingDialog();
                        if(t!=null){
                            UserInfoItem dataObj = t.getData();
                            if(dataObj!=null){
                                userInfoItem=dataObj;
                                // These statics and preference keys are written before
                                // setUserInfo, so anything the view triggers from there already
                                // sees the new values.
                                ReaderApplication.nikeName = userInfoItem.getNickname();
                                ReaderApplication.avater = userInfoItem.getAvatar();
                                AppPrefs.putSharedString(mineUI.getActivity(), "ad_user_level",dataObj.getUser_level());
                                AppPrefs.putSharedString(mineUI.getActivity(),"uid",String.valueOf(dataObj.getUid()));
                                // user_vip is written only when the subscribe block exists;
                                // otherwise that key is not touched.
                                if(dataObj.getSubscribe() != null){
                                    AppPrefs.putSharedString(mineUI.getActivity(),"user_vip",dataObj.getSubscribe().getUser_vip()+"");
                                }
                                mineUI.setUserInfo(dataObj);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        if(showDialog) mineUI.hideLoaddingDialog();
                    }
                });
    }

    /**
     * 跳转到消费记录
     */
    public void skipToConsumpPage() {
        // Both counts default to 0 when no user info is cached, so the record page then receives
        // coins 0 and coupons 0.
        int coin=0;
        int coupon=0;
        if(userInfoItem!=null){
            coin=userInfoItem.getGoldRemain();
            coupon=userInfoItem.getSilverRemain();
        }
        mineUI.getActivity().startActivity(new Intent(mineUI.getActivity(), ConsumerRecordActivity.class).putExtra("coins",coin).putExtra("coupons",coupon));
    }

    /**
     * The jump page gives feedback
     */
    public void skipToFeedBackPage() {
        mineUI.getActivity().startActivity(new Intent(mineUI.getActivity(), FeedBackActivity.class));
    }

    /**
     * 跳转关注页面
     */
    public void skipToFollowPage() {
        mineUI.getActivity().startActivity(new Intent(mineUI.getActivity(), FollowActivity.class));
    }

    public void skipToReaddingHistory() {
        mineUI.getActivity().startActivity(new Intent(mineUI.getActivity(), ReaderHistoryActivity.class));
    }

    /**
     * 跳转到任务中心页面
     */
    public void skipToRewardsPage() {
        Intent intent = new Intent();
        intent.setClass(mineUI.getActivity(),NewTaskCenterActivity.class);
        // The local event is recorded, with an empty extra value, before the activity starts.
        LocalDataUploadUtils.uploadLocalEvent(mineUI.getActivity(),"mine_task_click","");
        mineUI.getActivity().startActivity(intent);
    }

    public void skipToSettingPage() {
        Intent intent = new Intent(mineUI.getActivity(), SettingActivity.class);
        // The is_vip extra is added only when the app theme equals 4 and cached user info has a
        // subscribe block; otherwise SettingActivity gets no is_vip extra.
        if (AppThemesUtils.getInstance().getAppTheme() == 4){
            if (userInfoItem != null && userInfoItem.getSubscribe() != null){
                intent.putExtra("is_vip",userInfoItem.getSubscribe().getIs_show());
            }
        }
        mineUI.getActivity().startActivity(intent);
    }

    public void skipToTopUpPage() {
        Intent intent = new Intent();
        intent.setClass(mineUI.getActivity(), TopUpActivity.class);
        // This entry point always sets the isvip flag to true.
        intent.putExtra("isvip",true);
        mineUI.getActivity().startActivity(intent);
    }
    /**
     * 跳转到作家中心
     */
    public void skipToUGCPage() {
        // Opens the link in whichever app handles ACTION_VIEW. Any exception is caught and
        // ignored, including ActivityNotFoundException when no app can handle the link.
        try {
            // 使用 Uri.parse() 方法将 URL 字符串转换为 Uri 对象
            Uri uri = Uri.parse("https://ugc.writers.example/#/writer-welfare");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mineUI.getActivity().startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * Login or Register page
     */
    public void skipToUserLoginPage() {
        mineUI.getActivity().startActivity(new Intent(mineUI.getActivity(), UserLoginActivity.class));
        // This call follows startActivity so the new screen uses slide_in_bottom and this one uses
        // anim_no, instead of the default transition.
        mineUI.getActivity().overridePendingTransition(R.anim.slide_in_bottom,R.anim.anim_no);
    }

    public void skipToUserPage() {
        Intent intent = new Intent();
        // The Intent's target is resolved against getActivityContext, while getActivity starts it.
        intent.setClass(mineUI.getActivityContext(), AccountInfoActivity.class);
        mineUI.getActivity().startActivity(intent);
    }
}
