/*
 * Screen that collects nickname, region, grade and school (plus real name and address unless
 * Content.accountflag is 2), then either stores them in SaveParam and opens
 * ChoiseTextBookActivity, or, when the flag is 2, parses stored ids and sends the values through
 * HttpManager.addchildAccountinfo. Region is chosen through a chain of dialogs: each level's
 * callback saves its name in SaveParam, opens the next dialog and rebuilds the region text from
 * the saved names. Grade and school come from their own dialogs, and changing region or grade
 * clears the school. Each typed field has a clear button whose visibility follows the field's text
 * and focus.
 */
package com.dalberio.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.customdialog.CitysListDialog;
import com.dalberio.personalcenter.customdialog.CountryDialog;
import com.dalberio.personalcenter.customdialog.GradeListDialog;
import com.dalberio.personalcenter.customdialog.ProvinceListDialog;
import com.dalberio.personalcenter.customdialog.SchoolListDialog;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.CityInfo;
import com.dalberio.personalcenter.model.CountyInfo;
import com.dalberio.personalcenter.model.GradeInfo;
import com.dalberio.personalcenter.model.ProvinceInfo;
import com.dalberio.personalcenter.model.SchoolInfo;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.GetDevicesUtil;

import java.util.ArrayList;

/**
 * 功能: 完善注册信息
 */

public class RegisterInfoActivity extends FragmentActivity implements View.OnClickListener, DialogCallBack.GradeCallBack, DialogCallBack.ProvincesCallBack, DialogCallBack.CitysCallBack, DialogCallBack.CountryCallBack, DialogCallBack.SchoolCallBack {
    /**
     * Typed fields; their trimmed text is what validation and savedata read.
     */
    private EditText et_username, et_nickname, et_address;
    /**
     * Read-only fields filled only by the dialog callbacks; clicking them opens the pickers.
     */
    private TextView et_region, et_grade, et_school;
    private Button btn_ok;
    /**
     * Clear buttons, one per typed field, shown only while that field has text.
     */
    private ImageButton username_delete_btn, nickname_delete_btn, address_delete_btn;
    /**
     * Wrappers hidden in flag-2 mode so the username and address rows disappear together with
     * their buttons.
     */
    private LinearLayout et_username_layout, et_address_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerinfo);
        SysApplication.getInstance().addActivity(this);
        // initView must run first: the three setup steps after it dereference the view fields and
        // would throw NullPointerException if run earlier.
        initView();
        initData();
        initLister();
        initTextWatch();
    }

    private void initView() {
        et_username = findViewById(R.id.et_username);
        et_nickname = findViewById(R.id.et_nickname);
        et_address = findViewById(R.id.et_address);
        et_region = findViewById(R.id.et_region);
        et_grade = findViewById(R.id.et_grade);
        et_school = findViewById(R.id.et_school);
        btn_ok = findViewById(R.id.btn_ok);
        username_delete_btn = findViewById(R.id.username_delete_btn);
        nickname_delete_btn = findViewById(R.id.nickname_delete_btn);
        address_delete_btn = findViewById(R.id.address_delete_btn);
        et_username_layout = findViewById(R.id.et_username_layout);
        et_address_layout = findViewById(R.id.et_address_layout);

    }

    private void initData() {
        // Flag 2 is the edit mode. The rows hidden here match the flag-2 validation in onClick,
        // which does not require username or address.
        if (Content.accountflag == 2) {
            btn_ok.setText("提交");
            //修改界面
            et_username_layout.setVisibility(View.GONE);
            et_address_layout.setVisibility(View.GONE);
        }
    }

    private void initLister() {
        et_region.setOnClickListener(this);
        et_grade.setOnClickListener(this);
        et_school.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        username_delete_btn.setOnClickListener(this);
        nickname_delete_btn.setOnClickListener(this);
        address_delete_btn.setOnClickListener(this);
    }

    private void initTextWatch() {
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text hides the clear button and any character shows it, so pressing a
                // clear button (setText("")) also hides that button again.
                if (charSequence.toString().length() == 0) {
                    username_delete_btn.setVisibility(View.INVISIBLE);
                } else {
                    username_delete_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus shows the button only if text is present; losing focus always
                // hides it, so only the focused field offers clearing.
                if (hasFocus) {
                    if (!et_username.getText().toString().isEmpty()) {
                        username_delete_btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    username_delete_btn.setVisibility(View.INVISIBLE);
                }
            }
        });

        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 0) {
                    nickname_delete_btn.setVisibility(View.INVISIBLE);
                } else {
                    nickname_delete_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!et_nickname.getText().toString().isEmpty()) {
                        nickname_delete_btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    nickname_delete_btn.setVisibility(View.INVISIBLE);
                }
            }
        });

        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 0) {
                    address_delete_btn.setVisibility(View.INVISIBLE);
                } else {
                    address_delete_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!et_address.getText().toString().isEmpty()) {
                        address_delete_btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    address_delete_btn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // All six values are read before the switch, so the school case below tests region and
        // grade as they were at the moment of the click.
        String nickname = et_nickname.getText().toString().trim();
        String region = et_region.getText().toString().trim();
        String grade = et_grade.getText().toString().trim();
        String school = et_school.getText().toString().trim();
        String username = et_username.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_ok:
                // Flag 2 requires four fields; flag 1 also requires username and address. A
                // missing field shows a toast and stops before any save or request.
                if (Content.accountflag == 2) {
                    if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(region) || TextUtils.isEmpty(grade) || TextUtils.isEmpty(school)) {
                        AlertUtils.showToast(this, "请将必填项填写完整");
                        return;
                    }
                } else if (Content.accountflag == 1) {
                    if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(region) || TextUtils.isEmpty(grade) || TextUtils.isEmpty(school) ||
                            TextUtils.isEmpty(username) || TextUtils.isEmpty(address)) {
                        AlertUtils.showToast(this, "请将必填项填写完整");
                        return;
                    }
                }
                // The grade id sent to the server comes from saved login params, not from the
                // grade text shown on screen.
                String schoolgradesname = SaveParam.getInstance().getLoginParam(this, SaveParam.CHILDSGRADENS);
                if (Content.accountflag == 2) {
                    SaveParam.getInstance().getCustomizeParam(this, SaveParam.ACCOUNT);
                    String userid = SaveParam.getInstance().getLoginParam(this, "userId");
                    String schoolId = SaveParam.getInstance().getLoginParam(this, SaveParam.SCHOOOlID);
                    String school_district = SaveParam.getInstance().getsaveCityParam(this, SaveParam.COUNTRY);
                    String school_city = SaveParam.getInstance().getsaveCityParam(this, SaveParam.CITYS);
                    // Device number is sent along with the account data.
                    String number = GetDevicesUtil.getDevicesInfo(RegisterInfoActivity.this).getDeviceNumber();
                    try {
                        // fall back to the city when no county was chosen
                        String school_district2 = school_district == null ? school_city : school_district;
                        // Long.parseLong throws NumberFormatException for null, empty or
                        // non-numeric text. If any stored id is missing or malformed, no request
                        // is sent and the catch below asks for the fields again.
                        long luserId = Long.parseLong(userid);
                        long lSchoolgrades = Long.parseLong(schoolgradesname);
                        Long lSchoolId = TextUtils.isEmpty(school) ? null : Long.parseLong(schoolId);
                        long lSchool_district = Long.parseLong(school_district2);
                        // This branch only issues the request; it neither saves locally nor starts
                        // another screen.
                        HttpManager.getInstance().addchildAccountinfo(this, luserId, "http://assets.example/static/upload/default-avatar.png", nickname, lSchoolgrades, lSchoolId, lSchool_district, number, region);
                    } catch (NumberFormatException e) {
                        // Any single unparsable id aborts the whole request, so nothing partial is
                        // sent.
                        e.printStackTrace();
                        AlertUtils.showToast(this, "请将必填项填写完整");
                    }
                } else {
                    // Values are written before the next screen starts. This activity is not
                    // finished, so going back returns here with the fields intact.
                    savedata();
                    Intent intent = new Intent();
                    intent.setClass(RegisterInfoActivity.this, ChoiseTextBookActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.rightin, R.anim.rightout);
                }
                break;
            case R.id.username_delete_btn:
                et_username.setText("");
                break;
            case R.id.nickname_delete_btn:
                et_nickname.setText("");
                break;
            // The school was picked under the old grade, so it is cleared and must be chosen
            // again; the flag is set before the dialog opens.
            case R.id.et_grade:
                et_school.setText("");
                Content.changegradeinfoflag = 2;
                choisegrade();
                break;
            case R.id.et_region:
                // A new region likewise invalidates the school, which is cleared before the
                // province dialog opens.
                et_school.setText("");
                Content.changeadressinfoflag = 1;
                choiseregion();
                break;
            case R.id.address_delete_btn:
                et_address.setText("");
                break;
            case R.id.et_school:
                // School selection needs both region and grade; without them a toast is shown and
                // no dialog opens.
                if (TextUtils.isEmpty(region) || TextUtils.isEmpty(grade)) {
                    AlertUtils.showToast(this, "请选择年级和地址");
                    return;
                }
                choiseschool();
                break;
        }
    }

    /**
     * Stores the trimmed text of all six fields under separate SaveParam keys; called only on the
     * non-edit path, after validation passed.
     */
    private void savedata() {
        SaveParam.getInstance().saveLoginParam(this, SaveParam.REALNAME, et_username.getText().toString().trim());
        SaveParam.getInstance().saveLoginParam(this, SaveParam.NICKNAME, et_nickname.getText().toString().trim());
        SaveParam.getInstance().saveLoginParam(this, SaveParam.REGION, et_region.getText().toString().trim());
        SaveParam.getInstance().saveLoginParam(this, SaveParam.GRADES, et_grade.getText().toString().trim());
        SaveParam.getInstance().saveLoginParam(this, SaveParam.SCHOOL, et_school.getText().toString().trim());
        SaveParam.getInstance().saveLoginParam(this, SaveParam.ADDRESS, et_address.getText().toString().trim());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void choiseregion() {
        // The dialog is built with this activity, and the choice comes back through the
        // DialogCallBack methods below; the tag names the fragment in the manager.
        ProvinceListDialog dialog = ProvinceListDialog.getInstance(RegisterInfoActivity.this);
        dialog.show(getSupportFragmentManager(), "ProvinceListDialog");
    }

    private void choisegrade() {
        GradeListDialog dialog = GradeListDialog.getInstance(RegisterInfoActivity.this);
        dialog.show(getSupportFragmentManager(), "GradeListDialog");
    }

    private void choiseschool() {
        SchoolListDialog dialog = SchoolListDialog.getInstance(RegisterInfoActivity.this);
        dialog.show(getSupportFragmentManager(), "SchoolListDialog");
    }

    /**
     * 地址callback
     *
     * @param datas
     * @param i
     * @param type
     */
    @Override
    public void provinceOnItemClick(ArrayList<ProvinceInfo.ProvincesBean> datas, int i, int type) {
        // Picks the clicked entry by index i. Its name is saved under "sheng" because the next two
        // callbacks rebuild the region text from it, and the next dialog opens right away.
        String name = datas.get(i).getRegionName();
        SaveParam.getInstance().saveLoginParam(RegisterInfoActivity.this, "sheng", name);
        CitysListDialog dialog = CitysListDialog.getInstance(RegisterInfoActivity.this);
        dialog.show(getSupportFragmentManager(), "CitysListDialog");
        et_region.setText("");
        // Region shows the first level alone, so a selection stopped here still leaves non-empty
        // text for validation.
        et_region.setText(name);
    }

    /**
     * 年级callback
     *
     * @param datas
     * @param i
     * @param type
     */
    @Override
    public void province3OnItemClick(ArrayList<GradeInfo.DataBean.ChildrenBean> datas, int i, int type) {
        // Only the displayed name is set here; the id sent on submit is read from SaveParam in
        // onClick.
        String name = datas.get(i).getName();
        et_grade.setText(name);
    }

    /**
     * 地址--市 callback
     *
     * @param datas
     * @param i
     * @param type
     */
    @Override
    public void province1OnItemClick(ArrayList<CityInfo.CitiesBean> datas, int i, int type) {
        String name = datas.get(i).getRegionName();
        // Reads the first-level name saved earlier and saves this one under "shi" for the last
        // level; with "A" saved and "B" clicked, region becomes "AB" and the next dialog opens.
        String province = SaveParam.getInstance().getLoginParam(RegisterInfoActivity.this, "sheng");
        SaveParam.getInstance().saveLoginParam(RegisterInfoActivity.this, "shi", name);
        CountryDialog dialog = CountryDialog.getInstance(RegisterInfoActivity.this);
        dialog.show(getSupportFragmentManager(), "CountryDialog");
        et_region.setText("");
        et_region.setText(province + name);
    }

    /**
     * 地址---县 callback
     *
     * @param datas
     * @param i
     * @param type
     */
    @Override
    public void province2OnItemClick(ArrayList<CountyInfo.CountiesBean> datas, int i, int type) {
        // Final level: names are joined without separators, so "A", "B" and a clicked "C" give
        // region "ABC". No further dialog opens.
        String name = datas.get(i).getRegionName();
        String province = SaveParam.getInstance().getLoginParam(RegisterInfoActivity.this, "sheng");
        String city = SaveParam.getInstance().getLoginParam(RegisterInfoActivity.this, "shi");
        et_region.setText("");
        et_region.setText(province + city + name);
    }

    /**
     * 学校callback
     *
     * @param datas
     * @param i
     * @param type
     */
    @Override
    public void province4OnItemClick(ArrayList<SchoolInfo.DataBean> datas, int i, int type) {
        // Sets the school text only; its id for the request is read from SaveParam in onClick.
        String name = datas.get(i).getSchoolName();
        et_school.setText(name);
    }
}
