/*
 * Holds the state that all page-turn effects share: screen and view sizes, the scroller, the
 * finger positions of the current gesture, the turn direction, the running flag and the paints for
 * text selection. Subclasses supply touch handling, drawing, scroller steps and bitmaps through
 * the abstract methods. The text-selection hooks default to doing nothing, so an effect without
 * selection support needs no code for them.
 */
package com.ixderen.read.noveltells.newreader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.newreader.page.TxtPage;

/**
 * Base of the page-turn effects. PageView feeds touches through onTouchEvent, draws through draw
 * and drives the scroller through scrollAnim; the effect asks the listener for the neighbour page,
 * which the loader then draws into getNextBitmap().
 */
public abstract class PageAnimation {
    public enum Direction {
        NONE, NEXT, PRE
    }

    /** A page bitmap together with the chapter and page drawn into it. */
    public static class ReadBitmap {
        public Bitmap bitmap;
        public ChapterItem chapterItem;
        public TxtPage txtPage;
    }

    public interface OnPageChangeListener {
        /**
         * The flag says whether a missing page may raise a prompt; ScrollPageAnim passes false
         * when it only moves the loader between views.
         */
        boolean hasPrev(boolean isShowToast);

        boolean hasNext(boolean isShowToast);

        void pageCancel(boolean isNext);
    }

    public interface OnAnimationStopped {
        /**
         * isNext is true for a forward turn, and cancel is true for a turn abandoned by reversing.
         */
        void Stop(boolean isNext, boolean cancel);
    }

    public PageLoader mPageLoader;
    protected View mView;
    protected Scroller mScroller;
    protected OnPageChangeListener mListener;
    protected OnAnimationStopped onAnimationStopped;
    protected Direction mDirection = Direction.NONE;
    protected boolean isRunning = false;

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mMarginWidth;
    protected int mMarginHeight;
    protected int mViewWidth;
    protected int mViewHeight;
    protected int mShadowHeight;
    protected int mAnimationDuration = 400;

    // Finger positions of the current gesture.
    protected float mTouchDownX;
    protected float mTouchDownY;
    protected float mMoveX;
    protected float mMoveY;
    protected boolean mIsCancel = false;

    // Highlight for selected text and the paint of the selection cursors.
    protected Paint mSelectPaint;
    protected Paint mSelectParam;

    public PageAnimation(int w, int h, int marginWidth, int marginHeight, View view, OnPageChangeListener listener) {
        mScreenWidth = w;
        mScreenHeight = h;
        mMarginWidth = marginWidth;
        mMarginHeight = marginHeight;
        // Pages are drawn inside the margins: a 1080 by 1920 screen with margins of 20 and 40
        // gives a 1040 by 1840 view.
        mViewWidth = mScreenWidth - mMarginWidth * 2;
        mViewHeight = mScreenHeight - mMarginHeight * 2;
        mShadowHeight = mScreenHeight;
        mView = view;
        mListener = listener;
        // The linear interpolator makes startScroll motions run at constant speed.
        mScroller = new Scroller(view.getContext(), new LinearInterpolator());
        mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectParam = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Selection colours start from the BG_0 style until a caller passes another one.
        modifySelectedColor(PageStyle.BG_0);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void startAnim() {
        // The base only sets the running flag and ignores a second call.
        if (isRunning) {
            return;
        }
        isRunning = true;
    }

    public void clear() {
        // Drops the view, after which onClearSelected no longer invalidates.
        mView = null;
    }

    public boolean isSelectMode() {
        return false;
    }

    public void onClearSelected() {
        if (mView != null) {
            mView.postInvalidate();
        }
    }

    public void modifySelectedColor(PageStyle pageStyle) {
        // A null style counts as day; both selection fills use 0x55 alpha so the text stays
        // visible beneath them.
        boolean night = pageStyle != null && pageStyle.isNight();
        mSelectPaint.setColor(night ? 0x554F7BFF : 0x553F8CFF);
        mSelectParam.setColor(night ? 0xFF6F9BFF : 0xFF2F7CEF);
    }

    public boolean onFingerPress(MotionEvent event, int x, int y) {
        return false;
    }

    public boolean onFingerMove(MotionEvent event, int x, int y) {
        return false;
    }

    public boolean onFingerRelease(MotionEvent event, int x, int y) {
        return false;
    }

    public boolean onFingerSingleTap(MotionEvent event, int x, int y) {
        return false;
    }

    public void onFingerLongPress(MotionEvent event, int x, int y) {
    }

    public void onFingerMoveAfterLongPress(MotionEvent event, int x, int y) {
    }

    public void onFingerReleaseAfterLongPress(MotionEvent event, int x, int y) {
    }

    public abstract boolean onTouchEvent(MotionEvent event, OnAnimationStopped stoppedListener);

    public abstract void draw(Canvas canvas);

    public abstract void scrollAnim();

    public abstract void abortAnim();

    public abstract Bitmap getBgBitmap();

    public abstract ReadBitmap getNextBitmap();
}
