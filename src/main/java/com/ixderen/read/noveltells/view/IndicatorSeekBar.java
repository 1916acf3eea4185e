/*
 * Seek bar that draws its progress number above the track and reports changes through its own
 * listener type, which adds progress as a fraction of max. The constructor sets the default max,
 * the text paint, and a top padding tall enough for the label. It then installs an internal
 * platform listener that forwards to whatever listener is set later.
 */
package com.ixderen.read.noveltells.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar that writes its current value above the thumb. Without android:max in the layout the
 * range is 0..12 (the reader's font-size steps).
 */
public class IndicatorSeekBar extends AppCompatSeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private OnIndicatorSeekBarChangeListener listener;

    public interface OnIndicatorSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, float progressFloat);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:max straight from the raw attribute set; the range becomes 0..12 only when
        // that attribute is absent.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "max") == null) {
            setMax(12);
        }
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Top padding is raised to at least the text size plus 4 dp so the label fits above the
        // bar; a larger existing padding is kept.
        int top = (int) (textPaint.getTextSize() + 4 * getResources().getDisplayMetrics().density);
        setPadding(getPaddingLeft(), Math.max(getPaddingTop(), top), getPaddingRight(), getPaddingBottom());
        // Calls the superclass method because this class's own setOnSeekBarChangeListener takes
        // the other listener type and only stores it.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Fraction of max, guarded against a max of 0, e.g. progress 3 of 12 gives
                    // 0.25.
                    listener.onProgressChanged(seekBar, progress, getMax() == 0 ? 0f : (float) progress / getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    public void setOnSeekBarChangeListener(OnIndicatorSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // The label's x follows progress across the padded track. For example, width 300 with 20
        // padding on each side and progress 6 of 12 gives 20 + 260 * 0.5 = 150.
        float x = getPaddingLeft() + (getMax() == 0 ? 0 : available * getProgress() / (float) getMax());
        String text = String.valueOf(getProgress());
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The baseline sits at the measured text height plus one pixel, so the digits sit at the
        // top of the view.
        canvas.drawText(text, x, textBounds.height() + 1, textPaint);
    }
}
