/*
 * Robolectric tests for the home menu actions that manage installed font themes: uninstalling
 * every theme package, a soft reboot, and editing the installed font pack. setUp starts the
 * storage server, clears Shell's recorded commands, starts HomeActivity and waits for the
 * catalogue file to be written. Only after that is the menu used. Root actions are checked through
 * the command list that Shell records. packApk builds pack archives whose assets/fonts entries are
 * themselves zips, so the edit screen has fonts to list and remove.
 */
package caldaza.typeface.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import caldaza.typeface.R;
import caldaza.typeface.TestSupport;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.home.activity.HomeActivity;
import caldaza.typeface.home.activity.SubstratumEditActivity;
import eu.chainfire.libsuperuser.Shell;
import storage.FontStorageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeUpkeepTest {

    /**
     * The package name under which the edit action looks for the font pack; tests install their
     * built APK under it.
     */
    private static final String PACK = "caldaza.typeface.substratum";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set in setUp; every test clicks its menu items.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.grantStorage();
        TestSupport.startStorage();
        // Commands left from an earlier test would break the exact list comparisons below.
        Shell.clearCommands();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers.add(controller);
        home = controller.get();
        // Lets the catalogue load finish before the menu is used.
        TestSupport.waitFor(() -> AppPaths.fontsJsonPath != null && new File(AppPaths.fontsJsonPath).length() > 0);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers)
            controller.pause().stop().destroy();
        FontStorageServer.stop();
    }


    private AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper, so the click's handlers finish before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uninstallRemovesEveryFontThemeThroughRoot() {
        shadowOf(home).clickMenuItem(R.id.home_uninstall_themes);
        // With no prefixed package installed, the action shows only this notice.
        assertEquals("No TypeFace themes installed", message(latestAlert()));

        TestSupport.install(UiHelper.fontPackagePrefix + "Lato", null);
        TestSupport.install(UiHelper.fontPackagePrefix + "Deja_Sans", null);
        // A package without the font prefix must be left out of the list and out of the commands.
        TestSupport.install("other.app", null);
        shadowOf(home).clickMenuItem(R.id.home_uninstall_themes);
        AlertDialog dialog = latestAlert();
        // Packages are listed one per line in sorted order: Deja_Sans comes before Lato although
        // it was installed later.
        assertTrue(message(dialog).endsWith("\n" + UiHelper.fontPackagePrefix + "Deja_Sans\n" + UiHelper.fontPackagePrefix + "Lato\n"));
        clickPositive(dialog);
        // Waits until both commands are recorded and the latest dialog, a progress dialog, is
        // closed.
        TestSupport.waitFor(() -> Shell.getCommands().size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // One pm uninstall per package, in the same order the dialog listed them.
        assertEquals(Arrays.asList("pm uninstall " + UiHelper.fontPackagePrefix + "Deja_Sans",
                "pm uninstall " + UiHelper.fontPackagePrefix + "Lato"), Shell.getCommands());
    }

    @Test
    public void softRebootClearsThemeFontsThenRestartsZygote() {
        shadowOf(home).clickMenuItem(R.id.home_soft_reboot);
        clickPositive(latestAlert());
        // Confirming runs only the removal at once. The zygote restart comes after 2.5 s of looper
        // time is idled.
        assertEquals(Arrays.asList("rm /data/system/theme/fonts/*"), Shell.getCommands());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(Arrays.asList("rm /data/system/theme/fonts/*", "killall zygote"), Shell.getCommands());
    }

    /** A pack APK holding assets/fonts/<name>.zip for each name. */
    private String packApk(String... names) throws IOException {
        // The rule deletes the file after the test.
        File apk = temp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : names) {
                ByteArrayOutputStream fontZip = new ByteArrayOutputStream();
                try (ZipOutputStream inner = new ZipOutputStream(fontZip)) {
                    // Each inner zip holds one entry, <name>-Regular.ttf, whose bytes are the
                    // name.
                    inner.putNextEntry(new ZipEntry(name + "-Regular.ttf"));
                    inner.write(name.getBytes());
                }
                out.putNextEntry(new ZipEntry("assets/fonts/" + name + ".zip"));
                out.write(fontZip.toByteArray());
            }
        }
        return apk.getPath();
    }

    @Test
    public void editFontPackRebuildsThePackWithoutThePickedFonts() throws IOException {
        TestSupport.install(PACK, packApk("A", "B"));
        shadowOf(home).clickMenuItem(R.id.home_edit_font_pack);
        // The edit screen is reached by an activity start, which the test captures and builds
        // itself.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SubstratumEditActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SubstratumEditActivity> controller = Robolectric.buildActivity(SubstratumEditActivity.class, intent).setup();
        controllers.add(controller);
        SubstratumEditActivity edit = controller.get();
        ListView list = edit.findViewById(R.id.substratum_edit_list);
        // The list shows one row per assets/fonts zip, named without its .zip suffix, in archive
        // order.
        assertEquals(2, list.getCount());
        assertEquals("A", list.getItemAtPosition(0));
        assertEquals("B", list.getItemAtPosition(1));

        // Picking row 0 marks A to be left out of the rebuilt pack.
        list.performItemClick(null, 0, 0);
        edit.findViewById(R.id.substratum_edit_rebuild).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(edit.getString(R.string.substratum_edit_install), message(latestAlert()));
        clickPositive(latestAlert());
        // Confirming the install prompt opens a VIEW intent on the signed APK.
        Intent installIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installIntent.getAction());
        assertEquals(AppPaths.signedApkPath, installIntent.getData().getPath());
        // The rebuilt APK keeps B, drops A and carries a signing manifest.
        try (ZipFile signed = new ZipFile(AppPaths.signedApkPath)) {
            assertNotNull(signed.getEntry("assets/fonts/B.zip"));
            assertNull(signed.getEntry("assets/fonts/A.zip"));
            assertNotNull(signed.getEntry("META-INF/MANIFEST.MF"));
        }

        // A pack with a single font can only be uninstalled.
        TestSupport.install(PACK, packApk("A"));
        shadowOf(home).clickMenuItem(R.id.home_edit_font_pack);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message(ShadowDialog.getLatestDialog()).contains("only a single font"));
        clickPositive(latestAlert());
        // Confirming asks to delete the pack package, and no edit screen is started after it.
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + PACK, uninstall.getDataString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
