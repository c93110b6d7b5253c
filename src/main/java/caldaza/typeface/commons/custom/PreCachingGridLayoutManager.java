/*
 * Grid layout manager that asks RecyclerView to lay out rows beyond the visible area, so nearby
 * items are bound before they scroll into view.
 */
package caldaza.typeface.commons.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PreCachingGridLayoutManager extends GridLayoutManager {

    private int preCacheSize = -1;

    public PreCachingGridLayoutManager(Context context, int columns) {
        super(context, columns);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // preCacheSize replaces the 600 pixel default only when it is above zero; at -1 the result
        // is 600.
        return preCacheSize > 0 ? preCacheSize : 600;
    }
}
