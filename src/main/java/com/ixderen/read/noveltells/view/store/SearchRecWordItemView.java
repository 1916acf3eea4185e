/*
 * Renders one hot search keyword as a clickable chip and starts a search when it is tapped.
 * bindData chooses icon, background and text color from two inputs: whether the word's hot sign
 * equals 1 and the theme read from AppThemesUtils during initView. A tap needs both a presenter
 * and bound data; it then records the keyword in history, requests the first page of results and
 * uploads a click event.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.smartnovel.R;

import java.util.HashMap;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class SearchRecWordItemView extends BaseViewGroup {
    private ImageView imageView;
    private TextView textView;
    private SerachItem.HotWord hotWord;
    private int appTheme;
    public SearchRecWordItemView(@NonNull Context context) {
        super(context);
    }

    public SearchRecWordItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecWordItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int theme) {
        return R.layout.view_rec_word;
    }

    @Override
    protected void initView(View view) {
        // The chip wraps its content with 19dp side padding, and starts with the plain background
        // that bindData may replace.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.search_hot_word_bg1);
        int padding = (int) DimensionPixelUtil.dip2px(context, 19);
        setPadding(padding, 0, padding, 0);
        imageView = view.findViewById(R.id.hot_img);
        textView = view.findViewById(R.id.item_hot_word_content);
        setAppTheme();
    }

    /**
     * 设置当前皮肤
     */
    private void setAppTheme() {
        // The theme comes from AppThemesUtils, not the theme value passed to getLayoutId, which
        // this view ignores.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

    /**
     * Must run after initView because it writes to textView and imageView. A hot sign of 1 shows
     * the flame icon with a per-theme highlight, for example theme 3 uses the b348fe background
     * and white text; any other sign hides the icon and uses a plain background.
     */
    public void bindData(SerachItem.HotWord item) {
        hotWord = item;
        textView.setText(item.getKeyword());
        if(1 == item.getHotsign()) {
            if(appTheme == 1) {
                imageView.setImageResource(R.mipmap.mall_hot_fornovel);
                setBackgroundResource(R.drawable.search_hot_word_bg2_fornovel);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_FA7199));
            }else if(appTheme == 2) {
                imageView.setImageResource(R.mipmap.mall_hot_heynovel_hotword);
                setBackgroundResource(R.drawable.bg_fa6894_15);
                textView.setTextColor(Color.WHITE);
            }else if(appTheme == 3) {
                imageView.setImageResource(R.mipmap.mall_hot_heynovel_hotword);
                setBackgroundResource(R.drawable.bg_b348fe_15);
                textView.setTextColor(Color.WHITE);
            }else if(appTheme == 4) {
                imageView.setImageResource(R.mipmap.mall_hot_heynovel_hotword);
                setBackgroundResource(R.drawable.bg_9300ff_15);
                textView.setTextColor(Color.WHITE);
            } else {
                imageView.setImageResource(R.mipmap.mall_hot);
                setBackgroundResource(R.drawable.search_hot_word_bg2);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_686bfb));
            }
            imageView.setVisibility(View.VISIBLE);
        }else{
            // Themes 2 and 3 share the dark style, theme 4 has a purple one, and every other theme
            // uses the grey default.
            if(appTheme == 2
                    || appTheme == 3) {
                imageView.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.bg_21272e_15);
                textView.setTextColor(Color.WHITE);
            }else if(appTheme == 4) {
                imageView.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.bg_391d5f_15);
                textView.setTextColor(Color.WHITE);
            } else {
                imageView.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.search_hot_word_bg1);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_8C8C8C));
            }

        }
    }


    private SearchPresenter presenter;

    public void setPresenter(SearchPresenter searchPresenter) {
        presenter = searchPresenter;
    }


    @Override
    protected void initListener() {
        setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        if (presenter == null) {
            return;
        }
        if(hotWord == null) {
            return;
        }
        // Words with an empty keyword are ignored, so no history entry, search or event is
        // produced.
        if(!TextUtils.isEmpty(hotWord.getKeyword())) {
            // The true flag marks this as a history entry from a hot word, unlike the false that
            // SearchTitleView passes for typed text, and page 1 starts a fresh result list.
            presenter.addKeyWordToHistory(hotWord.getKeyword(), true);
            presenter.searchDataByKeyWord(hotWord.getKeyword(), 1, true);
            // The event records this as a tag click with the keyword as name and the hot word id
            // as bid.
            HashMap<String,String> params = new HashMap<>();
            params.put("type", "tag");
            params.put("name", hotWord.getKeyword());
            params.put("bid", hotWord.getId());
            LocalDataUploadUtils.uploadLocalEvent(context, "search_item_click", params);
        }

    }


}
