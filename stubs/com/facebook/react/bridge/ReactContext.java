// Stand-in for React Native's ReactContext (see README). No JavaScript runs: a JS module call, such as
// an emitted device event, is logged under the module's name (e.g. "RCTDeviceEventEmitter") with its
// arguments, e.g. "BlueToothStatus {"status":"CONNECTING"}".
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {

  private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners =
      new CopyOnWriteArraySet<>();
  private Map<String, NativeModule> mNativeModules;
  /**
   * Held strongly here; React Native's ReactContext keeps it in a WeakReference.
   */
  private Activity mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(Map<String, NativeModule> nativeModules) {
    mNativeModules = nativeModules;
  }

  public boolean hasActiveCatalystInstance() {
    return mNativeModules != null;
  }

  public NativeModule getNativeModule(String name) {
    return mNativeModules.get(name);
  }

  public <T> T getJSModule(final Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(),
        new Class<?>[] {jsInterface}, new InvocationHandler() {
          @Override
          public Object invoke(Object proxy, Method method, Object[] args) {
            Log.i(jsInterface.getSimpleName(), TextUtils.join(" ", args));
            return null;
          }
        }));
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.add(listener);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  /**
   * Only records the activity: React Native's ReactContext also calls each LifecycleEventListener
   * here and in onHostDestroy, and this stub keeps none.
   */
  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
  }

  public void onHostDestroy() {
    mCurrentActivity = null;
  }

  public void onNewIntent(Activity activity, Intent intent) {
    mCurrentActivity = activity;
    for (ActivityEventListener listener : mActivityEventListeners) {
      listener.onNewIntent(intent);
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : mActivityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }
}
