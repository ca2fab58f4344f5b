/*
 * Checks the push receiver: a received notification is posted on EventBus, and opened
 * notifications route by their type field. Type 2 finishes the open message list and starts a new
 * one. Type 1 opens the web screen with WebType 104 and the notification id as WebInfo.
 */
package com.selbelor.cookbook.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.share.MessageEvent;
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A;
import com.selbelor.cookbook.ui.fg01.view.MsgList_A;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyReceiverTest extends AppTest {
    /**
     * Filled by the subscriber with each event's name and first password field, joined by a space.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void on(MessageEvent e) {
        events.add(e.getName() + " " + e.getPassword01());
    }

    /**
     * Builds a broadcast in the push SDK's intent namespace with a JSON extra, limited to this
     * app's package so that its receiver gets it.
     */
    static Intent push(String action, String extra) {
        return new Intent("cn.jpush.android.intent." + action).putExtra("cn.jpush.android.EXTRA", extra)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void notificationsArePostedAndOpenedOnesRouteByType() {
        Application app = RuntimeEnvironment.getApplication();
        Activity open = start(MsgList_A.class, new Intent());
        // The test is registered only around the first broadcast, so the opened notifications add
        // no events.
        EventBus.getDefault().register(this);
        app.sendBroadcast(push("NOTIFICATION_RECEIVED", "{\"type\":\"2\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        assertTrue(events.contains("EB_ReceiveJPush 2"));

        app.sendBroadcast(push("NOTIFICATION_OPENED", "{\"type\":\"2\",\"message_status\":\"1\",\"id\":\"37\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Opening a type 2 notification closes the message list already on screen and starts a
        // fresh one.
        assertTrue(open.isFinishing());
        assertEquals(MsgList_A.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(push("NOTIFICATION_OPENED", "{\"type\":\"1\",\"message_status\":\"1\",\"id\":\"37\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebCopy_A.class.getName(), web.getComponent().getClassName());
        assertEquals(104, web.getIntExtra("WebType", 0));
        assertEquals("37", web.getStringExtra("WebInfo"));
    }
}
