// Stand-in for ShadowLayout (com.lihang.ShadowLayout), which no registry serves: a FrameLayout
// drawn as a rounded card (background, stroke) over a rounded shadow of hl_shadowLimit width.
package com.lihang;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The library also offers shadow offsets, which this stub never reads: it reads six hl_ attributes
 * only. It paints the shadow as a flat rounded fill of shadowColor over the whole view, where the
 * library draws a blurred shadow.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;
    private float shadowLimit;
    private float strokeWidth;
    private int shadowColor = 0x2a333333;
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
            cornerRadius = a.getDimension(R.styleable.ShadowLayout_hl_cornerRadius, 0);
            shadowLimit = a.getDimension(R.styleable.ShadowLayout_hl_shadowLimit, 0);
            strokeWidth = a.getDimension(R.styleable.ShadowLayout_hl_strokeWith, 0);
            shadowColor = a.getColor(R.styleable.ShadowLayout_hl_shadowColor, shadowColor);
            backgroundColor = a.getColor(R.styleable.ShadowLayout_hl_layoutBackground, backgroundColor);
            strokeColor = a.getColor(R.styleable.ShadowLayout_hl_strokeColor, strokeColor);
            a.recycle();
        }
        int pad = (int) shadowLimit;
        if (pad > 0) {
            setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
        }
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        if (shadowLimit > 0) {
            rect.set(0, 0, getWidth(), getHeight());
            paint.setColor(shadowColor);
            canvas.drawRoundRect(rect, cornerRadius + shadowLimit, cornerRadius + shadowLimit, paint);
        }
        rect.set(shadowLimit, shadowLimit, getWidth() - shadowLimit, getHeight() - shadowLimit);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            rect.inset(strokeWidth / 2, strokeWidth / 2);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        super.onDraw(canvas);
    }
}
