/*
 * Shows the deliver-apply layout with no fields, listeners or requests of its own.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belrerel.lrw.R;

public class DeliverApplyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_apply);
    }
}
