/*
 * Shows the replies under one parent comment as a vertical stack of CommentReplyItemView rows,
 * with a footer label that either offers more replies or says all are loaded. bindData seeds the
 * rows from replies the caller already holds. Tapping the footer requests the next page through
 * requesChildtCommentListData, and setChildCommentData appends the result. A delete goes from
 * showDeleteDialog through the confirm dialog to delete, which removes the row only after the
 * server reports success, while a reply-added event puts a new row on top. delete and
 * requesChildtCommentListData use presenter without a null check, so setPresenter must come first.
 */
package com.ixderen.read.noveltells.view.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.CommentBean;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.eventbus.BookInfoMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.presenter.ui.CommentUI;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentReplyShowView extends BaseViewGroup {

    /**
     * Container for the reply rows; deleteChildComment only matches children that are
     * CommentReplyItemView.
     */
    private LinearLayout layoutReply;
    private View viewLine;
    private CommentPresenter presenter; //ui对应的presenter
    private TextView textViewAll; //加载更多的textView 控件
    /**
     * Id of the parent comment, sent as "pid" with every page request; onClick does nothing while
     * it is empty.
     */
    private String pid;
    /**
     * Time of the second reply given to bindData, sent as "ctime" when the footer loads more; the
     * reload after the last row is deleted sends 0 instead.
     */
    private long lastCtime;
    /**
     * The same list object passed to bindData, not a copy, so deleteChildComment removes entries
     * from the caller's list.
     */
    private List<CommentItemBean> itemBeans;
    private int currentPage = 0; //加载子评论默认加载到的页码
    private int appTheme;
    /**
     * Id stored by showDeleteDialog and read by the dialog's confirm callback.
     */
    private String deleteCommentID;
    /**
     * Built in initView, so showDeleteDialog does nothing before the view is initialised.
     */
    private BaseAlertDialog dialog;

    public CommentReplyShowView(@NonNull Context context) {
        this(context, null);
    }

    public CommentReplyShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentReplyShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加子评论数据
     *
     * @param itemBean
     */
    private void addFirstComment(CommentItemBean itemBean) {
        if (layoutReply.getChildCount() <= 0) {
            List<CommentItemBean> commentList = new ArrayList<>();
            commentList.add(itemBean);
            buildReplyView(commentList, true);
        } else {
            CommentReplyItemView replyItemView = new CommentReplyItemView(context);
            replyItemView.setShowView(this);
            replyItemView.setPresenter(presenter);
            replyItemView.bindData(itemBean);
            // Each row gets a 10dp top margin, the same as in buildReplyView.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) DimensionPixelUtil.dip2px(context, 10.0F);
            replyItemView.setLayoutParams(params);
            layoutReply.addView(replyItemView, 0);
        }

    }

    /**
     * 添加子评论列表
     *
     * @param itemBeans
     * @param isRemove
     */
    private void buildReplyView(List<CommentItemBean> itemBeans, boolean isRemove) {
        if (layoutReply.getChildCount() > 0 && isRemove) {
            layoutReply.removeAllViews();
        }
        for (int i = 0; i < itemBeans.size(); i++) {
            CommentItemBean itemBean = itemBeans.get(i);
            CommentReplyItemView replyItemView = new CommentReplyItemView(context);
            replyItemView.setShowView(this);
            replyItemView.setPresenter(presenter);
            replyItemView.bindData(itemBean);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) DimensionPixelUtil.dip2px(context, 10.0F);
            replyItemView.setLayoutParams(params);
            layoutReply.addView(replyItemView);
        }
    }

    /**
     * 删除子评论
     *
     * @param commentID
     */
    private void deleteChildComment(String commentID) {
        int count = layoutReply.getChildCount();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View childAt = layoutReply.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            if (childAt instanceof CommentReplyItemView) {
                CommentReplyItemView itemView = (CommentReplyItemView) childAt;
                CommentItemBean itemBean = itemView.getItemBean();
                if (itemBean != null && itemBean.id.equals(commentID)) {
                    layoutReply.removeView(childAt);
                    break;
                }
            }
        }
        for (int i = 0; i < itemBeans.size(); i++) {
            CommentItemBean itemBean = itemBeans.get(i);
            if (itemBean == null) {
                continue;
            }
            if (itemBean.id.equals(commentID)) {
                itemBeans.remove(itemBean);
            }

        }
        if (layoutReply.getChildCount() <= 0) {
            currentPage = 1;
            requesChildtCommentListData(pid, 0, currentPage);
        }
    }

    /**
     * 赋值请求的子评论列表数据
     *
     * @param commentListBean
     */
    private void setChildCommentData(CommentListBean commentListBean) {
        // A response without a u_list block changes nothing, not even the footer.
        CommentBean commentBean = commentListBean.getU_list();
        if (commentBean == null) {
            return;
        }
        // Footer follows the page counts: current_page 1 of total_page 3 keeps "view more", while
        // 3 of 3 switches to "all loaded", which onClick treats as the end.
        if (commentBean.getCurrent_page() < commentBean.getTotal_page()) {
            textViewAll.setText(getResources().getString(R.string.str_comment_viewmore));
        } else {
            textViewAll.setText(getResources().getString(R.string.str_comment_allload));
        }
        List<CommentItemBean> itemBeans = commentBean.getList();
        // An empty page hides this whole view when no rows are shown. Non-empty pages are appended.
        if (itemBeans != null && itemBeans.size() > 0) {
            buildReplyView(itemBeans, false);
        } else if (layoutReply.getChildCount() <= 0) {
            setVisibility(GONE);
        }
    }

    /**
     * Fills the view from replies the caller already holds and resets paging. replyCount is the
     * parent's reply total: 5 gives "view more", 2 gives "all loaded". lastCtime comes from the
     * second reply and keeps its earlier value when fewer than two are given. replyedList must not
     * be null.
     */
    public void bindData(String pid, List<CommentItemBean> replyedList, int replyCount) {
        this.pid = pid;
        this.itemBeans = replyedList;
        if (replyCount > 2) {
            textViewAll.setText(getResources().getString(R.string.str_comment_viewmore));
        } else {
            textViewAll.setText(getResources().getString(R.string.str_comment_allload));
        }
        currentPage = 0;
        if (replyedList.size() > 1) {
            CommentItemBean itemBean = replyedList.get(1);
            lastCtime = itemBean.time;
        }
        buildReplyView(replyedList, true);
        viewLine.setVisibility(VISIBLE);
        textViewAll.setVisibility(VISIBLE);
    }

    /**
     * 删除评论
     *
     * @param deleteId
     */
    public void delete(String deleteId, int type) {
        CommentUI commentUI = presenter.getCommentUI();
        if (commentUI == null) {
            return;
        }
        Activity activity = commentUI.getActivity();
        if (activity == null) {
            return;
        }
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("id", deleteId);
        String jsonS = params.generateParamsJson();
        commentUI.showLoaddingDialog("");
        StoreApiLibUtils.getInstance().delete(jsonS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(commentUI.getLifecycleOwner())).subscribe(new BaseObserver<BaseResponse<Object>>() {
            @Override
            protected void onError(Throwable e, String code, String errorMsg) {
                commentUI.hideLoaddingDialog();
                commentUI.showToastMsg(activity.getString(R.string.str_delete_failed));
            }

            @Override
            protected void onSuccess(BaseResponse<Object> data) {
                commentUI.hideLoaddingDialog();
                if (data == null) {
                    commentUI.showToastMsg(activity.getString(R.string.str_delete_failed));
                    return;
                }
                // Success needs a non-null data payload; only then is the row removed locally.
                if (data.getData() != null) {
                    commentUI.showToastMsg(activity.getString(R.string.str_delete_success));
                    CommentReplyShowView.this.deleteChildComment(deleteId);
                } else {
                    commentUI.showToastMsg(activity.getString(R.string.str_delete_failed));
                }
            }
        });
    }

    /**
     * Runs on the main thread when delivered. Only the reply-added message with a non-null comment
     * adds a row; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(BookInfoMessage message) {
        if (message == null) {
            return;
        }
        if (message.message.equals("message_add_reply_comment")) {
            CommentItemBean itemBean = message.userComment;
            if (itemBean != null) {
                addFirstComment(itemBean);
            }
        }
    }

    /**
     * 请求子评论数据
     *
     * @param pid
     * @param ctime
     */
    public void requesChildtCommentListData(String pid, long ctime, int page) {
        CommentUI commentUI = presenter.getCommentUI();
        if (commentUI == null) {
            return;
        }
        Activity activity = commentUI.getActivity();
        if (activity == null) {
            return;
        }
        String bid = commentUI.getCurrentBookID();
        if (TextUtils.isEmpty(bid)) {
            return;
        }
        String chapterId = commentUI.getCurrentChapterID();
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("book_id", bid);
        if (!TextUtils.isEmpty(chapterId)) {
            params.putExtraParams("chapter_id", chapterId);
        }
        params.putExtraParams("pid", pid);
        params.putExtraParams("page_num", page + "");
        params.putExtraParams("page_size", "10");
        params.putExtraParams("ctime", ctime + "");
        //请求获取评论列表数据
        String jsonS = params.generateParamsJson();
        commentUI.showLoaddingDialog("");
        StoreApiLibUtils.getInstance().requestCommentListData(jsonS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(commentUI.getLifecycleOwner())).subscribe(new BaseObserver<BaseResponse<CommentListBean>>() {
            @Override
            protected void onError(Throwable e, String code, String errorMsg) {
                commentUI.hideLoaddingDialog();
                // Rolls back only if no later request has moved the counter. Example: a tap moves
                // 1 to 2, page 2 fails, and currentPage returns to 1, so the next tap asks for
                // page 2 again.
                if (currentPage == page) {
                    currentPage = page - 1;
                }
            }

            @Override
            protected void onSuccess(BaseResponse<CommentListBean> data) {
                commentUI.hideLoaddingDialog();
                // A null response or payload is dropped with no change to rows or footer.
                if (data != null) {
                    CommentListBean commentListBean = data.getData();
                    if (commentListBean != null) {
                        CommentReplyShowView.this.setChildCommentData(commentListBean);
                    }
                }
            }
        });
    }

    public void setPresenter(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 显示删出评论的弹窗
     *
     * @param commentID
     */
    public void showDeleteDialog(String commentID, int type) {
        deleteCommentID = commentID;
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_comment_reply;
    }

    @Override
    protected void initView(View v) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int paddingSize = (int) DimensionPixelUtil.dip2px(context, 8.0F);
        setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        layoutReply = (LinearLayout) v.findViewById(R.id.layout_reply);
        viewLine = v.findViewById(R.id.view_line);
        textViewAll = v.findViewById(R.id.textview_reply_all);


        // Theme 2 and unknown values get the dark background. Themes 0 and 1 get the light
        // background, and only they recolor the divider.
        if (appTheme == 2) { //夜间模式
            setBackgroundResource(R.drawable.bg_3c3c3c_8);
        } else if (appTheme == 1 || appTheme == 0) {
            setBackgroundResource(R.drawable.bg_f4f4f4_8);
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
        } else {
            setBackgroundResource(R.drawable.bg_3c3c3c_8);
        }
        // Confirm deletes the id last stored by showDeleteDialog; nothing happens if none was
        // stored.
        dialog = new BaseAlertDialog(context, 2, "Tips", "Are you sure to delete the comment?", new BaseAlertDialog.OnListener() {
            @Override
            public void onConfirm() {
                if (!TextUtils.isEmpty(deleteCommentID)) {
                    delete(deleteCommentID, 2);
                }

            }
        });


    }

    @Override
    protected void setListeners() {
        textViewAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (presenter == null || TextUtils.isEmpty(pid)) {
            return;
        }
        if (v.getId() == R.id.textview_reply_all) {
            // The footer text marks the end of the list: once it reads the all-loaded string, taps
            // send no request.
            if (TextUtils.equals(textViewAll.getText().toString().trim(), getResources().getString(R.string.str_comment_allload))) {
                return;
            }
            // The page counter advances before the request and is rolled back if the request
            // fails.
            currentPage += 1;
            requesChildtCommentListData(pid, lastCtime, currentPage);
        }
    }
}
