/*
 * Screen that confirms the phone number bound to an electronic card, in one of three modes picked
 * by Content.authcodeflag: 1 changes the account phone, 2 changes the card-info phone, and any
 * other value is first-time binding, which on the "T5 PLUS" model also asks for an activation
 * code. onCreate fills the views, sets mode-specific texts, then attaches click, text and focus
 * listeners. The get-code button sends an SMS-code request through HttpManager with the shared
 * handler and starts a 60-second countdown. A Timer thread posts message 21 each second, and the
 * handler redraws the button from delayTime. The submit button checks the fields against the
 * stored authcode, then calls one HttpManager method or opens ElectronicCardEditInfoActivity.
 */
package com.dalberio.personalcenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.GetDevicesUtil;
import com.dalberio.personalcenter.util.PhoneNumCheckUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Every clickable view is routed to the single onClick below, which switches on view id.
 */
public class ElectronicCardValidationActivity extends FragmentActivity implements View.OnClickListener {

	private Button get_authcode;
	private	EditText anth_6num;
	private ImageView cancel;
	private EditText activation_code;
	private EditText phonenumber;
	private Button btn_card_valiyanzhen;
	private ImageButton phone_delete_btn;
	private ImageButton code_delete_btn;
	private ImageButton activation_code_delete_btn;
	private TextView menu_title;
	private LinearLayout rl_authcode;
	private LinearLayout activation_code_layout;
	/**
	 * Recreated by each valiDelay call and cancelled when the countdown ends or the activity is
	 * destroyed.
	 */
	private Timer Delaytimer;
	/**
	 * Decremented on the timer thread and read by the handler on the main thread; set back to 60
	 * once it reaches 0.
	 */
	private int delayTime=60;//验证码重发延迟时间,秒

	private String sourceStr="android";//客户端源
	/**
	 * Sent as the type argument of the code request.
	 */
	private String typeStr="general";//类型

	/**
	 * Filled from the "jsessionid" field of the last code-request response; submit requires the
	 * typed code to equal it. It starts empty, so before any request only an empty code field
	 * passes that check.
	 */
	String authcode = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electroniccard_validation);
		SysApplication.getInstance().addActivity(this);
		// initView must run first because the next two steps use the views. initData fills the
		// phone field before initTextWatch attaches the watcher, so that first fill does not
		// change the code row's visibility.
		initView();
		initData();
		initLister();

		initTextWatch();
	}

	private void initView() {
		btn_card_valiyanzhen = findViewById(R.id.btn_card_valiyanzhen);
		get_authcode = findViewById(R.id.btn_authcode);
		anth_6num = findViewById(R.id.et_authcode);
		phonenumber=findViewById(R.id.et_phonenumber);
		activation_code=findViewById(R.id.activation_code);
		menu_title = findViewById(R.id.menu_title);
		cancel = findViewById(R.id.cancel);
		phone_delete_btn=findViewById(R.id.phone_delete_btn);
		code_delete_btn = findViewById(R.id.code_delete_btn);
		activation_code_delete_btn = findViewById(R.id.activation_code_delete_btn);
		rl_authcode = findViewById(R.id.rl_authcode);
		activation_code_layout = findViewById(R.id.activation_code_layout) ;
	}

	private void initData() {
        // Prefills the login username; mode 1 clears it again because a new number is expected.
        phonenumber.setText(SaveParam.getInstance().getLoginParam(this,"username"));
		if(Content.authcodeflag==1) {
			menu_title.setText("更换绑定");
			btn_card_valiyanzhen.setText("确定");
			phonenumber.setText("");
			rl_authcode.setVisibility(View.VISIBLE);

		} else if(Content.authcodeflag ==2){
			menu_title.setText("修改保卡信息");
			btn_card_valiyanzhen.setText("确定");
			rl_authcode.setVisibility(View.VISIBLE);
			anth_6num.requestFocus();
		} else {
			// Upper-casing makes the model check case-insensitive; submit repeats the same check
			// to choose its path.
			if(Build.MODEL.toUpperCase().equals("T5 PLUS")){
				menu_title.setText("激活机器并确认绑定保卡的手机号");
				activation_code_layout.setVisibility(View.VISIBLE);
			}else{
				menu_title.setText("确认绑定保卡的手机号");
				activation_code_layout.setVisibility(View.GONE);
			}
			btn_card_valiyanzhen.setText("下一步");
			anth_6num.requestFocus();
		}
	}

	private void initLister() {
		get_authcode.setOnClickListener(this);
		btn_card_valiyanzhen.setOnClickListener(this);
		cancel.setOnClickListener(this);
		phone_delete_btn.setOnClickListener(this);
		code_delete_btn.setOnClickListener(this);
		activation_code_delete_btn.setOnClickListener(this);

	}

	private void initTextWatch() {
		//监听电话号码输入框
		phonenumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() == 0) {
					phone_delete_btn.setVisibility(View.INVISIBLE);
				} else {
					phone_delete_btn.setVisibility(View.VISIBLE);
				}

				// The title text tells the watcher which mode is active, so these strings must
				// stay identical to the ones set in initData. In first-time mode the code row is
				// hidden only while the typed number equals the login username. For example,
				// retyping the saved number hides it, and changing one digit shows it again.
				if(Build.MODEL.toUpperCase().equals("T5 PLUS")) {
					if (menu_title.getText().toString().equals("激活机器并确认绑定保卡的手机号") &&
							s.toString().length() != 0 &&
							(s.toString().equals(SaveParam.getInstance().getLoginParam(ElectronicCardValidationActivity.this, "username")))) {

						rl_authcode.setVisibility(View.GONE);
					} else {
						rl_authcode.setVisibility(View.VISIBLE);
					}
				}else{
					if (menu_title.getText().toString().equals("确认绑定保卡的手机号") &&
							s.toString().length() != 0 &&
							(s.toString().equals(SaveParam.getInstance().getLoginParam(ElectronicCardValidationActivity.this, "username")))) {

						rl_authcode.setVisibility(View.GONE);
					} else {
						rl_authcode.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		// The delete button shows only while the field has focus and is not empty; losing focus
		// always hides it.
		phonenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == true) {
					if (!phonenumber.getText().toString().isEmpty()) {
						phone_delete_btn.setVisibility(View.VISIBLE);
					}
				} else {
					phone_delete_btn.setVisibility(View.INVISIBLE);
				}
			}
		});
		//验证码输入框
		anth_6num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() == 0) {
					code_delete_btn.setVisibility(View.INVISIBLE);
				} else {
					code_delete_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		anth_6num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == true) {
					if (!anth_6num.getText().toString().isEmpty()) {
						code_delete_btn.setVisibility(View.VISIBLE);
					}
				} else {
					code_delete_btn.setVisibility(View.INVISIBLE);
				}
			}
		});
		//激活码输入框
		activation_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() == 0) {
					activation_code_delete_btn.setVisibility(View.INVISIBLE);
				} else {
					activation_code_delete_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		activation_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == true) {
					if (!activation_code.getText().toString().isEmpty()) {
						activation_code_delete_btn.setVisibility(View.VISIBLE);
					}
				} else {
					activation_code_delete_btn.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				this.finish();
				break;
			case R.id.btn_authcode:
				String usernameStr1 = phonenumber.getText().toString().trim();//输入的手机号
				// Only a number accepted by isPhone triggers the request. The countdown starts at
				// once, without waiting for the reply, which arrives in the handler as
				// AUTHCODE_SUCESS or AUTHCODE_FAIL.
				if(PhoneNumCheckUtils.isPhone(usernameStr1)){
					anth_6num.requestFocus();
					HttpManager.getInstance().authCode(typeStr,usernameStr1,handler,ElectronicCardValidationActivity.this);
					valiDelay();
				}else{
					AlertUtils.showToast(ElectronicCardValidationActivity.this, "请输入正确的手机号");
				}
				break;
			case R.id.activation_code_delete_btn:
				activation_code.setText("");
				break;
			case R.id.phone_delete_btn:
				phonenumber.setText("");
				break;
			case R.id.code_delete_btn:
				anth_6num.setText("");
				break;
			case R.id.btn_card_valiyanzhen:
				String deviceNumber= GetDevicesUtil.getDevicesInfo(this).getDeviceNumber();
				String	usernameStr = phonenumber.getText().toString().trim();//输入的手机号
				String authcodeStr=anth_6num.getText().toString().trim();//输入的验证码
				String	activationStr=activation_code.getText().toString().trim();//输入的激活码

				// Checks run in this order and only the first failure is shown. The activation
				// code and SMS code are required only when their rows are visible, but the
				// comparison with authcode runs either way.
				if (TextUtils.isEmpty(usernameStr)) {
					AlertUtils.showToast(this, "手机号不能为空");
				}else if(activation_code_layout.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(activationStr)){
					AlertUtils.showToast(this, "注册激活码不能为空");
				}else if(rl_authcode.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(authcodeStr)){
					AlertUtils.showToast(this, "验证码不能为空");
				}else if(!PhoneNumCheckUtils.isPhone(usernameStr)){
					AlertUtils.showToast(this, "手机号码输入错误");
				}else if(!authcode.equals(authcodeStr)){//当输入的验证码错误时提示
					AlertUtils.showToast(this, "您输入的验证码不正确");
				}else {
					String userID=SaveParam.getInstance().getLoginParam(this, "userId");
					// auserID stays null when the stored userId is missing or not numeric; it is
					// passed on as is.
					Long auserID = null;
					try{
						auserID = Long.parseLong(userID);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if(Content.authcodeflag==1){
						HttpManager.getInstance().changeaccountphone(this,auserID, usernameStr, authcodeStr);
					}else if(Content.authcodeflag==2){
						HttpManager.getInstance().changecardinfophone(this,deviceNumber,usernameStr,authcodeStr);
					}else {
						// On "T5 PLUS" the activation code is submitted and navigation waits for
						// ACTIVATION_SUCCESS in the handler. Other models go straight to the edit
						// screen with the phone number.
						if(Build.MODEL.toUpperCase().equals("T5 PLUS")){
							HttpManager.getInstance().submitEcard(ElectronicCardValidationActivity.this,deviceNumber, activationStr, handler);
						}else {
							String phone = phonenumber.getText().toString().trim();
							Intent intent = new Intent();
							intent.putExtra(SaveParam.CARDPHONE, phone);
							intent.setClass(this, ElectronicCardEditInfoActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.rightin, R.anim.rightout);
						}
					}
				}
				break;
		}
	}

	/**
	 * Runs on the main thread and receives HTTP results plus the countdown ticks, so every view
	 * update happens here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HttpCode.AUTHCODE_SUCESS:
					JSONObject jsonObject4 = (JSONObject) msg.obj;
					String status4 = jsonObject4.optString("status");
					// authcode is overwritten whenever a success message arrives, even if status
					// is not "100"; only the toast depends on status.
					authcode = jsonObject4.optString("jsessionid");
					if(status4.equals("100")){
						AlertUtils.showToast(ElectronicCardValidationActivity.this, "验证码发送成功");
					}

					break;
				case HttpCode.AUTHCODE_FAIL:
					AlertUtils.showToast(ElectronicCardValidationActivity.this, "验证码发送失败");
					break;
				//解决网络请求数据
				case HttpCode.ACTIVATION_SUCCESS:
					JSONObject jsonObject = (JSONObject) msg.obj;
					String status = jsonObject.optString("status");
					// Status "1" opens the edit screen with the current phone field, "5001" and
					// "0" show toasts, and any other status is dropped without feedback.
					if (status.equals("1")) {
						AlertUtils.showToast(ElectronicCardValidationActivity.this, "激活成功");
						String phone = phonenumber.getText().toString().trim();
						Intent intent = new Intent();
						intent.putExtra(SaveParam.CARDPHONE,phone);
						intent.setClass(ElectronicCardValidationActivity.this, ElectronicCardEditInfoActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.rightin,R.anim.rightout);
					} else if (status.equals("5001")) {
						AlertUtils.showToast(ElectronicCardValidationActivity.this, "激活码无效");
					}else if (status.equals("0")) {
						AlertUtils.showToast(ElectronicCardValidationActivity.this, "无法链接到服务器,请检查您的网络或稍后重试");
					}
					break;
				// Countdown tick posted by valiDelay's TimerTask.
				case 21:
					// Example: the first tick arrives with delayTime 59 and shows "59 s". The
					// sixtieth arrives with 0, which stops the timer, re-enables the button and
					// restores 60 for the next request.
					if(delayTime<=0){
						if(Delaytimer!=null){
							Delaytimer.cancel();
						}
						get_authcode.setEnabled(true);
						get_authcode.setClickable(true);
						get_authcode.setText("获取验证码");
						delayTime=60;
					}else{
						get_authcode.setEnabled(false);
						get_authcode.setClickable(false);
						get_authcode.setText(delayTime+" s");
					}
					break;

				default:
					break;
			}
		};
	};

	//登陆验证码的延时
	public void valiDelay(){
		// Cancelling the old timer first keeps a single TimerTask decrementing delayTime.
		if(Delaytimer!=null){
			Delaytimer.cancel();
		}
		// A daemon timer does not keep the process alive on its own.
		Delaytimer = new Timer(true);
		TimerTask task = new TimerTask() {
			// 需要做的事:发送消息
			@Override
			public void run() {
				delayTime--;
				handler.sendEmptyMessage(21);
			}
		};
		// The first tick comes after one second and then one per second, so the button is disabled
		// from the first tick until the sixtieth.
		Delaytimer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ticks from reaching the handler after the activity's views are gone.
		if(Delaytimer!=null){
			Delaytimer.cancel();
		}
	}
}
