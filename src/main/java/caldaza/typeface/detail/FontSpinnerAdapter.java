/*
 * Spinner adapter for the detail screen's label lists that draws each drop-down row itself, in the
 * matching variant's typeface when variants are supplied, and highlights the row the spinner
 * currently has selected. The closed spinner uses ArrayAdapter's default view built from the same
 * layout and text id.
 */
package caldaza.typeface.detail;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import caldaza.typeface.R;
import caldaza.typeface.commons.LatoFonts;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.Variant;

public class FontSpinnerAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final List<String> labels;
    /**
     * Null when built with the labels-only constructor; otherwise its positions must line up with
     * labels.
     */
    private List<Variant> variants;
    private final Spinner spinner;

    public FontSpinnerAdapter(Font font, Spinner spinner, List<String> labels) {
        super(spinner.getContext(), R.layout.spinner_item, R.id.tvSpinner, labels);
        context = spinner.getContext();
        this.spinner = spinner;
        this.variants = font.variants;
        this.labels = labels;
    }

    FontSpinnerAdapter(Spinner spinner, List<String> labels) {
        super(spinner.getContext(), R.layout.spinner_item, R.id.tvSpinner, labels);
        context = spinner.getContext();
        this.spinner = spinner;
        this.labels = labels;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row instead of reusing convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
        TextView tvSpinner = view.findViewById(R.id.tvSpinner);
        tvSpinner.setText(labels.get(position));
        // Rows keep the layout's typeface when there are no variants or getVariantTypeface returns
        // null.
        if (variants != null && !variants.isEmpty()) {
            Typeface typeface = LatoFonts.getVariantTypeface(variants.get(position));
            if (typeface != null) {
                tvSpinner.setTypeface(typeface);
            }
        }
        // Only the selected row is set to full opacity and given a highlight background chosen by
        // the current theme.
        if (position == spinner.getSelectedItemPosition()) {
            tvSpinner.setAlpha(1);
            boolean isDarkTheme = UiHelper.isDarkTheme();
            view.setBackgroundColor(ContextCompat.getColor(context, isDarkTheme ? R.color.dropdown_highlighted_background_dark : R.color.dropdown_highlighted_background_light));
        }
        return view;
    }
}
