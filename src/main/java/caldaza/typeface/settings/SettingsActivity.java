/*
 * Hosts SettingsFragment under a toolbar whose home button navigates up, entering with an explode
 * transition.
 */
package caldaza.typeface.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import caldaza.typeface.R;
import caldaza.typeface.commons.BaseActivity;

public class SettingsActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The transition is applied before the content view is set.
        applyEnterTransition(R.transition.explode);
        setContentView(R.layout.settings_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // replace removes whatever fragment already sits in the container, so a recreated activity
        // still ends up with a single SettingsFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.viewPager, new SettingsFragment())
                .commit();
    }
}
