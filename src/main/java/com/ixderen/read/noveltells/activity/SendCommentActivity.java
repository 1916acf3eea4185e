/*
 * Collects a top-level comment or a reply typed by the user, posts it to the store API, and on
 * success posts a locally built comment item on the event bus so another screen can show it
 * without reloading. Intent extras supply the book, chapter and parent ids plus the nickname being
 * replied to; a missing or "0" pid means a top-level comment. The layout, send icon and cursor
 * follow the app theme code. Every exit goes through closedPage, which hides the soft keyboard
 * before finishing.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.eventbus.BookInfoMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.utils.QMUIStatusBarHelper;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.common.SoftHideKeyBoardUtil;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class SendCommentActivity extends BaseActivity {

    /**
     * imageView is the close button and imageViewSend submits the text; both are bound by id in
     * initView.
     */
    private ImageView imageView,imageViewSend;
    private EditText editText;
    private String bookID;
    private String chapterID;
    /**
     * Parent ids of the comment being replied to; they are sent unchanged and decide the top-level
     * or reply path.
     */
    private String pid, ppid;
    /**
     * Name of the reply target, used for the input hint and copied into reply_nickname of the
     * posted reply.
     */
    private String nickname;
    private int appTheme;
    /**
     * Defaults to true when the extra is absent; it decides both showing and hiding the loading
     * dialog, so the two stay paired.
     */
    private boolean isShowLoadding;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Any extra may be null: a null chapterID is left out of the request, and a null pid
            // gives a top-level comment.
            bookID = getIntent().getStringExtra("book_id");
            chapterID = getIntent().getStringExtra("chapter_id");
            pid = getIntent().getStringExtra("pid");
            ppid = getIntent().getStringExtra("ppid");
            nickname = intent.getStringExtra("nickname");
            isShowLoadding = intent.getBooleanExtra("show_loadding", true);
            // The hint is changed only for replies; top-level comments keep the layout's hint.
            if (isReplyComment()) {
                editText.setHint("Reply " + nickname);
            }
        } else {
            // Without an intent there is no book to comment on, so the screen closes at once.
            closedPage();
        }
    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        imageView = findViewById(R.id.image_closed);
        editText = findViewById(R.id.edittext_correct);
        imageViewSend=findViewById(R.id.imageview_send);
        // Disabling long click, together with the selection callback in initListener, keeps the
        // copy and paste menus from appearing in the input.
        editText.setLongClickable(false);
        editText.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the keyboard is already up; otherwise it is requested 400 ms later rather
        // than during the resume pass itself.
        if (!KeyboardUtils.isSoftInputVisible(this)) {
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput();
                }
            }, 400);
        }
    }

    @Override
    protected int getLayoutId(int theme) {
        appTheme = theme;
        QMUIStatusBarHelper.translucent(getActivity());
        // Themes 0 and 1 share a layout, 3 and 4 each have their own, and any other code, such as
        // 2, falls back to the default layout.
        if (appTheme == 0||appTheme == 1) {
            return R.layout.activity_send_comment_fornovel;
        }else if (appTheme==3){
            return R.layout.activity_send_comment_bounovel;
        }else if (appTheme==4){
            return R.layout.activity_send_comment_readfun;
        }
        return R.layout.activity_send_comment;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }


    @Override
    protected void initListener() {
        super.initListener();
        // A tap on layout_root closes the page; layout_click gets a listener but no branch in
        // onViewClick, so taps on it are consumed and do nothing.
        findViewById(R.id.layout_root).setOnClickListener(this);
        findViewById(R.id.layout_click).setOnClickListener(this);
        imageView.setOnClickListener(this);
        imageViewSend.setOnClickListener(this);
        // Disable the text selection action menu
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so no selection menu is ever shown.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

        });
    }

    @Override
    protected void applyTheme(int theme) {
        super.applyTheme(theme);
        // The theme is read from AppThemesUtils rather than from the parameter; only theme 0 sets
        // a cursor drawable, and only on API 29 and later, where setTextCursorDrawable exists,
        // while themes 1 and 2 keep the layout's send icon.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme==0){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                editText.setTextCursorDrawable(R.drawable.color_cursor_noveltells);
            }
            imageViewSend.setImageResource(R.mipmap.image_comment_send_noveltells);
        }else  if (appTheme==3){
            imageViewSend.setImageResource(R.mipmap.image_comment_send_bounovel);
        }else if (appTheme==4){
            imageViewSend.setImageResource(R.mipmap.image_comment_send_readfun);
        }

    }


    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_root || id == R.id.image_closed) {
            closedPage();
        } else if (id == R.id.imageview_send) {
            // Trimming means whitespace-only input counts as empty, shows the prompt toast and
            // leaves the page open.
            String comment = editText.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                showToastMsg(getString(R.string.str_comment_prompt));
            } else {
                sendCommentContent(comment);
            }
        }
    }

    private boolean isReplyComment() {
        // An empty pid and "0" are both treated as having no parent comment.
        if (TextUtils.isEmpty(pid) || TextUtils.equals("0", pid)) {
            return false;
        }
        return true;
    }

    private void sendCommentContent(String commentContent) {
        // The check runs before any parameters or dialog, so offline the page simply stays open
        // with the text kept.
        if (!NetworkUtils.isConnected()) {
            showToastMsg("No network available now. Please check your network.");
            return;
        }
        ReaderParams params = new ReaderParams(this);
        params.putExtraParams("book_id", bookID);
        if (!TextUtils.isEmpty(chapterID)) {
            params.putExtraParams("chapter_id", chapterID);
        }
        params.putExtraParams("content", commentContent);
        // pid and ppid are sent for top-level comments too, possibly as null or "0".
        params.putExtraParams("pid", pid);
        params.putExtraParams("ppid", ppid);
        String jsonString = params.generateParamsJson();
        if (isShowLoadding) {
            showLoaddingDialog("");
        }
        // The request runs on the io scheduler with callbacks on the main thread; RxLife binds the
        // subscription to this activity's lifecycle so callbacks are not delivered after it is
        // destroyed.
        StoreApiLibUtils.getInstance().sendCommentContent(jsonString).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<CommentItemBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<CommentItemBean> baseResponse) {
                        if (isShowLoadding) {
                            hideLoaddingDialog();
                        }
                        if (null != baseResponse) {
                            CommentItemBean commentBean = baseResponse.getData();
                            // A response whose data is null counts as a failure, just like a null
                            // response.
                            if (null != commentBean) {
                                showToastMsg(getString(R.string.str_correct_success));
                                if (!isReplyComment()) {
                                    // The item is built from local values, not from the returned
                                    // data; id "-10" marks it as locally made, and time is in
                                    // seconds, e.g. 1234567 ms becomes 1234.
                                    CommentItemBean repBean = new CommentItemBean();
                                    repBean.id = "-10";
                                    repBean.uid = Utils.getUID(getActivity());
                                    repBean.nickname = ReaderApplication.nikeName;
                                    repBean.avatar = ReaderApplication.avater;
                                    repBean.content = commentContent;
                                    repBean.time = System.currentTimeMillis() / 1000;
                                    repBean.isSendComment = true;
                                    EventBusUtils.getInstanse().postEvent(new BookInfoMessage("message_add_comment", repBean));
                                } else {
                                    // The reply variant also carries pid, ppid and reply_nickname
                                    // and is posted under a separate message key.
                                    CommentItemBean bean = new CommentItemBean();
                                    bean.id = "-10";
                                    bean.pid = pid;
                                    bean.ppid = ppid;
                                    bean.uid = Utils.getUID(getActivity());
                                    bean.nickname = ReaderApplication.nikeName;
                                    bean.avatar = ReaderApplication.avater;
                                    bean.content = commentContent;
                                    bean.time = System.currentTimeMillis() / 1000;
                                    bean.isSendComment = true;
                                    bean.reply_nickname = nickname;
                                    EventBusUtils.getInstanse().postEvent(new BookInfoMessage("message_add_reply_comment", bean));
                                }
                                // The page closes after success and after each failure branch, so
                                // the typed text is not kept for a retry.
                                closedPage();
                            } else {
                                showToastMsg(getString(R.string.str_correct_failed));
                                closedPage();
                            }
                        } else {
                            showToastMsg(getString(R.string.str_correct_failed));
                            closedPage();
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        if (isShowLoadding) {
                            hideLoaddingDialog();
                        }
                        showToastMsg(getString(R.string.str_correct_failed));
                        closedPage();
                    }
                });
    }

    private void closedPage() {
        // Hiding the keyboard first keeps it from staying open over the screen shown after finish.
        if (KeyboardUtils.isSoftInputVisible(getActivity())) {
            KeyboardUtils.hideSoftInput(getWindow());
        }
        finish();
    }


}
