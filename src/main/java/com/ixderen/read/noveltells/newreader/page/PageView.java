/*
 * Renders reading pages and turns touches into page turns, text selection and menu taps. Touch
 * events pass through onTouchEvent to onTouchHander, which sorts each gesture into a tap, a drag
 * or a 600 ms long press and hands it to the current PageAnimation. When a step is not consumed,
 * it falls back to the animation's own touch handling or to the TouchListener's center callback.
 * The animation is built by setPageMode once the view size is known and shares the PageLoader from
 * getPageLoader; it asks back through mPageAnimListener whether pages exist, and the loader draws
 * into bitmaps fetched with getNextBitmap. During selection, onDraw paints a magnifier circle over
 * the page.
 */
package com.ixderen.read.noveltells.newreader.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.animation.CoverPageAnim;
import com.ixderen.read.noveltells.newreader.animation.HorizonPageAnim;
import com.ixderen.read.noveltells.newreader.animation.NonePageAnim;
import com.ixderen.read.noveltells.newreader.animation.PageAnimation;
import com.ixderen.read.noveltells.newreader.animation.ScrollPageAnim;
import com.ixderen.read.noveltells.newreader.animation.SimulationPageAnim;
import com.ixderen.read.noveltells.newreader.bean.YySelection;
import com.ixderen.read.noveltells.newreader.utils.ImageUtil;

import org.jetbrains.annotations.Nullable;

public class PageView extends View {

    /**
     * View size in pixels, set from onSizeChanged or initScreenSize. It stays zero until a size
     * arrives, and a zero value keeps setPageMode from building the animation.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Coordinates of the latest ACTION_DOWN; every later step of the gesture passes these as
     * startX and startY.
     */
    private int mStartX = 0;
    private int mStartY = 0;
    /**
     * True while the finger is more than the touch slop away from the down point; it is recomputed
     * on each move, so coming back near the start clears it again.
     */
    private boolean isMove = false;
    /**
     * Set once initScreenSize runs; drawCurPage and drawNextPage do nothing before that.
     */
    private boolean isPrepare;

    public PageAnimation mPageAnim;
    private TouchListener mTouchListener;

    public PageLoader mPageLoader;
    private int mBgColor = 0xFFFFFFFF;
    private PageMode mPageMode = PageMode.SIMULATION;
    public PopClickListener popClickListener;
    /**
     * True from ACTION_DOWN until the first move past the slop, an up or a cancel; while it is
     * set, no press has been sent to the animation yet.
     */
    private boolean mPendingPress;
    private LongClickRunnable mLongClickRunnable;
    /**
     * Set by LongClickRunnable after the long press fires, and cleared only when the next down
     * posts the runnable again.
     */
    private boolean mLongClickPerformed;
    /**
     * Latest event seen by onTouchHander; LongClickRunnable reads it when the delayed long press
     * fires.
     */
    private MotionEvent mLastMotionEvent;
    private int tenDp;
    private int thirtyDp;
    private int thirtyFiveDp;
    private int fiftyDp;
    private int sixtyFiveDp;
    private int longPressTimeout;
    /**
     * Result of TouchListener.onTouch on the last down, passed to center() when a tap is handled.
     */
    private boolean canTouch = true;
    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only tenDp comes from the screen density; the others are multiples of it, truncated to
        // int. For example, 10 dp at 3x density is 30 px, which gives 90, 105, 150 and 195 px.
        tenDp = ImageUtil.dp2px(context, 10);
        thirtyDp = tenDp*3;
        thirtyFiveDp =(int) (tenDp*3.5f);
        fiftyDp = tenDp*5;
        sixtyFiveDp = (int) (tenDp*6.5f);
        // Milliseconds from a down to the long press, used by postLongClickRunnable.
        longPressTimeout = 600;

        initMagnifierData();


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops and clears the animation and drops both references. Any exception, including the
        // one thrown when no animation was ever built, ends this early and is discarded.
        try {
            mPageAnim.abortAnim();
            mPageAnim.clear();
            mPageLoader = null;
            mPageAnim = null;
        }catch (Exception e){

        }
    }
    public boolean isSelectMode(){
        return mPageAnim.isSelectMode();
    }
    public float getViewHeight(){
        return mViewHeight;
    }
    public int getViewWidth(){
        return mViewWidth;
    }
    /**
     * Hides the magnifier and requests a redraw before the animation finishes the long-press
     * gesture.
     */
    public void onFingerReleaseAfterLongPress( MotionEvent event,int startX, int startY) {
        mIsShowMagnifier = false;
        invalidate();
        if (mPageAnim != null) {
            mPageAnim.onFingerReleaseAfterLongPress(event,startX, startY);
        }
    }

    /**
     * Moves the magnifier anchor to the finger, shifted right and up by the radius; drawMagnifier
     * later takes the shift back out when it places the circle and the source area.
     */
    public void onFingerMoveAfterLongPress(MotionEvent event,int startX, int startY) {
        mIsShowMagnifier = true;
        mShowMagnifierX =event.getX() + mMagnifierRadius;
        mShowMagnifierY = event.getY() - mMagnifierRadius;

        if (mPageAnim != null) {
            mPageAnim.onFingerMoveAfterLongPress(event,startX, startY);
        }
    }

    /**
     * Called on the first move past the slop; in select mode it also shows the magnifier. Returns
     * whether the animation consumed the press, and false when there is no animation.
     */
    private boolean onFingerPress( MotionEvent event,int startX, int startY) {
        if (mPageAnim != null) {
            if (mPageAnim.isSelectMode()){
                mIsShowMagnifier = true;
                mShowMagnifierX =event.getX() + mMagnifierRadius;
                mShowMagnifierY = event.getY() - mMagnifierRadius;
            }
            return mPageAnim.onFingerPress(event,startX, startY);
        }
        return false;
    }

    /**
     * Anchors the magnifier at the down point rather than at the current event.
     */
    public void onFingerLongPress( MotionEvent event,int startX, int startY) {
        //移动光标
        mIsShowMagnifier = true;
        mShowMagnifierX =startX + mMagnifierRadius;
        mShowMagnifierY = startY - mMagnifierRadius;

        if (mPageAnim != null) {
            mPageAnim.onFingerLongPress(event,startX, startY);
        }
    }

    /**
     * Called for each move after the press has been sent; a false return lets onTouchHander pass
     * the move to the animation's own onTouchEvent.
     */
    private boolean onFingerMove( MotionEvent event,  int startX, int startY) {
        if (mPageAnim != null) {
            if (mPageAnim.isSelectMode()){
                mIsShowMagnifier = true;
                mShowMagnifierX =event.getX() + mMagnifierRadius;
                mShowMagnifierY = event.getY() - mMagnifierRadius;
            }
            return mPageAnim.onFingerMove(event,startX, startY);
        }
        return false;
    }


    /**
     * Ends a dragged gesture and hides the magnifier only in select mode. A false return lets the
     * caller try the center tap and then the animation's own handling.
     */
    private boolean onFingerRelease( MotionEvent event,int startX, int startY) {
        if (mPageAnim != null) {
            if (mPageAnim.isSelectMode()){
                mIsShowMagnifier = false;
            }
            return mPageAnim.onFingerRelease(event,startX, startY);
        }
        return false;
    }

    /**
     * Ends a gesture that never passed the slop; it returns results the same way as
     * onFingerRelease.
     */
    private boolean onFingerSingleTap( MotionEvent event,int startX, int startY) {
        if (mPageAnim != null) {
            if (mPageAnim.isSelectMode()){
                mIsShowMagnifier = false;
            }
            return mPageAnim.onFingerSingleTap(event,startX, startY);
        }
        return false;
    }

    public void onClearSelected(){
        if(mPageAnim!=null){
            mPageAnim.onClearSelected();
        }
    }
    public void modifySelectedColor(PageStyle pageStyle){
        if(mPageAnim!=null){
            mPageAnim.modifySelectedColor(pageStyle);
        }
    }
    /**
     * Returns true only when ClickHander handled a tap, which makes onTouchEvent return true at
     * once; every other path returns null, so the caller uses its default.
     */
    @Nullable
    private Boolean onTouchHander(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        mLastMotionEvent = event;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mStartX = x;
                mStartY = y;
                isMove = false;
                // Starts the 600 ms long-press timer and resets mLongClickPerformed for this
                // gesture.
                postLongClickRunnable();
                mPendingPress = true;
                if (mTouchListener != null && mPageAnim != null) {
                    // canTouch is kept for a later tap, and the down also goes to the animation,
                    // but only when both a listener and an animation exist.
                    canTouch = mTouchListener.onTouch();
                    mPageAnim.onTouchEvent(mLastMotionEvent, animationStoppedListener);
                }

                break;
            case MotionEvent.ACTION_MOVE:

                final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Example: with a slop of 24 px and a down at (100, 200), a move to (120, 230)
                // counts as a move because 30 > 24, while a move to (120, 210) does not.
                isMove = (Math.abs(mStartX - mLastMotionEvent.getX()) > slop
                        || Math.abs(mStartY - mLastMotionEvent.getY()) > slop);
                // Once the long press has fired, only moves past the slop go on, to the selection
                // handling, and the drag path below is skipped.
                if (mLongClickPerformed) {
                    if (isMove) {
                        onFingerMoveAfterLongPress(mLastMotionEvent, mStartX, mStartY);
                    }
                } else {
                    //还未触发长按就已移动，取消长按并尝试按下
                    if (mPendingPress && isMove) {
                        if (mLongClickRunnable != null) {
                            removeCallbacks(mLongClickRunnable);
                        }
                        if (!onFingerPress(mLastMotionEvent, mStartX, mStartY)) {
                            if (mPageAnim != null && animationStoppedListener != null) {
                                mPageAnim.onTouchEvent(mLastMotionEvent, animationStoppedListener);
                            }
                        }
                        mPendingPress = false;
                    }
                    //移动时，都尝试处理下
                    if (!mPendingPress && !onFingerMove(mLastMotionEvent, mStartX, mStartY)) {
                        // A move that was not consumed reaches the animation only when it is past
                        // the slop from the down point.
                        if (isMove) {
                            if (mPageAnim != null && animationStoppedListener != null) {
                                mPageAnim.onTouchEvent(mLastMotionEvent, animationStoppedListener);
                            }
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // After a long press, the up ends the selection; the timer has already run, so
                // nothing needs removing.
                if (mLongClickPerformed) {
                    onFingerReleaseAfterLongPress(mLastMotionEvent, mStartX, mStartY);
                } else {
                    // Removed and discarded, so postLongClickRunnable builds a new runnable on the
                    // next down.
                    if (mLongClickRunnable != null) {
                        removeCallbacks(mLongClickRunnable);
                        mLongClickRunnable = null;
                    }
                    // A press still pending means the finger never passed the slop: try a single
                    // tap, then the center tap, then the animation.
                    if (mPendingPress) {
                        //未移动也未触发长按，尝试单击事件
                        if (!onFingerSingleTap(mLastMotionEvent, mStartX, mStartY)) {
                            try {
                                // A handled center tap ends the gesture here and skips the
                                // animation; any throwable from the check is discarded and the
                                // event falls through.
                                if (ClickHander(x, y)) return true;
                            } catch (Throwable e) {
                            }

                            if (mPageAnim != null && this.animationStoppedListener != null) {
                                mPageAnim.onTouchEvent(mLastMotionEvent, this.animationStoppedListener);
                            }
                        }
                    }
                    //处理滑动之后的点击抬起
                    else if (!onFingerRelease(mLastMotionEvent, mStartX, mStartY)) {
                        try {
                            if (ClickHander(x, y)) return true;
                        } catch (Throwable e) {
                        }

                        if (mPageAnim != null && this.animationStoppedListener != null) {
                            mPageAnim.onTouchEvent(mLastMotionEvent, this.animationStoppedListener);
                        }
                    }
                }
                mPendingPress = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Stops a pending long press; mLongClickPerformed is left as it is until the next
                // down.
                if (mLongClickRunnable != null) {
                    removeCallbacks(mLongClickRunnable);
                }
                mPendingPress = false;
                break;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // For a chapter whose is_preview equals 1, a down within 1 ms of the last accepted one
        // returns false. ClickTime starts at 0, so the first down passes.
        if(mPageLoader!=null&&mPageLoader.bookChapter!=null&&Integer.valueOf(mPageLoader.bookChapter.is_preview)==1){
            long currentTimeMillis = System.currentTimeMillis();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(currentTimeMillis-ClickTime>1) {
                    ClickTime = currentTimeMillis;
                    Boolean aBoolean = onTouchHander(event);
                    if (aBoolean != null)
                        return aBoolean;
                }else{
                    return false;
                }
            }else{
                Boolean aBoolean = onTouchHander(event);
                if (aBoolean != null)
                    return aBoolean;
            }
        }else {
            Boolean aBoolean = onTouchHander(event);
            if (aBoolean != null)
                return aBoolean;
        }
        // Every event that onTouchHander does not settle is reported as consumed.
        return true;
    }
    /**
     * Time in ms of the last down accepted in a preview chapter.
     */
    private long ClickTime;
    /**
     * Treats an up as a center tap when the finger ended within the slop and a current page
     * exists, and reports canTouch from the last down to the listener.
     */
    private boolean ClickHander(int x,int y){
        if (!isMove && mPageLoader.mCurPage != null) {
            mTouchListener.center(canTouch);
            return true;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initScreenSize(w,h);
    }
    /**
     * A zero width or height keeps the earlier value; for example, initScreenSize(0, 1920) after
     * 1080 x 1800 gives 1080 x 1920. The view is then marked ready and the loader gets the size.
     */
    public void initScreenSize(int w, int h){
        if (w != 0) {
            mViewWidth = w;
        }
        if (h != 0) {
            mViewHeight = h;
        }

        isPrepare = true;
        if (mPageLoader != null) {
            mPageLoader.setDisplaySize(mViewWidth, mViewHeight);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBgColor);
        if (mPageAnim != null) {
            mPageAnim.draw(canvas);
        }
        if (mIsShowMagnifier) {
            // Allocated at the view size the first time the magnifier is shown, then reused on
            // each frame.
            if (magnifierBitmap == null) {
                magnifierBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888);
            }
            drawMagnifier(canvas);
        }

    }

    public boolean isRunning() {
        if (mPageAnim == null) {
            return false;
        }
        return mPageAnim.isRunning();
    }

    public void setTouchListener(TouchListener mTouchListener) {
        this.mTouchListener = mTouchListener;
    }

    /**
     * Has the loader draw the current page into the animation's next bitmap; when this is not a
     * cancel, the scroll animation's bitmaps are reset first.
     */
    public void drawCurPage(boolean isCancel) {
        if (!isPrepare) return;

        if (!isCancel) {
            if (mPageAnim instanceof ScrollPageAnim) {
                ((ScrollPageAnim) mPageAnim).resetBitmap();
            }
        }

        if (mPageLoader != null) {
            mPageLoader.drawPage(getNextBitmap(mPageLoader.bookChapter,mPageLoader.mCurPage), isCancel);
        }
    }

    /**
     * Lets a horizontal animation change page before the loader draws the current page into the
     * next bitmap.
     */
    public void drawNextPage() {
        if (!isPrepare) return;
        if (mPageAnim instanceof HorizonPageAnim) {
            ((HorizonPageAnim) mPageAnim).changePage();
        }
        mPageLoader.drawPage(getNextBitmap(mPageLoader.bookChapter,mPageLoader.mCurPage), false);
    }

    //获取提前缓存页面
    public Bitmap getNextBitmap(ChapterItem chapterItem,TxtPage txtPage) {
        // Tags the animation's next bitmap with the chapter and page it will show; returns null
        // when there is no animation.
        if (mPageAnim == null) return null;
        PageAnimation.ReadBitmap bm = mPageAnim.getNextBitmap();
        bm.chapterItem = chapterItem;
        bm.txtPage = txtPage;
        // In scroll mode, the first scrap view and the first active view get the same tags, but
        // only if they lack a page or a chapter, so views that are already tagged keep theirs.
        if(mPageAnim instanceof ScrollPageAnim){
            if(((ScrollPageAnim) mPageAnim).mScrapViews.size()>0){
                ScrollPageAnim.BitmapView bitmapView = ((ScrollPageAnim) mPageAnim).mScrapViews.getFirst();
                if(bitmapView.txtPage ==null||bitmapView.chapterItem==null) {
                    bitmapView.chapterItem= chapterItem;
                    bitmapView.txtPage = txtPage;
                }
            }
            if(((ScrollPageAnim) mPageAnim).mActiveViews.size()>0){
                ScrollPageAnim.BitmapView bitmapView = ((ScrollPageAnim) mPageAnim).mActiveViews.get(0);
                if(bitmapView.txtPage ==null||bitmapView.chapterItem==null) {
                    bitmapView.chapterItem= chapterItem;
                    bitmapView.txtPage = txtPage;
                }
            }
        }
        return bm.bitmap;
    }

    //获取背景页面
    public Bitmap getBgBitmap() {
        if (mPageAnim == null) {
            return null;
        } else {
            return mPageAnim.getBgBitmap();
        }
    }

    /**
     * Builds a NetPageLoader on the first call only; later calls return it and ignore their
     * arguments. The size is passed when either side is known, and the animation, if built, gets
     * the same loader.
     */
    public PageLoader getPageLoader(Activity activity, BaseBook BaseBook) {
        if (mPageLoader != null) return mPageLoader;
        mPageLoader = new NetPageLoader(activity, this, BaseBook);
        if (mViewWidth != 0 || mViewHeight != 0) {
            mPageLoader.setDisplaySize(mViewWidth, mViewHeight);
        }
        if(mPageAnim!=null){
            mPageAnim.mPageLoader = mPageLoader;
        }
        return mPageLoader;
    }

    @Override
    public void computeScroll() {
        //进行滑动
        if (mPageAnim != null) {
            // Lets the animation advance its scroll each time the framework asks the view to
            // compute scroll.
            mPageAnim.scrollAnim();
        }
        super.computeScroll();
    }

    public void abortAnimation() {
        mPageAnim.abortAnim();
    }

    public void setBgColor(int color) {
        mBgColor = color;
    }

    /**
     * Stores the mode but builds the animation only when both sides are non-zero; an earlier call
     * leaves mPageAnim unchanged.
     */
    void setPageMode(PageMode pageMode) {
        mPageMode = pageMode;
        if (mViewWidth == 0 || mViewHeight == 0) return;

        //视图未初始化的时候，禁止调用
        switch (mPageMode) {
            case SIMULATION:
                mPageAnim = new SimulationPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            case COVER:
            // COVER and SLIDE share the cover animation.
            case SLIDE:
                mPageAnim = new CoverPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            case NONE:
                mPageAnim = new NonePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            case SCROLL:
                mPageAnim = new ScrollPageAnim(mViewWidth, mViewHeight, 0, 0, this, mPageAnimListener);
                break;
            default:
                mPageAnim = new SimulationPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
        }
        // The new animation shares this loader, so page queries and drawing use the same state.
        if(mPageAnim!=null&&mPageLoader!=null){
            mPageAnim.mPageLoader = mPageLoader;
        }
    }

    /**
     * Answers the animation's page queries through the loader; a cancelled turn notifies the
     * listener and rolls the loader back in that direction.
     */
    private PageAnimation.OnPageChangeListener mPageAnimListener = new PageAnimation.OnPageChangeListener() {

        @Override
        public boolean hasPrev(boolean isShowToast) {
            return hasPrevPage(isShowToast);
        }

        @Override
        public boolean hasNext(boolean isShowToast) {
            return hasNextPage(isShowToast);
        }

        @Override
        public void pageCancel(boolean isNext) {
            mTouchListener.cancel(isNext);
            mPageLoader.rollbackPage(isNext);
        }
    };

    /**
     * Asks the loader to move forward. If that fails and toasts are allowed, the last-page notice
     * fires once and clears its flag; otherwise a purchase flag requests the next chapter id.
     */
    private boolean hasNextPage(boolean isShowToast) {
        boolean result = mPageLoader.nextPage();
        if (!result && isShowToast) {
            if (mPageLoader.isShowFinalPage) {
                mTouchListener.finalPage();
                mPageLoader.isShowFinalPage = false;
            } else if (mPageLoader.isShowPurchase) {
                mTouchListener.needPurchaseWithChapter(mPageLoader.bookChapter.getNext_chapter_id());
            }
        }
        return result;
    }

    /**
     * Mirror of hasNextPage: it moves the loader back, reports the first page once, or else
     * requests the previous chapter id for purchase.
     */
    private boolean hasPrevPage(boolean isShowToast) {
        boolean result = mPageLoader.prevPage();
        if (!result && isShowToast) {
            if (mPageLoader.isShowFirstPage) {
                mTouchListener.firstPage();
                mPageLoader.isShowFirstPage = false;
            } else if (mPageLoader.isShowPurchase) {
                mTouchListener.needPurchaseWithChapter(mPageLoader.bookChapter.getPre_chapter_id());
            }
        }
        return result;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    public void showPromptTips(){
        if(popClickListener!=null){
            popClickListener.showPromptTips();
        }
    }
    public PopClickListener getPopClickListener(){
        return popClickListener;
    }
    public void setPopClickListener(PopClickListener popClickListener) {
        this.popClickListener = popClickListener;
    }

    public void onChapterChange(ChapterItem chapterItem){
        if(popClickListener!=null){
            popClickListener.onChapterChange(chapterItem);
        }
    }

    /**
     * An empty or null book_id falls back to the current chapter's book and chapter ids and
     * ignores chapterId; nothing happens without a listener, a loader and a chapter.
     */
    public void operComment(int type,String book_id,String chapterId) {
        if (popClickListener != null && mPageLoader != null && mPageLoader.bookChapter != null) {
            if(TextUtils.isEmpty(book_id)) {
                popClickListener.operComment(mPageLoader.bookChapter.getBook_id(), mPageLoader.bookChapter.getChapter_id(), type);
            }else{
                popClickListener.operComment(book_id, chapterId, type);
            }
        }
    }
    /**
     * Uses the same fallback as operComment and passes isLike as the last argument.
     */
    public void operLike(int type,boolean isLike,String book_id,String chapterId) {
        if (popClickListener != null && mPageLoader != null && mPageLoader.bookChapter != null) {
            if(TextUtils.isEmpty(book_id)) {
                popClickListener.operLike(mPageLoader.bookChapter.getBook_id(), mPageLoader.bookChapter.getChapter_id(), type, isLike);
            }else{
                popClickListener.operLike(book_id, chapterId, type, isLike);

            }
        }
    }
    /**
     * Callbacks for the page's pop-up actions, chapter changes and prompt tips.
     */
    public interface PopClickListener{
        void operLike(String booK_id,String chapter_id, int isParagraph,boolean cancel);
        void operComment(String booK_id,String chapter_id, int isParagraph);

        void onPopClickShare(YySelection selection);

        void onPopClickCorrect(YySelection selection);

        void showPromptTips();
        void onChapterChange(ChapterItem chapterItem);
    }
    /**
     * Callbacks to the reading screen: onTouch on each down, center on a tap, cancel when a turn
     * is rolled back, and notices for the first page, the last page and a chapter purchase.
     */
    public interface TouchListener {
        boolean onTouch();

        void center(boolean isVisible);

        void cancel(boolean isNext);

        void firstPage();

        void finalPage();

        void needPurchaseWithChapter(String chapter_id);
    }

    /**
     * When a turn completes without a cancel and the current page has style 3, this marks that
     * page's pageAdOver.
     */
    PageAnimation.OnAnimationStopped animationStoppedListener = new PageAnimation.OnAnimationStopped() {
        @Override
        public void Stop(boolean isNext,boolean cancel) {
            if(!cancel && mPageLoader != null) {
                TxtPage page = mPageLoader.mCurPage;
                if (page != null && page.pageStyle == 3) {
                    page.pageAdOver = true;
                }
            }
        }
    };

    private Paint mPaintShadow;
    private Paint mPaintBitmap;
    private Path mPath;

    /**
     * 放大框放大倍数
     */
    private float mScaleRate;
    /**
     * 放大框半径大小
     */
    private float mMagnifierRadius;
    /**
     * 放大镜中放大效果的bitmap
     */
    private Bitmap magnifierBitmap;

    /**
     * Magnifier anchor: the finger position plus the radius in x and minus the radius in y.
     */
    private float mShowMagnifierX;
    private float mShowMagnifierY;

    /**
     * 是否显示放大镜
     */
    private boolean mIsShowMagnifier = false;

    /**
     * Fixed magnifier setup: 1.2x zoom and a 120 px radius. The shadow paint gives the circle a
     * black shadow offset by 6 px.
     */
    private void initMagnifierData() {
        mScaleRate = 1.2f;
        mMagnifierRadius = 120f;
        mShowMagnifierX = 0f;
        mShowMagnifierY = 0f;

        mPaintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintShadow.setShadowLayer(20, 6, 6, 0xFF000000);//阴影

        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();

    }
    /**
     * Redraws the page into magnifierBitmap, then paints a shadowed circle and, clipped to it, a
     * 1.2x copy of the area round the finger. Example: a touch at (300, 500) gives an anchor of
     * (420, 380) and a circle centred at (300, 260); a 200 px source square from (200, 400) is
     * scaled to 240 px and drawn from (180, 140).
     */
    private void drawMagnifier(Canvas canvas) {
        if (mPageAnim == null) return;
        Canvas bufferCanvas = new Canvas(magnifierBitmap);
        bufferCanvas.drawColor(mBgColor);
        mPageAnim.draw(bufferCanvas);
        float realCircleCenterPositionX = mShowMagnifierX - mMagnifierRadius;
        float realTopPositionX = mShowMagnifierX - mMagnifierRadius * 2;
        float offsetX;

        //防止左右上下越界

        /**********处理圆圈实际位置越界*********/
        if (realCircleCenterPositionX - mMagnifierRadius < 0) {
            realCircleCenterPositionX = mShowMagnifierX - (realCircleCenterPositionX - mMagnifierRadius) - mMagnifierRadius;
            offsetX = realCircleCenterPositionX - mMagnifierRadius;
            realTopPositionX = mShowMagnifierX - offsetX - mMagnifierRadius * 2;
        } else if (realCircleCenterPositionX + mMagnifierRadius > mViewWidth) {
            realCircleCenterPositionX = mShowMagnifierX - (realCircleCenterPositionX + mMagnifierRadius - mViewWidth) - mMagnifierRadius;
            offsetX = realCircleCenterPositionX + mMagnifierRadius - mViewWidth;
            realTopPositionX = mShowMagnifierX - offsetX - mMagnifierRadius * 2;
        }

        float realCircleCenterPositionY = mShowMagnifierY - mMagnifierRadius;
        float realTopPositionY = mShowMagnifierY - mMagnifierRadius * 2;
        float offsetY;
        // Same clamp vertically; for example, a touch at y 200 gives a centre of -40, which is
        // moved to 120.
        if (realCircleCenterPositionY - mMagnifierRadius < 0) {
            realCircleCenterPositionY = mShowMagnifierY - (realCircleCenterPositionY - mMagnifierRadius) - mMagnifierRadius;
            offsetY = realCircleCenterPositionY - mMagnifierRadius;
            realTopPositionY = mShowMagnifierY - offsetY - mMagnifierRadius * 2;
        } else if (realCircleCenterPositionY + mMagnifierRadius > mViewHeight) {
            realCircleCenterPositionY = mShowMagnifierY - (realCircleCenterPositionY + mMagnifierRadius - mViewHeight) - mMagnifierRadius;
            offsetY = realCircleCenterPositionY + mMagnifierRadius - mViewHeight;
            realTopPositionY = mShowMagnifierY - offsetY - mMagnifierRadius * 2;
        }

        canvas.drawCircle(realCircleCenterPositionX, realCircleCenterPositionY, mMagnifierRadius, mPaintShadow);

        //clipPath放大区域
        canvas.save();
        mPath.reset();
        mPath.addCircle(realCircleCenterPositionX, realCircleCenterPositionY, mMagnifierRadius, Path.Direction.CW);
        canvas.clipPath(mPath);

        canvas.drawColor(mBgColor);
        // The source side is the circle diameter divided by the zoom, 240 / 1.2 = 200 px, so
        // scaling it back up fills the circle.
        float boundSize = (mMagnifierRadius * 2) / mScaleRate;

        // These take the anchor shift back out, so the source square is centred on the finger.
        float oriImageLeft = mShowMagnifierX - mMagnifierRadius;
        float oriImageTop = mShowMagnifierY + mMagnifierRadius;

        //取放大区域宽高
        int dx = (int) (oriImageLeft - boundSize / 2);
        // The source square is clamped to the buffer. Near the right or bottom edge its width or
        // height shrinks, and nothing is drawn when either reaches zero.
        dx = Math.max(dx, 0);
        int dy = (int) (oriImageTop - boundSize / 2);
        dy = Math.max(dy, 0);
        dy = Math.min(dy, magnifierBitmap.getHeight());
        int dw = (int) boundSize;
        int dh = (int) boundSize;
        if (dx + boundSize > magnifierBitmap.getWidth()) {
            dw = magnifierBitmap.getWidth() - dx;
        }
        if (dy + boundSize > magnifierBitmap.getHeight()) {
            dh = magnifierBitmap.getHeight() - dy;
        }

        if (dw > 0 && dh > 0) {
            Bitmap magnifierBitmapCreate = Bitmap.createBitmap(magnifierBitmap, dx, dy, dw, dh);
            //对放大区域bitmap放大
            int newBitmapWidth = (int) (magnifierBitmapCreate.getWidth() * mScaleRate);
            int newBitmapHeight = (int) (magnifierBitmapCreate.getHeight() * mScaleRate);
            Bitmap magnifierScaleBitmap = Bitmap.createScaledBitmap(magnifierBitmapCreate, newBitmapWidth, newBitmapHeight, true);

            //绘制放大后的区域
            canvas.drawBitmap(magnifierScaleBitmap, realTopPositionX, realTopPositionY, mPaintBitmap);
            canvas.restore();

            // The cut and scaled copies are made on each frame and recycled after drawing; the
            // full buffer is kept.
            if (!magnifierBitmapCreate.isRecycled()) {
                magnifierBitmapCreate.recycle();
            }
            if (magnifierScaleBitmap != null && !magnifierScaleBitmap.isRecycled()) {
                magnifierScaleBitmap.recycle();
            }
            // Detaches the buffer from the temporary canvas.
            bufferCanvas.setBitmap(null);
        }
    }

    /**
     * Runs 600 ms after a down unless removed by a move, up or cancel. It uses the latest motion event
     * with the down coordinates, then marks the gesture as a long press so later moves and the up
     * take the long-press path.
     */
    class LongClickRunnable implements Runnable {
        @Override
        public void run() {
            // The long press is reported before the flag is set, using the down coordinates and
            // the latest event.
            onFingerLongPress(mLastMotionEvent,mStartX,mStartY);
            mLongClickPerformed = true;
        }
    }
    /**
     * Resets the long-press flag and schedules a single shared runnable; onTouchHander removes it
     * by reference, which works because the same instance is reused.
     */
    public void postLongClickRunnable() {
        mLongClickPerformed = false;

        if (this.mLongClickRunnable == null) {
            this.mLongClickRunnable = new LongClickRunnable();
        }

        this.postDelayed(this.mLongClickRunnable, this.longPressTimeout);
    }

}
