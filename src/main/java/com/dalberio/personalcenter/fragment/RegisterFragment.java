/*
 * Drives a phone-number registration screen: the user enters a number, requests a verification
 * code, then registers with that code and a password. Tapping the code button first asks the
 * server whether the number is already registered, and only when the reply's status is not "true"
 * does it request a code and start a 60-second countdown on the button. Every HttpManager result
 * and every countdown tick lands in the single `handler`, which branches on `msg.what`. A `Timer`
 * thread decrements `delayTime` and posts message 21, and the handler reads and resets that
 * counter. A successful registration saves the credentials and opens `RegisterInfoActivity`.
 */
package com.dalberio.personalcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.activity.RegisterInfoActivity;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.PhoneNumCheckUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which `newInstance` stores the `type` argument.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private View mView;
    /**
     * Sent as the source value with every registration request.
     */
    private String sourceStr = "android";
    /**
     * Sent as the type value when requesting a verification code.
     */
    private String typeStr = "register";

    private Button get_authcode;
    private EditText phonenumber;
    private EditText anth_6num;
    private EditText password;
    private ImageView openeyes;
    private Button btn_register;
    private ImageButton phone_delete_btn;
    private ImageButton code_delete_btn;
    private int type;
    /**
     * Flipped on each tap of the eye icon; the branch taken depends on its value before the flip.
     */
    public Boolean showPassword = false;
    /**
     * Replaced on each `valiDelay` call, and cancelled when the countdown reaches zero or the
     * fragment is destroyed; null until a code is first requested.
     */
    private Timer Delaytimer;
    /**
     * Seconds left in the countdown; decremented on the timer thread and reset to 60 by the
     * handler once it reaches zero.
     */
    private int delayTime = 60;

    /**
     * Factory that puts `type` into the arguments bundle instead of passing it through a
     * constructor.
     */
    public static RegisterFragment newInstance(int type) {
        RegisterFragment f = new RegisterFragment();
        Bundle args = new Bundle();
        args.putSerializable(TABLAYOUT_FRAGMENT, type);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so inflation, view lookup and listener setup run only once
        // per fragment instance, even if `onCreateView` is called again.
        if (mView == null){
            // `attachToRoot` is false because the fragment machinery adds the returned view to the
            // container itself.
            mView = inflater.inflate(R.layout.fragment_loginandregister_register, container,false);
            initView(mView);
            initData();
            initTextWatch();
            setLister();
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further countdown ticks from being posted after destruction; the null check covers
        // screens where no code was ever requested.
        if (Delaytimer != null){
            Delaytimer.cancel();
        }
    }



    private void initView(View mView) {
        get_authcode = mView.findViewById(R.id.btn_authcode);
        anth_6num = mView.findViewById(R.id.et_authcode);
        phonenumber = mView.findViewById(R.id.et_phonenumber);
        password = mView.findViewById(R.id.et_password);
        openeyes = mView.findViewById(R.id.iv_pwd_change);
        btn_register = mView.findViewById(R.id.btn_register);
        phone_delete_btn = mView.findViewById(R.id.phone_delete_btn);
        code_delete_btn = mView.findViewById(R.id.code_delete_btn);
    }
    /**
     * Each input field's clear button is driven by two listeners: typing shows it or hides it
     * according to whether the text is empty, and losing focus always hides it, so only the
     * focused field shows its button.
     */
    private void initTextWatch(){
        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 0){
                    phone_delete_btn.setVisibility(View.INVISIBLE);
                }else {
                    phone_delete_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On regaining focus, the button reappears only if text is already present, because the
        // text watcher fires only when the text changes.
        phonenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){                  //获取焦点
                    if (!phonenumber.getText().toString().isEmpty()){       //如果输入框被填充，显示删除按钮
                        phone_delete_btn.setVisibility(View.VISIBLE);
                    }
                }else {                         //失去焦点
                    phone_delete_btn.setVisibility(View.INVISIBLE);     //隐藏删除按钮
                }
            }
        });
        anth_6num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 0){
                    code_delete_btn.setVisibility(View.INVISIBLE);
                }else {
                    code_delete_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        anth_6num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){                  //获取焦点
                    if (!anth_6num.getText().toString().isEmpty()){       //如果输入框被填充，显示删除按钮
                        code_delete_btn.setVisibility(View.VISIBLE);
                    }
                }else {                         //失去焦点
                    code_delete_btn.setVisibility(View.INVISIBLE);     //隐藏删除按钮
                }
            }
        });
    }
    private void initData() {

    }

    /**
     * All five clickable views share this fragment's `onClick`, which tells them apart by view id.
     */
    private void setLister() {
        get_authcode.setOnClickListener(this);
        openeyes.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        phone_delete_btn.setOnClickListener(this);
        code_delete_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the number format is checked here; the code itself is requested later, from the
            // handler, and only after the is-registered reply comes back.
            case R.id.btn_authcode:
                String usernameStr = phonenumber.getText().toString().trim();
                if (!PhoneNumCheckUtils.isPhone(usernameStr)){
                    AlertUtils.showToast(getActivity(),"请输入正确的手机号");
                }else{
                    anth_6num.requestFocus( );
                    ifregister();
                }
                break;
            case R.id.btn_register:
                String usernameStr1 = phonenumber.getText().toString().trim();
                String authcodeStr = anth_6num.getText().toString() .trim();
                String passwordStr = password.getText().toString( ).trim();
                // Checks run in order: empty fields, password length, phone format, then character
                // rules. The first failure shows its toast and stops.
                if (TextUtils.isEmpty(usernameStr1)||TextUtils.isEmpty(authcodeStr)||TextUtils.isEmpty(passwordStr)){
                    AlertUtils.showToast(getActivity(),"手机号，密码和验证码不能为空");
                }
                else {
                    // This gives a specific length message before the regex below, which also
                    // enforces the 8 to 24 range.
                    if (passwordStr.length()< 8){
                        AlertUtils.showToast(getActivity(),"密码不能少于8位");
                    }else {
                        if (!PhoneNumCheckUtils.isPhone(usernameStr1)){
                            AlertUtils.showToast(getActivity(),"手机号码输入错误");
                        }else {
                            // The two lookaheads reject passwords made only of digits or only of
                            // letters, and the character class allows only ASCII letters and
                            // digits. For example, "abc12345" passes, while "12345678", "abcdefgh"
                            // and "abc_1234" all fail.
                            if (!(passwordStr.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,24}$"))){
                                AlertUtils.showToast(getActivity(),"密码由英文和数字组成");
                            }else{
                                register();
                            }
                        }
                    }
                }
                break;
            case R.id.iv_pwd_change:
                // If the old flag is true, the text is shown plainly with the open-eye icon;
                // otherwise it is masked with the hidden-eye icon. On the first tap the flag is
                // false, so masking is applied.
                if (showPassword == true) {
                showPassword = (showPassword)?false:true;
                openeyes.setImageResource(R.mipmap.pwd_open);
                password.setTransformationMethod(HideReturnsTransformationMethod.
                        getInstance());}
                else {
                showPassword = (showPassword)?false:true;
                openeyes.setImageResource(R.mipmap.pwd_hide);
                    password.setTransformationMethod(PasswordTransformationMethod. getInstance());}
                // Puts the cursor at the end of the text after the transformation method is
                // swapped.
                password.setSelection(password.getText( ).toString( ).length( ));//定位光标位置
                break;
            case R.id.phone_delete_btn:
                phonenumber.setText("");
                break;
            case R.id.code_delete_btn:
                anth_6num.setText("");
                break;
        }
    }

    /**
     * Called only from the handler once the number is known to be unregistered. The countdown
     * starts right away, whether or not the send later succeeds.
     */
    private void getauthcode(){
        String usernameStr = phonenumber.getText().toString().trim();
        HttpManager.getInstance(). authCode(typeStr,usernameStr,handler,getActivity());
        valiDelay();
    }
    private void ifregister(){
        String usernameStr = phonenumber.getText().toString().trim();
        HttpManager.getInstance(). isregistered(usernameStr,handler,getActivity());
    }
    /**
     * Re-reads and trims the fields rather than receiving the values validated in `onClick`; the
     * result arrives as `REGISTERED_SUCESS` or `REGISTERED_FAIL`.
     */
    private void register(){
        String usernameStr = phonenumber.getText().toString().trim();
        String authcodeStr = anth_6num.getText().toString() .trim();
        String passwordStr = password.getText().toString( ).trim();
        HttpManager.getInstance(). register(getActivity(),usernameStr,passwordStr,
                authcodeStr,sourceStr,handler);
    }
    /**
     * The no-argument constructor binds to the Looper of the thread that constructs the fragment.
     * Network callbacks and timer ticks are therefore processed there, and views can be updated
     * directly.
     */
    Handler handler = new Handler( ){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null activity means the fragment is detached; the message is dropped, so no toast
            // or view work uses a missing context.
            if (getActivity() == null){
                return;
            }
            // `getString` throws `JSONException` when a key is absent. This catch ends that
            // message's handling with only a stack trace, so no toast is shown.
            try{
            switch (msg.what){
                //注册返回值
                case HttpCode.REGISTERED_SUCESS:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    String status = jsonObject.getString("status");//注册返回码
                    // "100" means success and "209" means a wrong verification code; any other
                    // status shows the generic network toast.
                    if (status.equals("100")){
                        String access_token = jsonObject.getString("access_token");
                        String userId = jsonObject.getString("userId");
                        // The credentials are taken from the fields when the reply arrives, so
                        // edits made while the request was in flight are what get saved.
                        String usernameStr = phonenumber.getText().toString().trim();
                        String passwordStr = password.getText().toString( ).trim();
                        HttpManager.getInstance().saveLoginInfo(getActivity(),
                                usernameStr, passwordStr, access_token, userId);
                        // Marks that an account exists, both in saved parameters and in the
                        // in-memory `Content.accountflag`.
                        SaveParam.getInstance().saveCustomizeParam(getActivity(),SaveParam.ACCOUNT,"1");
                        AlertUtils.showToast(getActivity(),"注册成功！");
                        Content.accountflag = 1;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), RegisterInfoActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.rightin,R.anim.rightout);
                    }else if(status.equals("209")){
                        AlertUtils.showToast(getActivity(),"验证码错误！");

                    }else{
                        AlertUtils.showToast(getActivity(),"请检查网络！");
                    }
                    Log.d("AAAAA",""+status);
                    break;
                case HttpCode.REGISTERED_FAIL:
                    AlertUtils.showToast(getActivity(),"注册失败");
                    break;
                //验证码发送消息
                case HttpCode.AUTHCODE_SUCESS:
                    JSONObject jsonObject2 = (JSONObject) msg.obj;
                    // `optString` returns an empty string instead of throwing, so a missing status
                    // simply shows no toast.
                    String status11 = jsonObject2.optString("status");
                    if (status11.equals("100")){
                        AlertUtils.showToast(getActivity(),"验证码发送成功");
                    }
                    break;
                case HttpCode.AUTHCODE_FAIL:
                    JSONObject jsonObject3 = (JSONObject) msg.obj;
                    AlertUtils.showToast(getActivity(),"验证码发送失败");
                    break;
                //查询手机号是否已经存在
                case HttpCode.IS_REFISTER:
                    JSONObject jsonObject1 = (JSONObject) msg.obj;
                    // Only the exact string "true" counts as already registered; any other status,
                    // including "false", leads to a code request.
                    String isregiste = jsonObject1.getString("status");
                    if (!isregiste.equals("true")){
                        getauthcode();
                    }else{
                        AlertUtils.showToast(getActivity(),"该手机号已经注册过了");
                    }
                    break;
                //验证码倒计时
                case 21:
                    if (delayTime <= 0){
                        if (Delaytimer != null){
                            Delaytimer.cancel();
                        }
                        get_authcode.setEnabled(true);
                        get_authcode.setClickable(true);
                        get_authcode.setText("获取验证码");
                        delayTime = 60;
                    }else {
                        get_authcode.setEnabled(false);
                        get_authcode.setClickable(false);
                        get_authcode.setText(delayTime + " s");
                    }
                    break;
            }
            }catch (JSONException e) {
                    e.printStackTrace();}
        }
    };
    public void valiDelay(){
        // Cancelling any earlier timer keeps a single task decrementing `delayTime`, so the
        // countdown cannot run at double speed.
        if (Delaytimer != null){
            Delaytimer.cancel();
        }
        // A daemon timer thread does not keep the process alive on its own.
        Delaytimer= new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                delayTime--;
                // The timer thread touches no views; it only posts message 21 for the handler to
                // act on.
                handler.sendEmptyMessage(21);
            }
        };
        // The first tick comes after one second and the next ones every second after that, so the
        // button shows 59 before it ever shows 60.
        Delaytimer.schedule(task,1000,1000);
    }
}
