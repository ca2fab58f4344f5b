/*
 * Picture cells take positions 0 to size-1. Position list.size() is the add cell, which exists
 * only while the list is below selectMax. Cells are built in code and made square. The list is
 * held by the reference given to setList, and the owner changes it through the callback. The
 * delete handler compares the size before and after the callback to bring the add cell back.
 */
package com.selbelor.cookbook.widget.imgselect;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of picked images: one square cell per image with a delete mark in its corner, then an
 * add cell while fewer than selectMax images are picked. Adding and deleting are left to the
 * owner through onAddPicClickListener (type 0 add, 1 delete at a position); it removes the image
 * from the list it gave setList and notifies the removal.
 */
public class GridImageAdapterFixed extends RecyclerView.Adapter<GridImageAdapterFixed.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    /**
     * Starts empty, so the grid shows only the add cell until setList is called.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * At most 9 images by default.
     */
    private int selectMax = 9;
    private OnItemClickListener itemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick(int type, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapterFixed(Context context, onAddPicClickListener listener) {
        this.context = context;
        this.addPicClickListener = listener;
    }

    /**
     * Sends no notify, so the new cap shows up on the next count or bind.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the same list object and sends no notify.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With a cap of 9, four images give 5 cells (including the add cell), and nine give 9 with
        // no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // position == list.size() exists only while under the cap, because otherwise the count
        // stops at size-1.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float d = context.getResources().getDisplayMetrics().density;
        FrameLayout cell = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The width spec is passed as the height as well, so each cell is as tall as its
                // column is wide.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView delete = new ImageView(context);
        delete.setImageResource(android.R.drawable.ic_delete);
        int size = (int) (22 * d);
        // The delete mark is 22 dp and sits in the top-end corner, over the image.
        cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        return new ViewHolder(cell, image, delete);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // The add cell shows a centred plus icon on light grey, with the delete mark hidden.
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setBackgroundColor(Color.parseColor("#EEEEEE"));
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.delete.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 means add. The position given is the add cell's, which equals
                    // list.size().
                    addPicClickListener.onAddPicClick(0, holder.getAdapterPosition());
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        // The compressed file is used when it has a path, and the original path otherwise.
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.image.setBackgroundColor(Color.TRANSPARENT);
        Glide.with(holder.itemView.getContext()).load(path).into(holder.image);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when clicked rather than when bound, because earlier
                // deletions shift positions. NO_POSITION shows up while the row is being removed.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) return;
                // With a cap of 9 and nine images, the grid is full. If the owner removes one, the
                // size is 8, and the add cell is inserted at position 8.
                boolean wasFull = list.size() >= selectMax;
                // The size check after this call sees the deletion only if the owner removes the
                // image before returning.
                addPicClickListener.onAddPicClick(1, index);
                // a full grid gets its add cell back once an image is gone
                if (wasFull && list.size() < selectMax) notifyItemInserted(list.size());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the delete handler, this passes the position without checking it, so the
                // listener can get NO_POSITION (-1).
                if (itemClickListener != null) itemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    /**
     * Holds the image and delete views created in onCreateViewHolder, so binding needs no view
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(View itemView, ImageView image, ImageView delete) {
            super(itemView);
            this.image = image;
            this.delete = delete;
        }
    }
}
