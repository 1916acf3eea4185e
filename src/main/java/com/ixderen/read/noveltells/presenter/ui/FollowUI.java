/*
 * View contract for the followed-authors list with selection: data arrive whole, single items
 * toggle selection or are unfollowed, and a batch delete reports the removed items.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.FollowBean;
import ixderen.read.lib_common.presenter.BaseUI;
import java.util.List;

/** The list of followed authors. */
public interface FollowUI extends BaseUI {
    void setFollowData(FollowBean data);

    void setItemSelectStatus(FollowBean.List item);

    void unFollowSingleList(FollowBean.List item);

    void deleteSuccess(List<FollowBean.List> deleted);

    void finshRefersh();
}
