/*
 * Covers account settings reached from the home screen: changing the password, rebinding the login
 * phone, viewing the warranty card, and changing the card's phone and address. home seeds a
 * complete user with a card, logs in and waits for the home screen to show the name. accounts
 * opens the management screen from the top-right popup. Most tests move from screen to screen with
 * follow, type a code that code gets from the test server, and submit. They then compare the
 * server record with the saved login and custom params, or check that a refusal leaves both
 * unchanged.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.dalberio.personalcenter.activity.ChangeElectronicCardAdressInfoActivity;
import com.dalberio.personalcenter.activity.ChangePasswordActivity;
import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.MainActivity;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.fragment.LoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Change the password or the bound phone; view the warranty card, change its phone and address. */
public class SettingsTest extends AppTestBase {
    /**
     * The password seeded for every user; it has eight characters, mixing letters and digits.
     */
    private static final String PWD = "abc12345";

    /** Seeds a complete user with this device's card, logs in on the login screen and returns the loaded home screen. */
    private Activity home(String phone) throws Exception {
        seedUser(phone, PWD, true, true);
        FragmentActivity login = start(LoginAndRegisterActivity.class);
        View v = null;
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last LoginFragment found; v stays null if none is attached.
            v = f instanceof LoginFragment ? f.getView() : v;
        }
        type(v, R.id.et_phonenumber, phone);
        type(v, R.id.et_password, PWD);
        click(v, R.id.btn_login);
        waitFor(() -> MainActivity.class.getName().equals(started(login)));
        Activity main = follow(login);
        waitFor(() -> "xiaoming".equals(text(root(main), R.id.tv_username)));
        settle();
        return main;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The account management screen, opened from the home screen's top-right menu. */
    private Activity accounts(Activity main) throws Exception {
        click(root(main), R.id.iv_setting);
        // The menu entry is matched by its exact text, leading spaces included.
        clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), "    账户管理");
        return follow(main);
    }

    /** Picks the row showing text in the list of the dialog tagged tag, once the list shows it. */
    private static void pick(FragmentActivity a, String tag, String text) {
        // row returns null until the dialog is added and its list has laid out a matching child.
        waitFor(() -> row(a, tag, text) != null);
        View row = row(a, tag, text);
        // A row returned by row is a direct child of the list, so its parent is the list, and
        // getPositionForView maps it back to the adapter position.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int p = list.getPositionForView(row);
        list.performItemClick(row, p, p);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(FragmentActivity a, String tag, String text) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        AdapterView<?> list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.listadapter);
        // Only laid-out children are scanned, so a row scrolled out of view is never found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Gets an SMS code for the number typed on screen v and types it in. */
    private static void code(View v, String phone) {
        type(v, R.id.et_phonenumber, phone);
        click(v, R.id.btn_authcode);
        // The code is read only after the success toast, once the server has recorded it.
        waitFor(() -> "验证码发送成功".equals(toast()));
        type(v, R.id.et_authcode, SERVER.lastCode(phone));
    }

    @Test
    public void changePasswordFromAccountManagement() throws Exception {
        String phone = newPhone();
        // click returns the activity it clicked, so follow gets the screen that the button
        // started.
        Activity change = follow(click(accounts(home(phone)), R.id.changpassword));
        View v = root(change);
        type(v, R.id.et_oldpassword, PWD);
        type(v, R.id.et_newpassword, "new12345");
        type(v, R.id.et_again_newpassword, "new12345");
        click(v, R.id.btn_ok);
        waitFor(change::isFinishing);
        assertEquals("密码修改成功！", toast());
        assertEquals("new12345", SERVER.user(phone).get("password"));
        // A successful change clears the saved username and returns to the login screen.
        assertNull(SaveParam.getInstance().getLoginParam(change, "username"));
        assertEquals(LoginAndRegisterActivity.class.getName(), started(change));
    }

    @Test
    public void changePasswordRules() throws Exception {
        String phone = newPhone();
        home(phone);
        Activity change = start(ChangePasswordActivity.class);
        View v = root(change);
        // Each case gives the old password, the new one, the repeated new one and the expected
        // toast; every toast is asserted without a wait.
        String[][] cases = {{"", "", "", "请将必填项填写完整"}, {PWD, "new1234", "new1234", "密码不能少于8位"},
                {PWD, "newnewnew", "newnewnew", "密码必须由数字和字母组成"}, {"abc99999", "new12345", "new12345", "原密码输入错误"},
                {PWD, "new12345", "new12346", "两次密码输入不一致"}};
        for (String[] c : cases) {
            type(v, R.id.et_oldpassword, c[0]);
            type(v, R.id.et_newpassword, c[1]);
            type(v, R.id.et_again_newpassword, c[2]);
            click(v, R.id.btn_ok);
            assertEquals(c[3], toast());
        }
        settle();
        assertEquals(PWD, SERVER.user(phone).get("password"));
        // changed from another device: the saved password no longer matches the server's
        call("/ozing/timer/user/changepassword", "username=" + phone + "&oldPass=" + PWD + "&newPass=other123");
        // The fields keep the last case's values; fixing the repeated password makes the form pass
        // every local check.
        type(v, R.id.et_again_newpassword, "new12345");
        click(v, R.id.btn_ok);
        waitFor(() -> "密码修改失败！".equals(toast()));
        assertFalse(change.isFinishing());
        // A failed change keeps the user logged in.
        assertEquals(phone, SaveParam.getInstance().getLoginParam(change, "username"));
    }

    @Test
    public void changeBoundPhone() throws Exception {
        String phone = newPhone();
        String newPhone = newPhone();
        Activity check = follow(click(accounts(home(phone)), R.id.changBangding));
        View v = root(check);
        assertEquals("更换绑定", text(v, R.id.menu_title));
        code(v, newPhone);
        click(v, R.id.btn_card_valiyanzhen);
        waitFor(check::isFinishing);
        assertEquals("手机号修改成功", toast());
        assertEquals(newPhone, SaveParam.getInstance().getLoginParam(check, "username"));
        // The record moves to the new number and keeps its userId, which the saved userId still
        // matches.
        assertNull(SERVER.user(phone));
        assertEquals(SaveParam.getInstance().getLoginParam(check, "userId"), String.valueOf(SERVER.user(newPhone).get("userId")));
    }

    @Test
    public void changeBoundPhoneRefusals() throws Exception {
        String phone = newPhone();
        String taken = newPhone();
        String other = newPhone();
        seedUser(taken, PWD, false, false);
        Activity check = follow(click(accounts(home(phone)), R.id.changBangding));
        View v = root(check);
        click(v, R.id.btn_card_valiyanzhen);
        assertEquals("手机号不能为空", toast());
        type(v, R.id.et_phonenumber, "1234567");
        click(v, R.id.btn_authcode);
        assertEquals("请输入正确的手机号", toast());
        code(v, taken);
        // A malformed code is refused without a wait; the correct code for a number already taken
        // is refused by the server.
        type(v, R.id.et_authcode, "abcdef");
        click(v, R.id.btn_card_valiyanzhen);
        assertEquals("您输入的验证码不正确", toast());
        type(v, R.id.et_authcode, SERVER.lastCode(taken));
        click(v, R.id.btn_card_valiyanzhen);
        waitFor(() -> "该手机号已存在，请使用其他手机号重新绑定!".equals(toast()));
        // a code sent to one number does not serve another
        type(v, R.id.et_phonenumber, other);
        // The code was sent to taken, so submitting it for other fails on the server and no user
        // is created.
        click(v, R.id.btn_card_valiyanzhen);
        waitFor(() -> "验证码输入错误".equals(toast()));
        assertFalse(check.isFinishing());
        assertEquals(phone, SaveParam.getInstance().getLoginParam(check, "username"));
        assertNull(SERVER.user(other));
    }

    @Test
    public void cardInfoShownAndItsPhoneChanged() throws Exception {
        String phone = newPhone();
        String newPhone = newPhone();
        Activity look = follow(click(home(phone), R.id.iv_look_card));
        View v = root(look);
        waitFor(() -> phone.equals(text(v, R.id.tv_card_phone)));
        assertEquals("xm", text(v, R.id.iv_card_username));
        assertEquals("T5", text(v, R.id.tv_card_deviceModel));
        assertEquals(device, text(v, R.id.tv_card_deviceNumber));
        assertEquals("beijing", text(v, R.id.tv_card_adress));
        assertEquals(phone, SaveParam.getInstance().getCustomizeParam(look, SaveParam.CARDPHONE));

        Activity check = follow(click(look, R.id.tv_card_phone_change));
        View c = root(check);
        assertEquals("修改保卡信息", text(c, R.id.menu_title));
        assertEquals(phone, text(c, R.id.et_phonenumber));
        code(c, newPhone);
        click(c, R.id.btn_card_valiyanzhen);
        waitFor(check::isFinishing);
        assertEquals("手机号修改成功", toast());
        assertEquals(newPhone, SERVER.card(device).get("mobilePhone"));
        assertEquals(newPhone, SaveParam.getInstance().getCustomizeParam(check, SaveParam.CARDPHONE));
        // Changing the card's phone leaves the login number unchanged.
        assertEquals(phone, SaveParam.getInstance().getLoginParam(check, "username"));
    }

    /** Picks 北京市, 北京市, 海淀区 in the region dialogs the address field opens. */
    private static void region(FragmentActivity a) {
        // On this screen the field with id et_newpassword is the region field, and clicking it
        // opens the province dialog.
        click(root(a), R.id.et_newpassword);
        pick(a, "ProvinceListDialog", "北京市");
        pick(a, "CitysListDialog", "北京市");
        pick(a, "CountryDialog", "海淀区");
    }

    @Test
    public void cardAddressChanged() throws Exception {
        String phone = newPhone();
        Activity look = follow(click(home(phone), R.id.iv_look_card));
        FragmentActivity a = (FragmentActivity) follow(click(look, R.id.tv_card_adress_change));
        View v = root(a);
        code(v, phone);
        region(a);
        // The stored address is this region text followed by the street typed next.
        assertEquals("北京市北京市海淀区", text(v, R.id.et_newpassword));
        type(v, R.id.et_again_newpassword, "中关村1号");
        click(v, R.id.btn_ok);
        waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("北京市北京市海淀区中关村1号", SERVER.card(device).get("customerAddress"));
        assertEquals("北京市北京市海淀区中关村1号", SaveParam.getInstance().getCustomizeParam(a, SaveParam.ADRESSCUNSTEM));
    }

    @Test
    public void cardAddressRefusals() {
        String phone = newPhone();
        // The screen is started directly without logging in, so only the seeded server data backs
        // it.
        seedUser(phone, PWD, true, true);
        FragmentActivity a = start(ChangeElectronicCardAdressInfoActivity.class);
        View v = root(a);
        type(v, R.id.et_phonenumber, phone);
        click(v, R.id.btn_ok);
        assertEquals("请将必填项填写完整", toast());
        region(a);
        type(v, R.id.et_again_newpassword, "中关村1号");
        // This number is refused without a wait, before any code check.
        type(v, R.id.et_phonenumber, "2345678901");
        click(v, R.id.btn_ok);
        assertEquals("手机号码输入有误", toast());
        type(v, R.id.et_phonenumber, phone);
        type(v, R.id.et_authcode, "abcdef");
        click(v, R.id.btn_ok);
        // A bad code is refused by the server, so the card address stays as seeded.
        waitFor(() -> "验证码输入错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals("beijing", SERVER.card(device).get("customerAddress"));
        // Ends by checking that the code button on this screen starts a single countdown.
        assertCountsDownOnce(v, R.id.btn_authcode);
    }

    /**
     * Returns the same activity so the call can be chained into follow.
     */
    private static Activity click(Activity a, int id) {
        click(root(a), id);
        return a;
    }
}
