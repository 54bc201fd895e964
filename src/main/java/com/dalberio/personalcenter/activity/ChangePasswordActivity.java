/*
 * Lets a logged-in user change their password. Submit checks, in order, that all three fields are
 * filled, that both new entries are at least 8 characters and match the letters-and-digits rule,
 * that the old entry equals the password stored under "password" by SaveParam, and that the two
 * new entries agree. Only then does it call HttpManager.changepwd with the stored username. A text
 * watcher and a focus listener together show the clear button for the old password only while that
 * field has focus and text. An eye icon toggles masking of the first new-password field.
 */
package com.dalberio.personalcenter.activity;

import android.os.Bundle;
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
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.util.AlertUtils;

public class ChangePasswordActivity extends FragmentActivity implements View.OnClickListener
{
    private EditText old_pwd, newpassword, newpassword1;
    private Button sub_change_pwd;
    private ImageView back_change_pwd;
    /**
     * Starts false; each eye click flips it and chooses between masked and plain display of
     * newpassword.
     */
    public Boolean showPassword = false;
    private ImageView eyes_iv_change1;
    private ImageButton oldpassword_delete_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepsword);
        initView();
        setLister();
        initTextWatch();
    }

    private void initView()
    {
        old_pwd = findViewById(R.id.et_oldpassword);
        newpassword = findViewById(R.id.et_newpassword);
        newpassword1 = findViewById(R.id.et_again_newpassword);
        sub_change_pwd = findViewById(R.id.btn_ok);
        back_change_pwd = findViewById(R.id.cancel);
        eyes_iv_change1 = findViewById(R.id.iv_pwd_change);
        oldpassword_delete_btn = findViewById(R.id.oldpassword_delete_btn);
    }

    private void setLister()
    {
        sub_change_pwd.setOnClickListener(this);
        back_change_pwd.setOnClickListener(this);
        eyes_iv_change1.setOnClickListener(this);
        oldpassword_delete_btn.setOnClickListener(this);
    }

    private void initTextWatch()
    {
        old_pwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

                // Shows the clear button whenever there is text, without checking focus; the focus
                // listener hides it again when the field loses focus.
                if (charSequence.toString().length() == 0)
                {
                    oldpassword_delete_btn.setVisibility(View.INVISIBLE);
                } else
                {
                    oldpassword_delete_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
        old_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                // Gaining focus shows the button only if the field already has text; losing focus
                // always hides it.
                if (b)
                {
                    if (!old_pwd.getText().toString().isEmpty())
                    {
                        oldpassword_delete_btn.setVisibility(View.VISIBLE);
                    }
                } else
                    oldpassword_delete_btn.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // All three fields are read on every click, including cancel and the eye toggle, where the
        // values go unused.
        String old = old_pwd.getText().toString().trim();
        String newpa = newpassword.getText().toString().trim();
        String newpa1 = newpassword1.getText().toString().trim();
        switch (view.getId())
        {

            case R.id.cancel:
                finish();
                break;
            case R.id.btn_ok:
                if (TextUtils.isEmpty(old) || TextUtils.isEmpty(newpa) || TextUtils.isEmpty(newpa1))
                {
                    AlertUtils.showToast(ChangePasswordActivity.this, "请将必填项填写完整");
                    return;
                } else if (newpa.length() < 8 || newpa1.length() < 8)
                {
                    AlertUtils.showToast(ChangePasswordActivity.this, "密码不能少于8位");
                    return;
                }
                // The pattern allows 8 to 24 characters from A-Z, a-z and 0-9 and rejects strings
                // that are all digits or all letters; e.g. "abc12345" passes, "12345678" and
                // "abcdefgh" fail, and "abc1234!" fails on the "!".
                if (newpa.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,24}$") && newpa1.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,24}$"))
                {
                    // The old password is checked only against the locally stored value, before
                    // any request is made.
                    if (SaveParam.getInstance().getLoginParam(ChangePasswordActivity.this, "password").equals(old))
                    {
                        if (!newpa.equals(newpa1))
                        {
                            AlertUtils.showToast(ChangePasswordActivity.this, "两次密码输入不一致");
                            return;
                        } else
                        {
                            // The username comes from SaveParam, not from a field on this screen.
                            String usernaem = SaveParam.getInstance().getLoginParam(this, "username");
                            HttpManager.getInstance().changepwd(ChangePasswordActivity.this, usernaem, old, newpa);
                        }

                    } else
                    {
                        AlertUtils.showToast(this, "原密码输入错误");
                        return;
                    }

                } else
                {
                    AlertUtils.showToast(this, "密码必须由数字和字母组成");
                    return;
                }

                break;
            case R.id.oldpassword_delete_btn:
                old_pwd.setText("");
                break;
            case R.id.iv_pwd_change:
                // Trace: the first click finds false, sets true and masks the text; the next click
                // finds true, sets false and shows the text plainly. Only newpassword changes;
                // newpassword1 and old_pwd keep their display.
                if (showPassword)
                {
                    showPassword = !showPassword;
                    eyes_iv_change1.setImageResource(R.mipmap.pwd_open);
                    newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Moves the cursor back to the end of the text after the display change.
                    newpassword.setSelection(newpassword.getText().toString().length());

                } else
                {
                    showPassword = !showPassword;
                    eyes_iv_change1.setImageResource(R.mipmap.pwd_hide);
                    newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newpassword.setSelection(newpassword.getText().toString().length());
                }
                break;
        }
    }


}
