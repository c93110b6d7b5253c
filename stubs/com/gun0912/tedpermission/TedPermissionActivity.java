// Stand-in for TedPermission's screen: the rationale, the system request, then granted or the denied message.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE_MESSAGE = "rationale_message";
    static final String EXTRA_RATIONALE_CONFIRM_TEXT = "rationale_confirm_text";
    static final String EXTRA_DENIED_MESSAGE = "denied_message";
    static final String EXTRA_DENIED_CLOSE_BUTTON_TEXT = "denied_close_button_text";
    static final String EXTRA_GOTO_SETTING_BUTTON = "goto_setting_button";
    // handed over by TedPermission.check
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rationale dialog is shown even with no message set; TedPermission then goes straight
        // to the system request.
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra(EXTRA_RATIONALE_MESSAGE))
                .setCancelable(false)
                .setPositiveButton(getIntent().getStringExtra(EXTRA_RATIONALE_CONFIRM_TEXT), (dialog, which) ->
                        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            finish();
            return;
        }
        // The denied dialog is shown even with no denied message; TedPermission then reports the
        // denial at once.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra(EXTRA_DENIED_MESSAGE))
                .setCancelable(false)
                .setPositiveButton(getIntent().getStringExtra(EXTRA_DENIED_CLOSE_BUTTON_TEXT), (dialog, which) -> reportDenied(denied));
        if (getIntent().getBooleanExtra(EXTRA_GOTO_SETTING_BUTTON, false)) {
            builder.setNeutralButton("Settings", (dialog, which) -> {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                reportDenied(denied);
            });
        }
        builder.show();
    }

    private void reportDenied(ArrayList<String> denied) {
        listener.onPermissionDenied(denied);
        finish();
    }
}
