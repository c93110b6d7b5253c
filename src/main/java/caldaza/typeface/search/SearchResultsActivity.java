/*
 * Shows a scrollable list of fonts handed over by the launching intent, under a title giving how
 * many were found and for what query. The list arrives as a Parceler-wrapped extra and the query
 * as the "SEARCH_STRING" string extra. onCreate inflates the layout and binds views before
 * setupRecyclerView touches rv, which then gets a layout manager and a FontsAdapter over the same
 * list.
 */
package caldaza.typeface.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.l4digital.fastscroll.FastScrollRecyclerView;

import java.util.List;

import org.parceler.Parcels;

import caldaza.typeface.R;
import caldaza.typeface.commons.BaseActivity;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.commons.custom.PreCachingLinearLayoutManager;
import caldaza.typeface.home.HomePreferences;
import caldaza.typeface.home.adapter.FontsAdapter;
import caldaza.typeface.model.Font;

public class SearchResultsActivity extends BaseActivity {

    private List<Font> fonts;
    @BindView(R.id.recycler_view)
    FastScrollRecyclerView rv;
    @BindView(R.id.searchResultsBackground)
    ViewGroup searchResultsBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_results_activity);
        // Binding searches the inflated view tree, so it must follow setContentView or the
        // required views would not be found.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The same unwrapped list feeds both the title count and the adapter, e.g. 12 fonts for
        // query "serif" titles the screen "12 results for 'serif'".
        fonts = Parcels.unwrap(intent.getParcelableExtra(Font.PARCEL_KEY));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title is set only when the toolbar became the action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            UiHelper.setDelayedTitle(this, fonts.size() + " results for '" + intent.getStringExtra("SEARCH_STRING") + "'");
        }

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        rv.setLayoutManager(new PreCachingLinearLayoutManager(this));
        // Tells the RecyclerView that adapter changes never resize it, so it can skip relayout of
        // itself.
        rv.setHasFixedSize(true);
        UiHelper.disableChangeAnimations(rv);
        FontsAdapter adapter = new FontsAdapter(this, rv, fonts, "KEY_SORT_FONTS_FRAGMENT");
        rv.setAdapter(adapter);
    }
}
