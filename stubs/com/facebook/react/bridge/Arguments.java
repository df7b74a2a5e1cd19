// Stand-in for React Native's Arguments (see README): its maps live in Java, as JSON objects.
package com.facebook.react.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class Arguments {

  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  private static class JavaOnlyMap implements WritableMap {

    private final JSONObject mValues = new JSONObject();

    @Override
    public boolean hasKey(String name) {
      return mValues.has(name);
    }

    /**
     * A missing key gives null here, and false from getBoolean, where React Native's
     * ReadableNativeMap throws NoSuchKeyException.
     */
    @Override
    public String getString(String name) {
      return mValues.isNull(name) ? null : mValues.optString(name);
    }

    @Override
    public boolean getBoolean(String name) {
      return mValues.optBoolean(name);
    }

    @Override
    public void putString(String key, String value) {
      put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
      put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
      put(key, value);
    }

    private void put(String key, Object value) {
      try {
        mValues.put(key, value == null ? JSONObject.NULL : value);
      } catch (JSONException e) {
        throw new IllegalArgumentException(e);
      }
    }

    @Override
    public String toString() {
      return mValues.toString();
    }
  }
}
