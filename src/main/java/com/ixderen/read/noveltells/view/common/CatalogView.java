/*
 * Slide-in chapter catalog panel drawn over a dimmed backdrop; it is the CatalogUI that
 * CatalogPresenter drives. A host calls loadChapters, which passes the request to the presenter
 * created in initData. The presenter answers through setBookInfoData, setChapterInfoData, the
 * loading-dialog methods and showReaderPurchase; the last is forwarded to the host's
 * CatalogViewCallBack. setChapterInfoData installs a new CatalogAdapter and slides layoutRoot in
 * from the left. Tapping the backdrop slides the panel out and sets the whole view GONE, while
 * tapping the header asks the presenter for the book page. The theme saved by getLayoutId and
 * isShowBookInfo from XML decide how the panel is styled.
 */
package com.ixderen.read.noveltells.view.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.NotchUtils;
import com.ixderen.read.noveltells.adapter.CatalogAdapter;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.presenter.CatalogPresenter;
import com.ixderen.read.noveltells.presenter.ui.CatalogUI;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.view.LoaddingDialog;

public class CatalogView extends BaseViewGroup implements CatalogUI {
    private ConstraintLayout layoutRoot;
    private ConstraintLayout layoutHead;
    private ImageView imageView;
    private ImageView imageViewIcon;
    private TextView textViewName;
    private TextView textViewFree;
    private TextView textViewChapter;
    private View viewDis;
    private RecyclerView recyclerView;
    private LoaddingDialog loaddingDialog;
    private CatalogPresenter presenter;
    /**
     * Read from XML in initAttrs and defaulting to true. It controls whether the header is shown,
     * which styling path initData takes, and what the adapter receives.
     */
    private boolean isShowBookInfo;
    private CatalogViewCallBack callBack;
    private LinearLayout layoutAd;
    /**
     * The ad banner's original background from the layout, kept so that flag type 1 can restore it
     * after type 2 or 4 replaced it.
     */
    private Drawable layoutAdBackground;
    /**
     * Assigned only in getLayoutId. setAppTheme and setNightMode both branch on it.
     */
    private int appTheme;

    public CatalogView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Slides layoutRoot left by its own measured width over 200 ms, then hides the whole view,
     * backdrop included. The panel is left translated off-screen, which is the start position
     * showSelf expects.
     */
    private void hideSelf() {
        final int translationX = -layoutRoot.getMeasuredWidth();
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(layoutRoot, "translationX", 0, translationX);
        animatorA.setDuration(200);
        animatorA.setInterpolator(new LinearInterpolator());
        animatorA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only when the animation ends normally. A cancelled slide leaves the view
                // visible.
                if (getVisibility() != GONE) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorA.start();
    }

    /**
     * Despite the name, this sets the height of the viewDis spacer, which pushes the content below
     * a notch.
     */
    private void modifyTopMargin(int margin) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewDis.getLayoutParams();
        params.height = margin;
        viewDis.setLayoutParams(params);
    }

    /**
     * Used when the book header is hidden. Only themes 2, 3 and 4 get dark colours here; other
     * themes keep the layout's own colours.
     */
    private void setAppTheme() {
        if (appTheme == 2 || appTheme == 3) {
            layoutRoot.setBackgroundColor(getContext().getResources().getColor(R.color.color_21272e));
            viewDis.setBackgroundColor(getResources().getColor(R.color.color_2a2c33));
            layoutHead.setBackgroundResource(R.drawable.bg_2a2c33_40);
            textViewName.setTextColor(0xffffffff);
        } else if (appTheme == 4) {
            layoutRoot.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
            viewDis.setBackgroundColor(getResources().getColor(R.color.color_2a1543));
            layoutHead.setBackgroundResource(R.drawable.bg_2a1543_40);
            textViewName.setTextColor(0xffffffff);
        }
    }

    /**
     * The reverse of hideSelf: the view is made visible at animation start so the slide is seen,
     * and layoutRoot moves from minus its width to 0. If layoutRoot has never been measured, the
     * offset is 0 and the panel appears without sliding.
     */
    private void showSelf() {
        final int translationX = -layoutRoot.getMeasuredWidth();
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(layoutRoot, "translationX", translationX, 0);
        animatorA.setDuration(200);
        animatorA.setInterpolator(new LinearInterpolator());
        animatorA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (layoutRoot.getVisibility() != VISIBLE) {
                    layoutRoot.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorA.start();
    }

    @Override
    public void delayHideLoaddingDialog(final long delayTime) {
        // A delay of 0 is replaced by 300 ms. Observable.timer emits on RxJava's computation
        // scheduler by default, so hideLoaddingDialog is reached off the main thread and switches
        // back through runOnUiThread.
        Observable.timer(delayTime == 0 ? 300 : delayTime,
                TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        hideLoaddingDialog();
                    }
                });
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     * getFragmentActivity below likewise needs a FragmentActivity.
     */
    @Override
    public Activity getActivity() {
        return (Activity) context;
    }

    @Override
    public Context getActivityContext() {
        return context;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return (FragmentActivity) context;
    }

    /**
     * Hides at once without the slide. layoutRoot keeps its current translation.
     */
    @Override
    public void hideDriectSelf() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void hideLoaddingDialog() {
        // Dialog work must happen on the UI thread. Calls from other threads are posted there.
        // Both paths skip the work when the activity is finishing, and only hide a dialog that is
        // showing.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isMainThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) return;
                    if (loaddingDialog != null && loaddingDialog.isShowing()) {
                        loaddingDialog.hideDialog();
                    }
                }
            });
        } else {
            if (activity.isFinishing()) return;
            if (loaddingDialog != null && loaddingDialog.isShowing()) {
                loaddingDialog.hideDialog();
            }
        }
    }

    @Override
    public boolean isShowInfo() {
        return isShowBookInfo;
    }

    /**
     * presenter is created in initData, so this relies on initData having run.
     */
    public void loadChapters(BaseBook book, String nextChapterId, int groupId) {
        presenter.loadChapters(book, nextChapterId, groupId);
    }

    @Override
    public void setBookInfoData(BookChapterCatalog chapterCatalog) {
        // Empty fields are skipped, so values from an earlier call stay on screen. The chapter
        // line reads, for example, "3 Chapters" for a count of 3.
        if (!StringUtil.isEmpty(chapterCatalog.cover)) {
            GlideImageLoader.setRadiusCacheImageWithoutPlaceholder(context, 4, chapterCatalog.cover, imageView);
        }
        if (!StringUtil.isEmpty(chapterCatalog.name)) {
            textViewName.setText(chapterCatalog.name);
        }
        if (!StringUtil.isEmpty(Integer.valueOf(chapterCatalog.chapter_count))) {
            textViewChapter.setText(chapterCatalog.chapter_count + " Chapters");
        }
        // Flag type 1 keeps the layout's default banner background and icon. Types 2 and 4 swap
        // the background and hide the icon. Any other type hides the banner. Type 1 restores the
        // default background and icon after an earlier call with type 2 or 4.
        if (1 == chapterCatalog.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackground(layoutAdBackground);
            imageViewIcon.setVisibility(VISIBLE);
            textViewFree.setText(chapterCatalog.flag);
        } else if (2 == chapterCatalog.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewIcon.setVisibility(GONE);
            textViewFree.setText(chapterCatalog.flag);
        } else if (4 == chapterCatalog.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewIcon.setVisibility(GONE);
            textViewFree.setText(chapterCatalog.flag);
        } else {
            layoutAd.setVisibility(GONE);
        }
    }

    public void setCallBack(CatalogViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setChapterInfoData(List<ChapterItem> data, String chapterID, int pos) {
        // Works on a copy so that dropping the first item never changes the caller's list.
        List<ChapterItem> items = new ArrayList<>();
        items.addAll(data);
        if (items.size() > 0) {
            ChapterItem item = items.get(0);
            // A leading item whose id is "<book_id>-5" is not a real chapter and is removed.
            // Example: for book 42 a first id of "42-5" is dropped, so 10 items become 9. pos is
            // then applied to the shortened list without adjustment.
            if (item.getChapter_id().equals((item.getBook_id() + "-5")))
                items.remove(0);
        }
        if (!items.isEmpty()) {
            // A null or "0" chapter id means no current chapter, so the first remaining chapter
            // becomes current and the list starts at the top.
            if (chapterID == null || chapterID.equals("0")) {
                chapterID = items.get(0).getChapter_id();
                pos = 0;
            }
            CatalogAdapter adapter = new CatalogAdapter(isShowBookInfo, items, chapterID, presenter);
            recyclerView.setAdapter(adapter);
            // An out-of-range pos is ignored, and the list stays at its default scroll position.
            if (pos < items.size()) recyclerView.scrollToPosition(pos);
            // The panel slides in only when at least one chapter remains. An empty result leaves
            // the view as it was.
            showSelf();
        }
    }

    public void setNightMode(boolean nightMode) {
        // Themes 2 and 3 switch between dark and light colours with night mode. Theme 4 is light
        // only in day mode with the book header shown, and dark in every other case. Only the
        // remaining themes also recolour the chapter-count text.
        if (appTheme == 2 || appTheme == 3) {
            if (nightMode) {
                layoutRoot.setBackgroundColor(getContext().getResources().getColor(R.color.color_21272e));
                viewDis.setBackgroundColor(getResources().getColor(R.color.color_2a2c33));
                layoutHead.setBackgroundResource(R.drawable.bg_2a2c33_40);
                textViewName.setTextColor(0xffffffff);
            } else {
                layoutRoot.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
                viewDis.setBackgroundColor(getResources().getColor(R.color.color_f1f2f3));
                layoutHead.setBackgroundResource(R.drawable.bg_f1f2f3_40);
                textViewName.setTextColor(0xff000000);
            }
        } else if (appTheme == 4) {
            if (!nightMode && isShowBookInfo) {
                layoutRoot.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
                viewDis.setBackgroundColor(getResources().getColor(R.color.color_f1f2f3));
                layoutHead.setBackgroundResource(R.drawable.bg_f1f2f3_40);
                textViewName.setTextColor(0xff000000);
            } else {
                layoutRoot.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                viewDis.setBackgroundColor(getResources().getColor(R.color.color_2a1543));
                layoutHead.setBackgroundResource(R.drawable.bg_2a1543_40);
                textViewName.setTextColor(0xffffffff);
            }
        } else {
            if (nightMode) {
                layoutRoot.setBackgroundColor(getContext().getResources().getColor(R.color.color_1C1C1E));
                int color = getContext().getResources().getColor(R.color.color_1A1A1A);
                layoutHead.setBackgroundColor(color);
                viewDis.setBackgroundColor(color);
                textViewName.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                textViewChapter.setTextColor(getContext().getResources().getColor(R.color.color_6F7070));
            } else {
                layoutRoot.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
                int color = getContext().getResources().getColor(R.color.color_fbfbfb);
                layoutHead.setBackgroundColor(color);
                viewDis.setBackgroundColor(color);
                textViewName.setTextColor(getContext().getResources().getColor(R.color.color_1E1E1E));
                textViewChapter.setTextColor(getContext().getResources().getColor(R.color.color_666666));
            }
        }
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // The theme is stored here as a side effect, because later styling depends on it. Themes 2
        // to 4 share one layout and all others use the default.
        this.appTheme = appTheme;
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            return R.layout.view_catalog_heynovel;
        }
        return R.layout.view_catalog;
    }

    @Override
    protected void initView(View rootView) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This background fills the whole view behind the sliding panel and acts as the backdrop
        // whose taps close it.
        setBackgroundColor(getResources().getColor(R.color.color_68_313131));
        layoutRoot = rootView.findViewById(R.id.layout_root);
        layoutHead = rootView.findViewById(R.id.layout_head);
        layoutAd = rootView.findViewById(R.id.layout_ad);
        // Captured before setBookInfoData can replace it, so that it still holds the layout's
        // default background.
        layoutAdBackground = layoutAd.getBackground();
        viewDis = rootView.findViewById(R.id.view_dis);
        imageView = rootView.findViewById(R.id.book_im);
        imageViewIcon = rootView.findViewById(R.id.ad_icon);
        textViewFree = rootView.findViewById(R.id.ad_text);
        textViewChapter = rootView.findViewById(R.id.book_zhang);
        textViewName = rootView.findViewById(R.id.book_na);
        loaddingDialog = new LoaddingDialog(context);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Deferred with post so that the notch query runs later on the UI thread instead of during
        // inflation. The spacer only grows on notched screens.
        post(new Runnable() {
            @Override
            public void run() {
                boolean isNotchScreen = NotchUtils.hasNotchScreen(getActivity());
                int margin = NotchUtils.getNotchHeight(getActivity());
                if (isNotchScreen) {
                    modifyTopMargin(margin);
                }
            }
        });
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CatalogView);
        // Index 0 of the CatalogView styleable. Without the attribute the book header is shown.
        isShowBookInfo = array.getBoolean(0, true);
        array.recycle();
    }

    @Override
    protected void onViewClick(View view) {
        // A tap on the header opens the book page. Any other click delivered here comes from the
        // backdrop and closes the panel with the slide.
        if (view.getId() == R.id.layout_head) {
            presenter.skipToBookInfoPage();
        } else {
            hideSelf();
        }
    }

    @Override
    protected void initData() {
        // With the header shown, colours follow the reader's current night mode. Without it, only
        // the theme-based dark colours from setAppTheme apply.
        if (isShowBookInfo) {
            layoutHead.setVisibility(View.VISIBLE);
            viewDis.setVisibility(View.VISIBLE);
            setNightMode(ReadSettingManager.getInstance().isNightMode());
        } else {
            layoutHead.setVisibility(View.GONE);
            viewDis.setVisibility(View.GONE);
            setAppTheme();
        }
        // The presenter is created last, after the views are styled, and every presenter-facing
        // method depends on it.
        presenter = new CatalogPresenter(this);
    }

    protected boolean isMainThread() {
        // True only on the main looper's thread, which is how the dialog methods decide whether to
        // post to the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    protected void initListener() {
        // The backdrop and the header are the only views registered here, and both are handled in
        // onViewClick.
        setOnClickListener(this);
        layoutHead.setOnClickListener(this);
    }

    public CatalogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void showLoaddingDialog(final String msg) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Same thread and finishing checks as hideLoaddingDialog. A dialog is shown only if none
        // is already showing, so repeated calls do not stack dialogs.
        if (!isMainThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) return;
                    if (loaddingDialog != null && !loaddingDialog.isShowing()) {
                        loaddingDialog.showDialog();
                    }
                }
            });
        } else {
            if (activity.isFinishing()) return;
            if (loaddingDialog != null && !loaddingDialog.isShowing()) {
                loaddingDialog.showDialog();
            }
        }
    }

    @Override
    public void showReaderPurchase() {
        // The request is dropped when no host callback has been set.
        if (callBack != null) callBack.onReaderPurchase();
    }

    @Override
    public void showToastMsg(String toastMsg) {
        ToastUtils.showShort(toastMsg);
    }

    @Override
    public void showToastMsg(int strId) {
        ToastUtils.showShort(strId);
    }

    public CatalogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets the host react when the presenter asks for the purchase flow through
     * showReaderPurchase.
     */
    public interface CatalogViewCallBack {
        void onReaderPurchase();
    }
}
