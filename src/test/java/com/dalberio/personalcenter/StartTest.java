package com.dalberio.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.TheStartPageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start page opens the login/register screen. */
public class StartTest extends AppTestBase {

    @Test
    public void startPageOpensLoginAndRegister() throws Exception {
        TheStartPageActivity startPage = start(TheStartPageActivity.class);
        assertTrue(startPage.isFinishing());
        Activity login = follow(startPage);
        assertEquals(LoginAndRegisterActivity.class, login.getClass());
        assertTrue(texts(login.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("登录", "注册")));
    }
}
