package caldaza.typeface.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A support Fragment that shows an android.preference screen in a ListView. The screen is
 * inflated through PreferenceManager's activity constructor and inflateFromResource, which the
 * SDK hides but the platform jar this app is built against exposes.
 */
public class BasePreferenceFragment extends Fragment {
    private PreferenceScreen preferenceScreen;

    /**
     * Call from onCreate, once the fragment has its activity.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        PreferenceManager manager = new PreferenceManager(getActivity(), 100);
        preferenceScreen = manager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        // bind sets the adapter and routes item clicks to each preference's click listener.
        preferenceScreen.bind(listView);
        return listView;
    }
}
