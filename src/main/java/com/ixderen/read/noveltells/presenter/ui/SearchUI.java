package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.OptionItem;
import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.bean.SerachItem;
import ixderen.read.lib_common.presenter.BaseUI;
import java.util.ArrayList;

/** The search page. */
public interface SearchUI extends BaseUI {
    void setSearchIndexData(SerachItem searchItem);

    /** The reply carries no page number, so the page that was requested comes with it. */
    void setSearchResult(OptionItem optionItem, int page);

    /** Raw, so a screen may answer with its list of SearchItem and the presenter read it as books. */
    ArrayList getRecBooks();

    ArrayList<SearchItem> getSearchResultBooks();

    void showSearchUI(boolean isShow);

    void addKeyWordToHistory(String keyWord, boolean needShowResult);

    void deleteHistoryItem(String item);

    void deleteAllHistory();

    void finshReference();
}
