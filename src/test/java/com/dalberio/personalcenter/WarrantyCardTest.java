/*
 * Robolectric walks through binding the warranty card. validation seeds a user, logs in and taps
 * the card dialog's bind button to reach the phone check. edit waits for the edit screen's
 * profile, fill and confirm send the purchase details, and region picks the three nested address
 * lists. Tests assert toasts, the next started activity, the saved CARDPHONE and the card that
 * SERVER holds for device. Each step depends on the one before it, so the helpers must run in that
 * order.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.dalberio.personalcenter.activity.BangDingCode;
import com.dalberio.personalcenter.activity.ElectronicCardEditInfoActivity;
import com.dalberio.personalcenter.activity.ElectronicCardInfoOKActivity;
import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.TheStartPageActivity;
import com.dalberio.personalcenter.db.SaveParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Binding the warranty card (phone check, edit, confirm, QR screen or start page). */
public class WarrantyCardTest extends AppTestBase {

    @Test
    public void bindsCardWithOwnNumberAndKnownSalesman() throws Exception {
        String phone = newPhone();
        Activity check = validation(phone);
        View v = check.getWindow().getDecorView();
        assertEquals("确认绑定保卡的手机号", text(v, R.id.menu_title));
        assertEquals(phone, text(v, R.id.et_phonenumber));
        // The number shown is the one used to log in, so no SMS code row is needed.
        // anotherNumberNeedsItsCode shows the row appearing once the number changes.
        assertEquals(View.GONE, v.findViewById(R.id.rl_authcode).getVisibility());
        click(v, R.id.btn_card_valiyanzhen);
        FragmentActivity edit = edit(check);
        View e = edit.getWindow().getDecorView();
        click(e, R.id.tv_edit_adress_custem);
        region(edit, "北京市", "北京市", "东城区");
        // The three region names are joined with no separator: 北京市 + 北京市 + 东城区.
        assertEquals("北京市北京市东城区", text(e, R.id.tv_edit_adress_custem));
        // 13900000001 is a salesman the server knows; his id comes back as S001, checked below.
        Activity ok = confirm(edit, "13900000001");
        View o = ok.getWindow().getDecorView();
        assertEquals("xm", text(o, R.id.iv_card_username));
        // The address is the picked region with beijing appended directly, again with no
        // separator.
        assertEquals("北京市北京市东城区beijing", text(o, R.id.tv_card_adress));
        // The shop address is the region picked in fill followed by the store name typed there.
        assertEquals("广东省广州市天河区一号店", text(o, R.id.tv_card_shopAdress));
        assertEquals(phone, text(o, R.id.tv_card_phone));
        assertEquals("13900000001", text(o, R.id.tv_salesperson_phone));
        click(o, R.id.btn_bangding);
        // Binding answers asynchronously, so the toast is read only after an activity has been
        // started.
        waitFor(() -> started(ok) != null);
        assertEquals("保卡绑定成功！", toast());
        assertEquals(BangDingCode.class.getName(), started(ok));
        // A successful bind saves the bound phone. deviceBoundMeanwhileGetsIllegalDialog shows it
        // reset to an empty string on the other path.
        assertEquals(phone, SaveParam.getInstance().getCustomizeParam(app(), SaveParam.CARDPHONE));
        Map<String, Object> card = SERVER.card(device);
        // The card keeps userId as a string, so the server's id is converted with String.valueOf
        // before comparing.
        assertEquals(String.valueOf(SERVER.user(phone).get("userId")), card.get("userId"));
        assertEquals("xm", card.get("customerName"));
        assertEquals("北京市北京市东城区beijing", card.get("customerAddress"));
        assertEquals("广东省广州市天河区一号店", card.get("buyAddress"));
        // This holds the shop telephone typed in fill.
        assertEquals("02087654321", card.get("alterSaleCall"));
        assertEquals(phone, card.get("mobilePhone"));
        assertEquals("S001", card.get("salesmanId"));
        // The QR screen's next button leads to the start page.
        Activity qr = follow(ok);
        click(qr.getWindow().getDecorView(), R.id.btn_next_tep);
        assertEquals(TheStartPageActivity.class.getName(), started(qr));
    }

    @Test
    public void anotherNumberNeedsItsCode() throws Exception {
        Activity check = validation(newPhone());
        View v = check.getWindow().getDecorView();
        // An empty number is rejected by the bind button; the malformed 12345 is rejected by the
        // get-code button.
        type(v, R.id.et_phonenumber, "");
        click(v, R.id.btn_card_valiyanzhen);
        assertEquals("手机号不能为空", toast());
        type(v, R.id.et_phonenumber, "12345");
        click(v, R.id.btn_authcode);
        assertEquals("请输入正确的手机号", toast());
        String other = newPhone();
        type(v, R.id.et_phonenumber, other);
        // Typing any number other than the logged-in one reveals the code row.
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_authcode).getVisibility());
        click(v, R.id.btn_card_valiyanzhen);
        assertEquals("验证码不能为空", toast());
        click(v, R.id.btn_authcode);
        // Sending is asynchronous; waiting for the success toast makes sure lastCode already holds
        // the code.
        waitFor(() -> "验证码发送成功".equals(toast()));
        // Appending a digit always makes a code that differs from the one sent, so the check fails
        // and nothing is started.
        type(v, R.id.et_authcode, SERVER.lastCode(other) + "1");
        click(v, R.id.btn_card_valiyanzhen);
        assertEquals("您输入的验证码不正确", toast());
        assertNull(started(check));
        type(v, R.id.et_authcode, SERVER.lastCode(other));
        click(v, R.id.btn_card_valiyanzhen);
        assertEquals(ElectronicCardEditInfoActivity.class.getName(), started(check));
        // peekNextStartedActivity reads the intent without taking it off the queue; the edit
        // screen receives the typed number, not the login number.
        assertEquals(other, shadowOf(check).peekNextStartedActivity().getStringExtra(SaveParam.CARDPHONE));
    }

    @Test
    public void getCodeTappedTwiceCountsDownOnce() throws Exception {
        View v = validation(newPhone()).getWindow().getDecorView();
        // A different number is typed first so the code row and its get-code button are shown.
        type(v, R.id.et_phonenumber, newPhone());
        assertCountsDownOnce(v, R.id.btn_authcode);
    }

    @Test
    public void activationCodeOnT5Plus() throws Exception {
        // Build.MODEL now reports T5 PLUS. On that model the title changes and an activation code
        // is required before the number check.
        ShadowBuild.setModel("T5 PLUS");
        Activity check = validation(newPhone());
        View v = check.getWindow().getDecorView();
        assertEquals("激活机器并确认绑定保卡的手机号", text(v, R.id.menu_title));
        click(v, R.id.btn_card_valiyanzhen);
        assertEquals("注册激活码不能为空", toast());
        type(v, R.id.activation_code, "12345678");
        click(v, R.id.btn_card_valiyanzhen);
        // The answer arrives asynchronously. 12345678 is refused and nothing starts, while
        // 88886666 below is accepted.
        waitFor(() -> "激活码无效".equals(toast()));
        assertNull(started(check));
        type(v, R.id.activation_code, "88886666");
        click(v, R.id.btn_card_valiyanzhen);
        waitFor(() -> started(check) != null);
        assertEquals("激活成功", toast());
        assertEquals(ElectronicCardEditInfoActivity.class.getName(), started(check));
    }

    @Test
    public void unknownSalesmanOffersSkipAndFinishGoesToStartPage() throws Exception {
        Activity check = validation(newPhone());
        click(check.getWindow().getDecorView(), R.id.btn_card_valiyanzhen);
        FragmentActivity edit = edit(check);
        click(edit.getWindow().getDecorView(), R.id.btn_change_info);
        // Submitting before anything is filled gives this toast, and nothing is sent.
        assertEquals("所有内容不能为空。", toast());
        fill(edit, "13900000009");
        // 13900000009 is unknown to the server, so instead of moving on, the edit screen asks
        // whether to skip the salesman.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未找到该业务员，是否跳过？"));
        assertNull(started(edit));
        Dialog skip = ShadowDialog.getLatestDialog();
        click(skip.getWindow().getDecorView(), R.id.go_btn);
        Activity ok = follow(edit);
        View o = ok.getWindow().getDecorView();
        // With the salesman skipped, his phone row is hidden but still takes its space.
        assertEquals(View.INVISIBLE, o.findViewById(R.id.salesperson_phone_layout).getVisibility());
        click(o, R.id.btn_finish);
        waitFor(() -> started(ok) != null);
        assertEquals(TheStartPageActivity.class.getName(), started(ok));
        // get succeeds, so the finish button still stored a card; only salesmanId is missing from
        // it.
        assertNull(SERVER.card(device).get("salesmanId"));
    }

    @Test
    public void deviceBoundMeanwhileGetsIllegalDialog() throws Exception {
        Activity check = validation(newPhone());
        click(check.getWindow().getDecorView(), R.id.btn_card_valiyanzhen);
        // An empty salesman phone goes straight to confirmation without the skip dialog. The cast
        // is needed because the dialog below is looked up in the support fragment manager.
        FragmentActivity ok = (FragmentActivity) confirm(edit(check), "");
        String other = newPhone();
        // A second user whose card is already bound is seeded after confirmation. By the time bind
        // is tapped, the server holds this device under the other number.
        seedUser(other, "654321", true, true);
        click(ok.getWindow().getDecorView(), R.id.btn_bangding);
        FragmentManager fm = ok.getSupportFragmentManager();
        // Both the fragment and its view are awaited, since the view is created after the fragment
        // is added.
        waitFor(() -> fm.findFragmentByTag("feifa") != null && fm.findFragmentByTag("feifa").getView() != null);
        assertNull(started(ok));
        assertEquals(other, SERVER.card(device).get("mobilePhone"));
        click(fm.findFragmentByTag("feifa").getView(), R.id.tv_i_know);
        // Dismissing the dialog clears the saved card phone to an empty string and returns to
        // login.
        assertEquals("", SaveParam.getInstance().getCustomizeParam(app(), SaveParam.CARDPHONE));
        assertEquals(LoginAndRegisterActivity.class.getName(), started(ok));
    }

    /** Seeds a complete user without a card, logs in and follows the card dialog's 立即绑定 to the phone check. */
    private Activity validation(String phone) throws Exception {
        // The password matches the one typed below. The last flag false leaves the user without a
        // card, which is what makes the card dialog appear after login.
        seedUser(phone, "123456", true, false);
        LoginAndRegisterActivity login = start(LoginAndRegisterActivity.class);
        // The first fragment is the login page. The card dialog is a child fragment of it, so it
        // is looked up in the page's child manager.
        Fragment page = login.getSupportFragmentManager().getFragments().get(0);
        type(page.getView(), R.id.et_phonenumber, phone);
        type(page.getView(), R.id.et_password, "123456");
        click(page.getView(), R.id.btn_login);
        // Login answers asynchronously, so the dialog may appear only after several main-loop
        // passes.
        waitFor(() -> dialog(page.getChildFragmentManager(), "ElectronicCardDialog") != null);
        click(dialog(page.getChildFragmentManager(), "ElectronicCardDialog"), R.id.btn_bind_card);
        return follow(login);
    }

    /** Follows the phone check to the edit screen, once the profile has filled it in. */
    private static FragmentActivity edit(Activity check) throws Exception {
        FragmentActivity edit = (FragmentActivity) follow(check);
        // The profile arrives after the screen starts. xm is the seeded name, which later shows on
        // the confirmation screen and the card.
        waitFor(() -> text(edit.getWindow().getDecorView(), R.id.et_edit_username).equals("xm"));
        return edit;
    }

    /** Fills the purchase part of the edit screen and sends it with that salesman phone. */
    private static void fill(FragmentActivity edit, String salesman) {
        View e = edit.getWindow().getDecorView();
        click(e, R.id.tv_edit_adress_shop);
        region(edit, "广东省", "广州市", "天河区");
        type(e, R.id.et_edit_store, "一号店");
        type(e, R.id.et_edit_telphone, "02087654321");
        // salesman may be empty, known or unknown, and each leads elsewhere. Only the first two
        // reach confirmation, so the unknown case calls fill directly.
        type(e, R.id.et_salesperson_phone, salesman);
        click(e, R.id.btn_change_info);
    }

    private static Activity confirm(FragmentActivity edit, String salesman) throws Exception {
        fill(edit, salesman);
        // The assertion fails unless the edit screen moved straight to confirmation, which is true
        // only for an empty or known salesman.
        waitFor(() -> started(edit) != null);
        assertEquals(ElectronicCardInfoOKActivity.class.getName(), started(edit));
        return follow(edit);
    }

    /** Picks province, city and county in the dialogs the screen opened. */
    private static void region(FragmentActivity a, String... names) {
        // The order matters: picking in one dialog opens the next level's dialog, so names must
        // give at least province, city and county, in that order. Any extra names are ignored.
        String[] tags = {"ProvinceListDialog", "CitysListDialog", "CountryDialog"};
        for (int k = 0; k < 3; k++) {
            String tag = tags[k];
            String name = names[k];
            // This waits both for the dialog to exist and for its list to hold the name. The row
            // index is looked up again after the wait because the lambda's result is not kept.
            waitFor(() -> row(a, tag, name) >= 0);
            ListView l = dialog(a.getSupportFragmentManager(), tag).findViewById(R.id.listadapter);
            int i = row(a, tag, name);
            // A fresh row view is built for the click. Position and id are both i, e.g. the third
            // row is clicked as position 2, id 2.
            l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
            // Posted main-loop work runs here, so the next level's dialog is added before the next
            // round waits for it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns -1 when the dialog or its view is absent, or when no row carries text as a whole
     * view text; otherwise returns the first matching index.
     */
    private static int row(FragmentActivity a, String tag, String text) {
        View d = dialog(a.getSupportFragmentManager(), tag);
        ListView l = d == null ? null : d.findViewById(R.id.listadapter);
        for (int i = 0; l != null && i < l.getAdapter().getCount(); i++) {
            if (texts(l.getAdapter().getView(i, null, l)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static View dialog(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        // Returns null both when no fragment has the tag and when its view is not created yet, so
        // callers can poll with it.
        return f == null ? null : f.getView();
    }
}
