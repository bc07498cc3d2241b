// Stand-in: the Huan TV pay SDK that this screen hosts is not served. It only finishes with
// RESULT_CANCELED, i.e. unpaid; XPay then polls hwQuery, where the server alone decides.
package com.dorvetra.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Huan TV pay screen, started by XPay with request code 11 and the HWOrder fields as extras.
 */
public class HWangPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
