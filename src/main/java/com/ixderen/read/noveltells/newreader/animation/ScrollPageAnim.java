/*
 * Lays pages out as a vertical strip of fixed-height bitmaps that move with the finger and with a
 * fling. Each drag delta or scroller step goes through scrollBy, which shifts every active view,
 * fills the gap that opened and recycles views that have left the screen. The page listener is
 * asked for a page whenever a view is added and reports whether one exists. When a page is
 * missing, the strip snaps back flush.
 */
package com.ixderen.read.noveltells.newreader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Vertical scrolling. Pages are one view high, so at most two are visible; mActiveViews holds them
 * top to bottom and mScrapViews the spare ones. The loader always stands on the bottom view: a page
 * added below is fetched with hasNext, one added above with hasPrev, after which the loader is
 * moved back down to the bottom view.
 */
public class ScrollPageAnim extends PageAnimation {
    public static class BitmapView extends ReadBitmap {
        /**
         * Offset of the bitmap's top from the top of the view area; it becomes negative once the
         * bitmap is scrolled above it.
         */
        int top;
    }

    public ArrayList<BitmapView> mActiveViews = new ArrayList<>(2);
    public ArrayDeque<BitmapView> mScrapViews = new ArrayDeque<>(2);
    /**
     * The view the loader should draw into next; getNextBitmap returns it.
     */
    private ReadBitmap mNextBitmap;
    private Bitmap mBgBitmap;
    private VelocityTracker mVelocity;
    private float mLastY;
    /**
     * Scroller y at the previous frame; flings start at 0 and each frame applies only the
     * difference.
     */
    private int mLastFlingY;
    // The end-of-book or purchase prompt is raised once per gesture.
    private boolean mEndReported;

    public ScrollPageAnim(int w, int h, int marginWidth, int marginHeight, View view, OnPageChangeListener listener) {
        super(w, h, marginWidth, marginHeight, view, listener);
        mBgBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
        for (int i = 0; i < 2; i++) {
            BitmapView v = new BitmapView();
            v.bitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.RGB_565);
            mScrapViews.add(v);
        }
        resetBitmap();
    }

    /**
     * Keeps one view at the top, for the loader to draw the current page into.
     */
    public void resetBitmap() {
        // Every view goes back to scrap first, so afterwards exactly one of the two is active.
        mScrapViews.addAll(mActiveViews);
        mActiveViews.clear();
        BitmapView v = mScrapViews.removeFirst();
        v.top = 0;
        mActiveViews.add(v);
        mNextBitmap = v;
    }

    private BitmapView last() {
        return mActiveViews.get(mActiveViews.size() - 1);
    }

    private void scrollBy(int dy) {
        for (BitmapView v : mActiveViews) {
            v.top += dy;
        }
        // A negative dy moves the content up and opens a gap at the bottom; a positive dy opens a
        // gap at the top.
        if (dy < 0) {
            fillDown();
        } else if (dy > 0) {
            fillUp();
        }
    }

    private void offsetAll(int dy) {
        for (BitmapView v : mActiveViews) {
            v.top += dy;
        }
        // Also stops a fling, so a snap at the end of the book is not followed by further fling
        // steps.
        mScroller.forceFinished(true);
    }

    private void fillDown() {
        while (mActiveViews.size() > 1 && mActiveViews.get(0).top + mViewHeight <= 0) {
            mScrapViews.add(mActiveViews.remove(0));
        }
        BitmapView last = last();
        // A negative top on the last view means a gap below it: with a height of 1000 and a top of
        // -30, the new view goes at 970.
        if (last.top < 0 && !mScrapViews.isEmpty()) {
            BitmapView v = mScrapViews.removeFirst();
            mNextBitmap = v;
            // The prompt is requested only on the first failure in a gesture. On failure, the
            // spare view returns to the front of the scrap, the loader target goes back to the
            // last view, and the strip shifts so that view sits at top 0.
            if (!mListener.hasNext(!mEndReported)) {
                mEndReported = true;
                mScrapViews.addFirst(v);
                mNextBitmap = last;
                offsetAll(-last.top);
                return;
            }
            v.top = last.top + mViewHeight;
            mActiveViews.add(v);
        }
    }

    private void fillUp() {
        while (mActiveViews.size() > 1 && last().top >= mViewHeight) {
            mScrapViews.add(mActiveViews.remove(mActiveViews.size() - 1));
            // When the bottom view leaves, the loader target steps to the new bottom view, and
            // hasPrev(false) is called without a prompt so the loader keeps standing on that
            // bottom view.
            mNextBitmap = last();
            mListener.hasPrev(false);
        }
        BitmapView first = mActiveViews.get(0);
        if (first.top > 0 && !mScrapViews.isEmpty()) {
            BitmapView v = mScrapViews.removeFirst();
            mNextBitmap = v;
            if (!mListener.hasPrev(!mEndReported)) {
                mEndReported = true;
                mScrapViews.addFirst(v);
                mNextBitmap = first;
                offsetAll(-first.top);
                return;
            }
            v.top = first.top - mViewHeight;
            mActiveViews.add(0, v);
            mNextBitmap = first;
            mListener.hasNext(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, OnAnimationStopped stoppedListener) {
        onAnimationStopped = stoppedListener;
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(event);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                mLastY = y;
                mEndReported = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is truncated to whole pixels and only that much is added to mLastY, so
                // fractions carry over: from 100, a y of 103.7 moves the strip by 3 and leaves
                // mLastY at 103.
                int dy = (int) (y - mLastY);
                mLastY += dy;
                if (dy != 0) {
                    scrollBy(dy);
                    mView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocity.computeCurrentVelocity(1000);
                int vy = (int) mVelocity.getYVelocity();
                // The tracker is released at every lift and obtained again on the next event.
                mVelocity.recycle();
                mVelocity = null;
                if (Math.abs(vy) > ViewConfiguration.get(mView.getContext()).getScaledMinimumFlingVelocity()) {
                    mLastFlingY = 0;
                    // Starts a fling from 0 with a limit of twenty screens either way; scrollAnim
                    // turns its positions into deltas.
                    mScroller.fling(0, 0, 0, vy, 0, 0, -mScreenHeight * 20, mScreenHeight * 20);
                    isRunning = true;
                    mView.postInvalidate();
                }
                break;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mBgBitmap, 0, 0, null);
        for (BitmapView v : mActiveViews) {
            canvas.drawBitmap(v.bitmap, mMarginWidth, v.top + mMarginHeight, null);
        }
    }

    @Override
    public void scrollAnim() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollBy(y - mLastFlingY);
            mLastFlingY = y;
            if (mScroller.isFinished()) {
                isRunning = false;
            }
            mView.postInvalidate();
        } else {
            isRunning = false;
        }
    }

    @Override
    public void abortAnim() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        isRunning = false;
    }

    @Override
    public Bitmap getBgBitmap() {
        return mBgBitmap;
    }

    @Override
    public ReadBitmap getNextBitmap() {
        return mNextBitmap;
    }

    @Override
    public void clear() {
        mActiveViews.clear();
        mScrapViews.clear();
        mBgBitmap = null;
    }
}
