/*
 * Drives the account screens end to end against the shared BackendStub server. Each test seeds a
 * user with a complete profile and a warranty card, logs in through the login screen to reach
 * MainActivity, and works the top-right menu. Checks cover what the screens show and also what the
 * server and the SaveParam store hold afterwards. Helpers open screens, confirm the latest dialog
 * and pick rows from list dialogs, waiting for network replies before each check.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalberio.personalcenter.activity.AccountManagementActivity;
import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.MainActivity;
import com.dalberio.personalcenter.activity.RegisterInfoActivity;
import com.dalberio.personalcenter.db.SaveParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switch account from the top-right menu, and account management with child accounts. */
public class AccountTest extends AppTestBase {
    /**
     * JUnit makes a new instance per test, so each test gets its own unused number and seeded
     * accounts never collide on the server.
     */
    private final String phone = newPhone();
    /**
     * Set by home(); tests pause and resume it to make the main screen reload its user.
     */
    private ActivityController<MainActivity> home;
    /**
     * The main activity built by home(); v below is its decor view.
     */
    private MainActivity m;
    private View v;


    @Test
    public void switchAccountReturnsToLogin() throws Exception {
        seedUser(phone, "abc12345", true, true);
        home();
        menu("    切换账户");
        // Cancelling must leave the main screen open; only confirming finishes it.
        confirm("取消");
        assertFalse(m.isFinishing());
        menu("    切换账户");
        confirm("确定");
        assertTrue(m.isFinishing());
        // Switching clears the saved userId and sets the account type key to "1", the value these
        // tests see for the main account.
        assertNull(SaveParam.getInstance().getLoginParam(m, "userId"));
        assertEquals("1", account(m, SaveParam.ACCOUNT));
        // follow builds the screen the main activity started, which must be the login screen and
        // must stay open.
        Activity login = follow(m);
        assertEquals(LoginAndRegisterActivity.class, login.getClass());
        assertFalse(login.isFinishing());
    }

    @Test
    public void childIsAddedShownAndDeleted() throws Exception {
        seedUser(phone, "abc12345", true, true);
        home();
        ActivityController<AccountManagementActivity> manage = manage();
        View av = manage.get().getWindow().getDecorView();
        // The header shows the seeded main account, with the phone, grade and school given by
        // seedUser.
        assertEquals(phone, text(av, R.id.cunt_username));
        assertEquals("初一", text(av, R.id.tv_account_grade));
        assertEquals("海淀第一中学", text(av, R.id.tv_account_school));
        assertEquals("使用中", text(av, R.id.change_zhu_account));
        // Before any child is added, the adapter reports one item; after one child is added it
        // reports two.
        assertEquals(1, children(av).getAdapter().getItemCount());

        click(av, R.id.add_account);
        RegisterInfoActivity r = (RegisterInfoActivity) follow(manage.get());
        View rv = r.getWindow().getDecorView();
        assertEquals("提交", text(rv, R.id.btn_ok));
        // Submitting the empty form must only toast the missing-fields message.
        click(rv, R.id.btn_ok);
        assertEquals("请将必填项填写完整", toast());
        type(rv, R.id.et_nickname, "xiaohong");
        // Region is picked in three cascading dialogs, province then city then district, each
        // found by its fragment tag.
        click(rv, R.id.et_region);
        pick(r, "ProvinceListDialog", "北京市");
        pick(r, "CitysListDialog", "北京市");
        pick(r, "CountryDialog", "海淀区");
        click(rv, R.id.et_grade);
        pick(r, "GradeListDialog", "三年级");
        click(rv, R.id.et_school);
        pick(r, "SchoolListDialog", "海淀实验小学");
        click(rv, R.id.btn_ok);
        // The success toast appears only after the server replies, so the test waits instead of
        // asserting at once.
        waitFor(() -> "子账号添加成功!".equals(toast()));
        assertTrue(r.isFinishing());
        Map<String, Object> child = SERVER.children(phone).get(0);
        assertEquals("xiaohong", child.get("nickName"));
        // The server stores the region name as the three picked names joined with no separator.
        assertEquals("北京市北京市海淀区", ((Map<?, ?>) child.get("region")).get("regionName"));
        assertEquals("三年级", ((Map<?, ?>) child.get("grade")).get("gradeName"));
        assertEquals("海淀实验小学", ((Map<?, ?>) child.get("school")).get("schoolName"));

        // Pausing and resuming makes the management screen reload its list, now one item longer.
        manage.pause().resume();
        waitFor(() -> children(av).getAdapter().getItemCount() == 2);
        // The new child is the first row, and the only one with a delete button here.
        View row = children(av).getChildAt(0);
        assertEquals("xiaohong", text(row, R.id.iv_child_name));
        click(row, R.id.delete_child_account);
        confirm("确定");
        waitFor(() -> "子账号删除成功!".equals(toast()));
        assertTrue(SERVER.children(phone).isEmpty());
    }

    @Test
    public void switchToChildAndBack() throws Exception {
        String id = seedUser(phone, "abc12345", true, true);
        // Adds the child directly on the server rather than through the register screen; gradeId
        // 13 is what the screen later shows as 三年级.
        call("/childUser/addChildUser", "parentId=" + id + "&name=xiaohong&gradeId=13&schoolId=1001&regionId=112&regionName=haidian");
        Object childId = SERVER.children(phone).get(0).get("userId");
        home();
        AccountManagementActivity a = manage().get();
        View row = children(a.getWindow().getDecorView()).getChildAt(0);
        click(row, R.id.chang_account);
        confirm("确定");
        waitFor(() -> "子账号切换成功!".equals(toast()));
        assertTrue(a.isFinishing());
        // After switching, the account type key is "2", CHILDSID holds the child's id, and the
        // server marks the child as inUse.
        assertEquals("2", account(a, SaveParam.ACCOUNT));
        assertEquals(String.valueOf(childId), account(a, SaveParam.CHILDSID));
        assertEquals(childId, SERVER.user(phone).get("inUse"));
        // Resuming the main screen makes it load the child's name and grade in place of the main
        // account's.
        home.pause().resume();
        waitFor(() -> "xiaohong".equals(text(v, R.id.tv_username)));
        assertEquals("三年级", text(v, R.id.tv_useinfo_gender));

        // A freshly opened management screen shows the child as in use with its delete button
        // disabled, and the header offers a switch back to the main account.
        View av = manage().get().getWindow().getDecorView();
        View used = children(av).getChildAt(0);
        assertEquals("使用中", text(used, R.id.chang_account));
        assertFalse(used.findViewById(R.id.delete_child_account).isEnabled());
        assertEquals("切换主账户", text(av, R.id.change_zhu_account));
        // Switching back needs no confirmation dialog; it clears inUse on the server and sets the
        // type back to "1".
        click(av, R.id.change_zhu_account);
        waitFor(() -> "主账号切换成功!".equals(toast()));
        assertEquals("1", account(a, SaveParam.ACCOUNT));
        assertNull(SERVER.user(phone).get("inUse"));
        home.pause().resume();
        waitFor(() -> "xiaoming".equals(text(v, R.id.tv_username)));
    }

    @Test
    public void childWithoutPhotoShowsDefaultHead() throws Exception {
        String id = seedUser(phone, "abc12345", true, true);
        String child = "parentId=" + id + "&gradeId=13&schoolId=1001&regionId=112&regionName=haidian&name=";
        // Child a gets a file URI pointing at a bundled image and child b gets no image, so only a
        // has a picture to load.
        call("/childUser/addChildUser", child + "a&image=" + new File("src/main/res/mipmap/default_avatar1.png").toURI());
        call("/childUser/addChildUser", child + "b");
        home();
        ActivityController<AccountManagementActivity> c = manage();
        RecyclerView list = children(c.get().getWindow().getDecorView());
        // The first row counts as loaded once its head is a bitmap that was not created from
        // header_default, that is, child a's picture.
        waitFor(() -> head(list) instanceof BitmapDrawable && shadowOf(head(list)).getCreatedFromResId() != R.mipmap.header_default);
        // Deletes child a on the server, so after the reload the first row belongs to child b.
        call("/childUser/delete", "subAccountId=" + SERVER.children(phone).get(0).get("userId"));
        c.pause().resume();
        // Two items after the reload means one child, matching the count seen in the earlier test.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // settle first, so any image load still running has finished before the head is checked
        // against the default.
        settle();
        assertEquals(R.mipmap.header_default, shadowOf(head(list)).getCreatedFromResId());
    }

    @Test
    public void switchBackThatCannotBeSentKeepsTheChild() throws Exception {
        String id = seedUser(phone, "abc12345", true, true);
        // Unlike the children in the other tests, this one is created without a gradeId.
        call("/childUser/addChildUser", "parentId=" + id + "&name=xiaohong&schoolId=1001&regionId=112&regionName=haidian");
        home();
        AccountManagementActivity a = manage().get();
        click(children(a.getWindow().getDecorView()).getChildAt(0), R.id.chang_account);
        confirm("确定");
        waitFor(() -> "子账号切换成功!".equals(toast()));
        // The switch back is made from a freshly opened management screen, and its toast is
        // checked at once with no wait.
        click(manage().get().getWindow().getDecorView(), R.id.change_zhu_account);
        assertEquals("你好，主账号切换失败!", toast());
        // The failed switch must leave the account type at "2", with the child still in use.
        assertEquals("2", account(a, SaveParam.ACCOUNT));
    }

    private static Drawable head(RecyclerView list) {
        // Head image of the first child row, the only row these tests inspect.
        return ((ImageView) list.getChildAt(0).findViewById(R.id.iv_child_head)).getDrawable();
    }

    /**
     * Logs in through the real login screen, builds the main screen from the intent the login
     * screen queued, and waits until the username has loaded.
     */
    private void home() {
        LoginAndRegisterActivity login = start(LoginAndRegisterActivity.class);
        View page = login.findViewById(android.R.id.content);
        type(page, R.id.et_phonenumber, phone);
        type(page, R.id.et_password, "abc12345");
        click(page, R.id.btn_login);
        waitFor(() -> started(login) != null);
        // The controller is kept so tests can pause and resume the main screen; it is built here
        // rather than through start().
        home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        m = home.get();
        v = m.getWindow().getDecorView();
        waitFor(() -> !text(v, R.id.tv_username).isEmpty());
        // Lets the remaining first-load requests of the main screen finish.
        settle();
    }

    private void menu(String item) {
        click(v, R.id.iv_setting);
        // The menu is a popup window, reached as the latest one the application shadow recorded;
        // item texts carry four leading spaces exactly as displayed.
        clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), item);
    }

    private static void confirm(String button) {
        // Always acts on the latest dialog, so it must be called right after the click that opened
        // the dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        clickText(d.getWindow().getDecorView(), button);
    }

    /** Opens account management from the menu and waits for the accounts to load. */
    private ActivityController<AccountManagementActivity> manage() {
        menu("    账户管理");
        // Consumes the intent the main activity queued for the management screen.
        ActivityController<AccountManagementActivity> c = Robolectric.buildActivity(AccountManagementActivity.class,
                shadowOf(m).getNextStartedActivity()).setup();
        View av = c.get().getWindow().getDecorView();
        // tv_account_name showing xiaoming, the profile name set by seedUser, marks the accounts
        // as loaded.
        waitFor(() -> "xiaoming".equals(text(av, R.id.tv_account_name)));
        settle();
        return c;
    }

    private static RecyclerView children(View root) {
        return (RecyclerView) root.findViewById(R.id.id_recyclerview_horizontal);
    }

    /** Picks the row showing text in the list dialog shown under tag, once its list has loaded. */
    private static void pick(FragmentActivity a, String tag, String text) {
        // The dialog fragment appears and fills its list asynchronously, so the test waits until
        // it shows the wanted text.
        waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && texts(f.getView()).contains(text);
        });
        // The school dialog uses its own list id, and every other dialog uses listadapter.
        ListView list = (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(
                "SchoolListDialog".equals(tag) ? R.id.listschooladapter : R.id.listadapter);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // The position passed is the adapter position: the visible index plus the first
                // visible position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String account(Context c, String key) {
        // Reads a key from SaveParam's custom store, where values are strings such as "1" or "2".
        return SaveParam.getInstance().getCustomizeParam(c, key);
    }
}
