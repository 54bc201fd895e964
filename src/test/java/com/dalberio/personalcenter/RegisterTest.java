/*
 * Exercises the register tab of the login screen against the test server: requesting a code, the
 * countdown, local form checks, server refusals, and a registration whose activity is destroyed
 * before the reply arrives. open clicks the register tab and stores the activity and the
 * RegisterFragment view in a and page, so every test must call open before typing.
 */
package com.dalberio.personalcenter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.RegisterInfoActivity;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.fragment.RegisterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Register on the register tab. */
public class RegisterTest extends AppTestBase {
    /**
     * Set by open; each test reads and types through these two fields.
     */
    private LoginAndRegisterActivity a;
    private View page;

    @Test
    public void getCodeAndRegister() {
        String phone = newPhone();
        open();
        type(page, R.id.et_phonenumber, phone);
        click(page, R.id.btn_authcode);
        waitFor(() -> "验证码发送成功".equals(toast()));
        // Once a code is sent, the button counts down and stays disabled.
        waitFor(() -> "59 s".equals(text(page, R.id.btn_authcode)));
        assertFalse(page.findViewById(R.id.btn_authcode).isEnabled());
        // Uses the code the test server recorded for this number.
        type(page, R.id.et_authcode, SERVER.lastCode(phone));
        type(page, R.id.et_password, "abc12345");
        click(page, R.id.btn_register);
        waitFor(() -> started(a) != null);
        assertEquals(RegisterInfoActivity.class.getName(), started(a));
        assertEquals("注册成功！", toast());
        Map<String, Object> user = SERVER.user(phone);
        assertEquals("abc12345", user.get("password"));
        // Registration stores the new user's id and phone number as login params.
        assertEquals(String.valueOf(user.get("userId")), SaveParam.getInstance().getLoginParam(a, "userId"));
        assertEquals(phone, SaveParam.getInstance().getLoginParam(a, "username"));
    }

    @Test
    public void registeredOrBadNumberGetsNoCode() {
        String phone = newPhone();
        seedUser(phone, "abc12345", false, false);
        // This is the code recorded when the user was seeded; it must be unchanged at the end,
        // which shows no new code was sent.
        String code = SERVER.lastCode(phone);
        open();
        type(page, R.id.et_phonenumber, phone);
        click(page, R.id.btn_authcode);
        waitFor(() -> "该手机号已经注册过了".equals(toast()));
        String other = newPhone();
        // Dropping the first digit makes the number one digit short, and it is refused before any
        // request.
        type(page, R.id.et_phonenumber, other.substring(1));
        click(page, R.id.btn_authcode);
        assertEquals("请输入正确的手机号", toast());
        settle();
        assertEquals(code, SERVER.lastCode(phone));
        assertNull(SERVER.lastCode(other.substring(1)));
        assertEquals("获取验证码", text(page, R.id.btn_authcode));
    }

    @Test
    public void wrongCodeOrBadFormRegistersNobody() {
        String phone = newPhone();
        open();
        type(page, R.id.et_phonenumber, phone);
        type(page, R.id.et_authcode, "000000");
        type(page, R.id.et_password, "abc12345");
        click(page, R.id.btn_register);
        // The wrong code is refused by the server, so this toast needs a wait; the checks below
        // are local and their toasts show at once.
        waitFor(() -> "验证码错误！".equals(toast()));
        // "abc123" has six characters, below the eight-character minimum.
        type(page, R.id.et_password, "abc123");
        click(page, R.id.btn_register);
        assertEquals("密码不能少于8位", toast());
        // Eight digits with no letters fail the letters-and-digits rule.
        type(page, R.id.et_password, "12345678");
        click(page, R.id.btn_register);
        assertEquals("密码由英文和数字组成", toast());
        type(page, R.id.et_authcode, "");
        click(page, R.id.btn_register);
        assertEquals("手机号，密码和验证码不能为空", toast());
        settle();
        assertNull(SERVER.user(phone));
        assertNull(started(a));
    }

    @Test
    public void doubleTapCodeThenLeaveBeforeTheReply() {
        String phone = newPhone();
        ActivityController<LoginAndRegisterActivity> c = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        open(c.get());
        type(page, R.id.et_phonenumber, phone);
        assertCountsDownOnce(page, R.id.btn_authcode);
        type(page, R.id.et_authcode, SERVER.lastCode(phone));
        type(page, R.id.et_password, "abc12345");
        click(page, R.id.btn_register);
        // The activity is torn down before the register reply arrives; settle lets the late
        // callbacks run, and the test passes if none of them throws.
        c.pause().stop().destroy();
        waitFor(() -> SERVER.user(phone) != null);
        settle();
    }

    private void open() {
        open(start(LoginAndRegisterActivity.class));
    }

    private void open(LoginAndRegisterActivity activity) {
        a = activity;
        // Chooses the register tab by its label; if no RegisterFragment is attached afterwards,
        // page keeps its previous value.
        clickText(a.getWindow().getDecorView(), "注册");
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterFragment) {
                page = f.getView();
            }
        }
    }
}
