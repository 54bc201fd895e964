/*
 * Robolectric checks of the first screen. With a network, the start page finishes and the
 * login/register screen comes up with no notice dialog. With the active network cleared, the
 * notice appears, and its 设置网络 button closes it and starts the system settings action. notice()
 * finds that dialog by its text.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.TheStartPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start page opens the login/register screen; offline it gives the no-network notice. */
public class StartTest extends AppTestBase {
    /**
     * This must equal one view's whole text exactly, so any change to the app's wording makes
     * notice() return null.
     */
    private static final String NOTICE = "当前无网络，请检查网络设置";

    @Test
    public void startPageOpensLoginAndRegister() throws Exception {
        TheStartPageActivity startPage = start(TheStartPageActivity.class);
        // The start page has already called finish by the time start returns.
        assertTrue(startPage.isFinishing());
        Activity login = follow(startPage);
        assertEquals(LoginAndRegisterActivity.class, login.getClass());
        assertTrue(texts(login.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("登录", "注册")));
        assertNull(notice());
    }

    @Test
    public void offlineShowsNoticeThatOpensSettings() throws Exception {
        // A null active network info reads as offline. It is set before the start page is created
        // so the app sees it from launch.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity login = follow(start(TheStartPageActivity.class));
        Dialog dialog = notice();
        clickText(dialog.getWindow().getDecorView(), "设置网络");
        assertFalse(dialog.isShowing());
        // The settings intent is started through the login activity, so it is read from that
        // activity's shadow.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
    }

    /**
     * Returns the first dialog Robolectric recorded as shown whose views carry NOTICE, or null
     * when none did.
     */
    private static Dialog notice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (texts(d.getWindow().getDecorView()).contains(NOTICE)) {
                return d;
            }
        }
        return null;
    }
}
