/*
 * Radio button that, when its dot flag is set, paints a red circle after its normal drawing. The
 * dot goes at the top edge beside the top compound drawable, or inside the top-right padding
 * corner when there is no top drawable. Changing the flag redraws the button only when the value
 * actually changes.
 */
package com.ixderen.read.noveltells.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Bottom tab button that can draw a small red dot at the top right of its top drawable.
 */
public class AppRadioButton extends AppCompatRadioButton {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showSmallDot;

    public AppRadioButton(Context context) {
        this(context, null);
    }

    public AppRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.parseColor("#FF3B30"));
    }

    public AppRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setColor(Color.parseColor("#FF3B30"));
    }

    public void setShowSmallDot(boolean show) {
        if (showSmallDot != show) {
            showSmallDot = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showSmallDot) return;
        // Radius is 4 dp, e.g. 11 px at density 2.75.
        float radius = 4 * getResources().getDisplayMetrics().density;
        Drawable top = getCompoundDrawables()[1];
        float cx;
        float cy;
        if (top != null) {
            // This assumes the top drawable is horizontally centered, so half the view width plus
            // half the icon width puts the dot's center on the icon's right edge. For example,
            // width 200 and icon 48 give x = 124.
            cx = getWidth() / 2f + top.getBounds().width() / 2f;
            cy = getPaddingTop() + radius;
        } else {
            // With no top drawable, the dot sits fully inside the padding at the top-right corner.
            cx = getWidth() - getPaddingRight() - radius;
            cy = getPaddingTop() + radius;
        }
        canvas.drawCircle(cx, cy, radius, dotPaint);
    }
}
