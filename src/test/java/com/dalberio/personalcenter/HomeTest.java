/*
 * Tests MainActivity after a real login. home logs in, builds MainActivity from the intent the
 * login screen started through an ActivityController, then waits until the username shows. The
 * controller, the activity m and its decor view v are stored in fields that every helper reads, so
 * home must run before them. Server data is changed through call before home, so the first load
 * already sees it. Results are checked on screen, in SaveParam and in the server's user record.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalberio.personalcenter.activity.ElectronicCardLookInfoActivity;
import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.MainActivity;
import com.dalberio.personalcenter.db.SaveParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, the signature, the avatar, the grade switch and leaving the app. */
public class HomeTest extends AppTestBase {
    /**
     * A field initializer, so JUnit's new instance per test gives each test its own fresh number.
     */
    private String phone = newPhone();
    /**
     * Kept so a test can drive later lifecycle steps, such as pause and resume, on the same
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity m;
    private View v;


    @Test
    public void homeShowsProfileSignaturePressesVideosAndCard() throws Exception {
        String id = seedUser(phone, "abc12345", true, true);
        // These server updates happen before login, so home's first load shows the birthday, QQ,
        // signature and math press.
        call("/personal/update", "userId=" + id + "&birthday=2008-03-25&qq=12345");
        call("/signature/addOrUpdateSignature", "userId=" + id + "&type=1&signature=好好学习");
        call("/userPress/update", "userId=" + id + "&math=拓展版");
        home(phone, "abc12345");
        assertEquals("xiaoming", text(v, R.id.tv_username));
        assertEquals("男", text(v, R.id.tv_sex));
        // tv_mygad holds a text derived from the 2008-03-25 birthday set above.
        assertEquals("白羊座", text(v, R.id.tv_mygad));
        assertEquals("好好学习", text(v, R.id.tv_sign));
        assertEquals("初一", text(v, R.id.tv_useinfo_gender));
        assertEquals("海淀第一中学", text(v, R.id.tv_useinfo_school));
        assertEquals("12345", text(v, R.id.tv_useinfo_qq));
        assertEquals(9, ((GridView) v.findViewById(R.id.id_recyclerview_pubish)).getAdapter().getCount());
        assertTrue(texts(v).containsAll(java.util.Arrays.asList("标准版", "拓展版", "物理：力与运动", "英语：一般现在时")));
        assertEquals(View.GONE, v.findViewById(R.id.view_novedeo).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tv_yangji).getVisibility());
        assertEquals("21", param(SaveParam.GRADENS));
        click(v, R.id.iv_look_card);
        assertEquals(ElectronicCardLookInfoActivity.class.getName(), started(m));
    }

    @Test
    public void demoAccountShowsPrototypeMarkAndNoVideos() throws Exception {
        // The demo account can outlive one test on the server, so it is seeded only if absent and
        // logged in with whatever password the server holds.
        String demo = app().getString(R.string.static_str);
        if (SERVER.user(demo) == null) {
            seedUser(demo, "abc12345", true, false);
        }
        // The grade label on home follows gradeId, which is why the demo account shows a different
        // grade text.
        call("/personal/update", "userId=" + SERVER.user(demo).get("userId") + "&gradeId=41");
        home(demo, (String) SERVER.user(demo).get("password"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_yangji).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.iv_look_card).getVisibility());
        assertEquals("大班", text(v, R.id.tv_useinfo_gender));
        assertEquals(View.VISIBLE, v.findViewById(R.id.view_novedeo).getVisibility());
        assertEquals(0, ((GridView) v.findViewById(R.id.id_recyclerview_pubish)).getAdapter().getCount());
    }

    @Test
    public void signatureIsEditedAndEmptyOneRefused() throws Exception {
        seedUser(phone, "abc12345", true, true);
        home(phone, "abc12345");
        // tv_sign opens the signature dialog; an empty entry is refused with a toast and the text
        // stays.
        click(v, R.id.tv_sign);
        sign("");
        assertEquals("请输入个性签名", toast());
        // The second edit opens from iv_sign, so both ways into the dialog are covered.
        click(v, R.id.iv_sign);
        sign("天天向上");
        waitFor(() -> "个性签名修改成功".equals(toast()));
        assertEquals("天天向上", SERVER.user(phone).get("signature"));
        assertEquals("天天向上", text(v, R.id.tv_sign));
    }

    @Test
    public void defaultAvatarIsChosen() throws Exception {
        seedUser(phone, "abc12345", true, true);
        home(phone, "abc12345");
        // Confirming without choosing keeps the default head picture and sends nothing, so the
        // server's portrait stays null.
        headDialog().findViewById(R.id.oktakephone).performClick();
        settle();
        assertEquals(R.mipmap.header_default, shadowOf(head().getDrawable()).getCreatedFromResId());
        assertNull(SERVER.user(phone).get("portrait"));
        View dialog = headDialog();
        // Choosing the second built-in head uploads its fixed asset URL and saves the same URL as
        // PORTAIT.
        dialog.findViewById(R.id.radio_head2).performClick();
        click(dialog, R.id.oktakephone);
        waitFor(() -> "头像上传成功。".equals(toast()));
        assertEquals(R.mipmap.default_avatar2, shadowOf(head().getDrawable()).getCreatedFromResId());
        assertEquals("http://assets.example/static/default_avatar2.png", SERVER.user(phone).get("portrait"));
        assertEquals(SERVER.user(phone).get("portrait"), param(SaveParam.PORTAIT));
    }

    @Test
    public void pictureFromCameraOrAlbumIsUploaded() throws Exception {
        seedUser(phone, "abc12345", true, true);
        home(phone, "abc12345");
        // The camera is told to write into this cache file; since no camera runs, the test writes
        // the file itself through picture.
        File avatar = new File(m.getCacheDir(), "user-avatar.jpg");
        click(headDialog(), R.id.take_pic);
        ShadowActivity.IntentForResult camera = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output must be a FileProvider URI under this authority, not a raw file URI.
        assertEquals(FileProvider.getUriForFile(m, "com.dalberio.personalcenter.fileprovider", avatar),
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A canceled camera result uploads nothing, so portrait stays null.
        result(camera, Activity.RESULT_CANCELED, null);
        settle();
        assertNull(SERVER.user(phone).get("portrait"));
        picture(avatar);
        result(camera, Activity.RESULT_OK, null);
        waitFor(() -> "头像上传成功。".equals(toast()));
        String url = (String) SERVER.user(phone).get("portrait");
        assertTrue(url.startsWith(SERVER.url() + "/upload/"));
        assertEquals(url, param(SaveParam.PORTAIT));
        // Fetching the stored URL must give back the file's exact bytes, so the upload sends the
        // picture unchanged.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), fetch(url));

        File picked = new File(m.getCacheDir(), "picked.png");
        picture(picked);
        click(headDialog(), R.id.xiangce);
        ShadowActivity.IntentForResult album = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // A picked picture is not uploaded at once; it goes on to a crop request for the picked
        // URI.
        result(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop writes to the same output URI as the camera; ClipData and the write-grant flag
        // let the crop app write there.
        assertEquals(out, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(out, crop.intent.getClipData().getItemAt(0).getUri());
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The crop is simulated by writing the output file before reporting success.
        picture(avatar);
        result(crop, Activity.RESULT_OK, null);
        waitFor(() -> !url.equals(SERVER.user(phone).get("portrait")));
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), fetch((String) SERVER.user(phone).get("portrait")));
        // Pausing and resuming makes home reload the head picture, which must now be a bitmap and
        // not the default resource.
        controller.pause().resume();
        waitFor(() -> head().getDrawable() instanceof BitmapDrawable
                && shadowOf(head().getDrawable()).getCreatedFromResId() != R.mipmap.header_default);
    }

    @Test
    public void profileWithoutRegionSchoolOrGradeLoads() throws Exception {
        seedUser(phone, "abc12345", true, true);
        // Removing keys from the live user map makes the server answer without them; the school
        // field then shows an empty text.
        SERVER.user(phone).keySet().removeAll(java.util.Arrays.asList("region", "school", "grade"));
        home(phone, "abc12345");
        assertEquals("", text(v, R.id.tv_useinfo_school));
    }

    @Test
    public void gradeSwitchSavesGradeAndExits() throws Exception {
        seedUser(phone, "abc12345", true, true);
        home(phone, "abc12345");
        click(v, R.id.iv_switch);
        Dialog d = ShadowDialog.getLatestDialog();
        // Picking a level stores a new GRADENS value, closes the dialog and finishes home.
        clickText(d.getWindow().getDecorView(), "初中");
        assertEquals("9", param(SaveParam.GRADENS));
        assertFalse(d.isShowing());
        assertTrue(m.isFinishing());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        seedUser(phone, "abc12345", true, true);
        home(phone, "abc12345");
        // Resetting makes shownToastCount start at zero for this test.
        ShadowToast.reset();
        back();
        assertEquals("再按一次退出程序", toast());
        // Sleeping past the two-second window makes the second press count as a first press again,
        // with a second toast; only the third press, inside the window, exits.
        Thread.sleep(2100);
        back();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(m.isFinishing());
        back();
        assertTrue(m.isFinishing());
    }

    private void home(String user, String password) {
        LoginAndRegisterActivity login = start(LoginAndRegisterActivity.class);
        // The content root includes the login fragment's views, so the fields can be found without
        // walking the fragments.
        View page = login.findViewById(android.R.id.content);
        type(page, R.id.et_phonenumber, user);
        type(page, R.id.et_password, password);
        click(page, R.id.btn_login);
        waitFor(() -> started(login) != null);
        // The started intent is replayed into a controller the test owns, so MainActivity gets the
        // extras the login passed.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        m = controller.get();
        v = m.getWindow().getDecorView();
        waitFor(() -> !text(v, R.id.tv_username).isEmpty());
        // The username shows once the profile reply lands; settle then lets the remaining replies
        // finish.
        settle();
    }

    private View headDialog() {
        click(v, R.id.iv_head);
        // The head dialog is a DialogFragment tagged HeadDialog; its view holds the choices and
        // buttons.
        return ((android.support.v4.app.DialogFragment) m.getSupportFragmentManager().findFragmentByTag("HeadDialog")).getView();
    }

    private ImageView head() {
        return (ImageView) v.findViewById(R.id.iv_head);
    }

    private void sign(String text) {
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        input(d).setText(text);
        clickText(d, "确定");
    }

    /**
     * Depth-first search returning the first EditText found, or null when there is none.
     */
    private static EditText input(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = input(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void result(ShadowActivity.IntentForResult request, int code, Intent data) {
        shadowOf(m).receiveResult(request.intent, code, data);
        // Idling runs the work that onActivityResult posts, such as starting the crop or the
        // upload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 1200 by 900 single-colour PNG, enough to act as a photo.
     */
    private static void picture(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap b = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF3366CC);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Downloads the URL into a temp file and returns its bytes for comparison.
     */
    private static byte[] fetch(String url) throws Exception {
        File f = File.createTempFile("fetched", ".jpg");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return Files.readAllBytes(f.toPath());
    }

    private String param(String key) {
        return SaveParam.getInstance().getLoginParam(m, key);
    }
}
