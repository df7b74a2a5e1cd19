// Stand-in for React Native's ReactNativeHost (see README): builds the ReactInstanceManager once, from
// getPackages() and getJSBundleFile().
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages(), getJSBundleFile());
    }
    return mReactInstanceManager;
  }

  protected abstract List<ReactPackage> getPackages();

  protected String getJSBundleFile() {
    return null;
  }
}
