/*
 * Drives ApplyActivity under Robolectric against the local font storage server. Fonts are fetched
 * through the app's own bulk download, the screen is opened with a parcelled Font, and actions are
 * picked from the bottom sheet. Results are checked on disk, inside signed APKs, in recorded root
 * shell commands and in started intents. Every test starts with storage granted, the server
 * running and no recorded commands. Activities opened through open are kept so tearDown can
 * destroy them before the server stops, and await waits for background work while advancing the
 * main looper's clock.
 */
package caldaza.typeface.apply;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import caldaza.commonlib.Prefs;
import caldaza.typeface.R;
import caldaza.typeface.TestSupport;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.BaseActivity;
import caldaza.typeface.commons.FontStyles;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.download.BulkDownloadDialog;
import caldaza.typeface.home.network.CloudFont;
import caldaza.typeface.home.network.CloudFontResponse;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.Variant;
import eu.chainfire.libsuperuser.Shell;
import storage.FontStorageServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyActivityTest {

    /**
     * Package of the Substratum font pack the app builds; uninstalling while Substratum is present
     * targets it.
     */
    private static final String PACK = "caldaza.typeface.substratum";
    /**
     * Installing this package is what makes the Cyanogen theme framework appear present to the
     * app.
     */
    private static final String CYANOGEN = "org.cyanogenmod.theme.chooser";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by open and drained in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.grantStorage();
        TestSupport.startStorage();
        // Clearing the dark-theme choice makes each test start from the default theme, whatever an
        // earlier test stored.
        Prefs.getInstance().clearPref(UiHelper.KEY_DARK_THEME);
        // Clears the recorded commands so the root test sees only the commands its own actions
        // ran.
        Shell.clearCommands();
    }

    @After
    public void tearDown() {
        // Activities are destroyed before the server stops, so none is left talking to a closed
        // server.
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
        FontStorageServer.stop();
    }

    /** Previews and both spinners in the font's faces, the invert panel, the sheet for Substratum. */
    @Test
    public void applyScreenShowsStylesAndSheet() throws Exception {
        // A null APK path is enough, since only the package's presence matters to the sheet.
        TestSupport.install("projekt.substratum", null);
        Font font = downloaded("Deja Sans");
        ApplyActivity activity = open(font, false);

        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out with a tall 2000 px height creates a child view for each of the
        // four rows, so getChildAt can reach every one.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        assertEquals(4, rv.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            TextView preview = rv.getChildAt(i).findViewById(R.id.tvPreview);
            assertEquals(font.variants.get(i).displayName, preview.getText().toString());
            // face gives the family name Robolectric recorded for the typeface, which here is the
            // variant's file name. Each row's preview must therefore use its own variant's file.
            assertEquals(font.variants.get(i).filename, face(preview));
        }
        TextView characters = activity.findViewById(R.id.tvCharacters);
        ViewGroup invert = activity.findViewById(R.id.viewPager);
        TextView invertText = invert.findViewById(R.id.tvInvertText);
        // Before any choice, the character sample and the invert text both use the Regular face.
        assertEquals("Deja Sans-Regular.ttf", face(characters));
        assertEquals("Deja Sans-Regular.ttf", face(invertText));

        Spinner characterStyles = activity.findViewById(R.id.spCharacters);
        Spinner invertStyles = invert.findViewById(R.id.spInvertView);
        assertEquals(4, characterStyles.getCount());
        assertEquals(4, invertStyles.getCount());
        characterStyles.setSelection(2);
        invertStyles.setSelection(3);
        // Spinner selection callbacks run on the main looper, so it is idled before the faces are
        // checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(font.variants.get(2).filename, face(characters));
        assertEquals(font.variants.get(3).filename, face(invertText));

        activity.findViewById(R.id.fab).performClick();
        Menu menu = sheet(activity).getMenu();
        assertTrue(menu.findItem(R.id.btsBuildSubstratum).isEnabled());
        // With no Cyanogen package installed, the item is disabled and its condensed title gives
        // the reason. The update item stays hidden because the pack itself is not installed.
        assertFalse(menu.findItem(R.id.btsBuildCyanogen).isEnabled());
        assertEquals("Cyanogen theme framework not found", menu.findItem(R.id.btsBuildCyanogen).getTitleCondensed());
        assertFalse(menu.findItem(R.id.btsUpdateSubstratumPack).isVisible());
    }

    /** The sheet's items for Andromeda, for Cyanogen with and without the font's theme, for an import. */
    @Test
    public void sheetItemsFollowFramework() throws Exception {
        // The files are not needed to show the sheet, so the font is only built from the catalogue
        // and not downloaded.
        Font font = cloudFont("Deja Sans");
        TestSupport.install("projekt.substratum", null);
        TestSupport.install("projekt.andromeda", null);
        Menu menu = openSheet(font, false);
        // With both Substratum and Andromeda installed, the Substratum build is disabled and its
        // condensed title names Andromeda.
        assertFalse(menu.findItem(R.id.btsBuildSubstratum).isEnabled());
        assertTrue(menu.findItem(R.id.btsBuildSubstratum).getTitleCondensed().toString().contains("Andromeda"));

        shadowOf(app.getPackageManager()).deletePackage("projekt.substratum");
        shadowOf(app.getPackageManager()).deletePackage("projekt.andromeda");
        TestSupport.install(CYANOGEN, null);
        menu = openSheet(font, false);
        assertTrue(menu.findItem(R.id.btsBuildCyanogen).isEnabled());
        assertFalse(menu.findItem(R.id.btsBuildSubstratum).isEnabled());
        // With neither installed, the Substratum item stays disabled and its condensed title
        // mentions OMS, while the Cyanogen build is enabled.
        assertTrue(menu.findItem(R.id.btsBuildSubstratum).getTitleCondensed().toString().contains("OMS"));
        assertFalse(menu.findItem(R.id.btsUninstall).isVisible());
        // The font's theme package name comes from its name lower-cased without spaces. For
        // example, "Deja Sans" gives caldaza.typeface.font.dejasans, and installing it reveals the
        // uninstall item.
        TestSupport.install("caldaza.typeface.font.dejasans", null);
        assertTrue(openSheet(font, false).findItem(R.id.btsUninstall).isVisible());
        // For an imported font the redownload item is hidden.
        assertFalse(openSheet(font, true).findItem(R.id.btsRedownload).isVisible());
    }

    /** A fresh pack build, then with the pack installed the warning's Update keeps its fonts; install. */
    @Test
    public void substratumPackFreshThenUpdate() throws Exception {
        TestSupport.install("projekt.substratum", null);
        Font sans = downloaded("Deja Sans");
        ApplyActivity activity = open(sans, false);
        pick(activity, R.id.btsBuildSubstratum);
        // The snackbar action appears only once the build has finished, so its presence is the
        // completion signal.
        await(() -> snackbarAction(activity) != null);
        Map<String, byte[]> apk = signedEntries(AppPaths.signedApkPath);
        // The pack keeps each font as a zip under assets/fonts named after the font.
        Map<String, byte[]> fonts = unzip(apk.get("assets/fonts/Deja Sans.zip"));
        assertTrue(fonts.keySet().containsAll(FontStyles.robotoFileNames));
        assertArrayEquals(served(sans, "Deja Sans-Regular.ttf"), fonts.get("Roboto-Regular.ttf"));
        assertArrayEquals(served(sans, "Deja Sans-BoldItalic.ttf"), fonts.get("Roboto-BoldItalic.ttf"));
        // Roboto names without a matching style get a nearby file. For example, Roboto-Black.ttf
        // holds the Deja Sans-Bold.ttf bytes.
        assertArrayEquals(served(sans, "Deja Sans-Bold.ttf"), fonts.get("Roboto-Black.ttf"));
        snackbarAction(activity).performClick();
        assertEquals(AppPaths.signedApkPath, shadowOf(activity).getNextStartedActivity().getData().getPath());

        // The built APK is copied aside because the next build writes to the same signedApkPath.
        // The copy's path is registered as the installed pack's source so the update can read the
        // old fonts from it.
        File packApk = new File(app.getFilesDir(), "installed-pack.apk");
        FileUtils.copyFile(new File(AppPaths.signedApkPath), packApk);
        TestSupport.install(PACK, packApk.getPath());
        ApplyActivity update = open(downloaded("Deja Serif"), false);
        update.findViewById(R.id.fab).performClick();
        assertTrue(sheet(update).getMenu().findItem(R.id.btsUpdateSubstratumPack).isVisible());
        pick(update, R.id.btsBuildSubstratum);
        // In the warning dialog the negative button is the choice that keeps the installed pack's
        // fonts, as the byte-for-byte check on the Deja Sans zip below shows.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        await(() -> snackbarAction(update) != null);
        apk = signedEntries(AppPaths.signedApkPath);
        assertArrayEquals(signedEntries(packApk.getPath()).get("assets/fonts/Deja Sans.zip"), apk.get("assets/fonts/Deja Sans.zip"));
        // The new font is added alongside the carried-over one.
        assertTrue(unzip(apk.get("assets/fonts/Deja Serif.zip")).containsKey("Roboto-Bold.ttf"));

        shadowOf(app.getPackageManager()).deletePackage("projekt.substratum");
        snackbarAction(update).performClick();
        // Once Substratum is gone, the install action first asks, and the positive answer opens
        // its store page instead of the installer.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=projekt.substratum", shadowOf(update).getNextStartedActivity().getDataString());
    }

    /** The Cyanogen template is filled, packed by aapt against the host's framework, signed; install. */
    @Test
    public void cyanogenThemeBuiltWithAapt() throws Exception {
        TestSupport.install(CYANOGEN, null);
        // The host's framework-res.apk is registered as the "android" package; aapt links the
        // theme against it.
        TestSupport.install("android", "/usr/share/android-framework-res/framework-res.apk");
        AppPaths.init(app); // the app settles its paths at start, on a host that has the framework
        Font sans = downloaded("Deja Sans");
        ApplyActivity activity = open(sans, false);
        pick(activity, R.id.btsBuildCyanogen);
        await(() -> snackbarAction(activity) != null);

        String manifest = FileUtils.readFileToString(new File(AppPaths.srcDir + "AndroidManifest.xml"), StandardCharsets.UTF_8);
        // The template's placeholders must all be replaced, with the package derived from the font
        // name as above.
        assertTrue(manifest.contains("package=\"caldaza.typeface.font.dejasans\""));
        assertFalse(manifest.matches("(?s).*(PKG_NAME|THEME_NAME|THEME_AUTHOR|VERSION_NAME).*"));
        Map<String, byte[]> apk = signedEntries(AppPaths.signedApkPath);
        // resources.arsc is present only if aapt actually compiled the resources.
        assertTrue(apk.containsKey("resources.arsc"));
        assertArrayEquals(bytes(AppPaths.fontsXmlPath), apk.get("assets/fonts/fonts.xml"));
        // Unlike the Substratum pack, each variant goes in under its own file name next to
        // fonts.xml.
        for (Variant variant : sans.variants)
            assertArrayEquals(served(sans, variant.filename), apk.get("assets/fonts/" + variant.filename));

        snackbarAction(activity).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AppPaths.signedApkPath, shadowOf(activity).getNextStartedActivity().getData().getPath());
    }

    /** Backup offered and written, files staged under Roboto names, root commands, reboot prompt. */
    @Test
    public void rootApplyBacksUpStagesAndReboots() throws Exception {
        Font sans = downloaded("Deja Sans");
        ApplyActivity activity = open(sans, false);
        pick(activity, R.id.btsRootApply);
        // The first dialog offers a backup; accepting runs it in the background.
        AlertDialog backup = (AlertDialog) ShadowDialog.getLatestDialog();
        press(backup, DialogInterface.BUTTON_POSITIVE);
        // A new AlertDialog, different from the backup prompt, shows that the backup step has
        // finished.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != backup);
        assertEquals("Backup successful!", ShadowToast.getTextOfLatestToast());
        try (InputStream stock = app.getResources().openRawResource(R.raw.stock_roboto)) {
            // The backup zip is byte-identical to the bundled stock_roboto raw resource.
            assertArrayEquals(IOUtils.toByteArray(stock), bytes(AppPaths.backupZipPath));
        }

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button of the confirm dialog is the one that goes ahead with the apply in
        // this flow.
        press(confirm, DialogInterface.BUTTON_NEUTRAL);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != confirm);
        for (String name : FontStyles.robotoFileNames) assertTrue(name, new File(AppPaths.workingDir + name).exists());
        assertArrayEquals(served(sans, "Deja Sans-BoldItalic.ttf"), bytes(AppPaths.workingDir + "Roboto-BoldItalic.ttf"));
        // Styles the font lacks are filled from its files. For example, Roboto-Thin.ttf is staged
        // from the Regular file.
        assertArrayEquals(served(sans, "Deja Sans-Regular.ttf"), bytes(AppPaths.workingDir + "Roboto-Thin.ttf"));

        List<String> commands = Shell.getCommands();
        // The order is checked at both ends: backup copy of /system/fonts first, remount
        // read-write second, zygote restart last.
        assertEquals("cp -r /system/fonts/ " + AppPaths.backupCacheDir + "system/", commands.get(0));
        assertEquals("mount -o rw,remount /system", commands.get(1));
        assertEquals("killall zygote", commands.get(commands.size() - 1));
        List<String> copies = new ArrayList<>();
        for (File staged : new File(AppPaths.workingDir).listFiles((dir, name) -> name.endsWith(".ttf")))
            copies.add("cp " + staged.getPath() + " /system/fonts/" + staged.getName());
        // The commands in between are compared as sorted lists, so their order does not matter.
        // There must be exactly one cp for each of the 17 staged .ttf files.
        List<String> ran = new ArrayList<>(commands.subList(2, commands.size() - 1));
        Collections.sort(copies);
        Collections.sort(ran);
        assertEquals(17, copies.size());
        assertEquals(copies, ran);

        AlertDialog reboot = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Soft reboot", reboot.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(reboot, DialogInterface.BUTTON_POSITIVE);
        // Pressing Soft reboot runs exactly one more command, another zygote restart.
        assertEquals(commands.size() + 1, Shell.getCommands().size());
        assertEquals("killall zygote", Shell.getCommands().get(commands.size()));
    }

    /** Uninstall asks the system to delete the framework's package; redownload clears and fetches again. */
    @Test
    public void uninstallAndRedownload() throws Exception {
        TestSupport.install("projekt.substratum", null);
        Font sans = downloaded("Deja Sans");
        ApplyActivity activity = open(sans, false);
        pick(activity, R.id.btsUninstall);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // With Substratum present, uninstall asks the system to delete the pack's package.
        assertEquals("package:" + PACK, delete.getDataString());

        String regular = sans.folder + "Deja Sans-Regular.ttf";
        // Corrupting the Regular file makes the redownload observable, since every file must come
        // back equal to the served bytes.
        FileUtils.writeStringToFile(new File(regular), "damaged", StandardCharsets.UTF_8);
        pick(activity, R.id.btsRedownload);
        // The redownload's dialog closing marks the end of the fetch.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (Variant variant : sans.variants) assertArrayEquals(served(sans, variant.filename), bytes(variant.filePath));

        TestSupport.install(CYANOGEN, null);
        TestSupport.install("caldaza.typeface.font.dejasans", null);
        ApplyActivity cyanogen = open(sans, false);
        pick(cyanogen, R.id.btsUninstall);
        // With Cyanogen and the font's theme package installed, uninstall targets that theme
        // package instead of the pack.
        assertEquals("package:caldaza.typeface.font.dejasans", shadowOf(cyanogen).getNextStartedActivity().getDataString());
    }

    /**
     * The loop has no upper bound, so a name missing from the catalogue ends in an
     * IndexOutOfBoundsException. The catalogue position becomes the font's index, as
     * TestSupport.catalogue does. Passing variant names replaces the served list, to build a font
     * with fewer styles.
     */
    static Font cloudFont(String name, String... variants) throws IOException {
        String json = FileUtils.readFileToString(new File(TestSupport.STORAGE_DATA, "fonts.json"), StandardCharsets.UTF_8);
        List<CloudFont> fonts = new Gson().fromJson(json, CloudFontResponse.class).cloudFontList;
        for (int i = 0; ; i++) {
            CloudFont cloudFont = fonts.get(i);
            if (!cloudFont.name.equals(name)) continue;
            if (variants.length > 0) cloudFont.variants = Arrays.asList(variants);
            return Font.fromCloudFont(cloudFont, i, 1, false);
        }
    }

    private static byte[] bytes(String path) throws IOException {
        return FileUtils.readFileToByteArray(new File(path));
    }

    private static byte[] served(Font font, String filename) throws IOException {
        return bytes(TestSupport.STORAGE_DATA + "/font_files/" + font.name + "/" + filename);
    }

    /** Downloads every style through the app's bulk download against the storage replacement. */
    private Font downloaded(String name) throws IOException {
        Font font = cloudFont(name);
        // A bare BaseActivity hosts the download dialog and is destroyed once the files are in
        // place.
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        boolean[] done = {false};
        BulkDownloadDialog.downloadBulk(host.get(), font, false, success -> done[0] = success);
        // Only a successful download ends the wait. A failure leaves done false, so waitFor fails
        // after thirty seconds.
        await(() -> done[0]);
        host.pause().stop().destroy();
        return font;
    }

    /** Waits for other threads while the main looper's clock runs on, so delayed posts land too. */
    private static void await(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // Each poll moves the looper's clock on 100 ms, so posts delayed by the app, such as
            // the sheet's, also run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }


    /** Starts the apply screen as UiHelper.startApplyActivity does. */
    private ApplyActivity open(Font font, boolean imported) {
        // The same extra keys as the app's start path: the Font wrapped by Parceler and the import
        // flag.
        Intent intent = new Intent(app, ApplyActivity.class)
                .putExtra("FONT_PARCEL", Parcels.wrap(font))
                .putExtra("EXTRA_IMPORT_FONT", imported);
        ActivityController<ApplyActivity> controller = Robolectric.buildActivity(ApplyActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private Menu openSheet(Font font, boolean imported) {
        ApplyActivity activity = open(font, imported);
        activity.findViewById(R.id.fab).performClick();
        return sheet(activity).getMenu();
    }

    private static MenuSheetView sheet(ApplyActivity activity) {
        BottomSheetLayout layout = activity.findViewById(R.id.bottomsheet);
        assertTrue(layout.isSheetShowing());
        // The shown menu sheet is the layout's last child.
        return (MenuSheetView) layout.getChildAt(layout.getChildCount() - 1);
    }

    /** Opens the action sheet, taps the item's row and lets the sheet's 250 ms delay pass. */
    private static void pick(ApplyActivity activity, int itemId) {
        activity.findViewById(R.id.fab).performClick();
        MenuSheetView sheet = sheet(activity);
        // Menu items are not views, so the row is found by matching the item's title against each
        // row's first TextView.
        CharSequence title = sheet.getMenu().findItem(itemId).getTitle();
        for (int i = 0; i < sheet.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) sheet.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().equals(title)) row.performClick();
        }
        // 300 ms of looper time outlasts the sheet's 250 ms delay before the action runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static TextView snackbarAction(ApplyActivity activity) {
        // The design library's snackbar action view, found only while a snackbar with an action is
        // shown.
        return activity.findViewById(android.support.design.R.id.snackbar_action);
    }

    /** Reads every entry with verification on; every file must carry a signer. */
    private static Map<String, byte[]> signedEntries(String apkPath) throws IOException {
        Map<String, byte[]> entries = new TreeMap<>();
        // Opening with verify true makes JarFile check signatures. An entry's signers are known
        // only after its stream has been read through, which the next line does first.
        try (JarFile jar = new JarFile(apkPath, true)) {
            for (JarEntry entry : Collections.list(jar.entries())) {
                entries.put(entry.getName(), IOUtils.toByteArray(jar.getInputStream(entry)));
                // Directories and the META-INF signature files carry no signers themselves, so
                // they are not checked.
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/"))
                    assertNotNull(entry.getName() + " unsigned", entry.getCodeSigners());
            }
        }
        return entries;
    }

    private static Map<String, byte[]> unzip(byte[] zip) throws IOException {
        Map<String, byte[]> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Each entry's bytes are read until the stream reaches the end of that entry, then the
            // next entry is taken.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) entries.put(entry.getName(), IOUtils.toByteArray(in));
        }
        return entries;
    }

    /** Dialog buttons hand their click to the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The click reaches the dialog's listener only after the main looper runs.
        shadowOf(getMainLooper()).idle();
    }

    private static String face(TextView view) {
        Typeface typeface = view.getTypeface();
        // A view with no typeface set gives null, which fails any comparison with a file name.
        return typeface == null ? null : shadowOf(typeface).getFontDescription().getFamilyName();
    }
}
