/*
 * Exposes device and app identity to JS as module constants under the name NativeDeviceInfo. The
 * constructor first stores the ANDROID_ID in a static field through commitUniqueID. getConstants
 * then reads that field together with the version name and code, the package name and the app
 * label, and falls back to defaults where a package lookup fails.
 */
package com.telrovo.dyljhs.reactnative.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.telrovo.dyljhs.R;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo extends ReactContextBaseJavaModule {
    private Context mContext;
    /**
     * Static and volatile so that commitUniqueID, which is static and takes any Context, can set
     * it. The constructor fills it before getConstants reads it.
     */
    protected static volatile String uniqueId;

    public DeviceInfo(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        commitUniqueID(reactContext);
    }

    @Override
    public String getName() {
        return "NativeDeviceInfo";
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module replace another one registered under the same name.
        return true;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        // Keys are added in order. If one step throws, the remaining keys are skipped, but the
        // partly filled map is still returned.
        try {
            constants.put("uniqueId", uniqueId);
            constants.put("versionName", getVersionName(mContext) );
            constants.put("versionCode", getVersionCode(mContext) );
            constants.put("packageName", mContext.getPackageName());
            constants.put("appName", mContext.getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DeviceInfo", "getConstants constants:" + constants.toString());
        return constants;
    }

    public static void commitUniqueID(Context context) {
        // Concatenating with "" turns a null ANDROID_ID into the text "null" rather than null.
        DeviceInfo.uniqueId = ""+
                Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
    }
    public String getVersionName(Context context) {
        // Returns "" when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public int getVersionCode(Context context) {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


}
