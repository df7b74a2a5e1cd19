// Stand-in for React Native's ReactApplication (see README): the app hands its host to ReactActivity.
package com.facebook.react;

public interface ReactApplication {

  ReactNativeHost getReactNativeHost();
}
