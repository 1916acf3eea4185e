/*
 * Backs a feedback screen that uses two views: FeedBackUI supplies the activity, lifecycle,
 * dialogs and the feedback history list, and FeedBackTopUI holds the picked image paths and the
 * pick limit. addPic opens a gallery picker capped at that limit and passes the picks to the top
 * view. submit reads the stored paths back, inlines each image as base64 in the request, and
 * closes the activity once the server accepts it. requestFeedBackData loads one page of past
 * feedback. setTopUI must be called before addPic, removePic or submit, because they read topUI
 * without a null check.
 */
package com.ixderen.read.noveltells.presenter;

import android.text.TextUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.ixderen.read.noveltells.bean.FeedbackListBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.FeedBackTopUI;
import com.ixderen.read.noveltells.presenter.ui.FeedBackUI;
import com.ixderen.read.noveltells.utils.GlideEngine;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.utils.LanguageUtil;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.presenter.BaseUI;

public class FeedBackPresenter extends BaseScope {


    /**
     * Set only through setTopUI, not the constructor, so it stays null until that call.
     */
    private FeedBackTopUI topUI;
    private FeedBackUI backUI;
    public FeedBackPresenter(FeedBackUI backUI) {
        // Passing the view's lifecycle owner to BaseScope is what lets RxLife.as(this) tie each
        // request below to that lifecycle.
        super(backUI.getLifecycleOwner());
        this.backUI=backUI;
    }

    /**
     * 添加图片
     */
    public void addPic() {
        // The limit is read from the top view on every call rather than cached, so the picker
        // always uses the top view's current value.
        int maxPicNum = topUI.getMaxPicNum();
        PictureSelector.create(backUI.getActivity())
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxPicNum)// 最大图片选择数量
                .isCompress(true)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .isPreviewVideo(false)// 是否可预览视频
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // The picked items go to the top view, which owns the path list that
                        // submit later reads through getImageStrs.
                        topUI.addImagePathes(result);

                    }

                    // Cancelling leaves the current images unchanged.
                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * 移除图片
     */
    public void removePic(String path) {
        topUI.removePic(path);
    }

    /**
     * 获取反馈数据列表
     * @param pageNum
     * @param showLoadding
     */
    public void requestFeedBackData(int pageNum,boolean showLoadding){
        // When showLoadding is false, no dialog is shown, and completion is reported through
        // finshRefresh instead.
        if(showLoadding) backUI.showLoaddingDialog("");
        ReaderParams rp=new ReaderParams(backUI.getActivity());
        rp.putExtraParams("page", pageNum+"");
        // The device's zone id, such as "Europe/Paris", is sent with the page number as a string,
        // so page 2 sends "2".
        rp.putExtraParams("time_zone", TimeZone.getDefault().getID());
        String params=rp.generateParamsJson();
        MineApiLibUtils.getInstance().requestFeedBackData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//和Activity或Fragment绑定
                .subscribe(new BaseObserver<BaseResponse<FeedbackListBean.DataDTO>>() {
                    @Override
                    protected void onSuccess(BaseResponse<FeedbackListBean.DataDTO> t) {
                        if(t!=null){
                            FeedbackListBean.DataDTO dataDTO = t.getData();
                            // A null response or null data skips the list update, but the dialog
                            // or refresh below is still ended.
                            if(dataDTO!=null){
                                backUI.setFeedBackData(dataDTO);
                            }
                        }
                        // On success the dialog is hidden after a 150 ms delay, while onError
                        // hides it at once.
                        if(showLoadding) backUI.delayHideLoaddingDialog(150L);
                        else backUI.finshRefresh();
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        if(showLoadding) backUI.hideLoaddingDialog();
                        else backUI.finshRefresh();
                    }
                });
    }

    public void setTopUI(FeedBackTopUI topUI) {
        this.topUI=topUI;
    }

    /**
     * 提交反馈信息
     * @param feedBackMsg
     */
    public void submit(String feedBackMsg) {
        // Null or empty text shows a toast and returns before any dialog or request starts.
        if(TextUtils.isEmpty(feedBackMsg)){
            BaseUI baseUI = backUI;
            baseUI.showToastMsg(LanguageUtil.getString(baseUI.getActivity(), R.string.FeedBackActivity_some));
            return;
        }
        backUI.showLoaddingDialog("");
        StringBuilder imgSb=new StringBuilder();
        ReaderParams rp=new ReaderParams(backUI.getActivity());
        rp.putExtraParams("content", feedBackMsg);
        List<String> imagePahtes = topUI.getImageStrs();
        // Each file is read and base64-encoded on the calling thread before the request is built.
        // Entries are joined with "||", so two images give
        // "data:image/jpeg;base64,A||data:image/jpeg;base64,B". With no images the imgs key is
        // left out entirely.
        if(imagePahtes!=null&&imagePahtes.size()>0){
            for(int i=0;i<imagePahtes.size();i++){
                String path=imagePahtes.get(i);
                if(imgSb.length()>0) imgSb.append("||");
                imgSb.append("data:image/jpeg;base64,"+ImageUtil.imageToBase64(new File(path)));
            }
            rp.putExtraParams("imgs", imgSb.toString());
        }
        String params=rp.generateParamsJson();
        MineApiLibUtils.getInstance().submitFeedBack(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//和Activity或Fragment绑定
                .subscribe(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    protected void onSuccess(BaseResponse<String> t) {
                        backUI.hideLoaddingDialog();
                        // Success closes the feedback screen, and failure only hides the dialog.
                        backUI.getActivity().finish();
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        backUI.hideLoaddingDialog();
                    }
                });
    }
}
