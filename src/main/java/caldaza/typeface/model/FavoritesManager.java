package caldaza.typeface.model;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import caldaza.commonlib.Prefs;
import caldaza.commonlib.Util;
import caldaza.typeface.home.events.HomeNotifier;

/**
 * Favorites are font names stored in Prefs under KEY_FAVORITES. The remote copy is written only
 * through setFavorites with uploadToDb set.
 */
public class FavoritesManager {
    private final Context ctx;
    private final FirebaseAuth mAuth = FirebaseAuth.getInstance();
    private FavoritesManager(Context context){
        ctx = context;
    }

    public static FavoritesManager newInstance(Context context){
        return new FavoritesManager(context);
    }

    /**
     * returns favorite font names set
     */
    public Set<String> getFavorites(){
        Prefs prefs = Prefs.getInstance();
        // A new HashSet is passed as the default for when nothing has been stored yet.
        return prefs.getStringSet(FontUtils.KEY_FAVORITES, new HashSet<>());
    }

    /**
     * replaces stored favorites, optionally uploading them to the db
     */
    public void setFavorites(Set<String> setFavorites, boolean uploadToDb){
        // copy into a fresh set
        Set<String> set = new HashSet<>(new ArrayList<>(new LinkedHashSet<>(setFavorites)));
        // reset prefs
        Prefs prefs = Prefs.getInstance();
        // The key is cleared before saving, and the saved set is a new object, never the caller's
        // set.
        prefs.clearPref(FontUtils.KEY_FAVORITES);
        prefs.saveStringSet(FontUtils.KEY_FAVORITES, set);

        if(uploadToDb){
            // if logged in, upload to firebase db
            FirebaseUser firebaseUser = mAuth.getCurrentUser();
            if(firebaseUser!=null){
                // The remote copy is a list, and uploadFavorites sorts it ignoring case before
                // sending.
                List<String> list = Util.setToList(set);
                UserProfile.uploadFavorites(firebaseUser.getUid(), list);
            }
        }
        // notify listeners so that ui can be refreshed
        HomeNotifier.getInstance().notifyChange();
    }

    private void addToFav(Font font){
        final Set<String> set = getFavorites();
        set.add(font.name);
        setFavorites(set, true);
        Util.shortToast(ctx, "Added to favorites");
        HomeNotifier.getInstance().notifyChange();
        // The remote like counter changes asynchronously after the local list is already saved.
        FontStatManager.addLike(font);
    }

    private void removeFromFav(Font font){
        // remove font from fav list
        final Set<String> set = getFavorites();
        set.remove(font.name);
        setFavorites(set, true);
        Util.shortToast(ctx, "Removed from favorites");
        HomeNotifier.getInstance().notifyChange();
        FontStatManager.removeLike(font);
    }

    public boolean isFavorite(Font font){
        return getFavorites().contains(font.name);
    }

    /**
     * toggle like (favorite) status of font
     * @return if favorite or not
     */
    public boolean toggleFav(Font font) {
        // Decided from the local prefs only, never from the remote copy.
        if(!isFavorite(font)){
            addToFav(font);
            return true;
        } else {
            removeFromFav(font);
            return false;
        }
    }

    public void clearAll() {
        // Empties the local list and, when a user is returned by mAuth.getCurrentUser(), the remote list too.
        setFavorites(new HashSet<>(), true);
    }
}
