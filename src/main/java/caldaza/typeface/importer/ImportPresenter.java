/*
 * Drives importing fonts into the app's import directory. A picker is launched for either an
 * archive or a single font, and handleResult routes the reply by request code. Archive picks go to
 * scanZip, which lists the font entries on a background thread and asks the user to confirm.
 * extractFonts then unpacks them and hands the lists to the listener. scanZip sets zipPath,
 * zipFile and the two name lists, and extractFonts reads them, so extraction must follow a scan. A
 * separate dialog collects a display name limited to letters and digits.
 */
package caldaza.typeface.importer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.zeroturnaround.zip.ZipUtil;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.LatoFonts;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.build.ZipHelper;

public class ImportPresenter {

    private final ImportActivity activity;
    private final FontsExtractedListener extractedListener;

    private String zipPath;
    private File zipFile;
    /**
     * The two lists are index-aligned: fontFileNames holds the base name and fontEntryPaths the
     * full path inside the archive of the same entry.
     */
    private List<String> fontFileNames, fontEntryPaths;

    /**
     * targetAdapter and targetIndex are set by pickFontFile and read when the result returns. A
     * second pick before the first returns overwrites them.
     */
    private ImportSectionedAdapter targetAdapter; // reference to the modified adapter
    private int targetIndex; // single position modified in File Picker Activity

    /**
     * Parent folder of the last picked file; only the non-native picker uses it as its starting
     * path.
     */
    private String lastDirectory;

    public ImportPresenter(ImportActivity activity, FontsExtractedListener extractedListener) {
        this.activity = activity;
        this.extractedListener = extractedListener;
    }

    public void pickZipFile() {
        boolean nativePick = true;
        // Request code 785 marks an archive pick; handleResult scans only for this code.
        launchPicker(nativePick, 785, true);
    }

    public void pickFontFile(ImportSectionedAdapter adapter, int position) {
        this.targetAdapter = adapter;
        this.targetIndex = position;

        boolean nativePicker = true;
        // This request code must match the single-font branch in handleResult, which relies on
        // targetAdapter being set above.
        launchPicker(nativePicker, 123, false);
    }

    private void launchPicker(boolean nativePicker,
                              int requestCode,
                              boolean zip) {

        if (nativePicker) {
            final String[] MIME_TYPES = new String[]{
                    "application/zip", "application/vnd.android.package-archive",
            };
            Intent chooser, intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                    .setType("*/*");
            // Archive picks are limited to zip and apk MIME types, while font picks accept any
            // type.
            if (zip) intent.putExtra(Intent.EXTRA_MIME_TYPES, MIME_TYPES);
            chooser = Intent.createChooser(intent, "Select file");
            activity.startActivityForResult(chooser, requestCode);
        } else {
            final String PATH = Environment.getExternalStorageDirectory().toString();
            String zips = "zip|apk|ZIP|APK";
            String fonts = "ttf|otf|TTF|OTF";
            // The extension list becomes a case-sensitive regex, for example
            // ".*\.(ttf|otf|TTF|OTF)$". This matches "a.ttf" but not "a.Ttf".
            String EXTENSION = zip ? zips : fonts;

            new MaterialFilePicker().withActivity(activity)
                    .withRequestCode(requestCode)
                    .withRootPath(PATH)
                    .withPath(lastDirectory != null ? lastDirectory : PATH)
                    .withFilter(Pattern.compile(".*\\.(" + EXTENSION + ")$"))
                    .start();
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        String filePath;
        // Other request codes, cancelled picks and null data are ignored without feedback.
        if (requestCode == 785 || requestCode == 123)
            if (resultCode == Activity.RESULT_OK && data != null) {

                // The "result_file_path" extra is read first; when it is empty, the path is
                // resolved from the URI in getData.
                filePath = data.getStringExtra("result_file_path");
                if (TextUtils.isEmpty(filePath)) // fall back to resolving the content URI
                    filePath = Util.getPathFromUri(activity, data.getData());

                if (!TextUtils.isEmpty(filePath)) { // Ensure valid filepath

                    lastDirectory = new File(filePath).getParent();

                    // Takes the text after the last dot, so "font.TTF" gives "TTF". A name without
                    // a dot gives an empty string, which fails both checks below and shows a
                    // toast.
                    String extension = FilenameUtils.getExtension(new File(filePath).getName());

                    if (requestCode == 785 && isZipOrApk(extension))
                        scanZip(filePath);

                    // targetAdapter and targetIndex must have been set by pickFontFile before this
                    // result arrives.
                    if (requestCode == 123 && isFontFile(extension))
                        targetAdapter.installFont(targetIndex, filePath);

                } else Util.shortToast(activity, "Error receiving the filepath");
            }
    }

    private boolean isZipOrApk(String extension) {
        boolean valid = extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("apk");
        if (!valid) Util.longToast(activity,
                String.format("Invalid extension (%s). Please select ZIP or APK file.", extension));
        return valid;
    }

    private boolean isFontFile(String extension) {
        boolean valid = extension.equalsIgnoreCase("otf") || extension.equalsIgnoreCase("ttf");
        if (!valid) Util.longToast(activity,
                String.format("Invalid extension (%s). Please select TTF or OTF file.", extension));
        return valid;
    }

    /**
     * Starts from fresh lists on every scan, so a new archive replaces the names from a previous
     * one.
     */
    private void scanZip(String filePath) {
        Log.i("ImportPresenter", "scanZip");

        this.zipPath = filePath;
        // Get file from absolute path
        this.zipFile = new File(filePath);

        fontFileNames = new ArrayList<>();
        fontEntryPaths = new ArrayList<>();

        ProgressDialog pd = Util.simpleProgressDialog(activity, "Scanning zip");
        Util.threadedAction(activity.getHandler(), new Util.ThreadListener() {
            private boolean exception;

            @Override
            public void inBackground() {
                // Open the zip and iterate thru its entries
                try {
                    ZipUtil.iterate(zipFile, entry -> {
                        String zipEntryName = entry.getName();
                        Log.i("ImportPresenter", "inBackground: " + zipEntryName);
                        if ((zipEntryName.endsWith(".otf") || zipEntryName.endsWith(".OTF")
                                || zipEntryName.endsWith(".ttf") || zipEntryName.endsWith(".TTF"))) {

                            // Keeps only the part after the last slash. For example,
                            // "fonts/Roboto-Bold.ttf" gives "/Roboto-Bold.ttf" and then
                            // "Roboto-Bold.ttf".
                            String fileName = zipEntryName.contains("/") ?
                                    zipEntryName.substring(zipEntryName.lastIndexOf("/"))
                                            .replace("/", "") : zipEntryName;

                            fontFileNames.add(fileName);
                            fontEntryPaths.add(zipEntryName);
                        }
                    });
                } catch (Exception e) {
                    // Fonts collected before the failure stay in the lists. The flag only picks
                    // the error title when none were collected.
                    exception = true;
                    Log.e("ImportPresenter", "scanZip: inBackground: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void postBackground(long time) {
                pd.dismiss();
                // A non-empty list shows the confirmation dialog with every base name, and
                // extraction starts only from its Extract button.
                if (!fontFileNames.isEmpty()) {

                    StringBuilder message = new StringBuilder();
                    message.append("TypeFace will try its best to auto-detect each font's style from the file name. " +
                            "If the style does not match, you can manually edit the style by clicking on the font item.")
                            .append("\n\n")
                            .append(fontFileNames.size() + " Fonts in archive:\n\n");
                    for (String fontFileName : fontFileNames)
                        message.append(fontFileName).append("\n");

                    TextView tvMessage = new AlertDialog.Builder(activity)
                            .setTitle("Note")
                            .setMessage(message.toString())
                            .setPositiveButton("Extract", (dialog, which) -> extractFonts())
                            .setNegativeButton(R.string.cancel, null)
                            .show().findViewById(android.R.id.message);
                    // findViewById can return null, so the text size is set only when the message
                    // view exists.
                    if (tvMessage != null) tvMessage.setTextSize(14f);

                } else {
                    String title = exception ? "Invalid zip file" : "No fonts found in archive";
                    UiHelper.showDialog(activity, null, title + ": \n\n" + zipFile.getName(), "Ok",
                            null);
                }
            }
        });
    }

    private void extractFonts() {
        Log.i("ImportPresenter", "extractFonts");

        ProgressDialog pd = Util.simpleProgressDialog(activity, "Extracting fonts");
        Util.threadedAction(activity.getHandler(), new Util.ThreadListener() {

            @Override
            public void inBackground() {
                // Entry i is unpacked to importDir plus base name i, using the aligned lists.
                for (int i = 0; i < fontFileNames.size(); i++)
                    ZipHelper.unpackEntry(zipPath, AppPaths.importDir + fontFileNames.get(i), fontEntryPaths.get(i));
            }

            @Override
            public void postBackground(long time) {
                pd.dismiss();

                // The listener gets the same lists that were used for extraction.
                extractedListener.onFontsExtracted(zipFile, fontFileNames, fontEntryPaths);
            }
        });
    }

    /**
     * Holds the last non-blank input; it starts at the default text and keeps its value across
     * later dialogs.
     */
    private String fontName = "TypeFace font";

    public void showFontNameDialog(String defaultName, final FontNameCallback callback) {

        // alpha-numerics only, no special characters
        String PATTERN_SPECIAL_CHARS = "[^A-Za-z0-9]";
        // Removes every character outside A-Z, a-z and 0-9, so "My Font-2" becomes "MyFont2".
        defaultName = defaultName.replaceAll(PATTERN_SPECIAL_CHARS, "");

        String ENTER_NAME = "This is the name by which the font will be displayed in Substratum/CMTE.";
        String SPECIAL_CHAR_NOTES = "Note: Special characters not allowed.";
        StringBuilder description = new StringBuilder();
        description.append(ENTER_NAME).append("\n\n").append(SPECIAL_CHAR_NOTES);

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity)
                .title("Font name")
                .content(description)
                .typeface(LatoFonts.getTypefaceForNumericWeight(500), LatoFonts.getTypefaceForNumericWeight(400))
                .inputRange(1, 30)
                .inputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        final String placeholder = "Enter name";
        // The input callback runs on each edit. Blank input disables the positive button and
        // leaves fontName unchanged. On confirm, the stored fontName is passed to the callback.
        dialog.alwaysCallInputCallback().input(placeholder, defaultName, (d, s) -> {
            boolean valid = StringUtils.isNotBlank(s);
            if (valid) fontName = String.valueOf(s);
            d.getActionButton(DialogAction.POSITIVE).setEnabled(valid);
        })
                .onPositive((d, action) -> callback.onNameChosen(fontName))
                .negativeText("Cancel")
                .show();
    }

    public interface FontNameCallback {
        void onNameChosen(String name);
    }

    public interface FontsExtractedListener {
        void onFontsExtracted(File originFile, List<String> fontFileNames, List<String> fontEntryPaths);
    }
}
