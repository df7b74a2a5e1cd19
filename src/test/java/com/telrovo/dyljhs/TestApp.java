package com.telrovo.dyljhs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Callback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the app as Android does and reaches its native modules as JavaScript does. */
public final class TestApp {

    public static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @SuppressWarnings("unchecked")
    public static <T> T module(String name) {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        return (T) app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(name);
    }

    /** The payloads of the device events of that name emitted so far. */
    public static List<String> events(String name) {
        List<String> payloads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RCTDeviceEventEmitter")) {
            if (item.msg.startsWith(name + " ")) {
                payloads.add(item.msg.substring(name.length() + 1));
            }
        }
        return payloads;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    /** A JavaScript callback: keeps each answer. */
    public static class Answers implements Callback {
        public final List<Object[]> calls = new CopyOnWriteArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }
    }
}
