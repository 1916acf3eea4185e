/*
 * Replaces LinearSnapHelper's choice of view and distance so a horizontal list always snaps to its
 * start edge, then caps where a fling may land. findSnapView picks the child whose decorated start
 * is nearest the padded start. calculateDistanceToFinalSnap scrolls that start onto the edge.
 * findTargetSnapPosition clamps the parent's fling target against the snapped view's position. One
 * OrientationHelper is cached and rebuilt whenever a different layout manager is passed in.
 */
package com.ixderen.read.noveltells.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list so a column starts at the left edge, and lets one fling move at most
 * the given number of columns.
 */
public class MySnapHelper extends LinearSnapHelper {
    private final int maxFlingColumns;
    private OrientationHelper helper;

    public MySnapHelper(int maxFlingColumns) {
        // Values below 1 are raised to 1, so a fling can always move at least one column.
        this.maxFlingColumns = Math.max(1, maxFlingColumns);
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        // The helper measures through the manager it was made for, so it is rebuilt when the
        // list's layout manager is swapped.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper h = getHelper(layoutManager);
            // The distance is positive when the target's start lies right of the padded start, so
            // the list scrolls left by that much; the vertical part stays 0.
            out[0] = h.getDecoratedStart(targetView) - h.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!layoutManager.canScrollHorizontally()) return null;
        OrientationHelper h = getHelper(layoutManager);
        int start = h.getStartAfterPadding();
        View closest = null;
        int best = Integer.MAX_VALUE;
        // Only attached children are scanned. On a tie the earlier child is kept, because the
        // comparison is strict.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(h.getDecoratedStart(child) - start);
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        View current = findSnapView(layoutManager);
        if (target == RecyclerView.NO_POSITION || current == null) return target;
        // In a grid a column holds spanCount items, so the limit is counted in items. For example,
        // with 3 columns and span 2, a fling from position 10 toward 30 is cut to 16.
        int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        int from = layoutManager.getPosition(current);
        int limit = maxFlingColumns * span;
        if (target > from + limit) target = from + limit;
        if (target < from - limit) target = from - limit;
        // This final clamp keeps the result a valid adapter position even when from minus the
        // limit falls below 0.
        return Math.max(0, Math.min(target, layoutManager.getItemCount() - 1));
    }
}
