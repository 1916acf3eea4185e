/*
 * Shows a floating action bar for a text selection in the page view. The constructor builds a
 * rounded strip with two text items, show places it relative to the selected chars, and a click
 * hands the stored selection to the page view's PopClickListener. The selection stored by show is
 * the state the click handlers read. Positions use each char's top, or its scrollTop in scroll
 * mode when the char asks for it.
 */
package com.ixderen.read.noveltells.newreader.page;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderen.read.noveltells.newreader.bean.YyChar;
import com.ixderen.read.noveltells.newreader.bean.YySelection;
import com.smartnovel.R;

import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * The bar shown over selected text: Share and Report an error. Either action ends the selection
 * and hands it to the page view's PopClickListener.
 */
public class ReaderPopWindow extends PopupWindow {
    private final PageView pageView;
    private YySelection selection;

    public ReaderPopWindow(PageView pageView) {
        super(pageView.getContext());
        this.pageView = pageView;
        LinearLayout layout = new LinearLayout(pageView.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xEE333333);
        bg.setCornerRadius(DimensionPixelUtil.dip2px(pageView.getContext(), 6));
        layout.setBackground(bg);
        layout.addView(item(R.string.reader_pop_share, true));
        layout.addView(item(R.string.reader_pop_correct, false));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup itself has no background, so only the layout's rounded drawable shows; it
        // takes no focus and outside touches do not dismiss it.
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        setFocusable(false);
    }

    private TextView item(int text, final boolean share) {
        TextView textView = new TextView(pageView.getContext());
        int padH = (int) DimensionPixelUtil.dip2px(pageView.getContext(), 16);
        int padV = (int) DimensionPixelUtil.dip2px(pageView.getContext(), 10);
        textView.setPadding(padH, padV, padH, padV);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied before dismiss and onClearSelected run, so the listener still gets the
                // selection that was clicked.
                YySelection current = selection;
                dismiss();
                pageView.onClearSelected();
                PageView.PopClickListener listener = pageView.getPopClickListener();
                if (listener == null || current == null) {
                    return;
                }
                if (share) {
                    listener.onPopClickShare(current);
                } else {
                    listener.onPopClickCorrect(current);
                }
            }
        });
        return textView;
    }

    /**
     * Shows the bar above the selection, or under it when there is no room above.
     */
    public void show(YySelection selection, boolean isScroll) {
        this.selection = selection;
        // Without a window token the popup cannot be shown, so it stays hidden, though the
        // selection is still stored.
        if (pageView.getWindowToken() == null) {
            return;
        }
        View content = getContentView();
        // Measured before showing so its width and height are known for placement.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        pageView.getLocationInWindow(location);
        float top = top(selection.start, isScroll);
        YyChar end = selection.end;
        float bottom = top(end, isScroll) + end.height;
        // Puts the bar's bottom at the selection's top: top 300 and bar height 120 give y 180.
        // With top 80, y is -40, so the bar drops to 24dp below the bottom of the last selected
        // char.
        int y = (int) (top - content.getMeasuredHeight());
        if (y < 0) {
            y = (int) bottom + (int) DimensionPixelUtil.dip2px(pageView.getContext(), 24);
        }
        // Centred across the view: width 1080 and bar width 400 give x 340. The view's location
        // adds its offset in the window.
        int x = (pageView.getViewWidth() - content.getMeasuredWidth()) / 2;
        if (isShowing()) {
            // -1 keeps the current width and height while moving the bar.
            update(location[0] + x, location[1] + y, -1, -1);
        } else {
            showAtLocation(pageView, Gravity.NO_GRAVITY, location[0] + x, location[1] + y);
        }
    }

    private float top(YyChar yyChar, boolean isScroll) {
        return isScroll && yyChar.isNeedScrollTop ? yyChar.scrollTop : yyChar.top;
    }
}
