/*
 * Resizes an activity's content view so that it stays above the soft keyboard. assistActivity
 * attaches a global-layout listener to the first child of the content frame. On each layout pass,
 * the listener compares the visible bottom edge with the root height. When more than a quarter of
 * the root is covered, the child is shrunk to the visible height; otherwise it goes back to full
 * height. The listener holds the helper, so no reference needs to be kept.
 */
package com.ixderen.read.noveltells.view.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen activity's content above the soft keyboard: the content view is shrunk to
 * the visible height while the keyboard is up, and restored when it goes away.
 */
public class SoftHideKeyBoardUtil {
    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Starts at 0, so the first layout pass always runs the check.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The instance is not stored. The anonymous listener refers to it, which keeps it alive
        // for as long as the view tree holds the listener.
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        // The child of the content FrameLayout carries FrameLayout.LayoutParams. Its height is
        // what gets changed later.
        layoutParams = childOfContent == null ? null : (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        // With no child there is nothing to resize, so no listener is added.
        if (childOfContent == null) return;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom of the visible frame, in window coordinates, is taken as the usable height.
        int usableHeightNow = r.bottom;
        // A layout pass that leaves the visible bottom unchanged skips the work, which includes
        // the requestLayout that would otherwise start another pass.
        if (usableHeightNow == usableHeightPrevious) return;
        int fullHeight = childOfContent.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeightNow;
        // A quarter of the root height is the keyboard threshold. With a 2000 px root, a visible
        // bottom of 1200 hides 800 px, which is more than 500, so the height becomes 1200. A
        // bottom of 1950 hides only 50 px, so the height goes back to MATCH_PARENT.
        if (keyboardHeight > fullHeight / 4) {
            layoutParams.height = usableHeightNow;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
