/*
 * Checks how LoginHelper signs a user in and out from the home screen and merges favorites between
 * local preferences and the user's database profile. Each test starts signed out, with a fresh
 * local storage server, a reset database, no saved favorites and a newly built HomeActivity.
 * tearDown destroys that activity before stopping the server. The first test walks the full
 * sign-in flow, the sign-out confirmation and a cancelled sign-in. The second calls
 * handleSignInResult directly to cover a user with no stored profile and then one with no local
 * favorites.
 */
package caldaza.typeface.commons;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import caldaza.commonlib.Prefs;
import caldaza.typeface.TestSupport;
import caldaza.typeface.home.activity.HomeActivity;
import caldaza.typeface.model.FontUtils;
import caldaza.typeface.model.UserProfile;
import storage.FontStorageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    /**
     * The single account used; its uid, local-user, keys the users node that the checks read.
     */
    private static final FirebaseUser USER = new FirebaseUser("local-user", "Local User", "local-user@example.com",
            "google.com", Collections.singletonList("google.com"));

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.grantStorage();
        TestSupport.startStorage();
        FirebaseDatabase.resetForTest();
        FirebaseAuth.getInstance().signOut();
        Prefs.getInstance().clearPref(FontUtils.KEY_FAVORITES);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        FontStorageServer.stop();
    }

    /**
     * Saves the given names as the local favorites set, replacing any earlier set.
     */
    private void favorites(String... names) {
        Prefs.getInstance().saveStringSet(FontUtils.KEY_FAVORITES, new HashSet<>(Arrays.asList(names)));
    }

    @Test
    public void signInMergesFavoritesAndSignOutAsksFirst() {
        favorites("Deja Mono", "Deja Serif");
        // The stored profile holds Deja Sans and Deja Mono, so it overlaps the local set only on
        // Deja Mono.
        UserProfile.newInstance(USER, new ArrayList<>(Arrays.asList("Deja Sans", "Deja Mono"))).upload();

        LoginHelper.showSignOutOrLogin(home);
        // When signed out, the helper starts the sign-in screen for a result. The test runs that
        // screen from the same intent and clicks its first provider button to produce the result.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
        LinearLayout buttons = (LinearLayout) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        // Handing the sign-in screen's result code and intent back to home drives the helper's
        // result handling as a real return would.
        shadowOf(home).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertEquals("Successfully signed in as Local User", ShadowToast.getTextOfLatestToast());

        // fetched order kept, the local-only name appended, no duplicate
        TestSupport.waitFor(() -> Arrays.asList("Deja Sans", "Deja Mono", "Deja Serif")
                .equals(TestSupport.dbValue("users/local-user/favorites")));
        assertEquals(new HashSet<>(Arrays.asList("Deja Sans", "Deja Mono", "Deja Serif")),
                Prefs.getInstance().getStringSet(FontUtils.KEY_FAVORITES, null));
        // The profile upload also writes the display name beside the favorites.
        assertEquals("Local User", ((Map<?, ?>) TestSupport.dbValue("users/local-user")).get("displayName"));

        LoginHelper.showSignOutOrLogin(home);
        // When signed in, the helper only asks for confirmation, and the user stays signed in
        // until the dialog's positive button is clicked.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "Logged out successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        LoginHelper.showSignOutOrLogin(home);
        started = shadowOf(home).getNextStartedActivityForResult();
        // A cancelled result with no data must produce the cancel toast.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWithoutStoredProfileOrLocalFavorites() {
        // no stored profile: the one built from the local favorites is uploaded
        favorites("Deja Mono");
        // Signs in directly and calls the result handler, skipping the sign-in screen.
        FirebaseAuth.getInstance().signIn(USER);
        LoginHelper.handleSignInResult(home, 698, Activity.RESULT_OK, new Intent());
        TestSupport.waitFor(() -> Collections.singletonList("Deja Mono").equals(TestSupport.dbValue("users/local-user/favorites")));
        assertEquals("Local User", ((Map<?, ?>) TestSupport.dbValue("users/local-user")).get("displayName"));

        // no local favorites: the fetched list is kept as it is
        Prefs.getInstance().clearPref(FontUtils.KEY_FAVORITES);
        // The second call uses the same signed-in user, and the stored list is checked at once
        // with no wait.
        LoginHelper.handleSignInResult(home, 698, Activity.RESULT_OK, new Intent());
        assertEquals(Collections.singletonList("Deja Mono"), TestSupport.dbValue("users/local-user/favorites"));
    }
}
