/*
 * Drives PatchModule.updateNative against a local FileServer and checks the whole native update:
 * the APK is fetched in three ranged requests, written to the download folder, progress is emitted
 * as device events and the progress dialog closed, and the callback answers succeed true. The
 * module then opens the unknown-sources settings screen for a result, and only once installs are
 * allowed does a result start the install screen with a file-provider URI. The second test seeds
 * leftovers of a broken download and checks the file still ends up whole, then checks that a URL
 * the server lacks answers failure and closes the dialog.
 */
package com.wf.rnpatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.telrovo.dyljhs.MainActivity;
import com.telrovo.dyljhs.TestApp;
import com.wf.rnpatch.entity.Path;
import com.wf.rnpatch.rnmodule.PatchModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class NativeUpdateTest {

    @Test
    public void apkIsDownloadedInThreeRangesThenInstalled() throws Exception {
        MainActivity activity = TestApp.start().get();
        PatchModule patch = TestApp.module("PatchModule");
        ShadowActivity screens = shadowOf(activity);
        // The expected ranges show the split for 30001 bytes: two ranges of 10000 bytes, and the
        // leftover byte in the last range, 20000-30000.
        byte[] apk = new byte[30001];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(apk);

        TestApp.Answers answers = new TestApp.Answers();
        try (FileServer server = new FileServer("/app.apk", apk)) {
            WritableMap params = Arguments.createMap();
            params.putString("url", server.url("/app.apk"));
            patch.updateNative(params, answers);
            // The test treats the started settings screen as the sign that the download has
            // finished.
            TestApp.waitFor(() -> screens.peekNextStartedActivityForResult() != null);

            // Sorted so the check does not depend on which request reached the server first.
            assertEquals(Arrays.asList("bytes=0-9999", "bytes=10000-19999", "bytes=20000-30000"),
                    server.ranges.stream().sorted().collect(java.util.stream.Collectors.toList()));
        }
        // The file is named after the last segment of the URL path.
        File downloaded = new File(Path.getBaseDownloadDir(), "app.apk");
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        assertFalse(TestApp.events("WFPatchNativeUpdateProgress").isEmpty());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertTrue(((ReadableMap) answers.calls.get(0)[0]).getBoolean("succeed"));

        // The settings screen is opened for a result with request code 10086; its result reaches
        // the module through ReactActivity.onActivityResult and the ReactContext's activity
        // listeners.
        ShadowActivity.IntentForResult settings = screens.getNextStartedActivityForResult();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.intent.getAction());
        assertEquals(10086, settings.requestCode);
        // A cancelled result while installs are still not allowed must start no further screen.
        screens.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNull(screens.getNextStartedActivityForResult());

        // Robolectric's package manager now reports that this app may request installs, so this
        // result leads to the install screen.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        screens.receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent install = screens.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI of the app's file provider, whose authority
        // begins with the package name.
        assertEquals("content://com.telrovo.dyljhs.rnpatch.fileProvider/apk/app.apk", install.getDataString());
    }

    @Test
    public void unfinishedOrMissingApkIsNotInstalled() throws Exception {
        TestApp.start();
        PatchModule patch = TestApp.module("PatchModule");
        byte[] apk = new byte[30001];
        new Random(8).nextBytes(apk);
        // an earlier try that sized the file, finished thread 0 and broke off thread 1
        File dir = new File(Path.getBaseDownloadDir());
        dir.mkdirs();
        Files.write(new File(dir, "update.apk").toPath(), new byte[apk.length]);
        Files.write(new File(dir, "downThread_1.dt").toPath(), new byte[0]);

        try (FileServer server = new FileServer("/update.apk", apk)) {
            TestApp.Answers answers = new TestApp.Answers();
            WritableMap params = Arguments.createMap();
            params.putString("url", server.url("/update.apk"));
            patch.updateNative(params, answers);
            TestApp.waitFor(() -> !answers.calls.isEmpty());
            // The zero-filled file must end equal to the served bytes, whatever the module reuses
            // from those leftovers.
            assertArrayEquals(apk, Files.readAllBytes(new File(dir, "update.apk").toPath()));

            TestApp.Answers missing = new TestApp.Answers();
            // No context on the server matches "/missing.apk", so this request gets a 404.
            params.putString("url", server.url("/missing.apk"));
            // Even a mandatory update that fails must answer succeed false and close the progress
            // dialog.
            params.putBoolean("isMandatory", true);
            patch.updateNative(params, missing);
            TestApp.waitFor(() -> !missing.calls.isEmpty());
            assertFalse(((ReadableMap) missing.calls.get(0)[0]).getBoolean("succeed"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
