/*
 * Drives the settings screen's preference list through Robolectric. setUp sets the package's
 * version name and code before building SettingsActivity, since the version entry and the support
 * mail show them as '1.2 (12)'. click finds a preference by key in the fragment's ListView, clicks
 * it and runs the main looper. latestAlert and clickButton work on the dialog that the click
 * opened, and nextStarted pops the next intent the activity started.
 */
package caldaza.typeface.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.aboutlibraries.ui.LibsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import caldaza.typeface.R;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.home.activity.HomeActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package info is changed in place before setup, so the activity reads these values.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.2";
        info.versionCode = 12;
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        // The fragment's root view is the ListView whose items click walks by position.
        list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.viewPager).getView();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private Preference click(String key) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                // Lets dialogs or started activities posted by the click appear before the caller
                // looks for them.
                shadowOf(Looper.getMainLooper()).idle();
                return (Preference) item;
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no preference " + key);
        return null;
    }

    private AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void clickButton(int which) {
        latestAlert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clearCacheAfterOkAndRestoreDefault() throws IOException {
        File font = new File(AppPaths.cacheDir, "fonts/Deja Sans/Deja Sans-Regular.ttf");
        font.getParentFile().mkdirs();
        assertTrue(font.createNewFile());
        click("clear_cache");
        // Cancel must leave the file in place; OK must empty the whole cache folder, subfolders
        // included.
        clickButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(font.exists());
        click("clear_cache");
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[0], new File(AppPaths.cacheDir).list());

        click("restore_default");
        // Restoring defaults clears the app's user data, finishes this activity and starts the
        // home screen.
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutEntriesShowVersionAndOpenTheirTargets() {
        assertEquals("1.2 (12)", click("version").getSummary().toString());
        // The version entry shows its summary and starts nothing.
        assertEquals(null, nextStarted());

        click("legal");
        // In the legal list, item 0 shows the terms in a dialog, item 1 opens the privacy page
        // with a view intent, and item 2 opens the libraries screen.
        latestAlert().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.helpers_terms_text),
                ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        click("legal");
        latestAlert().getListView().performItemClick(null, 1, 1);
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID", privacy.getDataString());
        click("legal");
        latestAlert().getListView().performItemClick(null, 2, 2);
        assertEquals(LibsActivity.class.getName(), nextStarted().getComponent().getClassName());

        click("email");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser, and its body begins with the app version
        // followed by the device line.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", email.getData().getSchemeSpecificPart());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("App version: 1.2 (12)\nDevice: "));

        // The community and developer entries each open their page with a view intent.
        click("community");
        assertEquals("https://plus.google.com/communities/COMMUNITY_ID", nextStarted().getDataString());
        click("developer");
        assertEquals("https://google.com/+ExampleDeveloper", nextStarted().getDataString());
    }
}
