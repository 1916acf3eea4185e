/*
 * Binds the recommended books shown after a book is finished: cover, name, author, heat count and
 * a sale badge. The app theme picks the heat icon and its color. Themes 2 and 3 also switch the
 * name and author colors for night mode, but only while the current activity is the reader. The
 * badge style follows the item type. The layout's own badge background is captured once, so the
 * type-1 style can be restored on rows whose recycled view was earlier painted with another
 * background.
 */
package com.ixderen.read.noveltells.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.view.BaseRyAdapter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * 阅读完某本书
 */
public class ReadBookFinishDialogAdapter extends BaseRyAdapter<BookFinishTipBean.BookItems> {
    /**
     * Context passed to the image loader for covers.
     */
    Context context;
    /**
     * The sale badge background as the layout draws it, read on the first bind.
     */
    private boolean adFreeBgRead;
    /**
     * Stored as a ConstantState rather than a Drawable, so each type-1 row gets its own instance
     * through newDrawable instead of several views sharing one drawable. It is null when the
     * layout sets no background.
     */
    private Drawable.ConstantState adFreeBg;
    public ReadBookFinishDialogAdapter(Context context, List<BookFinishTipBean.BookItems> data) {
        super(R.layout.item_bookreadfinishadapter, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final BookFinishTipBean.BookItems item, int position) {

        TextView bookHotAdapterTV=(TextView) holder.getView(R.id.book_hot_adapter);
        ImageView book_url_adapterIV=(ImageView) holder.getView(R.id.book_url_adapter);
        TextView book_bookname_adapterTV=(TextView) holder.getView(R.id.book_name_adapter);
        TextView book_bookauthor_adapterTV=(TextView) holder.getView(R.id.book_author_adapter);
        // After the folding below, values other than 1, 2 and 3 apply no theme styling, so the
        // views keep their current colors and icon.
        int theme= AppThemesUtils.getInstance().getAppTheme();
        //主题4按主题3处理
        theme=theme==4?3:theme;
        // Theme 1 changes only the heat icon and its text color, not the name and author colors.
        if(theme==1){
            Drawable drawable_hot= bookHotAdapterTV.getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            drawable_hot.setBounds(0, 0, drawable_hot.getMinimumWidth(), drawable_hot.getMinimumHeight());//必须设置图片大小，否则不显示
            bookHotAdapterTV.setCompoundDrawables( drawable_hot, null, null, null);
            bookHotAdapterTV.setTextColor(bookHotAdapterTV.getResources().getColor(R.color.color_FA7199));
        }else if(theme==2){
            boolean isDarkMode = ReadSettingManager.getInstance().isNightMode();
            Activity currentActivity = AppManager.getCurrentActivity();
            if(!(currentActivity instanceof ReaderNewActivity)){//非阅读界面不使用夜间模式颜色
                isDarkMode = false;
            }
            // Both colors are set in each branch, so a recycled row never keeps the other mode's
            // colors.
            if(isDarkMode){
                book_bookname_adapterTV.setTextColor(Color.WHITE);
                book_bookauthor_adapterTV.setTextColor(book_bookauthor_adapterTV.getResources().getColor(R.color.color_7b7c80));
            }else{
                book_bookname_adapterTV.setTextColor(Color.BLACK);
                book_bookauthor_adapterTV.setTextColor(book_bookauthor_adapterTV.getResources().getColor(R.color.color_959595));
            }

            //自定义书籍图片颜色
            book_url_adapterIV.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            Drawable drawable_hot= bookHotAdapterTV.getResources().getDrawable(R.mipmap.mall_hot_heynovel);
            drawable_hot.setBounds(0, 0, drawable_hot.getMinimumWidth(), drawable_hot.getMinimumHeight());//必须设置图片大小，否则不显示
            bookHotAdapterTV.setCompoundDrawables( drawable_hot, null, null, null);
            bookHotAdapterTV.setTextColor(bookHotAdapterTV.getResources().getColor(R.color.color_FA7199));
        }else if(theme==3){
            boolean isDarkMode = ReadSettingManager.getInstance().isNightMode();
            Activity currentActivity = AppManager.getCurrentActivity();
            if(!(currentActivity instanceof ReaderNewActivity)){//非阅读界面不使用夜间模式颜色
                isDarkMode = false;
            }
            if(isDarkMode){
                book_bookname_adapterTV.setTextColor(Color.WHITE);
                book_bookauthor_adapterTV.setTextColor(book_bookauthor_adapterTV.getResources().getColor(R.color.color_7b7c80));
            }else{
                book_bookname_adapterTV.setTextColor(Color.BLACK);
                book_bookauthor_adapterTV.setTextColor(book_bookauthor_adapterTV.getResources().getColor(R.color.color_959595));
            }

            //自定义书籍图片颜色
            book_url_adapterIV.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            // Themes 2 and 3 differ only in this heat icon and its text color.
            Drawable drawable_hot= bookHotAdapterTV.getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            drawable_hot.setBounds(0, 0, drawable_hot.getMinimumWidth(), drawable_hot.getMinimumHeight());//必须设置图片大小，否则不显示
            bookHotAdapterTV.setCompoundDrawables( drawable_hot, null, null, null);
            bookHotAdapterTV.setTextColor(bookHotAdapterTV.getResources().getColor(R.color.color_b348fe));
        }else if(theme==4){
            boolean isDarkMode = ReadSettingManager.getInstance().isNightMode();
            Activity currentActivity = AppManager.getCurrentActivity();
            if(!(currentActivity instanceof ReaderNewActivity)){//非阅读界面不使用夜间模式颜色
                isDarkMode = false;
            }
            if(isDarkMode){
                book_bookname_adapterTV.setTextColor(Color.WHITE);
                book_bookauthor_adapterTV.setTextColor(book_bookauthor_adapterTV.getResources().getColor(R.color.color_7b7c80));
            }else{
                book_bookname_adapterTV.setTextColor(Color.BLACK);
                book_bookauthor_adapterTV.setTextColor(book_bookauthor_adapterTV.getResources().getColor(R.color.color_959595));
            }
            //自定义书籍图片颜色
            book_url_adapterIV.setBackgroundResource(R.drawable.bg_c7c7cc_4);

            Drawable drawable_hot= bookHotAdapterTV.getResources().getDrawable(R.mipmap.mall_hot_readfun);
            drawable_hot.setBounds(0, 0, drawable_hot.getMinimumWidth(), drawable_hot.getMinimumHeight());//必须设置图片大小，否则不显示
            bookHotAdapterTV.setCompoundDrawables( drawable_hot, null, null, null);
            bookHotAdapterTV.setTextColor(bookHotAdapterTV.getResources().getColor(R.color.color_9300FF));
        }
        // The cover is drawn with a radius argument of 4. For themes 2 and 3, the gray background
        // set above sits behind it.
        GlideImageLoader.setRadiusCacheImage(context,4,item.getCover(),book_url_adapterIV);
        // The heat text goes into the same view that carries the theme icon as its left compound
        // drawable.
        holder.setText(R.id.book_name_adapter, item.getName())
                .setText(R.id.book_author_adapter,item.getAuthor())
                .setText(R.id.book_hot_adapter, item.getHot_num());
        // The capture happens once per adapter, on the first bind and before any branch below
        // replaces the background, so it holds the background as inflated from the layout.
        if(!adFreeBgRead){
            Drawable adFreeDrawable = holder.getView(R.id.linear_ad_free).getBackground();
            adFreeBg = adFreeDrawable == null ? null : adFreeDrawable.getConstantState();
            adFreeBgRead = true;
        }
        // Types 1, 2 and 4 show the badge with the sale ratio text. Only type 1 shows the ad icon
        // and uses the captured layout background, so a row recycled from a type 2 or type 4 item
        // gets the original background back. Any other type, such as 3, hides the badge.
        if(1== item.getType()){
            holder.getView(R.id.linear_ad_free).setVisibility(View.VISIBLE);
            holder.getView(R.id.linear_ad_free).setBackground(adFreeBg == null ? null : adFreeBg.newDrawable());
            holder.getView(R.id.ad_icon).setVisibility(View.VISIBLE);
            holder.setText(R.id.ad_text, item.getSale_ratio());
        }else if(2== item.getType()){
            holder.getView(R.id.linear_ad_free).setVisibility(View.VISIBLE);
            holder.getView(R.id.linear_ad_free).setBackgroundResource(R.drawable.bg_gradient_purple_2);
            holder.getView(R.id.ad_icon).setVisibility(View.GONE);
            holder.setText(R.id.ad_text, item.getSale_ratio());
        }else if(4== item.getType()){
            holder.getView(R.id.linear_ad_free).setVisibility(View.VISIBLE);
            holder.getView(R.id.linear_ad_free).setBackgroundResource(R.drawable.bg_gradient_free_2);
            holder.getView(R.id.ad_icon).setVisibility(View.GONE);
            holder.setText(R.id.ad_text, item.getSale_ratio());
        }else {
            holder.getView(R.id.linear_ad_free).setVisibility(View.GONE);
        }
    }
}
