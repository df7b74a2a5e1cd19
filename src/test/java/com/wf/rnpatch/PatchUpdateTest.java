/*
 * Drives PatchModule.update against a local FileServer that serves a zip holding a bundle script.
 * A good download answers succeed with the zip's path, stores the new bundle version and unzips
 * into a folder named from the versions, which Patch.getJSBundleFile then returns; with effect
 * type "imediate" the React context is also rebuilt on the new bundle. Failed downloads answer an
 * error map with code -2, and params lacking url or version throw. Each test restarts the app in
 * startApp and waits, through TestApp.waitFor, until the callback has been called.
 */
package com.wf.rnpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.telrovo.dyljhs.TestApp;
import com.wf.rnpatch.entity.Path;
import com.wf.rnpatch.manager.VersionManager;
import com.wf.rnpatch.rnmodule.PatchModule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PatchUpdateTest {
    private PatchModule patch;

    @Before
    public void startApp() {
        TestApp.start();
        patch = TestApp.module("PatchModule");
    }

    /**
     * Builds the zip in memory: an empty drawable-mdpi/ folder entry, then the bundle index
     * holding the script; opening the second entry closes the first.
     */
    private static byte[] bundleZip(String script) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("drawable-mdpi/"));
            zip.putNextEntry(new ZipEntry(Path.BUNDLE_INDEX_NAME));
            zip.write(script.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    private static WritableMap params(String url, String version, String effectType) {
        WritableMap params = Arguments.createMap();
        params.putString("url", url);
        params.putString("version", version);
        params.putString("effectType", effectType);
        return params;
    }

    /**
     * Calls update, waits for the callback and returns the first argument of its first call, the
     * answer map.
     */
    private ReadableMap update(ReadableMap params) throws Exception {
        TestApp.Answers answers = new TestApp.Answers();
        patch.update(params, answers);
        TestApp.waitFor(() -> !answers.calls.isEmpty());
        return (ReadableMap) answers.calls.get(0)[0];
    }

    @Test
    public void updateLoadsTheNewBundleOnNextStart() throws Exception {
        try (FileServer server = new FileServer("/bundle.zip", bundleZip("// 1.0.1"))) {
            ReadableMap answer = update(params(server.url("/bundle.zip"), "1.0.1", "other"));

            assertTrue(answer.getBoolean("succeed"));
            // The answer's result is JSON text whose url is the path of the downloaded zip in the
            // bundles folder.
            assertEquals(new File(Path.getBundlesDir(), "bundle.zip").getPath(),
                    new JSONObject(answer.getString("result")).getString("url"));
            // The stored version may change after the callback, so it is polled rather than read
            // once.
            TestApp.waitFor(() -> "1.0.1".equals(VersionManager.getBundleVersion()));
            assertFalse(TestApp.events("WFPatchUpdateProgress").isEmpty());
            String bundle = Patch.getJSBundleFile();
            // The bundle folder is named from the versions 1.0.0 and 1.0.1 joined by an
            // underscore.
            assertEquals(Path.getBundleIndexPath("1.0.0_1.0.1"), bundle);
            assertEquals("// 1.0.1", new String(Files.readAllBytes(new File(bundle).toPath()), "UTF-8"));
        }
        // the same version again unzips over the folders of the first
        try (FileServer server = new FileServer("/bundle.zip", bundleZip("// 1.0.1 again"))) {
            assertTrue(update(params(server.url("/bundle.zip"), "1.0.1", "other")).getBoolean("succeed"));
            File bundle = new File(Path.getBundleIndexPath("1.0.0_1.0.1"));
            // Polled, since the second unzip may finish after the answer.
            TestApp.waitFor(() -> new String(Files.readAllBytes(bundle.toPath()), "UTF-8").equals("// 1.0.1 again"));
        }
    }

    @Test
    public void immediateUpdateReloadsTheBundle() throws Exception {
        try (FileServer server = new FileServer("/bundle.zip", bundleZip("// 1.0.2"))) {
            // With this effect type the module rebuilds the React context on the new bundle once
            // the version is stored.
            assertTrue(update(params(server.url("/bundle.zip"), "1.0.2", "imediate")).getBoolean("succeed"));

            TestApp.waitFor(() -> "1.0.2".equals(VersionManager.getBundleVersion()));
            // The stub ReactInstanceManager logs the bundle path and then the module list on each
            // context creation, so the second-to-last "ReactNative" line names the bundle of the
            // latest rebuild.
            String loaded = ShadowLog.getLogsForTag("ReactNative").get(ShadowLog.getLogsForTag("ReactNative").size() - 2).msg;
            assertEquals("JS bundle: " + Path.getBundleIndexPath("1.0.0_1.0.2"), loaded);
        }
    }

    @Test
    public void unreachableServerOrMissingFileAnswersError() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket yields a port that most likely has nothing
        // listening, for the unreachable case.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try (FileServer server = new FileServer("/bundle.zip", bundleZip("// 1.0.3"))) {
            // The first URL cannot connect; the second reaches the server but gets a 404, since no
            // context matches "/missing.zip".
            for (String url : new String[]{"http://127.0.0.1:" + closedPort + "/bundle.zip", server.url("/missing.zip")}) {
                ReadableMap answer = update(params(url, "1.0.3", "other"));

                // The answer map is read through its JSON text, which the Arguments stub's
                // toString produces.
                JSONObject error = new JSONObject(answer.toString());
                assertFalse(error.getBoolean("succeed"));
                assertEquals(-2, error.getInt("code"));
                assertTrue(error.has("message"));
            }
        }
    }

    @Test
    public void updateWithoutUrlOrVersionThrows() {
        WritableMap noUrl = Arguments.createMap();
        noUrl.putString("version", "1.0.4");
        WritableMap noVersion = Arguments.createMap();
        noVersion.putString("url", "http://127.0.0.1/bundle.zip");
        // Each params map lacks one of the two keys; update must throw IllegalArgumentException
        // from the call itself, before any callback.
        for (ReadableMap params : new ReadableMap[]{noUrl, noVersion}) {
            try {
                patch.update(params, new TestApp.Answers());
                fail("no exception for " + params);
            } catch (IllegalArgumentException expected) {
                // JS must pass both
            }
        }
    }
}
