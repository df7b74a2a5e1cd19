/*
 * Exposes DES encryption to React Native as the native module named DesEncrypt. Each bridge call
 * builds a fresh DESUtil, runs encryptStr or decryptStr on the given text, and passes the result
 * to the JavaScript callback.
 */
package com.telrovo.dyljhs.decoder;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DesEncrypt extends ReactContextBaseJavaModule {
  public DesEncrypt(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  // We will expose this module to React Native
  //as NativeModule
  @Override
  public String getName() {
    return "DesEncrypt";
  }

  @ReactMethod
  public void encryptUseDES(String plainText, Callback callbackContext) {
    DESUtil desUtil = new DESUtil();
    String ciphertext = desUtil.encryptStr(plainText);
    // The callback is invoked exactly once per call, with whatever encryptStr returned.
    callbackContext.invoke(ciphertext);
  }

  @ReactMethod
  public void decryptUseDES(String cipherText, Callback callbackContext) {
    DESUtil desUtil = new DESUtil();
    String plainText = desUtil.decryptStr(cipherText);
    callbackContext.invoke(plainText);
  }
}
