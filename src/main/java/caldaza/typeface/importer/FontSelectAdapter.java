/*
 * A list adapter that shows each font file name drawn in its own typeface, with the row whose name
 * equals selectedName highlighted. The constructor loads every typeface from the import directory
 * up front, in the same order as fontNames. getView then reads both lists by position, so the two
 * lists must stay the same length.
 */
package caldaza.typeface.importer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import caldaza.typeface.R;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.UiHelper;

public class FontSelectAdapter extends BaseAdapter {

    private final Context context;
    private final String selectedName;
    private final List<String> fontNames;
    /**
     * Index i holds the typeface for fontNames index i, and getView relies on this pairing.
     */
    private final List<Typeface> typefaces = new ArrayList<>();

    public FontSelectAdapter(Context context, List<String> fontNames, String selectedName) {
        this.context = context;
        this.fontNames = fontNames;
        this.selectedName = selectedName;
        for (String fontName : fontNames) {
            typefaces.add(Typeface.createFromFile(AppPaths.importDir + fontName));
        }
    }

    @Override
    public int getCount() {
        return fontNames.size();
    }

    @Override
    public Object getItem(int position) {
        return getFontName(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in, so the background must be reset on every
        // call, as the else branch does.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.import_item_dialog, parent, false);

        View container = convertView.findViewById(R.id.container);
        TextView tvTitle = convertView.findViewById(R.id.tvTitle);

        if (getFontName(position).equals(selectedName)) {
            // The highlight color depends on the theme; other rows are cleared to transparent so
            // recycled rows lose an old highlight.
            container.setBackgroundColor(ContextCompat.getColor(context, UiHelper.isDarkTheme() ? R.color.wht10 : R.color.blk07));
        } else container.setBackgroundColor(Color.TRANSPARENT);

        tvTitle.setText(getFontName(position));
        tvTitle.setTypeface(typefaces.get(position));

        return convertView;
    }

    public String getFontName(int position) {
        return fontNames.get(position);
    }
}
