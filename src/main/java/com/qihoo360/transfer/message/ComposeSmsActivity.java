/*
 * Activity that closes itself as soon as it is created, showing nothing and doing no work.
 */
package com.qihoo360.transfer.message;

import android.app.Activity;
import android.os.Bundle;

public class ComposeSmsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
