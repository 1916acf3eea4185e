/*
 * Supplies the pages of a ViewPager2, one per book. Each page is a single full-size ImageView, and
 * binding loads that book's cover into it through GlideImageLoader with a rounded corner setting.
 * The page count follows the book list, and a null list gives no pages.
 */
package com.ixderen.read.noveltells.book.bookinfo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.view.GlideImageLoader;

import java.util.ArrayList;

/**
 * Cover pages of a ViewPager2: one rounded book cover per book.
 */
public class BookImagAdapter extends RecyclerView.Adapter<BookImagAdapter.CoverHolder> {

    private final Context context;
    private final ArrayList<StroreBookcLable.Book> books;

    public BookImagAdapter(Context context, ArrayList<StroreBookcLable.Book> books) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing. A
        // non-null list is kept as the same object, so later changes to it show up once the
        // adapter is notified.
        this.books = books == null ? new ArrayList<>() : books;
    }

    @NonNull
    @Override
    public CoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // ViewPager2 pages must fill the pager.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new CoverHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull CoverHolder holder, int position) {
        GlideImageLoader.setRadiusCacheImage(context, 6, books.get(position).getCover(), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class CoverHolder extends RecyclerView.ViewHolder {
        CoverHolder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}
