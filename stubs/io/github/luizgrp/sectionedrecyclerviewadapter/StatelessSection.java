// Stand-in for luizgrp's StatelessSection: a Section built from its header and item layout ids.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(int headerResourceId, int itemResourceId) {
        super(headerResourceId, itemResourceId);
    }
}
