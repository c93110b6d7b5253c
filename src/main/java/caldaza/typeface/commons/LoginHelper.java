/*
 * Handles Firebase sign-in and sign-out and the work that follows a successful login.
 * showSignOutOrLogin either asks to confirm sign-out or starts the FirebaseUI sign-in screen with
 * request code 698. The calling activity must pass its onActivityResult data to
 * handleSignInResult. On success, onLoggedIn merges the favorites stored on the device into the
 * remote profile, uploads the profile, and closes a blocking progress dialog. The current user is
 * always read from FirebaseAuth.getInstance().
 */
package caldaza.typeface.commons;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.custom.CircleTransform;
import caldaza.typeface.home.events.HomeNotifier;
import caldaza.typeface.model.FavoritesManager;
import caldaza.typeface.model.UserProfile;

public class LoginHelper {

    public static boolean isSignedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /**
     * Acts as a toggle. A signed-in user gets a confirmation dialog, and sign-out runs only when
     * the positive button is pressed. Anyone else is sent to the sign-in screen.
     */
    public static void showSignOutOrLogin(final AppCompatActivity activity) {
        if (isSignedIn()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.sign_out)
                    .setMessage("Are you sure you want to sign out?\n\nYou wont be able to select favorite fonts without linking an account!")
                    .setPositiveButton(R.string.sign_out, (dialog, which) ->
                            AuthUI.getInstance().signOut(activity)
                                    .addOnCompleteListener(task -> Util.shortToast(activity, "Logged out successfully"))
                    )
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            List<AuthUI.IdpConfig> selectedProviders = Arrays.asList(
                    new AuthUI.IdpConfig.Builder("facebook.com").build(),
                    new AuthUI.IdpConfig.Builder("google.com").build()
            );
            // The result comes back through the activity's onActivityResult. Code 698 must match
            // the check in handleSignInResult, or the result is ignored.
            activity.startActivityForResult(
                    AuthUI.getInstance().createSignInIntentBuilder()
                            .setLogo(R.drawable.authentication_page_logo)
                            .setPrivacyPolicyUrl("https://www.iubenda.com/privacy-policy/1234567")
                            .setIsSmartLockEnabled(false)
                            .setAvailableProviders(selectedProviders)
                            .setTheme(UiHelper.isDarkTheme() ? R.style.LoginThemeDark : R.style.LoginThemeLight)
                            .build(),
                    698);
        }
    }

    /**
     * Returns true only for request 698 with RESULT_OK. Every other case returns false, so callers
     * can tell a completed sign-in from a failed or unrelated result.
     */
    public static boolean handleSignInResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 698) {
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == Activity.RESULT_OK) {
                // Successfully signed in

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // The user is null-checked before use. A successful result with no current user
                // still shows the toast but skips onLoggedIn.
                String name = user != null ? user.getDisplayName() : "";
                if (user != null) {
                    onLoggedIn(activity, user);
                }

                // The " as <name>" suffix is added only when the display name is non-empty.
                Util.shortToast(activity, "Successfully signed in" + (TextUtils.isEmpty(name) ? "" : (" as " + name)));
                return true;// Successfully signed in
            } else {
                // Sign in failed
                if (response == null) {
                    // User pressed back button
                    Util.shortToast(activity, "Login cancelled");
                } else if (response.getErrorCode() == 10) {
                    Util.shortToast(activity, R.string.no_internet_connection);
                } else if (response.getErrorCode() == 20) {
                    Util.shortToast(activity, "Unknown error");
                } else {
                    Util.shortToast(activity, "Unknown sign in response");
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Shows a dialog the user cannot cancel, then loads the remote profile asynchronously. The
     * dialog stays up until the callback has merged the favorites, uploaded the profile and
     * scheduled the dismissal.
     */
    private static void onLoggedIn(BaseActivity activity, FirebaseUser user) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Login successful. Initializing a few things...");
        dialog.setCancelable(false);
        dialog.show();

        FavoritesManager manager = FavoritesManager.newInstance(activity);

        Set<String> prevFavs = manager.getFavorites();
        // The profile built here holds the device's favorites and is uploaded as is when the
        // callback receives no remote profile.
        UserProfile currentProfile = UserProfile.newInstance(user, Util.setToList(prevFavs));

        currentProfile.getFirebaseData(profile -> {
            UserProfile profileToUpload = currentProfile;
            if (profile != null) {
                // Local favorites missing from the remote list are appended. For example, local
                // {A, B} with remote [B, C] gives [B, C, A]. If there are no local favorites, the
                // remote list is uploaded unchanged and local storage is not written here.
                if (!prevFavs.isEmpty()) {
                    for (String s : prevFavs) {
                        if (!profile.favorites.contains(s)) {
                            profile.favorites.add(s);
                        }
                    }
                    FavoritesManager.newInstance(activity).setFavorites(Util.listToSet(profile.favorites), true);
                    HomeNotifier.getInstance().notifyChange();
                }
                profileToUpload = profile;
            }
            profileToUpload.upload();
            // The dialog is dismissed 2000 ms later on the activity's handler, after upload()
            // returns.
            Util.delayedAction(2000L, activity.getHandler(), DialogDismisser.forDialog(dialog));
        });
    }

    /**
     * Picasso loads the account photo URL into the ImageView with CircleTransform applied.
     */
    public static void loadProfileImage(Context context, FirebaseUser user, ImageView iv) {
        Picasso
                .with(context)
                .load(user.getPhotoUrl())
                .transform(new CircleTransform())
                .into(iv);
    }

    /**
     * A null user is ignored, so this is harmless to call while signed out.
     */
    public static void setCrashlyticsUser(FirebaseUser user) {
        if (user != null) {
            Crashlytics.setUserIdentifier(user.getUid());
            Crashlytics.setUserName(user.getDisplayName());
            Crashlytics.setUserEmail(user.getEmail());
        }
    }

}
