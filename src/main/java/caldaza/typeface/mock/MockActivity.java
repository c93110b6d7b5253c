/*
 * Shows a mock settings screen whose text is drawn in a font passed in through the launching
 * Intent. onCreate picks the light or dark style from the stored preference, binds the views and
 * unwraps the Font. It loads the font's default variant file as a Typeface and hands that Typeface
 * to the toolbar and to a MockAdapter. The options menu flips the stored theme and recreates the
 * activity, so onCreate runs again with the other style.
 */
package caldaza.typeface.mock;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import caldaza.typeface.R;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.commons.custom.PreCachingLinearLayoutManager;
import caldaza.typeface.model.Font;

public class MockActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler_view)
    RecyclerView rv;

    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme comes before setContentView so the inflated layout uses the chosen style; after
        // recreate() this reads the flipped preference.
        setTheme(MockTheme.isDarkTheme(this) ? R.style.MockThemeDark : R.style.MockTheme);
        setContentView(R.layout.mock_activity);
        ButterKnife.bind(this);
        Font font = org.parceler.Parcels.unwrap(getIntent().getParcelableExtra(Font.PARCEL_KEY));
        // When no Font comes back, typeface stays null and null is what the toolbar and adapter
        // receive.
        if (font != null) {
            typeface = Typeface.createFromFile(font.defaultVariantPath);
        }
        setSupportActionBar(toolbar);
        UiHelper.setDelayedToolbarTypeface(toolbar, typeface, false);
        setupRecycler();
    }

    private void setupRecycler() {
        rv.setLayoutManager(new PreCachingLinearLayoutManager(this));
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        UiHelper.disableChangeAnimations(rv);
        MockAdapter adapter = new MockAdapter(this, typeface);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mock_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_switch_theme) {
            MockTheme.toggleTheme(this);
            // recreate() rebuilds the activity so the theme chosen in onCreate takes effect.
            recreate();
        }
        return super.onOptionsItemSelected(item);
    }

}
