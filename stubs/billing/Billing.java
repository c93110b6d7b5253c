// Stand-in for the in-app billing service: every purchase is answered unpaid.
package billing;

import android.app.Activity;

public class Billing {
    private static boolean premium;

    public static boolean isPremium() {
        return premium;
    }

    public static void setPremiumForTest(boolean isPremium) {
        premium = isPremium;
    }

    public static void purchase(Activity activity, PurchaseListener listener) {
        listener.onResult(false);
    }

    public interface PurchaseListener {
        void onResult(boolean paid);
    }
}
