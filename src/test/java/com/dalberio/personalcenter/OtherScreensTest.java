/*
 * Checks screens and parts that the login and home flows leave out, each test standing alone. The
 * links test clicks four home entries and expects the not-installed toast. The receiver test sends
 * an explicit broadcast and reads the log. The last test opens two bare screens, then makes a
 * RecyclerView with a GalleryAdapter the content of one of them to read the rows it binds.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalberio.personalcenter.activity.ChangeBangDingActivity;
import com.dalberio.personalcenter.activity.ChangeEletronicCardPhoneActivity;
import com.dalberio.personalcenter.activity.MainActivity;
import com.dalberio.personalcenter.adapter.GalleryAdapter;
import com.dalberio.personalcenter.model.DefautPublishInfo;
import com.dalberio.personalcenter.service.StaticReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other app links, StaticReceiver, the two bare screens and GalleryAdapter. */
public class OtherScreensTest extends AppTestBase {


    @Test
    public void otherAppLinksAreNotInstalled() {
        seedUser(newPhone(), "abc12345", true, true);
        // Home is started directly, without logging in; the seeded user only puts data on the
        // server.
        View root = start(MainActivity.class).getWindow().getDecorView();
        for (int id : new int[]{R.id.linel_mycuoti, R.id.linel_mynote, R.id.linel_mycollege, R.id.linel_myclass}) {
            // Reset before each click so toast() returns this click's toast and not one left from
            // the last.
            ShadowToast.reset();
            click(root, id);
            assertEquals("未安装该应用 ", toast());
        }
    }

    @Test
    public void staticReceiverTakesABroadcast() {
        ShadowLog.clear();
        // The intent names the receiver class, so no action or intent filter is needed for it to
        // run.
        app().sendBroadcast(new Intent().setClassName(app(), StaticReceiver.class.getName()).putExtra("info", "hi"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver logs under the tag "---"; the first entry must be its onReceive line.
        assertEquals("onReceive", ShadowLog.getLogsForTag("---").get(0).msg);
    }

    @Test
    public void bareScreensOpenAndGalleryShowsPresses() {
        assertTrue(texts(start(ChangeBangDingActivity.class).getWindow().getDecorView()).contains("更换绑定"));
        Activity phone = start(ChangeEletronicCardPhoneActivity.class);
        assertTrue(texts(phone.getWindow().getDecorView()).contains("更换保卡手机号"));

        ArrayList<DefautPublishInfo.DataBean> presses = new ArrayList<>();
        for (String[] p : new String[][]{{"语文", "标准版"}, {"数学", "拓展版"}}) {
            DefautPublishInfo.DataBean bean = new DefautPublishInfo.DataBean();
            bean.setSubject(p[0]);
            bean.setPress(p[1]);
            presses.add(bean);
        }
        // The list needs a layout manager and must be the content view to lay out and bind rows;
        // idling runs that layout pass.
        RecyclerView list = new RecyclerView(phone);
        list.setLayoutManager(new LinearLayoutManager(phone));
        list.setAdapter(new GalleryAdapter(phone, presses));
        phone.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Each row gives its subject then its press, in list order.
        assertEquals(Arrays.asList("语文", "标准版", "数学", "拓展版"), texts(list));
    }
}
