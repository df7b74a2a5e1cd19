package com.telrovo.dyljhs;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.telrovo.dyljhs.utils.NFCUtil;

public class MainActivity extends ReactActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NFCUtil.init(this);
  }

  /**
   * Returns the name of the main component registered from JavaScript.
   * This is used to schedule rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "dyljhs";
  }

}
