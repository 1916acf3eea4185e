package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.presenter.BookInfoPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Title bar of the book info and book end pages: back, add to library, gift and the copyright
 * notice. Check mode hides the gift entry; the end page has no library button.
 */
public class BookInfoTitleView extends BaseViewGroup {
    private ImageView imageViewBack, imageViewInfo;
    private TextView textViewTitle, textViewShelf, textViewGift;
    private BookInfoPresenter presenter;

    public BookInfoTitleView(@NonNull Context context) {
        this(context, null);
    }

    public BookInfoTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInfoTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_bookinfo_title;
    }

    @Override
    protected void initView(View view) {
        // Stretches the bar to the parent's width while it keeps its own height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageViewBack = view.findViewById(R.id.bookinfo_title_back);
        imageViewInfo = view.findViewById(R.id.bookinfo_title_info);
        textViewTitle = view.findViewById(R.id.bookinfo_title_text);
        textViewShelf = view.findViewById(R.id.bookinfo_title_shelf);
        textViewGift = view.findViewById(R.id.bookinfo_title_gift);
    }

    @Override
    protected void setListeners() {
        imageViewBack.setOnClickListener(this);
        imageViewInfo.setOnClickListener(this);
        textViewShelf.setOnClickListener(this);
        textViewGift.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Until setPresenter is called, every tap on the bar is ignored, including back.
        if (presenter == null) {
            return;
        }
        int id = v.getId();
        // Each control's id maps to exactly one presenter call. Ids outside these four fall
        // through and do nothing.
        if (id == R.id.bookinfo_title_back) {
            presenter.finishPage();
        } else if (id == R.id.bookinfo_title_info) {
            presenter.showCopyRightDialog();
        } else if (id == R.id.bookinfo_title_shelf) {
            presenter.addToShelf();
        } else if (id == R.id.bookinfo_title_gift) {
            presenter.operGift();
        }
    }

    public void setPresenter(BookInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * True hides the gift control and false shows it again. Check mode changes nothing else on the
     * bar.
     */
    public void setCheckMode(boolean checkMode) {
        textViewGift.setVisibility(checkMode ? GONE : VISIBLE);
    }

    /**
     * A true value hides the add-to-library control and shows the end-page title. A false value
     * restores the control and the normal title. The two changes always switch together.
     */
    public void setBookEndPage(boolean isBookEnd) {
        textViewShelf.setVisibility(isBookEnd ? GONE : VISIBLE);
        textViewTitle.setText(isBookEnd ? R.string.bookinfo_end_title : R.string.bookinfo_title);
    }
}
