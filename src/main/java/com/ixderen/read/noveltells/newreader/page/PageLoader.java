/*
 * Splits a chapter's text into screen-sized pages and paints them onto bitmaps supplied by a
 * PageView, adding a header, a footer with clock and battery, and like and comment buttons, while
 * tracking the reader's position across chapters. Three page lists hold the previous, current and
 * next chapter. nextPage and prevPage step within mCurPageList, and at its ends loadNextChapter or
 * loadPrevChapter either rotate the lists or paginate again through loadPageList and loadPages.
 * Pagination and drawing share one set of metrics (margins, text and title sizes, line and
 * paragraph gaps), so any setter that changes them re-runs pagination of the current chapter.
 * Chapter ids, bookChapter and the lists are shared state that the navigation methods update
 * together, and positions are persisted through LitePal.
 */
package com.ixderen.read.noveltells.newreader.page;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.bean.ChapterContent;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.ReadHistory;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.newreader.bean.YyChar;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.utils.StringUtils;
import com.ixderen.read.noveltells.utils.FileManager;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.RxLife;
import com.smartnovel.R;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

import org.litepal.LitePal;

/**
 * Abstract base of the paging engine; subclasses implement openChapter(ChapterItem),
 * refreshChapterList, isChapterDownloaded and openChapterReader, and loadPageList uses the last
 * one when ChapterItem.chapter_text is empty.
 */
public abstract class PageLoader {
    /**
     * Reset to false just before loadNextChapter asks for the next chapter's pages, and set true
     * in that load's callback.
     */
    boolean parseNextChapterOver;
    public boolean isNightMode;
    public static int isAutoBuy = 0;
    /**
     * Size in sp of mTipPaint, which draws the header chapter title and the footer book name,
     * reading percentage and clock.
     */
    private static final int DEFAULT_TIP_SIZE = 10;
    // 间距
    private static final int DEFAULT_TOP_MARGIN = 20;

    private static final int EXTRA_TITLE_SIZE = 2;
    /**
     * Style of the blank page appended when a free chapter ends with no lines left to place;
     * openChapter also steps off any restored page whose style is this value or higher.
     */
    private final int PAGE_STYLE_AUTHOR_PAGE = 2;
    protected Activity activity;
    protected PageView pageView;
    private ReadSettingManager mSettingManager;
    // 绘制小说名的画笔
    private Paint mTipPaint;
    // 绘制标题的画笔
    private Paint mTitlePaint;
    // 绘制页面的画笔
    private TextPaint mTextPaint;
    // 绘制电池的画笔
    private Paint mBatteryPaint;
    private Paint mBgPaint;
    /**
     * White 12sp paint for like and comment counts; addYyCharToAttachment measures with it to
     * centre each icon-and-number group, so layout and drawing depend on the same size.
     */
    private TextPaint attachmentNumberPaint;
    /**
     * Stroke paint for the rounded like and comment boxes; drawAttachment sets its colour for
     * night or day on each call.
     */
    private Paint attachmentPaint;
    // 电池的宽度
    private int mBatterWidth;


    /**
     * Pages of the chapter named by mCurChapter_id; pages built by loadPages carry their index as
     * position, which the page getters rely on. loadPages(String, ...) replaces the whole list, so
     * a page held elsewhere, such as mCurPage, still belongs to the old list until it is fetched
     * again by index.
     */
    public List<TxtPage> mCurPageList;
    /**
     * Pages of the following chapter, kept after moving back a chapter so the next forward turn
     * can reuse them instead of paginating; set to null whenever layout metrics change.
     */
    private List<TxtPage> mNextPageList;

    /**
     * Pages of the preceding chapter, kept after moving forward and reused by loadPrevChapter and
     * cancelNextChapter; cleared whenever layout metrics change.
     */
    private List<TxtPage> mPrePageList;
    /**
     * Set to the outgoing page by nextPage and prevPage, restored by rollbackPage for turns within
     * one chapter, and nulled when a chapter switch is undone.
     */
    private TxtPage mCancelPage;   //备份页面 用于取消操作
    /**
     * Page being shown; drawPage renders it, and its position is the index saved as PagePos.
     */
    public TxtPage mCurPage;
    // 当前页面的背景
    private int mBgColor;
    /**
     * Ink colour for the tip, title, body and battery paints, set by setPageStyle.
     */
    private int mTextColor;
    private int mTextSize;
    /**
     * Paragraph gaps in px: text size times LineSpacing, and title size times LineSpacing for
     * mTitlePara.
     */
    private int mTextPara;
    private int mTitlePara;
    /**
     * Gaps between wrapped lines in px: text size times LineSpacing times 0.28, and the same for
     * titles in mTitleInterval.
     */
    private int mTextInterval;
    private int mTitleInterval;
    private int mTitleSize;
    // 页面的翻页效果模式
    /**
     * @see PageMode
     */
    public PageMode mPageMode;

    // 书的记录
    protected BaseBook book;
    /**
     * Largest character count any breakText call has returned while paginating; it counts
     * characters, not pixels, and only grows.
     */
    int maxLineWidth = 0;
    public String mCurChapter_id;
    /**
     * Chapter shown before the last chapter switch; cancelPreChapter and cancelNextChapter swap it
     * with mCurChapter_id to undo a switch.
     */
    private String mLastChapter_id;
    // 监听器
    protected OnPageChangeListener pageChangeListener;
    private int mBatteryLevel;//电池的百分比
    /**
     * Baseline y of the header chapter title, 20dp.
     */
    private int mTopMargin;
    private int mLeftMargin;
    /**
     * Full view size as last passed to setDisplaySize; the header and footer are laid out against
     * it.
     */
    private int mDisplayWidth;  //控件宽
    private int mDisplayHeight; //控件高
    /**
     * Text area derived in setDisplaySize. Pagination breaks lines to this width and fills pages
     * to mVisibleHeight, so both must be set before loadPages runs.
     */
    private int mVisibleWidth; //控件内宽
    private int mVisibleHeight; //控件内高
    private int mTimeHeight;
    private int mTimeWidth;
    /**
     * Width of the text "100.99%" in the tip paint, reserved at the right edge; the percentage is
     * drawn at mDisplayWidth minus this value.
     */
    private int mPercentWidth;
    /**
     * 6dp lift of the footer baseline above the bottom edge.
     */
    private int mPercentMarginHeight;
    /**
     * 60dp offset of the body's first line in non-scroll modes; setDisplaySize also removes 1.5
     * times it from the visible height.
     */
    private int mContentTopMargin;
    private int mBorderWidth;
    /**
     * Polled by loadPrevChapter after it requests the previous chapter's pages; the load callback
     * sets it true.
     */
    private boolean parsePrevChapterOver;
    /**
     * Footer baseline, recomputed on each drawBackground call and then moved up to become the
     * battery's top edge.
     */
    private float ButtonY;
    //行间距
    private float LineSpacing;
    /**
     * One-decimal pattern for the reading percentage; a read fraction of 0.045 becomes "4.5".
     */
    private DecimalFormat df = new DecimalFormat("#0.0");

    /**
     * Pages with this style get no header, footer, clock or battery.
     */
    private final int PAGE_STYLE_FIRST_PAGE = 1;
    /**
     * Chapter count taken from the book at construction and used as the denominator of the reading
     * percentage; when it is zero no percentage is drawn.
     */
    private int totalChapter;
    /**
     * Like and comment icons: the names without Day are drawn in night mode and the Day ones in
     * day mode, as chosen in drawAttachment.
     */
    private Bitmap bitmapLikeSelect;
    private Bitmap bitmapLikeSelectedDay;
    private Bitmap bitmapCommentDay;
    private Bitmap bitmapLikeSelected;
    private Bitmap bitmapLikeSelectDay;
    private Bitmap bitmapComment;
    private static final int CONTENT_TOP_MARGIN = 60;

    /**
     * True until openChapter() first runs. setDisplaySize retries openChapter only after that
     * first call, so a chapter whose view was not yet prepared is opened once the view has a size.
     */
    public boolean isFirstOpen = true;
    private static final int DEFAULT_LEFT_MARGIN = 15;

    /**
     * Style of a page that drawContent leaves blank apart from resetting drawAdOver; when
     * openChapter restores onto one that is not last, it moves to the next index.
     */
    private static final int STYLE_PREVIEW = 3;
    // 无内容时的空白页面
    private static final int STYLE_EMPTY_PAGE = 4;

    /**
     * Set once openChapter has restored the saved page. While it is true, openChapter goes to page
     * 0 and setDisplaySize repaginates instead of opening; saveCurrentChapterPagePos clears it.
     */
    public boolean isChapterOpen; //章节是否打开标志
    /**
     * Scratch rectangles reused by drawBackground for the battery outline, fill and tip.
     */
    private final RectF rect1 = new RectF();
    private final RectF rect2 = new RectF();
    /**
     * isShowPurchase is set by hasPrevChapter or hasNextChapter when the neighbour has is_preview
     * "1". isShowFinalPage and isShowFirstPage are set when a "-2" or "-1" neighbour id is still
     * present after a re-read. None of the three is reset to false in this class.
     */
    public boolean isShowPurchase = false;
    public boolean isShowFinalPage = false;
    public boolean isShowFirstPage = false;
    /**
     * Style of the extra page that holds only the like and comment buttons when they do not fit
     * under the chapter's last text.
     */
    private final int STYLE_ATTACHMENT = 5;
    // 书本小说目录
    protected List<ChapterItem> chapterList = ChapterManager.getInstance().mChapterList;
    /**
     * Chapter whose pages are current. Field initialisers run before the constructor body, so
     * prepareBook can read its id; it is replaced on each chapter switch.
     */
    public ChapterItem bookChapter = ChapterManager.getInstance().mCurrentChapter;
    /**
     * Order matters. initData sets the margins and text sizes that initPaint reads. initPaint ends
     * with setNightMode, which colours the paints and redraws through pageView, so pageView is
     * assigned first. initPageView reads the colour set there, and initBgPSize measures with
     * mTipPaint.
     */
    public PageLoader(Activity activity, PageView pageView, BaseBook book) {
        this.pageView = pageView;
        this.activity = activity;
        this.book = book;
        this.totalChapter = book.getTotal_Chapter();
        initData();
        initPaint();
        initPageView();
        prepareBook();
        initBgPSize(activity, book);
    }

    /**
     * Callbacks to the reading screen. onChapterChange and onPageCountChange fire together from
     * chapterChangeCallback, onPageChange fires from the page getters with the chosen index, and
     * onCategoryFinish fires once from setOnPageChangeListener.
     */
    public interface OnPageChangeListener {
        void onChapterChange(ChapterItem chapter);

        void onPageChange(long pageId);

        void onCategoryFinish(List<ChapterItem> chapters);

        void onPageCountChange(int count);

        void requestChapters(List<ChapterItem> requestChapters);
    }

    /**
     * Fixes the footer and battery metrics; it runs after initPaint because it measures sample
     * strings with mTipPaint.
     */
    private void initBgPSize(Activity activity, BaseBook book) {
        // Stores the int from Utils.GETNotchHeight, which is added to the body's top in page modes
        // and subtracted from the visible height.
        isNotchEnable = Utils.GETNotchHeight(activity);
        mPercentMarginHeight = Utils.dpToPx(6);
        mPercentWidth = (int) mTipPaint.measureText("100.99%");
        mTimeWidth = (int) mTipPaint.measureText("00:00");
        mTimeHeight = mPercentMarginHeight;
        mBorderWidth = ImageUtil.dp2px(activity, 1);
        // The battery body is 20dp wide less one border and 10dp high; the tip drawn to its right
        // adds one more border width.
        mBatterWidth = Utils.dpToPx(20) - mBorderWidth;
        mBatterHeight = Utils.dpToPx(10);
    }

    public abstract void openChapter(ChapterItem chapter);


    public abstract void refreshChapterList();


    /**
     * 设置翻页模式
     */
    public void setPageMode(PageMode pageMode, PageMode preyPageMode) {
        mPageMode = pageMode;
        mSettingManager.setPageMode(mPageMode);

        // SCROLL mode uses the full height while other modes subtract the top margin and notch, so
        // the current chapter is repaginated here when one is open.
        setDisplaySize(mDisplayWidth, mDisplayHeight);

        //重新设置 pageMode
        pageView.setPageMode(mPageMode);

        pageView.drawCurPage(false);
    }

    /**
     * 设置页面的背景
     */
    public void setPageStyle(PageStyle pageStyle, Boolean isPulhBG) {
        if (pageView != null) {
            pageView.modifySelectedColor(pageStyle);
        }
        // The colour resource from getFontColor becomes the page fill, and the one from getBgColor
        // becomes the ink for the tip, title, body and battery paints.
        this.mBgColor = ContextCompat.getColor(activity, pageStyle.getFontColor());
        this.mTextColor = ContextCompat.getColor(activity, pageStyle.getBgColor());
        mTipPaint.setColor(mTextColor);
        mTitlePaint.setColor(mTextColor);
        mTextPaint.setColor(mTextColor);
        mBatteryPaint.setColor(mTextColor);
        mBgPaint.setColor(mBgColor);
        // Repaints only when asked; setNightMode always asks.
        if (isPulhBG) {
            pageView.drawCurPage(false);
        }
    }

    /**
     * 设置夜间模式
     */
    public void setNightMode(boolean isNightMode) {
        // Persists the setting first, then picks a night style by app theme (2 or 3, 4, or any
        // other) or restores the last day style; every branch repaints.
        mSettingManager.setNightMode(isNightMode);
        this.isNightMode = isNightMode;
        if (isNightMode) {
            int appTheme = AppThemesUtils.getInstance().getAppTheme();
            if (appTheme == 2 || appTheme == 3) {
                setPageStyle(PageStyle.NIGHT_HEYNOVEL, Boolean.TRUE);
            } else if (appTheme == 4) {
                setPageStyle(PageStyle.NIGHT_READFUN, Boolean.TRUE);
            } else {
                setPageStyle(PageStyle.NIGHT, Boolean.TRUE);
            }
        } else {
            setPageStyle(ReadSettingManager.getInstance().getLastLightPageStyle(), Boolean.TRUE);
        }
    }

    /**
     * Renders in two layers: the frame goes onto pageView's background bitmap and the text onto
     * the given bitmap. With isUpdateTime true only the footer clock and battery are refreshed,
     * and the content bitmap is left as it is.
     */
    public void drawPage(Bitmap bitmap, boolean isUpdateTime) {
        drawBackground(pageView.getBgBitmap(), isUpdateTime);
        if (!isUpdateTime) {
            drawContent(bitmap, mCurPage);
        }
        pageView.invalidate();
    }

    private void drawBackground(Bitmap bitmap, boolean isUpdateTime) {
        if (bitmap == null) {
            return;
        }
        // Footer baseline: display height less the tip font's bottom extent and the 6dp margin.
        ButtonY = mDisplayHeight - mTipPaint.getFontMetrics().bottom - mPercentMarginHeight;

        Canvas canvas = new Canvas(bitmap);
        if (!isUpdateTime) {
            /****绘制背景 ****/
            canvas.drawColor(mBgColor);

            // The header and footer need a loaded chapter list and a current page that is not the
            // first-page style.
            if (!chapterList.isEmpty() && mCurPage != null && mCurPage.pageStyle != PAGE_STYLE_FIRST_PAGE) {
                canvas.drawText(bookChapter.getChapter_title(), mLeftMargin, mTopMargin, mTipPaint);

                int bookNameWidth = (int) mTipPaint.measureText(book.getName());
                canvas.drawText(book.getName(), (mDisplayWidth - bookNameWidth) / 2, ButtonY, mTipPaint);


                if (mCurPageList != null && totalChapter != 0) {

                    // Progress assumes every chapter has as many pages as this one. With 100
                    // chapters, 10 pages here, display order 4 and position 5 it is (4 × 10 + 5) /
                    // (100 × 10) = 0.045, shown as 4.5%.
                    float allAllCount = (float) totalChapter * mCurPageList.size();
                    float allCount = bookChapter.getDisplay_order() * mCurPageList.size() + mCurPage.position;
                    float read = allCount / allAllCount;

                    String key = df.format(read * 100f) + "%";
                    canvas.drawText(key, mDisplayWidth - mPercentWidth, ButtonY, mTipPaint);
                }
            }

        } else {
            // Footer-only refresh: fills with the background colour the strip from the left margin
            // to where the centred book name starts, from about one margin above the baseline to
            // the bottom. This erases the old clock and battery before they are redrawn below.
            int bookNameWidth = (int) mTipPaint.measureText(book.getName());
            mBgPaint.setColor(mBgColor);
            canvas.drawRect(mLeftMargin, ButtonY - mLeftMargin + mBorderWidth, (mDisplayWidth - bookNameWidth) / 2,
                    mDisplayHeight, mBgPaint);
        }

        // 绘制当前时间
        if (mCurPage != null && mCurPage.pageStyle != PAGE_STYLE_FIRST_PAGE) {
            // The clock text gets two leading spaces before it is drawn at the left margin.
            canvas.drawText("  " + StringUtils.dateConvert(System.currentTimeMillis(), "HH:mm"), mLeftMargin, ButtonY, mTipPaint);
            // Charge as a fraction; level 75 gives 0.75.
            float fBat = (float) mBatteryLevel / 100;
            // The battery starts two left margins plus the clock width from the edge, clear of the
            // clock.
            float left = mLeftMargin * 2 + mTimeWidth;
            // Moves the baseline up by the battery height less one border, so the box's bottom
            // sits one border below the text baseline.
            ButtonY = ButtonY - mBatterHeight + mBorderWidth;
            rect1.set(left, ButtonY, left + mBatterWidth, ButtonY + mBatterHeight);
            rect2.set(left + mBorderWidth, ButtonY + mBorderWidth, left + mBatterWidth - mBorderWidth, ButtonY + mBatterHeight - mBorderWidth);

            // Clipping out the inner rectangle makes the filled round rect paint only a ring one
            // border wide, which forms the outline.
            canvas.save();
            canvas.clipRect(rect2, Region.Op.DIFFERENCE);
            canvas.drawRoundRect(rect1, 5, 5, mBatteryPaint);
            canvas.restore();

            // Insets the fill one more border on each side, then cuts its width to the charge
            // fraction; with an inner width of 48 px at 50% the fill ends 24 px after its left
            // edge.
            rect2.left += mBorderWidth;
            rect2.right -= mBorderWidth;
            rect2.right = rect2.left + rect2.width() * fBat;
            rect2.top += mBorderWidth;
            rect2.bottom -= mBorderWidth;
            canvas.drawRoundRect(rect2, 3, 3, mBatteryPaint);

            // Tip: a bar one border wide at the outline's right edge, inset vertically by a
            // quarter of half the left margin; with a 45 px margin that is 22 / 4 = 5 px at top
            // and bottom.
            int temp = mLeftMargin / 2;
            rect2.top += temp / 4;
            rect2.right = (rect2.left = rect1.right) + mBorderWidth;
            rect2.bottom -= temp / 4;
            canvas.drawRoundRect(rect2, 1, 1, mBatteryPaint);
        }
    }

    private int isNotchEnable;

    /**
     * Decides whether prevPage may cross into the previous chapter; a false result may set
     * isShowFirstPage or isShowPurchase for the screen to act on.
     */
    private boolean hasPrevChapter() {
        if (bookChapter == null) {
            return false;
        }
        // A "-1" previous id is checked again against ChapterManager's copy of this chapter, which
        // also replaces bookChapter, before the method treats the chapter as having no
        // predecessor.
        if (bookChapter.getPre_chapter_id().equals("-1")) {
            bookChapter = ChapterManager.getInstance().getChapter(bookChapter.getChapter_id());
            if (bookChapter.getPre_chapter_id().equals("-1")) {
                isShowFirstPage = true;
                return false;
            }
        }
        ChapterItem chapterItem = ChapterManager.getInstance().getChapter(bookChapter.getPre_chapter_id());
        if (chapterItem == null) {
            return false;
        }
        // A previous chapter marked as preview stops the turn and sets the purchase flag instead.
        if (chapterItem.is_preview.equals("1")) {
            isShowPurchase = true;
            return false;
        }
        return true;
    }


    /**
     * Forward counterpart of hasPrevChapter, with "-2" in place of "-1" and isShowFinalPage as its
     * flag.
     */
    public boolean hasNextChapter() {
        if (bookChapter == null) {
            return false;
        }

        if (bookChapter.getNext_chapter_id().equals("-2")) {
            bookChapter = ChapterManager.getInstance().getChapter(bookChapter.getChapter_id());
            if (bookChapter.getNext_chapter_id().equals("-2")) {
                isShowFinalPage = true;
                return false;
            }
        }
        ChapterItem chapterItem = ChapterManager.getInstance().getChapter(bookChapter.getNext_chapter_id());
        if (chapterItem == null) {
            return false;
        }
        if (chapterItem.is_preview.equals("1")) {
            isShowPurchase = true;
            return false;
        }
        return true;
    }

    /**
     * Paginates the current chapter and positions on a page, then asks for the neighbouring
     * chapters to be cached and records reading state.
     */
    public void openChapter() {
        isFirstOpen = false;
        // isFirstOpen is already false at this point, so setDisplaySize will call back into this
        // method once the view is prepared.
        if (!pageView.isPrepare()) {
            return;
        }
        loadChapterPages(new PageLordInterFace() {
            @Override
            public void lordOver(boolean isSucess) {
                //加载首页会调用（首次打开
                if (isSucess) {
                    //已打开过时回到第一页，否则恢复到原先位置
                    if (isChapterOpen) {
                        // Already opened once: start at the first page.
                        mCurPage = getCurPage(0);
                    } else {
                        // First open: restore the saved page index, clamped to the last page;
                        // PagePos 12 with 9 pages gives index 8.
                        int index = bookChapter.PagePos;
                        //检测错误
                        if (index >= mCurPageList.size()) {
                            index = mCurPageList.size() - 1;
                        }
                        mCurPage = getCurPage(index);
                        // Landing on a non-text page (style 2 or higher) is avoided. A one-page
                        // chapter uses page 0. Otherwise the index steps back one, except on a
                        // preview page that is not last, which steps forward: index 3 of 6 goes to
                        // 4 on a preview page and to 2 on an author page.
                        if (mCurPage.pageStyle >= PAGE_STYLE_AUTHOR_PAGE) {
                            if (mCurPageList.size() == 1) {
                                mCurPage = getCurPage(0);
                            } else {
                                int preIndex = index + 1;
                                if (preIndex < mCurPageList.size()) {
                                    if (mCurPage.pageStyle != STYLE_PREVIEW) {
                                        mCurPage = getCurPage(index - 1);
                                    } else {
                                        mCurPage = getCurPage(preIndex);
                                    }
                                } else {
                                    mCurPage = getCurPage(index - 1);
                                }
                            }
                        }
                        mCancelPage = mCurPage;
                        isChapterOpen = true;
                    }
                } else {
                    // On failure, shows a single empty-style page and creates the list first if
                    // needed.
                    mCurPage = getNewEmptyPage(0, STYLE_EMPTY_PAGE);
                    if (mCurPageList == null) {
                        mCurPageList = new ArrayList<>();
                    }
                    mCurPageList.add(mCurPage);
                }
                pageView.drawCurPage(false);

            }
        });
        // These steps run right after the load above. loadPageList calls its listener before
        // returning, so the page is already positioned when they run.
        preLoadNextChapter();
        /****************更新本地DB*********************/
        setIsRead(bookChapter);
        // History and the book's position use mCurChapter_id and bookChapter as they stand after
        // the load.
        ReadHistory.addReadHistory(false, activity, book.book_id, String.valueOf(mCurChapter_id));
        saveCurrentChapterPos();
    }

    /**
     * Works out whether neighbours exist, re-reading this chapter from ChapterManager when its ids
     * are "-2" or "-1", then lets lordNextData cache them. Unlike hasNextChapter it sets no flags.
     * With bookChapter null both results are false.
     */
    public void preLoadNextChapter() {
        boolean hasNextChapter = false;
        boolean hasPrevChapter = true;
        if (bookChapter != null) {
            if (bookChapter.getNext_chapter_id().equals("-2")) {
                bookChapter = ChapterManager.getInstance().getChapter(bookChapter.getChapter_id());
                if (bookChapter == null || bookChapter.getNext_chapter_id().equals("-2")) {
                    hasNextChapter = false;
                } else {
                    hasNextChapter = true;
                }
            } else {
                hasNextChapter = true;
            }
            if (bookChapter.getPre_chapter_id().equals("-1")) {
                ChapterItem chapterItem = ChapterManager.getInstance().getChapter(bookChapter.getChapter_id());
                if (chapterItem == null || chapterItem.getPre_chapter_id().equals("-1")) {
                    hasPrevChapter = false;
                }
            }
        } else {
            hasPrevChapter = false;
        }
        lordNextData(hasNextChapter, hasPrevChapter);
    }

    /**
     * Asks ChapterManager to fetch each neighbour whose page list is missing, but only when that
     * chapter has is_preview "0" or getAutoChecked() returns 1.
     */
    public void lordNextData(boolean hasNext, boolean hasPrev) {
        if (hasPrev) {
            if (mPrePageList == null || mPrePageList.size() == 0) {
                ChapterItem chapterItem = ChapterManager.getInstance().getChapter(bookChapter.getPre_chapter_id());
                if (chapterItem != null) {
                    if (chapterItem.getIs_preview().equals("0") || 1 == ReadSettingManager.getInstance().getAutoChecked()) {
                        cacheChapter(chapterItem);
                    }
                }

            }
        }
        if (hasNext) {
            if (mNextPageList == null || mNextPageList.size() == 0) {
                ChapterItem chapterItem = ChapterManager.getInstance().getChapter(bookChapter.getNext_chapter_id());
                if (chapterItem != null) {
                    if (chapterItem.getIs_preview().equals("0") || 1 == ReadSettingManager.getInstance().getAutoChecked()) {
                        cacheChapter(chapterItem);
                    }
                }

            }
        }
    }

    /**
     * Hands the chapter to ChapterManager.notfindChapter with an empty callback, so the result
     * reaches ChapterManager only and none of this class's page lists.
     */
    public void cacheChapter(ChapterItem chapter) {
        ChapterManager.getInstance().notfindChapter(false, false, 0, chapter, new ChapterManager.ChapterDownload() {
            @Override
            public void finish(boolean isSuccess) {

            }
        });
    }


    public void setTextSize(int textSize) {
        // Recomputes body, title and spacing sizes first, then passes them to the paints. The
        // cached neighbour lists were paginated with the old sizes, so they are dropped.
        setUpTextParams(textSize);
        mTextPaint.setTextSize(mTextSize);// 正文的大小
        mTitlePaint.setTextSize(mTitleSize);
        //清除所有缓存
        mPrePageList = null;
        mNextPageList = null;


        dealLoadPageList(mCurChapter_id, new PageLordInterFace() {
            @Override
            public void lordOver(boolean isSuccess) {
                if (isSuccess) {
                    // Keeps the reader on the same index, clamped to the new page count; page 12
                    // in a list that is now 9 long becomes 8.
                    if (mCurPage.position >= mCurPageList.size()) {
                        mCurPage.position = mCurPageList.size() - 1;
                    }
                    mCurPage = mCurPageList.get(mCurPage.position);
                    pageView.drawCurPage(false);
                }
            }
        });

    }

    /**
     * 设置字体
     */
    public void setTextTypeface(int typeface) {
        // setDisplaySize runs before the new typeface is applied, so with a chapter open it
        // repaginates once with the old font; the load below paginates again with the new one.
        setDisplaySize(mDisplayWidth, mDisplayHeight);

        // The title uses a bold variant of the chosen face, and the choice is saved in settings.
        Typeface typeFontFace = mSettingManager.getTypefaceFont(activity, typeface);
        mTipPaint.setTypeface(typeFontFace);
        mTextPaint.setTypeface(typeFontFace);
        mTitlePaint.setTypeface(Typeface.create(typeFontFace, Typeface.BOLD));
        mSettingManager.setTypeface(typeface);
        //清除所有缓存
        mPrePageList = null;
        mNextPageList = null;

        dealLoadPageList(mCurChapter_id, new PageLordInterFace() {
            @Override
            public void lordOver(boolean isSuccess) {
                if (isSuccess) {
                    if (mCurPage.position >= mCurPageList.size()) {
                        mCurPage.position = mCurPageList.size() - 1;
                    }
                    mCurPage = mCurPageList.get(mCurPage.position);
                    pageView.drawCurPage(false);
                }
            }
        });

    }

    /**
     * Size, font and chapter changes reach pagination of mCurPageList through this method.
     */
    private void dealLoadPageList(String chapterId, PageLordInterFace pageLordInterFace) {
        loadPages(chapterId, pageLordInterFace);
    }

    /**
     * 设置显示的大小
     */
    void setDisplaySize(int w, int h) {
        // Called with the view size, and called again with unchanged values by setPageMode,
        // setTextTypeface and referencePage to re-run layout.
        mDisplayWidth = w;
        mDisplayHeight = h;
        // 设置内容高宽
        mVisibleWidth = mDisplayWidth - mLeftMargin * 2;
        if (mPageMode == PageMode.SCROLL) {
            mVisibleHeight = mDisplayHeight;
        } else {
            // With a height of 2200 px, a 60dp top margin of 180 px and an 80 px notch: 2200 − 270
            // − 80 = 1850 px.
            mVisibleHeight = mDisplayHeight - (int) (mContentTopMargin * 1.5) - isNotchEnable;
        }
        pageView.setPageMode(mPageMode);
        // No chapter shown yet: only draw, and call openChapter only if it has been attempted
        // before, since isFirstOpen being true means the first open has not happened.
        if (!isChapterOpen) {
            pageView.drawCurPage(false);
            if (!isFirstOpen) {
                openChapter();
            }
        } else {
            // A chapter is shown: repaginate with the new size and fetch the same index through
            // getCurPage, which clamps it.
            dealLoadPageList(mCurChapter_id, new PageLordInterFace() {
                @Override
                public void lordOver(boolean isSuccess) {
                    if (isSuccess) {
                        mCurPage = getCurPage(mCurPage.position);
                        pageView.drawCurPage(false);
                    }
                }
            });
        }
    }

    public void saveRecord() {
        // Persists both the chapter pointer and the page index, but only for free chapters that
        // have pages and a loaded chapter list.
        if (bookChapter.is_preview.equals("0") && mCurPageList != null && !chapterList.isEmpty()) {
            saveCurrentChapterPos();
            saveCurrentChapterPagePos();
        }
    }


    // 初始化数据
    private void initData() {
        // The icons are decoded once per loader and reused for every page's like and comment
        // buttons.
        bitmapLikeSelect = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.image_reader_zan_select);
        bitmapLikeSelected = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.image_reader_zan_selected);
        bitmapComment = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.image_reader_comment);
        bitmapLikeSelectDay = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.image_reader_zan_select_day);
        bitmapLikeSelectedDay = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.image_reader_zan_selected_day);
        bitmapCommentDay = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.image_reader_comment_day);
        // 获取配置管理器
        mSettingManager = ReadSettingManager.getInstance();
        //获取配置中的翻页模式
        mPageMode = mSettingManager.getPageMode();
        // Margins are given in dp and converted once. LineSpacing must be read before
        // setUpTextParams, which derives the spacing values from it.
        mLeftMargin = Utils.dpToPx(DEFAULT_LEFT_MARGIN);
        mTopMargin = Utils.dpToPx(DEFAULT_TOP_MARGIN);
        mContentTopMargin = Utils.dpToPx(CONTENT_TOP_MARGIN);
        LineSpacing = mSettingManager.getLineSpacingMode();
        setUpTextParams(Utils.spToPx(mSettingManager.getTextSize()));

        // Initial battery level; updateBattery replaces it later.
        BatteryManager batteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        mBatteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    // 初始化画笔
    private void initPaint() {
        // Every paint here starts with mTextColor or mBgColor still 0; setNightMode at the end
        // recolours them.
        Typeface typeFontFace = mSettingManager.getTypefaceFont(activity, mSettingManager.getTypeface());
        mTipPaint = new Paint();
        mTipPaint.setColor(mTextColor);
        mTipPaint.setTextAlign(Paint.Align.LEFT);
        mTipPaint.setTextSize(Utils.spToPx(DEFAULT_TIP_SIZE));
        mTipPaint.setAntiAlias(true);
        mTipPaint.setTypeface(typeFontFace);
        mTipPaint.setSubpixelText(true);

        // Body paint sized from the mTextSize computed in initData; loadPages uses breakText on it
        // to decide body line breaks.
        mTextPaint = new TextPaint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTypeface(typeFontFace);
        mTextPaint.setAntiAlias(true);

        attachmentNumberPaint = new TextPaint();
        attachmentNumberPaint.setColor(Color.WHITE);
        attachmentNumberPaint.setTextSize(DimensionPixelUtil.sp2px(activity, 12));
        attachmentNumberPaint.setTypeface(typeFontFace);
        attachmentNumberPaint.setAntiAlias(true);

        // Titles are bold with FILL_AND_STROKE style, and loadPages measures title lines with this
        // same paint.
        mTitlePaint = new TextPaint();
        mTitlePaint.setColor(mTextColor);
        mTitlePaint.setTextSize(mTitleSize);
        mTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTypeface(Typeface.create(typeFontFace, Typeface.BOLD));

        // Fills the footer strip during clock-only refreshes.
        mBgPaint = new Paint();
        mBgPaint.setColor(mBgColor);

        mBatteryPaint = new Paint();
        mBatteryPaint.setAntiAlias(true);
        mBatteryPaint.setDither(true);

        // 1dp stroke for the button outlines; its starting colour is overwritten in
        // drawAttachment.
        attachmentPaint = new Paint();
        attachmentPaint.setColor(Color.parseColor("#45485B"));
        attachmentPaint.setStrokeWidth(DimensionPixelUtil.dip2px(activity, 1));
        attachmentPaint.setAntiAlias(true);
        attachmentPaint.setStyle(Paint.Style.STROKE);

        // Must come last: it recolours the paints created above and triggers a redraw.
        setNightMode(mSettingManager.isNightMode());
    }

    /**
     * The title is 2sp larger than the body; at 3x density a 48 px body gives a 54 px title. The
     * spacing values are then recomputed for both sizes.
     */
    private void setUpTextParams(int textSize) {
        mTextSize = textSize;
        mTitleSize = mTextSize + Utils.spToPx(EXTRA_TITLE_SIZE);
        setUpLineSpacingParams(LineSpacing);
    }

    /**
     * With 48 px text, a 54 px title and spacing 1.2, the line gaps are (int)(48 × 1.2 × 0.28) =
     * 16 and 18, and the paragraph gaps are (int)(48 × 1.2) = 57 and 64.
     */
    private void setUpLineSpacingParams(float value) {
        LineSpacing = value;
        mTextInterval = (int) ((mTextSize) * value * 0.28);
        mTitleInterval = (int) ((mTitleSize) * value * 0.28);
        mTextPara = (int) (mTextSize * value);
        mTitlePara = (int) (mTitleSize * value);
    }

    /**
     * Gives the view the mode and background colour produced by initData and setNightMode.
     */
    private void initPageView() {
        pageView.setPageMode(mPageMode);
        pageView.setBgColor(mBgColor);
    }

    // 记录当前章节
    private void prepareBook() {
        // Both ids start at the current chapter, so swapping them before any chapter change leaves
        // the id unchanged.
        mLastChapter_id = mCurChapter_id = bookChapter.getChapter_id();
    }

    /**
     * Stores the level and, unless a page animation is running, asks for a redraw with the update
     * flag set.
     */
    public void updateBattery(int level) {
        this.mBatteryLevel = level;
        if (!pageView.isRunning()) {
            pageView.drawCurPage(true);
        }
    }

    /**
     * Clock refresh; skipped while a page animation is running.
     */
    public void updateTime() {
        if (!pageView.isRunning()) {
            pageView.drawCurPage(true);
        }
    }

    /**
     * 跳转到指定的章节
     */
    public void skipToChapter(String id) {
        // Jumps by id. The neighbour caches belong to the old position, so they are cleared before
        // openChapter paginates.
        this.mCurChapter_id = id;
        mPrePageList = null;
        mNextPageList = null;
        openChapter();
    }

    /**
     * 取消翻页
     */
    void rollbackPage(boolean isPrev) {
        // Undoes a turn the view cancelled. At a chapter's first or last page, if the opposite
        // neighbour list is held, cancelNextChapter or cancelPreChapter reverses the chapter
        // switch. With no list held, the neighbouring chapter is loaded, or a blank TxtPage is
        // shown if that fails. Any other page restores mCancelPage.
        if (mCurPageList == null) {
            return;
        }
        if (isPrev) {
            if (mCurPage.position == 0) {
                if (mPrePageList != null) {
                    cancelNextChapter();
                } else {
                    if (loadPrevChapter()) {
                        mCurPage = getPrevLastPage();
                    } else {
                        mCurPage = new TxtPage();
                    }
                }
            } else {
                mCurPage = mCancelPage;
            }
        } else {
            if (mCurPage.position == mCurPageList.size() - 1) {
                if (mNextPageList != null) {
                    cancelPreChapter();
                } else {
                    if (loadNextChapter()) {
                        mCurPage = mCurPageList.get(0);
                    } else {
                        mCurPage = new TxtPage();
                    }
                }
            } else {
                mCurPage = mCancelPage;
            }
        }
    }

    /**
     * Swaps the ids back to the chapter in mLastChapter_id. The held next list becomes current,
     * the current list is kept as previous, and the first page is shown; mCancelPage is cleared
     * because it belonged to the other chapter.
     */
    private void cancelPreChapter() {
        String temp = mLastChapter_id;
        mLastChapter_id = mCurChapter_id;
        mCurChapter_id = temp;
        bookChapter = ChapterManager.getInstance().getChapter(mCurChapter_id);
        mPrePageList = mCurPageList;
        mCurPageList = mNextPageList;
        mNextPageList = null;
        chapterChangeCallback();

        mCurPage = getCurPage(0);
        mCancelPage = null;
    }

    /**
     * Opposite of cancelPreChapter: the held previous list becomes current, the current list is
     * kept as next, and the last page is shown.
     */
    private void cancelNextChapter() {
        String temp = mLastChapter_id;
        mLastChapter_id = mCurChapter_id;
        mCurChapter_id = temp;
        bookChapter = ChapterManager.getInstance().getChapter(mCurChapter_id);
        mNextPageList = mCurPageList;
        mCurPageList = mPrePageList;
        mPrePageList = null;
        chapterChangeCallback();

        mCurPage = getPrevLastPage();
        mCancelPage = null;
    }

    /**
     * 翻阅下一页
     */
    boolean nextPage() {
        // Turns forward within the chapter when possible. Otherwise it crosses into the next
        // chapter if hasNextChapter allows, shows that chapter's first page and records history
        // for free chapters. Returns false when no turn happened.
        TxtPage txtPage = getNextPage();
        if (txtPage != null) {
            mCancelPage = mCurPage;
            mCurPage = txtPage;
            pageView.drawNextPage();
            return true;
        } else {
            if (!hasNextChapter()) {
                return false;
            }
            mCancelPage = mCurPage;
            if (loadNextChapter()) {
                mCurPage = mCurPageList.get(0);
                pageView.drawNextPage();
                if (bookChapter.is_preview.equals("0")) {
                    addReadHistory();
                }
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * 获取下一页页面
     */
    private TxtPage getNextPage() {
        // Returns a new blank page rather than null when nothing is loaded, so nextPage treats
        // that case as a turn within the chapter.
        if (mCurPage == null || mCurPageList == null || mCurPageList.isEmpty()) {
            return new TxtPage();
        }
        // Null at the last index signals a chapter boundary to nextPage; the listener receives the
        // index before the page is returned.
        int nextPos = mCurPage.position + 1;
        if (nextPos >= mCurPageList.size()) {
            return null;
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(nextPos);
        }
        return mCurPageList.get(nextPos);
    }

    /**
     * 翻阅前一页
     */
    boolean prevPage() {
        // Backward counterpart of nextPage; crossing a chapter lands on the previous chapter's
        // last page.
        TxtPage txtPage = getPrevPage();
        if (txtPage != null) {
            mCancelPage = mCurPage;
            mCurPage = txtPage;
            pageView.drawNextPage();
            return true;
        } else {
            if (!hasPrevChapter()) {
                return false;
            }
            mCancelPage = mCurPage;
            if (loadPrevChapter()) {
                mCurPage = getPrevLastPage();
                pageView.drawNextPage();
                if (bookChapter.is_preview.equals("0")) {
                    addReadHistory();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取前一页页面
     */
    private TxtPage getPrevPage() {
        // Null means the chapter's start or no page, which prompts prevPage to try the previous
        // chapter. The index is reported even when the final bounds check then returns null.
        if (mCurPage == null) {
            return null;
        }
        int prevPos = mCurPage.position - 1;
        if (prevPos < 0) {
            return null;
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(prevPos);
        }
        if (mCurPageList.size() > prevPos) {
            return mCurPageList.get(prevPos);
        }
        return null;
    }

    /**
     * 获取上一章的最后一页
     */
    private TxtPage getPrevLastPage() {
        // Expects a non-empty mCurPageList, which a true result from loadPrevChapter ensures.
        int prevPos = mCurPageList.size() - 1;
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(prevPos);
        }
        return mCurPageList.get(prevPos);
    }

    /**
     * Makes ChapterManager's current chapter follow the reader before writing history.
     */
    private void addReadHistory() {
        ChapterManager.getInstance().mCurrentChapter = bookChapter;
        ReadHistory.addReadHistory(false, activity, book.book_id, String.valueOf(mCurChapter_id));
    }

    // 装载上一章节的内容
    boolean loadPrevChapter() {
        /****************章节判断*********************/
        String preChapterId = bookChapter.getPre_chapter_id();
        //判断是否有上一章数据
        if (preChapterId.equals("0")) {
            // Returns at once when the previous id is "0". Ids "-1" and "-2", and the id made of
            // the book id followed by "-5", skip the content checks below.
            return false;
        }
        ChapterItem chapter = ChapterManager.getInstance().getChapter(preChapterId);
        /****************章节内容缓存检测*********************/
        if (!preChapterId.equals(bookChapter.getBook_id() + "-5")
                && !preChapterId.equals("-1") && !preChapterId.equals("-2")) {
            /****************临时章节内容缓存检测*********************/
            String chapterContent = chapter.chapter_text;
            // When the text is not in memory, the method requires a stored copy, reads it as bytes
            // and decodes it with the platform default charset. At each failure
            // ChapterManager.notfindChapter is asked to handle the chapter and the turn is
            // refused.
            if (chapterContent == null || chapterContent.length() == 0) {
                // 检测是否已下载
                if (!isChapterDownloaded(chapter)) {
                    ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, null);
                    return false;
                }
                //读取本地缓存章节
                byte[] fileBytes = FileManager.readFile(chapter.localChapterPath());
                if (fileBytes == null || fileBytes.length == 0) {
                    ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, null);
                    return false;
                }

                chapter.chapter_text = new String(fileBytes);
                if (chapter.chapter_text.length() == 0) {
                    ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, null);
                    return false;
                }
                // After loading from disk, refreshes the like and comment counts from the server
                // in the background.
                updateChapterNumber(chapter.getBook_id(), chapter.getChapter_id());
            }
        }
        /****************开始准备加载*********************/
        bookChapter = ChapterManager.getInstance().getChapter(preChapterId);
        // The chapter switch is committed here, before pagination, so the ids and bookChapter
        // already name the previous chapter even if it ends up with no pages.
        mLastChapter_id = mCurChapter_id;
        mCurChapter_id = preChapterId;
        /****************更新本地DB*********************/
        setIsRead(bookChapter);
        /****************前/首章处理*********************/
        if (preChapterId.equals(bookChapter.getBook_id() + "-5")) {
            // For the book-id "-5" chapter, a single isFirstPage page is built directly, and the
            // old current list becomes the next one.
            List<TxtPage> list = new ArrayList<>();
            TxtPage txtPage = new TxtPage();
            txtPage.isFirstPage = true;
            list.add(txtPage);
            mNextPageList = mCurPageList;
            mCurPageList = list;
            mPrePageList = null;
            chapterChangeCallback();
            return true;
        }

        /****************数据不需要请求*********************/
        String isPreview = bookChapter.getIs_preview();
        // Keeps the chapter being left as the next list only when the chapter being entered is
        // free and the outgoing list starts with a real page; otherwise it is dropped.
        if (isPreview.equals("0")) {
            if (mCurPageList != null && !mCurPageList.isEmpty() && mCurPageList.get(0).pageStyle != STYLE_EMPTY_PAGE) {
                mNextPageList = mCurPageList;
            } else {
                mNextPageList = null;
            }
        } else {
            mNextPageList = null;
        }
        // A held previous list is promoted without pagination.
        if (mPrePageList != null) {
            mCurPageList = mPrePageList;
            mPrePageList = null;
            chapterChangeCallback();
            return mCurPageList != null && !mCurPageList.isEmpty();
        } else {
            // Otherwise the method paginates now and waits on parsePrevChapterOver in 400 ms
            // sleeps. loadPageList calls its listener before returning, so the flag is normally
            // set before the loop starts.
            parsePrevChapterOver = false;
            dealLoadPageList(preChapterId, new PageLordInterFace() {
                @Override
                public void lordOver(boolean isSuccess) {
                    parsePrevChapterOver = true;
                }
            });
            while (!parsePrevChapterOver) {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return mCurPageList != null && !mCurPageList.isEmpty();
        }
    }

    // 装载下一章节的内容
    boolean loadNextChapter() {
        /****************章节判断*********************/
        String next_chapter_id = bookChapter.getNext_chapter_id();
        //判断是否有下一章数据
        if (next_chapter_id.equals("0")) {
            // Forward twin of loadPrevChapter with "0" as the stop id; the points where it differs
            // are noted below.
            return false;
        }
        ChapterItem chapter = ChapterManager.getInstance().getChapter(next_chapter_id);
        /****************章节内容缓存检测*********************/
        if (!next_chapter_id.equals(bookChapter.getBook_id() + "-5")
                && !next_chapter_id.equals("-1") && !next_chapter_id.equals("-2")) {
            /****************临时章节内容缓存检测*********************/
            String chapterContent = chapter.chapter_text;
            if (chapterContent == null || chapterContent.length() == 0) {
                // 检测是否已下载
                if (!isChapterDownloaded(chapter)) {
                    ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, null);
                    return false;
                }
                //读取本地缓存章节
                byte[] fileBytes = FileManager.readFile(chapter.localChapterPath());
                if (fileBytes == null || fileBytes.length == 0) {
                    ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, null);
                    return false;
                }

                chapter.chapter_text = new String(fileBytes);
                if (chapter.chapter_text.length() == 0) {
                    ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, null);
                    return false;
                }
                updateChapterNumber(chapter.getBook_id(), chapter.getChapter_id());
            }
        }
        /****************开始准备加载*********************/
        bookChapter = ChapterManager.getInstance().getChapter(next_chapter_id);
        mLastChapter_id = mCurChapter_id;
        mCurChapter_id = next_chapter_id;
        /****************更新本地DB*********************/
        setIsRead(bookChapter);
        /****************数据不需要请求*********************/
        String isPreview = bookChapter.getIs_preview();
        // Entering a free chapter keeps the outgoing list as previous if it starts with a real
        // page. Entering a preview chapter keeps it only when the chapter being left is itself
        // free.
        if (isPreview.equals("0")) {
            if (mCurPageList != null && !mCurPageList.isEmpty() && mCurPageList.get(0).pageStyle != STYLE_EMPTY_PAGE) {
                mPrePageList = mCurPageList;
            } else {
                mPrePageList = null;
            }
        } else {
            ChapterItem chapterItem = ChapterManager.getInstance().getChapter(mLastChapter_id);
            mPrePageList = null;
            if (chapterItem != null && chapterItem.is_preview.equals("0")) {
                mPrePageList = mCurPageList;
            }

        }

        // Promotes a held next list. Otherwise it paginates the new current chapter; loadPageList
        // finishes that before returning, so the size check sees the new list.
        if (mNextPageList != null) {
            mCurPageList = mNextPageList;
            mNextPageList = null;

            chapterChangeCallback();
            return mCurPageList != null && !mCurPageList.isEmpty();
        } else {
            parseNextChapterOver = false;
            dealLoadPageList(mCurChapter_id, new PageLordInterFace() {
                @Override
                public void lordOver(boolean isSuccess) {
                    parseNextChapterOver = true;
                }
            });
            return mCurPageList != null && !mCurPageList.isEmpty();
        }
    }

    /**
     * Posts the book and chapter ids as JSON, runs the request on the io scheduler and ties the
     * subscription to the activity's lifecycle through RxLife. The cast requires activity to be a
     * ReaderNewActivity, and failures are ignored.
     */
    private void updateChapterNumber(String bookId, String chapterId) {
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("book_id", bookId);
        params.putExtraParams("chapter_id", chapterId);
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().updateChapterNumber(json).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .as(RxLife.as((ReaderNewActivity) activity))
                .subscribe(new BaseObserver<BaseResponse<ChapterContent.BookComment>>() {
                    @Override
                    protected void onSuccess(BaseResponse<ChapterContent.BookComment> response) {
                        // On success both ChapterManager's copy and the LitePal rows are updated,
                        // on an io thread, because observeOn also targets io.
                        if (response != null) {
                            ChapterContent.BookComment data = response.getData();
                            if (data != null) {
                                ChapterManager.getInstance().updateChapterNumber(bookId, chapterId, data);
                                updateLocalDB(chapterId, data);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, String code, String message) {
                    }
                });
    }

    /**
     * Writes status, like count and comment count to every stored ChapterItem row with this
     * chapter id.
     */
    private void updateLocalDB(String chapterId, ChapterContent.BookComment comment) {
        ContentValues values = new ContentValues();
        values.put("status", comment.getStatus());
        values.put("like_count", comment.getLike_count());
        values.put("comment_count", comment.getComment_count());
        LitePal.updateAll(ChapterItem.class, values, "chapter_id = ?", chapterId);
    }

    /**
     * Draws one page's text or special content onto the bitmap; pages whose style is neither 0 nor
     * the empty style draw no lines.
     */
    public void drawContent(Bitmap bitmap, TxtPage pPage) {
        if (pPage == null || bitmap == null) {
            return;
        }

        Canvas canvas = new Canvas(bitmap);

        // In SCROLL mode the content bitmap is filled with the page colour here; in other modes
        // this method does not clear it.
        if (mPageMode == PageMode.SCROLL) {
            canvas.drawColor(mBgColor);
        }
        if (pPage.isFirstPage) {
            drawFirstPage(canvas);
            return;
        }
        //特殊处理：只有正文页和空白页绘制文字
        if (pPage.pageStyle != 0 && pPage.pageStyle != STYLE_EMPTY_PAGE) {
            // Preview pages only reset drawAdOver; an attachment page draws its buttons when it is
            // marked as last.
            if (pPage.pageStyle == STYLE_PREVIEW) {
                pPage.drawAdOver = false;
            } else if (pPage.pageStyle == STYLE_ATTACHMENT) {
                if (pPage.isLastPage && pPage.attachmentList != null && pPage.attachmentList.size() > 0) {
                    drawAttachment(0, canvas, pPage.attachmentList);
                }
            }
            return;
        }
        float top;
        // First baseline: one text size down in SCROLL mode, otherwise below the top margin and
        // notch.
        if (mPageMode == PageMode.SCROLL) {
            top = mTextSize;
        } else {
            top = mContentTopMargin + isNotchEnable;
        }

        // The title's paragraph gap comes before its first line and after its last, and lines in
        // between are separated by the title line gap. With top 180, gap 64 and size 54, the title
        // baseline is 244 and the first body baseline is 244 + 64 + 54 = 362.
        if (pPage.titleLines != 0) {
            for (int i = 0; i < pPage.titleLines; i++) {
                String strLine = pPage.lines.get(i);
                if (i == 0) {
                    top += mTitlePara;
                }
                canvas.drawText(strLine, mLeftMargin, top, mTitlePaint);
                if (i == pPage.titleLines - 1) {
                    top += mTitlePara;
                    top += mTitleSize;
                } else {
                    top += mTitleInterval;
                    top += mTitleSize;
                }
            }
            // Half the notch height is added after the title.
            top += (isNotchEnable >> 1);//标题绘制完成后增加间隔
        } else {
            if (mPageMode == PageMode.SCROLL) {
                top = mTextSize;
            } else {
                top = mContentTopMargin + isNotchEnable;
            }
        }
        if (pPage.lines != null && !pPage.lines.isEmpty()) {
            // Body lines start after the title lines. A line that ends a paragraph carries a
            // trailing "\n" from loadPages and takes the paragraph gap; other lines take the line
            // gap. From 362 with size 48, the next baseline is 426 after a 16 px gap or 467 after
            // a 57 px gap.
            for (int i = pPage.titleLines; i < pPage.lines.size(); i++) {
                String strLine = pPage.lines.get(i);
                //更新 yyChar的数据
                pPage.updateCharTopAndBottom(strLine,top);
                // Drawn at the baseline just passed to updateCharTopAndBottom, so the page's
                // character boxes match what is painted.
                canvas.drawText(strLine, mLeftMargin, top, mTextPaint);
                if (mPageMode == PageMode.SCROLL) {
                    if (strLine.endsWith("\n")) {
                        top += mTextPara;
                        top += mTextSize;
                    } else {
                        // In SCROLL mode a page's own textInterval, computed by
                        // reComputerInterval, replaces the standard line gap when it is non-zero;
                        // page modes always use mTextInterval.
                        if (pPage.textInterval == 0) {
                            top += mTextInterval;
                            top += mTextSize;
                        } else {
                            top += pPage.textInterval;
                            top += mTextSize;
                        }
                    }
                } else {
                    if (strLine.endsWith("\n")) {
                        top += mTextPara;
                    } else {
                        top += mTextInterval;
                    }
                    top += mTextSize;
                }

            }
        }
        // Buttons are drawn at the coordinates computed for them in loadPages.
        if (pPage.isLastPage) {
            if (pPage.attachmentList != null && pPage.attachmentList.size() > 0) {
                drawAttachment(top, canvas, pPage.attachmentList);
            }
        }
    }

    /**
     * Paints the like box from the first entry and, unless the app theme is 4, the comment box
     * from the second: an outlined rounded box, an icon and a count.
     */
    private void drawAttachment(float top, Canvas canvas, List<YyChar> attachmentList) {
        if (attachmentList == null || attachmentList.size() <= 0) {
            return;
        }
        int colorday = activity.getResources().getColor(R.color.color_555555);

        int likeDayColor = activity.getResources().getColor(R.color.color_292929);

        int round = (int) DimensionPixelUtil.dip2px(activity, 16);

        Paint.FontMetrics metrics = attachmentNumberPaint.getFontMetrics();
        // Text height from the font's top to bottom extent, used to centre the counts against the
        // icon.
        float textHeight = metrics.bottom - metrics.top;

        YyChar like = attachmentList.get(0);
        RectF rectF1 = new RectF(like.left, like.top, like.left + like.width, like.bottom);
        //先画背景
        if (isNightMode) {
            attachmentPaint.setColor(Color.parseColor("#c7c7cc"));
        } else {
            attachmentPaint.setColor(colorday);
        }
        // The box outline uses a fixed colour at night and color_555555 by day, with 16dp corners.
        canvas.drawRoundRect(rectF1, round, round, attachmentPaint);
        //画数量
        YyChar.AttachmentData likeData = like.attachmentData;
        if (likeData != null) {
            Bitmap bitmap;
            if (isNightMode) {
                bitmap = likeData.isLike() ? bitmapLikeSelected : bitmapLikeSelect;
                attachmentNumberPaint.setColor(Color.WHITE);
            } else {
                bitmap = likeData.isLike() ? bitmapLikeSelectedDay : bitmapLikeSelectDay;
                attachmentNumberPaint.setColor(likeDayColor);
            }
            //画图 居中
            canvas.drawBitmap(bitmap, likeData.left, likeData.top, null);
            // Baseline offset that centres the count on the icon's height: icon 48, text height 44
            // and bottom extent 10 give 48 − 2 − 10 = 36. The count is then drawn 3 px higher.
            float b = likeData.height - (likeData.height - textHeight) / 2 - metrics.bottom;
            canvas.drawText(likeData.getNumber(), likeData.left + likeData.width + likeData.space, likeData.top + b - 3, attachmentNumberPaint);
        }
        // Theme 4 layouts hold only the like entry, so the method stops before reading a second
        // one.
        if (AppThemesUtils.getInstance().getAppTheme() == 4) {
            return;
        }

        //画评论
        YyChar comment = attachmentList.get(1);
        RectF rectF2 = new RectF(comment.left, comment.top, comment.left + comment.width, comment.bottom);
        //先画背景
        canvas.drawRoundRect(rectF2, round, round, attachmentPaint);
        //画数量
        YyChar.AttachmentData commentData = comment.attachmentData;
        if (commentData != null) {
            Bitmap bitmap;
            if (isNightMode) {
                bitmap = bitmapComment;
                attachmentNumberPaint.setColor(Color.WHITE);
            } else {
                bitmap = bitmapCommentDay;
                attachmentNumberPaint.setColor(likeDayColor);
            }
            //画图
            canvas.drawBitmap(bitmap, commentData.left, commentData.top, null);
            // The comment count's baseline is computed from likeData's height and top, which puts
            // it on the like count's row, 5 px higher.
            float b = likeData.height - (likeData.height - textHeight) / 2 - metrics.bottom;
            canvas.drawText(commentData.getNumber(), commentData.left + commentData.width + commentData.space, likeData.top + b - 5, attachmentNumberPaint);
        }
    }

    /**
     * 保存当前章节到书籍记录
     */
    public void saveCurrentChapterPos() {
        // Only free chapters move the book's saved chapter id and display order.
        if(bookChapter.is_preview.equals("0")){
            ContentValues values = new ContentValues();
            values.put("current_chapter_id", bookChapter.getChapter_id());
            values.put("current_chapter_displayOrder", bookChapter.getDisplay_order());
            LitePal.updateAll(BaseBook.class,values,"book_id = ?",bookChapter.getBook_id());
        }
    }

    /**
     * Keeps the index in memory for the next openChapter and clears isChapterOpen so that call
     * restores it; only free chapters write PagePos to the database.
     */
    public void saveCurrentChapterPagePos() {
        bookChapter.PagePos = mCurPage.position;
        isChapterOpen = false;
        if(bookChapter.is_preview.equals("0")){
            ContentValues values = new ContentValues();
            values.put("PagePos", bookChapter.PagePos);
            LitePal.updateAll(ChapterItem.class,values,"chapter_id = ?",bookChapter.getChapter_id());
        }
    }

    /**
     * Reports the chapter and its page count, then saves the chapter position; without a listener
     * nothing happens, including the save.
     */
    private void chapterChangeCallback() {
        if (pageChangeListener != null) {
            pageChangeListener.onChapterChange(bookChapter);
            pageChangeListener.onPageCountChange(mCurPageList != null ? mCurPageList.size() : 0);
            saveCurrentChapterPos();
        }
    }

    /**
     * Clamps an out-of-range index to the last page and writes the clamped value into mCurPage:
     * pos 7 with 5 pages becomes 4. The listener receives the final index.
     */
    private TxtPage getCurPage(int pos) {
        if (mCurPageList.size() <= pos) {
            pos = mCurPageList.size() - 1;
            mCurPage.position = pos;
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(pos);
        }
        return mCurPageList.get(pos);
    }

    ///////////////////////////  刷新相关  /////////////////////////////////////////
    public void referencePage() {
        // Repaginates and redraws at the current size.
        setDisplaySize(mDisplayWidth, mDisplayHeight);
    }

    /**
     * The listener must not be null, because it is called at once with the chapter list.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
        listener.onCategoryFinish(chapterList);
    }

    void loadChapterPages(PageLordInterFace pageLordInterFace) {
        dealLoadPageList(mCurChapter_id, pageLordInterFace);
    }

    /**
     * Title page. Everything is placed with cumulative canvas.translate calls, starting 40dp from
     * the left and 15% down, and each block is centred in the visible width less 40dp.
     */
    private void drawFirstPage(Canvas canvas) {
        TextPaint bookTitle = new TextPaint();

        bookTitle.setColor(mTextColor);
        bookTitle.setTextSize(mTitleSize + Utils.spToPx(EXTRA_TITLE_SIZE));

        Typeface typeFontFace = mSettingManager.getTypefaceFont(activity, mSettingManager.getTypeface());
        bookTitle.setStyle(Paint.Style.FILL_AND_STROKE);
        bookTitle.setAntiAlias(true);
        bookTitle.setTypeface(Typeface.create(typeFontFace, Typeface.BOLD));
        canvas.translate(ImageUtil.dp2px(activity, 40), canvas.getHeight() * 0.15f);
        StaticLayout readingBookLayout = new StaticLayout(book.getName(), bookTitle,
                mVisibleWidth - ImageUtil.dp2px(activity, 40),
                Layout.Alignment.ALIGN_CENTER, 1.2f, 0f, false);
        readingBookLayout.draw(canvas);

        TextPaint authorTitle = new TextPaint();
        authorTitle.setColor(mTextColor);
        authorTitle.setTextSize(mTextSize);
        authorTitle.setStyle(Paint.Style.FILL_AND_STROKE);
        authorTitle.setAntiAlias(true);
        authorTitle.setTypeface(typeFontFace);
        // The author block sits 10dp under the book name, with two spaces passed to
        // empytDefaultValue as the default for the author.
        canvas.translate(0, readingBookLayout.getHeight() + ImageUtil.dp2px(activity, 10));
        StaticLayout authorLayout = new StaticLayout(StringUtil.empytDefaultValue(this.book.getAuthor(),"  "), authorTitle,
                mVisibleWidth - ImageUtil.dp2px(activity, 40),
                Layout.Alignment.ALIGN_CENTER, 1.2f, 0f, false);
        authorLayout.draw(canvas);
        // These offsets cancel the earlier ones, so the first dashed line lands at half the canvas
        // height minus 50dp minus the author block's height, whatever the title's height.
        int statusBarHeight = canvas.getHeight() / 2 - ImageUtil.dp2px(activity, 60) / 2;
        canvas.translate(0, statusBarHeight - ImageUtil.dp2px(activity, 30) - canvas.getHeight() * 0.15f
                - readingBookLayout.getHeight() - ImageUtil.dp2px(activity, 10)
                - authorLayout.getHeight() + ImageUtil.dp2px(activity, 10));

        Paint dashedLinePaint = new Paint();
        dashedLinePaint.setColor(mTextColor);
        dashedLinePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px with 10 px gaps; the line drops 1dp over its length.
        dashedLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 0));
        canvas.drawLine(0, 0, mVisibleWidth - ImageUtil.dp2px(activity, 40), ImageUtil.dp2px(activity, 1), dashedLinePaint);
        canvas.translate(0, ImageUtil.dp2px(activity, 30));

        // 版权警告
        String data;
        // The notice text depends on whether the app theme is 3 or 4; it is laid out like the
        // other blocks.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 3 || appTheme == 4) {
            data = "If you think the current content violates your copyrights, please contact us at support@reader-two.example";
        } else {
            data = "If you think the current content violates your copyrights, please contact us at dmca@reader-one.example";
        }

        StaticLayout resLayout = new StaticLayout(data,
                authorTitle, mVisibleWidth - ImageUtil.dp2px(activity, 40),
                Layout.Alignment.ALIGN_CENTER, 1.2f, 0f, false);

        resLayout.draw(canvas);
        // Second dashed line, 30dp below the notice.
        canvas.translate(0, ImageUtil.dp2px(activity, 30) + resLayout.getHeight());
        canvas.drawLine(0, 0, mVisibleWidth - ImageUtil.dp2px(activity, 40), ImageUtil.dp2px(activity, 1), dashedLinePaint);

        // 版权声明
        canvas.translate(0, canvas.getHeight() / 2 - mVisibleHeight * 0.10f - ImageUtil.dp2px(activity, 55)
                - resLayout.getHeight() / 2 - ImageUtil.dp2px(activity, 30));

        TextPaint copyrightBook = new TextPaint();
        copyrightBook.setColor(mTextColor);
        copyrightBook.setTextSize(mTextSize - Utils.spToPx(EXTRA_TITLE_SIZE));
        copyrightBook.setStyle(Paint.Style.FILL_AND_STROKE);
        copyrightBook.setAntiAlias(true);
        copyrightBook.setTypeface(typeFontFace);
        String cop_text = "All Right Reserved.";
        if (!StringUtil.isEmpty(book.getCopyright())) {
            cop_text = "This book is authorized by '" + book.getCopyright() + "', All Right Reserved.";
        }

        StaticLayout copyright = new StaticLayout(cop_text, copyrightBook, mVisibleWidth - ImageUtil.dp2px(activity, 40),
                Layout.Alignment.ALIGN_CENTER, 1.2f, 0f, false);
        copyright.draw(canvas);

        canvas.translate(0, copyright.getHeight() + ImageUtil.dp2px(activity, 20));
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.copy_c);
        canvas.drawBitmap(logo, (mVisibleWidth - ImageUtil.dp2px(activity, 40) - logo.getWidth()) / 2, 0, null);
    }

    /**
     * loadPageList and the chapter-switch methods call this to check whether stored text exists
     * before they read it.
     */
    protected abstract boolean isChapterDownloaded(ChapterItem chapter);

    /**
     * Opens stored chapter text for loadPageList; an exception thrown here is caught there and
     * yields an empty page list.
     */
    protected abstract BufferedReader openChapterReader(ChapterItem chapter) throws Exception;

    /*****************************************************/

    public interface LoadPageInterface {
        void LoadPageOver(List<TxtPage> list);
    }


    /**
     * Battery body height, 10dp.
     */
    private int mBatterHeight;

    /**
     * Marks a free chapter as read in memory only; preview chapters and chapters already read are
     * left alone.
     */
    private void setIsRead(ChapterItem item) {
        if (item != null && item.is_read == 0) {
            String isPreview = item.is_preview;
            if (isPreview != null && isPreview.equals("0")) {
                item.is_read = 1;
            }
        }
    }

    /**
     * Paginates and installs the result as mCurPageList, padding an empty result with one
     * empty-style page. lordOver runs before chapterChangeCallback, so callers position mCurPage
     * on the new list before the listener receives the new page count.
     */
    private void loadPages(
            String curChapterId, PageLordInterFace face) {
        loadPageList(curChapterId, new LoadPageInterface() {
            @Override
            public void LoadPageOver(List<TxtPage> list) {
                mCurPageList = list;

                if (mCurPageList.isEmpty()) {
                    Utils.printLogByE("ReaderParams","******************LoadPageOver:");
                    TxtPage txtPage = new TxtPage();
                    txtPage.pageStyle = STYLE_EMPTY_PAGE;
                    txtPage.lines = new ArrayList<>(1);
                    mCurPageList.add(txtPage);
                }

                boolean success = mCurPageList != null && !mCurPageList.isEmpty();
                face.lordOver(success);
                chapterChangeCallback();
            }
        });
    }

    /**
     * Builds the page list for one chapter and calls the listener on every path, including after
     * an exception, with whatever pages were made.
     */
    private void loadPageList(String curChapterId, LoadPageInterface linestener) {
        List<TxtPage> list = new ArrayList<TxtPage>();
        try {
            ChapterItem chapter = ChapterManager.getInstance().getChapter(curChapterId);
            // For the chapter whose id is the book id followed by "-5", builds one isFirstPage
            // page and drops the previous list.
            if (chapter.getChapter_id().equals(chapter.getBook_id() + "-5")) {
                List<TxtPage> firstPageList = new ArrayList<>();
                TxtPage firstPage = new TxtPage();
                firstPage.isFirstPage = true;
                firstPageList.add(firstPage);
                mCurPageList = firstPageList;
                mPrePageList = null;

                linestener.LoadPageOver(firstPageList);
                return;
            }

            // Preview chapters use only in-memory text; when there is none the list stays empty.
            if (chapter.is_preview.equals("1")) {
                String chapterContent = chapter.chapter_text;
                if (chapterContent != null) {
                    list.addAll(loadPages(chapter, Utils.StringToBufferedReader(chapterContent)));
                }
                linestener.LoadPageOver(list);
                return;
            }

            /****************内容检测*********************/
            BufferedReader br;
            // Free chapters prefer in-memory text and otherwise read the stored copy; with
            // neither, the list is empty.
            if (StringUtil.isNotEmpty(chapter.chapter_text) && chapter.chapter_text.length() > 0) {
                br = new BufferedReader(new StringReader(chapter.chapter_text));
            } else {
                if (!isChapterDownloaded(chapter)) {
                    linestener.LoadPageOver(list);
                    return;
                }
                br = openChapterReader(chapter);

            }
            list.addAll(loadPages(chapter, br));
        } catch (Exception e) {
            e.printStackTrace();
        }
        linestener.LoadPageOver(list);

    }

    /**
     * 将章节数据，解析成页面列表
     *
     * @param chapter 章节信息
     * @param br      章节内容
     */
    private List<TxtPage> loadPages(ChapterItem chapter, BufferedReader br) {
        // Line-by-line pagination. rHeight is the space left on the current page; each line costs
        // its size plus its line gap, and a page is closed when a line no longer fits.
        List<TxtPage> pageList = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int rHeight = 0;

        int sourceHeight = 0;
        // Preview chapters get the visible height less a third per page, so 1850 becomes 1850 −
        // 616 = 1234 px.
        if (Integer.valueOf(chapter.is_preview) == 0) {
            sourceHeight = mVisibleHeight;
        } else {
            sourceHeight = mVisibleHeight - (mVisibleHeight / 3);
        }
        rHeight = sourceHeight;
        //是否正在处理标题
        boolean titleLinesCount = true;
        // The chapter title is processed first, as a paragraph with title metrics; after it,
        // titleLinesCount turns false and later paragraphs come from br.
        String strParagraph = chapter.getChapter_title();
        int titleLines = 0;
        try {
            while (true) {
                if (!titleLinesCount) {
                    strParagraph = br.readLine();
                }

                if (titleLinesCount || strParagraph != null) {

                    if (!titleLinesCount) {
                        // Blank lines in the source are skipped.
                        if (strParagraph.equals("")) {
                            continue;
                        }
                    } else {
                        // The title's leading paragraph gap is charged up front.
                        rHeight -= mTitlePara;
                    }
                    int wordCount = 0;
                    String subStr = null;
                    while (strParagraph.length() > 0) {
                        //段落换行超过当前行高度则换页
                        if (rHeight <= 0) {
                            // If the previous paragraph's gap alone used up the page, it is
                            // refunded so that gap is not carried onto the next page.
                            if (titleLinesCount) {
                                rHeight = rHeight + mTitlePara - mTitleInterval;
                            } else {
                                // 增加段落高度消耗
                                rHeight = rHeight + mTextPara - mTextInterval;
                            }
                        }
                        //记录段落占用高度
                        if (titleLinesCount) {
                            // Charges one line: 1850 px with 48 px text and a 16 px gap holds 28
                            // lines, since the 29th leaves −6.
                            rHeight -= (mTitleSize + mTitleInterval);
                        } else {
                            rHeight -= (mTextSize + mTextInterval);
                        }
                        // The line does not fit, so the page is closed with the lines gathered so
                        // far and the loop comes back to place the same text on a fresh page.
                        if (rHeight <= 0) {
                            // 创建Page
                            TxtPage page = new TxtPage();
                            page.position = pageList.size();
                            page.title = chapter.getChapter_title();
                            page.lines = new ArrayList<String>(lines);
                            page.titleLines = titleLines;
                            // Extra gap that spreads this page's unused space over its lines, used
                            // when drawing in SCROLL mode.
                            page.textInterval = reComputerInterval(rHeight, titleLinesCount, page.lines.size());
                            page.paint = mTextPaint;
                            page.leftMargin = mLeftMargin;
                            page.isLastPage = false;
                            page.covertStrToCharList();
                            pageList.add(page);
                            // 重置Lines
                            lines.clear();
                            // Resets the budget. Preview chapters stop after two pages when their
                            // display order and previous id are both 0, and after one page
                            // otherwise.
                            if (Integer.valueOf(chapter.is_preview) == 0) {
                                rHeight = mVisibleHeight;
                            } else {
                                rHeight = mVisibleHeight - (mVisibleHeight / 3);
                                if (chapter.getDisplay_order() == 0 && Long.valueOf(chapter.getPre_chapter_id()) == 0) {
                                    if (pageList.size() >= 2) {

                                        try {
                                            br.close();
                                        } catch (IOException e) {

                                        }
                                        return pageList;
                                    }
                                } else {
                                    if (pageList.size() >= 1) {
                                        try {
                                            br.close();
                                        } catch (IOException e) {

                                        }
                                        return pageList;
                                    }
                                }
                            }
                            // Title lines count only on the page they were placed on.
                            titleLines = 0;
                            continue;
                        }

                        //测量一行占用的字节数
                        if (titleLinesCount) {
                            // breakText returns how many characters fit in the visible width with
                            // the paint for this paragraph.
                            wordCount = mTitlePaint.breakText(strParagraph, true, mVisibleWidth, null);
                        } else {
                            wordCount = mTextPaint.breakText(strParagraph, true, mVisibleWidth, null);
                        }

                        if (wordCount > maxLineWidth) {
                            maxLineWidth = wordCount;
                        }
                        subStr = strParagraph.substring(0, wordCount);
                        // A piece that is only a newline ends the paragraph without adding a line.
                        if (!subStr.equals("\n")) {
                            //将剩余字节数存储在nextParagraph中;
                            String nextParagraph = strParagraph.substring(wordCount);
                            //换行偏移
                            if (nextParagraph.length() != 0 && !subStr.endsWith(" ")) {
                                // Word wrap: when the piece splits a word, it is cut back to just
                                // after the last space, if one exists past index 0. "hello world
                                // again" with 13 characters fitting gives "hello world " and
                                // leaves "again".
                                int k = subStr.lastIndexOf(" ");
                                if (k > 0) {
                                    //一行的字数
                                    wordCount = k + 1;
                                    // k+1去空格
                                    subStr = subStr.substring(0, wordCount);
                                }
                                nextParagraph = strParagraph.substring(wordCount);
                            }
                            lines.add(subStr);

                            if (titleLinesCount) {
                                titleLines += 1;
                            }
                            strParagraph = nextParagraph;
                        } else {
                            strParagraph = "";
                        }
                    }

                    // 增加段落的间距
                    if (!titleLinesCount) {
                        // Marks the paragraph's last line with "\n" for drawContent and charges
                        // the paragraph gap on top of the line gap already paid.
                        lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "\n");
                        rHeight = rHeight - mTextPara + mTextInterval;
                    } else {
                        // Same for the title, after which body paragraphs follow.
                        rHeight = rHeight - mTitlePara + mTitleInterval;//修复标题对其参数
                        titleLinesCount = false;
                    }
                } else {
                    // End of text: the remaining lines form the last page, followed by the like
                    // and comment buttons.
                    Utils.printLogByE("ReaderParams", "*********************loadPages211:rHeight:" + rHeight + "lines.size():" + lines.size() + " sourceHeight:" + sourceHeight);
                    //当文章结束后很可能还有部分内容没存完，需要将内容全部存进来
                    if (lines.size() != 0) {
                        //创建Page
                        TxtPage page = new TxtPage();
                        page.position = pageList.size();
                        page.title = chapter.getChapter_title();
                        page.lines = new ArrayList<String>(lines);
                        page.titleLines = titleLines;
                        // Preview chapters add this last page only while under their page cap of
                        // two pages or one, as above; past the cap the remaining lines are
                        // dropped.
                        if (chapter.is_preview.equals("1")) {
                            if (chapter.getDisplay_order() == 0 && chapter.getPre_chapter_id().equals("0")) {
                                if (pageList.size() < 2) {
                                    page.paint = mTextPaint;
                                    page.leftMargin = mLeftMargin;
                                    //判断剩余高度是否放得下点赞、评论栏
                                    int adHeight = (int) DimensionPixelUtil.dip2px(activity, 32);
                                    int adMarginTop = (int) DimensionPixelUtil.dip2px(activity, 20);
                                    int adMarginBottom = (int) DimensionPixelUtil.dip2px(activity, 10);
                                    // The buttons need 32dp plus 20dp above and 10dp below. If
                                    // that fits in the remaining space they go on this page below
                                    // the used height: at 3x density with 1500 px used, at 60 +
                                    // 1500 in SCROLL mode or 120 + 1500 + 30 otherwise. If not, a
                                    // separate attachment page holds them 20dp or 60dp from its
                                    // top.
                                    if (rHeight > adHeight + adMarginTop + adMarginBottom) {
                                        page.attachmentList = new ArrayList<>();
                                        page.attachmentList.clear();
                                        if (mPageMode == PageMode.SCROLL) {
                                            addYyCharToAttachment(page.attachmentList, mDisplayWidth, adMarginTop + (sourceHeight - rHeight), chapter);
                                        } else {
                                            addYyCharToAttachment(page.attachmentList, mDisplayWidth, (adMarginTop * 2) + (sourceHeight - rHeight) + adMarginBottom, chapter);
                                        }
                                        page.isLastPage = true;
                                        page.covertStrToCharList();
                                        pageList.add(page);
                                    } else {
                                        page.isLastPage = false;
                                        page.covertStrToCharList();
                                        pageList.add(page);
                                        TxtPage page1 = new TxtPage();
                                        page1.position = pageList.size();
                                        page1.isLastPage = true;
                                        page1.pageStyle = STYLE_ATTACHMENT;
                                        page1.attachmentList = new ArrayList<>();
                                        page1.attachmentList.clear();
                                        if (mPageMode == PageMode.SCROLL) {
                                            addYyCharToAttachment(page1.attachmentList, mDisplayWidth, adMarginTop, chapter);
                                        } else {
                                            addYyCharToAttachment(page1.attachmentList, mDisplayWidth, (adMarginTop * 3), chapter);
                                        }
                                        pageList.add(page1);
                                    }
                                }
                            } else {
                                // Other preview chapters use the same placement rule, applied only
                                // while no page has been made.
                                if (pageList.size() < 1) {
                                    page.paint = mTextPaint;
                                    page.leftMargin = mLeftMargin;
                                    //判断剩余高度是否放得下点赞、评论栏
                                    int adHeight = (int) DimensionPixelUtil.dip2px(activity, 32);
                                    int adMarginTop = (int) DimensionPixelUtil.dip2px(activity, 20);
                                    int adMarginBottom = (int) DimensionPixelUtil.dip2px(activity, 10);
                                    if (rHeight > adHeight + adMarginTop + adMarginBottom) {
                                        page.attachmentList = new ArrayList<>();
                                        page.attachmentList.clear();
                                        if (mPageMode == PageMode.SCROLL) {
                                            addYyCharToAttachment(page.attachmentList, mDisplayWidth, adMarginTop + (sourceHeight - rHeight), chapter);
                                        } else {
                                            addYyCharToAttachment(page.attachmentList, mDisplayWidth, (adMarginTop * 2) + (sourceHeight - rHeight) + adMarginBottom, chapter);
                                        }
                                        page.isLastPage = true;
                                        page.covertStrToCharList();
                                        pageList.add(page);
                                    } else {
                                        page.isLastPage = false;
                                        page.covertStrToCharList();
                                        pageList.add(page);
                                        TxtPage page1 = new TxtPage();
                                        page1.position = pageList.size();
                                        page1.isLastPage = true;
                                        page1.pageStyle = STYLE_ATTACHMENT;
                                        page1.attachmentList = new ArrayList<>();
                                        page1.attachmentList.clear();
                                        if (mPageMode == PageMode.SCROLL) {
                                            addYyCharToAttachment(page1.attachmentList, mDisplayWidth, adMarginTop, chapter);
                                        } else {
                                            addYyCharToAttachment(page1.attachmentList, mDisplayWidth, (adMarginTop * 3), chapter);
                                        }
                                        pageList.add(page1);
                                    }
                                }
                            }
                        } else {
                            // Free chapters always end with the buttons, placed by the same rule.
                            page.paint = mTextPaint;
                            page.leftMargin = mLeftMargin;
                            //判断剩余高度是否放得下点赞、评论栏
                            int adHeight = (int) DimensionPixelUtil.dip2px(activity, 32);
                            int adMarginTop = (int) DimensionPixelUtil.dip2px(activity, 20);
                            int adMarginBottom = (int) DimensionPixelUtil.dip2px(activity, 10);
                            if (rHeight > adHeight + adMarginTop + adMarginBottom) {
                                page.attachmentList = new ArrayList<>();
                                page.attachmentList.clear();
                                if (mPageMode == PageMode.SCROLL) {
                                    addYyCharToAttachment(page.attachmentList, mDisplayWidth, adMarginTop + (sourceHeight - rHeight), chapter);
                                } else {
                                    addYyCharToAttachment(page.attachmentList, mDisplayWidth, (adMarginTop * 2) + (sourceHeight - rHeight) + adMarginBottom, chapter);
                                }
                                page.isLastPage = true;
                                page.covertStrToCharList();
                                pageList.add(page);
                            } else {
                                page.isLastPage = false;
                                page.covertStrToCharList();
                                pageList.add(page);
                                TxtPage page1 = new TxtPage();
                                page1.position = pageList.size();
                                page1.isLastPage = true;
                                page1.pageStyle = STYLE_ATTACHMENT;
                                page1.attachmentList = new ArrayList<>();
                                page1.attachmentList.clear();
                                if (mPageMode == PageMode.SCROLL) {
                                    addYyCharToAttachment(page1.attachmentList, mDisplayWidth, adMarginTop, chapter);
                                } else {
                                    addYyCharToAttachment(page1.attachmentList, mDisplayWidth, (adMarginTop * 3), chapter);
                                }
                                pageList.add(page1);
                            }
                        }
                    } else if (Integer.valueOf(chapter.is_preview) == 0) {
                        // A free chapter with no lines left still ends with an author-style blank
                        // page.
                        pageList.add(getNewEmptyPage(pageList.size(), PAGE_STYLE_AUTHOR_PAGE));
                    }
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            // The reader is closed on every exit, including the early returns that already closed
            // it.
            try {
                br.close();
            } catch (IOException e) {

            }
        }
        return pageList;
    }

    /**
     * 计算点赞、评论按钮的位置
     */
    private void addYyCharToAttachment(List<YyChar> attachmentList, int sourceWidth, int top, ChapterItem chapter) {
        // Lays out the like button and, unless the theme is 4, the comment button at the given
        // top: 100dp by 32dp boxes inset 32dp from each side. On 1080 px at 3x density the like
        // box spans 96–396 and the comment box 684–984.
        Utils.printLogByE("INTERFACE_LOGGING","******************addYyCharToAttachment:" + chapter.getStatus() + " " + chapter.getLike_count() + " " + chapter.getComment_count() + " " + chapter.getChapter_id());
        int themes = AppThemesUtils.getInstance().getAppTheme();
        int adHeight = (int) DimensionPixelUtil.dip2px(activity, 32);
        int adWidth = (int) DimensionPixelUtil.dip2px(activity, 100);
        int adSpace = (int) DimensionPixelUtil.dip2px(activity, 5);
        int adImageWidth = (int) DimensionPixelUtil.dip2px(activity, 14);
        int adImageHeight = (int) DimensionPixelUtil.dip2px(activity, 16);
        YyChar like = new YyChar();
        if (themes == 4) {
            // 只有点赞按钮，居中显示
            adHeight = sourceWidth / 2 - adWidth / 2;
            like.height = DimensionPixelUtil.dip2px(activity, 32);
        } else {
            like.height = adHeight;
        }
        like.left = adHeight;
        like.width = adWidth;
        like.top = top;
        like.bottom = like.top + like.height;

        YyChar.AttachmentData likeData = new YyChar.AttachmentData();
        likeData.width = adImageWidth;
        likeData.height = adImageHeight;
        // The 14dp by 16dp icon is centred vertically in the box.
        likeData.top = like.top + (like.height / 2 - adImageHeight / 2f);
        likeData.bottom = like.top + like.height;
        likeData.space = adSpace;
        likeData.type = 0;
        likeData.number = chapter.getLike_count();
        likeData.setLike(chapter.isLikeed());
        int number = (int) attachmentNumberPaint.measureText(likeData.getNumber());
        // Icon, gap and count are centred as one group; the count's width comes from
        // attachmentNumberPaint.
        likeData.left = like.left + (like.width / 2 - (likeData.width + number + likeData.space) / 2);
        like.attachmentData = likeData;
        attachmentList.add(like);
        if (themes == 4) {
            return;
        }
        YyChar comment = new YyChar();
        comment.left = sourceWidth - adHeight - adWidth;
        comment.width = adWidth;
        comment.height = adHeight;
        comment.top = top;
        comment.bottom = comment.top + comment.height;

        YyChar.AttachmentData commentData = new YyChar.AttachmentData();
        commentData.width = adImageWidth;
        commentData.height = adImageHeight;
        commentData.top = comment.top + (comment.height / 2 - adImageHeight / 2f);
        commentData.bottom = comment.top + comment.height;
        commentData.space = adSpace;
        commentData.type = 1;
        commentData.number = chapter.getComment_count();
        int commentNumber = (int) attachmentNumberPaint.measureText(commentData.getNumber());
        commentData.left = comment.left + (comment.width / 2 - (commentData.width + commentNumber + commentData.space) / 2);
        comment.attachmentData = commentData;
        attachmentList.add(comment);
    }

    private void addYyCharToAttachment(List<YyChar> attachmentList, int sourceWidth, int top) {
        int adHeight = (int) DimensionPixelUtil.dip2px(activity, 32);
        int adWidth = (int) DimensionPixelUtil.dip2px(activity, 100);
        YyChar like = new YyChar();
        like.left = adHeight;
        like.width = adWidth;
        like.height = adHeight;
        like.top = top;
        like.bottom = like.top + adHeight;
        attachmentList.add(like);
        YyChar comment = new YyChar();
        comment.left = sourceWidth - adHeight - adWidth;
        comment.width = adWidth;
        comment.height = adHeight;
        comment.top = top;
        comment.bottom = comment.top + adHeight;
        attachmentList.add(comment);
    }

    /**
     * Turns the leftover space of a just-closed page into a larger line gap. height is the
     * negative remainder after the line that did not fit, so adding that line back gives the
     * unused space: −6 + 48 + 16 = 58 px over 28 lines gives 16 + (58 − 5) / 27 ≈ 17.96. Below 5
     * px the standard gap is returned.
     */
    private float reComputerInterval(int height, boolean titleLinesCount, int size) {

        float interval = titleLinesCount ? Math.abs((height + mTitleSize + mTitleInterval)) : Math.abs((height + mTextSize + mTextInterval));
        if (interval == 0f || interval < 5) {
            return mTextInterval;
        }
        return mTextInterval + (float) (interval - 5) / (float) (size - 1);
    }

    /**
     * 获取一个空的页面
     */
    private TxtPage getNewEmptyPage(int position, int pageStyle) {
        // Blank page with no lines; style 2 also marks it as an author page.
        TxtPage txtPage = new TxtPage();
        txtPage.pageStyle = pageStyle;
        txtPage.position = position;
        txtPage.title = "";
        txtPage.lines = new ArrayList<String>();
        txtPage.titleLines = -1;
        if (pageStyle == PAGE_STYLE_AUTHOR_PAGE) {
            txtPage.isAuthorPage = true;
        }
        return txtPage;
    }

    /**
     * Completion callback for pagination; loadPages passes whether mCurPageList holds pages.
     */
    public interface PageLordInterFace {
        void lordOver(boolean isSuccess);
    }
}
