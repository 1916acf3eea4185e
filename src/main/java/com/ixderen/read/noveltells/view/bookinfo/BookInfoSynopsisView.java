/*
 * Shows a book's description and its tags as one line of hashtags. A tap on the description
 * switches it between a four-line fold and its full height. The expanded flag is the only state,
 * and only clicks change it. Binding new data leaves the current fold state as it is.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.BaseTag;
import com.ixderen.read.noveltells.bean.InfoBook;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * A book's synopsis with its tags; a tap shows the whole text or folds it back to four lines.
 */
public class BookInfoSynopsisView extends BaseViewGroup {
    /**
     * Line count of the folded description. Both initView and the fold branch of onViewClick use
     * it, so changing it here changes both.
     */
    private static final int FOLDED_LINES = 4;
    private TextView textViewContent, textViewTags;
    private boolean expanded;

    public BookInfoSynopsisView(@NonNull Context context) {
        this(context, null);
    }

    public BookInfoSynopsisView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInfoSynopsisView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_bookinfo_synopsis;
    }

    @Override
    protected void initView(View view) {
        textViewContent = view.findViewById(R.id.bookinfo_synopsis_content);
        textViewTags = view.findViewById(R.id.bookinfo_synopsis_tags);
        // Starts folded, which matches expanded being false at construction.
        textViewContent.setMaxLines(FOLDED_LINES);
    }

    @Override
    protected void setListeners() {
        textViewContent.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE removes the line limit, so the full text shows.
        textViewContent.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
    }

    public void bindData(InfoBook book) {
        textViewContent.setText(book.getDescription());
        // Joins the tags with two spaces before every "#" after the first one. For example, tags
        // "Romance" and "CEO" become "#Romance  #CEO".
        StringBuilder tags = new StringBuilder();
        if (book.tag != null) {
            for (BaseTag tag : book.tag) {
                // Null tags and tags with a null name are skipped, so they add neither a separator
                // nor a "#".
                if (tag != null && tag.getTab() != null) {
                    tags.append(tags.length() > 0 ? "  #" : "#").append(tag.getTab());
                }
            }
        }
        textViewTags.setText(tags);
        // Hides the tags line when nothing was appended, which covers both a null tag list and a
        // list of only null entries.
        textViewTags.setVisibility(tags.length() > 0 ? VISIBLE : GONE);
    }
}
