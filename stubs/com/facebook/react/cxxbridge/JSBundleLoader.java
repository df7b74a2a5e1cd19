// Stand-in for React Native's JSBundleLoader (see README): names the bundle file a context loads.
package com.facebook.react.cxxbridge;

public class JSBundleLoader {

  private final String mSourceUrl;

  private JSBundleLoader(String sourceUrl) {
    mSourceUrl = sourceUrl;
  }

  public static JSBundleLoader createFileLoader(String fileName) {
    return new JSBundleLoader(fileName);
  }

  public String getSourceUrl() {
    return mSourceUrl;
  }
}
