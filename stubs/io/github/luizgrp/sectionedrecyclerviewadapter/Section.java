// Stand-in for luizgrp's Section: a header row and item rows, from two layouts, with their holders and binds.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Section {
    final int headerResourceId;
    final int itemResourceId;

    public Section(int headerResourceId, int itemResourceId) {
        this.headerResourceId = headerResourceId;
        this.itemResourceId = itemResourceId;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
