package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.FeedbackListBean;
import ixderen.read.lib_common.presenter.BaseUI;

/** The feedback page with its history. */
public interface FeedBackUI extends BaseUI {
    void setFeedBackData(FeedbackListBean.DataDTO data);

    void finshRefresh();
}
