/*
 * Drives the import screen through Robolectric on each of its paths: the premium lock, importing a
 * ZIP archive, and picking one file per style. Every test calls start first, which sets the static
 * premium flag and builds the activity. tearDown then resets the flag and destroys that
 * controller, so a test that skipped start would fail there. pick answers the chooser the last
 * click launched, list lays the RecyclerView out so its rows exist, and text reads one view from a
 * row. The font data is real, copied from the test data folder under new names.
 */
package caldaza.typeface.importer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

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
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import billing.Billing;
import caldaza.typeface.R;
import caldaza.typeface.TestSupport;
import caldaza.typeface.apply.ApplyActivity;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.model.Font;
import caldaza.typeface.premium.PurchaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

    /**
     * Absolute, so the file URI that pick hands back carries a full path.
     */
    private static final File FONT_FILES = new File(TestSupport.STORAGE_DATA, "font_files/Deja Sans").getAbsoluteFile();

    private ActivityController<ImportActivity> controller;
    private ImportActivity activity;

    @Before
    public void setUp() {
        TestSupport.grantStorage();
    }

    @After
    public void tearDown() {
        // The premium flag is a static field in Billing, so without this reset it would carry into
        // the next test in the same process.
        Billing.setPremiumForTest(false);
        controller.pause().stop().destroy();
    }

    private void start(boolean premium) {
        // Set before the activity is built, so it holds from the activity's first lifecycle
        // callback on.
        Billing.setPremiumForTest(premium);
        controller = Robolectric.buildActivity(ImportActivity.class).setup();
        activity = controller.get();
    }

    /** Answers the picker the last click started with the given file. */
    private void pick(File file) {
        // The click must have launched a chooser that wraps a GET_CONTENT intent. The answer is
        // RESULT_OK with the file's URI as data, as a system picker would send it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Intent picker = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private RecyclerView list() {
        RecyclerView rv = activity.findViewById(R.id.rvImport);
        // Without a measure and layout pass no rows are bound, and
        // findViewHolderForAdapterPosition returns null. The 4000-pixel height leaves room for
        // every row, so any position can be read.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    private String text(RecyclerView rv, int position, int id) {
        // Fails with a null pointer if the row was not laid out, so rv should come from list.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Without premium: the Buy prompt opens the purchase screen, and the options stay locked. */
    @Test
    public void withoutPremiumOffersPurchase() {
        start(false);
        activity.findViewById(R.id.btnImportArchive).performClick();
        // Without premium the click shows a snackbar instead of a picker. The null check that
        // follows proves no picker was started.
        TestSupport.waitFor(() -> activity.findViewById(R.id.snackbar_action) != null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        TextView message = activity.findViewById(R.id.snackbar_text);
        assertTrue(message.getText().toString().contains("premium"));

        TextView buy = activity.findViewById(R.id.snackbar_action);
        assertEquals("Buy", buy.getText().toString());
        buy.performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Archive: scan, extract, detected and not detected sections, reassign a row, name, apply. */
    @Test
    public void importsArchive() throws Exception {
        start(true);
        File txt = new File(activity.getCacheDir(), "fonts.txt");
        FileUtils.writeStringToFile(txt, "no fonts", "UTF-8");
        // A non-archive file is rejected by its extension, and the toast names the extension it
        // saw.
        activity.findViewById(R.id.btnImportArchive).performClick();
        pick(txt);
        assertEquals("Invalid extension (txt). Please select ZIP or APK file.", ShadowToast.getTextOfLatestToast());

        File zip = new File(activity.getCacheDir(), "my font-pack_2.zip");
        String[] names = {"MyFont-SemiBold.ttf", "MyFont-Bold.ttf", "MyFont-Regular.ttf", "MyFont-Italic.ttf"};
        String[] sources = {"Bold", "Bold", "Regular", "Italic"};
        // Entries sit in a subfolder, and SemiBold uses the Bold file's bytes, so only the name
        // tells the two apart.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < names.length; i++) {
                out.putNextEntry(new ZipEntry("fonts/" + names[i]));
                FileUtils.copyFile(new File(FONT_FILES, "Deja Sans-" + sources[i] + ".ttf"), out);
            }
        }
        activity.findViewById(R.id.btnImportArchive).performClick();
        pick(zip);
        // The dialog shown after the pick must list every font file found in the archive.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) note.findViewById(android.R.id.message)).getText().toString();
        for (String name : names) assertTrue(message.contains(name));

        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming extracts the files into the import folder and fills the list. The wait
        // detects this by the adapter becoming non-null.
        TestSupport.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rvImport)).getAdapter() != null);
        for (String name : names) assertTrue(new File(AppPaths.importDir + name).isFile());
        RecyclerView rv = list();
        // 12 rows: the detected header, three detected rows (Regular, Bold, Italic), the
        // not-detected header, and the remaining seven of ten styles. SemiBold fills no style
        // because Bold passes over SemiBold names.
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("Auto Detected styles (3/10)", text(rv, 0, R.id.tvSectionTitle));
        assertEquals("Regular", text(rv, 1, R.id.tvTitle));
        assertEquals("File: MyFont-Regular.ttf", text(rv, 1, R.id.tvSubtitle));
        assertEquals("File: MyFont-Bold.ttf", text(rv, 2, R.id.tvSubtitle));
        assertEquals("File: MyFont-Italic.ttf", text(rv, 3, R.id.tvSubtitle));
        assertEquals("Styles not detected", text(rv, 4, R.id.tvSectionTitle));
        assertEquals("Medium", text(rv, 5, R.id.tvTitle));

        // Tapping the undetected Medium row opens a file choice. Choice 0 is expected to be
        // MyFont-SemiBold.ttf, which then fills that row.
        rv.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.container).performClick();
        AlertDialog select = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = select.getListView();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        rv = list();
        assertEquals("File: MyFont-SemiBold.ttf", text(rv, 5, R.id.tvSubtitle));

        activity.findViewById(R.id.fabApply).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        // 'my font-pack_2.zip' is expected to be offered as 'MyFontpack2'.
        assertEquals("MyFontpack2", name.getInputEditText().getText().toString());
        name.getInputEditText().setText("  ");
        // A name of only spaces must keep the positive button disabled.
        assertFalse(name.getActionButton(DialogAction.POSITIVE).isEnabled());
        name.getInputEditText().setText("Mine");
        name.getActionButton(DialogAction.POSITIVE).performClick();

        Intent applyIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), applyIntent.getComponent().getClassName());
        assertTrue(applyIntent.getBooleanExtra("EXTRA_IMPORT_FONT", false));
        Font font = Parcels.unwrap(applyIntent.getParcelableExtra(Font.PARCEL_KEY));
        assertEquals("Mine", font.name);
        // Four variants: the three detected files plus SemiBold on Medium. The default path is the
        // Regular file.
        assertEquals(4, font.variants.size());
        assertEquals(AppPaths.importDir + "MyFont-Regular.ttf", font.defaultVariantPath);
    }

    /** Files: one section of every style, a picked .ttf fills its row, back returns to the options. */
    @Test
    public void importsFilesPerStyle() {
        start(true);
        activity.findViewById(R.id.btnImportFiles).performClick();
        RecyclerView rv = list();
        // 11 rows: one header and a row for each of the ten styles, all empty at first.
        assertEquals(11, rv.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.select_font_files), text(rv, 0, R.id.tvSectionTitle));
        activity.findViewById(R.id.fabApply).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("Select a font file for atleast one style.",
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());

        // Position 2 is Bold, since Regular sits at 1 under the header at 0.
        assertEquals("Bold", text(rv, 2, R.id.tvTitle));
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.container).performClick();
        pick(new File(FONT_FILES, "Deja Sans-Bold.ttf"));
        // Both the copy and the row rebind must have happened. list runs inside the poll so each
        // check sees freshly laid-out rows.
        TestSupport.waitFor(() -> new File(AppPaths.importDir + "Deja Sans-Bold.ttf").isFile()
                && text(list(), 2, R.id.tvSubtitle).equals("File: Deja Sans-Bold.ttf"));

        activity.findViewById(R.id.fabApply).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        // With no archive name to start from, the name box begins empty.
        assertEquals("", name.getInputEditText().getText().toString());
        name.dismiss();

        // Back from the list returns to the import options instead of closing the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.importOptionsContainer).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
