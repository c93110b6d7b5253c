// Stand-in for Flipboard's MenuSheetView: a menu resource shown as a list of clickable rows.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuSheetView extends LinearLayout {
    private final Menu menu;
    private final CharSequence title;
    private final OnMenuItemClickListener listener;

    // both types are shown as a list
    public MenuSheetView(Context context, MenuType menuType, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        TypedArray background = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        setBackgroundColor(background.getColor(0, Color.WHITE));
        background.recycle();
        menu = new MenuBuilder(context);
        this.title = title;
        this.listener = listener;
    }

    public void inflateMenu(int menuRes) {
        new SupportMenuInflater(getContext()).inflate(menuRes, menu);
    }

    public Menu getMenu() {
        return menu;
    }

    // one row per visible item; a disabled row shows its condensed title under the title
    public void updateMenu() {
        removeAllViews();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        if (title != null) addView(text(title, 14, padding));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.addView(text(item.getTitle(), 16, 0));
            row.setEnabled(item.isEnabled());
            if (item.isEnabled()) {
                row.setOnClickListener(v -> listener.onMenuItemClick(item));
            } else {
                row.setAlpha(0.5f);
                row.addView(text(item.getTitleCondensed(), 12, 0));
            }
            addView(row);
        }
    }

    private TextView text(CharSequence text, int sizeSp, int padding) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public enum MenuType {
        /**
         * Only LIST exists here; the library also offers GRID.
         */
        LIST
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
