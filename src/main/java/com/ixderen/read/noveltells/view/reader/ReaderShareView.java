/*
 * Shows a share card for a book passage. The layout is picked by view type, and the owner fills it
 * through setBookData for cover, title and author and through setTextViewData for the passage
 * text. Both setters use views that initView looks up, so they work only after initView has run.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * 分享控件
 */

public class ReaderShareView extends BaseViewGroup {

    private TextView textView;
    private TextView textViewName;
    private TextView textViewAuthor;
    private ImageView imageView;

    public ReaderShareView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // View types 0, 1, 3 and 4 each select their own layout, and any other value, 2 included,
        // falls back to the plain share layout.
        if (viewType == 1) {
            return R.layout.view_reader_share_fornovel;
        } else if (viewType == 0) {
            return R.layout.view_reader_share_noveltells;
        } else if (viewType == 3) {
            return R.layout.view_reader_share_bounovel;
        } else if (viewType == 4) {
            return R.layout.view_reader_share_readfun;
        } else {
            return R.layout.view_reader_share;
        }
    }

    public void setBookData(BaseBook baseBook) {
        // Loads the cover from the book with corners of radius 4 into the cover view; name and
        // author fill the two text views.
        GlideImageLoader.setRadiusCacheImage(context, 4, baseBook.getCover(), imageView);
        textViewName.setText(baseBook.getName());
        textViewAuthor.setText(baseBook.getAuthor());
    }

    public void setTextViewData(String text) {
        textView.setText(text);
    }


    @Override
    protected void initView(View convertView) {
        // Every layout that getLayoutId can return must contain these four ids, or the fields stay
        // null and the setters fail.
        textView = convertView.findViewById(R.id.textview_content);
        textViewName = convertView.findViewById(R.id.textview_name);
        textViewAuthor = convertView.findViewById(R.id.textview_author);
        imageView = convertView.findViewById(R.id.book_ima);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }


}
