/*
 * Popup activity that shows the billing layout and passes activity results on to the fragment held
 * in R.id.view_fragment.
 */
package jp.valrevio.alarm.ui.billing;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import jp.valrevio.alarm.PopupActivity;
import jp.valrevio.alarm.R;

public class BillingActivity extends PopupActivity {
    /**
     * Intent extra key for the SKU to buy; the presenter reads it and throws if it is absent.
     */
    public static final String EXTRA_BILLING_SKU = "billing_sku";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no fragment is in that container, the result is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_fragment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
