/*
 * Wraps the app's default SharedPreferences in a process-wide singleton with typed save and load
 * helpers. init must run once with a Context before getInstance, which throws
 * IllegalStateException otherwise; later init calls keep the first instance. Every save goes
 * through one shared editor and calls apply, so the value is readable at once and reaches disk in
 * the background. Intents are stored as URI strings and rebuilt on load.
 */
package caldaza.commonlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.URISyntaxException;
import java.util.Set;

public class Prefs
{
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static Prefs sInstance = null;

    /**
     * The editor is created once and reused by every save helper, so each put is applied in its
     * own call rather than batched with others.
     */
    @SuppressLint("CommitPrefEdits")
    private Prefs(Context context){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.apply();
    }

    // call to initialise this class
    public static void init(final Context context){
        if(sInstance == null){
            sInstance = new Prefs(context);
        }
    }

    // entry point
    public static Prefs getInstance(){
        if(sInstance == null){
            throw new IllegalStateException("Prefs is null, Error in singleton?");
        }
        return sInstance;
    }

    // *************************************** HELPERS *****************************************//
    public void saveStringSet(String key, Set<String> value){
        editor.putStringSet(key, value).apply();
    }

    /**
     * The returned set can be the one the preferences hold internally, so callers should copy it
     * before changing it.
     */
    public Set<String> getStringSet(String key, Set<String> defValue){
        return prefs.getStringSet(key, defValue);
    }

    public void saveString(String key, String value){
        editor.putString(key, value).apply();
    }

    public String getString(String key, String defValue){
        return prefs.getString(key, defValue);
    }

    public void saveInt(String key, int value){
        editor.putInt(key, value).apply();
    }

    public int getInt(String key, int defValue){
        return prefs.getInt(key, defValue);
    }

    public void saveBoolean(String key, boolean value){
        editor.putBoolean(key, value).apply();
    }

    public Boolean getBoolean(String key, boolean defValue){
        return prefs.getBoolean(key, defValue);
    }

    public void clearPref(final String prefKey){
        editor.remove(prefKey).apply();
    }

    public void saveIntent(String key , Intent intent) {
        editor.putString(key, intent.toUri(0)).apply();
    }

    /**
     * defValue is a URI string used when the key is absent; a stored string that fails to parse
     * yields null, so callers must check the result.
     */
    public Intent getSavedIntent(String key , String defValue){
        Intent newIntent;
        String mIntentUri = prefs.getString(key,defValue);
        try {
            newIntent = Intent.parseUri(mIntentUri, 0);
        } catch (URISyntaxException e) {
            newIntent = null;
            e.printStackTrace();
        }
        return newIntent;
    }
}
