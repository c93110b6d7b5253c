/*
 * Connects DetailActivity's @BindView fields to views inside a source view and clears them again.
 * The constructor looks up each id and assigns the matching field, failing when a required view is
 * missing or has the wrong type; unbind nulls the same fields and may run only once per binding.
 */
package caldaza.typeface.detail;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import caldaza.typeface.R;

public class DetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; set to null by unbind so a second unbind is detected.
     */
    private DetailActivity target;
    
    public DetailActivity_ViewBinding(final DetailActivity target, final View source) {
        this.target = target;
        // The description string names the field in the failure message when the id isn't found or
        // the view's class doesn't match.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.detail_toolbar, "field 'toolbar'", Toolbar.class);
        target.tvSizeIndicator = Utils.findRequiredViewAsType(source, R.id.tvSizeIndicator, "field 'tvSizeIndicator'", TextView.class);
        target.controlsLayout = Utils.findRequiredViewAsType(source, R.id.controls_container, "field 'controlsLayout'", ViewGroup.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", FrameLayout.class);
        target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
        target.headerContainer = Utils.findRequiredViewAsType(source, R.id.headerContainer, "field 'headerContainer'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvPremium = Utils.findRequiredViewAsType(source, R.id.tvPremiumOnly, "field 'tvPremium'", TextView.class);
        // fontStatContainer and the two dividers are plain View fields, so only their presence is
        // checked, not their type.
        target.fontStatContainer = Utils.findRequiredView(source, R.id.fontStatsContainer, "field 'fontStatContainer'");
        target.tvViewsStat = Utils.findRequiredViewAsType(source, R.id.tvViewsStat, "field 'tvViewsStat'", TextView.class);
        target.tvFavStat = Utils.findRequiredViewAsType(source, R.id.tvFavStat, "field 'tvFavStat'", TextView.class);
        target.tvDownloadStat = Utils.findRequiredViewAsType(source, R.id.tvDownloadStat, "field 'tvDownloadStat'", TextView.class);
        target.etPreview = Utils.findRequiredViewAsType(source, R.id.etPreview, "field 'etPreview'", EditText.class);
        target.dividerActual = Utils.findRequiredView(source, R.id.dividerActual, "field 'dividerActual'");
        target.dividerProgress = Utils.findRequiredView(source, R.id.dividerProgress, "field 'dividerProgress'");
        target.btnFav = Utils.findRequiredViewAsType(source, R.id.btnFav, "field 'btnFav'", LinearLayout.class);
        target.tvFav = Utils.findRequiredViewAsType(source, R.id.tvFav, "field 'tvFav'", TextView.class);
        target.ivFav = Utils.findRequiredViewAsType(source, R.id.ivFav, "field 'ivFav'", ImageView.class);
        target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", LinearLayout.class);
        target.tvApply = Utils.findRequiredViewAsType(source, R.id.tvApply, "field 'tvApply'", TextView.class);
        target.ivApply = Utils.findRequiredViewAsType(source, R.id.ivApply, "field 'ivApply'", ImageView.class);
        target.btnAbout = Utils.findRequiredViewAsType(source, R.id.btnAbout, "field 'btnAbout'", LinearLayout.class);
    }
    
    @Override
    public void unbind() {
        // Local copy lets the target field be cleared first while the activity's fields stay
        // reachable.
        final DetailActivity target = this.target;
        if (target == null) {
            // A second unbind is reported as an error rather than ignored.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling each field drops the activity's references into the view tree once bindings are
        // released.
        target.toolbar = null;
        target.tvSizeIndicator = null;
        target.controlsLayout = null;
        target.progressLayout = null;
        target.parentLayout = null;
        target.headerContainer = null;
        target.tvTitle = null;
        target.tvPremium = null;
        target.fontStatContainer = null;
        target.tvViewsStat = null;
        target.tvFavStat = null;
        target.tvDownloadStat = null;
        target.etPreview = null;
        target.dividerActual = null;
        target.dividerProgress = null;
        target.btnFav = null;
        target.tvFav = null;
        target.ivFav = null;
        target.btnApply = null;
        target.tvApply = null;
        target.ivApply = null;
        target.btnAbout = null;
    }
}
