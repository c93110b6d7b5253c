package caldaza.typeface;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import caldaza.commonlib.Prefs;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.home.network.CloudFontResponse;
import caldaza.typeface.model.Font;
import storage.FontStorageServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test set-up: the storage replacement on 127.0.0.1, the user's granted permission, and
 * waiting for work that other threads hand back to the main looper.
 */
public class TestSupport {

    public static final File STORAGE_DATA = new File("stubs/storage/data");

    /** Serves the storage data and points the app's storage setting at it. */
    public static String startStorage() {
        String url = FontStorageServer.start(STORAGE_DATA);
        Prefs.getInstance().saveString(UiHelper.KEY_STORAGE_URL, url);
        return url;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, failing after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Serves a copy of the storage data lacking one file (a path under the data folder). */
    public static File startStorageWithout(String missing) {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "storage");
        try {
            FileUtils.copyDirectory(STORAGE_DATA, root);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new File(root, missing).delete();
        Prefs.getInstance().saveString(UiHelper.KEY_STORAGE_URL, FontStorageServer.start(root));
        return root;
    }

    /** The served catalogue, built into Fonts as HomeActivity builds them. */
    public static List<Font> catalogue() {
        try (Reader reader = new FileReader(new File(STORAGE_DATA, "fonts.json"))) {
            CloudFontResponse response = new Gson().fromJson(reader, CloudFontResponse.class);
            List<Font> fonts = new ArrayList<>();
            for (int i = 0; i < response.cloudFontList.size(); i++)
                fonts.add(Font.fromCloudFont(response.cloudFontList.get(i), i, 1, false));
            return fonts;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The database value at a "/"-separated path, read once as the app reads it. */
    public static Object dbValue(String path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String name : path.split("/")) ref = ref.child(name);
        Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /** Installs a package on the host, with its APK path, as a user's phone would have it. */
    public static void install(String packageName, String apkPath) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apkPath;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
