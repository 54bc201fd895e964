/*
 * Shows the warranty card stored on the server for this device and lets the user go on to change
 * the address or phone number. Each onResume requests the card by device number through
 * HttpManager.getcardinfo and passes the handler. The handler fills the text fields and also saves
 * most of the values to SaveParam, where ElectronicCardInfoOKActivity reads them back. Because the
 * request runs on every resume, returning from either change screen reloads the card. If no card
 * comes back, a toast asks the user to log in again.
 */
package com.dalberio.personalcenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.model.CardInfo;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.GetDevicesUtil;

import java.util.ArrayList;

/**
 * 查看保卡信息界面
 */
public class ElectronicCardLookInfoActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView iv_last_step;
    private TextView usename, //名字
            deviceModel, //设备类型
            customer_address, //用户地址
            mac_adress, //mac地址
            shoptime, //购买日期
            deviceNumber, //设备编号
            shopadress, //购买地址
            phone, //用户电话
            tlePhone, //固定电话
            tv_card_adress_change, //修改用户地址
            tv_card_phone_change, //修改用户电话
            service_phone; //维修电话

    private ArrayList<CardInfo.DataBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_look_cardinfo);
        initView();
        initData();
        initLister();
    }


    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, so edits made on the change
        // screens are shown on return.
        super.onResume();
        String deviceNumber = GetDevicesUtil.getDevicesInfo(this).getDeviceNumber();
        HttpManager.getInstance().getcardinfo(this, deviceNumber, handler);

    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread building the activity
     * (the main thread). The view updates below therefore run on the thread that owns the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only this message code is handled; msg.obj must be a CardInfo.DataBean or the
                // cast throws ClassCastException, and a null object goes to the toast branch.
                case HttpCode.SUCHCARDINFO:
                    CardInfo.DataBean cardinfoBean = (CardInfo.DataBean) msg.obj;
                    if (cardinfoBean != null) {
                        //初始化信息
                        deviceModel.setText(cardinfoBean.getProductModel());
                        deviceNumber.setText(cardinfoBean.getDeviceNumber());
                        mac_adress.setText(cardinfoBean.getMacAddress());
                        // Model, device number and MAC are only displayed, not saved; the
                        // confirmation screen reads those from GetDevicesUtil instead.
                        usename.setText(cardinfoBean.getCustomerName());
                        //保存数据
                        SaveParam.getInstance().saveCustomizeParam(ElectronicCardLookInfoActivity.this, SaveParam.CUNSTEMNAME, cardinfoBean.getCustomerName());
                        customer_address.setText(cardinfoBean.getCustomerAddress());
                        SaveParam.getInstance().saveCustomizeParam(ElectronicCardLookInfoActivity.this, SaveParam.ADRESSCUNSTEM, cardinfoBean.getCustomerAddress());
                        shoptime.setText(cardinfoBean.getBuyTime());
                        SaveParam.getInstance().saveCustomizeParam(ElectronicCardLookInfoActivity.this, SaveParam.SHOPTIME, cardinfoBean.getBuyTime());
                        shopadress.setText(cardinfoBean.getBuyAddress());
                        SaveParam.getInstance().saveCustomizeParam(ElectronicCardLookInfoActivity.this, SaveParam.SHOPADRESS, cardinfoBean.getBuyAddress());
                        tlePhone.setText(cardinfoBean.getAlterSaleCall());
                        SaveParam.getInstance().saveCustomizeParam(ElectronicCardLookInfoActivity.this, SaveParam.SHOPTLEPHONE, cardinfoBean.getAlterSaleCall());
                        phone.setText(cardinfoBean.getMobilePhone());
                        // Saved under CARDPHONE, although the confirmation screen takes its phone
                        // number from an Intent extra.
                        SaveParam.getInstance().saveCustomizeParam(ElectronicCardLookInfoActivity.this, SaveParam.CARDPHONE, cardinfoBean.getMobilePhone());

                        initData();
                    } else {
                        // A null card means the server has no card for this device number; the
                        // fields keep their layout defaults.
                        AlertUtils.showToast(ElectronicCardLookInfoActivity.this, "您的机器还没有保卡信息，请重新登录");
                    }
                    break;
            }
        }
    };

    /*初始化设置*/
    private void initView() {
        usename = findViewById(R.id.iv_card_username);
        iv_last_step = findViewById(R.id.cancel);
        deviceModel = findViewById(R.id.tv_card_deviceModel);
        customer_address = findViewById(R.id.tv_card_adress);
        mac_adress = findViewById(R.id.tv_card_mac);
        shoptime = findViewById(R.id.tv_card_time);
        deviceNumber = findViewById(R.id.tv_card_deviceNumber);
        shopadress = findViewById(R.id.tv_card_shopAdress);
        phone = findViewById(R.id.tv_card_phone);
        tlePhone = findViewById(R.id.tv_card_tleNember);
        tv_card_adress_change = findViewById(R.id.tv_card_adress_change);
        tv_card_phone_change = findViewById(R.id.tv_card_phone_change);
        service_phone = findViewById(R.id.service_phone);
        // The service number depends on the device model: one fixed model name gets the first
        // number, and every other model gets the second.
        if (Build.MODEL.equals("T5 PLUS")) { //根据不同的机型属性填写不同的服务电话
            service_phone.setText("400-000-0001");
        } else {
            service_phone.setText("400-000-0002");
        }
    }

    private void initData() {
    }

    private void initLister() {
        tv_card_adress_change.setOnClickListener(this);
        tv_card_phone_change.setOnClickListener(this);
        iv_last_step.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.tv_card_adress_change:
                Intent intent = new Intent();
                // Opens the address change screen; on return, onResume reloads the card with any
                // new address.
                intent.setClass(this, ChangeElectronicCardAdressInfoActivity.class);
                startActivity(intent);

                // Called right after startActivity so the slide animation applies to this
                // transition.
                overridePendingTransition(R.anim.rightin, R.anim.rightout);
                break;
            case R.id.tv_card_phone_change:
                // The value 2 is written to the shared static flag before the validation screen
                // starts, so that screen reads it when it opens.
                Content.authcodeflag = 2;
                Intent bindphone = new Intent();
                bindphone.setClass(this, ElectronicCardValidationActivity.class);
                startActivity(bindphone);
                overridePendingTransition(R.anim.rightin, R.anim.rightout);
                break;
        }
    }
}
