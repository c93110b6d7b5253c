/*
 * Wires ImportActivity's annotated view fields. The constructor finds each required view by id in
 * source and assigns it to the activity. Utils.findRequiredView throws when a view is missing, so
 * the layout must contain all seven ids. unbind clears every field and may run only once.
 */
package caldaza.typeface.importer;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import caldaza.typeface.R;

public class ImportActivity_ViewBinding implements Unbinder {
    private ImportActivity target;

    public ImportActivity_ViewBinding(ImportActivity target, View source) {
        this.target = target;
        // The order of lookups does not matter, but each id must exist in the inflated import
        // layout.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.parentContainer = Utils.findRequiredView(source, R.id.import_parent, "field 'parentContainer'");
        target.optionsContainer = Utils.findRequiredView(source, R.id.importOptionsContainer, "field 'optionsContainer'");
        target.rv = Utils.findRequiredViewAsType(source, R.id.rvImport, "field 'rv'", RecyclerView.class);
        target.fabArchive = Utils.findRequiredViewAsType(source, R.id.btnImportArchive, "field 'fabArchive'", FloatingActionButton.class);
        target.fabFiles = Utils.findRequiredViewAsType(source, R.id.btnImportFiles, "field 'fabFiles'", FloatingActionButton.class);
        target.fabApply = Utils.findRequiredViewAsType(source, R.id.fabApply, "field 'fabApply'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        ImportActivity target = this.target;
        // A second unbind throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views once bindings are
        // cleared.
        target.toolbar = null;
        target.parentContainer = null;
        target.optionsContainer = null;
        target.rv = null;
        target.fabArchive = null;
        target.fabFiles = null;
        target.fabApply = null;
    }
}
