/*
 * Shows the binding-change layout, with no behavior beyond inflating it in onCreate.
 */
package com.dalberio.personalcenter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalberio.personalcenter.R;

public class ChangeBangDingActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chage_binding);
    }

}
