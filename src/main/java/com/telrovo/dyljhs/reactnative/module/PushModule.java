/*
 * Exposes push-related state to React Native JavaScript in two directions. EventBus events posted
 * by the push service and the notification receiver become device events ("receivePush",
 * "pushClientId", "haveNotify"). The @ReactMethod calls let JS read values those components stored
 * in LocalCache, and bind or unbind an alias through the push SDK. The module subscribes to
 * EventBus in its constructor, so events only reach it once the React context has created it.
 */
package com.telrovo.dyljhs.reactnative.module;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.igexin.sdk.PushManager;
import com.telrovo.dyljhs.common.LocalCache;
import com.telrovo.dyljhs.eventbus.PushClientIdEvent;
import com.telrovo.dyljhs.eventbus.PushEvent;
import com.telrovo.dyljhs.eventbus.PushHaveNotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushModule extends ReactContextBaseJavaModule {
    private static String pushData;
    private ReactContext mContext=null;
    public PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        return "PushModule";
    }

    /**
     * Runs on the main thread. The event goes to JS only while a catalyst instance is active and
     * is otherwise dropped, which is why the click receiver also caches the message for
     * getNoticeInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePush(PushEvent pushEvent) {
        Log.i("PushModule", "receivePush");
        WritableMap params = Arguments.createMap();
        params.putString("message", pushEvent.getMessage());
        if (mContext.hasActiveCatalystInstance()) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("receivePush", params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePushClientId(PushClientIdEvent event) {
        WritableMap params = Arguments.createMap();
        params.putString("clientId", event.getClientId());
        if (mContext.hasActiveCatalystInstance()) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pushClientId", params);
        }
    }

    /**
     * Emits with no payload, so JS only learns that a push arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveHaveNotify(PushHaveNotifyEvent event) {
        if (mContext.hasActiveCatalystInstance()) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("haveNotify", null);
        }
    }

    /**
     * Returns the message of the last tapped notification as stored by NotificationClickReceiver,
     * so JS can read it even if the live event was dropped.
     */
    @ReactMethod
    public void getNoticeInfo(Callback callback) {
        String noticeInfo = LocalCache.getNoticeInfoJson();
        if(callback != null) {
            callback.invoke(noticeInfo);
        }
    }

    /**
     * Overwrites the cached message so that a later getNoticeInfo no longer returns the previous
     * one.
     */
    @ReactMethod
    public void clearNoticeInfo() {
        LocalCache.setNoticeInfoJson("");
    }

    @ReactMethod
    public void getClientId(Callback callback) {
        String clientId = LocalCache.getClientId();
        if(callback != null) {
            callback.invoke(clientId);
        }
    }

    /**
     * Reports LocalCache.haveNotify(), the same flag MyPushIntentService checks before showing a
     * notification.
     */
    @ReactMethod
    public void isOpenNotify(Callback callback) {
        if(callback != null) {
            callback.invoke(LocalCache.haveNotify());
        }
    }

    @ReactMethod
    public void bindAlias(String alias) {
        PushManager.getInstance().bindAlias(mContext, alias);
    }

    @ReactMethod
    public void unBindAlias(String alias) {
        PushManager.getInstance().unBindAlias(mContext, alias, true);
    }
}
