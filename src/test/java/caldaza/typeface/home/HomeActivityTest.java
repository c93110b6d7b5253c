/*
 * Robolectric tests that drive the home screen against a local font storage server. Each test
 * starts HomeActivity through startHome, which records its controller so tearDown can pause, stop
 * and destroy it and then stop the server. The fontsTab, fontsAdapter and waitForList helpers
 * reach the FontsFragment list and wait for a load. The choose and search helpers work the sort,
 * filter and search dialogs. setUp must clear saved sort and filter choices and post an empty list
 * before any activity starts, so each test sees only what its own load fills in.
 */
package caldaza.typeface.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caldaza.commonlib.Prefs;
import caldaza.typeface.R;
import caldaza.typeface.TestSupport;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.download.FileDownloader;
import caldaza.typeface.home.activity.HomeActivity;
import caldaza.typeface.home.adapter.FontsAdapter;
import caldaza.typeface.home.events.HomeNotifier;
import caldaza.typeface.home.fragment.FontsFragment;
import caldaza.typeface.search.SearchResultsActivity;
import storage.FontStorageServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Every activity started by a test. A test that destroys one early removes it first, so
     * tearDown never destroys it twice.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // The sort and filter test saves its choices, and a restart keeps them. Clearing both keys
        // keeps that test from changing the orders that other tests expect.
        Prefs.getInstance().clearPref("KEY_SORT_FONTS_FRAGMENT");
        Prefs.getInstance().clearPref("KEY_FILTER_MODE");
        // The notifier hands its last list to new tabs: an empty one, so only a fresh load fills them.
        HomeNotifier.getInstance().postFontList(new ArrayList<>(), new ArrayList<>());
        // Permission and server come first, because the activity built in startHome begins loading
        // the catalogue during setup.
        TestSupport.grantStorage();
        TestSupport.startStorage();
    }

    @After
    public void tearDown() {
        // Destroys only the controllers still in the list, then stops the server once no activity
        // is using it.
        for (ActivityController<?> controller : controllers)
            controller.pause().stop().destroy();
        FontStorageServer.stop();
    }

    private HomeActivity startHome() {
        // setup() takes the activity through create, start and resume, so its fragments and menu
        // exist on return.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Returns null until a FontsFragment is attached, which is why waitForList checks for null
     * before reading the view.
     */
    private View fontsTab(HomeActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof FontsFragment)
                return fragment.getView();
        return null;
    }

    private FontsAdapter fontsAdapter(HomeActivity activity) {
        // Assumes the tab exists, so callers use it only after waitForList has passed.
        return (FontsAdapter) ((RecyclerView) fontsTab(activity).findViewById(R.id.recycler_view)).getAdapter();
    }

    /** Waits until the fonts tab shows a freshly loaded list of the given size. */
    private void waitForList(HomeActivity activity, int size) {
        TestSupport.waitFor(() -> {
            View tab = fontsTab(activity);
            // Requires a visible list as well as a matching count, so a count of the right size in
            // a hidden list does not end the wait.
            return tab != null && tab.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE
                    && fontsAdapter(activity).getItemCount() == size;
        });
    }

    private List<String> shownNames(HomeActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fontsAdapter(activity).getItemCount(); i++)
            names.add(fontsAdapter(activity).getItem(i).name);
        return names;
    }

    /** Opens a home menu item whose single-choice dialog lists choices, and picks one. */
    private void choose(HomeActivity activity, int menuId, int which) {
        // The handler is expected to show an AlertDialog with a list, and the row at position
        // which is clicked as the choice.
        shadowOf(activity).clickMenuItem(menuId);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void catalogueListsServedFontsAndRetriesAfterAnError() throws InterruptedException {
        HomeActivity activity = startHome();
        waitForList(activity, 3);
        RecyclerView rv = fontsTab(activity).findViewById(R.id.recycler_view);
        // Without a measure and layout the RecyclerView has no child rows. Laying it out 2000 px
        // tall binds all three rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvSubtitle)).getText().toString());
        // Each subtitle joins the font name and its style count, for example Deja Sans with 4
        // styles.
        assertEquals(Arrays.asList("Deja Serif, 2 styles", "Deja Sans, 4 styles", "Deja Mono, 2 styles"), rows);
        // A row attached before it has a position (a change not yet laid out) is taken as it is.
        fontsAdapter(activity).onViewAttachedToWindow(fontsAdapter(activity).onCreateViewHolder(rv, 0));

        // Storage down: the error layout with its message; Retry loads once the storage is back.
        controllers.remove(0).pause().stop().destroy();
        // The first activity is destroyed and the server stopped before the second one starts, so
        // the second activity's load fails.
        FontStorageServer.stop();
        HomeActivity second = startHome();
        TestSupport.waitFor(() -> fontsTab(second) != null
                && fontsTab(second).findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        View tab = fontsTab(second);
        // With the server down, the error text is the no_internet_connection string.
        assertEquals(second.getString(R.string.no_internet_connection), ((TextView) tab.findViewById(R.id.tvError)).getText().toString());
        // The server is started again before Retry, so the reload can succeed and hide the error
        // layout.
        TestSupport.startStorage();
        tab.findViewById(R.id.btnRetry).performClick();
        waitForList(second, 3);
        assertEquals(View.GONE, tab.findViewById(R.id.errorLayout).getVisibility());

        // A download that cannot be written is reported once, as a failure.
        File folder = new File(second.getCacheDir(), "unwritable");
        folder.mkdirs();
        List<Boolean> results = new ArrayList<>();
        FileDownloader.from(second).setUrl(UiHelper.getStorageUrl(false) + "fonts.json").setFilePath(folder.getPath())
                .setCallback((success, path) -> results.add(success)).start();
        TestSupport.waitFor(() -> !results.isEmpty());
        // After the first result the test waits further. A second callback would then show up as a
        // second entry, and the list must hold exactly one false.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(Arrays.asList(false), results);
    }

    @Test
    public void sortModesAndCategoryFilterOrderTheListAndAreKept() {
        HomeActivity activity = startHome();
        waitForList(activity, 3);
        // The sort dialog lists popularity, trending, name, number of styles, date added.
        String[][] expected = {
                {"Deja Serif", "Deja Sans", "Deja Mono"},
                {"Deja Serif", "Deja Mono", "Deja Sans"},
                {"Deja Mono", "Deja Sans", "Deja Serif"},
                {"Deja Sans", "Deja Serif", "Deja Mono"},
                {"Deja Sans", "Deja Mono", "Deja Serif"}};
        // The loop index is the dialog row, and expected[mode] is the order that row gives.
        for (int mode = 0; mode < expected.length; mode++) {
            choose(activity, R.id.home_sort, mode);
            assertEquals(Arrays.asList(expected[mode]), shownNames(activity));
        }
        // Trending is set before the filter, so the restart below checks that a sort other than
        // the first is kept.
        choose(activity, R.id.home_sort, 1);
        // The filter dialog lists None, then the served categories in order: monospace, sans-serif, serif.
        choose(activity, R.id.home_filter, 3);
        assertEquals(Arrays.asList("Deja Serif"), shownNames(activity));

        // A restart keeps both choices.
        controllers.remove(0).pause().stop().destroy();
        HomeActivity restarted = startHome();
        // A list of one after restart shows that the saved filter is applied on the first load.
        waitForList(restarted, 1);
        assertEquals(Arrays.asList("Deja Serif"), shownNames(restarted));
        choose(restarted, R.id.home_filter, 0);
        // Setting the filter back to None shows the trending order again, proving the sort
        // survived the restart too.
        assertEquals(Arrays.asList(expected[1]), shownNames(restarted));
    }

    private void search(HomeActivity activity, String text) {
        shadowOf(activity).clickMenuItem(R.id.home_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void searchOpensResultsInListOrderOrToastsNoMatch() {
        // A saved trending sort makes the results below follow that same order: Serif, Mono, Sans.
        HomePreferences.setSortMode("KEY_SORT_FONTS_FRAGMENT", "trending");
        HomeActivity activity = startHome();
        waitForList(activity, 3);

        search(activity, "zzz");
        TestSupport.waitFor(() -> "No fonts found with search text 'zzz'".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no match gives a toast and starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Upper-case DEJA matches all three lower-case names, so the match ignores case.
        search(activity, "DEJA");
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records a started activity but does not launch it. The results screen is
        // built from the captured intent and added to controllers for teardown.
        ActivityController<SearchResultsActivity> results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup();
        controllers.add(results);
        TestSupport.waitFor(() -> true);
        assertEquals("3 results for 'DEJA'", results.get().getSupportActionBar().getTitle().toString());
        RecyclerView rv = results.get().findViewById(R.id.recycler_view);
        FontsAdapter adapter = (FontsAdapter) rv.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            names.add(adapter.getItem(i).name);
        assertEquals(Arrays.asList("Deja Serif", "Deja Mono", "Deja Sans"), names);
    }
}
