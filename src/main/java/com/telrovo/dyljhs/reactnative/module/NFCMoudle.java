/*
 * Lets JS drive NFC tag reading or writing through NFCUtil, whose static state holds the mode and
 * the text to write. JS calls init to set read or write mode and the text, and calls startNfc and
 * stopNfc on the current activity. Because the module listens to activity events, each new intent
 * reaches onNewIntent and is handled according to the stored mode. Results go back as NFCRead or
 * NFCWrite device events rather than through callbacks.
 */
package com.telrovo.dyljhs.reactnative.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telrovo.dyljhs.utils.NFCUtil;

public class NFCMoudle extends ReactContextBaseJavaModule implements ActivityEventListener {
    private ReactContext mContext;

    public NFCMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        // Registering here is what routes the activity's new intents to onNewIntent below.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "NFCMoudle";
    }

    @ReactMethod
    public void hasNfc(Callback callback) {
        // Passes NFCUtil's integer result straight through to JS.
        int hasNfc = NFCUtil.hasNfc(getCurrentActivity());
        if (callback != null) {
            callback.invoke(hasNfc);
        }
    }

    @ReactMethod
    public void init(boolean isRead, String writeText) {
        // These values live in NFCUtil's static state, so they stay until the next init and are
        // read by onNewIntent.
        NFCUtil.setIsRead(isRead);
        NFCUtil.setWriteText(writeText);
    }

    @ReactMethod
    public void startNfc() {
        NFCUtil.startNfc(getCurrentActivity());
    }

    @ReactMethod
    public void stopNfc() {
        NFCUtil.stopNfc(getCurrentActivity());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Every new intent is treated as a tag event in the current mode; its action is not
        // checked here.
        boolean isRead = NFCUtil.isRead();
        if (isRead) {
            String text = NFCUtil.readNfc(intent);
            WritableMap params = Arguments.createMap();
            params.putString("text", text);
            if (mContext.hasActiveCatalystInstance()) {
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("NFCRead", params);
            }
        } else {
            String writeText = NFCUtil.getWriteText();
            boolean isSuccess = NFCUtil.writeText(intent, writeText, true);
            WritableMap params = Arguments.createMap();
            // isSuccess is sent as the string "true" or "false", not as a boolean.
            params.putString("isSuccess", "" + isSuccess);
            if (mContext.hasActiveCatalystInstance()) {
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("NFCWrite", params);
            }
        }

    }
}
