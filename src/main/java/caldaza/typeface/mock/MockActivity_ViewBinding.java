/*
 * Connects MockActivity's toolbar and rv fields to the views with matching ids under a given root
 * view, and clears them again on unbind. findRequiredViewAsType fails when a view is absent or of
 * the wrong type, and the message names the field.
 */
package caldaza.typeface.mock;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import caldaza.typeface.R;

public class MockActivity_ViewBinding implements Unbinder {
  private MockActivity target;

  public MockActivity_ViewBinding(MockActivity target, View source) {
    this.target = target;

    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MockActivity target = this.target;
    // unbind may run only once: the target is cleared right after, so a second call reaches this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv = null;
  }
}
