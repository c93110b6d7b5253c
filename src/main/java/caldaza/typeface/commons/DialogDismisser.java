/*
 * Wraps a ProgressDialog as a Util.HandlerListener so that a delayed handler action can dismiss
 * it; perform only calls dismiss on the dialog it holds.
 */
package caldaza.typeface.commons;

import android.app.ProgressDialog;

import caldaza.commonlib.Util;

final class DialogDismisser implements Util.HandlerListener {
    private final ProgressDialog dialog;

    private DialogDismisser(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    static Util.HandlerListener forDialog(ProgressDialog dialog) {
        return new DialogDismisser(dialog);
    }

    @Override
    public void perform() {
        dialog.dismiss();
    }
}
