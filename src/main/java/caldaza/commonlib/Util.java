package caldaza.commonlib;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.util.Log;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * File, package, toast, thread and dialog helpers. File helpers log and swallow IO failures.
 */
public class Util {
    private static final String TAG = "Util";

    public interface HandlerListener {
        void perform();
    }

    public interface ThreadListener {
        void inBackground();

        /**
         * Runs on the handler's thread; time is how long inBackground took, in ms.
         */
        void postBackground(long time);
    }

    // *************************************** THREADS *****************************************//
    public static void delayedAction(long delay, Handler handler, HandlerListener listener) {
        handler.postDelayed(listener::perform, delay);
    }

    public static void threadedAction(Handler handler, ThreadListener listener) {
        new Thread(() -> {
            long start = System.currentTimeMillis();
            listener.inBackground();
            long time = System.currentTimeMillis() - start;
            handler.post(() -> listener.postBackground(time));
        }).start();
    }

    // *************************************** UI **********************************************//
    public static void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, @StringRes int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * An indeterminate, non-cancelable dialog, already shown; the caller dismisses it.
     */
    public static ProgressDialog simpleProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    // *************************************** MISC ********************************************//
    public static <T> List<T> setToList(Set<T> set) {
        return new ArrayList<>(set);
    }

    public static <T> Set<T> listToSet(List<T> list) {
        return new HashSet<>(list);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A file:// uri gives its path. A content:// uri gives its _data column when the provider has
     * one; otherwise the stream is copied into the cache dir and that copy's path is returned.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                return cursor.getString(0);
        } catch (Exception e) {
            Log.w(TAG, "getPathFromUri: no _data column: " + e.getMessage());
        }
        File copy = new File(context.getCacheDir(), uri.getLastPathSegment());
        try {
            FileUtils.copyInputStreamToFile(context.getContentResolver().openInputStream(uri), copy);
            return copy.getPath();
        } catch (IOException e) {
            Log.e(TAG, "getPathFromUri: " + e.getMessage());
            return null;
        }
    }

    /**
     * The part before the first separator, e.g. ("a:b:c", ":") gives "a"; no separator gives s.
     */
    public static String getStartString(String s, String separator) {
        int index = s.indexOf(separator);
        return index < 0 ? s : s.substring(0, index);
    }

    /**
     * The part after the first separator, e.g. ("a:b:c", ":") gives "b:c"; no separator gives s.
     */
    public static String getEndString(String s, String separator) {
        int index = s.indexOf(separator);
        return index < 0 ? s : s.substring(index + separator.length());
    }

    public static String makeTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    // *************************************** PACKAGES ****************************************//
    /**
     * Null when the package is not installed.
     */
    public static String getApkPath(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * "???" when the package is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "???";
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the system to uninstall the package; the user confirms there.
     */
    public static void uninstallApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    /**
     * Opens the store app, or the store web page when no store app is there.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isBrowserInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    // *************************************** FILES *******************************************//
    public static void copyAssetFile(Context context, String assetName, String destPath) {
        try {
            FileUtils.copyInputStreamToFile(context.getAssets().open(assetName), new File(destPath));
        } catch (IOException e) {
            Log.e(TAG, "copyAssetFile: " + assetName + ": " + e.getMessage());
        }
    }

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    public static void createFolders(String... paths) {
        for (String path : paths)
            createFolder(path);
    }

    /**
     * Deletes the folder's contents and keeps the folder; a missing folder is left alone.
     */
    public static void cleanDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) return;
        try {
            FileUtils.cleanDirectory(dir);
        } catch (IOException e) {
            Log.e(TAG, "cleanDirectory: " + path + ": " + e.getMessage());
        }
    }

    /**
     * Each path may be a file or a folder (deleted with its contents).
     */
    public static void deleteFiles(String... paths) {
        for (String path : paths)
            FileUtils.deleteQuietly(new File(path));
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * A missing folder counts as empty.
     */
    public static boolean isFolderEmpty(String path) {
        String[] names = new File(path).list();
        return names == null || names.length == 0;
    }

    /**
     * Overwrites dest and creates its parent folders.
     */
    public static void copyFile(String src, String dest) {
        try {
            FileUtils.copyFile(new File(src), new File(dest));
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + src + " -> " + dest + ": " + e.getMessage());
        }
    }

    /**
     * Copies the folder's contents into dest, overwriting files of the same name.
     */
    public static void copyDirectory(String src, String dest) {
        try {
            FileUtils.copyDirectory(new File(src), new File(dest));
        } catch (IOException e) {
            Log.e(TAG, "copyDirectory: " + src + " -> " + dest + ": " + e.getMessage());
        }
    }
}
