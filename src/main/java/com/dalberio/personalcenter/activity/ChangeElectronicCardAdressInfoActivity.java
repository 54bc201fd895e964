/*
 * Lets the user change the address on an electronic card after confirming a phone number with an
 * SMS verification code. The region is built in three steps: a province dialog, then a city
 * dialog, then a county dialog. Each callback saves its pick through SaveParam so the next step
 * can read it back and write the full text into the address view. Requesting a code starts a
 * background Timer whose ticks post message 21 to the handler, which runs a 60-second countdown on
 * the code button. Submit checks the fields and sends phone, code, device number and
 * region-plus-detail address to HttpManager.
 */
package com.dalberio.personalcenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.customdialog.CitysListDialog;
import com.dalberio.personalcenter.customdialog.CountryDialog;
import com.dalberio.personalcenter.customdialog.ProvinceListDialog;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.CityInfo;
import com.dalberio.personalcenter.model.CountyInfo;
import com.dalberio.personalcenter.model.ProvinceInfo;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.GetDevicesUtil;
import com.dalberio.personalcenter.util.Judgment;
import com.dalberio.personalcenter.util.PhoneNumCheckUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the three dialog callback interfaces so the province, city and county dialogs report
 * their picks back to this activity.
 */
public class ChangeElectronicCardAdressInfoActivity extends FragmentActivity implements View.OnClickListener, DialogCallBack.ProvincesCallBack, DialogCallBack.CitysCallBack, DialogCallBack.CountryCallBack {
    private EditText forot_pwd_phone, forot_pwd_anthcode, newadress;
    private TextView adress;
    private Button forot_pwd_sub;
    private Button forot_pwd_getanthcode;
    private ImageView back_forgit;
    /**
     * Sent unchanged as the request type of every authCode call.
     */
    private String typeStr = "general";
    private Timer Delaytimer;
    /**
     * Seconds left on the countdown; the timer thread decrements it, and the handler reads it and
     * resets it to 60.
     */
    private int delayTime = 60;
    /**
     * Created on the main thread, so every button and toast update caused by timer ticks and HTTP
     * results happens here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 21:
                    // countdown tick for the auth code button
                    if (delayTime <= 0) {
                        if (Delaytimer != null) {
                            Delaytimer.cancel();
                        }
                        forot_pwd_getanthcode.setEnabled(true);
                        forot_pwd_getanthcode.setClickable(true);
                        forot_pwd_getanthcode.setText("获取验证码");
                        delayTime = 60;
                    } else {
                        forot_pwd_getanthcode.setEnabled(false);
                        forot_pwd_getanthcode.setClickable(false);
                        forot_pwd_getanthcode.setText(delayTime + " s");
                    }
                    break;
                case HttpCode.AUTHCODE_SUCESS:
                case HttpCode.AUTHCODE_SUCESS1:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // A toast appears only when the status field equals the checked string; any
                    // other status, or a missing field, shows nothing.
                    if (jsonObject.optString("status").equals("100")) {
                        AlertUtils.showToast(ChangeElectronicCardAdressInfoActivity.this, "验证码发送成功");
                    }
                    break;
                case HttpCode.AUTHCODE_FAIL1:
                    AlertUtils.showToast(ChangeElectronicCardAdressInfoActivity.this, "验证码发送失败，请检查网络");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_card_validation);
        SysApplication.getInstance().addActivity(this);
        initView();
        setLister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its thread stops posting to the handler once the activity is
        // gone.
        if (Delaytimer != null) {
            Delaytimer.cancel();
        }
    }


    private void getauthcode() {
        forot_pwd_anthcode.requestFocus();
        String edphonenumbe = forot_pwd_phone.getText().toString().trim();
        // Starts the request and the countdown together; the countdown does not wait for the
        // server's answer.
        HttpManager.getInstance().authCode(typeStr, edphonenumbe, handler, ChangeElectronicCardAdressInfoActivity.this);
        valiDelay();
    }

    private void initView() {
        forot_pwd_phone = findViewById(R.id.et_phonenumber);
        forot_pwd_anthcode = findViewById(R.id.et_authcode);
        adress = findViewById(R.id.et_newpassword);
        newadress = findViewById(R.id.et_again_newpassword);
        forot_pwd_sub = findViewById(R.id.btn_ok);
        forot_pwd_getanthcode = findViewById(R.id.btn_authcode);
        back_forgit = findViewById(R.id.cancel);
    }

    private void setLister() {
        back_forgit.setOnClickListener(this);
        forot_pwd_sub.setOnClickListener(this);
        forot_pwd_getanthcode.setOnClickListener(this);
        // The address TextView opens the region dialogs on click instead of taking typed input.
        adress.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.btn_authcode:

                String edphonenumbe = forot_pwd_phone.getText().toString().trim();
                // The code button uses PhoneNumCheckUtils while submit uses Judgment, so the two
                // paths may accept different numbers.
                if (!PhoneNumCheckUtils.isPhone(edphonenumbe)) {
                    AlertUtils.showToast(this, "请输入正确的手机号");
                    return;
                } else {
                    forot_pwd_anthcode.requestFocus();
                    getauthcode();

                }
                break;
            case R.id.et_newpassword:
                // First step of the province, city, county chain; each later dialog is opened from
                // the previous step's callback.
                ProvinceListDialog.getInstance(this).show(getSupportFragmentManager(), "ProvinceListDialog");
                break;
            case R.id.btn_ok:

                String phone = forot_pwd_phone.getText().toString().trim();
                String anthcode = forot_pwd_anthcode.getText().toString().trim();
                // old holds the region chosen through the dialogs, and newadres holds the detail
                // the user typed.
                String old = adress.getText().toString().trim();
                String newadres = newadress.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(old) || TextUtils.isEmpty(newadres)) {
                    AlertUtils.showToast(this, "请将必填项填写完整");
                    return;
                }
                if (Judgment.getInstance().isNotPhoneNum(phone)) {
                    AlertUtils.showToast(this, "手机号码输入有误");
                    return;
                }
                String deviceNumber = GetDevicesUtil.getDevicesInfo(this).getDeviceNumber();
                // Region and detail are joined with no separator into one address string, e.g.
                // region "AB" and detail "C" are sent as "ABC".
                HttpManager.getInstance().changecardadressinfo(this, deviceNumber, phone, anthcode, old + newadres);
                break;
        }
    }

    @Override
    public void province1OnItemClick(ArrayList<CityInfo.CitiesBean> data, int position, int viewId) {
        // Called by the city dialog; it reads the province saved by provinceOnItemClick, so that
        // callback must have run first.
        CityInfo.CitiesBean temp = data.get(position);
        String city = temp.getRegionName();
        String shengcity = SaveParam.getInstance().getLoginParam(this, "sheng");
        // Saved under "shi" so province2OnItemClick can rebuild the full region when the county is
        // picked.
        SaveParam.getInstance().saveLoginParam(this, "shi", city);
        CountryDialog.getInstance(this).show(getSupportFragmentManager(), "CountryDialog");
        adress.setText("");
        adress.setText(shengcity + city);
    }

    @Override
    public void province2OnItemClick(ArrayList<CountyInfo.CountiesBean> data, int position, int viewId) {
        CountyInfo.CountiesBean temp = data.get(position);
        String counity = temp.getRegionName();
        String shengcity = SaveParam.getInstance().getLoginParam(this, "sheng");
        String city = SaveParam.getInstance().getLoginParam(this, "shi");
        adress.setText("");
        adress.setText(shengcity + city + counity);
    }

    @Override
    public void provinceOnItemClick(ArrayList<ProvinceInfo.ProvincesBean> data, int position, int viewId) {
        ProvinceInfo.ProvincesBean temp = data.get(position);
        String provinity = temp.getRegionName();
        SaveParam.getInstance().saveLoginParam(this, "sheng", provinity);
        CitysListDialog.getInstance(this).show(getSupportFragmentManager(), "CitysListDialog");
        adress.setText("");
        adress.setText(provinity);
    }

    public void valiDelay() {
        // Cancelling any running timer first keeps repeated requests from running two countdowns
        // that would both decrement delayTime.
        if (Delaytimer != null) {
            Delaytimer.cancel();
        }
        Delaytimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                delayTime--;
                handler.sendEmptyMessage(21);
            }
        };
        // First tick after one second, then once a second.
        Delaytimer.schedule(task, 1000, 1000);
    }
}
