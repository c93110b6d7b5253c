/*
 * Checks the purchase screen's Buy button against Billing, whose purchase call always answers
 * unpaid through its listener.
 */
package caldaza.typeface.premium;

import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import caldaza.typeface.R;
import caldaza.typeface.commons.UiHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    private ActivityController<PurchaseActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** The offer's Buy goes to billing, which answers unpaid; the screen says so and premium stays off. */
    @Test
    public void buyAnswersUnpaidAndPremiumStaysOff() {
        controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        PurchaseActivity activity = controller.get();
        Button buy = activity.findViewById(R.id.purchase_buy);
        TextView status = activity.findViewById(R.id.purchase_status);

        // The listener is called with false before purchase returns, so the status text and toast
        // are already set and no looper idling is needed.
        buy.performClick();

        String unpaid = activity.getString(R.string.purchase_not_completed);
        assertEquals(unpaid, status.getText().toString());
        assertEquals(unpaid, ShadowToast.getTextOfLatestToast());
        // An unpaid answer must leave premium off.
        assertFalse(UiHelper.isPremium());
    }
}
