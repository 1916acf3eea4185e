package com.ixderen.read.noveltells.newreader.page;

/**
 * Page-turn modes. ReadSettingManager stores the ordinal, so the order must stay.
 */
public enum PageMode {
    SIMULATION, COVER, SLIDE, NONE, SCROLL
}
