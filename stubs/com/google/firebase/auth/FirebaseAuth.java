// Stand-in for Firebase Auth: holds the user signed in on this device.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // called by the stand-in sign-in screen
    public void signIn(FirebaseUser user) {
        currentUser = user;
    }

    public void signOut() {
        currentUser = null;
    }
}
