// Stand-in for TedPermission: reports granted at once, or asks through TedPermissionActivity.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class TedPermission {
    private final Context context;
    private final Intent intent;
    private String[] permissions;
    private PermissionListener listener;

    public TedPermission(Context context) {
        this.context = context;
        intent = new Intent(context, TedPermissionActivity.class);
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, permissions);
        return this;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setRationaleMessage(String message) {
        intent.putExtra(TedPermissionActivity.EXTRA_RATIONALE_MESSAGE, message);
        return this;
    }

    public TedPermission setRationaleConfirmText(String text) {
        intent.putExtra(TedPermissionActivity.EXTRA_RATIONALE_CONFIRM_TEXT, text);
        return this;
    }

    public TedPermission setDeniedMessage(String message) {
        intent.putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, message);
        return this;
    }

    public TedPermission setDeniedCloseButtonText(String text) {
        intent.putExtra(TedPermissionActivity.EXTRA_DENIED_CLOSE_BUTTON_TEXT, text);
        return this;
    }

    public TedPermission setGotoSettingButton(boolean show) {
        intent.putExtra(TedPermissionActivity.EXTRA_GOTO_SETTING_BUTTON, show);
        return this;
    }

    /**
     * Permissions that were never set give a NullPointerException here, and an empty set is
     * reported as granted; TedPermission rejects both with IllegalArgumentException.
     */
    public void check() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                TedPermissionActivity.listener = listener;
                context.startActivity(intent);
                return;
            }
        }
        listener.onPermissionGranted();
    }
}
