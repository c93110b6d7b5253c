/*
 * Fills ApplyActivity's bound view fields from a view hierarchy by resource id and clears them
 * again on unbind. Each lookup is required, so a missing id or a view of the wrong type throws
 * during construction instead of leaving a null field. unbind nulls every field and may run only
 * once; a second call throws IllegalStateException.
 */
package caldaza.typeface.apply;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import caldaza.typeface.R;

public class ApplyActivity_ViewBinding implements Unbinder {
  private ApplyActivity target;

  public ApplyActivity_ViewBinding(ApplyActivity target, View source) {
    this.target = target;

    target.bts = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bts'", BottomSheetLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rv'", RecyclerView.class);
    // parentLayout is declared as plain View, so no type check is needed for it.
    target.parentLayout = Utils.findRequiredView(source, R.id.parentLayout, "field 'parentLayout'");
    target.tvCharacters = Utils.findRequiredViewAsType(source, R.id.tvCharacters, "field 'tvCharacters'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ApplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bts = null;
    target.toolbar = null;
    target.rv = null;
    target.parentLayout = null;
    target.tvCharacters = null;
    target.container = null;
  }
}
