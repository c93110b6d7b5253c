/*
 * Binds the six views of an import row into the item holder. A missing id throws during lookup,
 * and unbind nulls every field once, throwing if called again.
 */
package caldaza.typeface.importer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import caldaza.typeface.R;

public class ImportSection$CustomViewHolderItem_ViewBinding implements Unbinder {
    private ImportSection.CustomViewHolderItem target;

    public ImportSection$CustomViewHolderItem_ViewBinding(ImportSection.CustomViewHolderItem target, View source) {
        this.target = target;
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
        target.textLayouts = Utils.findRequiredView(source, R.id.textLayouts, "field 'textLayouts'");
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // The field named ivStatus is bound to the view with id ivWarning; both the check and the
        // error icon are shown in it.
        target.ivStatus = Utils.findRequiredViewAsType(source, R.id.ivWarning, "field 'ivStatus'", ImageView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        ImportSection.CustomViewHolderItem target = this.target;
        // Guards against double unbinding; target is set to null before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.textLayouts = null;
        target.tvSubtitle = null;
        target.tvTitle = null;
        target.ivStatus = null;
        target.divider = null;
    }
}
