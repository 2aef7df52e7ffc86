// Stand-in for the SectionedRecyclerViewAdapter library: one section of a
// SectionedRecyclerViewAdapter, shown as an optional header row followed by its item rows.
// Subclasses give the item count, the view holders and the binding. Plain stand-in written from
// the app's needs so that the project's code builds and runs without the real library.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

    private final int itemResourceId;
    private final Integer headerResourceId;

    protected Section(SectionParameters parameters) {
        this.itemResourceId = parameters.getItemResourceId();
        this.headerResourceId = parameters.getHeaderResourceId();
    }

    public final int getItemResourceId() {
        return itemResourceId;
    }

    /** The header layout, or null when the section has no header. */
    public final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public final boolean hasHeader() {
        return headerResourceId != null;
    }

    /** The number of rows the section takes in the adapter: its items plus the header, if any. */
    public final int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasHeader() ? 1 : 0);
    }

    /** The number of item rows, header not counted. */
    public abstract int getContentItemsTotal();

    /** Creates a holder for a view inflated from the item layout. */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Binds the item at position, counted from 0 within this section's items. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Creates a holder for a view inflated from the header layout; by default a bare holder. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new PlainViewHolder(view);
    }

    /** Binds the header; by default does nothing. */
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    static final class PlainViewHolder extends RecyclerView.ViewHolder {
        PlainViewHolder(View itemView) {
            super(itemView);
        }
    }
}
