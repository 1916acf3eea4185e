package com.ixderen.read.noveltells.eventbus;

/**
 * Asks Main2Activity to switch to the bottom tab at this page index.
 */
public class SelectedTab {
    public int selectedTab;

    public SelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }
}
