/*
 * Edits the logged-in user's profile. On first view creation, each field is filled from values
 * held by SaveParam. The user changes fields through text boxes, a gender dialog, a date picker
 * and a chain of list dialogs. Those dialogs report back through the DialogCallBack methods here:
 * province, then city, then county each store the chosen name and open the next dialog, building
 * the region text step by step. Submit checks the visible texts, reads region, grade and school
 * ids from SaveParam, parses them and sends them through HttpManager. On the HttpCode.PESERNAOL
 * message, the Handler moves the host ChangePresonalInfoActivity's pager to page index 1.
 */
package com.dalberio.personalcenter.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.activity.ChangePresonalInfoActivity;
import com.dalberio.personalcenter.customdialog.CitysListDialog;
import com.dalberio.personalcenter.customdialog.CountryDialog;
import com.dalberio.personalcenter.customdialog.GradeListDialog;
import com.dalberio.personalcenter.customdialog.ProvinceListDialog;
import com.dalberio.personalcenter.customdialog.SchoolListDialog;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.CityInfo;
import com.dalberio.personalcenter.model.CountyInfo;
import com.dalberio.personalcenter.model.GradeInfo;
import com.dalberio.personalcenter.model.ProvinceInfo;
import com.dalberio.personalcenter.model.SchoolInfo;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.GetDevicesUtil;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.DialogParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.util.TextUtils;

public class PresonInfoFragment extends Fragment implements View.OnClickListener, DialogCallBack.GradeCallBack, DialogCallBack.ProvincesCallBack, DialogCallBack.CitysCallBack, DialogCallBack.CountryCallBack, DialogCallBack.SchoolCallBack {
    /**
     * Bundle key under which newInstance stores its int argument.
     */
    public static String TABLAYOUT_FRAGMENT = "presonfragment";
    private EditText tv_username1;
    private TextView tv_sex;
    private TextView tv_useinfo_birthday;
    private EditText tv_useinfo_adress1;
    /**
     * Shows the grade name: initData fills it from ACCOUNTGRADES and province3OnItemClick replaces
     * it.
     */
    private TextView tv_useinfo_gender;
    /**
     * Shows the region text built by the province, city and county callbacks; tv_useinfo_adress1
     * is the editable detail address sent as the address.
     */
    private TextView tv_useinfo_adress;
    private TextView tv_useinfo_school;
    private EditText tv_useinfo_qq;
    /**
     * Built by initTimePicker during the first onCreateView; the birthday clicks call show on it.
     */
    private TimePickerView pvTime;
    private TextView sub;
    /**
     * Cached root view, so the inflate and setup steps below run once per fragment instance.
     */
    private View mView;
    private ImageView my_adress;
    private ImageView my_sex;
    private ImageView my_bthday;
    private ImageView my_grade;
    private ImageView my_school;
    private ImageView ccancel;
    private int type;
    private LinearLayout tv_version;
    /**
     * The int is boxed to an Integer by putSerializable before it goes into the argument Bundle.
     */
    public static PresonInfoFragment newInstance(final int type) {

        PresonInfoFragment tablayoutFragment = new PresonInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);

        tablayoutFragment.setArguments(bundle);
        return tablayoutFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A view already created is returned as is, without reading SaveParam again. initView must
        // run before initData, setLister and initTimePicker, because they use the fields it
        // assigns.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_changge_presonal_info, container, false);
            initView(mView);
            initData();
            setLister();
            initTimePicker();
        }

        return mView;
    }

    private void initView(View mView) {
        tv_username1 = mView.findViewById(R.id.tv_username1);
        tv_useinfo_adress1 = mView.findViewById(R.id.tv_useinfo_adress1);
        tv_useinfo_qq = mView.findViewById(R.id.tv_useinfo_qq);

        tv_sex = mView.findViewById(R.id.tv_sex);
        tv_useinfo_adress = mView.findViewById(R.id.tv_useinfo_adress);
        tv_useinfo_birthday = mView.findViewById(R.id.tv_useinfo_birthday);
        tv_useinfo_school = mView.findViewById(R.id.tv_useinfo_school);
        tv_useinfo_gender = mView.findViewById(R.id.tv_useinfo_gender);

        my_adress = mView.findViewById(R.id.my_adress);
        my_sex = mView.findViewById(R.id.my_sex);
        my_bthday = mView.findViewById(R.id.my_bthday);
        my_grade = mView.findViewById(R.id.my_grade);
        my_school = mView.findViewById(R.id.my_school);
        sub = mView.findViewById(R.id.presonal_sub);
        ccancel = mView.findViewById(R.id.cancel);
        tv_version = mView.findViewById(R.id.tv_version);
    }

    private void initData() {
        // The region view gets ACCOUNTADRESS and the detail address box gets ACCOUNTXINGZUO. The
        // grade view gets ACCOUNTGRADES.
        String name = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.ACCOUNTUSERNAME);
        String adress1 = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.ACCOUNTADRESS);
        String adress2 = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.ACCOUNTXINGZUO);
        String sex = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.ACCOUNTSEX);
        String bithday = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.ACCOUNTCONSTELLATION);
        String qq = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.ACCOUNTQQ);
        String grader = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.ACCOUNTGRADES);
        String school = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.ACCOUNTSCHOOL);
        tv_username1.setText(name);
        tv_useinfo_qq.setText(qq);
        tv_sex.setText(sex);
        tv_useinfo_birthday.setText(bithday);
        tv_useinfo_gender.setText(grader);
        tv_useinfo_school.setText(school);
        tv_useinfo_adress1.setText(adress2);
        tv_useinfo_adress.setText(adress1);
    }

    private void setLister() {
        // The text views and the icon beside each one share this fragment's onClick. The editable
        // name, detail address and QQ boxes get no listener.
        tv_sex.setOnClickListener(this);
        tv_useinfo_adress.setOnClickListener(this);
        tv_useinfo_birthday.setOnClickListener(this);
        tv_useinfo_school.setOnClickListener(this);
        tv_useinfo_gender.setOnClickListener(this);
        my_adress.setOnClickListener(this);
        my_sex.setOnClickListener(this);
        my_bthday.setOnClickListener(this);
        my_grade.setOnClickListener(this);
        my_school.setOnClickListener(this);
        sub.setOnClickListener(this);
        tv_version.setOnClickListener(this);
        ccancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All eight field texts are read and trimmed on every click, even for cancel, because the
        // school and submit cases test them.
        final String name = tv_username1.getText().toString().trim();
        final String address = tv_useinfo_adress1.getText().toString().trim();
        final String sex = tv_sex.getText().toString().trim();
        final String regionName = tv_useinfo_adress.getText().toString().trim();
        final String birthday = tv_useinfo_birthday.getText().toString().trim();
        final String school = tv_useinfo_school.getText().toString().trim();
        final String gradeName = tv_useinfo_gender.getText().toString().trim();
        final String qq = tv_useinfo_qq.getText().toString().trim();
        switch (v.getId()) {
            case R.id.cancel:
                getActivity().finish();
                break;
            case R.id.my_sex:
            case R.id.tv_sex:
                // Position 0 or 1 of these items selects the text written below. On submit,
                // exactly "男" maps to "male" and any other text maps to "female".
                String[] items = {"男", "女"};
                new CircleDialog.Builder(getActivity())
                        .configDialog(new ConfigDialog() {
                            @Override
                            public void onConfig(DialogParams params) {
                                params.gravity = Gravity.CENTER;
                            }
                        })
                        .setTitle("请选择性别")
                        .setWidth(0.5f)
                        .setItems(items, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        tv_sex.setText("男");
                                        break;
                                    case 1:
                                        tv_sex.setText("女");
                                        break;
                                }
                            }
                        }).show();
                break;
            case R.id.my_adress:
            case R.id.tv_useinfo_adress:
                // Picking a region clears the school, so a school chosen for an earlier region is
                // not kept. An empty school is later sent as a null id.
                tv_useinfo_school.setText("");
                Content.changeadressinfoflag = 1;
                ProvinceListDialog.getInstance(this).show(getChildFragmentManager(), "ProvinceListDialog");
                break;
            case R.id.tv_useinfo_birthday:
            case R.id.my_bthday:
                // The birthday view is passed as the picker's target. onTimeSelect casts that view
                // to TextView and writes the formatted date into it.
                pvTime.show(tv_useinfo_birthday);
                break;
            case R.id.my_school:
            case R.id.tv_useinfo_school:
                // Only the shown region and grade texts are checked here, not the ids that submit
                // reads from SaveParam.
                if (TextUtils.isEmpty(regionName) || TextUtils.isEmpty(gradeName)) {
                    AlertUtils.showToast(getActivity(), "请先选择地区和年级！");
                } else {
                    SchoolListDialog.getInstance(this).show(getChildFragmentManager(), "SchoolListDialog");
                }
                break;
            case R.id.my_grade:
            case R.id.tv_useinfo_gender:
                // As with a region change, a new grade clears the chosen school before the grade
                // dialog opens.
                tv_useinfo_school.setText("");
                Content.changegradeinfoflag = 2;
                GradeListDialog.getInstance(this).show(getChildFragmentManager(), "GradeListDialog");
                break;
            case R.id.presonal_sub:
                Log.e("test", "你提交个人信息");
                // The school is the one field left out of this check. An empty school
                // is allowed and sends a null school id.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(regionName) || TextUtils.isEmpty(birthday) || TextUtils.isEmpty(gradeName) || TextUtils.isEmpty(qq)) {
                    AlertUtils.showToast(getActivity(), "请将信息填写完整！");
                } else {
                    // The county id wins over the city id. The login ADRESSID is used only when
                    // both are null. Example: COUNTRY null and CITYS "120" give regionId "120".
                    String regionId2 = SaveParam.getInstance().getsaveCityParam(getActivity(), SaveParam.COUNTRY);
                    String regionId1 = SaveParam.getInstance().getsaveCityParam(getActivity(), SaveParam.CITYS);
                    String regionId;
                    if (regionId2 == null && regionId1 == null) {
                        regionId = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.ADRESSID);
                    } else if (regionId2 == null) {
                        regionId = regionId1;
                    } else {
                        regionId = regionId2;
                    }
                    // CHILDSGRADENS is used when it is non-null and differs from GRADENS;
                    // otherwise GRADENS is used. Example: "5" and "3" give "5", while null or
                    // equal values give GRADENS.
                    String gradeolds = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.CHILDSGRADENS);
                    String grade = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.GRADENS);
                    String gradenid;
                    if (gradeolds != null && !gradeolds.equals(grade)) {
                        gradenid = gradeolds;
                    } else {
                        gradenid = grade;
                    }
                    // Same choice as for the grade: SCHOOOlID is used when it is non-null and
                    // differs from MAINSHOOLID, otherwise MAINSHOOLID.
                    String mainshoolids = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.SCHOOOlID);
                    String mainschoolid = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.MAINSHOOLID);
                    String schoolid;
                    if (mainshoolids != null && !mainshoolids.equals(mainschoolid)) {
                        schoolid = mainshoolids;
                    } else {
                        schoolid = mainschoolid;
                    }
                    // The account type comes from the customize params, not the login params. It
                    // is parsed to an int below.
                    String type = SaveParam.getInstance().getCustomizeParam(getActivity(), SaveParam.ACCOUNT);
                    String userID = SaveParam.getInstance().getLoginParam(getActivity(), "userId");
                    String devicenumber = GetDevicesUtil.getDevicesInfo(getActivity()).getDeviceNumber();
                    final String changeinfo;
                    // The non-empty check above guarantees some text here, so only the exact
                    // string "男" yields "male".
                    if ("男".equals(sex)) {
                        changeinfo = "male";
                    } else {
                        changeinfo = "female";
                    }
                    // Integer.parseInt and Long.parseLong throw NumberFormatException on null,
                    // empty or non-numeric input. Any such failure lands in the catch, so no
                    // request is sent and the user is asked to complete the form.
                    try {
                        int regionIdInt = Integer.parseInt(regionId);
                        int gradeIdInt = Integer.parseInt(gradenid);
                        // only validates that the stored grade is numeric
                        Integer.parseInt(grade);
                        Long schoolIdLong;
                        // The school id is parsed only when a school is shown, so a missing stored
                        // school id fails only if a school name is present.
                        if (TextUtils.isEmpty(school)) {
                            schoolIdLong = null;
                        } else {
                            schoolIdLong = Long.parseLong(schoolid);
                        }

                        int typeId = Integer.parseInt(type);
                        Long userIdLong = Long.parseLong(userID);
                        // The Handler below is passed with the request; it reacts only to
                        // HttpCode.PESERNAOL.
                        HttpManager.getInstance().changepresonalinfo(getActivity(), userIdLong, typeId, name, birthday, gradeIdInt, regionIdInt, schoolIdLong, qq, changeinfo, regionName, address, devicenumber, handler);
                    }catch (Exception e){
                        e.printStackTrace();
                        AlertUtils.showToast(getActivity(), "请将信息填写完整！");
                    }


                }
                break;
            case R.id.tv_version:
                // The confirmation appears only while the submit view is clickable; otherwise a
                // tap on the version row does nothing.
                if (sub.isClickable()) {
                    new CircleDialog.Builder(getActivity())
                            .setCanceledOnTouchOutside(false)//不可取消
                            .setWidth(0.4f)
                            .setCancelable(false)
                            .setText("您的个人信息没有保存，确定直接修改版本信息吗？")
                            .setNegative("取消", null)
                            .setPositive("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The cast requires the host to be a
                                    // ChangePresonalInfoActivity. The pager callback is registered
                                    // before forSkip is called.
                                    ChangePresonalInfoActivity activity = (ChangePresonalInfoActivity) getActivity();
                                    activity.setFragment2Fragment(new ChangePresonalInfoActivity.Fragment2Fragment() {
                                        @Override
                                        public void gotoFragment(ViewPager viewpage) {
                                            viewpage.setCurrentItem(1);
                                        }
                                    });
                                    activity.forSkip();

                                }
                            })
                            .show();


                }
                break;
        }
    }

    private void initTimePicker() {
        // setType shows only year, month and day, and the labels are empty strings. onTimeSelect
        // receives the view given to show, which here is always the birthday TextView.
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setBackgroundId(0x80000000) //设置外部遮罩颜色
                .setDecorView(null)
                .setTitleText("出生日期")
                .setTitleSize(22)//标题文字大小
                .setCancelColor(Color.GRAY)
                .setSubCalSize(22)
                .setDividerColor(Color.GRAY)
                .setSubmitColor(Color.GRAY)
                .build();
    }

    /**
     * A new formatter is made on each call, using the default locale and time zone. Example: 5
     * March 2001 gives "2001-03-05".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    @Override
    public void province1OnItemClick(ArrayList<CityInfo.CitiesBean> data, int position, int flag) {
        // City step: the city name is saved under "shi" for the county step, the county dialog
        // opens, and the field shows province plus city with no separator. Example: "sheng" = "A"
        // and city "B" give "AB".
        String regionName = data.get(position).getRegionName();
        String provice = SaveParam.getInstance().getLoginParam(getActivity(), "sheng");
        SaveParam.getInstance().saveLoginParam(getActivity(), "shi", regionName);
        CountryDialog.getInstance(this).show(getChildFragmentManager(), "CountryDialog");
        tv_useinfo_adress.setText("");
        tv_useinfo_adress.setText(provice + regionName);

    }

    @Override
    public void province2OnItemClick(ArrayList<CountyInfo.CountiesBean> data, int position, int flag) {
        // County step ends the chain and opens no dialog. The field becomes the stored province,
        // the stored city and the county joined, e.g. "A" + "B" + "C" gives "ABC".
        String regionName = data.get(position).getRegionName();
        String provices = SaveParam.getInstance().getLoginParam(getActivity(), "sheng");
        String citys = SaveParam.getInstance().getLoginParam(getActivity(), "shi");
        tv_useinfo_adress.setText("");
        tv_useinfo_adress.setText(provices + citys + regionName);
    }

    @Override
    public void province3OnItemClick(ArrayList<GradeInfo.DataBean.ChildrenBean> data, int position, int flag) {
        // Only the shown grade name changes here; the grade id sent on submit is read from
        // SaveParam.
        String gradeName = data.get(position).getName();
        tv_useinfo_gender.setText(gradeName);
    }

    @Override
    public void provinceOnItemClick(ArrayList<ProvinceInfo.ProvincesBean> data, int position, int flag) {
        // Province step starts the chain: the name is saved under "sheng" for the later steps, and
        // the field shows only the province until a city is picked.
        String regionName = data.get(position).getRegionName();
        SaveParam.getInstance().saveLoginParam(getActivity(), "sheng", regionName);
        CitysListDialog.getInstance(this).show(getChildFragmentManager(), "CitysListDialog");
        tv_useinfo_adress.setText("");
        tv_useinfo_adress.setText(regionName);
    }

    @Override
    public void province4OnItemClick(ArrayList<SchoolInfo.DataBean> data, int position, int flag) {
        // Only the school name is set here; submit reads the school id from SCHOOOlID or
        // MAINSHOOLID.
        String schoolName = data.get(position).getSchoolName();
        tv_useinfo_school.setText(schoolName);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message other than what == 28 is ignored, and so is a reply that arrives after
            // the fragment is detached. On 28 the fragment switches to page index 1 the same way
            // the version button does.
            if (msg.what == HttpCode.PESERNAOL && getActivity() != null) {
                // getActivity() must be a ChangePresonalInfoActivity. The cast fails for any other
                // host.
                final ChangePresonalInfoActivity activity = (ChangePresonalInfoActivity) getActivity();
                activity.setFragment2Fragment(new ChangePresonalInfoActivity.Fragment2Fragment() {
                    @Override
                    public void gotoFragment(ViewPager viewpage) {
                        viewpage.setCurrentItem(1);
                    }
                });
                activity.forSkip();

            }
        }
    };
}
