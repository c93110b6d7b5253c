/*
 * Tests the mock settings preview that is reached from the apply screen's bottom sheet. setUp
 * clears the saved mock theme and loads the first catalogue font from fonts.json with Gson. It
 * then copies that font's files into the font's folder and builds ApplyActivity with the font as a
 * Parceler extra. pickMockPreview opens the sheet and taps the preview row. Where that tap leads
 * depends on the static premium flag, which tearDown resets along with both controllers.
 */
package caldaza.typeface.mock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import billing.Billing;
import caldaza.commonlib.Prefs;
import caldaza.typeface.R;
import caldaza.typeface.TestSupport;
import caldaza.typeface.apply.ApplyActivity;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.home.network.CloudFontResponse;
import caldaza.typeface.model.Font;
import caldaza.typeface.premium.PurchaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MockActivityTest {

    private ActivityController<ApplyActivity> apply;
    private ActivityController<MockActivity> mock;
    private Font font;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantStorage();
        // Clears any theme left by an earlier test, so the mock opens in the light theme.
        Prefs.getInstance().clearPref(MockTheme.themeKey);
        String json = FileUtils.readFileToString(new File(TestSupport.STORAGE_DATA, "fonts.json"), StandardCharsets.UTF_8);
        font = Font.fromCloudFont(new Gson().fromJson(json, CloudFontResponse.class).cloudFontList.get(0), 0, 1, false);
        // The files must exist at the font's paths, since the preview's typeface is compared with
        // one built from defaultVariantPath.
        FileUtils.copyDirectory(new File(TestSupport.STORAGE_DATA, "font_files/" + font.name), new File(font.folder));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class)
                .putExtra(Font.PARCEL_KEY, Parcels.wrap(font));
        apply = Robolectric.buildActivity(ApplyActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        Billing.setPremiumForTest(false);
        apply.pause().stop().destroy();
        // Only the premium test builds mock, hence the null check.
        if (mock != null) mock.pause().stop().destroy();
    }

    /** Taps the apply sheet's mock preview item and returns the screen it started. */
    private Intent pickMockPreview() {
        ApplyActivity activity = apply.get();
        activity.findViewById(R.id.fab).performClick();
        BottomSheetLayout layout = activity.findViewById(R.id.bottomsheet);
        // The sheet view is taken as the layout's last child after the fab click.
        MenuSheetView sheet = (MenuSheetView) layout.getChildAt(layout.getChildCount() - 1);
        CharSequence title = sheet.getMenu().findItem(R.id.btsMockPreview).getTitle();
        // Rows are found by comparing each row's first child text with the menu item's title.
        for (int i = 0; i < sheet.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) sheet.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().equals(title)) row.performClick();
        }
        // Advances the main looper by 300 ms so delayed work posted by the click runs before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Without premium: the mock preview item opens the purchase screen. */
    @Test
    public void mockPreviewWithoutPremiumOpensPurchase() {
        Intent started = pickMockPreview();
        assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());
    }

    /** With premium the settings mock shows in the font's typeface; the theme item flips it dark and back. */
    @Test
    public void mockPreviewShowsFontAndSwitchesTheme() {
        Billing.setPremiumForTest(true);
        Intent started = pickMockPreview();
        assertEquals(MockActivity.class.getName(), started.getComponent().getClassName());
        Font passed = Parcels.unwrap(started.getParcelableExtra(Font.PARCEL_KEY));
        assertEquals(font.defaultVariantPath, passed.defaultVariantPath);

        mock = Robolectric.buildActivity(MockActivity.class, started).setup();
        RecyclerView rv = mock.get().findViewById(R.id.recycler_view);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 3000);
        // Child 1 is the Wi-Fi row, and its text must use the typeface built from the font's
        // default file.
        TextView wifi = rv.getChildAt(1).findViewById(R.id.tvTitle);
        assertEquals("Wi-Fi", wifi.getText().toString());
        assertEquals(Typeface.createFromFile(font.defaultVariantPath), wifi.getTypeface());
        assertEquals(mock.get().getColor(R.color.prim), UiHelper.getToolbarColor(mock.get(), R.id.toolbar));

        MockActivity light = mock.get();
        // Switching the theme recreates the activity, so the controller then holds a new instance
        // and later reads go through mock.get(). The old instance still serves to query the saved
        // theme.
        shadowOf(light).clickMenuItem(R.id.action_switch_theme);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MockTheme.isDarkTheme(light));
        assertNotSame(light, mock.get());
        // The dark theme colors the toolbar with blklt; switching again restores prim.
        assertEquals(mock.get().getColor(R.color.blklt), UiHelper.getToolbarColor(mock.get(), R.id.toolbar));

        shadowOf(mock.get()).clickMenuItem(R.id.action_switch_theme);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MockTheme.isDarkTheme(light));
        assertEquals(mock.get().getColor(R.color.prim), UiHelper.getToolbarColor(mock.get(), R.id.toolbar));
    }
}
