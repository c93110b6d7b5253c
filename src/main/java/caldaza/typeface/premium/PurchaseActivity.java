/*
 * Shows the premium offer. The buy button calls Billing.purchase, and its callback reports whether
 * the purchase went through in the status text.
 */
package caldaza.typeface.premium;

import android.os.Bundle;
import android.widget.TextView;

import billing.Billing;
import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.BaseActivity;

/**
 * The premium offer; buying goes through the billing stand-in.
 */
public class PurchaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity);

        TextView status = findViewById(R.id.purchase_status);
        // The callback gets a boolean. True shows the active text; false shows the not-completed
        // text and also a toast.
        findViewById(R.id.purchase_buy).setOnClickListener(v -> Billing.purchase(this, paid -> {
            status.setText(paid ? R.string.purchase_active : R.string.purchase_not_completed);
            if (!paid)
                Util.shortToast(this, R.string.purchase_not_completed);
        }));
    }
}
