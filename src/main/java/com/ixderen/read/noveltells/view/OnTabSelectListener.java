/*
 * Callback pair for tab taps: one for a new tab, one for the tab that is already current.
 */
package com.ixderen.read.noveltells.view;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
