// Stand-in for the Getui push SDK's PushService (see README): the SDK's server can't be had, so the
// service only exists to be registered; it connects to nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
