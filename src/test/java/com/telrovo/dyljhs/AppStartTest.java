package com.telrovo.dyljhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wf.rnpatch.Patch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithBundleFromAssetsAndEveryModule() throws Exception {
        TestApp.start();

        String bundle = Patch.getJSBundleFile();
        File expected = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "react_native/bundles/1.0.0_1.0.0/index.android.bundle");
        assertEquals(expected.getPath(), bundle);
        assertTrue(new String(Files.readAllBytes(expected.toPath()), "UTF-8").contains("Placeholder JS bundle"));
        for (String name : new String[]{"NativeDeviceInfo", "PushModule", "BlueToothMoudle", "NFCMoudle",
                "MapModule", "ImageCompressedAndroid", "DesEncrypt", "PatchModule"}) {
            assertNotNull(name, TestApp.module(name));
        }

        try (FileWriter writer = new FileWriter(expected)) {
            writer.write("kept");
        }
        assertEquals(bundle, Patch.getJSBundleFile());
        assertEquals("kept", new String(Files.readAllBytes(expected.toPath()), "UTF-8"));
    }
}
