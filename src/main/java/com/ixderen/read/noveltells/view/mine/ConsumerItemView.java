/*
 * Renders one coin-record row, applying colours and spacing that depend on the app theme.
 * getLayoutId stores the layout type in appTheme before initView reads it to pick margins and
 * padding. initView then looks up the child views and calls setAppTheme, which overwrites appTheme
 * with the global theme from AppThemesUtils and recolours the text and divider. bindData later
 * colours the detail text from that global value and fills in the date, the detail, the title and
 * the optional chapter line.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.CoinsBean;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class ConsumerItemView extends BaseViewGroup {

    private TextView textViewConsumer;
    private TextView textViewTitle;
    private TextView textViewChapter;
    private TextView textViewData;
    /**
     * Holds the layout type given to getLayoutId until setAppTheme replaces it with the global
     * theme; bindData chooses the detail text colour from this field.
     */
    private int appTheme;
    private View viewLine;

    public ConsumerItemView(@NonNull Context context) {
        this(context,null);
    }

    public ConsumerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ConsumerItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Themes 2 and 3 share every colour here. Theme 4 uses the same text colours, gives the
     * divider a different colour and then hides it with GONE. Any other theme keeps the colours
     * from the layout.
     */
    private void setAppTheme() {
       appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme ==3){
            textViewTitle.setTextColor(getResources().getColor(R.color.color_90_ffffff));
            textViewChapter.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewData.setTextColor(getResources().getColor(R.color.color_807b7c80));
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_45485b));
        }else if (appTheme == 4){
            textViewTitle.setTextColor(getResources().getColor(R.color.color_90_ffffff));
            textViewChapter.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewData.setTextColor(getResources().getColor(R.color.color_807b7c80));
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_3C2852));
            viewLine.setVisibility(GONE);
        }
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected int getLayoutId(int type) {
        // initView reads this value to choose margins, so it depends on getLayoutId having run
        // first; if it has not, the field's default of 0 selects the non-4 branch.
        appTheme = type;
        if (appTheme ==4){
            // Only theme 4 gives the item a background drawable of its own; other themes keep the
            // container's background.
            setBackgroundResource(R.drawable.bg_2a1543_10);
        }
        return R.layout.view_consumer_item;
    }

    @Override
    protected void initView(View rootView) {
        // Both branches use 16dp side margins. For example, any theme other than 4 gets a 10dp
        // bottom margin and no padding, while theme 4 gets a 15dp bottom margin plus 15dp padding
        // on every side.
        if (appTheme !=4){
            int px = (int) DimensionPixelUtil.dip2px(context, 16);
            int margin = (int) DimensionPixelUtil.dip2px(context, 10);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = margin;
            params.leftMargin = px;
            params.rightMargin = px;
            setLayoutParams(params);
        }else {
            int px = (int) DimensionPixelUtil.dip2px(context, 16);
            int margin = (int) DimensionPixelUtil.dip2px(context, 15);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = margin;
            params.leftMargin = px;
            params.rightMargin = px;
            setLayoutParams(params);
            setPadding(margin,margin,margin,margin);
        }
        textViewTitle = rootView.findViewById(R.id.article);
        textViewChapter = rootView.findViewById(R.id.chapter_text);
        textViewData = rootView.findViewById(R.id.date);
        textViewConsumer = rootView.findViewById(R.id.detail_type);
        viewLine = rootView.findViewById(R.id.view_line_consumer);
        // This call must come after the findViewById lookups, because setAppTheme writes straight
        // to those views.
        setAppTheme();
    }

    @Override
    protected void initListener() {

    }


    public void bindData(CoinsBean.ListBean bean) {
        textViewData.setText(bean.getDate());
        String detail = bean.getDetail();
        // By now appTheme holds the global theme set by setAppTheme. Themes 2, 3 and 4 each get
        // their own detail colour, and any other theme keeps the layout's colour.
        if (appTheme ==2){
            textViewConsumer.setTextColor(getResources().getColor(R.color.color_fa6894));
            textViewConsumer.setText(detail);
        }else if (appTheme ==3){
            textViewConsumer.setTextColor(getResources().getColor(R.color.color_b348fe));
            textViewConsumer.setText(detail);
        }else if (appTheme ==4){
            textViewConsumer.setTextColor(getResources().getColor(R.color.color_9300FF));
            textViewConsumer.setText(detail);
        }else {
            textViewConsumer.setText(detail);
        }
        // Type 1 records use the book's name as the title, falling back to the article text when
        // the name is null. They show the chapter title when one exists. For such records
        // getBook() and getChapter() must return objects, because both are dereferenced without a
        // check.
        if (1 == bean.getType()) {
            if (bean.getBook().getName() == null) {
                textViewTitle.setText(bean.getArticle());
            } else {
                textViewTitle.setText(bean.getBook().getName());
            }

            if (bean.getChapter().getTitle() == null) {
                textViewChapter.setVisibility(GONE);
            } else {
                textViewChapter.setVisibility(VISIBLE);
                textViewChapter.setText(bean.getChapter().getTitle());
            }
        } else {
            // Records of any other type show only the article text and always hide the chapter
            // line.
            textViewTitle.setText(bean.getArticle());
            textViewChapter.setVisibility(GONE);
        }
    }
}
