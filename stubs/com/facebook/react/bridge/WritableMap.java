// Stand-in for React Native's WritableMap (see README): a JS object a native module hands back.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

  void putString(String key, String value);

  void putBoolean(String key, boolean value);

  void putInt(String key, int value);
}
