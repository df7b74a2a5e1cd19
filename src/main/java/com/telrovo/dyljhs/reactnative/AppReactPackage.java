package com.telrovo.dyljhs.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.telrovo.dyljhs.decoder.DesEncrypt;
import com.telrovo.dyljhs.image.ImageCompressedModule;
import com.telrovo.dyljhs.reactnative.module.BlueToothMoudle;
import com.telrovo.dyljhs.reactnative.module.DeviceInfo;
import com.telrovo.dyljhs.reactnative.module.MapModule;
import com.telrovo.dyljhs.reactnative.module.NFCMoudle;
import com.telrovo.dyljhs.reactnative.module.PushModule;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own native modules, as JavaScript sees them.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new DeviceInfo(reactContext),
                new PushModule(reactContext),
                new BlueToothMoudle(reactContext),
                new NFCMoudle(reactContext),
                new MapModule(reactContext),
                new ImageCompressedModule(reactContext),
                new DesEncrypt(reactContext));
    }
}
