/*
 * Lets a user reset a forgotten password by phone number. Tapping the code button checks the
 * number locally and asks the server whether it is registered; only a positive reply requests a
 * verification code and starts a 60-second countdown on that button. Submitting checks the phone,
 * the new password and its confirmation locally, then sends phone, password and code to the
 * server. Every server reply and every countdown tick arrives as a Message on one Handler, which
 * shows toasts and updates the button. A Timer thread drives the countdown by decrementing
 * delayTime and posting message 21, and onDestroy cancels it.
 */
package com.dalberio.personalcenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.Judgment;
import com.dalberio.personalcenter.util.PhoneNumCheckUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends FragmentActivity implements View.OnClickListener {
    private EditText forot_pwd_phone, forot_pwd_anthcode, forot_pwd_pwd, forot_pwd_pwd2;
    private Button forot_pwd_sub, forot_pwd_getanthcode;
    /**
     * Passed to HttpManager.authCode as the code type with every code request.
     */
    private String typeStr = "login";
    private String forot_pwd_phone1;
    private String forot_pwd_pwd3;
    private String forot_pwd_pwd4;
    private String forot_pwd_anthcode1;
    /**
     * True while the new-password field is masked; flipped by each tap on iv_pwd_change.
     */
    public Boolean showPassword = false;
    /**
     * Same flag for the confirmation field, flipped by iv_newpwd_change.
     */
    public Boolean showNewPassword = false;
    private ImageView iv_pwd_change, iv_newpwd_change;
    /**
     * Countdown timer: replaced by each valiDelay call, and cancelled at zero or in onDestroy.
     */
    private Timer Delaytimer;
    /**
     * Seconds left in the countdown. It is decremented on the timer thread, then read and reset to
     * 60 on the main thread in the handler.
     */
    private int delayTime = 60;
    private ImageView back_forgit;
    private ImageButton phone_delete_btn, code_delete_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsword);
        initView();
        setLister();
        initTextWatch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no more tick messages reach the handler after the activity is gone.
        if (Delaytimer != null) {
            Delaytimer.cancel();
        }
    }

    /**
     * Called only from the handler once the server confirms the number is registered. It sends
     * forot_pwd_phone1 as last read by ifregister, and starts the countdown right away without
     * waiting for the code reply.
     */
    private void getauthcode() {
        forot_pwd_anthcode.requestFocus();
        HttpManager.getInstance().authCode(typeStr, forot_pwd_phone1, handler, ForgotPasswordActivity.this);
        valiDelay();
    }

    private void initView() {
        forot_pwd_phone = findViewById(R.id.et_phonenumber);
        forot_pwd_anthcode = findViewById(R.id.et_authcode);
        forot_pwd_pwd = findViewById(R.id.et_newpassword);
        forot_pwd_pwd2 = findViewById(R.id.et_again_newpassword);
        forot_pwd_sub = findViewById(R.id.btn_ok);
        forot_pwd_getanthcode = findViewById(R.id.btn_authcode);
        iv_pwd_change = findViewById(R.id.iv_pwd_change);
        iv_newpwd_change = findViewById(R.id.iv_newpwd_change);
        back_forgit = findViewById(R.id.cancel);
        phone_delete_btn = findViewById(R.id.phone_delete_btn);
        code_delete_btn = findViewById(R.id.code_delete_btn);
    }

    /**
     * Every clickable view routes to onClick, which tells them apart by view id.
     */
    private void setLister() {
        iv_pwd_change.setOnClickListener(this);
        iv_newpwd_change.setOnClickListener(this);
        back_forgit.setOnClickListener(this);
        forot_pwd_sub.setOnClickListener(this);
        forot_pwd_getanthcode.setOnClickListener(this);
        phone_delete_btn.setOnClickListener(this);
        code_delete_btn.setOnClickListener(this);
    }

    /**
     * Each clear button shows only while its field has text and hides when the field loses focus.
     * When focus returns, the button comes back only if text remains.
     */
    private void initTextWatch() {
        forot_pwd_phone.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing through the delete button's setText("") also lands here with length 0,
                // which hides the button.
                if (s.toString().length() == 0) {
                    phone_delete_btn.setVisibility(View.INVISIBLE);
                } else {
                    phone_delete_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        forot_pwd_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!forot_pwd_phone.getText().toString().isEmpty()) {
                        phone_delete_btn.setVisibility(View.VISIBLE);
                    }

                } else {
                    phone_delete_btn.setVisibility(View.INVISIBLE);
                }
            }
        });
        forot_pwd_anthcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 0) {
                    code_delete_btn.setVisibility(View.INVISIBLE);
                } else {
                    code_delete_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        forot_pwd_anthcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!forot_pwd_anthcode.getText().toString().isEmpty()) {
                        code_delete_btn.setVisibility(View.VISIBLE);
                    }

                } else {
                    code_delete_btn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.btn_authcode:
                // Checked locally with PhoneNumCheckUtils before any request; the code itself is
                // requested only after the registration reply.
                forot_pwd_phone1 = forot_pwd_phone.getText().toString().trim();
                if (!PhoneNumCheckUtils.isPhone(forot_pwd_phone1)) {
                    AlertUtils.showToast(ForgotPasswordActivity.this, "请输入正确的手机号");
                    return;
                }
                forot_pwd_anthcode.requestFocus();
                ifregister();
                break;
            case R.id.btn_ok:
                forot_pwd_phone1 = forot_pwd_phone.getText().toString().trim();
                forot_pwd_anthcode1 = forot_pwd_anthcode.getText().toString().trim();
                forot_pwd_pwd3 = forot_pwd_pwd.getText().toString().trim();
                forot_pwd_pwd4 = forot_pwd_pwd2.getText().toString().trim();
                // Only the phone and both passwords must be non-empty; the code field is sent as
                // typed, even when empty.
                if (!TextUtils.isEmpty(forot_pwd_phone1) && !TextUtils.isEmpty(forot_pwd_pwd3) && !TextUtils.isEmpty(forot_pwd_pwd4)) {
                    // This check uses Judgment, not the PhoneNumCheckUtils check used by the code
                    // button.
                    if (Judgment.getInstance().isNotPhoneNum(forot_pwd_phone1)) {
                        AlertUtils.showToast(this, "手机号码输入有误");
                        return;
                    }
                    // Gives a short password its own message, although the pattern below would
                    // also reject it.
                    if (forot_pwd_pwd3.length() < 8 || forot_pwd_pwd4.length() < 8) {
                        AlertUtils.showToast(this, "密码不能少于8位");
                        return;
                    }
                    // The pattern allows only 8 to 24 ASCII letters and digits, and its two
                    // lookaheads reject an all-digit or all-letter string. For example, "abc12345"
                    // passes, while "12345678", "abcdefgh" and "abc_1234" fail.
                    if (!forot_pwd_pwd3.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,24}$")
                            || !forot_pwd_pwd4.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,24}$")) {
                        AlertUtils.showToast(this, "密码必须由英文和数字组成");
                        return;
                    }
                    if (!forot_pwd_pwd3.equals(forot_pwd_pwd4)) {
                        AlertUtils.showToast(this, "两次输入的密码不一致");
                        return;
                    }
                } else {
                    AlertUtils.showToast(this, "请将必填项填写完整");
                    return;
                }
                // Sends the trimmed password from the first field; the confirmation only served
                // the equality check above.
                HttpManager.getInstance().forgetpassword(ForgotPasswordActivity.this, forot_pwd_phone1, forot_pwd_pwd3, forot_pwd_anthcode1, handler);
                break;
            case R.id.iv_pwd_change:
                // True means the field is masked now, so this branch unmasks it and shows the open
                // icon, and the else branch masks it. Both branches move the cursor back to the
                // end of the text after the transformation is swapped.
                if (showPassword == true) {
                    showPassword = false;
                    iv_pwd_change.setImageResource(R.mipmap.pwd_open);
                    forot_pwd_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    forot_pwd_pwd.setSelection(forot_pwd_pwd.getText().toString().length());
                } else {
                    showPassword = true;
                    iv_pwd_change.setImageResource(R.mipmap.pwd_hide);
                    forot_pwd_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    forot_pwd_pwd.setSelection(forot_pwd_pwd.getText().toString().length());
                }
                break;
            // Same toggle as above for the confirmation field, tracked by its own flag.
            case R.id.iv_newpwd_change:
                if (showNewPassword == true) {
                    showNewPassword = false;
                    iv_newpwd_change.setImageResource(R.mipmap.pwd_open);
                    forot_pwd_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    forot_pwd_pwd2.setSelection(forot_pwd_pwd2.getText().toString().length());
                } else {
                    showNewPassword = true;
                    iv_newpwd_change.setImageResource(R.mipmap.pwd_hide);
                    forot_pwd_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    forot_pwd_pwd2.setSelection(forot_pwd_pwd2.getText().toString().length());
                }
                break;

            case R.id.phone_delete_btn:
                forot_pwd_phone.setText("");
                break;
            case R.id.code_delete_btn:
                forot_pwd_anthcode.setText("");
                break;
        }

    }

    /**
     * Created during construction on the main thread, so its messages, including ticks posted from
     * the Timer thread, run on the main thread where views may be touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // 4/6 and 7 report the code send, 8 the registration check, 9/10 the reset, and 21 is a
                // countdown tick. getString throws JSONException when "status" is missing; that is
                // only logged below.
                switch (msg.what) {
                    case HttpCode.AUTHCODE_FAIL1:
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        AlertUtils.showToast(ForgotPasswordActivity.this, "验证码发送失败，请检查网络");
                        break;
                    case HttpCode.AUTHCODE_SUCESS:
                    case HttpCode.AUTHCODE_SUCESS1:
                        JSONObject obj = (JSONObject) msg.obj;
                        // optString yields an empty string when status is absent, so such a reply
                        // shows nothing and throws no exception.
                        if (obj.optString("status").equals("100")) {
                            AlertUtils.showToast(ForgotPasswordActivity.this, "验证码发送成功");
                        }
                        break;
                    case HttpCode.IS_REFISTER:
                        JSONObject object = (JSONObject) msg.obj;
                        // Only the literal string "true" leads on to requesting a code; any other
                        // status shows the not-registered toast.
                        if (object.getString("status").equals("true")) {
                            getauthcode();
                        } else {
                            AlertUtils.showToast(ForgotPasswordActivity.this, "该手机号没有注册");
                            return;
                        }
                        break;
                    case HttpCode.PASSWORD_SUCESS:
                        JSONObject object1 = (JSONObject) msg.obj;
                        // Only status "100" shows the success toast, and the activity stays open
                        // either way.
                        if (object1.getString("status").equals("100")) {
                            AlertUtils.showToast(ForgotPasswordActivity.this, "密码修改成功");
                        }
                        break;
                    case HttpCode.PASSWORD_FAIL:
                        JSONObject obj1 = (JSONObject) msg.obj;

                        AlertUtils.showToast(ForgotPasswordActivity.this, "密码修改失败，请检查网络是否畅通。");
                        break;
                    case 21:
                        // Ticks come at 1 s intervals, so the first shows "59 s". The sixtieth, at
                        // 60 s, brings delayTime to 0, which stops the timer, re-enables the
                        // button and restores 60 for the next countdown.
                        if (delayTime <= 0) {
                            if (Delaytimer != null) {
                                Delaytimer.cancel();
                            }
                            forot_pwd_getanthcode.setEnabled(true);
                            forot_pwd_getanthcode.setClickable(true);
                            forot_pwd_getanthcode.setText("获取验证码");
                            delayTime = 60;
                        } else {
                            // Both enabled and clickable are cleared, so no further code request
                            // can start while the countdown runs.
                            forot_pwd_getanthcode.setEnabled(false);
                            forot_pwd_getanthcode.setClickable(false);
                            forot_pwd_getanthcode.setText(delayTime + " s");
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Re-reads the phone field into forot_pwd_phone1, which getauthcode later sends. The reply
     * arrives in the handler's registration case.
     */
    private void ifregister() {
        forot_pwd_phone1 = forot_pwd_phone.getText().toString().trim();
        HttpManager.getInstance().isregistered(forot_pwd_phone1, handler, ForgotPasswordActivity.this);
    }

    /**
     * Daemon timer, so it does not keep the process alive. The first tick comes after 1 s, so the
     * button stays enabled for that first second. Each call cancels the previous Timer before it
     * creates a new one.
     */
    public void valiDelay() {
        if (Delaytimer != null) {
            Delaytimer.cancel();
        }
        Delaytimer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                // Runs on the timer thread. delayTime is reset only by the handler at zero, so a
                // timer restarted mid-countdown continues from the current value.
                delayTime--;
                handler.sendEmptyMessage(21);
            }
        };
        // First run after 1000 ms, then every 1000 ms until cancelled.
        Delaytimer.schedule(task, 1000, 1000);
    }
}
