package com.telrovo.dyljhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.telrovo.dyljhs.common.LocalCache;
import com.telrovo.dyljhs.receivers.NotificationClickReceiver;
import com.telrovo.dyljhs.reactnative.module.PushModule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String MESSAGE =
            "{\"key\":\"k1\",\"param\":\"p\",\"title\":\"Order\",\"description\":\"Shipped\"}";

    private Application app;
    private GTIntentService pushServer;
    private PushModule pushModule;
    private ShadowNotificationManager notifications;

    @Before
    public void startApp() {
        TestApp.start();
        app = RuntimeEnvironment.getApplication();
        pushServer = Robolectric.setupService(PushManager.getInstance().getRegisteredIntentService());
        pushModule = TestApp.module("PushModule");
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void messageNotifiesAndItsTapOpensTheApp() throws Exception {
        pushServer.onReceiveMessageData(app, new GTTransmitMessage(MESSAGE.getBytes("UTF-8")));

        assertEquals("null", TestApp.events("haveNotify").get(0));
        Notification notification = notifications.getNotification(0);
        assertEquals("Order", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Shipped", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationClickReceiver.class.getName(), tap.getComponent().getClassName());
        new NotificationClickReceiver().onReceive(app, tap);

        TestApp.Answers noticeInfo = new TestApp.Answers();
        pushModule.getNoticeInfo(noticeInfo);
        assertEquals(MESSAGE, noticeInfo.calls.get(0)[0]);
        assertTrue(TestApp.events("receivePush").contains(new JSONObject().put("message", MESSAGE).toString()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        pushModule.clearNoticeInfo();
        pushModule.getNoticeInfo(noticeInfo);
        assertEquals("", noticeInfo.calls.get(1)[0]);
    }

    @Test
    public void notificationsOffGiveTheEventAlone() throws Exception {
        LocalCache.setHaveNotify(false);
        pushServer.onReceiveMessageData(app, new GTTransmitMessage(MESSAGE.getBytes("UTF-8")));

        assertFalse(TestApp.events("haveNotify").isEmpty());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void payloadThatIsNotJsonDoesNothing() throws Exception {
        pushServer.onReceiveMessageData(app, new GTTransmitMessage("hello".getBytes("UTF-8")));

        assertTrue(TestApp.events("haveNotify").isEmpty());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void clientIdIsCachedAndEmittedAndNotifyFlagAnswered() {
        pushServer.onReceiveClientId(app, "cid-1");

        assertTrue(TestApp.events("pushClientId").contains("{\"clientId\":\"cid-1\"}"));
        TestApp.Answers answers = new TestApp.Answers();
        pushModule.getClientId(answers);
        pushModule.isOpenNotify(answers);
        LocalCache.setHaveNotify(false);
        pushModule.isOpenNotify(answers);
        assertEquals("cid-1", answers.calls.get(0)[0]);
        assertEquals(true, answers.calls.get(1)[0]);
        assertEquals(false, answers.calls.get(2)[0]);
    }

    @Test
    public void aliasIsBoundAndUnbound() {
        pushModule.bindAlias("user-7");
        assertTrue(PushManager.getInstance().getBoundAliases().contains("user-7"));

        pushModule.unBindAlias("user-7");
        assertFalse(PushManager.getInstance().getBoundAliases().contains("user-7"));
    }
}
