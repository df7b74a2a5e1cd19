/*
 * Starts navigation in an installed map app from JS, choosing MapUtil's Baidu or Gaode launcher by
 * type. The callback fires only when the chosen app is missing.
 */
package com.telrovo.dyljhs.reactnative.module;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.telrovo.dyljhs.utils.MapUtil;

/**
 * @ Description 导航，启动第三方地图app的module类
 */
public class MapModule extends ReactContextBaseJavaModule {
    public MapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MapModule";
    }

    @ReactMethod
    public void mapNavigation(double slat, double slon, double dlat, double dlon, String dname, String type, Callback callback) {
        Activity curActivity = this.getCurrentActivity();
        // Only "BD" and "GD" are handled; any other type does nothing and never calls the
        // callback, and a null type throws.
        if (type.equals("BD")) {
            boolean mapInstalled = MapUtil.isBaiduMapInstalled();
            if (mapInstalled) {
                // The start point is labelled as the current position, and the destination uses
                // dname.
                MapUtil.openBaiDuNavi(curActivity, slat, slon, "当前位置", dlat, dlon, dname);
            } else {
                if (callback != null) {
                    // A call with no arguments tells JS that the app is not installed; success
                    // gets no call at all.
                    callback.invoke();
                }
            }

        } else if (type.equals("GD")) {
            boolean mapInstalled = MapUtil.isGdMapInstalled();
            if (mapInstalled) {
                MapUtil.openGaoDeNavi(curActivity, slat, slon, "当前位置", dlat, dlon, dname);
            } else {
                if (callback != null) {
                    callback.invoke();
                }
            }
        }
    }


}
