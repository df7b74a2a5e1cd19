/*
 * Handles a tap on a notification built by MyPushIntentService. The payload in the "message" extra
 * is cached for getNoticeInfo and posted as a PushEvent for PushModule, then the main activity is
 * launched.
 */
package com.telrovo.dyljhs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telrovo.dyljhs.MainActivity;
import com.telrovo.dyljhs.common.LocalCache;
import com.telrovo.dyljhs.eventbus.PushEvent;

import org.greenrobot.eventbus.EventBus;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NotificationClick", "onReceive");
        String message = intent.getStringExtra("message");
        LocalCache.setNoticeInfoJson(message);
        PushEvent pushEvent = new PushEvent();
        pushEvent.setMessage(message);
        EventBus.getDefault().post(pushEvent);
        Intent mainIntent = new Intent(context, MainActivity.class);
        // Required because the activity is started from a receiver context, not from an activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
}
