// Stand-in for the SectionedRecyclerViewAdapter library: a RecyclerView adapter that shows its
// sections one after another, each as an optional header row followed by its item rows, and
// hands creation and binding of each row to the section it belongs to. Plain stand-in written
// from the app's needs so that the project's code builds and runs without the real library.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Each section owns two view types: index * 2 for its header, index * 2 + 1 for its items.
    private static final int TYPES_PER_SECTION = 2;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final List<Section> sections = new ArrayList<>();

    public SectionedRecyclerViewAdapter() {
    }

    /** Appends a section after the existing ones. Call notifyDataSetChanged if already shown. */
    public void addSection(Section section) {
        if (section == null) {
            throw new IllegalArgumentException("section is null");
        }
        sections.add(section);
    }

    /** The section the row at the adapter position belongs to. */
    public Section getSectionForPosition(int position) {
        return sections.get(locate(position)[0]);
    }

    /**
     * The position of the row within its section's items, counted from 0, or -1 when the row is
     * the section's header.
     */
    public int getPositionInSection(int position) {
        return locate(position)[1];
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (Section section : sections) {
            total += section.getSectionItemsTotal();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] where = locate(position);
        return where[0] * TYPES_PER_SECTION + (where[1] < 0 ? TYPE_HEADER : TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / TYPES_PER_SECTION);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % TYPES_PER_SECTION == TYPE_HEADER) {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] where = locate(position);
        Section section = sections.get(where[0]);
        if (where[1] < 0) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, where[1]);
        }
    }

    /**
     * Finds the row: {section index, item position within the section or -1 for the header}.
     * Throws IndexOutOfBoundsException for a position outside the adapter.
     */
    private int[] locate(int position) {
        if (position < 0) {
            throw new IndexOutOfBoundsException("Invalid position " + position);
        }
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            int size = section.getSectionItemsTotal();
            if (position < start + size) {
                int offset = position - start;
                if (section.hasHeader()) {
                    return new int[] {i, offset - 1};
                }
                return new int[] {i, offset};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
