package caldaza.typeface;

import android.Manifest;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import caldaza.commonlib.Prefs;
import caldaza.typeface.commons.UiHelper;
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

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
}
