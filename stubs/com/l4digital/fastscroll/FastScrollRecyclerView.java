// Stand-in for l4digital's FastScrollRecyclerView: a RecyclerView that keeps the fast-scroll settings only.
package com.l4digital.fastscroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FastScrollRecyclerView extends RecyclerView {
    private boolean handleVisible = true;
    private boolean hideScrollbar = true;
    private boolean fastScrollEnabled = true;

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No handle, bubble or scroll bar is drawn, so these setters have no visible effect.
     */
    public void setHandleVisible(boolean visible) {
        handleVisible = visible;
    }

    public void setHideScrollbar(boolean hide) {
        hideScrollbar = hide;
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
    }
}
