/*
 * Checks two flows that talk to the fake server. The feedback test logs in through the
 * LoginFragment's own view, follows the login screen to home and then home to the feedback screen.
 * It compares the server's stored feedback list before and after submitting. The update test
 * relies on the login screen checking for a newer version on start. It accepts the offered
 * download, then raises the installed versionCode and starts the screen again. It waits on the
 * HTTP pool's completed count so the reply is known to have arrived before asserting that no new
 * dialog appeared.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.MainActivity;
import com.dalberio.personalcenter.fragment.LoginFragment;
import com.dalberio.personalcenter.http.HttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the home screen; the update check the login screen runs. */
public class FeedbackUpdateTest extends AppTestBase {

    @Test
    public void feedbackFromHome() throws Exception {
        String phone = newPhone();
        String userId = seedUser(phone, "abc12345", true, true);
        FragmentActivity login = start(LoginAndRegisterActivity.class);
        View v = null;
        // The loop keeps the view of the last LoginFragment found; v stays null if there is none.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            v = f instanceof LoginFragment ? f.getView() : v;
        }
        type(v, R.id.et_phonenumber, phone);
        type(v, R.id.et_password, "abc12345");
        click(v, R.id.btn_login);
        waitFor(() -> MainActivity.class.getName().equals(started(login)));
        Activity main = follow(login);
        click(main.getWindow().getDecorView(), R.id.iv_imformatioan);
        Activity feedback = follow(main);
        View f = feedback.getWindow().getDecorView();
        // stored is the server's live list, so later reads see new entries without fetching again.
        List<Map<String, Object>> stored = SERVER.feedback();
        int before = stored.size();

        type(f, R.id.et_feedback_contact, "QQ 12345678");
        click(f, R.id.btn_feedback_sub);
        // Without content the submit is refused with a toast; settle lets any pending work run, so
        // an unchanged size shows nothing was sent.
        assertEquals("请输入反馈内容", toast());
        settle();
        assertEquals(before, stored.size());

        type(f, R.id.et_feedback_content, "希望增加夜间模式");
        click(f, R.id.btn_feedback_sub);
        // The feedback screen finishes only after a successful submit, so this wait marks the
        // moment to check the toast and the list.
        waitFor(feedback::isFinishing);
        assertEquals("您的宝贵意见已经提交成功。", toast());
        // The newest entry is the one just sent; feedtype is filled in by the app, not typed.
        Map<String, Object> sent = stored.get(stored.size() - 1);
        assertEquals(userId, sent.get("userId"));
        assertEquals("希望增加夜间模式", sent.get("content"));
        assertEquals("QQ 12345678", sent.get("contact"));
        assertEquals("android", sent.get("feedtype"));
    }

    @Test
    public void updateOfferedOnlyWhenNewer() {
        Activity login = start(LoginAndRegisterActivity.class);
        // The offer appears only after the version reply comes back from another thread, hence the
        // wait rather than a direct read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(offer).getMessage().toString());
        // Idling the main looper lets the click's handler start the download, an ACTION_VIEW of
        // the apk under the server's upload path.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(SERVER.url() + "/upload/app-1.1.apk", download.getDataString());

        // the offered version installed: the same check finds nothing newer
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        // The cast assumes HttpClient's pool is a ThreadPoolExecutor; its completed-task count is
        // the only sign the second check has finished, since a check that finds nothing newer
        // shows nothing.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpClient.getInstance().getThreadPool();
        long answered = requests.getCompletedTaskCount();
        start(LoginAndRegisterActivity.class);
        waitFor(() -> requests.getCompletedTaskCount() > answered);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame rather than a title check: the latest dialog must still be the first offer,
        // so no second one was built.
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }
}
