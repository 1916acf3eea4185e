/*
 * View contract for the reading history with an edit mode: it takes the history, toggles one
 * item's selection or all of them, and is told which items a delete removed.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.book.been.ReadHistory;
import ixderen.read.lib_common.presenter.BaseUI;
import java.util.List;

/** The reading history. */
public interface ReaderHistoryUI extends BaseUI {
    void setReaderHistoryData(ReadHistory history);

    void setItemSelectStatus(ReadHistory.ReadHistoryBook book);

    void setAllItemSelectStatus(boolean isSelect);

    void deleteSuccess(List<ReadHistory.ReadHistoryBook> deleted);

    void finshRefersh();
}
