/*
 * Inflates its layout through the BaseViewGroup hooks and shows comments through a
 * BookCommentAdapter created on the first bindData. Taps on More and Write go to a
 * CommentPresenter. Because the adapter is made lazily, setPresenter may come before or after
 * data. refreshEmpty runs after every change to the list; when nothing is left it swaps the list
 * and More for the empty text.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.BookCommentAdapter;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Comment preview of a book: a horizontal row of comment cards, "More" for the full list and a
 * button to write one. Comments sent from this page are shown at once.
 */
public class BookCommentView extends BaseViewGroup {
    private RecyclerView recyclerView;
    private TextView textViewEmpty, textViewMore, textViewWrite;
    private BookCommentAdapter adapter;
    private CommentPresenter presenter;
    private String bookId;

    public BookCommentView(@NonNull Context context) {
        this(context, null);
    }

    public BookCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCommentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_bookinfo_comment;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.bookinfo_comment_list);
        textViewEmpty = view.findViewById(R.id.bookinfo_comment_empty);
        textViewMore = view.findViewById(R.id.bookinfo_comment_more);
        textViewWrite = view.findViewById(R.id.bookinfo_comment_write);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    @Override
    protected void setListeners() {
        textViewMore.setOnClickListener(this);
        textViewWrite.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Taps do nothing until setPresenter has been called.
        if (presenter == null) {
            return;
        }
        if (v.getId() == R.id.bookinfo_comment_more) {
            presenter.skipToCommentListPage(bookId);
        } else if (v.getId() == R.id.bookinfo_comment_write) {
            // Every tap asks the presenter to start a comment with the same fixed arguments.
            presenter.sendComment("0", "0", "");
        }
    }

    public void setPresenter(CommentPresenter presenter) {
        this.presenter = presenter;
        // The adapter took the old presenter when it was created, so an existing adapter is handed
        // the new one too.
        if (adapter != null) {
            adapter.setPresenter(presenter);
        }
    }

    public void bindData(String bookId, boolean containComment, List<CommentItemBean> comments) {
        this.bookId = bookId;
        // Without containComment, or with null comments, an empty list is bound, which hides the
        // list and shows the empty text.
        List<CommentItemBean> list = containComment && comments != null ? comments : new ArrayList<>();
        if (adapter == null) {
            adapter = new BookCommentAdapter(list, presenter);
            recyclerView.setAdapter(adapter);
        } else {
            // Later binds go through addItems with true on the existing adapter instead of
            // creating a new one.
            adapter.addItems(list, true);
        }
        refreshEmpty();
    }

    /** A comment just sent here; it replaces earlier local copies when no server comment is shown. */
    public void addUserComment(CommentItemBean bean) {
        if (adapter == null) {
            // Creates an empty adapter first so the new comment has a list to join; bookId stays
            // whatever was bound before.
            bindData(bookId, false, null);
        }
        // The second argument is true only when the adapter reports no server comment.
        adapter.addItem(bean, !adapter.contailServerComment());
        // Jumps to the first position after adding.
        recyclerView.scrollToPosition(0);
        refreshEmpty();
    }

    public void deleteComment(String commentId) {
        if (adapter != null) {
            adapter.deleteComment(commentId);
            refreshEmpty();
        }
    }

    public void updateLikeStatus(String commentId) {
        if (adapter != null) {
            adapter.updateLikeStatus(commentId);
        }
    }

    /**
     * Returns 0 before the first bindData, which refreshEmpty treats as empty.
     */
    public int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void refreshEmpty() {
        boolean empty = getItemCount() == 0;
        textViewEmpty.setVisibility(empty ? VISIBLE : GONE);
        recyclerView.setVisibility(empty ? GONE : VISIBLE);
        textViewMore.setVisibility(empty ? GONE : VISIBLE);
    }
}
