/*
 * Shows a grid of picked image paths, followed by one add tile while fewer than selectMax images
 * are present. The add tile sits at the position equal to the list size, and tapping it calls the
 * add listener. Each other tile loads its image with rounded corners, and its delete button
 * removes that path and passes the shortened list to the remove listener. setList and setSelectMax
 * send no change notice, so the caller must refresh the grid.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.ViewHolder> {

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private LayoutInflater mInflater;
    /**
     * After setList, this is the caller's own list object, so a delete tap removes entries from
     * the caller's list too.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Default limit of six images, which can be changed with setSelectMax.
     */
    private int selectMax = 6;

    private OnAddPicClickListener mOnAddPicClickListener;
    private OnRemovePicClickListener mOnRemovePicClickListener;

    private Context context;

    public FeedbackImageAdapter(Context context, OnAddPicClickListener mOnAddPicClickListener, OnRemovePicClickListener OnRemovePicClickListener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.mOnRemovePicClickListener = OnRemovePicClickListener;
    }

    /**
     * The add tile is the row just past the last image. The ternary yields list.size() in both
     * branches.
     */
    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    @Override
    public int getItemCount() {
        // Example: with a limit of 6, four images give 5 rows and position 4 is the add tile. Six
        // images give 6 rows and no add tile.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // The add tile hides the delete icon with INVISIBLE, so the tile keeps the same size as
        // the image tiles.
        if (viewType == TYPE_CAMERA) {
            holder.imageView.setImageResource(R.mipmap.feeb_add);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than using the bound position,
                    // because earlier removals shift later rows. The adapter sends no change
                    // notice here itself.
                    int index = holder.getAdapterPosition();
                    // 位置可能为-1，此时跳过以免下标越界
                    if (index != RecyclerView.NO_POSITION) {
                        list.remove(index);
                        mOnRemovePicClickListener.onRemovePic(list);
                    }
                }
            });
            // An empty path leaves whatever image the tile already shows.
            if (StringUtil.isNotEmpty(list.get(position)))
                GlideImageLoader.setRadiusCacheImage(context, 4, list.get(position), holder.imageView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both tile types inflate the same item_gd layout and differ only in binding.
        View view = mInflater.inflate(R.layout.item_gd, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, deleteView;

        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img);
            deleteView = (ImageView) view.findViewById(R.id.delimg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnRemovePicClickListener {
        void onRemovePic(List<String> list);
    }

}
