/*
 * Decides whether write access to external storage is available and reports the answer through
 * PermissionCallback. The result is true at once when the permission is already held. HomeActivity
 * gets a TedPermission request whose outcome is passed to the callback. Any other activity gets a
 * restart dialog instead, and the callback is not called on that path.
 */
package caldaza.typeface.commons;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.ArrayList;

import caldaza.commonlib.Util;
import caldaza.typeface.home.activity.HomeActivity;

public class PermissionHelper {

    public static void requestStoragePermission(final Activity activity, final PermissionCallback callback) {
        if (hasStoragePermission(activity)) {
            callback.onResult(true);
        } else if (activity instanceof HomeActivity) {
            requestWritePermission(activity, new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    callback.onResult(true);
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    callback.onResult(false);
                }
            });
        } else {
            showRestartDialog(activity);
        }
    }

    /**
     * The dialog cannot be cancelled and has only a Restart button. ProcessPhoenix restarts the
     * process and launches HomeActivity.
     */
    private static void showRestartDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("Permission error")
                .setMessage(Util.getAppName(context) + " cannot function without the storage permission." + " The app needs to restart.")
                .setPositiveButton("Restart", (dialog, which) -> ProcessPhoenix.triggerRebirth(context, new Intent(context, HomeActivity.class)))
                .show();
    }

    /**
     * TedPermission shows the rationale before the system prompt. After a denial it shows the
     * denied message with a button to app settings, then reports to the listener.
     */
    private static void requestWritePermission(Activity activity, PermissionListener listener) {
        new TedPermission(activity)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setPermissionListener(listener)
                .setDeniedCloseButtonText("Close")
                .setDeniedMessage(Util.getAppName(activity) + " cannot function without the storage permission.")
                .setRationaleMessage(Util.getAppName(activity) +
                        " needs write access to your storage for functioning.\n\nPlease grant the permission in the next dialog.")
                .setRationaleConfirmText("OK")
                .setGotoSettingButton(true)
                .check();
    }

    /**
     * ContextCompat keeps this check working on API levels below 23, where the permission granted
     * at install is reported as granted.
     */
    private static boolean hasStoragePermission(Context context) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * granted is true only when the permission is held or was just granted.
     */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }
}
