/*
 * Shows no layout of its own: it registers itself, opens LoginAndRegisterActivity with a slide-in
 * animation, then finishes, so pressing back does not return to it.
 */
package com.dalberio.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalberio.personalcenter.R;

/**
 * 启动页：进入登录注册页面（已登录时由它转到主界面）
 */
public class TheStartPageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Intent intent = new Intent();
        intent.setClass(TheStartPageActivity.this, LoginAndRegisterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.rightin, R.anim.rightout);
        finish();
    }
}
