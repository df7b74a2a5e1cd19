// Stand-in for React Native's ReactInstanceManager (see README). It runs no JavaScript: creating a
// context builds a ReactApplicationContext with every package's native modules and logs, under the tag
// "ReactNative", the bundle it would load and the modules it registered. It keeps its bundle in
// mBundleLoader and has a public recreateReactContextInBackground(), as the real one does.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.cxxbridge.JSBundleLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {

  private final Context mApplicationContext;
  private final List<ReactPackage> mPackages;
  private JSBundleLoader mBundleLoader;
  private boolean mHasStartedCreatingInitialContext;
  private ReactContext mCurrentReactContext;
  private Activity mCurrentActivity;

  ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, String jsBundleFile) {
    mApplicationContext = applicationContext;
    mPackages = packages;
    mBundleLoader = JSBundleLoader.createFileLoader(jsBundleFile);
  }

  public boolean hasStartedCreatingInitialContext() {
    return mHasStartedCreatingInitialContext;
  }

  public void createReactContextInBackground() {
    mHasStartedCreatingInitialContext = true;
    recreateReactContextInBackground();
  }

  /**
   * Runs on the calling thread here, where React Native builds the context on a background thread;
   * a later module with an existing name silently replaces it here, where React Native throws
   * unless canOverrideExistingModule returns true.
   */
  public void recreateReactContextInBackground() {
    ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
    Map<String, NativeModule> modules = new LinkedHashMap<>();
    for (ReactPackage reactPackage : mPackages) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        modules.put(module.getName(), module);
      }
    }
    reactContext.initializeWithInstance(modules);
    if (mCurrentActivity != null) {
      reactContext.onHostResume(mCurrentActivity);
    }
    mCurrentReactContext = reactContext;
    Log.i("ReactNative", "JS bundle: " + mBundleLoader.getSourceUrl());
    Log.i("ReactNative", "native modules: " + modules.keySet());
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onHostResume(activity);
    }
  }

  public void onHostDestroy(Activity activity) {
    if (activity == mCurrentActivity) {
      mCurrentActivity = null;
      if (mCurrentReactContext != null) {
        mCurrentReactContext.onHostDestroy();
      }
    }
  }

  public void onNewIntent(Intent intent) {
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onNewIntent(mCurrentActivity, intent);
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
  }
}
