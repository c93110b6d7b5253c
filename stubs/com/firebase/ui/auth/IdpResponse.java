// Stand-in for FirebaseUI's IdpResponse: read from the result of the stand-in sign-in screen.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    public static final String EXTRA_ERROR_CODE = "error_code";
    private final int errorCode;

    private IdpResponse(int errorCode) {
        this.errorCode = errorCode;
    }

    // null when the screen was left without a result (back pressed)
    public static IdpResponse fromResultIntent(Intent data) {
        return data == null || !data.hasExtra(EXTRA_ERROR_CODE) ? null : new IdpResponse(data.getIntExtra(EXTRA_ERROR_CODE, 0));
    }

    public int getErrorCode() {
        return errorCode;
    }
}
