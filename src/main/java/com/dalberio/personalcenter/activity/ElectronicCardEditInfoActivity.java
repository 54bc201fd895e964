/*
 * Collects the electronic card details: buyer name, buyer region and address, shop region, store,
 * shop phone and an optional salesperson phone, then opens ElectronicCardInfoOKActivity. On start
 * it fetches the stored user's personal info and prefills the name, buyer region and address. Each
 * region is built through a province, city and county dialog chain. The static Content.adressflag,
 * set before the chain starts, routes the text to the shop or the buyer field, and the province
 * and city names pass between steps as stored "sheng" and "shi" values. With a salesperson phone,
 * the server check reply in the handler decides the next step.
 */
package com.dalberio.personalcenter.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.customdialog.CitysListDialog;
import com.dalberio.personalcenter.customdialog.CountryDialog;
import com.dalberio.personalcenter.customdialog.ProvinceListDialog;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.CityInfo;
import com.dalberio.personalcenter.model.CountyInfo;
import com.dalberio.personalcenter.model.PesonalInfo;
import com.dalberio.personalcenter.model.ProvinceInfo;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.GetDate;

import java.util.ArrayList;

/**
 * 电子卡修改信息页面
 */

public class ElectronicCardEditInfoActivity extends FragmentActivity implements View.OnClickListener, DialogCallBack.ProvincesCallBack, DialogCallBack.CitysCallBack, DialogCallBack.CountryCallBack {

    private TimePickerView pvTime;
    private TextView adress_shop;
    private TextView adress_custem;
    private LinearLayout lineL_buy_time;
    private EditText username;//用户名
    private EditText store;//具体门店
    private EditText detalAdress;//购买者地址
    private EditText telphone;//商店电话
    private Button btn_change_info;//下一步
    private ImageView iv_card_back;//返回按钮
    private ImageView shop_adress;
    private ImageView custom_adress;
    private EditText et_salesperson_phone;//业务员电话
    private Button cancel_btn;//取消按键
    private Button go_btn;//跳过
    /**
     * Created by showSwitchDialog. The cancel_btn and go_btn cases in onClick use it, and those
     * buttons exist only inside this dialog.
     */
    private Dialog salesDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electroniccard_info);
        SysApplication.getInstance().addActivity(this);
        initView();
        initData();
        initLister();
    }

    private void initView() {
        lineL_buy_time = findViewById(R.id.lineL_buy_time);
        adress_shop = findViewById(R.id.tv_edit_adress_shop);
        adress_custem = findViewById(R.id.tv_edit_adress_custem);
        username = findViewById(R.id.et_edit_username);
        store = findViewById(R.id.et_edit_store);
        detalAdress = findViewById(R.id.et_edit_adress_detail);
        telphone = findViewById(R.id.et_edit_telphone);
        btn_change_info = findViewById(R.id.btn_change_info);
        iv_card_back = findViewById(R.id.iv_card_back);
        shop_adress = findViewById(R.id.shopdizhi);
        custom_adress = findViewById(R.id.cunstomdizhi);
        et_salesperson_phone = findViewById(R.id.et_salesperson_phone);
    }

    private void initData() {
        new GetDate();
        //获取用户ID
        String userID = SaveParam.getInstance().getLoginParam(ElectronicCardEditInfoActivity.this, "userId");
        //userId转化为long类型
        long id = Long.parseLong(userID);
        // Requires a numeric stored userId, since the parse above has no catch. The reply comes
        // back as HttpCode.GETINFO and prefills the form.
        HttpManager.getInstance().getpresonalinfo(ElectronicCardEditInfoActivity.this, id, 1, handler);
    }

    private void initLister() {
        adress_shop.setOnClickListener(this);// 购买地址
        adress_custem.setOnClickListener(this);// 使用者地址
        btn_change_info.setOnClickListener(this);// 下一步
        iv_card_back.setOnClickListener(this);// 返回按钮
        // Each address can be opened from both its text view and its icon; onClick handles each
        // pair of ids in one shared case.
        shop_adress.setOnClickListener(this);
        custom_adress.setOnClickListener(this);
    }

    /**
     * 跳过业务员，没有的话
     */
    private void showSwitchDialog() {

        // Inflated with a null parent and built fresh on every call, so salesDialog, cancel_btn
        // and go_btn are replaced each time the salesperson check fails.
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.sales_dialog_layout, null);
        salesDialog = new Dialog(this, R.style.CustomHintDialog);
        cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        go_btn = dialogView.findViewById(R.id.go_btn);

        salesDialog.addContentView(dialogView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Touching outside closes the dialog just as the cancel button does, leaving the user on
        // the form.
        salesDialog.setCanceledOnTouchOutside(true);
        salesDialog.show();

        cancel_btn.setOnClickListener(this);
        go_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_card_back:
                finish();
                break;

            case R.id.tv_edit_adress_shop:
            case R.id.shopdizhi:

                // Content.adressflag is static shared state read later by the region dialog
                // callbacks. A value of 1 sends the built region text to the shop field; any other
                // value sends it to the buyer field.
                Content.adressflag = 1;

                ProvinceListDialog.getInstance(ElectronicCardEditInfoActivity.this).show(
                        getSupportFragmentManager(), "ProvinceListDialog");

                break;

            case R.id.tv_edit_adress_custem:
            case R.id.cunstomdizhi:

                Content.adressflag = 2;

                ProvinceListDialog.getInstance(ElectronicCardEditInfoActivity.this).show(
                        getSupportFragmentManager(), "ProvinceListDialog");

                break;

            case R.id.btn_change_info:
                String name = username.getText().toString().trim();
                // The two region values come from TextViews filled only by the dialog chain, so an
                // empty one means the chain never ran for that address.
                String customerRegion = adress_custem.getText().toString().trim();
                String detailAddress = detalAdress.getText().toString().trim();
                String shopRegion = adress_shop.getText().toString().trim();
                String storeName = store.getText().toString().trim();
                String shopPhone = telphone.getText().toString().trim();
                String salesmanPhone = et_salesperson_phone.getText().toString().trim();
                // Every field except the salesperson phone must be non-empty after
                // trimming.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(customerRegion)
                        && !TextUtils.isEmpty(detailAddress) && !TextUtils.isEmpty(shopRegion)
                        && !TextUtils.isEmpty(storeName) && !TextUtils.isEmpty(shopPhone)) {

                    // 下面这就有业务员的信息
                    if (!TextUtils.isEmpty(salesmanPhone)) {

                        // 验证手机号
                        HttpManager.getInstance().checkSalesmanPhone(
                                ElectronicCardEditInfoActivity.this, salesmanPhone,
                                handler);

                        // Saves immediately, without waiting for the check reply. Navigation
                        // happens only in the handler: what 0 carries the salesperson ID forward,
                        // and NO_SALES_MAN opens the skip dialog.
                        savedata();

                    } else {

                        // With no salesperson phone, the form is saved and the next screen opens
                        // at once, passing on the CARDPHONE extra this activity received.
                        savedata();
                        Intent intent = new Intent();
                        intent.putExtra(SaveParam.CARDPHONE, getIntent().getStringExtra(SaveParam.CARDPHONE));
                        intent.setClass(this, ElectronicCardInfoOKActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.rightin, R.anim.rightout);

                    }

                } else {
                    AlertUtils.showToast(ElectronicCardEditInfoActivity.this,
                            "所有内容不能为空。");
                }

                break;

            case R.id.cancel_btn:

                salesDialog.cancel();

                break;
            case R.id.go_btn:

                // Skipping opens the next screen without a SALES_ID extra. The salesperson phone
                // that savedata stored earlier remains saved.
                salesDialog.cancel();

                Intent intent = new Intent();
                intent.putExtra(SaveParam.CARDPHONE, getIntent().getStringExtra(SaveParam.CARDPHONE));
                intent.setClass(this, ElectronicCardInfoOKActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.rightin, R.anim.rightout);

                break;
        }
    }

    private void savedata() {
        // 保存填写的信息
        SaveParam.getInstance().saveCustomizeParam(
                ElectronicCardEditInfoActivity.this, SaveParam.CUNSTEMNAME,
                username.getText().toString().trim());
        // Region and detail text are joined with no separator; for example, region "AB" and detail
        // "12" are stored as "AB12". The shop region and store name below are joined the same way.
        SaveParam.getInstance().saveCustomizeParam(
                ElectronicCardEditInfoActivity.this,
                SaveParam.ADRESSCUNSTEM,
                adress_custem.getText().toString().trim()
                        + detalAdress.getText().toString().trim()); // 地址
        SaveParam.getInstance().saveCustomizeParam(
                ElectronicCardEditInfoActivity.this,
                SaveParam.SHOPADRESS,
                adress_shop.getText().toString().trim()
                        + store.getText().toString().trim()); // 购买商户
        SaveParam.getInstance().saveCustomizeParam(
                ElectronicCardEditInfoActivity.this, SaveParam.SHOPTLEPHONE,
                telphone.getText().toString().trim());
        SaveParam.getInstance().saveCustomizeParam(
                ElectronicCardEditInfoActivity.this, SaveParam.SALES_PHONE,
                et_salesperson_phone.getText().toString().trim());

    }

    /**
     * Handles three replies: the salesperson check (what 0 or NO_SALES_MAN) and the personal info
     * (GETINFO).
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:
                    Intent intent = new Intent();
                    intent.putExtra(SaveParam.CARDPHONE, getIntent().getStringExtra(SaveParam.CARDPHONE));
                    // msg.obj becomes the salesperson ID string. The phone is read again from the
                    // field at reply time, not from the value that was checked.
                    intent.putExtra(SaveParam.SALES_ID, msg.obj.toString());
                    intent.putExtra(SaveParam.SALES_PHONE, et_salesperson_phone.getText().toString().trim());
                    intent.setClass(ElectronicCardEditInfoActivity.this, ElectronicCardInfoOKActivity.class);

                    startActivity(intent);
                    overridePendingTransition(R.anim.rightin, R.anim.rightout);
                    break;

                case HttpCode.GETINFO:
                    PesonalInfo.DataBean pesonalInfoBean = (PesonalInfo.DataBean) msg.obj;
                    username.setText(pesonalInfoBean.getRealName());
                    // The reply's region object must be non-null; otherwise this line throws
                    // before the address is filled in.
                    adress_custem.setText(pesonalInfoBean.getRegion().getRegionName());
                    detalAdress.setText(pesonalInfoBean.getAddress());
                    break;

                case HttpCode.NO_SALES_MAN:
                    showSwitchDialog();
                    break;
            }
        }
    };

    @Override
    public void province1OnItemClick(ArrayList<CityInfo.CitiesBean> data, int position, int type) {
        // City step: prefixes the province stored under "sheng", saves the city under "shi" for
        // the county step and opens the county dialog. The field already shows province plus city,
        // so closing the county dialog keeps that text.
        String regionName = data.get(position).getRegionName();
        String provice = SaveParam.getInstance().getLoginParam(ElectronicCardEditInfoActivity.this, "sheng");
        SaveParam.getInstance().saveLoginParam(ElectronicCardEditInfoActivity.this, "shi", regionName);
        CountryDialog.getInstance(ElectronicCardEditInfoActivity.this).show(
                getSupportFragmentManager(), "CountryDialog");
        if (Content.adressflag == 1) {
            adress_shop.setText("");
            adress_shop.setText(provice + regionName);
        } else {
            adress_custem.setText("");
            adress_custem.setText(provice + regionName);
        }

    }

    @Override
    public void province2OnItemClick(ArrayList<CountyInfo.CountiesBean> data, int position, int type) {
        String regionName = data.get(position).getRegionName();
        data.get(position).getRegionId();
        String provices = SaveParam.getInstance().getLoginParam(ElectronicCardEditInfoActivity.this, "sheng");
        String citys = SaveParam.getInstance().getLoginParam(ElectronicCardEditInfoActivity.this, "shi");
        // Example: "sheng" A, "shi" B and county C give "ABC" in the chosen field, replacing the
        // province-plus-city text from the previous step.
        if (Content.adressflag == 1) {
            adress_shop.setText("");
            adress_shop.setText(provices + citys + regionName);
        } else {
            adress_custem.setText("");
            adress_custem.setText(provices + citys + regionName);

        }

    }

    @Override
    public void provinceOnItemClick(ArrayList<ProvinceInfo.ProvincesBean> data, int position, int type) {
        // First step: stores the province under "sheng" for the later steps and opens the city
        // dialog. No field text changes yet.
        String regionName = data.get(position).getRegionName();
        SaveParam.getInstance().saveLoginParam(ElectronicCardEditInfoActivity.this, "sheng", regionName);
        CitysListDialog.getInstance(ElectronicCardEditInfoActivity.this ).show(
                getSupportFragmentManager(), "CitysListDialog");
    }
}
