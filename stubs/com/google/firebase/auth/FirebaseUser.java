// Stand-in for Firebase Auth's FirebaseUser: the signed-in user's details.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.List;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final String providerId;
    private final List<String> providers;

    /**
     * The constructor is public here; in Firebase Auth, FirebaseUser is abstract and users come
     * only from sign-in.
     */
    public FirebaseUser(String uid, String displayName, String email, String providerId, List<String> providers) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.providerId = providerId;
        this.providers = providers;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getProviderId() {
        return providerId;
    }

    public List<String> getProviders() {
        return providers;
    }

    // the local user has no photo
    public Uri getPhotoUrl() {
        return null;
    }
}
