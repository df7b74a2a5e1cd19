/*
 * Receives callbacks from the push SDK and turns them into app state and notifications. A
 * pass-through payload is parsed as JSON and announced over EventBus as a PushHaveNotifyEvent.
 * When LocalCache.haveNotify() is true, the payload is also shown as a system notification whose
 * tap goes to NotificationClickReceiver with the raw payload. A new client id is cached and posted
 * as a PushClientIdEvent for PushModule, and the other SDK callbacks are left empty.
 */
package com.telrovo.dyljhs.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.telrovo.dyljhs.R;
import com.telrovo.dyljhs.common.LocalCache;
import com.telrovo.dyljhs.eventbus.PushClientIdEvent;
import com.telrovo.dyljhs.eventbus.PushHaveNotifyEvent;
import com.telrovo.dyljhs.receivers.NotificationClickReceiver;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPushIntentService extends GTIntentService {
    public MyPushIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        byte[] payload = msg.getPayload();
        if (payload != null) {
            // Decodes the bytes with the platform default charset.
            String message = new String(payload);
            Log.d("GTIntentService", "透传消息:" + message);

            try {
                // A payload that is not a JSON object throws here, which skips both the event and
                // the notification.
                JSONObject jsonObject = new JSONObject(message);
                String pushKey = jsonObject.optString("key");
                String nParam = jsonObject.optString("param");
                // optString returns a default instead of null for missing keys.
                String title = jsonObject.optString("title");
                String description = jsonObject.optString("description");
                boolean isOpen = LocalCache.haveNotify();
                boolean isMusic = true;
                boolean isVibrate = true;
                PushHaveNotifyEvent haveNotifyEvent = new PushHaveNotifyEvent();
                // Posted before the isOpen check, so JS hears of every parsed push even when no
                // notification is shown.
                EventBus.getDefault().post(haveNotifyEvent);
                if (isOpen) {
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    String CHANNEL_ID = "channel_id_1";
                    String CHANNEL_NAME = "channel_name_1";
                    // Channels exist only from API 26, and creating a channel whose id already
                    // exists does not add a second one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                        nm.createNotificationChannel(notificationChannel);
                    }
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
                    builder.setContentText(description);
                    builder.setContentTitle(title);
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push));
                    builder.setSmallIcon(R.drawable.push_small);
                    builder.setTicker("您有一条新消息");
                    builder.setAutoCancel(true);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    Intent receiverIntent = new Intent(context, NotificationClickReceiver.class);
                    // The whole raw payload, not just the title and description, travels to the
                    // click receiver.
                    receiverIntent.putExtra("message", message);
                    // Seconds since the epoch: 1700000000123 ms gives 1700000000. Two messages in
                    // the same second share a request code, and FLAG_UPDATE_CURRENT then rewrites
                    // the earlier PendingIntent's extras.
                    int requestCode = (int) (System.currentTimeMillis() / 1000);
                    PendingIntent contentIntent = PendingIntent.getBroadcast(context, requestCode, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(contentIntent);
                    Notification notification = builder.getNotification();
                    // Both flags are set to true above, so sound plus vibration is applied.
                    if (isMusic && isVibrate) {
                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                    } else if (isVibrate) {
                        notification.defaults = Notification.DEFAULT_VIBRATE;
                    } else if (isMusic) {
                        notification.defaults = Notification.DEFAULT_SOUND;
                    }
                    // The fixed id of 0 means each new notification replaces the one still
                    // showing.
                    nm.notify(0, notification);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // Caches the id for getClientId and posts it so a running PushModule can forward it to JS.
        LocalCache.setClientId(clientid);
        PushClientIdEvent clientIdEvent = new PushClientIdEvent();
        clientIdEvent.setClientId(clientid);
        EventBus.getDefault().post(clientIdEvent);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
