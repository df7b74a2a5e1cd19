package com.telrovo.dyljhs;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.igexin.sdk.PushManager;
import com.telrovo.dyljhs.reactnative.AppReactPackage;
import com.telrovo.dyljhs.services.MyPushIntentService;
import com.telrovo.dyljhs.services.MyPushService;
import com.wf.rnpatch.Patch;
import com.wf.rnpatch.rnmodule.PatchPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  public static Context appContext;

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.<ReactPackage>asList(new AppReactPackage(), new PatchPackage());
    }

    @Override
    protected String getJSBundleFile() {
      return Patch.getJSBundleFile();
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = this;
    Patch.init(this, mReactNativeHost);
    PushManager.getInstance().initialize(this, MyPushService.class);
    PushManager.getInstance().registerPushIntentService(this, MyPushIntentService.class);
  }
}
