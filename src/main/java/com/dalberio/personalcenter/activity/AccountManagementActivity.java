/*
 * Shows the logged-in main account and its child accounts, and lets the user switch back to the
 * main account. onCreate fills the username and the in-use state from SaveParam. Each onResume
 * requests child-account data through HttpManager, passing the handler. The handler's
 * CHILDS_SUCESS case fills the main-account header and the horizontal child list. mainGradeId is
 * set by the handler from the type 1 entry and is parsed by the switch click. A click before that
 * data arrives therefore fails to parse and only shows a failure toast.
 */
package com.dalberio.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.adapter.AccountChildsAdapter;
import com.dalberio.personalcenter.customdialog.RecyclerViewSpaceItem;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.model.ChildsInfo;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.GetDevicesUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 *  账户管理界面 ： 主账户信息，和子账户转换
 */
public class AccountManagementActivity extends FragmentActivity implements View.OnClickListener {

    private TextView changbangding, changpassword, usernames, tv_username, tv_grade, tv_school,
            tv_adress, tv_changzhu;
    private ImageView iv_account_head, cancel, iv_useing;
    private LinearLayout ll_zhu_backgrangd, add_accunt;
    private AccountChildsAdapter childsAdapter;
    private RecyclerView listview;
    /**
     * The same list instance is given to the adapter and mutated in place, so notifyDataSetChanged
     * is enough for the adapter to see new children.
     */
    private ArrayList<ChildsInfo.DataBean> data = new ArrayList<>();

    /**
     * Stays null until a response containing a type 1 entry arrives.
     */
    private String mainGradeId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        initView();
        initData();
        initLister();

    }
    private void initView() {
        changbangding = findViewById(R.id.changBangding);
        changpassword = findViewById(R.id.changpassword);
        usernames = findViewById(R.id.cunt_username);
        tv_username = findViewById(R.id.tv_account_name);
        tv_grade = findViewById(R.id.tv_account_grade);
        tv_school = findViewById(R.id.tv_account_school);
        tv_adress = findViewById(R.id.tv_account_adress);
        iv_account_head = findViewById(R.id.tv_account_head);
        iv_useing = findViewById(R.id.iv_shiyongzhong);

        cancel = findViewById(R.id.cancel);
        ll_zhu_backgrangd = findViewById(R.id.ll_zhu_backgrangd);
        tv_changzhu = findViewById(R.id.change_zhu_account);
        listview = findViewById(R.id.id_recyclerview_horizontal);
    }

    private void initData() {

        String cunt_username = SaveParam.getInstance().getLoginParam(this, "username");
        String account = SaveParam.getInstance().getCustomizeParam(this, SaveParam.ACCOUNT);
        usernames.setText(cunt_username);
        // A stored value of "1" shows the main account as in use and disables the switch button.
        // Any other value shows it as switchable.
        if (account.equals("1")) {
            tv_changzhu.setText("使用中");
            tv_changzhu.setEnabled(false);
            iv_useing.setVisibility(View.VISIBLE);
            ll_zhu_backgrangd.setBackgroundResource(R.drawable.corcle_blue_bg);
        } else {
            tv_changzhu.setText("切换主账户");
            tv_changzhu.setEnabled(true);
            iv_useing.setVisibility(View.GONE);
            ll_zhu_backgrangd.setBackgroundResource(R.drawable.corcle_black_bg);

        }

        // 子用户显示
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listview.setLayoutManager(linearLayoutManager);
        childsAdapter = new AccountChildsAdapter(data, this);
        // Added once, since initData runs only from onCreate; adding it again would stack the
        // spacing.
        listview.addItemDecoration(new RecyclerViewSpaceItem(10));
        listview.setAdapter(childsAdapter);
        childsAdapter.setOnItemClickListener(new AccountChildsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AlertUtils.showToast(AccountManagementActivity.this, "你点击了" + data.get(position));

            }
        });


    }

    private void initLister() {
        changbangding.setOnClickListener(this);
        changpassword.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tv_changzhu.setOnClickListener(this);


    }


    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * update views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case HttpCode.CHILDS_SUCESS:

                    ChildsInfo childsInfo = new ChildsInfo();
                    if (childsInfo.getStatus() == 1000) {
                        String names = SaveParam.getInstance().getLoginParam(AccountManagementActivity.this, SaveParam.NICKNAME);
                        String adress = SaveParam.getInstance().getLoginParam(AccountManagementActivity.this, SaveParam.REGION);
                        String grades = SaveParam.getInstance().getLoginParam(AccountManagementActivity.this, SaveParam.GRADES);
                        String schools = SaveParam.getInstance().getLoginParam(AccountManagementActivity.this, SaveParam.SCHOOL);

                        tv_username.setText(names);
                        tv_grade.setText(grades);
                        tv_school.setText(schools);
                        tv_adress.setText(adress);
                        tv_changzhu.setText("使用中");
                        tv_changzhu.setEnabled(false);
                        iv_useing.setVisibility(View.VISIBLE);
                        ll_zhu_backgrangd.setBackgroundResource(R.drawable.corcle_blue_bg);
                    } else {
                        String name = null;
                        String grade = null;
                        String school = null;
                        String addr = null;
                        String phote = null;
                        List<ChildsInfo.DataBean> childList = new ArrayList<>();
                        // Unchecked cast: msg.obj must be a List of ChildsInfo.DataBean, or a
                        // ClassCastException is thrown here.
                        List<ChildsInfo.DataBean> list = (List<ChildsInfo.DataBean>) msg.obj;
                        // Type 1 entries fill the header, and a later type 1 entry overwrites an
                        // earlier one; type 2 entries become children; other types are ignored.
                        // For example, [type 1 A, type 2 B, type 2 C] shows A in the header and B
                        // and C in the list.
                        for (int i = 0; i < list.size(); i++) {
                            int type = list.get(i).getType();
                            if (type == 1) {
                                name = list.get(i).getName();
                                grade = list.get(i).getGrade();
                                school = list.get(i).getSchool();
                                addr = list.get(i).getRegion();
                                phote = list.get(i).getImage();
                                mainGradeId = list.get(i).getGradeId();
                            } else if (type == 2) {
                                childList.add(list.get(i));
                            }
                        }
                        tv_username.setText(name);
                        tv_grade.setText(grade);
                        tv_school.setText(school);
                        tv_adress.setText(addr);

                        // Without a non-empty image URL the header keeps its previous image.
                        if (phote != null && !phote.isEmpty()) {
                            Picasso.with(AccountManagementActivity.this).load(phote).into(iv_account_head);

                        }


                        // Replaces the children rather than appending, so repeated onResume
                        // fetches do not duplicate entries.
                        data.clear();
                        data.addAll(childList);
                        childsAdapter.notifyDataSetChanged();


                    }
                    break;
            }

        }
    };


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.changBangding:
                // The static flag is set before startActivity, so it is already 1 when the
                // validation screen starts.
                Content.authcodeflag = 1;
                intent = new Intent();
                intent.setClass(this, ElectronicCardValidationActivity.class);
                startActivity(intent);
                // The slide animations apply to the activity just started and must follow
                // startActivity.
                overridePendingTransition(R.anim.rightin, R.anim.rightout);
                break;
            case R.id.changpassword:
                intent = new Intent();
                intent.setClass(this, ChangePasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.rightin, R.anim.rightout);
                break;



            case R.id.cancel:
                finish();
                break;
            case R.id.change_zhu_account:

                // Set before parsing, so it stays 1 even when parsing fails and no request is
                // sent.
                Content.changgeaccountflag = 1;
                String userID = SaveParam.getInstance().getLoginParam(this, "userId");

                String devicenumber = GetDevicesUtil.getDevicesInfo(this).getDeviceNumber();

                String zizhuanhui = SaveParam.getInstance().getCustomizeParam(this, SaveParam.CHILDSGRADENSss);

                // Missing or non-numeric userId, mainGradeId or CHILDSGRADENSss throws
                // NumberFormatException, so Accountinfo is not called and the main account is
                // not marked active.
                try {
                    long auserID = Long.parseLong(userID);
                    int zhugrade = Integer.parseInt(mainGradeId);
                    int zizhuanId = Integer.parseInt(zizhuanhui);
                    Log.i("---", "发送完了" + zhugrade + "ddd" + zhugrade);
                    // Marked active locally before the request is sent.
                    SaveParam.getInstance().saveCustomizeParam(this, SaveParam.ACCOUNT, "1");
                    HttpManager.getInstance().Accountinfo(this,auserID,devicenumber,1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    AlertUtils.showToast(this, "你好，主账号切换失败!");
                }


                break;


        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the foreground, for example after the password
        // screen. If userId is not numeric, no request is made and the views keep their current
        // values.
        String userID = SaveParam.getInstance().getLoginParam(this, "userId");
        String devicenumber = GetDevicesUtil.getDevicesInfo(this).getDeviceNumber();
        String cunt_username = SaveParam.getInstance().getLoginParam(this, "username");
        usernames.setText(cunt_username);

        try {
            long auserID = Long.parseLong(userID);

            // The response comes back as a message to handler, which updates the views on the main
            // thread.
            HttpManager.getInstance().getchildAccountinfo(this, auserID, devicenumber, handler);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


    }
}
