/*
 * Turns pages with no motion: drawing always shows a whole page, and startAnim reports the end of
 * the turn at once without using the scroller.
 */
package com.ixderen.read.noveltells.newreader.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * No effect: the page changes as soon as the turn is decided.
 */
public class NonePageAnim extends HorizonPageAnim {

    public NonePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        // A cancelled turn keeps showing mCurBitmap, the page from before the swap.
        if (mIsCancel) {
            canvas.drawBitmap(mCurBitmap.bitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap.bitmap, 0, 0, null);
        }
    }

    @Override
    public void drawMove(Canvas canvas) {
        drawStatic(canvas);
    }

    @Override
    public void startAnim() {
        isRunning = false;
        if (onAnimationStopped != null) {
            onAnimationStopped.Stop(mDirection == Direction.NEXT, mIsCancel);
        }
    }
}
