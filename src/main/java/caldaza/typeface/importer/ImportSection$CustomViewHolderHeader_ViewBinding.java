/*
 * Binds the section header holder's title view by id, and clears it in unbind. Calling unbind a
 * second time throws IllegalStateException.
 */
package caldaza.typeface.importer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import caldaza.typeface.R;

public class ImportSection$CustomViewHolderHeader_ViewBinding implements Unbinder {
    private ImportSection.CustomViewHolderHeader target;

    public ImportSection$CustomViewHolderHeader_ViewBinding(ImportSection.CustomViewHolderHeader target, View source) {
        this.target = target;
        target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.tvSectionTitle, "field 'sectionTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ImportSection.CustomViewHolderHeader target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sectionTitle = null;
    }
}
