/*
 * Shows one book from a list of recommendations. getiniturl packs the position and the whole list
 * into the fragment's arguments. initData reads them back, shows the book's name in the views set
 * up by initViews, and asks UserRecommendPresenter for the book's details. Those details return
 * through setBookInfoData, which fills in the name, the first chapter's title and the first
 * chapter's text.
 */
package com.ixderen.read.noveltells.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.newreader.utils.SharedPreUtils;
import com.ixderen.read.noveltells.presenter.UserRecommendPresenter;
import com.ixderen.read.noveltells.presenter.ui.UserRecommendFragmentUI;
import com.smartnovel.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseFragment;

/**
 * One recommended book of the new-user recommendations: its name and first chapter.
 */
public class UserRecommendFragment extends BaseFragment implements UserRecommendFragmentUI {
    private TextView textViewName, textViewTitle, textViewContent;

    public static UserRecommendFragment getiniturl(int position, ArrayList<StroreBookcLable.Book> bookList) {
        UserRecommendFragment fragment = new UserRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("bean", bookList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.fragment_user_recommend;
    }

    @Override
    protected void initViews(View rootView) {
        textViewName = rootView.findViewById(R.id.recommend_book_name);
        textViewTitle = rootView.findViewById(R.id.recommend_chapter_title);
        textViewContent = rootView.findViewById(R.id.recommend_chapter_content);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        ArrayList<StroreBookcLable.Book> books = (ArrayList<StroreBookcLable.Book>) arguments.getSerializable("bean");
        int position = arguments.getInt("position", 0);
        // A missing list or a position past its end leaves the page blank and sends no request.
        if (books != null && position < books.size()) {
            StroreBookcLable.Book book = books.get(position);
            textViewName.setText(book.getName());
            new UserRecommendPresenter(this).requestBookInfo(book.getBook_id());
        }
    }

    @Override
    public void setBookInfoData(InfoBookItem item) {
        InfoBook book = item.book;
        // The reply may arrive after the fragment has left its activity; then the views are left
        // alone. A reply without a book also changes nothing.
        if (book == null || !isAdded()) {
            return;
        }
        textViewName.setText(book.getName());
        textViewTitle.setText(book.chapterOneTitle);
        if (!TextUtils.isEmpty(book.chapterOneContent)) {
            // Line spacing is 14 times the stored line spacing setting, which is 2.8 when none is
            // stored. That gives 39.2, which is cut to 39 when passed on.
            float lineSpace = 14 * SharedPreUtils.getInstance().getFloat("linespacingmode", 2.8f);
            BookEndFragment.setParagraphSpacing(getActivity(), textViewContent, book.chapterOneContent, (int) lineSpace, 7);
        }
    }
}
