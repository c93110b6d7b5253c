/*
 * Connects FavoritesFragment's progress, error, retry and list views to its fields, and wires the
 * retry button to onBtnRetryClick through ButterKnife's debouncing listener, which ignores repeat
 * clicks that arrive in quick succession. Each lookup throws if a required view is missing or has
 * another type. unbind nulls the six fields and removes the click listener, so the button no
 * longer holds a reference to the fragment.
 */
package caldaza.typeface.home.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.l4digital.fastscroll.FastScrollRecyclerView;

import caldaza.typeface.R;

public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  private View retryButtonView;

  public FavoritesFragment_ViewBinding(final FavoritesFragment target, View v) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(v, R.id.progress_bar, "field 'progress'", ProgressBar.class);
    target.errorLayout = Utils.findRequiredViewAsType(v, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.tvError = Utils.findRequiredViewAsType(v, R.id.tvError, "field 'tvError'", TextView.class);
    target.ivError = Utils.findRequiredViewAsType(v, R.id.ivError, "field 'ivError'", ImageView.class);
    View view;
    // The button is looked up once and kept in retryButtonView so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(v, R.id.btnRetry, "field 'btnRetry' and method 'onBtnRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
    retryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnRetryClick();
      }
    });
    target.rv = Utils.findRequiredViewAsType(v, R.id.recycler_view, "field 'rv'", FastScrollRecyclerView.class);
  }

  @Override
  public void unbind() {
    FavoritesFragment target = this.target;
    // A second unbind throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.errorLayout = null;
    target.tvError = null;
    target.ivError = null;
    target.btnRetry = null;
    target.rv = null;

    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
  }
}
