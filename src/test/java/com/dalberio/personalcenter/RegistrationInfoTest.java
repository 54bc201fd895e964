/*
 * Covers the registration-completion screen, reached by logging in as a seeded incomplete user,
 * and the textbook-press screen it leads to. The tests pick region, grade and school through
 * tagged dialog fragments, pick a press for each subject in a grid and upload. They then check the
 * stored user and the next screen, which depends on whether the seeded user already has a card.
 * The helpers dialog, row and pick find a dialog by tag and click a list row by its text; with a
 * null text, pick only waits until the dialog shows a row.
 */
package com.dalberio.personalcenter;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dalberio.personalcenter.activity.ChoiseTextBookActivity;
import com.dalberio.personalcenter.activity.ElectronicCardValidationActivity;
import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.RegisterInfoActivity;
import com.dalberio.personalcenter.activity.TheStartPageActivity;
import com.dalberio.personalcenter.db.SaveParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Completing the registration (region, grade, school, textbook presses), then the card check. */
public class RegistrationInfoTest extends AppTestBase {

    @Test
    public void completesRegistrationAndPicksPresses() throws Exception {
        String phone = newPhone();
        FragmentActivity info = registerInfo(phone, false);
        View v = info.getWindow().getDecorView();
        type(v, R.id.et_username, "小明");
        type(v, R.id.et_nickname, "明明");
        type(v, R.id.et_address, "中关村1号");
        click(v, R.id.et_region);
        // The province, city and county dialogs open one after another, and the region field joins
        // the three names.
        pick(info, "ProvinceListDialog", R.id.listadapter, "北京市");
        pick(info, "CitysListDialog", R.id.listadapter, "北京市");
        pick(info, "CountryDialog", R.id.listadapter, "海淀区");
        assertEquals("北京市北京市海淀区", text(v, R.id.et_region));
        click(v, R.id.et_grade);
        pick(info, "GradeListDialog", R.id.listadapter, "初一");
        click(v, R.id.et_school);
        // A null text only waits for the school list to fill; nothing is picked.
        pick(info, "SchoolListDialog", R.id.listschooladapter, null);
        View school = dialog(info, "SchoolListDialog");
        ListView schools = school.findViewById(R.id.listschooladapter);
        type(school, R.id.et_school_sech, "实验");
        // A search with no matching school empties the list, and the next search refills it with
        // the matching school.
        waitFor(() -> schools.getAdapter().getCount() == 0);
        type(school, R.id.et_school_sech, "第一");
        pick(info, "SchoolListDialog", R.id.listschooladapter, "海淀第一中学");
        assertEquals("海淀第一中学", text(v, R.id.et_school));
        click(v, R.id.btn_ok);

        ChoiseTextBookActivity books = (ChoiseTextBookActivity) follow(info);
        GridView grid = books.findViewById(R.id.grideview);
        // Nine subjects are expected, and the cells must be laid out because press only scans
        // visible children.
        waitFor(() -> grid.getAdapter().getCount() == 9 && grid.getChildCount() > 0);
        assertTrue(texts(grid).containsAll(Arrays.asList("语文", "标准版", "化学")));
        press(books, "语文", "实验版");
        press(books, "数学", "拓展版");
        press(books, "英语", "实验版");
        click(books.getWindow().getDecorView(), R.id.btn_ok);
        // With no card on file, the upload is followed by the card dialog.
        waitFor(() -> dialog(books, "ElectronicCardDialog") != null);
        assertEquals("注册信息上传成功", toast());

        Map<String, Object> user = SERVER.user(phone);
        assertEquals(true, user.get("complete"));
        assertEquals("明明", user.get("nickName"));
        assertEquals("小明", user.get("realName"));
        assertEquals("中关村1号", user.get("address"));
        assertEquals("{regionId=112, regionName=北京市北京市海淀区}", String.valueOf(user.get("region")));
        assertEquals("{gradeId=21, gradeName=初一}", String.valueOf(user.get("grade")));
        assertEquals("{schoolId=1002, schoolName=海淀第一中学}", String.valueOf(user.get("school")));
        // Subjects that were not picked keep the default press, and the map keeps the grid's
        // subject order.
        assertEquals("{语文=实验版, 数学=拓展版, 英语=实验版, 物理=标准版, 化学=标准版, 历史=标准版, 地理=标准版, "
                + "政治=标准版, 生物=标准版}", String.valueOf(user.get("presses")));

        click(dialog(books, "ElectronicCardDialog"), R.id.btn_bind_card);
        assertEquals(ElectronicCardValidationActivity.class.getName(), started(books));
    }

    @Test
    public void requiredFieldsCityWithoutCountyAndCardAlreadyFiled() throws Exception {
        String phone = newPhone();
        FragmentActivity info = registerInfo(phone, true);
        View v = info.getWindow().getDecorView();
        // The empty form is refused, and the school field will not open until grade and region are
        // set.
        click(v, R.id.btn_ok);
        assertEquals("请将必填项填写完整", toast());
        click(v, R.id.et_school);
        assertEquals("请选择年级和地址", toast());
        type(v, R.id.et_username, "小红");
        type(v, R.id.et_nickname, "红红");
        type(v, R.id.et_address, "天河路2号");
        click(v, R.id.et_region);
        pick(info, "ProvinceListDialog", R.id.listadapter, "广东省");
        pick(info, "CitysListDialog", R.id.listadapter, "广州市");
        // Waits for the county dialog and then cancels it, so the region stops at province and
        // city and takes the city's id.
        pick(info, "CountryDialog", R.id.listadapter, null);
        click(dialog(info, "CountryDialog"), R.id.cancel);
        assertEquals("广东省广州市", text(v, R.id.et_region));
        click(v, R.id.et_grade);
        pick(info, "GradeListDialog", R.id.listadapter, "初一");
        click(v, R.id.et_school);
        pick(info, "SchoolListDialog", R.id.listschooladapter, "广州市第一中学");
        // Reopening the grade dialog clears the chosen school, so the next submit is refused until
        // a school for the new grade is picked.
        click(v, R.id.et_grade);
        assertEquals("", text(v, R.id.et_school));
        pick(info, "GradeListDialog", R.id.listadapter, "初二");
        click(v, R.id.btn_ok);
        assertEquals("请将必填项填写完整", toast());
        assertEquals(null, started(info));
        click(v, R.id.et_school);
        pick(info, "SchoolListDialog", R.id.listschooladapter, "天河第二中学");
        click(v, R.id.btn_ok);

        ChoiseTextBookActivity books = (ChoiseTextBookActivity) follow(info);
        GridView grid = books.findViewById(R.id.grideview);
        waitFor(() -> grid.getAdapter().getCount() == 9);
        // No presses are changed, so every subject keeps the default.
        click(books.getWindow().getDecorView(), R.id.btn_ok);
        waitFor(() -> started(books) != null);
        // With a card already on file, the card dialog is skipped and the start page opens
        // instead.
        assertEquals("您已经填写了保卡信息，请到主界面确认您的保卡信息是否正确！", toast());
        assertEquals(TheStartPageActivity.class.getName(), started(books));
        Map<String, Object> user = SERVER.user(phone);
        assertEquals("{regionId=21, regionName=广东省广州市}", String.valueOf(user.get("region")));
        assertEquals("{gradeId=22, gradeName=初二}", String.valueOf(user.get("grade")));
        assertEquals("{schoolId=1005, schoolName=天河第二中学}", String.valueOf(user.get("school")));
        assertEquals("标准版", ((Map<?, ?>) user.get("presses")).get("数学"));
    }

    @Test
    public void pressDialogClosesWhenTheScreenIsRecreated() throws Exception {
        registerInfo(newPhone(), false);
        // The textbook screen is started directly here, so the grade it reads is saved by hand
        // first.
        SaveParam.getInstance().saveLoginParam(app(), SaveParam.CHILDSGRADENS, "21");
        ActivityController<ChoiseTextBookActivity> books = Robolectric.buildActivity(ChoiseTextBookActivity.class).setup();
        GridView grid = books.get().findViewById(R.id.grideview);
        waitFor(() -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pick(books.get(), "VerSionDialog", R.id.listadapter, null);
        // After recreation the press dialog fragment is not restored, which the null lookup
        // confirms.
        books.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(books.get().getSupportFragmentManager().findFragmentByTag("VerSionDialog"));
    }

    /** Seeds an incomplete user, logs in on the login screen and follows it to the registration screen. */
    private FragmentActivity registerInfo(String phone, boolean card) throws Exception {
        // The false flag seeds an incomplete profile, and the test expects that to send login to
        // the registration screen; card chooses whether a card is already on file.
        seedUser(phone, "123456", false, card);
        LoginAndRegisterActivity login = start(LoginAndRegisterActivity.class);
        // Assumes the first attached fragment is the login page.
        View page = login.getSupportFragmentManager().getFragments().get(0).getView();
        type(page, R.id.et_phonenumber, phone);
        type(page, R.id.et_password, "123456");
        click(page, R.id.btn_login);
        waitFor(() -> started(login) != null);
        assertEquals(RegisterInfoActivity.class.getName(), started(login));
        return (FragmentActivity) follow(login);
    }

    /** The view of the dialog fragment with that tag, once it is showing, or null. */
    private static View dialog(FragmentActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /** Waits until the list in that dialog shows text (with a null text: shows any row) and picks that row. */
    private static void pick(FragmentActivity a, String tag, int list, String text) {
        waitFor(() -> row(a, tag, list, text) >= 0);
        if (text != null) {
            ListView l = dialog(a, tag).findViewById(list);
            int i = row(a, tag, list, text);
            // The clicked view is built fresh from the adapter rather than taken from the list's
            // children, so the row need not be on screen; position and id are both the row index.
            l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int row(FragmentActivity a, String tag, int list, String text) {
        View d = dialog(a, tag);
        ListView l = d == null ? null : d.findViewById(list);
        // Returns -1 while the dialog is not added or has no such list, so the wait keeps polling.
        for (int i = 0; l != null && i < l.getAdapter().getCount(); i++) {
            if (text == null || texts(l.getAdapter().getView(i, null, l)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the textbook cell of that subject and picks the press in the dialog it opens. */
    private static void press(FragmentActivity books, String subject, String press) {
        GridView grid = books.findViewById(R.id.grideview);
        // Only laid-out cells are searched; a subject scrolled off screen fails the test with its
        // name.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (texts(cell).contains(subject)) {
                grid.performItemClick(cell, i, i);
                pick(books, "VerSionDialog", R.id.listadapter, press);
                // Checks the press on the same cell that was tapped.
                assertEquals(press, text(cell, R.id.tv_publish));
                return;
            }
        }
        fail(subject);
    }
}
