/*
 * Bundles a comment list, fans data, a finishing status, an update frequency and two lists of
 * books. Its two nested book types differ: AuthorBooks extends StroreBookcLable.Book and exposes
 * the inherited fields, while RecommendBooks is a standalone Parcelable that writes six fields to
 * a Parcel and reads them back in the same order. Both book list fields are typed as
 * StroreBookcLable.Book, so AuthorBooks fits in them and RecommendBooks does not. getCommentList
 * and isContailComment both read through comment_list, the first without null checks and the
 * second with them.
 */
package com.ixderen.read.noveltells.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class BookEndAuthorBean {


    /**
     * Public and also reachable through getters and setters; getCommentList dereferences it, so it
     * must be set before that call.
     */
    public CommentBean comment_list;
    public FansBean fans;

    /**
     * Passes each accessor straight through to the inherited field. Unlike the entry class in
     * AuthorInfoBean and RecommendBooks, getFlag_type here returns flag_type with no theme check.
     */
    public static class AuthorBooks extends StroreBookcLable.Book {
        @Override
        public String getAuthor() {
            return author;
        }

        @Override
        public String getBook_id() {
            return book_id;
        }

        @Override
        public String getCover() {
            return cover;
        }

        @Override
        public String getFlag() {
            return flag;
        }

        @Override
        public int getFlag_type() {
            return flag_type;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setAuthor(String author) {
            this.author = author;
        }

        @Override
        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        @Override
        public void setCover(String cover) {
            this.cover = cover;
        }

        @Override
        public void setFlag(String flag) {
            this.flag = flag;
        }

        @Override
        public void setFlag_type(int flag_type) {
            this.flag_type = flag_type;
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Prints inherited fields that this class does not override, such as hot_num and score,
         * straight from the superclass state.
         */
        @Override
        public String toString() {
            return "AuthorBooks{" +
                    "book_id='" + book_id + '\'' +
                    ", name='" + name + '\'' +
                    ", cover='" + cover + '\'' +
                    ", total_words='" + total_words + '\'' +
                    ", author='" + author + '\'' +
                    ", author_avatar='" + author_avatar + '\'' +
                    ", author_id=" + author_id +
                    ", description='" + description + '\'' +
                    ", is_finished=" + is_finished +
                    ", flag='" + flag + '\'' +
                    ", hot_num='" + hot_num + '\'' +
                    ", score='" + score + '\'' +
                    ", total_favors='" + total_favors + '\'' +
                    ", cid='" + cid + '\'' +
                    ", title='" + title + '\'' +
                    ", flag_type=" + flag_type +
                    ", tag=" + tag +
                    '}';
        }
    }

    /**
     * Parcelable holder of six book fields, independent of StroreBookcLable.Book.
     */
    public static class RecommendBooks implements Parcelable {
        private String book_id;
        private String name;
        private String cover;
        private String author;
        private String flag;
        private int flag_type;

        /**
         * Read order must match writeToParcel exactly: five strings, then one int. Swapping two
         * readString calls would not fail; it would silently put, for example, the cover into
         * name.
         */
        protected RecommendBooks(Parcel in) {
            book_id = in.readString();
            name = in.readString();
            cover = in.readString();
            author = in.readString();
            flag = in.readString();
            flag_type = in.readInt();
        }

        /**
         * Parcel rebuilds instances through CREATOR. createFromParcel delegates to the protected
         * constructor, and newArray returns an array of the given size filled with nulls.
         */
        public static final Creator<RecommendBooks> CREATOR = new Creator<RecommendBooks>() {
            @Override
            public RecommendBooks createFromParcel(Parcel in) {
                return new RecommendBooks(in);
            }

            @Override
            public RecommendBooks[] newArray(int size) {
                return new RecommendBooks[size];
            }
        };

        public String getAuthor() {
            return author;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getCover() {
            return cover;
        }

        public String getFlag() {
            return flag;
        }

        /**
         * Theme 4 gives 100 whatever flag_type holds. writeToParcel writes the raw field, not this
         * getter, so the stored value survives a round trip even while theme 4 masks it.
         */
        public int getFlag_type() {
            if (AppThemesUtils.getInstance().getAppTheme() == 4) {
                return 100;
            }
            return flag_type;
        }

        public String getName() {
            return name;
        }


        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setFlag_type(int flag_type) {
            this.flag_type = flag_type;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            // Returning 0 flags no special contents such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(book_id);
            parcel.writeString(name);
            parcel.writeString(cover);
            parcel.writeString(author);
            parcel.writeString(flag);
            parcel.writeInt(flag_type);
        }
    }

    /**
     * These instance fields sit after the nested classes but belong to the outer class, like
     * comment_list and fans.
     */
    private int is_finished;
    private String update_frequency;
    private ArrayList<StroreBookcLable.Book> author_books;
    private ArrayList<StroreBookcLable.Book> recommend_books;

    public ArrayList<StroreBookcLable.Book> getAuthor_books() {
        return author_books;
    }

    /**
     * Throws NullPointerException when comment_list is null and may return null when its list is
     * unset; call isContailComment first to rule out both.
     */
    public List<CommentItemBean> getCommentList() {
        return comment_list.getList();
    }

    public CommentBean getComment_list() {
        return comment_list;
    }

    public FansBean getFans() {
        return fans;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public ArrayList<StroreBookcLable.Book> getRecommend_books() {
        return recommend_books;
    }


    public String getUpdate_frequency() {
        return update_frequency;
    }

    /**
     * True only when comment_list is set, its list is non-null, and it holds at least one item.
     * The && chain stops at the first failing test, so each getList call runs only after the
     * previous check passes; an empty list gives false.
     */
    public boolean isContailComment() {
        return comment_list != null && comment_list.getList() != null && comment_list.getList().size() > 0;
    }

    public void setAuthor_books(ArrayList<StroreBookcLable.Book> author_books) {
        this.author_books = author_books;
    }

    public void setComment_list(CommentBean comment_list) {
        this.comment_list = comment_list;
    }

    public void setFans(FansBean fans) {
        this.fans = fans;
    }

    public void setIs_finished(int is_finished) {
        this.is_finished = is_finished;
    }

    public void setRecommend_books(ArrayList<StroreBookcLable.Book> recommend_books) {
        this.recommend_books = recommend_books;
    }


    public void setUpdate_frequency(String update_frequency) {
        this.update_frequency = update_frequency;
    }
}
