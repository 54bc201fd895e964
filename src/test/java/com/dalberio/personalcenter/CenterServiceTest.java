/*
 * Drives CenterService from outside through PresonalHelper, the way another app reads login data.
 * bindCenter builds the service under Robolectric, takes the binder from onBind and registers it
 * so that a bind to the helper's action and package reaches it. Each test can then log a seeded
 * user in through the login screen and read the answers back through ask, which turns the helper's
 * asynchronous callback into a returned string. The binder field also serves direct calls through
 * IPresonalInterface.Stub, so bindCenter must run before any test touches it.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;

import com.dalberio.mypresonallibrary.ActionConfig;
import com.dalberio.mypresonallibrary.PresonalCallBack;
import com.dalberio.mypresonallibrary.PresonalHelper;
import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.service.CenterService;
import com.dalberio.personalcenter.service.IPresonalInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other apps read the login data through CenterService with PresonalHelper. */
public class CenterServiceTest extends AppTestBase {
    /**
     * The same binder answers helper calls and direct stub calls, so both paths see one service
     * instance.
     */
    private IBinder binder;
    private final PresonalHelper helper = new PresonalHelper();


    @Before
    public void bindCenter() {
        binder = Robolectric.buildService(CenterService.class).create().get().onBind(null);
        // Robolectric routes a bindService call to the given binder only for an intent equal to
        // this one, so the action and package are taken from ActionConfig.
        Intent intent = new Intent(ActionConfig.SERVICE_ACTION).setPackage(ActionConfig.PACKAGENAEM);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), CenterService.class), binder);
    }

    @Test
    public void helperReturnsTheLoggedInData() throws Exception {
        String phone = newPhone();
        String userId = seedUser(phone, "abc12345", true, true);
        Activity main = follow(logIn(phone));
        // The helper only reads what the login saved, so the test waits until the stored
        // VERSIONINTEFACE value appears before asking anything.
        waitFor(() -> SaveParam.getInstance().getLoginParam(main, SaveParam.VERSIONINTEFACE) != null);

        JSONObject simple = new JSONObject(ask(cb -> helper.getSimpleUser(app(), cb)));
        assertEquals(phone, simple.getString("username"));
        assertEquals(userId, simple.getString("userId"));
        assertEquals("true", simple.getString("loginStatus"));
        // deviceNumber must equal the device field, which the second test keeps in step with
        // Settings.Secure.ANDROID_ID.
        assertEquals(device, new JSONObject(ask(cb -> helper.getcardUser(app(), cb))).getString("deviceNumber"));
        JSONObject info = new JSONObject(ask(cb -> helper.getUserInfo(app(), cb)));
        assertEquals("xiaoming", info.getString("nickName"));
        assertEquals("初一", info.getString("grade"));
        assertEquals("海淀第一中学", info.getString("school"));
        assertEquals("0", info.getString("isprototype"));
        // The press list is matched only as a substring, so the object must have subject before
        // press, with no spaces.
        String presses = ask(cb -> helper.getVersionInfo(app(), cb));
        assertTrue(presses, presses.contains("{\"subject\":\"物理\",\"press\":\"标准版\"}"));

        // viewPage goes straight through the binder rather than the helper; for userinfo_activity
        // it answers with a success text and starts LoginAndRegisterActivity.
        assertEquals("跳转成功", IPresonalInterface.Stub.asInterface(binder).viewPage("userinfo_activity"));
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noLoginNoUserAndPrototypeNoCard() throws Exception {
        // With nobody logged in, the callback gets null, and ask passes that through as a null
        // string.
        assertNull(ask(cb -> helper.getSimpleUser(app(), cb)));
        assertNull(IPresonalInterface.Stub.asInterface(binder).viewPage("other"));

        // Changing both device and ANDROID_ID before logging in makes the login mark the device as
        // a prototype (YANGJI "1"), and the card answer is then null.
        device = "PROTOTYPE001";
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        String phone = newPhone();
        seedUser(phone, "abc12345", true, false);
        logIn(phone);
        assertEquals("1", SaveParam.getInstance().getLoginParam(app(), SaveParam.YANGJI));
        assertNull(ask(cb -> helper.getcardUser(app(), cb)));
    }

    @Test
    public void centerNotInstalledAnswers301() throws Exception {
        // With the action unbindable the bind fails, and the helper still answers through the
        // callback, with JSON whose resultCode is 301.
        shadowOf(app()).declareActionUnbindable(ActionConfig.SERVICE_ACTION);
        assertEquals(301, new JSONObject(ask(cb -> helper.getUserInfo(app(), cb))).getInt("resultCode"));
    }

    /** Logs in on the login screen; returns it once it has started the home screen. */
    private static Activity logIn(String phone) {
        Activity login = start(LoginAndRegisterActivity.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.et_phonenumber, phone);
        type(root, R.id.et_password, "abc12345");
        click(root, R.id.btn_login);
        // started(login) turns non-null once the login screen has launched its next activity; the
        // login screen itself is returned so that callers can follow it.
        waitFor(() -> started(login) != null);
        return login;
    }

    /** Calls the helper and idles until its worker thread has answered. */
    private static String ask(Consumer<PresonalCallBack> call) {
        // A null reference means no answer yet; Optional wraps the answer, so a null answer can
        // still be told apart from no answer.
        AtomicReference<Optional<Object>> got = new AtomicReference<>();
        call.accept(o -> got.set(Optional.ofNullable(o)));
        waitFor(() -> got.get() != null);
        // The cast assumes every helper answer is a String.
        return (String) got.get().orElse(null);
    }
}
