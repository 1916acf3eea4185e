package com.ixderen.read.noveltells.eventbus;

/**
 * Asks the open web page to reload.
 */
public class RefreshWebEvent {
}
