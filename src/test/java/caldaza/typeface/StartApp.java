/*
 * Starts the app in Robolectric at a 400×720 dp window with native graphics, against the local
 * font storage server. It waits for HomeActivity's home screen and lets the catalogue load on the
 * main looper. Then it prints every visible non-empty text and saves the drawn decor view as
 * target/start/home.png.
 */
package caldaza.typeface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import caldaza.typeface.home.activity.HomeActivity;
import storage.FontStorageServer;

/**
 * The start command (see README): the storage replacement on 127.0.0.1, HomeActivity with the
 * storage permission granted, the catalogue loaded; prints the texts on screen and writes a PNG.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Storage permission is granted and the server started before the activity exists, so
        // HomeActivity sees both when it starts up.
        TestSupport.grantStorage();
        System.out.println("Font storage replacement at " + TestSupport.startStorage());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The subtitle view appearing marks that the home layout is in place. waitFor fails after
        // thirty seconds otherwise.
        TestSupport.waitFor(() -> root.findViewById(R.id.tvSubtitle) != null);
        // Twenty rounds of 100 ms of looper time plus a 50 ms real sleep give background loading
        // about one second of wall time to post its results and have them run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        System.out.println("---- screen texts ----");
        printTexts(root);
        // The bitmap matches the decor view's laid-out size, so the PNG is exactly what the window
        // draws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/home.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: " + png);
        // The server is stopped at the end so its port is freed for any later run in the same JVM.
        FontStorageServer.stop();
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped, so only text actually on screen is
        // printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
