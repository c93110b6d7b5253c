/*
 * Maps a user record at users/<uid> in the Firebase Realtime Database. newInstance builds one from
 * the signed-in FirebaseUser with zeroed counters; getFirebaseData reads it once and passes the
 * result, or null, to a listener; upload writes the whole object; uploadFavorites rewrites only
 * the favorites child. getFirebaseData and upload build their path from id, so id must be set
 * first.
 */
package caldaza.typeface.model;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;
import java.util.List;

/**
 * Database keys with no matching field are ignored when reading, instead of failing the mapping.
 */
@com.google.firebase.database.IgnoreExtraProperties
public class UserProfile {
    public String id;
    public String displayName;
    public String email;
    public int fontViews;
    public int fontsDownloaded;
    public List<String> favorites;
    public String providerId;
    public List<String> providers;

    // firebase-will be serialized from db
    public UserProfile() {
    }

    @Exclude
    public static UserProfile newInstance(FirebaseUser firebaseUser, List<String> favs) {
        UserProfile profile = new UserProfile();
        profile.id = firebaseUser.getUid();
        profile.displayName = firebaseUser.getDisplayName();
        profile.email = firebaseUser.getEmail();
        profile.fontViews = 0;
        profile.fontsDownloaded = 0;
        profile.favorites = favs;
        profile.providerId = firebaseUser.getProviderId();
        profile.providers = firebaseUser.getProviders();
        return profile;
    }

    // get data from cloud db
    @Exclude
    public void getFirebaseData(UserProfileListener listener){
        getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Null when users/<id> holds no data.
                UserProfile user = snapshot.getValue(UserProfile.class);
                listener.onDataReceived(user);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is reported as null, like a missing profile.
                listener.onDataReceived(null);
            }
        });
    }

    public interface UserProfileListener {
        void onDataReceived(UserProfile user);
    }

    @Exclude
    private DatabaseReference getReference() {
        // The path is built from id, so it must already hold the user's uid.
        return FirebaseDatabase.getInstance().getReference().child("users").child(id);
    }

    // set data
    public void upload(){ getReference().setValue(this); }

    // utilities
    @Exclude
    public static void uploadFavorites(String id, List<String> favorites) {
        // Sorts the caller's list in place, ignoring case, e.g. ["b", "A", "c"] becomes ["A", "b",
        // "c"]; the list must therefore be mutable.
        Collections.sort(favorites, String.CASE_INSENSITIVE_ORDER);
        // Writes only the favorites child, so the other profile fields stored for this user stay
        // as they are.
        FirebaseDatabase.getInstance().getReference().child("users").child(id).child("favorites").setValue(favorites);
    }
}
