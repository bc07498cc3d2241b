// Stand-in for the Dangbei pay SDK's pay screen: no payment can be made here, so it closes at once
// as cancelled by the user: RESULT_CANCELED with the int extra "back" 0 (1 would mean paid).
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("back", 0);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
