/*
 * Fills SearchResultsActivity's two annotated view fields by id from a source view and nulls them
 * again on unbind.
 */
package caldaza.typeface.search;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.l4digital.fastscroll.FastScrollRecyclerView;

import caldaza.typeface.R;

public class SearchResultsActivity_ViewBinding implements Unbinder {
  private SearchResultsActivity target;

  public SearchResultsActivity_ViewBinding(SearchResultsActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type; the quoted text names the field in
    // that error.
    target.rv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rv'", FastScrollRecyclerView.class);
    target.searchResultsBackground = Utils.findRequiredViewAsType(source, R.id.searchResultsBackground, "field 'searchResultsBackground'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SearchResultsActivity target = this.target;
    // Unbinding works once, since target is nulled next and a second call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.searchResultsBackground = null;
  }
}
