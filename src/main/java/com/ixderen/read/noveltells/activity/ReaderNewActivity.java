/*
 * Runs the book reader screen. It takes the current book from ChapterManager, builds a PageLoader
 * through the PageView, and hands one ReaderPresenter to the title, bottom, setting-menu and
 * extend views; the presenter calls back through the ReaderUI methods here. Taps on the page
 * center open the menus, and taps elsewhere close them. Animation listeners switch view visibility
 * and reapply system-bar styling through operStatus. While the screen is resumed, a Handler
 * reports reading time every minute and a broadcast receiver feeds battery level and clock ticks
 * into the page loader; both stop in onPause, which also saves the reading record. Leaving goes
 * through finshSelf, which may show a task tip or a recommendation dialog before finishing, and a
 * banner ad loads only when stored preference rules allow it.
 */
package com.ixderen.read.noveltells.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.dialog.DayCheckInDialog;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;
import com.ixderen.read.noveltells.newreader.bean.YySelection;
import com.ixderen.read.noveltells.newreader.dialog.RechargeDialog;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.PurchaseDialogManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.newreader.page.PageView;
import com.ixderen.read.noveltells.presenter.ReaderPresenter;
import com.ixderen.read.noveltells.presenter.ui.ReaderUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.common.CatalogView;
import com.ixderen.read.noveltells.view.reader.BatchPurchaseDialog;
import com.ixderen.read.noveltells.view.reader.ReaderBottomHeyNovelView;
import com.ixderen.read.noveltells.view.reader.ReaderBottomView;
import com.ixderen.read.noveltells.view.reader.ReaderClosedRecommendBookDialog;
import com.ixderen.read.noveltells.view.reader.ReaderExtendView;
import com.ixderen.read.noveltells.view.reader.ReaderSetMenuHeyNovelView;
import com.ixderen.read.noveltells.view.reader.ReaderSetMenuView;
import com.ixderen.read.noveltells.view.reader.ReaderShareView;
import com.ixderen.read.noveltells.view.reader.ReaderTitleView;
import com.ixderen.read.noveltells.view.reader.TaskSkipDialog;
import com.smartnovel.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.DimensionPixelUtil;
import ixderen.read.lib_common.view.LoaddingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：阅读器
 */
public class ReaderNewActivity extends BaseActivity implements ReaderUI {
    /**
     * Preference key for the first-read prompt overlay. showReaderPrompt sets it to true before
     * building the overlay, so the overlay appears at most once while that stored flag stays true.
     */
    private static final String KEY_SHOW_READER_PROMPT = "key_show_reader_prompt";
    /**
     * Obtained from the PageView in initData and shared with both setting-menu views. It stays
     * null when no book is available and is set back to null on destroy or on the finish event, so
     * most users of it check for null first.
     */
    private PageLoader pageLoader;
    private ConstraintLayout layoutRoot;
    private PageView pageView;
    private BaseBook baseBook;
    private ReaderBottomView bottomView;
    private ReaderBottomHeyNovelView bottomHeyNovelView;
    private ReaderSetMenuView menuView;
    private ReaderSetMenuHeyNovelView menuHeyNovelView;
    private ReaderTitleView titleView;
    private ReaderExtendView extendView;
    private CatalogView catalogView;
    private TaskSkipDialog taskSkipDialog;
    private BatchPurchaseDialog batchPurchaseDialog;
    private LoaddingDialog loaddingDialog;
    private Animation topAnimShow;
    private Animation topAnimHide;
    private Animation menuAnimShow;
    private Animation extendViewShow;
    private Animation extendViewHide;
    private Animation menuAnimHide;
    private Animation bottomAnimShow;
    private Animation bottomAnimHide;

    /**
     * ReadSettingManager singleton that supplies night mode, page mode and page style. operStatus
     * reads it without a null check, so it must be assigned before operStatus first runs; initData
     * does this in that order.
     */
    private ReadSettingManager config;
    /**
     * Chapter whose purchase dialog was last opened from the page. After a balance-refresh event
     * it is handed back to the presenter so that purchase can be retried. It is only overwritten
     * when the chapter lookup succeeds, so a failed lookup keeps the previous value.
     */
    private ChapterItem waitPurchaseChapterItem;
    private ImmersionBar immersionBar;
    private ReaderPresenter presenter;
    /**
     * What value of the reading-time message; ReaderHandler uses it both to recognise the message
     * and to reschedule it.
     */
    private static final int HANDLER_MESSAGE_READER_TIME = 0x01;
    /**
     * Interval between reading-time reports: 60 * 1000 = 60000 ms, one minute.
     */
    private static final int READER_TIME_DELAYED = 60 * 1000;
    private ReaderHandler readerHandler;
    private BatteryReceiver receiver;
    private ReaderClosedRecommendBookDialog recommendBookDialog;
    /**
     * Set by checkBannerAdShow. It gates loading the banner ad and also destroying the ad view in
     * onDestroy.
     */
    private boolean isLoadAd;
    private RelativeLayout layoutAd;
    private MaxAdView maxAdView;
    private ReaderShareView shareView;
    /**
     * Theme value passed to getLayoutResId. The values 0, 2, 3 and 4 select specific layouts,
     * prompt styling, bar colors and feature switches; any other value uses the default layout and
     * the fallback branches.
     */
    private int appTheme;
    private LinearLayout layoutShow;
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return ReaderNewActivity.this;
    }

    @Override
    public PageLoader getPageLoader() {
        return pageLoader;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected boolean isImmersiveBarEnabled() {
        return false;
    }

    /**
     * Stores the theme so later code can branch on it, then maps it to a layout. For example, 2
     * gives activity_reader_new_heynovel, 4 gives activity_reader_new_readfun, and 1 or 5 fall
     * through to activity_reader_new.
     */
    @Override
    protected int getLayoutResId(int appTheme) {
        this.appTheme = appTheme;
        if(appTheme == 2){
            return R.layout.activity_reader_new_heynovel;
        }else if(appTheme == 0){
            return R.layout.activity_reader_new_noveltells;
        }else if(appTheme == 3){
            return R.layout.activity_reader_new_bounovel;
        }else if(appTheme == 4){
            return R.layout.activity_reader_new_readfun;
        }
        return R.layout.activity_reader_new;
    }

    @Override
    protected void initView() {
        // Views are looked up by id in the chosen layout. Later code null-checks bottomView,
        // bottomHeyNovelView, menuView, menuHeyNovelView and shareView, so a layout may omit them.
        // titleView, extendView, catalogView, layoutShow and pageView are used without checks and
        // must exist.
        layoutRoot = findViewById(R.id.layout_root_reader);
        layoutAd = findViewById(R.id.layout_adview);
        maxAdView = findViewById(R.id.adview_max);
        pageView = findViewById(R.id.read_PageView);
        titleView = findViewById(R.id.titleview);
        // checkMode is inherited. When it is true, the menu show and hide paths animate only the
        // title view and stop there.
        if(checkMode){
            titleView.setCheckMode(checkMode);
        }
        bottomView = findViewById(R.id.bottomview);
        bottomHeyNovelView = findViewById(R.id.bottomview_heynovel);
        extendView = findViewById(R.id.extendview);
        menuView = findViewById(R.id.set_menu_view);
        menuHeyNovelView = findViewById(R.id.set_menu_view_heynovel);
        catalogView = findViewById(R.id.catalogview_reader);
        // The bars are drawn full screen, so the title view gets a top margin equal to the
        // status-bar height to keep it below the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(titleView);
        // The three dialogs are created once here and reused for the life of the screen.
        taskSkipDialog = new TaskSkipDialog(this);
        batchPurchaseDialog = new BatchPurchaseDialog(this);
        loaddingDialog = new LoaddingDialog(this);
        shareView = findViewById(R.id.reader_share_view);
        layoutShow = findViewById(R.id.layout_show);

    }

    @Override
    protected void initData() {
        // The ImmersionBar instance is created first because operStatus returns early while it is
        // null.
        immersionBar = ImmersionBar.with(this);
        AppPrefs.putSharedInt(this, ReaderConfig.intoActivity,1);
        // Keeps the display on while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The presenter is built and passed to the views before the book check, so those views
        // have a presenter even when initData returns early.
        presenter = new ReaderPresenter(this);
        setPresenter();
        readerHandler = new ReaderHandler();
        // The book comes from the ChapterManager singleton. If it is null, setup stops here,
        // leaving pageLoader and config null.
        baseBook = ChapterManager.getInstance().mBaseBook;
        if (baseBook == null) {
            return;
        }
        // An empty recommendation string means users whose ad level is neither "free" nor
        // "high_arppu" fall through to the chapter-based check in checkOtherUserBannerad.
        checkBannerAdShow("");
        String favChapterId = baseBook.current_chapter_id;
        // The first-read prompt is considered only when the saved chapter id is non-empty and does
        // not contain "-5".
        if(!TextUtils.isEmpty(favChapterId)){
            if(!favChapterId.contains("-5")){
                showReaderPrompt();
            }
        }
        if (shareView != null) {
            // post defers setBookData to a later pass of the main looper, after the current setup
            // work has run.
            shareView.post(new Runnable() {
                @Override
                public void run() {
                    shareView.setBookData(baseBook);
                }
            });
        }
        // The loader is built from the PageView for this book and then shared with whichever
        // setting menus the layout provides.
        pageLoader = pageView.getPageLoader(this, baseBook);
        if (menuView != null) {
            menuView.setPageLoader(pageLoader);
        }
        if (menuHeyNovelView != null) {
            menuHeyNovelView.setPageLoader(pageLoader);
        }
        config = ReadSettingManager.getInstance();
        // The root background is painted for the current page style and night mode before the bars
        // are styled.
        modifyAdBackColor(config.getPageStyle(),config.isNightMode());
        // Type 0 is the plain reading state, with both system bars hidden and full-screen drawing.
        operStatus(0);
        initMenuAnim();
        titleView.setTitle(baseBook.getName());
        if (pageLoader != null) {
            pageLoader.refreshChapterList();
        }
        // Asks for the data behind the leave-time recommendation dialog; the presenter later
        // builds that dialog through setRecommendBookDialog.
        presenter.requestPageClosedData(baseBook.getBook_id());
    }

    /**
     * 说明：阅读器提示
     */
    private void showReaderPrompt(){
        // Theme 4 never shows the prompt. For other themes, the stored flag is set to true before
        // any view is built, so even an interrupted display is not repeated.
        if(appTheme == 4){
            return;
        }
        boolean isShowReaderPrompt = AppPrefs.getSharedBoolean(this,KEY_SHOW_READER_PROMPT);
        if(!isShowReaderPrompt){
            AppPrefs.putSharedBoolean(this,KEY_SHOW_READER_PROMPT,true);
            ImageView imageView = new ImageView(this);
            // Sizes are given in dp and converted to pixels: a 250 x 300 dp image placed 100 dp
            // below the top.
            int width = (int) DimensionPixelUtil.dip2px(this, 250);
            int height = (int) DimensionPixelUtil.dip2px(this, 300);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
            layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(this, 100);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setLayoutParams(layoutParams);
            // Glide loads the animated prompt drawable at high priority, fits it to the view, and
            // shows the platform error icon if loading fails.
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .error(android.R.drawable.stat_notify_error)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(this).load(R.drawable.gif_reader_prompt).apply(options).into(imageView);
            layoutShow.addView(imageView);

            // A 45 dp horizontal margin shared by the prompt text and the button below it.
            int margey = (int) DimensionPixelUtil.dip2px(this, 45);

            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParamsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsT.topMargin = (int) DimensionPixelUtil.dip2px(this, 48);
            layoutParamsT.leftMargin = margey;
            layoutParamsT.rightMargin = margey;
            textView.setLayoutParams(layoutParamsT);
            textView.setGravity(Gravity.CENTER);
            textView.setLineSpacing(textView.getLineSpacingExtra(),1.2f);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView.setText(getString(R.string.str_reader_prompt));
            layoutShow.addView(textView);

            TextView textViewB = new TextView(this);
            int btheigth = (int) DimensionPixelUtil.dip2px(this, 48);
            LinearLayout.LayoutParams layoutParamsB = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,btheigth);
            layoutParamsB.topMargin = (int) DimensionPixelUtil.dip2px(this, 30);
            layoutParamsB.leftMargin = margey;
            layoutParamsB.rightMargin = margey;
            textViewB.setLayoutParams(layoutParamsB);
            textViewB.setGravity(Gravity.CENTER);
            textViewB.setLineSpacing(textView.getLineSpacingExtra(),1.2f);
            textViewB.setTextColor(Color.WHITE);
            textViewB.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            textViewB.setText(getString(R.string.str_reader_promptbtn));
            // Button background by theme: 3, 4 and 0 each have their own drawable, and 2 or any
            // other value uses the default.
            if(appTheme == 3){
                textViewB.setBackgroundResource(R.drawable.bg_b348fe_4);
            } else if(appTheme == 4){
                textViewB.setBackgroundResource(R.drawable.bg_9300ff_4);
            } else if(appTheme == 0){
                textViewB.setBackgroundResource(R.drawable.bg_686bfb_4);
            } else {
                textViewB.setBackgroundResource(R.drawable.bg_fa6894_4);
            }
            // Tapping the button tears the overlay down through closedShowView.
            textViewB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closedShowView();
                }
            });
            layoutShow.addView(textViewB);
            layoutShow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes every child added by showReaderPrompt and hides the container, so a later call would
     * have to rebuild the views from scratch.
     */
    private void closedShowView(){
        layoutShow.removeAllViews();
        layoutShow.setVisibility(View.GONE);
    }

    /**
     * Self-rescheduling timer. Each reading-time message reports time through the presenter and
     * then queues the next message one minute later. onResume starts the chain and onPause breaks
     * it with removeMessages. The no-argument Handler binds to the looper of the thread that
     * creates it, which is initData's thread.
     */
    class ReaderHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_MESSAGE_READER_TIME) {
                if (presenter != null) {
                    presenter.reportReaderTime();
                }
                readerHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_READER_TIME, READER_TIME_DELAYED);
            }
        }
    }

    /**
     * 说明：广播接受者，监听电量和时间变化并刷新阅读页
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the loader exists are ignored.
            if (pageLoader == null) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The raw "level" extra is passed on without dividing by the battery scale, so the
                // loader receives it as given; it is 0 when the extra is absent.
                int level = intent.getIntExtra("level", 0);
                pageLoader.updateBattery(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                pageLoader.updateTime();
            }
        }
    }

    /**
     * One receiver instance is reused. It is registered on each resume and unregistered on each
     * pause, so the registrations stay paired.
     */
    private void registerBatteryReceiver() {
        if (receiver == null) {
            receiver = new BatteryReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Pushes the current time and battery capacity as a percentage right after resume, so the page
     * does not wait for the first broadcast. This does nothing while pageLoader is null.
     */
    private void updateBatteryAndTime() {
        if (pageLoader != null) {
            pageLoader.updateTime();
            BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
            int battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            pageLoader.updateBattery(battery);
        }
    }

    /**
     * The same presenter instance is given to every menu view. The title and extend views must be
     * present; the others are optional.
     */
    private void setPresenter() {
        titleView.setPresenter(presenter);
        extendView.setPresenter(presenter);
        if (bottomView != null) {
            bottomView.setPresenter(presenter);
        }
        if (bottomHeyNovelView != null) {
            bottomHeyNovelView.setPresenter(presenter);
        }
        if (menuView != null) {
            menuView.setPresenter(presenter);
        }
        if (menuHeyNovelView != null) {
            menuHeyNovelView.setPresenter(presenter);
        }
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        layoutShow.setOnClickListener(this);
        pageView.setTouchListener(new PageView.TouchListener() {
            @Override
            public void center(boolean isCenter) {
                // Only a tap in the page center opens the menus; closing is handled by onTouch.
                if (isCenter) {
                    showReadSetting();
                }
            }

            @Override
            public boolean onTouch() {
                // Returns false when this touch was used to close the open menus, and true when no
                // menu was open.
                return !hideReadSetting();
            }

            @Override
            public void finalPage() {
                // The record is saved before any navigation, so the last page is stored even if
                // the end-of-book screen replaces this one.
                saveReaderRecord();
                // While ChapterManager reports that chapters are updating, only a toast is shown;
                // otherwise the end-of-book recommendation screen opens with this book's id.
                if (ChapterManager.getInstance().isChapterUpdating) {
                    showToastMsg("The chapters are being updated.");
                } else {
                    startActivity(new Intent(getActivity(), BookEndRecommendActivity.class).
                            putExtra("bookId", baseBook.book_id));
                    // In vertical scroll mode the new screen slides in from the bottom to continue
                    // the downward motion.
                    if (config.getPageMode() == PageMode.SCROLL) {//当翻页方式为上下滑动时
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                    }
                }
            }

            @Override
            public void firstPage() {
                showToastMsg(getResources().getString(R.string.ReadActivity_startpage));
            }

            @Override
            public void cancel(boolean isCancel) {

            }

            @Override
            public void needPurchaseWithChapter(String curChapterID) {
                purchaseWithChapter(curChapterID);
            }

        });
        pageView.setPopClickListener(new PageView.PopClickListener() {
            @Override
            public void onPopClickCorrect(YySelection yySelection) {
                Utils.printLogByE("ReaderParams","correct:selection.showText:"+yySelection.showText);
                hideReadSetting();
                // The correction flow needs the current chapter id, so nothing happens until a
                // chapter is loaded; the menus are still hidden first.
                if(pageLoader!=null && pageLoader.bookChapter!=null){
                    presenter.skipToCorrectPage(yySelection, pageLoader.bookChapter.getChapter_id());
                }
            }

            @Override
            public void onPopClickShare(YySelection yySelection) {
                Utils.printLogByE("ReaderParams","share:selection.showText:"+yySelection.showText);
                // The loading dialog is shown before the share image is built. The selected text
                // is set on the share view, and the capture is posted so the view can lay out the
                // new text first.
                showLoaddingDialog("");
                shareView.setTextViewData(yySelection.showText);
                shareView.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ImageUtils.view2Bitmap(shareView);
                        // The captured view is scaled by 1.5, for example 400 x 600 becomes 600 x
                        // 900. Only the scaled copy is passed on, so the original capture is
                        // recycled.
                        Bitmap bitmap1 = ImageUtils.scale(bitmap,(int)(bitmap.getWidth()*1.5),(int) (bitmap.getHeight()*1.5));
                        if (!bitmap.isRecycled()){
                            bitmap.recycle();
                        }
                        presenter.shareNoteToFb(bitmap1);
                    }
                });
            }

            @Override
            public void operComment(String chapter_id, String chapterCode, int comment_id) {
                if(presenter!=null){
                    // A comment_id of 0 opens comment writing for the chapter; any other id opens
                    // the chapter's comment list.
                    if(comment_id == 0){
                        presenter.sendComment(chapter_id,chapterCode);
                    } else {
                        presenter.skipToCommentListPage(chapter_id,chapterCode);
                    }
                }
            }

            @Override
            public void operLike(String chapter_id, String chapterCode, int comment_id, boolean isLike) {
                if(presenter!=null){
                    presenter.like(chapter_id,chapterCode, comment_id, isLike);
                }
            }

            @Override
            public void onChapterChange(ChapterItem chapterItem) {
            }

            @Override
            public void showPromptTips() {
                // Uses the same rule as initData, but against the chapter currently open in
                // ChapterManager instead of the book's saved chapter.
                String favChapterId = ChapterManager.getInstance().mCurrentChapter.getChapter_id();
                if(!TextUtils.isEmpty(favChapterId)){
                    if(!favChapterId.contains("-5")){
                        showReaderPrompt();
                    }
                }
            }
        });
        catalogView.setCallBack(new CatalogView.CatalogViewCallBack() {

            @Override
            public void onReaderPurchase() {
                if (pageLoader != null) {
                    // Clears the loader's isShowPurchase flag when the catalog starts a purchase.
                    pageLoader.isShowPurchase = false;
                }
            }
        });
        if (batchPurchaseDialog != null) {
            batchPurchaseDialog.setClickAction(new BatchPurchaseDialog.ClickAction() {
                @Override
                public void onBatchPurchaseAction(ChapterItem chapterItem, String bulkId) {
                    // The chapter and bulk-offer id chosen in the dialog are passed straight to
                    // the presenter.
                    presenter.bulkPurchaseChapterBuy(chapterItem, bulkId);
                }

                @Override
                public void onRechargeAction() {
                    presenter.recharge();
                }
            });
            batchPurchaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // When the dialog closes, both bars are hidden again with dark icons, and the
                    // ImmersionBar state tied to this dialog is destroyed.
                    ImmersionBar.with(getActivity())
                            .hideBar(BarHide.FLAG_HIDE_BAR)
                            .statusBarDarkFont(true)
                            .navigationBarDarkIcon(true)
                            .init();
                    ImmersionBar.destroy(getActivity(), batchPurchaseDialog);
                }
            });
        }

    }

    @Override
    protected void onClickView(View view) {
        int id = view.getId();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad view is destroyed only when isLoadAd allowed loading it.
        if(maxAdView !=null && isLoadAd){
            maxAdView.destroy();
        }
        try {
            if (pageLoader != null) {
                pageLoader = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the reading-time chain and the battery and time broadcasts, and saves the
        // current position.
        readerHandler.removeMessages(HANDLER_MESSAGE_READER_TIME);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        saveReaderRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first reading-time report comes one minute after resuming, not immediately.
        readerHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_READER_TIME, READER_TIME_DELAYED);
        registerBatteryReceiver();
        updateBatteryAndTime();
        // Checked on every resume, but the task-center flag set inside limits it to one display.
        checkPopTaskDialog();
    }

    /**
     * 保存阅读记录
     */
    private void saveReaderRecord() {
        if (pageLoader != null) {
            pageLoader.saveRecord();
        }
    }

    @Override
    public BaseBook getBaseBook() {
        return baseBook;
    }

    /**
     * 检查是否需要弹出签到弹窗
     */
    private void checkPopTaskDialog() {
        // The check-in dialog is shown only when the task center has not popped yet and the
        // setting sign_pop_show equals 1.
        SystemSettingUtis instance = SystemSettingUtis.getInstance();
        SystemSettingUtis.SystemSetting systemSettings = instance.getSystemSettings();
        if (!instance.isPopTaskCenter() && systemSettings.getSign_pop_show() == 1) {
            DayCheckInDialog dayCheckInDialog = new DayCheckInDialog(this);
            SignInfoBean signInfoBean = instance.getSign_data();
            if (!Utils.isDestory(this)) {
                // The flag is set just before showing so later resumes skip the dialog. Sign data
                // is bound after show, and a show event is uploaded; nothing is shown if the
                // activity is already destroyed.
                SystemSettingUtis.getInstance().setPopTaskCenter(true);
                dayCheckInDialog.show();
                dayCheckInDialog.setSignInfo(signInfoBean);
                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "sign_pop_show", "");
            }
        }
    }

    @Override
    public void finshSelf() {
        // Menus are closed first. A task tip, if one is shown, takes priority, and its close
        // action finishes the screen instead.
        hideReadSetting();
        //阅读结束，是否显示任务Tip
        if (showTaskTipDialog(true)) {
            return;
        }
        // Counts leave attempts while Utils.LastFiveMinute() still matches the stored value, and
        // shows the recommendation dialog until the count passes readFinishPopShowNum. For
        // example, with a limit of 2, the counts 1 and 2 show the dialog and count 3 finishes
        // directly.
        if(Utils.LastFiveMinute().equals(AppPrefs.getSharedString(this, ReaderConfig.LastFiveMinute))){
            int adShownum = AppPrefs.getSharedInt(this, ReaderConfig.AdShownum,0);
            adShownum++;
            AppPrefs.putSharedInt(this, ReaderConfig.AdShownum,adShownum);
            if(adShownum > SystemSettingUtis.getInstance().readFinishPopShowNum()){
                finish();
            } else {
                if (recommendBookDialog != null) {
                    recommendBookDialog.showDialog(true);
                } else{
                    finish();
                }
            }
        } else {
            // A new value restarts the counter at 1 and shows the dialog. Without a dialog the
            // screen simply finishes.
            AppPrefs.putSharedString(this, ReaderConfig.LastFiveMinute, Utils.LastFiveMinute());
            AppPrefs.putSharedInt(this, ReaderConfig.AdShownum,1);
            if (recommendBookDialog != null) {
                recommendBookDialog.showDialog(true);
            } else{
                finish();
            }
        }
    }

    /**
     * 关闭核心菜单
     */
    @Override
    public boolean hideReadSetting() {
        // The menus count as open when the title view is visible. The return value tells touch
        // handling whether this call closed them.
        if (isShowMenu()) {
            if (extendView.getVisibility() == View.VISIBLE) {
                // The extend panel is removed instantly, not animated, so it cannot outlive the
                // title view it hangs from.
                titleView.hideExtendView();
                extendView.setVisibility(View.GONE);
            }
            titleView.clearAnimation();
            // The title only starts sliding out here. Its GONE state and the bar restyle happen
            // when topAnimHide ends.
            titleView.startAnimation(topAnimHide);
            if(checkMode){
                return true;
            }
            if (bottomView != null) {
                bottomView.clearAnimation();
                bottomView.startAnimation(bottomAnimHide);
            }
            if (bottomHeyNovelView != null) {
                bottomHeyNovelView.clearAnimation();
                bottomHeyNovelView.startAnimation(bottomAnimHide);
            }
            if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                menuView.clearAnimation();
                menuView.startAnimation(menuAnimHide);
            }
            if (menuHeyNovelView != null && menuHeyNovelView.getVisibility() == View.VISIBLE) {
                menuHeyNovelView.clearAnimation();
                menuHeyNovelView.startAnimation(menuAnimHide);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Title visibility is the only signal used for whether the menus are open.
     */
    private boolean isShowMenu(){
        return (titleView.getVisibility() == View.VISIBLE);
    }


    /**
     * 显示阅读器设置弹窗
     */
    private void showReadSetting() {
        if (!isShowMenu()) {
            // Type 1 brings the status bar back and keeps the navigation bar hidden while the
            // menus are up.
            operStatus(1);
            titleView.clearAnimation();
            // Visibility switches on when this animation starts, through its listener, so the
            // slide-in is visible.
            titleView.startAnimation(topAnimShow);
            if(checkMode){
                return;
            }
            if (bottomView != null) {
                bottomView.clearAnimation();
                bottomView.startAnimation(bottomAnimShow);
            }
            if (bottomHeyNovelView != null) {
                bottomHeyNovelView.clearAnimation();
                bottomHeyNovelView.startAnimation(bottomAnimShow);
            }
        }
    }

    /**
     * 显示设置菜单
     */
    @Override
    public void showSetMenuView() {
        // Animates whichever setting menu the layout has. The menuAnimShow listener makes it
        // visible when the animation starts.
        if (menuView != null) {
            menuView.clearAnimation();
            menuView.startAnimation(menuAnimShow);
        }
        if (menuHeyNovelView != null) {
            menuHeyNovelView.clearAnimation();
            menuHeyNovelView.startAnimation(menuAnimShow);
        }
    }

    /**
     * Restyles the system bars for a given state. Type 0 is reading with both bars hidden and full
     * screen. Type 1 is menus shown with only the navigation bar hidden. Type 2 is after the menus
     * close, with both bars hidden and dark icons in either mode. Type 3, used after a night-mode
     * switch, matches type 1.
     */
    private void operStatus(int type){
        if(immersionBar == null){
            return;
        }
        boolean isDark = config.isNightMode();
        // Night-mode bar color: color_333333 by default, color_2a2c33 for themes 2 and 3, and
        // color_2a1543 for theme 4. Day mode always uses white with dark icons.
        int barBackColor = R.color.color_333333;
        if(appTheme == 2 || appTheme == 3){
            barBackColor = R.color.color_2a2c33;
        } else if(appTheme == 4){
            barBackColor = R.color.color_2a1543;
        }
        if(type == 0) {
            if(!isDark){
                immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
                        .barColor(R.color.color_ffffff)
                        .fullScreen(true)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init();
            }else{
                immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
                        .barColor(barBackColor)
                        .fullScreen(true)
                        .statusBarDarkFont(false)
                        .navigationBarDarkIcon(false)
                        .init();
            }
        } else if(type == 1) {
            if(!isDark){
                immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .barColor(R.color.color_ffffff)
                        .fullScreen(true)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init();
            }else{
                immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .barColor(barBackColor)
                        .fullScreen(true)
                        .statusBarDarkFont(false)
                        .navigationBarDarkIcon(false)
                        .init();
            }
        } else if(type == 2) {
            if(!isDark){
                Utils.printLogByE("INTERFACE_LOGGING","*********************************2");
                immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
                        .barColor(R.color.color_ffffff)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init();
            }else{
                immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
                        .barColor(barBackColor)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init();

            }
        } else if(type == 3) {
            if(!isDark){
                immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .barColor(R.color.color_ffffff)
                        .fullScreen(true)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init();
            }else{
                immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .barColor(barBackColor)
                        .fullScreen(true)
                        .statusBarDarkFont(false)
                        .navigationBarDarkIcon(false)
                        .init();
            }
        }
    }

    /**
     * Loads every menu animation once and attaches listeners. Show animations make views VISIBLE
     * when they start, so the slide-in can be seen. Hide animations make views GONE when they end,
     * so the slide-out can be seen.
     */
    private void initMenuAnim() {
        topAnimShow = AnimationUtils.loadAnimation(this, R.anim.menu_in_new);
        bottomAnimShow = AnimationUtils.loadAnimation(this, R.anim.menu_ins_new);
        topAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The title animation's start also reveals the bottom views, unless checkMode
                // keeps them hidden.
                if (titleView.getVisibility() != View.VISIBLE) {
                    titleView.setVisibility(View.VISIBLE);
                }
                if(checkMode){
                    return;
                }
                if (bottomView != null && bottomView.getVisibility() != View.VISIBLE) {
                    bottomView.setVisibility(View.VISIBLE);
                }
                if(bottomHeyNovelView != null && bottomHeyNovelView.getVisibility() != View.VISIBLE){
                    bottomHeyNovelView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Uses the same resource as bottomAnimShow, but is a separate instance so its listener
        // touches only the setting menus.
        menuAnimShow = AnimationUtils.loadAnimation(this, R.anim.menu_ins_new);
        menuAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (menuView != null && menuView.getVisibility() != View.VISIBLE) {
                    menuView.setVisibility(View.VISIBLE);
                }
                if (menuHeyNovelView != null && menuHeyNovelView.getVisibility() != View.VISIBLE) {
                    menuHeyNovelView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        extendViewShow = AnimationUtils.loadAnimation(this, R.anim.menu_in_new);
        extendViewShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The extend panel becomes visible as its slide-in starts.
                if (extendView.getVisibility() != View.VISIBLE) {
                    extendView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        topAnimHide = AnimationUtils.loadAnimation(this, R.anim.menu_out_new);
        bottomAnimHide = AnimationUtils.loadAnimation(this, R.anim.menu_outs_new);
        topAnimHide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bars are restyled only after the title has finished sliding out, and then
                // the title and bottom views are hidden.
                operStatus(2);
                if (titleView.getVisibility() == View.VISIBLE) {
                    titleView.setVisibility(View.GONE);
                }
                if(checkMode){
                    return;
                }
                if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
                    bottomView.setVisibility(View.GONE);
                }
                if (bottomHeyNovelView != null && bottomHeyNovelView.getVisibility() == View.VISIBLE) {
                    bottomHeyNovelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The extend panel hides only when its own hide animation ends; hideReadSetting bypasses
        // this with a direct GONE.
        extendViewHide = AnimationUtils.loadAnimation(this, R.anim.menu_out_new);
        extendViewHide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (extendView.getVisibility() != View.GONE) {
                    extendView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        menuAnimHide = AnimationUtils.loadAnimation(this, R.anim.menu_outs_new);
        menuAnimHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Either setting menu is hidden once its slide-out ends.
                if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                    menuView.setVisibility(View.GONE);
                }
                if (menuHeyNovelView != null && menuHeyNovelView.getVisibility() == View.VISIBLE) {
                    menuHeyNovelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open catalog and consumes the key; otherwise finshSelf decides between
        // the task tip, the recommendation dialog and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (catalogView.getVisibility() == View.VISIBLE) {
                catalogView.hideDriectSelf();
                return true;
            }
            finshSelf();
        }
        return false;
    }

    /**
     * EventBus delivers these on the main thread. Messages are told apart by their string value,
     * and a null message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessgae(ReaderMessgae message) {
        if (message == null) {
            return;
        }
        if (message.message.equals("reader_message_book_end_recommend_refresh")) {
            // When the end-of-book screen asks for it, the reader drops its loader and finishes.
            if (message.isFinish()) {
                if (pageLoader != null) {
                    pageLoader = null;
                }
                finish();
            }
        } else if (message.message.equals("reader_message_user_amount_refresh")) {

            // After a balance refresh, the purchase of the remembered chapter is retried. Then, if
            // asked, the login page opens once: only when the charge_line flag is set and the
            // charge_native flag is not yet set, which is then set.
            presenter.referencePurchaseChapterAfterRecharge(pageLoader, waitPurchaseChapterItem);

            if(message.isCheckLogin){
                if(AppPrefs.getSharedBoolean(getActivity(),"pop_login_info_page_charge_line",false)
                        && !AppPrefs.getSharedBoolean(getActivity(),"pop_login_info_page_charge_native",false)){
                    AppPrefs.putSharedBoolean(getActivity(),"pop_login_info_page_charge_native",true);
                    presenter.skipToUserLoginPage();
                }
            }

        } else if (message.message.equals("reader_message_closed_purchase_dialog")) {
            // false marks the purchase-dialog trigger, which has its own setting check and leaves
            // the screen open when the tip closes.
            showTaskTipDialog(false);
        } else if (message.message.equals("reader_message_closed_banner_ad")) {
            // Hides the banner container on request; the ad view itself is not destroyed here.
            if (layoutAd.getVisibility() != View.GONE) {
                layoutAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 章节内容点击购买处理
     *
     * @param curChapterID curChapterID
     */
    private void purchaseWithChapter(String curChapterID) {
        //需要记录一下关闭页面时候用到的
        if (!StringUtil.isEmpty(curChapterID)) {
            // The chapter is remembered for a retry after recharge only when it resolves in
            // ChapterManager.
            ChapterItem chapterItem = ChapterManager.getInstance().getChapter(curChapterID);
            if (chapterItem != null) {
                waitPurchaseChapterItem = chapterItem;
            }
        }
        // The position is saved before the purchase dialog takes over the screen.
        saveReaderRecord();
        PurchaseDialogManager.getInstance().showPurchaseDialog(getActivity(),getSupportFragmentManager(),
                false, baseBook, curChapterID, new PurchaseDialogManager.PurchaseDialogManagerListener() {
            @Override
            public void purchaseDislogIsShowed(boolean isShowed) {
                // The isShowPurchase flag is cleared whatever value isShowed reports.
                if(pageLoader != null){
                    pageLoader.isShowPurchase = false;
                }
            }
        });
    }



    /**
     * 设置阅读器离开推荐弹窗
     * @param recommendBooksList recommendBooksList
     */
    @Override
    public void setRecommendBookDialog(List<BookFinishTipBean.BookItems> recommendBooksList) {
        // Each call builds a new dialog and replaces any earlier one. finshSelf shows it, and
        // modifyNightMode restyles it.
        recommendBookDialog = new ReaderClosedRecommendBookDialog(this);
        recommendBookDialog.bindData(recommendBooksList);
        recommendBookDialog.setClickAction(new ReaderClosedRecommendBookDialog.ClickAction() {
            @Override
            public void onBookSkipAction(BookFinishTipBean.BookItems bookItems) {
                // The chosen book is wrapped as a single-item store book list, because that is the
                // form jumpToBookinfoOrRead takes.
                StroreBookcLable.Book storeBook = new StroreBookcLable.Book();
                storeBook.setBook_id(bookItems.getBook_id());
                storeBook.setCover(bookItems.getCover());
                storeBook.setName(bookItems.getName());
                storeBook.setAuthor(bookItems.getAuthor());
                ArrayList<StroreBookcLable.Book> bookArrayList = new ArrayList<>();
                bookArrayList.add(storeBook);
                SystemSettingUtis.getInstance().jumpToBookinfoOrRead(getActivity(), 0, bookArrayList);
            }

            @Override
            public void onClosedAction() {
                // Closing the recommendation dialog ends the reader.
                finish();
            }
        });
    }

    @Override
    public void referenceChapterLike() {
        if (pageLoader != null) {
            // Redraws the current page so a changed like state shows up.
            pageLoader.referencePage();
        }
    }

    /**
     * 显示扩展菜单
     * @param isShow isShow
     */
    @Override
    public void setExtendViewStatus(boolean isShow) {
        // Any running show or hide animation is cleared first, so its listener cannot override the
        // newly requested state.
        extendView.clearAnimation();
        if (isShow) {
            extendView.startAnimation(extendViewShow);
        } else {
            extendView.startAnimation(extendViewHide);
        }
    }

    /**
     * 设置上一章下一章状态
     * @param isLeft isLeft
     */
    @Override
    public void setLoadStatus(int isLeft) {
        if (extendView != null) {
            // Passed through to the extend view, which may be absent.
            extendView.setLoadStatus(isLeft);
        }
    }

    /**
     * 显示目录界面
     */
    @Override
    public void showCatalogView() {
        // Runs 200 ms later on the reader handler. The loader, chapter and book are checked when
        // it runs, and the catalog is loaded with the current chapter id and its display order.
        readerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(pageLoader!=null && pageLoader.bookChapter!=null){
                    if(baseBook == null){
                        return;
                    }
                    catalogView.loadChapters(baseBook,pageLoader.mCurChapter_id, pageLoader.bookChapter.getDisplay_order());
                }
            }
        },200);
    }

    @Override
    public void showLoaddingDialog(String s) {
        // Can be called from any thread. Off the main thread the work is posted with
        // runOnUiThread, and it is skipped if the activity is finishing. The isShowing check
        // prevents a second show.
        if (!isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (loaddingDialog != null && !loaddingDialog.isShowing()) {
                        loaddingDialog.showDialog();
                    }
                }
            });
        } else if (!isFinishing()) {
            if (loaddingDialog != null && !loaddingDialog.isShowing()) {
                loaddingDialog.showDialog();
            }
        }
    }

    @Override
    public void hideLoaddingDialog() {
        // Mirrors showLoaddingDialog: it hops to the main thread when needed and hides only a
        // dialog that is currently showing.
        if (!isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (loaddingDialog != null && loaddingDialog.isShowing()) {
                        loaddingDialog.hideDialog();
                    }
                }
            });
        } else if (!isFinishing()) {
            if (loaddingDialog != null && loaddingDialog.isShowing()) {
                loaddingDialog.hideDialog();
            }
        }
    }

    @Override
    public void delayHideLoaddingDialog(long delayTime) {
        // A delay of 0 means the 300 ms default.
        if (delayTime == 0) {
            delayTime = 300;
        }
        // Observable.timer emits on RxJava's computation scheduler, so hideLoaddingDialog runs off
        // the main thread and takes its runOnUiThread branch.
        Observable.timer(delayTime, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                hideLoaddingDialog();
            }
        });
    }

    //=============banner广告==============

    private void loadBannerAd() {
        // The container becomes visible whenever this is called. The ad itself loads only when the
        // ad view exists and isLoadAd is true, and the listener is attached right after the load
        // call.
        if (layoutAd.getVisibility() != View.VISIBLE) {
            layoutAd.setVisibility(View.VISIBLE);
        }
        Utils.printLogByE("ReaderParams", "****************loadBannerAd:请求banner广告");
        if (maxAdView != null && isLoadAd) {
            // Load the ad
            maxAdView.loadAd();
            maxAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdExpanded:");
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdCollapsed:");
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    // Loaded, displayed and failed-display callbacks upload their own events; the
                    // other callbacks only log.
                    uploadBannerAdEvent("banner_ad_show","");
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdLoaded:" + ad.toString());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    uploadBannerAdEvent("banner_ad_show_success","");
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdDisplayed:");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdClosed:");
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdClicked:");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    if (error != null) {
                        // The failure code and message are joined with no separator; for example,
                        // code 5 and message "x" give "5x".
                        uploadBannerAdEvent("banner_ad_show_faild", error.getCode() + error.getMessage());
                    }
                    Utils.printLogByE("ReaderParams", "****************onAdFailedToLoad:" + error.getCode() + error.getMessage());
                }

                @Override
                public void onAdLoadFailed(String req, MaxError errorr) {
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdLoadFailed:" + errorr.getCode() + errorr.getMessage() + errorr.getMediatedNetworkErrorCode() + errorr.getMediatedNetworkErrorMessage());
                }
            });
        }

        // The request event is uploaded even when no ad load was started.
        uploadBannerAdEvent("banner_ad_request_show","");
    }

    private void uploadBannerAdEvent(String eventName,String msg) {
        // The "code" parameter is added only for a non-empty message, so success events carry an
        // empty map.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(msg)){
            params.put("code", msg);
        }
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), eventName, params);
    }

    /**
     * Decides ads from the book's saved chapter. It returns true when the id is empty, when it
     * contains "-5", or when the chapter resolves with is_vip "0". It returns false when the
     * chapter cannot be found or its is_vip is null or any other value. baseBook must be non-null.
     */
    private boolean checkOtherUserBannerad(){
        String chapterId = baseBook.getCurrent_chapter_id();
        if(!TextUtils.isEmpty(chapterId)){
            if(chapterId.contains("-5")){
                //可见广告
            }else{
                ChapterItem chapterItem = ChapterManager.getInstance().getChapter(chapterId);
                if(chapterItem!=null && chapterItem.getIs_vip()!=null && chapterItem.getIs_vip().equals("0")){
                    return true;
                }else{
                    return false;
                }
            }
        }else{
            //可见广告
        }
        return true;
    }


    private void checkBannerAdShow(String recommeBannerAd) {

        // Theme 4 shows ads unless the stored user_vip string is exactly "1".
        if (appTheme == 4) {
            String user_vip = AppPrefs.getSharedString(this,"user_vip");
            if(!TextUtils.isEmpty(user_vip) && TextUtils.equals(user_vip,"1")){
                isLoadAd = false;
            }else{
                isLoadAd = true;
            }
        } else {
            // Other themes need sign_banner_ads equal to 1. An empty ad_user_level hides ads,
            // "free" shows them and "high_arppu" hides them. Any other level shows ads when
            // recommeBannerAd is "0", hides them for any other non-empty value, and falls back to
            // the chapter check when it is empty.
            int signBannerAds = AppPrefs.getSharedInt(this, "sign_banner_ads");
            if (signBannerAds != 1) {
                isLoadAd = false;
            }else {
                String user_ad_level = AppPrefs.getSharedString(this,"ad_user_level");
                if(!TextUtils.isEmpty(user_ad_level)){
                    if (TextUtils.equals(user_ad_level, "free")) {
                        isLoadAd = true;
                    } else if (TextUtils.equals(user_ad_level, "high_arppu")) {
                        isLoadAd = false;
                    }else{
                        if (!TextUtils.isEmpty(recommeBannerAd)) {
                            if (TextUtils.equals("0", recommeBannerAd)) {
                                isLoadAd = true;
                            } else {
                                isLoadAd = false;
                            }
                        } else {
                            isLoadAd = checkOtherUserBannerad();
                        }
                    }
                }else{
                    isLoadAd = false;
                }
            }
        }

        // A container that is already visible is not loaded again; when ads are off, the container
        // is collapsed.
        if (isLoadAd) {
            if (layoutAd.getVisibility() != View.VISIBLE) {
                loadBannerAd();
            }
        } else {
            if (layoutAd.getVisibility() != View.GONE) {
                layoutAd.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void modifyAdBackColor(PageStyle style, boolean isNightMode) {
        // In night mode, theme 2 uses a fixed dark color and other themes use the NIGHT style's
        // color resource.
        if (isNightMode) {
            if (appTheme == 2) {
                layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));
            } else {
                layoutRoot.setBackgroundColor(ContextCompat.getColor(this, PageStyle.NIGHT.getFontColor()));
            }
        } else {
            if (appTheme == 2) {
                // Theme 2 maps page styles to fixed colors, with BG_0 and BG_2 sharing read_bg_0.
                // Any other style leaves the background unchanged. Other themes use the style's
                // getFontColor resource.
                if (style == PageStyle.BG_2 || style == PageStyle.BG_0) {
                    layoutRoot.setBackgroundColor(getColor(R.color.read_bg_0));
                } else if (style == PageStyle.BG_1) {
                    layoutRoot.setBackgroundColor(getColor(R.color.read_bg_1));
                } else if (style == PageStyle.BG_3) {
                    layoutRoot.setBackgroundColor(getColor(R.color.read_bg_3));
                } else if (style == PageStyle.BG_4) {
                    layoutRoot.setBackgroundColor(getColor(R.color.read_bg_4));
                }
            } else {
                layoutRoot.setBackgroundColor(ContextCompat.getColor(this, style.getFontColor()));
            }
        }
    }

    @Override
    public void modifyNightMode() {
        if(config == null){
            return;
        }
        // Flips the stored night-mode setting, restyles the bars with type 3 because the menus are
        // open when this runs, and then pushes the new value to each view and dialog that exists.
        boolean config_night_mode = !config.isNightMode();
        config.setNightMode(config_night_mode);
        operStatus(3);

        titleView.modifyNightMode(config_night_mode);
        if(pageLoader!=null){
            pageLoader.setNightMode(config_night_mode);
        }
        catalogView.setNightMode(config_night_mode);
        if(bottomView!=null){
            bottomView.modifyNightMode(config_night_mode);
        }
        if(bottomHeyNovelView!=null){
            bottomHeyNovelView.modifyNightMode(config_night_mode);
        }
        extendView.modifyNightMode(config_night_mode);
        if(menuView!=null){
            menuView.modifyNightMode(config_night_mode);
        }
        if(menuHeyNovelView!=null){
            menuHeyNovelView.modifyNightMode(config_night_mode);
        }
        if(recommendBookDialog!=null){
            recommendBookDialog.modifyNightMode();
        }

        if(batchPurchaseDialog!=null){
            batchPurchaseDialog.modifyNightMode(config_night_mode);
        }
    }

    /**
     *  显示批量购买弹窗
     */
    @Override
    public void showBatchPurchaseDialog(BulkPurchaseBean bulkPurchaseData) {
        if (batchPurchaseDialog != null) {
            // If the current chapter id equals the book id plus "-5", the next chapter is used
            // instead. For example, for book 12 and chapter "12-5", the dialog binds the chapter
            // whose id is that chapter's next_chapter_id. pageLoader and its bookChapter must be
            // non-null here.
            ChapterItem chapterItem = pageLoader.bookChapter;
            if (chapterItem.getChapter_id().equals(pageLoader.bookChapter.getBook_id() + "-5")) {
                chapterItem = ChapterManager.getInstance().getChapter(chapterItem.getNext_chapter_id());
            }
            batchPurchaseDialog.bindData(chapterItem, bulkPurchaseData,pageLoader);
            batchPurchaseDialog.showDialog(true);
            // A show event is uploaded after the dialog is bound and shown.
            LocalDataUploadUtils.uploadLocalEvent(this, "order_bulk_pop_show", "");
        }
    }

    /**
     * 显示充值弹窗
     */
    @Override
    public void showRechargeDialog(PurchaseDialogBean data) {
        // The recharge dialog opens styled for the current night mode.
        boolean nightMode = ReadSettingManager.getInstance().isNightMode();
        RechargeDialog.showDialog(getSupportFragmentManager(), nightMode, data);
        LocalDataUploadUtils.uploadLocalEvent(this, "order_bulk_recharge_pop_show", "");
    }

    /**
     * Shared by both triggers, so the task tip appears at most once per screen instance.
     */
    private boolean isTaskTipShowed = false;
    /**
     * 说明：是否显示任务提示弹窗（true：关闭阅读器时，false：购买弹窗关闭时）
     * @param isReadFinish 是否为关闭阅读器时
     * @return 是否显示了任务提示弹窗
     */
    private boolean showTaskTipDialog(boolean isReadFinish) {
        // Theme 4 never shows the tip. The leave trigger needs show_pop_task to be non-zero. The
        // purchase-dialog trigger also needs isShowPopTaskOnOrderDismiss to be enabled.
        if(appTheme == 4){
            return false;
        }
        SystemSettingUtis.SystemSetting systemSetting = SystemSettingUtis.getInstance().getSystemSettings();
        if (isReadFinish) {
            if (systemSetting.getShow_pop_task() == 0) {
                return false;
            }
        } else {
            if (!systemSetting.isShowPopTaskOnOrderDismiss()) {
                return false;
            }
            if (systemSetting.getShow_pop_task() == 0) {
                return false;
            }
        }

        if (!isTaskTipShowed) {
            // Once the tip has not been shown yet and the settings allow it, this returns true
            // even if taskSkipDialog is null, which stops finshSelf from finishing.
            isTaskTipShowed = true;
            if (taskSkipDialog != null) {
                // The dialog cannot be cancelled, so the user must pick an action. Closing
                // finishes the screen only for the leave trigger. Claiming opens the task center
                // with is_closed_signin_page set to 1.
                taskSkipDialog.setCancelable(false);
                taskSkipDialog.setClickAction(new TaskSkipDialog.ClickAction() {
                    @Override
                    public void onClosedAction() {
                        if (isReadFinish) {
                            finish();
                        }
                    }

                    @Override
                    public void onSkipAction() {
                        Intent intent = new Intent(getActivity(), NewTaskCenterActivity.class);
                        intent.putExtra("is_closed_signin_page",1);
                        startActivity(intent);
                        HashMap<String, String> dataMap = new HashMap<>();
                        // The event source is "read" for the leave trigger and "order_pop" for the
                        // purchase-dialog trigger; the same source is used for the show event
                        // below.
                        if (isReadFinish) {
                            dataMap.put("source", "read");
                        } else {
                            dataMap.put("source", "order_pop");
                        }
                        LocalDataUploadUtils.uploadLocalEvent(getActivity(), "task_tip_claim_click", dataMap);

                    }
                });
                taskSkipDialog.showDialog(true);

                HashMap<String, String> dataMap = new HashMap<>();
                if (isReadFinish) {
                    dataMap.put("source", "read");
                } else {
                    dataMap.put("source", "order_pop");
                }
                LocalDataUploadUtils.uploadLocalEvent(this, "task_tip_show", dataMap);
            }
            return true;
        }
        return false;
    }
}
