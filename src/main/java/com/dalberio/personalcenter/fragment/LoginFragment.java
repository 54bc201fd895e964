/*
 * Runs the phone-and-password login screen, then walks the user through a chain of asynchronous
 * server checks. login validates the input and passes the request to HttpManager together with the
 * handler field. Each reply comes back to that handler as a Message whose what selects the step. A
 * successful login starts a registration-info check and saves the credentials. A complete
 * registration starts an electronic card check keyed by the device number, and the card check
 * leads to MainActivity, to ElectronicCardDialog or to a toast. The name field, written in login,
 * is read again in the card-check step, so the steps must run in that order.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.activity.ForgotPasswordActivity;
import com.dalberio.personalcenter.activity.MainActivity;
import com.dalberio.personalcenter.activity.RegisterInfoActivity;
import com.dalberio.personalcenter.customdialog.ElectronicCardDialog;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.GetDevicesUtil;
import com.dalberio.personalcenter.util.PhoneNumCheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick serves the four clickable views wired in
 * setLister.
 */
public class LoginFragment extends Fragment implements View.OnClickListener{

    /**
     * Bundle key under which newInstance stores the type argument.
     */
    public   static String TABLAYOUT_FRAGMENT = "tab_fragment";// fragment的标识符

    private View mView;// fragment的视图container
    private int type;// fragment的类型
    /**
     * Written only by login after validation. The card-check step compares it with
     * R.string.static_str.
     */
    private String name;
    private String pwd;
    private TextView tv_forget_pwd;
    private EditText phonenumber;
    private EditText login_pwwd;
    private Button btn_login;
    private ImageButton phone_delete_btn, password_delete_btn;

    /* --------------fragment 传值------------------------*/
    /**
     * 创建fragment 并传值并返回fragment
     */
    public static LoginFragment newInstance(int type) {

        LoginFragment mfragment = new LoginFragment();

        Bundle bundle = new Bundle();
        // The int is boxed to an Integer, which is Serializable, so putSerializable accepts it.
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        mfragment.setArguments(bundle);

        return mfragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Fragment
        if (mView == null) {

            // The view is inflated and wired only on the first onCreateView. Later calls reuse
            // mView and skip the init methods, so listeners are never added twice.
            mView = inflater.inflate(R.layout.fragment_loginandregister_login, container, false);

            // initView must run first, because initTextWatch and setLister use the fields it
            // fills; called earlier they would throw NullPointerException.
            initView(mView);// 初始化页面，在mView 中添加需要的页面控件
            initData();// 初始化数据
            initTextWatch();//文本变化监听
            setLister();//设置监听

        }
        return mView;

    }

    private void initView(View mView) {
        tv_forget_pwd = mView.findViewById(R.id.tv_forget_pwd);
        phonenumber = mView.findViewById(R.id.et_phonenumber);
        login_pwwd = mView.findViewById(R.id.et_password);
        btn_login = mView.findViewById(R.id.btn_login);
        phone_delete_btn = mView.findViewById(R.id.phone_delete_btn);
        password_delete_btn = mView.findViewById(R.id.password_delete_btn);
    }

    /**
     * Keeps each clear button in step with its field: shown while the field holds text, hidden
     * when the field is empty or loses focus.
     */
    private void initTextWatch() {
        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "1" gives length 1 and shows the button; deleting back to length
                // 0 hides it.
                if(s.toString().length() == 0){
                    phone_delete_btn.setVisibility(View.INVISIBLE);
                }else {
                    phone_delete_btn.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phonenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // On focus gain the button is shown only if the field already holds text.
                    // Focus loss always hides it, even when text is present.
                    if(!phonenumber.getText().toString().isEmpty())
                        phone_delete_btn.setVisibility(View.VISIBLE);
                }else{
                    phone_delete_btn.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same visibility rules as the phone field, applied to the password field and its clear
        // button.
        login_pwwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length() == 0){
                    password_delete_btn.setVisibility(View.INVISIBLE);
                }else {
                    password_delete_btn.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        login_pwwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(!login_pwwd.getText().toString().isEmpty())
                        password_delete_btn.setVisibility(View.VISIBLE);
                }else{
                    password_delete_btn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initData() {
    }

    private void setLister() {
        tv_forget_pwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        phone_delete_btn.setOnClickListener(this);
        password_delete_btn.setOnClickListener(this);
    }

    /**
     * One Intent is reused for every forgot-password tap; setClass overwrites the target each
     * time.
     */
    Intent intent = new Intent();
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.phone_delete_btn://删除手机号
                // Setting empty text fires onTextChanged with length 0, which hides the clear
                // button.
                phonenumber.setText("");
                break;
            case R.id.password_delete_btn://删除密码
                login_pwwd.setText("");
                break;
            case R.id.btn_login://登录
                login();
                break;
            case R.id.tv_forget_pwd://忘记密码--》修改密码
                intent.setClass(getActivity(), ForgotPasswordActivity.class);
                startActivity(intent);
                // Slide animation into the next screen. finish is not called, so this activity
                // stays beneath it.
                getActivity().overridePendingTransition(R.anim.rightin, R.anim.rightout);
                break;

            default:
                break;
        }
    }

    private void login()
    {
        // Both values are trimmed, so input of only spaces counts as empty and surrounding spaces
        // never reach the phone check or the server.
        String name = phonenumber.getText().toString().trim();
        String pwd = login_pwwd.getText().toString().trim();
        if(TextUtils.isEmpty(name)||TextUtils.isEmpty(pwd))
        {
            AlertUtils.showToast(getActivity(),"请输入手机号和密码");
            return ;
        }
/** 判断手机号的有效性 **/
        if( !PhoneNumCheckUtils.isPhone(name))
        {
            AlertUtils.showToast(getActivity(),"请输入正确的手机号");
            return;
        }
        // The fields are written only after both checks pass, so a rejected tap leaves the earlier
        // values in place.
        this.name = name;
        this.pwd = pwd;
        // Returns at once; the reply is handled later in handler.
        HttpManager.getInstance().login(name,pwd,getActivity(),handler);
    }

    /**
     * Built with the no-argument constructor, so handleMessage runs on the Looper of the thread
     * that creates the fragment. msg.obj is cast to String in every case.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment is detached is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what)
            {
                /*** 用户名和密码登录**/
                case HttpCode.LOGIN_SUCESS:
                    // Status "100" means success and carries access_token and userId. "200" and
                    // "204" get their own toasts, and any other status gets the generic failure
                    // toast. getString throws JSONException when a key is missing, which reaches
                    // the catch and shows that same failure toast.
                    try {
                    JSONObject jsonObject = new JSONObject((String)msg.obj);
                    String status = jsonObject.getString("status");
                        if( status.equals("100")){
                          String   access_token = jsonObject.getString("access_token");
                            String   userId = jsonObject.getString("userId");
                            // name and pwd hold the text at tap time; the what 1 branch compares
                            // name later.
                            try
                            {
                                // userId arrives as a string. If it does not parse as a long,
                                // neither the registration check nor saveLoginInfo runs and the
                                // user sees no message.
                                long auserID= Long.parseLong(userId);
                                HttpManager.getInstance().registerinfocheck(getActivity(),auserID,handler);
                                HttpManager.getInstance().saveLoginInfo(getActivity(),name,pwd,access_token,userId);

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                            }
                        }else {
                            if( status.equals("200")){
                                    Toast.makeText(getActivity(),"用户名不存在！",Toast.LENGTH_LONG).show();
                        }else{
                                if( status.equals("204")){
                                    Toast.makeText(getActivity(),"密码错误！",Toast.LENGTH_LONG).show();
                            }else{
                                    Toast.makeText(getActivity(),"登录失败！请检查网络",Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"登录失败！请检查网络",Toast.LENGTH_LONG).show();
                }
                    break;
                /**
                 * 从服务器获取个人中心的所有信息参数
                 */
                case 23:
                    try {
                        JSONObject jsonObject2 = new JSONObject((String)msg.obj);
                        Log.e("AAAAAAA",(String)msg.obj);
                        // optString and optJSONObject return "" and null instead of throwing. A
                        // reply without status therefore falls to the network toast, and one
                        // without data counts as incomplete registration.
                        String status = jsonObject2.optString("status");
                        JSONObject data = jsonObject2.optJSONObject("data");

                        // Example: {"status":"1","data":{"isRegisterInfoComplete":true}} goes on
                        // to the card check. The same reply with false, or with data absent, opens
                        // RegisterInfoActivity.
                        boolean isRegisterInfoComplete = data != null && data.optBoolean("isRegisterInfoComplete");
                        if( status.equals("1")) {
                            if (isRegisterInfoComplete == false) {
                                // Set to 1 just before RegisterInfoActivity starts. The login
                                // activity is not finished on this path.
                                Content.accountflag= 1;
                                Intent intent=new Intent();
                                intent.setClass(getActivity(),RegisterInfoActivity.class );
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.rightin, R.anim.rightout);
                            } else {
                                // The device number from GetDevicesUtil identifies this device in
                                // the card-check request.
                                String deviceNumber = GetDevicesUtil.getDevicesInfo(getActivity()).getDeviceNumber();
/** 调用电子学生证的接口获取数据**/
                                HttpManager.getInstance().cardinfocheck(getActivity(),deviceNumber,handler);
                            }
                        }else{
                            Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_LONG).show();
                    }
                    break;
                case HttpCode.CHECKCARD: try {
                    JSONObject jsonObject1 = new JSONObject((String)msg.obj);
                    // Read with optString, so a missing status becomes "" and ends in the network
                    // toast when name is not the special string.
                    String status = jsonObject1.optString("status");
                    // Two paths. If name equals R.string.static_str or status is "2002", the else
                    // branch logs in without looking at the card status. Otherwise "1" logs in,
                    // "2001" opens the card dialog and anything else shows a toast. Example: an
                    // ordinary number with status "1" reaches MainActivity and finishes this
                    // activity.
                    if(!name.equals(getString(R.string.static_str))&&!(status.equals("2002"))){
                           if( status.equals("1")) {
                            // The "login" key set to "true" in "loginparam" is removed again by
                            // SaveParam.clearData.
                            SaveParam.getInstance().saveLoginParam(getActivity(),"login","true");
                            Intent intent=new Intent();
                            intent.setClass(getActivity(),MainActivity.class);
                               getActivity().startActivity(intent);
                               getActivity().overridePendingTransition(R.anim.rightin, R.anim.rightout);
                               // Finishing takes the login screen off the back stack, so Back from
                               // MainActivity does not return here.
                               getActivity().finish();
                        }else{
                             if( status.equals("2001")) {
                                 // CARDPHONE is reset to "" before the dialog opens, so a later
                                 // get returns an empty string, not null.
                                 SaveParam.getInstance().saveCustomizeParam(getActivity(),SaveParam.CARDPHONE,"");
                                 // Shown through the child fragment manager, which ties the dialog
                                 // to this fragment's lifecycle.
                                 ElectronicCardDialog.getInstance().show(getChildFragmentManager(), "ElectronicCardDialog");

                             }else{
                                 Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_LONG).show();

                             }
                        }
                    }else{
                        // This path also stores YANGJI as "1" in "loginparam". Unlike the status
                        // "1" path it does not call finish, so the login activity stays on the
                        // back stack.
                        SaveParam.getInstance().saveLoginParam(getActivity(),SaveParam.YANGJI,"1");/**打印白板数据存储**/
                        SaveParam.getInstance().saveLoginParam(getActivity(),"login","true");
                        Intent intent=new Intent();
                        intent.setClass(getActivity(),MainActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.rightin, R.anim.rightout);

                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed. Unlike the two earlier
                    // steps, this step shows no toast.
                    e.printStackTrace();
                }
                    break;
                default:
                    break;

            }
        }
    };
}
