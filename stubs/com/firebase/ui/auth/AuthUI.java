// Stand-in for FirebaseUI's AuthUI: builds the intent of the stand-in sign-in screen, and signs out.
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public Task<Void> signOut(Context context) {
        // Signs out at once, before any listener on the returned Task runs; FirebaseUI signs out
        // in the background and also signs out of the identity providers.
        FirebaseAuth.getInstance().signOut();
        return new Task<>();
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static class Builder {
            private final String providerId;

            public Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }
    }

    public static class SignInIntentBuilder {
        // like the real library, the intent is made without a context from the caller
        private final Intent intent = new Intent(ActivityThread.currentApplication(), SignInActivity.class);

        /**
         * The logo, privacy policy URL and Smart Lock setting are ignored here, while FirebaseUI
         * hands them to its sign-in screen.
         */
        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public SignInIntentBuilder setPrivacyPolicyUrl(String privacyPolicyUrl) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            ArrayList<String> providerIds = new ArrayList<>();
            for (IdpConfig provider : providers) providerIds.add(provider.getProviderId());
            intent.putStringArrayListExtra(SignInActivity.EXTRA_PROVIDERS, providerIds);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            intent.putExtra(SignInActivity.EXTRA_THEME, theme);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
