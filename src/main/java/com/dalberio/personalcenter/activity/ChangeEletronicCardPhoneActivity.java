/*
 * Only shows the electronic card phone layout: it looks up no views, sets no listeners and loads
 * no data.
 */
package com.dalberio.personalcenter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalberio.personalcenter.R;

public class ChangeEletronicCardPhoneActivity extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronicard_phone);

    }
}
