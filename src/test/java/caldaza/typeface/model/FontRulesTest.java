/*
 * Covers font model rules with small hand-built fonts: default variant choice, variant names, file
 * names and links, and stat formatting. It also checks favorites while signed out, and a bulk
 * download that reaches a missing file. fontOfWeights builds a Font whose variants carry only a
 * weight, which is enough for the default and count rules. The last two tests reset the Firebase
 * test database or start a local storage server from TestSupport. The download test stops its
 * server in a finally block.
 */
package caldaza.typeface.model;

import android.app.ProgressDialog;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import caldaza.commonlib.Prefs;
import caldaza.typeface.TestSupport;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.BaseActivity;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.download.BulkDownloadDialog;
import caldaza.typeface.home.network.CloudFont;
import storage.FontStorageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontRulesTest {

    private static Font fontOfWeights(String... weights) {
        Font font = new Font();
        for (String weight : weights) {
            Variant variant = new Variant();
            variant.weight = weight;
            font.variants.add(variant);
        }
        return font;
    }

    private static String defaultWeight(String... weights) {
        return VariantUtils.getDefaultVariant(fontOfWeights(weights)).weight;
    }

    @Test
    public void defaultVariantPrefers400ThenHeavierThenLighterElseFirst() {
        assertEquals("400", defaultWeight("700", "400", "400"));
        assertEquals("500", defaultWeight("300", "900", "500"));
        assertEquals("900", defaultWeight("300", "900"));
        assertEquals("300", defaultWeight("100", "300", "200"));
        assertEquals("200", defaultWeight("100", "200"));
        assertEquals("100", defaultWeight("100"));
        // When no weight is usable, the first variant is returned; 450 is not taken as heavier
        // than 400.
        Font odd = fontOfWeights("", "450");
        assertEquals(odd.variants.get(0), VariantUtils.getDefaultVariant(odd));
    }

    @Test
    public void variantNamesFilesAndLinks() {
        // The key 'regular' gives an empty display name and the file suffix Unknown.
        String[] keys = {"400", "400italic", "100", "600italic", "900", "regular"};
        String[] names = {"Regular", "Italic", "Thin", "SemiBold Italic", "Black", ""};
        String[] files = {"Regular", "Italic", "Thin", "SemiBoldItalic", "Black", "Unknown"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(names[i], VariantUtils.getDisplayName(keys[i]));
            assertEquals("Deja Sans-" + files[i] + ".ttf", VariantUtils.getVariantFileName("Deja Sans", keys[i]));
        }

        // The link is this saved storage URL, followed by font_files, the folder and the file
        // name, with spaces encoded as %20.
        Prefs.getInstance().saveString(UiHelper.KEY_STORAGE_URL, "http://127.0.0.1:1/");
        CloudFont cloud = new CloudFont();
        cloud.name = "Deja Sans";
        // '700italic' splits into weight 700 and the italic flag, and the file goes under fontsDir
        // in a folder named after the font.
        Variant variant = Variant.fromCloudVariant(cloud, "700italic", false);
        assertEquals("Bold Italic", variant.displayName);
        assertEquals("700", variant.weight);
        assertTrue(variant.isItalic);
        assertEquals(AppPaths.fontsDir + "Deja Sans/Deja Sans-BoldItalic.ttf", variant.filePath);
        assertEquals("http://127.0.0.1:1/font_files/Deja%20Sans/Deja%20Sans-BoldItalic.ttf", variant.link);

        assertEquals("1 style", VariantUtils.getVariantsInfo(fontOfWeights("400")));
        assertEquals("3 styles", VariantUtils.getVariantsInfo(fontOfWeights("400", "700", "900")));
    }

    @Test
    public void statsFormat() {
        // Values are cut, not rounded: 1520 gives 1.5K, 999_999 gives 999K rather than 1M, and
        // 1_250_000 gives 1.2M. A zero decimal is dropped (1000 gives 1K), 15300 shows no decimal,
        // and the sign is kept.
        long[] values = {0, 999, 1000, 1520, 15300, 999_999, 1_250_000, 3_000_000_000L, -1500};
        String[] shown = {"0", "999", "1K", "1.5K", "15K", "999K", "1.2M", "3G", "-1.5K"};
        for (int i = 0; i < values.length; i++) assertEquals(shown[i], FontStats.format(values[i]));
    }

    @Test
    public void favoritesToggleWhileSignedOutAndLikesNeverBelowZero() {
        // Resets the test database and signs out, so favorites are kept only locally and no users
        // node is written.
        FirebaseDatabase.resetForTest();
        FirebaseAuth.getInstance().signOut();
        Prefs.getInstance().clearPref(FontUtils.KEY_FAVORITES);
        Font font = new Font();
        font.name = "Deja Mono";
        font.id = 2;
        font.fontStats = new FontStats();
        FavoritesManager favorites = FavoritesManager.newInstance(RuntimeEnvironment.getApplication());

        assertTrue(favorites.toggleFav(font));
        assertEquals(Collections.singleton("Deja Mono"), favorites.getFavorites());
        assertTrue(favorites.isFavorite(font));
        assertNull(TestSupport.dbValue("users"));
        // A like still counts in the font's shared stats: likes rise to 1, then fall back to 0 on
        // the second toggle.
        assertEquals(1L, TestSupport.dbValue("fonts/cloudFontList/2/stats/likes"));
        assertFalse(favorites.toggleFav(font));
        assertEquals(Collections.emptySet(), favorites.getFavorites());
        assertEquals(0L, TestSupport.dbValue("fonts/cloudFontList/2/stats/likes"));
        // Removing a like at zero leaves the count at 0.
        FontStatManager.removeLike(font);
        assertEquals(0L, TestSupport.dbValue("fonts/cloudFontList/2/stats/likes"));
    }

    @Test
    public void downloadWalkStopsAtMissingStyle() {
        TestSupport.grantStorage();
        // The storage server serves every catalogue file except the Bold one.
        TestSupport.startStorageWithout("font_files/Deja Sans/Deja Sans-Bold.ttf");
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        try {
            Font font = TestSupport.catalogue().get(0);
            List<Boolean> result = new ArrayList<>();
            BulkDownloadDialog.downloadBulk(controller.get(), font, false, result::add);
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> {
                // Each poll advances the main looper 100 ms so callbacks posted by the download
                // run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return !result.isEmpty();
            });
            assertEquals(Collections.singletonList(false), result);
            // Two of four files are saved, giving 50. The walk halts at the first failure and
            // never fetches later files, and the dialog is closed.
            assertEquals(50, dialog.getProgress());
            assertFalse(dialog.isShowing());
            assertTrue(new File(font.variants.get(0).filePath).exists());
            assertTrue(new File(font.variants.get(1).filePath).exists());
            assertFalse(new File(font.variants.get(2).filePath).exists());
            assertFalse(new File(font.variants.get(3).filePath).exists());
        } finally {
            // Runs even when an assertion fails, so the activity and server never outlive the
            // test.
            controller.pause().stop().destroy();
            FontStorageServer.stop();
        }
    }
}
