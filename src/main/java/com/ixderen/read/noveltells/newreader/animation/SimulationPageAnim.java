package com.ixderen.read.noveltells.newreader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Page curl: the turning page is folded along the perpendicular bisector of the line from its
 * corner to the finger. The folded part shows the page below, and the flap shows the mirrored back
 * of the turning page. A turn back plays the same fold in reverse with the incoming page on top.
 */
public class SimulationPageAnim extends HorizonPageAnim {
    private final Path mFoldPath = new Path();
    private final Path mKeepPath = new Path();
    private final Matrix mMatrix = new Matrix();
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCornerY;

    public SimulationPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        mBackPaint.setColor(0x33000000);
        mLinePaint.setColor(0x55000000);
        mLinePaint.setStrokeWidth(2);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        if (mIsCancel) {
            canvas.drawBitmap(mCurBitmap.bitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap.bitmap, 0, 0, null);
        }
    }

    @Override
    public void drawMove(Canvas canvas) {
        mCornerY = cornerY();
        if (mDirection == Direction.NEXT) {
            drawCurl(canvas, mCurBitmap.bitmap, mNextBitmap.bitmap, mMoveX, mMoveY);
        } else {
            drawCurl(canvas, mNextBitmap.bitmap, mCurBitmap.bitmap, mMoveX, mMoveY);
        }
    }

    /**
     * The corner follows the third of the page the finger went down on; -1 (a grip near the
     * middle) folds straight down.
     */
    private int cornerY() {
        return mTouchDownY > mScreenHeight * 2 / 3f ? mScreenHeight
                : mTouchDownY < mScreenHeight / 3f ? 0 : -1;
    }

    private void drawCurl(Canvas canvas, Bitmap top, Bitmap bottom, float tx, float ty) {
        float cx = mScreenWidth;
        float cy = mCornerY < 0 ? ty : mCornerY;
        float dx = cx - tx;
        float dy = cy - ty;
        if (dx <= 0 || (dx * dx + dy * dy) < 1) {
            canvas.drawBitmap(top, 0, 0, null);
            return;
        }
        float mx = (cx + tx) / 2;
        float my = (cy + ty) / 2;
        halfPlane(mKeepPath, mx, my, -dx, -dy);
        halfPlane(mFoldPath, mx, my, dx, dy);

        canvas.drawBitmap(bottom, 0, 0, null);
        canvas.save();
        canvas.clipPath(mKeepPath);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.restore();

        // Reflection across the fold line, which runs through (mx, my) along (-dy, dx).
        float len = (float) Math.hypot(dx, dy);
        float ux = -dy / len;
        float uy = dx / len;
        float a = 2 * ux * ux - 1;
        float b = 2 * ux * uy;
        float d = 2 * uy * uy - 1;
        mMatrix.setValues(new float[]{a, b, mx - a * mx - b * my, b, d, my - b * mx - d * my, 0, 0, 1});
        canvas.save();
        canvas.concat(mMatrix);
        canvas.clipPath(mFoldPath);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawPaint(mBackPaint);
        canvas.restore();
        canvas.drawLine(mx - ux * 3 * mScreenHeight, my - uy * 3 * mScreenHeight,
                mx + ux * 3 * mScreenHeight, my + uy * 3 * mScreenHeight, mLinePaint);
    }

    /**
     * The part of the page on the side (nx, ny) points to from the line through (mx, my).
     */
    private void halfPlane(Path path, float mx, float my, float nx, float ny) {
        PointF[] rect = {new PointF(0, 0), new PointF(mScreenWidth, 0),
                new PointF(mScreenWidth, mScreenHeight), new PointF(0, mScreenHeight)};
        List<PointF> out = new ArrayList<>();
        for (int i = 0; i < rect.length; i++) {
            PointF p = rect[i];
            PointF q = rect[(i + 1) % rect.length];
            float sp = (p.x - mx) * nx + (p.y - my) * ny;
            float sq = (q.x - mx) * nx + (q.y - my) * ny;
            if (sp >= 0) {
                out.add(p);
            }
            if ((sp >= 0) != (sq >= 0)) {
                float t = sp / (sp - sq);
                out.add(new PointF(p.x + (q.x - p.x) * t, p.y + (q.y - p.y) * t));
            }
        }
        path.reset();
        for (int i = 0; i < out.size(); i++) {
            if (i == 0) {
                path.moveTo(out.get(i).x, out.get(i).y);
            } else {
                path.lineTo(out.get(i).x, out.get(i).y);
            }
        }
        path.close();
    }

    @Override
    public void startAnim() {
        super.startAnim();
        mCornerY = cornerY();
        // The fold ends past the left edge for a finished turn and at the right edge for a flat
        // page, both at the corner's height.
        boolean flat = (mDirection == Direction.NEXT) == mIsCancel;
        int toX = flat ? mScreenWidth : -mScreenWidth;
        int toY = mCornerY < 0 ? (int) mMoveY : mCornerY;
        int dx = (int) (toX - mMoveX);
        int duration = mAnimationDuration * Math.abs(dx) / (mScreenWidth * 2);
        mScroller.startScroll((int) mMoveX, (int) mMoveY, dx, (int) (toY - mMoveY), duration);
        if (onAnimationStopped != null) {
            final boolean next = mDirection == Direction.NEXT;
            final OnAnimationStopped stopped = onAnimationStopped;
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopped.Stop(next, mIsCancel);
                }
            }, duration);
        }
    }
}
