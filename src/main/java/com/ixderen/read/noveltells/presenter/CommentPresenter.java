/*
 * Presenter for comment screens. It fetches pages of comments, sends likes and deletions through
 * StoreApiLibUtils, and opens the comment-writing and comment-list Activities. The presenter is a
 * BaseScope built from the UI's lifecycle owner, and each request is bound to it with
 * RxLife.as(this). Requests subscribe on the io scheduler and deliver results on the Android main
 * thread. Every public method returns without doing anything when the UI has no Activity.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.CommentListActivity;
import com.ixderen.read.noveltells.activity.SendCommentActivity;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.eventbus.BookInfoMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.CommentUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

public class CommentPresenter extends BaseScope {


    private CommentUI commentUI;

    public CommentPresenter(CommentUI commentUI) {
        super(commentUI.getLifecycleOwner());
        this.commentUI = commentUI;
    }

    public CommentUI getCommentUI() {
        return commentUI;
    }

    /**
     * Fetches one page of comments, ten per page, for the UI's current book. Nothing is sent when
     * the book id is empty. A chapter id is added only when the UI has one, and ctime is always
     * sent empty.
     */
    public void requestCommentListData(String pid, int page){
        Activity activity = commentUI.getActivity();
        if(activity == null){
            return;
        }
        String bookId = commentUI.getCurrentBookID();
        if(TextUtils.isEmpty(bookId)){
            return;
        }
        String chapterID = commentUI.getCurrentChapterID();
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("book_id",bookId);
        if(!TextUtils.isEmpty(chapterID)){
            readerParams.putExtraParams("chapter_id",chapterID);
        }
        readerParams.putExtraParams("pid",pid);
        readerParams.putExtraParams("page_num",""+page);
        readerParams.putExtraParams("page_size","10");
        readerParams.putExtraParams("ctime","");

        String params = readerParams.generateParamsJson();
        StoreApiLibUtils.getInstance().requestCommentListData(
                params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<CommentListBean>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {
                // The refresh is ended on both outcomes, so the indicator stops even when the
                // request fails or returns no data.
                commentUI.finshRefersh();
            }

            @Override
            protected void onSuccess(BaseResponse<CommentListBean> baseResponse) {
                commentUI.finshRefersh();
                if(baseResponse != null){
                    CommentListBean commentListBean = baseResponse.getData();
                    if(commentListBean != null){
                        // A list reaches the UI only when both the response and its data are
                        // non-null.
                        commentUI.setCommentList(commentListBean);
                    }
                }
            }
        });
    }

    /**
     * Sends a like with the comment id and the status, the status sent as a string. The response
     * is not passed to the UI, and errors are not reported.
     */
    public void like(String id,int status){
        Activity activity = commentUI.getActivity();
        if(activity == null){
            return;
        }
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("id",id);
        readerParams.putExtraParams("status",""+status);
        String params = readerParams.generateParamsJson();
        StoreApiLibUtils.getInstance().like(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<Object>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {

            }

            @Override
            protected void onSuccess(BaseResponse<Object> baseResponse) {
                if(baseResponse != null){
                    baseResponse.getData();
                }
            }
        });
    }

    /**
     * Deletes a comment by id while a loading dialog is shown. The type argument is not sent to
     * the server; it only decides what happens locally after a successful delete.
     */
    public void delete(String id,int type){
        Activity activity = commentUI.getActivity();
        if(activity == null){
            return;
        }
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("id",id);
        String params = readerParams.generateParamsJson();
        commentUI.showLoaddingDialog("");
        StoreApiLibUtils.getInstance().delete(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<Object>>() {
            @Override
            protected void onError(Throwable t, String code, String msg) {
                commentUI.hideLoaddingDialog();
                // The failure toast is shown for three cases: an error, a null response, or a
                // response whose data is null.
                commentUI.showToastMsg(activity.getString(R.string.str_delete_failed));
            }

            @Override
            protected void onSuccess(BaseResponse<Object> baseResponse) {
                commentUI.hideLoaddingDialog();
                if(baseResponse != null){
                    Object object = baseResponse.getData();
                    if(object != null){
                        commentUI.showToastMsg(activity.getString(R.string.str_delete_success));
                        // For type 0 the comment is only removed from the UI. For type 1 a
                        // BookInfoMessage carrying the id is also posted, so other subscribers can
                        // drop it too. Any other type still shows the success toast but leaves the
                        // list unchanged.
                        if(type == 0) {
                            commentUI.deleteComment(id);
                        }else if(type == 1) {
                            commentUI.deleteComment(id);
                            EventBusUtils.getInstanse().postEvent(new BookInfoMessage("message_delete_comment",id));
                        }
                    }else{
                        commentUI.showToastMsg(activity.getString(R.string.str_delete_failed));
                    }
                }else{
                    commentUI.showToastMsg(activity.getString(R.string.str_delete_failed));
                }
            }
        });
    }

    /**
     * Opens SendCommentActivity for the current book and chapter, passing pid, ppid and nickname
     * along as extras. It does nothing when the book id is empty. The screen enters with a
     * slide-in-from-bottom animation.
     */
    public void sendComment(String pid,String ppid,String nickname){
        Activity activity = commentUI.getActivity();
        if(activity == null){
            return;
        }
        String bookId = commentUI.getCurrentBookID();
        if(TextUtils.isEmpty(bookId)){
            return;
        }
        String chapterID = commentUI.getCurrentChapterID();
        Intent intent = new Intent();
        intent.setClass(activity, SendCommentActivity.class);
        intent.putExtra("book_id",bookId);
        intent.putExtra("chapter_id",chapterID);
        intent.putExtra("pid",pid);
        intent.putExtra("ppid",ppid);
        intent.putExtra("ppid",ppid);
        intent.putExtra("nickname",nickname);
        intent.putExtra("show_loadding",true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    /**
     * Opens the comment list for the given book with a fixed pid of "0". Unlike the other methods,
     * this one does not check the book id.
     */
    public void skipToCommentListPage(String bookId){
        Activity activity = commentUI.getActivity();
        if(activity == null){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, CommentListActivity.class);
        intent.putExtra("book_id",bookId);
        intent.putExtra("pid","0");
        activity.startActivity(intent);
    }
}
