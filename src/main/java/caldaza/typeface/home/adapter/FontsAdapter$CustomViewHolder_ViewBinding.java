/*
 * Connects a font row holder to the views of its inflated row and releases them again. The
 * constructor looks up the container, subtitle, preview and divider views by id, and ButterKnife's
 * lookup throws if a required view is missing or has another type; unbind sets the same four
 * fields back to null.
 */
package caldaza.typeface.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import caldaza.typeface.R;

public class FontsAdapter$CustomViewHolder_ViewBinding implements Unbinder {
  private FontsAdapter.CustomViewHolder target;

  public FontsAdapter$CustomViewHolder_ViewBinding(FontsAdapter.CustomViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    FontsAdapter.CustomViewHolder target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tvSubtitle = null;
    target.ivPreview = null;
    target.divider = null;
  }
}
