// Stand-in for the Facebook SDK (com.facebook), which no registry serves: login completes with one
// local account, sharing succeeds, app events stay in memory and there is no deferred app link.
package com.facebook.share.model;

/** Something a ShareDialog can share. */
public abstract class ShareContent {
}
