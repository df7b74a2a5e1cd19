// Stand-in for React Native's DeviceEventManagerModule (see README): only the emitter interface, which
// ReactContext.getJSModule answers by logging each event.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

  public interface RCTDeviceEventEmitter {

    void emit(String eventName, Object data);
  }
}
