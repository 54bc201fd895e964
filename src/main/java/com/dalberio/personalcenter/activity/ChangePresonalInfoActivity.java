/*
 * Hosts two swipeable pages, a personal-info fragment and a version-info fragment, under a tab bar
 * whose titles come from the title list in the same order, so tab i shows fragment i. A fragment
 * can ask for a page switch through forSkip, which hands the ViewPager to the callback registered
 * with setFragment2Fragment.
 */
package com.dalberio.personalcenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.adapter.LoginAndRegisterAdapter;
import com.dalberio.personalcenter.fragment.PresonInfoFragment;
import com.dalberio.personalcenter.fragment.VersionsInfoFragment;
import com.dalberio.personalcenter.thirdparty.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 修改个人资料页面：个人信息和版本信息两页
 */
public class ChangePresonalInfoActivity extends FragmentActivity {
    private List<String> title = Arrays.asList("个人信息", "版本信息");
    private ViewPager viewPager;
    private SlidingTabLayout tableLayout;
    private Fragment2Fragment fragment2Fragment;

    public interface Fragment2Fragment {
        void gotoFragment(ViewPager viewPager);
    }

    public void setFragment2Fragment(Fragment2Fragment fragment2Fragment) {
        this.fragment2Fragment = fragment2Fragment;
    }

    //由片段切换页面
    public void forSkip() {
        // setFragment2Fragment must have been called before this, because the stored callback is
        // invoked without a check.
        fragment2Fragment.gotoFragment(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_presonal_info);
        SysApplication.getInstance().addActivity(this);
        viewPager = findViewById(R.id.viewpager_change);
        tableLayout = findViewById(R.id.TabLayout_id);
        List<Fragment> list = new ArrayList<>();
        list.add(PresonInfoFragment.newInstance(1));
        list.add(VersionsInfoFragment.newInstance(2));
        // Tabs are created before setViewPager, because setViewPager immediately highlights tab 0
        // and can only colour tabs that already exist.
        tableLayout.setData(title);
        tableLayout.setViewPager(viewPager, 0);
        viewPager.setAdapter(new LoginAndRegisterAdapter(list, getSupportFragmentManager()));
    }
}
