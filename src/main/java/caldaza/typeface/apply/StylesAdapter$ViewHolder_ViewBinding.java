/*
 * Assigns StylesAdapter.ViewHolder's preview TextView from the item view by id, throwing if it is
 * missing or not a TextView; unbind clears it and throws if called twice.
 */
package caldaza.typeface.apply;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import caldaza.typeface.R;

public class StylesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StylesAdapter.ViewHolder target;

  public StylesAdapter$ViewHolder_ViewBinding(StylesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tvPreview, "field 'tvPreview'", TextView.class);
  }

  @Override
  public void unbind() {
    StylesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPreview = null;
  }
}
