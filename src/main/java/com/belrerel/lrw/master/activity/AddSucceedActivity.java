/*
 * Shows the add-succeeded layout; both the button and the back handler finish the activity, so
 * either one returns to the activity below it on the back stack.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrerel.lrw.R;

public class AddSucceedActivity extends Activity {
    private Button btn_addSucceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_succeed);
        btn_addSucceed = (Button) findViewById(R.id.btn_addSucceed);
        btn_addSucceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Has the public void (View) signature that a layout's android:onClick attribute requires.
     */
    public void back (View view){
        finish();
    }
}
