/*
 * Drives the font detail screen and the home favorites tab end to end against a local storage
 * server and the test database. Each test opens a catalogue font's detail the way a list row does,
 * through a parcelled font extra, and waits until its default style file is on disk and the
 * preview is shown. Helpers pick spinner items and flush the main looper so selection callbacks
 * run before assertions. The tests cover stats and the view count, preview text and size, style
 * downloads with retry, the apply flow, and favorites with sign-in, sorting and clearing. They
 * also cover the report, about and redownload actions.
 */
package caldaza.typeface.detail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import caldaza.commonlib.Prefs;
import caldaza.typeface.R;
import caldaza.typeface.TestSupport;
import caldaza.typeface.apply.ApplyActivity;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.home.activity.HomeActivity;
import caldaza.typeface.home.events.HomeNotifier;
import caldaza.typeface.home.fragment.FavoritesFragment;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.FontUtils;
import storage.FontStorageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * The signed-in user u1, whose favorites the database keeps under users/u1.
     */
    private static final FirebaseUser USER = new FirebaseUser("u1", "Local User", "u1@example.com", "google.com", null);
    /**
     * Holds every built controller, including the HomeActivity from the favorites test, so
     * tearDown destroys them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.grantStorage();
        TestSupport.startStorage();
        FirebaseDatabase.resetForTest();
        FirebaseAuth.getInstance().signOut();
        // Clears saved custom preview text, favorites and the favorites sort choice so no test
        // sees another's state.
        for (String key : new String[]{"KEY_USER_TEXT", FontUtils.KEY_FAVORITES, "KEY_SORT_FAVORITES_FRAGMENT"})
            Prefs.getInstance().clearPref(key);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
        FontStorageServer.stop();
    }

    // Opens the font's detail as a catalogue row does and waits for its default style's preview.
    private DetailActivity open(int index) {
        // Index 0 is Deja Sans, as the later name assertions show.
        Font font = TestSupport.catalogue().get(index);
        Intent intent = new Intent().putExtra("FONT_PARCEL", Parcels.wrap(font));
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        controllers.add(controller);
        DetailActivity activity = controller.get();
        waitForPreview(activity, font.defaultVariantPath);
        return activity;
    }

    /**
     * The screen is ready only when the style file exists, the preview is fully opaque and the
     * controls are visible; checking just the file could return before the preview updates.
     */
    private static void waitForPreview(DetailActivity activity, String path) {
        TestSupport.waitFor(() -> new File(path).exists() && activity.etPreview.getAlpha() == 1
                && activity.controlsLayout.getVisibility() == View.VISIBLE);
    }

    // Selects as the user does; the spinner reports the selection from its next layout.
    private static void select(DetailActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Without idling, the selection callback would not have run by the time the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Picks a style as the user does, giving the progress panel's visibility as the pick returns.
    private static int pickStyle(DetailActivity activity, int position) {
        Spinner styles = activity.findViewById(R.id.spTextStyles);
        AdapterView.OnItemSelectedListener listener = styles.getOnItemSelectedListener();
        // Wraps the screen's listener so progressLayout is read right after the real handler
        // returns, before a download can finish and hide the panel. The original listener is put
        // back afterwards so later picks run unwrapped.
        int[] progress = new int[1];
        styles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selected, long id) {
                listener.onItemSelected(parent, view, selected, id);
                progress[0] = activity.progressLayout.getVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        select(activity, R.id.spTextStyles, position);
        styles.setOnItemSelectedListener(listener);
        return progress[0];
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailShowsStatsCountsViewAndPreviewsStyles() {
        DetailActivity activity = open(0);
        // Counts of a thousand or more show one decimal with K, and smaller counts show in full.
        assertEquals("8.4K", text(activity, R.id.tvViewsStat));
        assertEquals("310", text(activity, R.id.tvFavStat));
        assertEquals("1.5K", text(activity, R.id.tvDownloadStat));
        // Opening the screen counts a view, so the stored views must reach 8401.
        TestSupport.waitFor(() -> Long.valueOf(8401).equals(TestSupport.dbValue("fonts/cloudFontList/0/stats/views")));

        // custom text is kept, built-in texts never overwrite it
        EditText preview = activity.etPreview;
        // Position 4 is the custom entry, and text typed there is saved to KEY_USER_TEXT as it
        // changes.
        select(activity, R.id.spTextType, 4);
        preview.setText("Hello there");
        assertEquals("Hello there", Prefs.getInstance().getString("KEY_USER_TEXT", ""));
        // Position 0 shows the built-in sentence string.
        select(activity, R.id.spTextType, 0);
        assertEquals(activity.getString(R.string.font_preview_sentence), preview.getText().toString());
        assertEquals("Hello there", Prefs.getInstance().getString("KEY_USER_TEXT", ""));
        select(activity, R.id.spTextType, 4);
        assertEquals("Hello there", preview.getText().toString());

        SeekBar size = activity.findViewById(R.id.seekbarView);
        // Calls the seek bar listener directly as a drag would. Size 40 must show as 40 and set
        // the text size to 40 times the scaled density.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 40, true);
        assertEquals("40", text(activity, R.id.tvSizeIndicator));
        assertEquals(40 * activity.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01);

        // Tapping the header opens a dialog that lists the font's languages one per line.
        activity.headerContainer.performClick();
        TextView languages = latestAlert().findViewById(android.R.id.message);
        assertEquals("Cyrillic\nGreek\nLatin\nLatin extended", languages.getText().toString());
        latestAlert().dismiss();

        // a style not on disk downloads with the progress shown, then previews
        String bold = activity.font.variants.get(2).filePath;
        assertFalse(new File(bold).exists());
        assertEquals(View.VISIBLE, pickStyle(activity, 2));
        waitForPreview(activity, bold);
    }

    @Test
    public void failedStyleDownloadOffersRetry() throws Exception {
        FontStorageServer.stop();
        // Restarts storage without the Bold file, so its download fails and the error dialog
        // appears while the controls stay visible.
        File root = TestSupport.startStorageWithout("font_files/Deja Sans/Deja Sans-Bold.ttf");
        DetailActivity activity = open(0);
        pickStyle(activity, 2);
        TestSupport.waitFor(() -> latestAlert() != null && latestAlert().isShowing());
        AlertDialog dialog = latestAlert();
        assertEquals(activity.getString(R.string.error_fetching_font),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());

        // the file is back on the storage: Retry fetches it
        String bold = "font_files/Deja Sans/Deja Sans-Bold.ttf";
        // startStorageWithout returned the folder the server serves from, so copying the file into
        // it from STORAGE_DATA makes it available without a restart.
        FileUtils.copyFile(new File(TestSupport.STORAGE_DATA, bold), new File(root, bold));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForPreview(activity, activity.font.variants.get(2).filePath);

        // storage down
        FontStorageServer.stop();
        // Picking variant 3 must show a newer dialog than the earlier one and leave its file
        // unsaved; storage is started again afterwards.
        pickStyle(activity, 3);
        TestSupport.waitFor(() -> latestAlert() != dialog && latestAlert().isShowing());
        assertFalse(new File(activity.font.variants.get(3).filePath).exists());
        TestSupport.startStorage();
    }

    @Test
    public void applyDownloadsEveryStyleCountsDownloadAndOpensApply() {
        DetailActivity activity = open(0);
        // Apply shows a progress dialog while every style downloads, then opens ApplyActivity.
        activity.btnApply.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        ShadowActivity shadow = shadowOf(activity);
        TestSupport.waitFor(() -> {
            // Each poll advances the main looper by 100 ms so delayed posts run and the apply
            // activity can start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadow.peekNextStartedActivity() != null;
        });
        // Once ApplyActivity starts, the progress dialog is closed, every style is saved, the
        // button reads apply, and the downloads stat must reach 1521.
        assertFalse(progress.isShowing());
        assertTrue(FontUtils.isFontCompletelySaved(activity.font));
        assertEquals(activity.getString(R.string.apply), text(activity, R.id.tvApply));
        TestSupport.waitFor(() -> Long.valueOf(1521).equals(TestSupport.dbValue("fonts/cloudFontList/0/stats/downloads")));
        Intent apply = shadow.getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("Deja Sans", ((Font) Parcels.unwrap(apply.getParcelableExtra("FONT_PARCEL"))).name);
    }

    @Test
    public void favoriteNeedsSignInThenTogglesLocallyAndInDatabase() {
        DetailActivity activity = open(0);
        ShadowActivity shadow = shadowOf(activity);
        // While signed out, the favorite button only prompts with a toast and the sign-in screen.
        activity.btnFav.performClick();
        assertEquals("Sign in to save your favorites", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());

        FirebaseAuth.getInstance().signIn(USER);
        // Once signed in, the first click adds the font locally and to the user's database list,
        // fills the bookmark icon and raises likes to 311. The second click undoes all three,
        // bringing likes back to 310.
        activity.btnFav.performClick();
        assertEquals(Collections.singleton("Deja Sans"), Prefs.getInstance().getStringSet(FontUtils.KEY_FAVORITES, null));
        assertEquals(Collections.singletonList("Deja Sans"), TestSupport.dbValue("users/u1/favorites"));
        assertEquals(R.drawable.ic_bookmark_black_24px, shadowOf(activity.ivFav.getDrawable()).getCreatedFromResId());
        TestSupport.waitFor(() -> Long.valueOf(311).equals(TestSupport.dbValue("fonts/cloudFontList/0/stats/likes")));

        activity.btnFav.performClick();
        assertEquals(Collections.emptySet(), Prefs.getInstance().getStringSet(FontUtils.KEY_FAVORITES, null));
        assertEquals(Collections.emptyList(), TestSupport.dbValue("users/u1/favorites"));
        assertEquals(R.drawable.ic_bookmark_border_black_24px, shadowOf(activity.ivFav.getDrawable()).getCreatedFromResId());
        TestSupport.waitFor(() -> Long.valueOf(310).equals(TestSupport.dbValue("fonts/cloudFontList/0/stats/likes")));

        // a change made elsewhere reaches the screen through the bus
        Prefs.getInstance().saveStringSet(FontUtils.KEY_FAVORITES, Collections.singleton("Deja Sans"));
        // notifyChange makes the open screen reread favorites, so the icon fills without a click.
        HomeNotifier.getInstance().notifyChange();
        assertEquals(R.drawable.ic_bookmark_black_24px, shadowOf(activity.ivFav.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favoritesTabListsSortsAndClears() throws InterruptedException {
        FirebaseAuth.getInstance().signIn(USER);
        // Both prefs and the database list hold the two favorites before home is built.
        Prefs.getInstance().saveStringSet(FontUtils.KEY_FAVORITES, new HashSet<>(Arrays.asList("Deja Mono", "Deja Sans")));
        FirebaseDatabase.getInstance().getReference().child("users").child("u1").child("favorites")
                .setValue(Arrays.asList("Deja Mono", "Deja Sans"));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers.add(controller);
        HomeActivity home = controller.get();
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(1);
        FavoritesFragment[] tab = new FavoritesFragment[1];
        // Polls the fragment list because the tab and its adapter exist only after the pager
        // creates the fragment and its favorites load.
        TestSupport.waitFor(() -> {
            home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FavoritesFragment)
                    .forEach(f -> tab[0] = (FavoritesFragment) f);
            return tab[0] != null && tab[0].adapter != null && tab[0].adapter.getItemCount() == 2;
        });
        // The default listing puts Deja Sans before Deja Mono, unlike the database order given
        // above.
        assertEquals(Arrays.asList("Deja Sans", "Deja Mono"), names(tab[0]));

        shadowOf(home).clickMenuItem(R.id.action_sort);
        // Item 2 of the sort dialog reorders the list to Deja Mono then Deja Sans.
        latestAlert().getListView().performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("Deja Mono", "Deja Sans"), names(tab[0]));

        shadowOf(home).clickMenuItem(R.id.action_clear);
        assertEquals(home.getString(R.string.clear_favorites_warning),
                ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        // The warning alone removes nothing; both favorites remain until the positive button is
        // clicked.
        assertEquals(2, Prefs.getInstance().getStringSet(FontUtils.KEY_FAVORITES, null).size());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View empty = tab[0].getView().findViewById(R.id.errorLayout);
        // After clearing, the list empties and the empty layout shows, and both prefs and the
        // database favorites end empty.
        TestSupport.waitFor(() -> tab[0].adapter.getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptySet(), Prefs.getInstance().getStringSet(FontUtils.KEY_FAVORITES, null));
        assertEquals(Collections.emptyList(), TestSupport.dbValue("users/u1/favorites"));

        // An empty font list shows the error, not the favorites list.
        HomeNotifier.getInstance().postFontList(new ArrayList<>(), new ArrayList<>());
        // The error view shows the data access message.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(home.getString(R.string.error_accessing_data),
                ((TextView) tab[0].getView().findViewById(R.id.tvError)).getText().toString());

        // Leaving the tab while its favorites load drops the load's result.
        Prefs.getInstance().saveStringSet(FontUtils.KEY_FAVORITES, Collections.singleton("Deja Sans"));
        List<Font> fonts = TestSupport.catalogue();
        List<String> fontNames = new ArrayList<>();
        for (Font font : fonts) fontNames.add(font.name);
        // Posts the catalogue so the tab starts loading its one favorite, then detaches the tab at
        // once.
        HomeNotifier.getInstance().postFontList(fonts, fontNames);
        home.getSupportFragmentManager().beginTransaction().detach(tab[0]).commitNow();
        // Two passes of sleeping plus a trivially true wait give the load time to finish and its
        // result a chance to arrive. The tab's view must still be null afterwards.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(300);
            TestSupport.waitFor(() -> true);
        }
        assertNull(tab[0].getView());
    }

    private static List<String> names(FavoritesFragment tab) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's filtered list, which is the order the tab shows.
        for (Font font : tab.adapter.getFilteredList()) names.add(font.name);
        return names;
    }

    @Test
    public void reportAboutAndRedownload() {
        DetailActivity activity = open(0);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_report);
        MaterialDialog report = (MaterialDialog) ShadowDialog.getLatestDialog();
        View proceed = report.getActionButton(DialogAction.POSITIVE);
        // Whitespace-only report text keeps the proceed button disabled, and real text enables it.
        report.getInputEditText().setText("   ");
        assertFalse(proceed.isEnabled());
        report.getInputEditText().setText("Glyphs are invisible");
        assertTrue(proceed.isEnabled());
        proceed.performClick();
        // Proceeding opens a chooser around a SENDTO email whose body starts with the support info
        // built for this font and ends with the report text.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith(UiHelper.buildSupportInfo(activity, activity.font)));
        assertTrue(body, body.endsWith("Glyphs are invisible"));

        // About opens nothing without a browser, a custom tab on the specimen page with one
        activity.btnAbout.performClick();
        assertNull(shadow.getNextStartedActivity());
        // Registering a component with a default-category VIEW filter for http makes a browser
        // resolvable. The About intent then carries the custom tabs session extra and the specimen
        // URL, with the space in the name written as a plus.
        ComponentName component = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
        activity.btnAbout.performClick();
        Intent tab = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://fonts.google.com/specimen/Deja+Sans"), tab.getData());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // Redownload goes straight to ApplyActivity with the same font.
        shadow.clickMenuItem(R.id.action_redownload);
        Intent apply = shadow.getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("Deja Sans", ((Font) Parcels.unwrap(apply.getParcelableExtra("FONT_PARCEL"))).name);
    }
}
