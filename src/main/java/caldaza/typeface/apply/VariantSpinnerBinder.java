/*
 * Fills a Spinner with a font's variant names and swaps a preview TextView's typeface to the
 * chosen variant. bindSpinner starts at the default variant and, when a selection's file is not
 * downloaded or cannot be set, shows one shared error dialog. One binder can serve several
 * spinners; each keeps its own preview and font through the listener it captures.
 */
package caldaza.typeface.apply;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import caldaza.typeface.R;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.detail.FontSpinnerAdapter;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.FontUtils;
import caldaza.typeface.model.Variant;
import caldaza.typeface.model.VariantUtils;

public class VariantSpinnerBinder
{
    private final Activity activity;
    private final VariantSpinnerListener listener;
    /**
     * Each bindSpinner replaces it, and every spinner this binder bound earlier shows the latest
     * one, built with the latest context.
     */
    private AlertDialog dialog;

    public interface VariantSpinnerListener{
    }

    public VariantSpinnerBinder(Activity activity, VariantSpinnerListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    public void bindSpinner(Context context, Spinner spinner, final TextView preview, final Font font) {
        List<String> displayNames = new ArrayList<>();
        final TypedValue ta = new TypedValue();
        spinner.getResources().getValue(R.dimen.text_alpha_loading_typeface, ta, true);

        // displayNames is built in font.variants order, so a spinner position is also an index
        // into font.variants, which onItemSelected relies on.
        for (Variant variant : font.variants) {
            displayNames.add(variant.displayName);
        }
        FontSpinnerAdapter adapter = new FontSpinnerAdapter(font, spinner, displayNames);
        spinner.setAdapter(adapter);

        Variant defVariant = VariantUtils.getDefaultVariant(font);
        // indexOf finds the first variant with the default's display name, so duplicate names
        // select the earliest one.
        int defVariantIndex = displayNames.indexOf(defVariant.displayName);
        spinner.setSelection(defVariantIndex);

        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(R.string.font_file_not_found)
                .setPositiveButton(R.string.ok, null)
                .create();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final boolean font_was_set = applyVariant(font.variants.get(position));
                // The isShowing check keeps a further failed selection from showing the dialog
                // again while it is still open.
                if (!font_was_set && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Nothing
            }

            private boolean applyVariant(Variant variant){
                boolean fontWasSet = false;
                // A variant that is not downloaded leaves the preview unchanged and returns false;
                // the fade-in runs only after an attempt to set the typeface.
                if (FontUtils.isFontDownloaded(variant)) {
                    fontWasSet = FontUtils.setTypeFace(variant.filePath, preview);
                    UiHelper.fadeIn(new View[]{preview});
                }
                return fontWasSet;
            }
        });
    }

}
