/*
 * Walks the forgot-password screen opened from the login tab's link. open keeps the login screen
 * and its LoginFragment view in fields, because after a successful change the first test returns
 * to that same page to log in with the new password. Codes come from the fake server: lastCode
 * reads the code it sent, and the server's user record shows whether the password really changed.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalberio.personalcenter.activity.ForgotPasswordActivity;
import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.MainActivity;
import com.dalberio.personalcenter.fragment.LoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forgot password, from the login tab. */
public class ForgotPasswordTest extends AppTestBase {
    /**
     * Set by open and reused after the forgot screen finishes, since the login page is still there
     * underneath.
     */
    private LoginAndRegisterActivity login;
    private View loginPage;

    @Test
    public void codeThenNewPasswordThenLogIn() throws Exception {
        String phone = newPhone();
        seedUser(phone, "abc12345", true, true);
        Activity forgot = open();
        View page = forgot.getWindow().getDecorView();
        type(page, R.id.et_phonenumber, phone);
        click(page, R.id.btn_authcode);
        waitFor(() -> "验证码发送成功".equals(toast()));
        // The code button starts counting down only after a successful send; waiting for its first
        // label shows that the countdown began.
        waitFor(() -> "59 s".equals(text(page, R.id.btn_authcode)));
        // The code is read back from the server, since no message is really delivered.
        type(page, R.id.et_authcode, SERVER.lastCode(phone));
        type(page, R.id.et_newpassword, "xyz98765");
        type(page, R.id.et_again_newpassword, "xyz98765");
        click(page, R.id.btn_ok);
        waitFor(forgot::isFinishing);
        assertEquals("密码修改成功！", toast());
        assertEquals("xyz98765", SERVER.user(phone).get("password"));
        type(loginPage, R.id.et_phonenumber, phone);
        type(loginPage, R.id.et_password, "xyz98765");
        click(loginPage, R.id.btn_login);
        waitFor(() -> started(login) != null);
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void unknownNumberWrongCodeAndMismatchKeepPassword() throws Exception {
        String phone = newPhone();
        seedUser(phone, "abc12345", true, true);
        Activity forgot = open();
        View page = forgot.getWindow().getDecorView();
        // A second fresh number is not registered, so the code request is refused.
        type(page, R.id.et_phonenumber, newPhone());
        click(page, R.id.btn_authcode);
        waitFor(() -> "该手机号没有注册".equals(toast()));
        type(page, R.id.et_phonenumber, phone);
        // No code was ever sent for this number, so the server must reject whatever code is typed
        // here.
        type(page, R.id.et_authcode, "000000");
        type(page, R.id.et_newpassword, "xyz98765");
        // The two new passwords differ, which is caught on the screen before anything is
        // submitted.
        type(page, R.id.et_again_newpassword, "xyz98766");
        click(page, R.id.btn_ok);
        assertEquals("两次输入的密码不一致", toast());
        type(page, R.id.et_again_newpassword, "xyz98765");
        click(page, R.id.btn_ok);
        // After the server refuses, the screen stays open and the stored password is unchanged.
        waitFor(() -> "密码修改失败！".equals(toast()));
        assertFalse(forgot.isFinishing());
        assertEquals("abc12345", SERVER.user(phone).get("password"));
        // The button still shows its starting label, since no code request in this test succeeded.
        assertEquals("获取验证码", text(page, R.id.btn_authcode));
        assertCountsDownOnce(page, R.id.btn_authcode);
    }

    private Activity open() throws Exception {
        login = start(LoginAndRegisterActivity.class);
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) {
                loginPage = f.getView();
            }
        }
        // The forgot link starts ForgotPasswordActivity from the login screen; follow picks up the
        // activity that was started.
        click(loginPage, R.id.tv_forget_pwd);
        Activity forgot = follow(login);
        assertTrue(forgot instanceof ForgotPasswordActivity);
        return forgot;
    }
}
