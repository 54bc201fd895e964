/*
 * Covers the login tab's outcomes by seeding users on the fake server and reading what the login
 * screen starts next, what toast it shows and what SaveParam stored. login only fills in the
 * fields and clicks. Each test does its own waiting, because some outcomes are a started activity,
 * some a toast and some a child dialog. The two seedUser flags pick the branch: both true reaches
 * home, a missing card brings the card dialog, and neither opens registration.
 */
package com.dalberio.personalcenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.MainActivity;
import com.dalberio.personalcenter.activity.RegisterInfoActivity;
import com.dalberio.personalcenter.customdialog.ElectronicCardDialog;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.fragment.LoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in from the login tab. */
public class LoginTest extends AppTestBase {

    @Test
    public void profileAndCardInPlaceReachHome() {
        String phone = newPhone();
        // The password holds & and =, so the login succeeds only if these characters reach the
        // server intact.
        String userId = seedUser(phone, "abc&1234=", true, true);
        LoginAndRegisterActivity a = login(phone, "abc&1234=");
        waitFor(() -> started(a) != null);
        assertEquals(MainActivity.class.getName(), started(a));
        // When going home, the login screen finishes itself and saves login, username and userId.
        assertTrue(a.isFinishing());
        assertEquals("true", param(a, "login"));
        assertEquals(phone, param(a, "username"));
        assertEquals(userId, param(a, "userId"));
    }

    @Test
    public void incompleteProfileOpensRegistration() {
        String phone = newPhone();
        seedUser(phone, "abc12345", false, false);
        // accountflag is static and outlives a test, so it is reset first and the check below
        // shows what this login set.
        Content.accountflag = 0;
        LoginAndRegisterActivity a = login(phone, "abc12345");
        waitFor(() -> started(a) != null);
        assertEquals(RegisterInfoActivity.class.getName(), started(a));
        assertEquals(1, Content.accountflag);
        assertNull(param(a, "login"));
    }

    @Test
    public void deviceWithoutCardGetsCardDialog() {
        String phone = newPhone();
        seedUser(phone, "abc12345", true, false);
        LoginAndRegisterActivity a = login(phone, "abc12345");
        Fragment f = fragment(a);
        // The card dialog is added to the LoginFragment's child manager under this tag, and the
        // login then stops there.
        waitFor(() -> f.getChildFragmentManager().findFragmentByTag("ElectronicCardDialog") instanceof ElectronicCardDialog);
        assertNull(started(a));
        assertEquals("", SaveParam.getInstance().getCustomizeParam(a, SaveParam.CARDPHONE));
        assertNull(param(a, "login"));
    }

    @Test
    public void demoAccountMarksPrototype() {
        String demo = app().getString(R.string.static_str);
        if (SERVER.user(demo) == null) {
            seedUser(demo, "abc12345", true, false);
        }
        LoginAndRegisterActivity a = login(demo, (String) SERVER.user(demo).get("password"));
        waitFor(() -> started(a) != null);
        assertEquals(MainActivity.class.getName(), started(a));
        // The demo account is marked as a prototype in YANGJI and goes home, but this path leaves
        // the login screen open.
        assertEquals("1", param(a, SaveParam.YANGJI));
        assertEquals("true", param(a, "login"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongPasswordAndUnknownUserGetToasts() {
        String phone = newPhone();
        seedUser(phone, "abc12345", true, true);
        LoginAndRegisterActivity a = login(phone, "abc99999");
        waitFor(() -> "密码错误！".equals(toast()));
        // The second attempt runs on a new login screen; a is checked afterwards to show the first
        // attempt started nothing.
        login(newPhone(), "abc12345");
        waitFor(() -> "用户名不存在！".equals(toast()));
        assertNull(started(a));
        assertNull(param(a, "login"));
    }

    @Test
    public void checkReplyWithoutDataOrAfterRotationDoesNotCrash() {
        String phone = newPhone();
        seedUser(phone, "abc12345", true, true);
        SERVER.user(phone).put("userId", 0L); // the check then finds no user and answers without data
        LoginAndRegisterActivity a = login(phone, "abc12345");
        waitFor(() -> "请检查网络".equals(toast()));
        assertNull(started(a));
        // Recreating right after the click makes the reply arrive after the screen was destroyed;
        // settle lets it land, and the test passes if nothing throws.
        login(phone, "abc12345").recreate();
        settle();
    }

    @Test
    public void emptyFieldsAndBadNumberSendNothing() {
        // An empty password is refused on the screen with a toast.
        LoginAndRegisterActivity a = login(newPhone(), "");
        assertEquals("请输入手机号和密码", toast());
        login("1234567890", "abc12345");
        assertEquals("请输入正确的手机号", toast());
        // A 10-digit number is refused; after settle the same toast is still the latest, so no
        // request answered with another one.
        settle();
        assertEquals("请输入正确的手机号", toast());
        assertNull(param(a, "username"));
    }

    private static LoginAndRegisterActivity login(String phone, String password) {
        LoginAndRegisterActivity a = start(LoginAndRegisterActivity.class);
        View page = fragment(a).getView();
        type(page, R.id.et_phonenumber, phone);
        type(page, R.id.et_password, password);
        click(page, R.id.btn_login);
        return a;
    }

    /**
     * LoginAndRegisterActivity may hold several fragments; only the LoginFragment has the login
     * fields.
     */
    private static Fragment fragment(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) {
                return f;
            }
        }
        throw new AssertionError("no login tab");
    }

    private static String param(LoginAndRegisterActivity a, String key) {
        return SaveParam.getInstance().getLoginParam(a, key);
    }
}
