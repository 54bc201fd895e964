/*
 * Entry screen holding login and registration as two tabs of a ViewPager. On creation it registers
 * itself with SysApplication and warns with a dialog when there is no network. It stores a default
 * account type if none exists, and opens MainActivity at once when the saved login flag is "true".
 * It then builds both fragments, wires the tab strip to the pager, and checks for updates when
 * storage permission is held.
 */
package com.dalberio.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.adapter.LoginAndRegisterAdapter;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.fragment.LoginFragment;
import com.dalberio.personalcenter.fragment.RegisterFragment;
import com.dalberio.personalcenter.thirdparty.SlidingTabLayout;
import com.dalberio.personalcenter.update.UpdateChecker;
import com.dalberio.personalcenter.util.NetUtils;
import com.dalberio.personalcenter.util.PermissionUtil;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.TextParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 登陆注册页面
 */
public class LoginAndRegisterActivity extends FragmentActivity {
    /**
     * Tab titles, whose order sets the page order; initData picks each page's fragment by matching
     * the title text.
     */
    private List<String> title = Arrays.asList("登录", "注册");
    private List<Fragment> loginlist;
    private LoginAndRegisterAdapter logindapter;
    private ViewPager viewPager;
    private SlidingTabLayout tableLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        //判断网络
        boolean isconnect = NetUtils.isNetworkConnected(LoginAndRegisterActivity.this);
        // The dialog cannot be closed by back or an outside touch, and onCreate goes on while it
        // shows. Its positive button opens the system settings screen, and the negative button has
        // no listener of its own.
        if (!isconnect) {
            //弹框  网络提示
            new CircleDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setWidth(0.5f)
                    .configText(new ConfigText() {
                        @Override
                        public void onConfig(TextParams params) {
                            params.gravity = Gravity.CENTER;
                            params.padding = new int[]{50, 50, 50, 50};
                        }
                    })
                    .setText("当前无网络，请检查网络设置")
                    .setNegative("继续使用", null)
                    .setPositive("设置网络", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .show();

        }


        // Compared with "true".equals below, so a missing value counts as not logged in.
        String islogin = SaveParam.getInstance().getLoginParam(LoginAndRegisterActivity.this, "login");

        String type = SaveParam.getInstance().getCustomizeParam(LoginAndRegisterActivity.this, SaveParam.ACCOUNT);
        // Stores "1" as the account type only when none has been saved, so an existing choice is
        // kept.
        if (type == null) {
            SaveParam.getInstance().saveCustomizeParam(LoginAndRegisterActivity.this, SaveParam.ACCOUNT, "1");
        }
        if ("true".equals(islogin)) {
            // Goes straight to MainActivity with a slide animation, and finishes this screen so
            // back does not return to it.
            Intent intent = new Intent();
            intent.setClass(LoginAndRegisterActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.rightin, R.anim.rightout);
            finish();
        }
        setContentView(R.layout.activity_loginandregister);

        initView();
        initData();
        updateVersion();
        setLister();
    }

    private void setLister() {

    }

    private void updateVersion() {
        // Checks for updates only if read-storage permission is already granted; otherwise it is
        // requested, and the check waits for the next start.
        if (PermissionUtil.hasReadExternalStoragePermission(this)) {
            UpdateChecker updateChecker = new UpdateChecker(this);
            updateChecker.checkForUpdates();

        }
    }

    private void initView() {
        viewPager = findViewById(R.id.viewpager_login);
        tableLayout = findViewById(R.id.TabLayout_id);
    }

    private void initData() {
        loginlist = new ArrayList<>();
        for (int i = 0; i < title.size(); i++) {
            // Each fragment gets its 1-based tab position: login gets 1 and register gets 2.
            if (title.get(i).equals("登录")) {
                loginlist.add(LoginFragment.newInstance(i + 1));
            } else {
                loginlist.add(RegisterFragment.newInstance(i + 1));
            }
        }

        tableLayout.setData(title);
        //设置viewpager
        tableLayout.setViewPager(viewPager, 0);
        logindapter = new LoginAndRegisterAdapter(loginlist, getSupportFragmentManager());
        viewPager.setAdapter(logindapter);
        // ViewPager raises limits below 1 to 1, so with two tabs both pages stay in memory.
        viewPager.setOffscreenPageLimit(0);
    }

}
