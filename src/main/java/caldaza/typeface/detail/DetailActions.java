/*
 * Wraps two actions the font detail screen starts from its context: a report dialog that turns a
 * typed reason into a prefilled email, and opening a web page in a Custom Tab. The dialog's input
 * callback writes reportReason and its Proceed handler reads it, so the two lambdas share that
 * field.
 */
package caldaza.typeface.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.text.InputType;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.apache.commons.lang3.StringUtils;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.LatoFonts;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.model.Font;

public class DetailActions {
    private final Context context;
    /**
     * Last non-blank text typed into the report dialog; kept on the instance because the input
     * callback and the Proceed handler are separate lambdas.
     */
    private String reportReason;
    
    public DetailActions(final Context context) {
        this.context = context;
    }
    
    public void reportFont(final Font font) {
        // alwaysCallInputCallback makes the callback run on every edit, so Proceed tracks the
        // field: blank or whitespace-only input disables it, while any non-blank text enables it
        // and is stored.
        new MaterialDialog.Builder(this.context).title("Reporting rules").content("Report only invisible fonts.\n\nDo not report fonts that don't support your local language!\n\nNote: Some fonts may have spacings that make them inconvenient for Android devices. You may report them but we cannot fix or correct such issues.").typeface(LatoFonts.getTypefaceForNumericWeight(500), LatoFonts.getTypefaceForNumericWeight(400)).inputRange(1, 300).inputType(InputType.TYPE_CLASS_TEXT).alwaysCallInputCallback().input("Reason for reporting", "", (dialog, input) -> {
            final boolean valid = StringUtils.isNotBlank(input);
            if (valid) {
                this.reportReason = String.valueOf(input);
            }
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(valid);
        }).positiveText("Proceed").onPositive((dialog, which) -> {
            // SENDTO with a mailto URI limits the chooser to email apps; the subject names the
            // font and the body appends the stored reason to the support info.
            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Font bug report: " + font.name);
            intent.putExtra(Intent.EXTRA_TEXT, UiHelper.buildSupportInfo(this.context, font) + "\n\nReason for reporting: \n" + this.reportReason);
            this.context.startActivity(Intent.createChooser(intent, "Send email"));
        }).negativeText(R.string.cancel).show();
    }
    
    public void openCustomTab(final String url) {
        // When no browser is found nothing happens; otherwise the toolbar takes the primary color,
        // entry slides in from the right and exit reverses it.
        if (Util.isBrowserInstalled(this.context)) {
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this.context, R.color.prim));
            builder.setStartAnimations(this.context, R.anim.slide_in_right, R.anim.slide_out_left);
            builder.setExitAnimations(this.context, R.anim.slide_in_left, R.anim.slide_out_right);
            builder.build().launchUrl(this.context, Uri.parse(url));
        }
    }
}
