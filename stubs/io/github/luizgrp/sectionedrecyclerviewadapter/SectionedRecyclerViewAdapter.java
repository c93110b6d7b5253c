// Stand-in for luizgrp's SectionedRecyclerViewAdapter: each section in turn, a header row then its items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every section counts a header row, even one with no items; the library lets a section
        // drop its header, hide itself or add a footer.
        for (Section section : sections) count += 1 + section.getContentItemsTotal();
        return count;
    }

    // section index * 2 for its header, + 1 for its items
    @Override
    public int getItemViewType(int position) {
        int index = 0;
        for (Section section : sections) {
            int size = 1 + section.getContentItemsTotal();
            if (position < size) return index * 2 + (position == 0 ? 0 : 1);
            position -= size;
            index++;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean item = viewType % 2 == 1;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(item ? section.itemResourceId : section.headerResourceId, parent, false);
        return item ? section.getItemViewHolder(view) : section.getHeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections) {
            int size = 1 + section.getContentItemsTotal();
            if (position == 0) {
                section.onBindHeaderViewHolder(holder);
                return;
            }
            if (position < size) {
                section.onBindItemViewHolder(holder, position - 1);
                return;
            }
            position -= size;
        }
    }
}
