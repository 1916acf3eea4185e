/*
 * RecyclerView adapter for the bookshelf that owns its own copy of the book list and re-sorts it
 * by BaseBook's natural order after each add. Selection and edit mode are flags stored on the
 * BaseBook objects themselves; they are toggled here and read by ShelfItemView when a row is
 * bound. Deleting selected books removes their database rows, chapter rows and local files, then
 * hands the joined ids to ShelfPresenter for the server.
 */
package com.ixderen.read.noveltells.view.shelf;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.BookMarkBean;
import com.ixderen.read.noveltells.presenter.ShelfPresenter;
import com.ixderen.read.noveltells.utils.FileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class ShelfAdapter extends RecyclerView.Adapter<ShelfAdapter.ShelfViewHolder> {
    private List<BaseBook> list;
    private ShelfPresenter presenter;

    public ShelfAdapter(List<BaseBook> list, ShelfPresenter presenter) {
        this.presenter = presenter;
        // Copies into a new list, so later adds, sorts and removals never change the caller's
        // list, though the BaseBook objects are shared.
        this.list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(list);
    }

    public void addItem(BaseBook book) {
        list.add(book);
        // Collections.sort needs BaseBook to be Comparable. The whole list is re-sorted and fully
        // refreshed, so positions can shift on every add.
        Collections.sort(list);
        notifyDataSetChanged();
    }

    public void addItems(List<BaseBook> list, boolean isClear) {
        if (isClear) {
            this.list.clear();
        }
        this.list.addAll(list);
        Collections.sort(this.list);
        notifyDataSetChanged();
    }

    public void deleteSelectedItems() {
        if (list.size() <= 0) return;
        // getSelectedItems returns null only for an empty shelf, which the size check above
        // already rules out.
        List<BaseBook> books = getSelectedItems();
        if (books != null && books.size() > 0) {
            BaseBook book;
            StringBuilder book_ids = new StringBuilder();
            for (int i = 0; i < books.size(); i++) {
                book = books.get(i);
                if (book != null) {
                    book_ids.append("," + book.getBook_id());
                    // A book with a row id is deleted by that id. One with id 0 has its chapter
                    // rows deleted at once, and in both cases chapter rows are then deleted again
                    // asynchronously.
                    if (book.getId() != 0){
                        LitePal.delete(BaseBook.class,book.getId());
                    }else {
                        LitePal.deleteAll(ChapterItem.class, "book_id = ?", book.getBook_id());
                    }
                    LitePal.deleteAllAsync(ChapterItem.class, "book_id = ?", book.getBook_id());
                    //删除本地和数据库 下架 本地删除
                    FileManager.deleteFile(FileManager.getSDCardRoot().concat("Reader/book/")
                            .concat(book.getBook_id() + "/"));
                    // Removal is from the adapter's list while the loop walks the separate
                    // selected list, so the loop index stays valid.
                    list.remove(book);
                }
            }
            presenter.deleteBooksSuccess();
            String book_id_paramer = book_ids.toString();
            //同步下架到服务端
            book_id_paramer = book_id_paramer.substring(1);
            presenter.synDeleteBookToServer(book_id_paramer);
        }
    }

    public List<BaseBook> getAllBooKData() {
        return list;
    }

    @Override
    public int getItemCount() {
        if (list != null && list.size() > 0) return list.size();
        return 0;
    }

    /**
     * Returns null for an empty shelf but an empty list when nothing is selected, so callers must
     * handle both.
     */
    public List<BaseBook> getSelectedItems() {
        if (list.size() <= 0) return null;
        List<BaseBook> books = new ArrayList<>();
        BaseBook book;
        for (int i = 0; i < list.size(); i++) {
            book = list.get(i);
            if (book != null && book.isSelected()) books.add(book);
        }
        return books;
    }

    public void referenceShelfMarks(ArrayList<BookMarkBean> marks) {
        if (list.size() <= 0) return;
        boolean needRefresh = false;
        BookMarkBean mark;
        BaseBook book;
        for (int i = 0; i < marks.size(); i++) {
            mark = marks.get(i);
            if (mark != null) {
                for (int j = 0; j < list.size(); j++) {
                    book = list.get(j);
                    // A book is updated only when its id matches and its flag type differs, and
                    // the flag text is copied along with the type. The refresh happens once, and
                    // only if something changed.
                    if (book.getBook_id().equals(mark.getBook_id())
                            && book.getFlag_type() != mark.getFlag_type()) {
                        book.setFlag(mark.getFlag());
                        book.setFlag_type(mark.getFlag_type());
                        needRefresh = true;
                    }
                }
            }
        }
        if (needRefresh) notifyDataSetChanged();
    }

    public void setPresenter(ShelfPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSelectItem(BaseBook book) {
        if (list.size() <= 0) return;
        // -10 marks no match. Every book with the same id is toggled, and position ends at the
        // last one; with no match the whole list is refreshed.
        int position = -10;
        BaseBook book1;
        for (int i = 0; i < list.size(); i++) {
            book1 = list.get(i);
            if (book.getBook_id().equals(book1.getBook_id())) {
                book1.setSelected(!book1.isSelected());
                position = i;
            }
        }
        if (position != -10) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setShelfEditMode(boolean isEdit) {
        if (list.size() <= 0) return;
        BaseBook book;
        for (int i = 0; i < list.size(); i++) {
            book = list.get(i);
            // Entering or leaving edit mode always clears every selection.
            book.setSelected(false);
            book.setEdit(isEdit);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ShelfViewHolder holder, int position) {
        if (list != null && position < list.size()) {
            BaseBook book = list.get(position);
            if (book != null) holder.bindData(book);
        }
    }

    @NonNull
    @Override
    public ShelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShelfViewHolder(new ShelfItemView(parent.getContext()));
    }

    class ShelfViewHolder extends RecyclerView.ViewHolder {
        private ShelfItemView itemView;

        public ShelfViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null && itemView instanceof ShelfItemView) {
                this.itemView = (ShelfItemView) itemView;
            }
        }

        public void bindData(BaseBook book) {
            if (itemView != null) {
                itemView.setPresenter(presenter);
                itemView.bindData(book);
            }
        }
    }
}
