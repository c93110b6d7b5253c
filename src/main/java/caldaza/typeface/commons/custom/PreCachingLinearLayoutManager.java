/*
 * Linear layout manager that asks RecyclerView to lay out extra space beyond the visible area, so
 * nearby items are ready before they scroll into view. Both constructors lay out items in normal
 * order, not reversed.
 */
package caldaza.typeface.commons.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PreCachingLinearLayoutManager extends LinearLayoutManager {

    private int preCacheSize = -1;

    public PreCachingLinearLayoutManager(Context context) {
        super(context);
    }

    public PreCachingLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // The result is in pixels. preCacheSize wins only when positive; at its initial -1 the
        // result is 600.
        return preCacheSize > 0 ? preCacheSize : 600;
    }
}
