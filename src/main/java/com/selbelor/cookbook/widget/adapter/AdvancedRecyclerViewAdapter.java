/*
 * Maps adapter positions onto rows. The first HEAD_COUNT positions are the header, and the rest
 * are either one content row per list item or a single empty row. getItemCount, getItemViewType
 * and onBindViewHolder all use this same mapping. The list is kept by the reference passed in, so
 * the caller changes it and then sends notify calls.
 */
package com.selbelor.cookbook.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter with an optional header row above the content rows of a list, and an
 * optional empty row shown in their place while the list is empty. Content rows are bound with
 * their index in the list. No footer row is ever added, so onBindFooterViewHolder is not called.
 */
public abstract class AdvancedRecyclerViewAdapter<T> extends RecyclerView.Adapter<AdvancedRecyclerViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_EMPTY = 3;

    /**
     * This public field is only ever 0 or 1. addHeaderView sets it to 1, and nothing here sets it
     * back.
     */
    public int HEAD_COUNT = 0;
    private int headerLayout;
    private int emptyLayout;
    private final List<T> datas;

    public AdvancedRecyclerViewAdapter(Context context, List<T> datas) {
        this.datas = datas;
    }

    public abstract int setContentLayout();

    public abstract void onBindHeaderViewHolder(AdvancedRecyclerViewHolder holder, int position);

    public abstract void onBindContentViewHolder(AdvancedRecyclerViewHolder holder, int position);

    public abstract void onBindEmptyViewHolder(AdvancedRecyclerViewHolder holder, int position);

    public abstract void onBindFooterViewHolder(AdvancedRecyclerViewHolder holder, int position);

    public int getHEAD_COUNT() {
        return HEAD_COUNT;
    }

    /**
     * A second call swaps the header layout, and the count stays at 1.
     */
    public void addHeaderView(int layoutId) {
        headerLayout = layoutId;
        HEAD_COUNT = 1;
        notifyDataSetChanged();
    }

    /**
     * A layout id of 0, the default, means no empty row is counted.
     */
    public void addEmptyView(int layoutId) {
        emptyLayout = layoutId;
        notifyDataSetChanged();
    }

    private boolean isEmpty() {
        return datas == null || datas.isEmpty();
    }

    @Override
    public int getItemCount() {
        // For example, a header with 5 items gives 6 rows. A header with an empty list and an
        // empty layout gives 2. The same without an empty layout gives 1.
        return HEAD_COUNT + (isEmpty() ? (emptyLayout != 0 ? 1 : 0) : datas.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < HEAD_COUNT) return TYPE_HEADER;
        // While the list is empty, the only row after the header is the empty row.
        return isEmpty() ? TYPE_EMPTY : TYPE_CONTENT;
    }

    @Override
    public AdvancedRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // setContentLayout is called each time a content holder is created.
        int layout = viewType == TYPE_HEADER ? headerLayout : viewType == TYPE_EMPTY ? emptyLayout : setContentLayout();
        return new AdvancedRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(AdvancedRecyclerViewHolder holder, int position) {
        // Content and empty binds get the position minus the header count. With a header, adapter
        // position 3 is list index 2. The header bind gets the raw position.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                onBindHeaderViewHolder(holder, position);
                break;
            case TYPE_EMPTY:
                onBindEmptyViewHolder(holder, position - HEAD_COUNT);
                break;
            default:
                onBindContentViewHolder(holder, position - HEAD_COUNT);
        }
    }
}
