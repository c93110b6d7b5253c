/*
 * Keeps view, download and like counters for a free font in the Firebase Realtime Database, under
 * fonts/cloudFontList/<font id>/stats. The static helpers read that node once, fall back to the
 * counts already held in the Font when nothing comes back, change one counter and write the whole
 * object back. The class is also the mapped data type, so its public int fields are what gets
 * stored and read. The Font constructor rejects premium fonts, and since getFirebaseData and every
 * helper build an instance through it, all of them throw for a premium font.
 */
package caldaza.typeface.model;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * This class maintains font statistics like views, downloads, likes in remote db.
 */
public class FontStatManager {
    public int views;
    public int downloads;
    public int likes;

    /**
     * Needed by snapshot.getValue(FontStatManager.class), which builds the object with the
     * no-argument constructor and then fills the public fields.
     */
    public FontStatManager() { }

    public FontStatManager(Font font) {
        if(font.isPremium){
            throw new IllegalArgumentException("Creating FontStatManager instance for premium font is not allowed!");
        }
        views = font.fontStats.views;
        downloads = font.fontStats.downloads;
        likes = font.fontStats.likes;
    }

    public static FontStatManager newInstance(Font font){
        return new FontStatManager(font);
    }

    public static void addLike(Font font){ updateLikes(font, true); }
    public static void removeLike(Font font){ updateLikes(font , false); }

    public static void addDownload(Font font){
        FontStatManager.getFirebaseData(font, fontStats -> {
            // fontStats is null when the node is missing or the read was cancelled; then local
            // counts seed the value, e.g. 5 local downloads uploads 6.
            FontStatManager s = fontStats==null
                    ? newInstance(font) : fontStats;
            s.downloads++;
            s.upload(font.id);
        });
    }

    private static void updateLikes(Font font, boolean inc){
        FontStatManager.getFirebaseData(font, fontStats -> {
            // Same fallback as addDownload: with no remote data, the Font's own fontStats counts
            // become the starting point.
            FontStatManager stats = fontStats==null ? newInstance(font) : fontStats;
            if(inc){
                stats.likes++;
            }else{
                // Likes never go below zero: removing a like at 0 still uploads 0.
                if(stats.likes>0)
                    stats.likes--;
            }
            stats.upload(font.id);
        });
    }

    public void upload(int fontId){
        // setValue replaces the whole stats node with views, downloads and likes from this object,
        // not only the counter that changed.
        getReference(fontId).setValue(this);
    }

    @Exclude
    public static void getFirebaseData(Font font, FontStatsListener listener){
        newInstance(font).getReference(font.id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue returns null when the node holds no data, which callers treat as "use
                // local counts".
                FontStatManager fontStats = snapshot.getValue(FontStatManager.class);
                listener.onDataReceived(fontStats);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read reaches the listener as null, the same as missing data, so
                // callers cannot tell the two apart.
                listener.onDataReceived(null);
            }
        });
    }

    // interface
    public interface FontStatsListener {
        void onDataReceived(FontStatManager fontStats);
    }

    @Exclude
    private DatabaseReference getReference(int fontId){
        // Node path is fonts, cloudFontList, the decimal font id, then stats; every read and write
        // goes through this one location.
        return FirebaseDatabase.getInstance().getReference()
                .child("fonts").child("cloudFontList").child(String.valueOf(fontId)).child("stats");
    }


}
