/*
 * Shows the warranty-card details the user is about to submit and sends them to the server when
 * either button is pressed. The device model, number and MAC come from GetDevicesUtil. Name,
 * address, shop address and landline come from values stored in SaveParam. The mobile number and
 * salesperson data come from the launching Intent. onCreate must find the views before initData
 * writes into them. Both buttons send the same HttpManager.subcardinfo request with the text
 * currently shown. They differ only in the value written to the shared static
 * Content.cardintentflag before the request.
 */
package com.dalberio.personalcenter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.util.GetDevicesUtil;

public class ElectronicCardInfoOKActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView iv_last_step;
    private TextView usename, //名字
    deviceModel, //设备类型
    customer_address, //用户地址
    mac_adress, //mac地址
    deviceNumber, //设备编号
    shopadress, //购买地址
    phone, //用户电话
    tlePhone, //固定电话
    tv_salesperson_phone;

    private Button btn_bangding, btn_finish;

    /**
     * Taken from the launching Intent; when null or empty the salesperson row is hidden, and the
     * value is still passed to subcardinfo unchanged.
     */
    private String salesId;

    private LinearLayout salesperson_phone_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ok_cardinfo);
        // Adds this screen to the SysApplication instance's activity list.
        SysApplication.getInstance().addActivity(this);
        // The order matters: initData calls setText on fields that initView assigns, so swapping
        // them would fail with a NullPointerException.
        initView();
        initData();
        initLister();
    }

    private void initView() {
        btn_finish = findViewById(R.id.btn_finish);
        iv_last_step = findViewById(R.id.cancel);
        usename = findViewById(R.id.iv_card_username);
        deviceModel = findViewById(R.id.tv_card_deviceModel);
        customer_address = findViewById(R.id.tv_card_adress);
        mac_adress = findViewById(R.id.tv_card_mac);
        deviceNumber = findViewById(R.id.tv_card_deviceNumber);
        shopadress = findViewById(R.id.tv_card_shopAdress);
        phone = findViewById(R.id.tv_card_phone);
        tlePhone = findViewById(R.id.tv_card_tleNember);
        btn_bangding = findViewById(R.id.btn_bangding);
        tv_salesperson_phone = findViewById(R.id.tv_salesperson_phone);
        salesperson_phone_layout = findViewById(R.id.salesperson_phone_layout);
    }

    private void initData() {
        // Read first because the branch at the end of this method depends on it.
        salesId = getIntent().getStringExtra(SaveParam.SALES_ID);
        deviceModel.setText(GetDevicesUtil.getDevicesInfo(this).getDeviceModel()); //设备类型
        deviceNumber.setText(GetDevicesUtil.getDevicesInfo(this).getDeviceNumber()); //设备编号
        mac_adress.setText(GetDevicesUtil.getDevicesInfo(this).getMac());//mac地址
        // These four keys are written by ElectronicCardLookInfoActivity when the server returns
        // card data, so they show whatever that screen last saved.
        usename.setText(SaveParam.getInstance().getCustomizeParam(this, SaveParam.CUNSTEMNAME));
        customer_address.setText(SaveParam.getInstance().getCustomizeParam(this, SaveParam.ADRESSCUNSTEM));
        shopadress.setText(SaveParam.getInstance().getCustomizeParam(this, SaveParam.SHOPADRESS));
        tlePhone.setText(SaveParam.getInstance().getCustomizeParam(this, SaveParam.SHOPTLEPHONE));
        // The phone comes from the Intent rather than the stored CARDPHONE value, so the launching
        // screen decides which number is submitted.
        phone.setText(getIntent().getStringExtra(SaveParam.CARDPHONE));
        // Both null and empty count as no salesperson; INVISIBLE hides the row but keeps its space
        // in the layout.
        if (salesId != null && !salesId.isEmpty()) {
            tv_salesperson_phone.setText(getIntent().getStringExtra(SaveParam.SALES_PHONE));
        } else {
            salesperson_phone_layout.setVisibility(View.INVISIBLE);
        }

    }

    private void initLister() {
        iv_last_step.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        btn_bangding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including cancel, where it goes unused.
        String userID = SaveParam.getInstance().getLoginParam(this, "userId");
        // Stays 0 when userId is missing or not numeric: Long.parseLong throws
        // NumberFormatException for null or text such as "abc", the catch only logs it, and 0 is
        // sent as the user ID.
        long auserID = 0;
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.btn_bangding:
                // The bind button sets the flag to 2 before the request starts.
                Content.cardintentflag = 2;
                // The request sends the trimmed text of the displayed fields, so a field that was
                // never filled is sent as an empty string; the country comes from SaveParam's
                // saved city data.
                try {
                    auserID = Long.parseLong(userID);//用户ID
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                /**
                 * 绑定操作
                 */
                HttpManager.getInstance().subcardinfo(this, auserID, usename.getText().toString().trim(),
                        customer_address.getText().toString().trim(), shopadress.getText().toString().trim(),
                        tlePhone.getText().toString().trim(), deviceModel.getText().toString().trim(),
                        deviceNumber.getText().toString().trim(), mac_adress.getText().toString().trim(),
                        phone.getText().toString().trim(),
                        SaveParam.getInstance().getsaveCityParam(this, SaveParam.COUNTRY),
                        salesId);
                break;
            case R.id.btn_finish:
                // The finish button sets the flag to 1; otherwise its request is identical to the
                // bind button's.
                Content.cardintentflag = 1;
                try {
                    auserID = Long.parseLong(userID);//用户ID
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                /**
                 * 绑定操作
                 */
                HttpManager.getInstance().subcardinfo(this, auserID, usename.getText().toString().trim(),
                        customer_address.getText().toString().trim(), shopadress.getText().toString().trim(),
                        tlePhone.getText().toString().trim(), deviceModel.getText().toString().trim(),
                        deviceNumber.getText().toString().trim(), mac_adress.getText().toString().trim(),
                        phone.getText().toString().trim(),
                        SaveParam.getInstance().getsaveCityParam(this, SaveParam.COUNTRY),
                        salesId);
                break;
            default:
                break;
        }
    }
}
