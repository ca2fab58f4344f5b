/*
 * Caches the results of findViewById in a SparseArray keyed by view id, so later lookups on a
 * recycled row skip searching the view tree.
 */
package com.selbelor.cookbook.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A holder that finds the views of its row by id once and keeps them.
 */
public class AdvancedRecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public AdvancedRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        // A lookup that finds nothing stores null, which reads back as a miss, so the search runs
        // again on the next call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public AdvancedRecyclerViewHolder setText(int id, String text) {
        TextView view = get(id);
        view.setText(text);
        return this;
    }
}
