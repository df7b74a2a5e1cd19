package com.telrovo.dyljhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.wf.rnpatch.Patch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithBundleFromAssetsAndEveryModule() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        ReactContext context = manager.getCurrentReactContext();

        String bundle = Patch.getJSBundleFile();
        assertEquals(new File(app.getFilesDir(), "react_native/bundles/1.0.0_1.0.0/index.android.bundle").getPath(), bundle);
        assertTrue(new File(bundle).isFile());
        for (String name : new String[]{"NativeDeviceInfo", "PushModule", "BlueToothMoudle", "NFCMoudle",
                "MapModule", "ImageCompressedAndroid", "DesEncrypt", "PatchModule"}) {
            assertNotNull(name, context.getNativeModule(name));
        }
    }
}
