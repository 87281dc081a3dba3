/*
 * Hosts a single InformPersonageFragment, added to the fragment container in one transaction when
 * the activity is created; the back method takes the clicked View and only closes the screen.
 */
package com.belrerel.lrw.master.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.fragment.InformPersonageFragment;

/**
 * 消息：个人消息列表
 */
public class InformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new InformPersonageFragment()).commit();
    }

    public void back(View view) {
        finish();
    }
}
