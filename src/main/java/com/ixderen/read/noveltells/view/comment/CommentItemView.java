/*
 * Shows one comment card for two kinds of list, with the card's size, spacing, background and
 * layout file chosen by viewMode (1 for the comment list, 2 for the reply list) and by the theme
 * number passed to getLayoutId. bindData fills the avatar, name, content, time and like count from
 * a CommentItemBean, then picks which of the like, reply and delete buttons to show. Clicks are
 * passed to the CommentPresenter as reply, like or delete requests; the like count is updated on
 * screen right away. In reply mode the nested CommentReplyShowView also gets the presenter and the
 * bean's child replies.
 */
package com.ixderen.read.noveltells.view.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.TimeUtils;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class CommentItemView extends BaseViewGroup {
    private TextView textViewName, textViewContent, textViewTime, textViewZan;
    private ImageView imageView, imageViewZan;
    /**
     * The bean shown now; the click handlers and the delete dialog read it when they run, so they
     * always act on the last bound item.
     */
    private CommentItemBean bean;
    private ConstraintLayout layoutReply, layoutThums, layoutDelete;
    //当前viewGroup显示类型 1：评论列表，2：回复列表
    private int viewMode = 1;
    /**
     * Stays null until setPresenter runs; every click is ignored until then.
     */
    private CommentPresenter presenter;
    private CommentReplyShowView replyShowView;
    /**
     * Created once in initView; it is shown only when it is not already on screen, so repeated
     * taps never stack dialogs.
     */
    private BaseAlertDialog dialog;
    /**
     * Set in getLayoutId; 2 is the dark theme and 0 or 1 the light one, and 3 and 4 only change
     * the like icon.
     */
    private int appTheme;
    /**
     * A local copy of the like count that goes up or down by one on each tap, without asking the
     * server again.
     */
    private int likeNum;

    /**
     * Chains to the base constructor first, so that getLayoutId and initView have set appTheme and
     * the child views before modifyViewLayoutParams reads them.
     */
    public CommentItemView(@NonNull Context context, int viewMode) {
        this(context, null);
        this.viewMode = viewMode;
        modifyViewLayoutParams();
    }

    //根据转过来的viewType 来重新设置View大小
    private void modifyViewLayoutParams() {
        // List mode gives a fixed 280dp card with a 10dp left margin, content cut to two lines
        // with an ellipsis, and no nested reply view.
        if (viewMode == 1) {
            int width = (int) DimensionPixelUtil.dip2px(context, 280);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) DimensionPixelUtil.dip2px(context, 10);
            setLayoutParams(params);
            //内容最多显示两行
            textViewContent.setLines(2);
            textViewContent.setEllipsize(TextUtils.TruncateAt.END);
            replyShowView.setVisibility(GONE);
            //背景
            setBackgroundResource(R.drawable.bg_3c3c3c_8);
            //修改内容约束
            ConstraintLayout.LayoutParams paramsContent = (ConstraintLayout.LayoutParams) textViewContent.getLayoutParams();
            // Lines the content and time up with the avatar's left edge instead of their default
            // anchor in the layout.
            paramsContent.leftToLeft = R.id.imageview_photo;
            textViewContent.setLayoutParams(paramsContent);
            //时间
            ConstraintLayout.LayoutParams paramsTime = (ConstraintLayout.LayoutParams) textViewTime.getLayoutParams();
            paramsTime.leftToLeft = R.id.imageview_photo;
            textViewTime.setLayoutParams(paramsTime);
            int paddding = (int) DimensionPixelUtil.dip2px(context, 10);
            setPadding(paddding, paddding, paddding, paddding);
        } else if (viewMode == 2) {
            // Reply mode fills the parent's width; the theme decides the margins and background.
            ViewGroup.MarginLayoutParams fullParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            int value16 = (int) DimensionPixelUtil.dip2px(context, 16);
            int value10 = (int) DimensionPixelUtil.dip2px(context, 10);
            // Theme 2 uses a rounded dark background with 16dp side margins and 10dp top margin;
            // themes 0 and 1 use plain white with an 8dp gap below; any other theme keeps the
            // layout's background and gets no margins.
            if (appTheme == 2) {
                setBackgroundResource(R.drawable.bg_2a2c33_10);
                fullParams.leftMargin = value16;
                fullParams.rightMargin = value16;
                fullParams.topMargin = value10;
            } else if (appTheme == 1 || appTheme == 0) {
                //fornovel
                setBackgroundColor(Color.WHITE);
                fullParams.bottomMargin = (int) DimensionPixelUtil.dip2px(context, 8);
            }
            setLayoutParams(fullParams);
            //至少两行
            textViewContent.setMinLines(2);
            //内容区间大一点
            int paddding = (int) DimensionPixelUtil.dip2px(context, 10);
            // The right padding is 16dp against 10dp on the other sides.
            setPadding(paddding, paddding, (int) DimensionPixelUtil.dip2px(context, 16), paddding);
        }
    }

    /**
     * Themes 3 and 4 swap in their own selector for the like icon; the selected state set
     * elsewhere then chooses the lit or unlit picture.
     */
    private void setAppTheme() {
        if (appTheme == 3) {
            //bou novel
            imageViewZan.setImageResource(R.drawable.selector_comment_thumbs_bounovel);
        } else if (appTheme == 4) {
            imageViewZan.setImageResource(R.drawable.selector_comment_thumbs_readfun);
        }

    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Stores the theme so the other setup methods can branch on it; themes 0 and 1 get the
        // fornovel layout, and every other value gets view_comment_item.
        this.appTheme = appTheme;
        if (appTheme == 2) {
            return R.layout.view_comment_item;
        } else if (appTheme == 1 || appTheme == 0) {
            return R.layout.view_comment_item_fornovel;
        }
        return R.layout.view_comment_item;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View parentView) {
        imageView = parentView.findViewById(R.id.imageview_photo);
        textViewName = parentView.findViewById(R.id.textview_name);
        textViewContent = parentView.findViewById(R.id.textview_content);
        textViewTime = parentView.findViewById(R.id.textview_time);
        layoutReply = parentView.findViewById(R.id.layout_reply);
        layoutThums = parentView.findViewById(R.id.layout_zan);
        layoutDelete = parentView.findViewById(R.id.layout_delete);
        imageViewZan = parentView.findViewById(R.id.imageview_zan);
        textViewZan = parentView.findViewById(R.id.textview_zan);
        replyShowView = parentView.findViewById(R.id.reply_view);
        //对话框
        dialog = new BaseAlertDialog(context, 2, "Tips", "Are you sure to delete the comment?", new BaseAlertDialog.OnListener() {
            @Override
            public void onConfirm() {
                // The delete type sent to the server is 1 for a card in the reply list and 0 for
                // one in the comment list.
                int type = viewMode == 2 ? 1 : 0;
                presenter.delete(bean.id, type);
            }
        });
        setAppTheme();
    }

    @Override
    protected void setListeners() {
        layoutReply.setOnClickListener(this);
        layoutThums.setOnClickListener(this);
        layoutDelete.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Taps that come before both setPresenter and bindData are dropped.
        if (presenter == null || bean == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.layout_reply) {
            //回复某人，区分是回复的主评论还是回复的某个回复
            presenter.sendComment(bean.id, bean.id, bean.nickname);
        } else if (id == R.id.layout_zan) {
            //赞
            bean.changeLikeStatus();
            // The status is flipped on the bean first, so like() is sent the new state, 1 meaning
            // liked.
            presenter.like(bean.id, bean.getLike_status());
            //更新赞的显示隐藏
            updateLikeStatus();
        } else if (id == R.id.layout_delete) {
            //删除
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 更新赞的状态
     */
    private void updateLikeStatus() {
        // With a count of 5 and no like yet, a tap makes like_status 1 and shows 6; a second tap
        // sets it back and shows 5. The bean's own like_num is not changed, so the next bindData
        // shows the stored count again.
        if (bean.like_status == 1) {
            //点亮
            likeNum++;
            textViewZan.setText("" + likeNum);
            imageViewZan.setSelected(true);
        } else {
            //熄灭
            likeNum--;
            textViewZan.setText("" + likeNum);
            imageViewZan.setSelected(false);
        }
    }

    /**
     * setPresenter must run before this in reply mode, or the nested reply view is given a null
     * presenter.
     */
    public void bindData(CommentItemBean bean) {
        this.bean = bean;
        //头像 昵称 内容 时间
        if (StringUtil.isNotEmpty(bean.getAvatar())) {
            GlideImageLoader.setHeadImage(context, bean.getAvatar(), imageView);
        } else {
            // The default avatar follows the global theme setting, not the appTheme field: theme 1
            // gets the fornovel icon, themes 2 to 4 the heynovel icon, and anything else the plain
            // icon.
            int appTheme = AppThemesUtils.getInstance().getAppTheme();
            if (appTheme == 1) {
                imageView.setImageResource(R.mipmap.icon_def_head_fornovel);
            } else if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
                imageView.setImageResource(R.mipmap.icon_def_head_heynovel);
            } else {
                imageView.setImageResource(R.mipmap.icon_def_head);
            }

        }
        textViewName.setText(bean.getNickname());

        //内容
        String content = bean.getContent();
        textViewContent.setText(content);
        //时间
        String time = TimeUtils.millis2String(bean.getTime() * 1000L, "yyyy-MM-dd HH:mm");
        // getTime() is in seconds, so it is multiplied by 1000L to get milliseconds, and the L
        // suffix keeps the multiplication in long arithmetic.
        textViewTime.setText(time);
        //状态
        if (bean.like_status == 1) {
            imageViewZan.setSelected(true);
        } else {
            imageViewZan.setSelected(false);
        }
        //赞
        likeNum = bean.like_num;
        // This local name hides the field; the field was just set from like_num as the starting
        // point for taps, while the text shown comes from getLikeNum().
        String likeNum = bean.getLikeNum();
        textViewZan.setText(likeNum);
        // A comment that is still being sent shows no action buttons, so it cannot be liked,
        // replied to or deleted before it exists on the server.
        if (bean.isSendComment) {
            //提交过程中不显示操作按钮
            layoutDelete.setVisibility(GONE);
            layoutThums.setVisibility(GONE);
            layoutReply.setVisibility(GONE);
        } else {
            String uid = Utils.getUID(context);
            // Delete is shown only when the comment's uid matches the current user's uid.
            if (viewMode == 1) {
                //评论列表显示赞 不显示回复 自己的评论显示删除
                layoutThums.setVisibility(VISIBLE);
                layoutReply.setVisibility(GONE);
                //删除
                if (uid.equals(bean.getUid())) {
                    layoutDelete.setVisibility(VISIBLE);
                } else {
                    layoutDelete.setVisibility(GONE);
                }
            } else {
                //回复列表 是热门评论 不显示回复 自己的评论显示删除
                if (bean.isPopular()) {
                    // A popular comment in the reply list behaves like a list-mode card: like, no
                    // reply, delete if it is the user's own.
                    layoutThums.setVisibility(VISIBLE);
                    layoutReply.setVisibility(GONE);
                    //回复自己显示删除
                    if (uid.equals(bean.getUid())) {
                        layoutDelete.setVisibility(VISIBLE);
                    } else {
                        layoutDelete.setVisibility(GONE);
                    }
                } else {
                    // Any other reply always shows like, plus either delete for the user's own
                    // comment or reply for someone else's, never both.
                    layoutThums.setVisibility(VISIBLE);
                    //回复自己显示删除，他人显示回复
                    if (uid.equals(bean.getUid())) {
                        //自己
                        layoutReply.setVisibility(GONE);
                        layoutDelete.setVisibility(VISIBLE);
                    } else {
                        layoutDelete.setVisibility(GONE);
                        layoutReply.setVisibility(VISIBLE);
                    }

                }
                // Runs only after the reply or delete visibility has been set, because it reads
                // that visibility.
                setLayoutThumsParams();
            }
        }
        //如果是回复列表，控制replyshowview是否展示
        if (viewMode == 2) {
            // The nested reply view is handed the comment id, its child replies and the total
            // reply count, and is hidden when there are no replies.
            if (bean.isContailReply()) {
                replyShowView.setPresenter(presenter);
                replyShowView.bindData(bean.id, bean.getChild(), bean.getCount_reply());
                replyShowView.setVisibility(VISIBLE);
            } else {
                replyShowView.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置赞的约束
     */
    private void setLayoutThumsParams() {
        // goneRightMargin is the margin ConstraintLayout applies when the view that layoutThums's
        // right edge is tied to is GONE; it is 14dp when reply or delete is showing and 0 when
        // both are hidden.
        boolean data = layoutReply.getVisibility() == VISIBLE ||
                layoutDelete.getVisibility() == VISIBLE;
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) layoutThums.getLayoutParams();
        if (data) {
            param.goneRightMargin = (int) DimensionPixelUtil.dip2px(context, 14);
        } else {
            param.goneRightMargin = 0;
        }
        layoutThums.setLayoutParams(param);
    }

    public CommentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this before bindData so the nested reply view can get the presenter.
     */
    public void setPresenter(CommentPresenter presenter) {
        this.presenter = presenter;
    }
}
