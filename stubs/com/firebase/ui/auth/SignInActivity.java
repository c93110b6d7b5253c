// Stand-in for FirebaseUI's sign-in screen: one button per provider; choosing one signs in a local user.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Collections;

public class SignInActivity extends Activity {
    static final String EXTRA_PROVIDERS = "providers";
    static final String EXTRA_THEME = "theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra(EXTRA_THEME, getApplicationInfo().theme));
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // If setAvailableProviders was never called this list is null and the loop throws;
        // FirebaseUI falls back to email sign-in.
        for (String provider : getIntent().getStringArrayListExtra(EXTRA_PROVIDERS)) {
            Button button = new Button(this);
            button.setText("Sign in with " + provider);
            button.setOnClickListener(v -> signIn(provider));
            layout.addView(button);
        }
        setContentView(layout);
    }

    // back leaves with RESULT_CANCELED and no data, as Activity does by itself
    private void signIn(String provider) {
        FirebaseAuth.getInstance().signIn(new FirebaseUser("local-user", "Local User", "local-user@example.com",
                provider, Collections.singletonList(provider)));
        setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_ERROR_CODE, 0));
        finish();
    }
}
