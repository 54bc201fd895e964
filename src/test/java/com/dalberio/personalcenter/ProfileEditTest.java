/*
 * Drives the profile editor end to end under Robolectric. editor logs a seeded complete user in,
 * waits for the home screen to show the name, and opens the editor from there. The tests fill the
 * personal-info page through its dialogs and submit it. They then check the toast, the server's
 * stored user and the saved grade, and go on to the version page, or they check a refusal or a
 * save answered after the screen is recreated. The helpers fragment, list, row and pick find list
 * rows inside dialogs and click them, re-reading the dialog view on each poll because the dialog
 * may not exist yet.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.MainActivity;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.fragment.LoginFragment;
import com.dalberio.personalcenter.fragment.PresonInfoFragment;
import com.dalberio.personalcenter.fragment.VersionsInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit the profile on ChangePresonalInfoActivity, then pick presses on its version page and save them. */
public class ProfileEditTest extends AppTestBase {

    /** Logs a seeded complete user in on the login screen and opens the profile editor from the loaded home screen. */
    private FragmentActivity editor(String phone) throws Exception {
        seedUser(phone, "abc12345", true, true);
        FragmentActivity login = start(LoginAndRegisterActivity.class);
        View v = fragment(login, LoginFragment.class).getView();
        type(v, R.id.et_phonenumber, phone);
        type(v, R.id.et_password, "abc12345");
        click(v, R.id.btn_login);
        waitFor(() -> MainActivity.class.getName().equals(started(login)));
        Activity main = follow(login);
        waitFor(() -> "xiaoming".equals(text(main.getWindow().getDecorView(), R.id.tv_username)));
        settle();
        click(main.getWindow().getDecorView(), R.id.tv_edit_presoninfo);
        return (FragmentActivity) follow(main);
    }

    /**
     * Returns the first fragment of that class among the activity's top-level support fragments,
     * or null when none is attached; child fragments are not searched.
     */
    private static Fragment fragment(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** Clicks the row showing text in the first list under root, once the list holds it. */
    private static void pick(Supplier<View> root, String text) {
        // row builds each row view from the adapter, so the wait ends as soon as the data holds
        // the text, even if that row is off screen.
        waitFor(() -> row(list(root.get()), text) >= 0);
        AdapterView<?> list = list(root.get());
        int p = row(list, text);
        // Scrolling to the row and idling the main looper lays the row out, so the child lookup
        // below finds a real view.
        list.setSelection(p);
        shadowOf(Looper.getMainLooper()).idle();
        // Child views are indexed from the first visible row: row 12 with row 10 first on screen
        // is child 2.
        list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getItemIdAtPosition(p));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks the adapter for a fresh view at every position, passing no recycled view, and returns
     * the first position whose texts contain text, or -1 when list is null or no row matches.
     */
    private static int row(AdapterView<?> list, String text) {
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static AdapterView<?> list(View v) {
        // Searches depth first and stops descending at the first AdapterView it meets, so a list
        // nested inside another list is never returned.
        for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof AdapterView ? (AdapterView<?>) v : null;
    }

    /**
     * Looks the fragment up again on every get, so the supplier yields null until the dialog is
     * added and its current view after that.
     */
    private static Supplier<View> dialog(FragmentManager fm, String tag) {
        return () -> fm.findFragmentByTag(tag) == null ? null : fm.findFragmentByTag(tag).getView();
    }

    @Test
    public void editProfileThenPresses() throws Exception {
        String phone = newPhone();
        FragmentActivity a = editor(phone);
        Fragment info = fragment(a, PresonInfoFragment.class);
        FragmentManager fm = info.getChildFragmentManager();
        View v = info.getView();
        // The values seeded for the user are shown before any edit.
        assertEquals("xiaoming", text(v, R.id.tv_username1));
        assertEquals("初一", text(v, R.id.tv_useinfo_gender));
        assertEquals("海淀第一中学", text(v, R.id.tv_useinfo_school));

        click(v, R.id.tv_sex);
        pick(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        click(v, R.id.tv_useinfo_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March and the field below reads
        // 2010-03-05.
        date.updateDate(2010, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(v, R.id.tv_useinfo_adress);
        // Each region pick opens the dialog for the next level, so the three picks must come in
        // this order.
        pick(dialog(fm, "ProvinceListDialog"), "广东省");
        pick(dialog(fm, "CitysListDialog"), "深圳市");
        pick(dialog(fm, "CountryDialog"), "南山区");
        click(v, R.id.tv_useinfo_gender);
        pick(dialog(fm, "GradeListDialog"), "初二");
        click(v, R.id.tv_useinfo_school);
        pick(dialog(fm, "SchoolListDialog"), "南山外国语学校");
        type(v, R.id.tv_useinfo_qq, "12345678");
        type(v, R.id.tv_useinfo_adress1, "科技园1号");
        assertEquals("女", text(v, R.id.tv_sex));
        assertEquals("2010-03-05", text(v, R.id.tv_useinfo_birthday));
        assertEquals("广东省深圳市南山区", text(v, R.id.tv_useinfo_adress));
        click(v, R.id.presonal_sub);
        ViewPager pager = a.findViewById(R.id.viewpager_change);
        // A successful save moves the pager to its second page.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("个人信息保存成功", toast());
        Map<String, Object> user = SERVER.user(phone);
        // After the second gender row is picked, the test expects the server to store "1".
        assertEquals("1", user.get("gender"));
        assertEquals("2010-03-05", user.get("birthday"));
        assertEquals("12345678", user.get("qq"));
        assertEquals("科技园1号", user.get("address"));
        assertEquals("{regionId=221, regionName=广东省深圳市南山区}", user.get("region").toString());
        assertEquals("{gradeId=22, gradeName=初二}", user.get("grade").toString());
        assertEquals("{schoolId=1006, schoolName=南山外国语学校}", user.get("school").toString());
        // The saved grade id matches the gradeId stored on the server for the new grade.
        assertEquals("22", SaveParam.getInstance().getLoginParam(a, SaveParam.VIEGREADE));

        settle(); // the version page asks for its presses again for the new grade
        Fragment versions = fragment(a, VersionsInfoFragment.class);
        // Picking a subject row opens the version dialog for that subject.
        pick(versions::getView, "数学");
        pick(dialog(versions.getChildFragmentManager(), "VerSionDialog"), "拓展版");
        assertTrue(texts(versions.getView()).contains("拓展版"));
        click(versions.getView(), R.id.version_sub);
        waitFor(a::isFinishing);
        assertEquals("版本信息修改成功", toast());
        // The map fetched before the version save is read again here, and subjects left untouched
        // keep the default press.
        assertEquals("拓展版", ((Map<?, ?>) user.get("presses")).get("数学"));
        assertEquals("标准版", ((Map<?, ?>) user.get("presses")).get("物理"));
    }

    @Test
    public void incompleteProfileIsRefusedAndVersionPageOffered() throws Exception {
        String phone = newPhone();
        FragmentActivity a = editor(phone);
        View v = fragment(a, PresonInfoFragment.class).getView();
        // the seeded profile has no birthday nor qq yet
        click(v, R.id.presonal_sub);
        assertEquals("请将信息填写完整！", toast());
        settle();
        assertNull(SERVER.user(phone).get("birthday"));
        ViewPager pager = a.findViewById(R.id.viewpager_change);
        click(v, R.id.tv_version);
        // Confirming the dialog only switches to the version page; the editor stays open.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(1, pager.getCurrentItem());
        assertFalse(a.isFinishing());
    }

    @Test
    public void saveAnsweredAfterRotationDoesNotCrash() throws Exception {
        String phone = newPhone();
        FragmentActivity a = editor(phone);
        View v = fragment(a, PresonInfoFragment.class).getView();
        // Accepting the date dialog without changing it fills the birthday with the picker's
        // current date.
        click(v, R.id.tv_useinfo_birthday);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(v, R.id.tv_sex);
        pick(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        type(v, R.id.tv_useinfo_qq, "12345678");
        click(v, R.id.presonal_sub);
        // The activity is recreated while the save request is still pending, so the reply lands on
        // the old instance; the test passes if nothing throws during the waits.
        a.recreate();
        waitFor(() -> "个人信息保存成功".equals(toast()));
        settle();
    }
}
