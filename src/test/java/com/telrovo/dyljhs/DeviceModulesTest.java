package com.telrovo.dyljhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telrovo.dyljhs.decoder.DesEncrypt;
import com.telrovo.dyljhs.image.ImageCompressedModule;
import com.telrovo.dyljhs.reactnative.module.DeviceInfo;
import com.telrovo.dyljhs.reactnative.module.MapModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceModulesTest {
    private Application app;
    private ActivityController<MainActivity> activity;

    @Before
    public void startApp() {
        activity = TestApp.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void navigationStartsTheInstalledMapApp() {
        install("com.baidu.BaiduMap");
        install("com.autonavi.minimap");
        MapModule map = TestApp.module("MapModule");
        TestApp.Answers notInstalled = new TestApp.Answers();
        ShadowActivity started = shadowOf(activity.get());

        map.mapNavigation(30.1, 120.2, 31.3, 121.4, "Store", "BD", notInstalled);
        Intent baidu = started.getNextStartedActivity();
        map.mapNavigation(30.1, 120.2, 31.3, 121.4, "Store", "GD", notInstalled);
        Intent gaode = started.getNextStartedActivity();

        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertTrue(baidu.getDataString().contains("origin=latlng:30.1,120.2|"));
        assertTrue(baidu.getDataString().contains("destination=latlng:31.3,121.4|name:Store"));
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        assertTrue(gaode.getDataString().contains("&slat=30.1&slon=120.2&"));
        assertTrue(gaode.getDataString().contains("&dlat=31.3&dlon=121.4&dname=Store"));
        assertTrue(notInstalled.calls.isEmpty());
    }

    @Test
    public void navigationWithoutTheMapAppAnswersTheCallback() {
        MapModule map = TestApp.module("MapModule");
        TestApp.Answers notInstalled = new TestApp.Answers();

        map.mapNavigation(30.1, 120.2, 31.3, 121.4, "Store", "BD", notInstalled);
        map.mapNavigation(30.1, 120.2, 31.3, 121.4, "Store", "GD", notInstalled);

        assertEquals(2, notInstalled.calls.size());
        assertNull(shadowOf(activity.get()).getNextStartedActivity());
    }

    @Test
    public void deviceInfoConstantsComeFromTheManifest() {
        Map<String, Object> constants = ((DeviceInfo) TestApp.module("NativeDeviceInfo")).getConstants();

        assertEquals("1.0.0", constants.get("versionName"));
        assertEquals(1, constants.get("versionCode"));
        assertEquals("com.telrovo.dyljhs", constants.get("packageName"));
        assertEquals("dyljhs", constants.get("appName"));
    }

    @Test
    public void imageIsCompressedToHalfTheScreenWidth() throws Exception {
        File image = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCompressedModule images = TestApp.module("ImageCompressedAndroid");
        TestApp.Answers answers = new TestApp.Answers();

        images.imageCompressed(image.getPath(), answers);
        images.imageCompressed(new File(app.getFilesDir(), "missing.png").getPath(), answers);
        int half = activity.get().getWindowManager().getDefaultDisplay().getWidth() / 2;
        activity.destroy();
        images.imageCompressed(image.getPath(), answers);

        assertEquals(2, answers.calls.size());
        assertEquals("file://" + image.getPath() + "_compressed.png", answers.calls.get(0)[0]);
        assertNull(answers.calls.get(1)[0]);
        Bitmap compressed = BitmapFactory.decodeFile(image.getPath() + "_compressed.png");
        assertEquals(half, compressed.getWidth());
        assertEquals(half / 2, compressed.getHeight());
    }

    @Test
    public void desRoundTrip() {
        DesEncrypt des = TestApp.module("DesEncrypt");
        TestApp.Answers answers = new TestApp.Answers();

        des.encryptUseDES("订单123", answers);
        des.encryptUseDES("订单124", answers);
        des.decryptUseDES((String) answers.calls.get(0)[0], answers);

        assertNotEquals(answers.calls.get(0)[0], answers.calls.get(1)[0]);
        assertEquals("订单123", answers.calls.get(2)[0]);
    }
}
