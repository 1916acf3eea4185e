/*
 * Shows the search page's idle content: a hot-word strip, a horizontal row of recommended books
 * and a list of past search keywords stored through DbDao. The layout is chosen by theme, views
 * are looked up in initView, and the stored history is loaded in initData; history changes keep
 * the DbDao rows and SearchHisAdapter in step. Deletions are two-step: the delete methods only
 * record what to remove and show a confirm dialog, and the dialog's onConfirm does the removal.
 * After every history change the history section is shown only while the adapter still holds
 * items.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.SearchHisAdapter;
import com.ixderen.read.noveltells.activity.adapter.SearchHotAdapter;
import com.ixderen.read.noveltells.activity.adapter.SearchNovelAdapter;
import com.ixderen.read.noveltells.activity.db.DbDao;
import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.MyLayoutManager;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * 搜索展示界面
 */
public class SearchRecView extends BaseViewGroup {
    private ConstraintLayout layoutRec, layoutHot, layoutHistory;
    private TextView textViewHot, textViewNovel, textViewHistory;
    private ImageView imageViewHot, imageViewNovel;
    private ImageView imageViewHistory, imageViewDelete;
    private RecyclerView recyclerViewHot, recyclerViewNovel, recyclerViewHistory;
    private DbDao mDbDao;
    private SearchHisAdapter hisAdapter;
    private SearchNovelAdapter novelAdapter;
    private SearchHotAdapter hotAdapter;

    private BaseAlertDialog alertDialog;
    /**
     * Tells the dialog's onConfirm which delete to run: true clears all history, false removes
     * only deleteKeyWord.
     */
    private boolean isDeleteAll = false;
    private String deleteKeyWord;
    /**
     * Set from the layout theme in getLayoutId, then overwritten by setAppTheme with the value
     * from AppThemesUtils.
     */
    private int appTheme;


    /**
     * 创建
     */
    public SearchRecView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 创建
     */
    public SearchRecView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 创建
     */
    public SearchRecView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置当前皮肤
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Only theme 1 swaps the three section header icons; other themes keep the icons from
        // their layout.
        if(appTheme == 1) {
            imageViewHot.setImageResource(R.mipmap.zhixian_fornovel);
            imageViewNovel.setImageResource(R.mipmap.zhixian_fornovel);
            imageViewHistory.setImageResource(R.mipmap.zhixian_fornovel);
        }
    }



    /**
     * 添加主动搜索的关键词到缓存
     */
    public void addKeyWordToHistory(String keyWord) {
        if(!mDbDao.hasData(keyWord)) {//没有数据
            if(hisAdapter != null) {
                hisAdapter.addItem(keyWord);
            }
            mDbDao.insertData(keyWord);
        }else{
            mDbDao.delete(keyWord);
            mDbDao.insertData(keyWord);
            hisAdapter.adjustKeyPosition(keyWord);
        }
        // The section's visibility follows the adapter count, so a first keyword makes a hidden
        // history section appear.
        if(hisAdapter.getItemCount() > 0) {
            setHistoryViewStatus(true);
        }else{
            setHistoryViewStatus(false);
        }
    }


    /**
     * 绑定热词数据
     */
    public void bindHotData(ArrayList<SerachItem.HotWord> hotWords) {
        // The adapter is built once, from the first list and the presenter set at that time; later
        // calls reattach that same adapter and do not use the new list.
        if(hotAdapter == null) {
            hotAdapter = new SearchHotAdapter(hotWords,presenter);
        }
        recyclerViewHot.setAdapter(hotAdapter);
    }


    /**
     * 绑定推荐数据
     */
    public void bindNovelData(ArrayList<SearchItem> searchRecItems) {
        // As with hot words, only the first call's list and presenter reach the adapter.
        if(novelAdapter == null) {
            novelAdapter = new SearchNovelAdapter(searchRecItems, presenter);
        }
        recyclerViewNovel.setAdapter(novelAdapter);
    }


    /**
     * 删除所有历史
     */
    public void deleteAllHistory() {
        // Only records the mode; nothing is deleted unless the user confirms the dialog built in
        // initView.
        isDeleteAll = true;
        if(alertDialog != null) {
            alertDialog.show();
        }
    }


    /**
     * 删除单个历史
     */
    public void deleteHistoryItem(String keyItem) {
        // The keyword is kept in deleteKeyWord until onConfirm, and a later call replaces it.
        isDeleteAll = false;
        deleteKeyWord = keyItem;
        if(alertDialog != null) {
            alertDialog.show();
        }
    }


    public ArrayList<SearchItem> getRecBooks() {
        // Requires bindNovelData to have run, since novelAdapter is created there.
        return novelAdapter.getDatas();
    }


    /**
     * 选择模式下隐藏热词和推荐
     */
    public void setCheckMode(boolean isCheckMode) {
        // Only hides the two sections; passing false does not make them visible again.
        if(isCheckMode) {
            layoutHot.setVisibility(GONE);
            layoutRec.setVisibility(GONE);
        }
    }


    public void setHistoryViewStatus(boolean status) {
        if(layoutHistory != null) {
            if(status) {
                layoutHistory.setVisibility(VISIBLE);
            }else{
                layoutHistory.setVisibility(GONE);
            }
        }
    }


    private SearchPresenter presenter;
    /**
     * The history adapter gets the presenter here if it already exists, but the hot and book
     * adapters only receive it when bindHotData and bindNovelData first build them.
     */
    public void setPresenter(SearchPresenter searchPresenter) {
        presenter = searchPresenter;
        if(hisAdapter != null) {
            hisAdapter.setPresenter(searchPresenter);
        }
    }

    @Override
    protected int getLayoutId(int theme) {
        appTheme = theme;
        // Themes 2 and 3 share one layout, theme 4 has its own, and any other value uses the
        // default layout.
        if(theme == 2
                || theme == 3) {
            return R.layout.view_search_rec_heynovel;
        }else if(theme == 4) {
            return R.layout.view_search_rec_readfun;
        }else{
            return R.layout.view_search_rec;
        }
    }

    @Override
    protected void initView(View view) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills the parent, with a 21dp gap above the content.
        layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(context, 21);
        setLayoutParams(layoutParams);

        layoutRec = view.findViewById(R.id.layout_recbook);
        layoutHot = view.findViewById(R.id.layout_hotword);
        layoutHistory = view.findViewById(R.id.layout_history);
        imageViewHot = view.findViewById(R.id.imageview_hot_word);
        recyclerViewHot = view.findViewById(R.id.activity_search_hotwords_grid);

        imageViewNovel = view.findViewById(R.id.imageview_novel);
        recyclerViewNovel = view.findViewById(R.id.activity_search_book_grid);

        imageViewHistory = view.findViewById(R.id.imageview_history);
        recyclerViewHistory = view.findViewById(R.id.search_history_re);
        imageViewDelete = view.findViewById(R.id.delete_img);

        textViewHot = view.findViewById(R.id.textview_hot_word);
        textViewNovel = view.findViewById(R.id.textview_novel);
        textViewHistory = view.findViewById(R.id.textview_history);

        //热词
        MyLayoutManager hotLayoutManager = new MyLayoutManager();
        hotLayoutManager.setAutoMeasureEnabled(true);
        recyclerViewHot.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 12)));
        recyclerViewHot.setLayoutManager(hotLayoutManager);

        // The book row scrolls sideways with 10dp spacing; the hot words use MyLayoutManager with
        // 12dp spacing.
        LinearLayoutManager arrayLinearLayoutManager = new MyContentLinearLayoutManager(context);
        arrayLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewNovel.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 10)));
        recyclerViewNovel.setLayoutManager(arrayLinearLayoutManager);

        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(context));

        alertDialog = new BaseAlertDialog(context,
                1,
                "",
                "Are you sure to delete it?",
                new BaseAlertDialog.OnListener(){
            @Override
            public void onConfirm() {
                // Database and adapter are changed together so the list matches what is stored.
                if(isDeleteAll) {
                    mDbDao.deleteData();
                    hisAdapter.clearAll();
                }else{
                    mDbDao.delete(deleteKeyWord);
                    hisAdapter.deleteHistoryItem(deleteKeyWord);
                }
                if(hisAdapter.getItemCount() > 0) {
                    setHistoryViewStatus(true);
                }else{
                    setHistoryViewStatus(false);
                }
            }
        });
        // Runs last because it sets images on views that are looked up earlier in this method.
        setAppTheme();
    }

    @Override
    protected void initListener() {
        imageViewDelete.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mDbDao = new DbDao(context);
        // The loaded keywords become the history adapter's list, and the section stays hidden when
        // none are stored.
        List<String> keyWords = mDbDao.queryData("");
        hisAdapter = new SearchHisAdapter(keyWords, presenter);
        recyclerViewHistory.setAdapter(hisAdapter);
        if(keyWords.size() > 0) {
            setHistoryViewStatus(true);
        }else{
            setHistoryViewStatus(false);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // The delete icon goes through the presenter, so clicks before setPresenter do nothing.
        if (presenter == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.delete_img) {
            presenter.deleteAllHistory();
        }
    }
}
