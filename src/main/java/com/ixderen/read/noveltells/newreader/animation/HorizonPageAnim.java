/*
 * Handles the touch side of the sideways page turns and leaves the drawing to subclasses.
 * onTouchEvent records the finger in the inherited mTouchDown, mMove and mIsCancel fields, decides
 * the direction and asks the listener whether that page exists. draw then calls drawMove while a
 * turn is running and drawStatic otherwise, and scrollAnim copies the scroller's position into
 * mMoveX and mMoveY until it finishes.
 */
package com.ixderen.read.noveltells.newreader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Base of the sideways turns. mNextBitmap holds the page shown at rest; changePage moves it to
 * mCurBitmap before the loader draws the new page, so a turn animates from mCurBitmap to
 * mNextBitmap. The first move past the touch slop picks the direction and asks the listener for
 * that page; moving back against it marks the turn as cancelled.
 */
public abstract class HorizonPageAnim extends PageAnimation {
    protected ReadBitmap mCurBitmap;
    protected ReadBitmap mNextBitmap;
    /**
     * isMove means the finger passed the touch slop; noNext means there is no page that way, so
     * the rest of the gesture is swallowed; isNext is the chosen direction; mLastX is the previous
     * x sample, used to spot reversals.
     */
    private boolean isMove;
    private boolean noNext;
    private boolean isNext;
    private float mLastX;

    public HorizonPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        this(w, h, 0, 0, view, listener);
    }

    public HorizonPageAnim(int w, int h, int marginWidth, int marginHeight, View view, OnPageChangeListener listener) {
        super(w, h, marginWidth, marginHeight, view, listener);
        mCurBitmap = new ReadBitmap();
        // Both bitmaps have the view size, which is the screen minus both margins, in RGB_565 with
        // no alpha channel.
        mCurBitmap.bitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.RGB_565);
        mNextBitmap = new ReadBitmap();
        mNextBitmap.bitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.RGB_565);
    }

    public void changePage() {
        ReadBitmap bitmap = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = bitmap;
    }

    public abstract void drawStatic(Canvas canvas);

    public abstract void drawMove(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event, OnAnimationStopped stoppedListener) {
        onAnimationStopped = stoppedListener;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running scroller at its end point and clears every
                // per-gesture flag.
                abortAnim();
                mTouchDownX = x;
                mTouchDownY = y;
                mMoveX = x;
                mMoveY = y;
                mLastX = x;
                isMove = false;
                noNext = false;
                isNext = false;
                mIsCancel = false;
                isRunning = false;
                mDirection = Direction.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (noNext) {
                    return true;
                }
                if (!isMove) {
                    int slop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
                    // Either axis can cross the slop, but the direction comes from x alone: with a
                    // slop of 8 and a touch at 500, a move to 490 starts a next-page turn and a
                    // move to 510 starts a previous one.
                    isMove = Math.abs(mTouchDownX - x) > slop || Math.abs(mTouchDownY - y) > slop;
                    if (!isMove) {
                        return true;
                    }
                    isNext = x <= mTouchDownX;
                    if (!turn(isNext)) {
                        return true;
                    }
                } else if (x != mLastX) {
                    // Compared with the last sample, not the touch-down point: on a next turn any
                    // step to the right marks the turn cancelled, and a later step left clears it
                    // again.
                    mIsCancel = isNext ? x > mLastX : x < mLastX;
                }
                mLastX = x;
                mMoveX = x;
                mMoveY = y;
                isRunning = true;
                mView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (noNext) {
                    return true;
                }
                if (!isMove) {
                    // A tap turns by the half of the page it hit.
                    isNext = x >= mScreenWidth / 2f;
                    if (!turn(isNext)) {
                        return true;
                    }
                    // For a tap, the animation starts from the touch-down x on a next turn and
                    // from the left edge on a previous one.
                    mMoveX = isNext ? mTouchDownX : 0;
                    mMoveY = y;
                }
                if (mIsCancel) {
                    mListener.pageCancel(isNext);
                }
                isRunning = false;
                startAnim();
                mView.invalidate();
                break;
        }
        return true;
    }

    private boolean turn(boolean next) {
        mDirection = next ? Direction.NEXT : Direction.PRE;
        boolean has = next ? mListener.hasNext(true) : mListener.hasPrev(true);
        if (!has) {
            noNext = true;
            mDirection = Direction.NONE;
        }
        return has;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning && mDirection != Direction.NONE) {
            drawMove(canvas);
        } else {
            drawStatic(canvas);
        }
    }

    @Override
    public void scrollAnim() {
        if (mScroller.computeScrollOffset()) {
            mMoveX = mScroller.getCurrX();
            mMoveY = mScroller.getCurrY();
            if (mScroller.isFinished()) {
                isRunning = false;
            }
            mView.postInvalidate();
        } else if (isRunning && !isMove) {
            isRunning = false;
            mView.postInvalidate();
        }
    }

    @Override
    public void abortAnim() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            isRunning = false;
            // Jumps to the scroller's final point, so the turn ends where it would have finished
            // rather than midway.
            mMoveX = mScroller.getFinalX();
            mMoveY = mScroller.getFinalY();
            mView.postInvalidate();
        }
    }

    @Override
    public Bitmap getBgBitmap() {
        // The background bitmap handed out is the same one that getNextBitmap wraps.
        return mNextBitmap.bitmap;
    }

    @Override
    public ReadBitmap getNextBitmap() {
        return mNextBitmap;
    }

    @Override
    public void clear() {
        mCurBitmap.bitmap = null;
        mNextBitmap.bitmap = null;
    }
}
