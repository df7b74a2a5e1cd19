/*
 * Static entry point for hot updates: init must run first to create the shared manager, and
 * getJSBundleFile then delegates to that manager.
 */
package com.wf.rnpatch;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.wf.rnpatch.manager.PatchManager;

/**
 * 资源热更新入口
 */
public class Patch {
    /** RNPatch初始化方法 */
    public static void init(Application application, ReactNativeHost reactNativeHost){
        PatchManager.init(application, reactNativeHost);
    }

    public static String getJSBundleFile(){
        return PatchManager.get().getJSBundleFile();
    }
}
