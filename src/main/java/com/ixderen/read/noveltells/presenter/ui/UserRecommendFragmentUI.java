/*
 * View contract for one recommended book's page: it supplies a context and takes that book's info.
 */
package com.ixderen.read.noveltells.presenter.ui;

import android.content.Context;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import ixderen.read.lib_common.presenter.BaseUI;

/** One recommended book's page. */
public interface UserRecommendFragmentUI extends BaseUI {
    Context getActivityContext();

    void setBookInfoData(InfoBookItem item);
}
