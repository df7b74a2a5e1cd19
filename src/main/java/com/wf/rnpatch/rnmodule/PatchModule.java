/*
 * Downloads either a native installer package or a script bundle when script asks for one. It
 * reports progress to script as device events and to the user through progress dialogs, then
 * answers the caller's callback with the result. The native path runs updateNative,
 * downloadNative, UpdateService.partialDownload, sendNativeEvent and toInstallNative, and may
 * detour through the unknown-sources settings screen before resuming in onActivityResult with the
 * stored installUrl. The bundle path runs update, UpdateService.download, sendRNEvent and
 * PatchManager.reloadBundle. Callbacks, dialogs and last-sent progress values live in fields
 * shared by request methods and listeners, and all dialog work is posted to the current Activity's
 * UI thread.
 */
package com.wf.rnpatch.rnmodule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.wf.rnpatch.R;
import com.wf.rnpatch.entity.Path;
import com.wf.rnpatch.manager.PatchManager;
import com.wf.rnpatch.manager.VersionManager;
import com.wf.rnpatch.remote.BaseCallback;
import com.wf.rnpatch.remote.DownloadListener;
import com.wf.rnpatch.service.UpdateService;
import com.wf.rnpatch.view.ProgressDialog;

import java.io.File;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Callback for the bundle download. A second update call before the first finishes overwrites
     * it, so only the latest caller is answered. Listeners clear it after use because a React
     * Native callback may be invoked only once.
     */
    private Callback downloadCallback;
    /**
     * Callback for the native package download, with the same single-use and overwrite rules as
     * downloadCallback.
     */
    private Callback downloadNativeCallback;
    
    /**
     * Created lazily on first show and reused for every later download of the same kind.
     */
    private ProgressDialog mNativeProgress, mRNProgress;
    /**
     * Last progress ratio (0 to 1) emitted per path, used to skip events whose ratio has not
     * changed. Only progress events update these values, and they are never reset between
     * downloads.
     */
    private float nativePreProgress = 0f, rnPreProgress = 0f;

    /**
     * showNativeProgress is never reassigned here, so the native dialog appears on every native
     * download; showRNProgress is overwritten by each update call.
     */
    private boolean showNativeProgress = true, showRNProgress = true;

    /**
     * Path of the installer last passed to toInstallNative, kept so installation can be retried
     * after the user returns from the permission settings screen.
     */
    private String installUrl;

    /**
     * Request code matched in onActivityResult to recognise the return from the unknown-sources
     * settings screen.
     */
    public final int REQUEST_UNKNOWN_APP_SOURCES = 10086;

    PatchModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here is what routes the settings screen's result to onActivityResult.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "PatchModule";
    }

    /**
     * Starts a download only when params has "url"; without it the method returns and the callback
     * is never invoked.
     */
    @ReactMethod
    public void updateNative(ReadableMap params, Callback callback) {
        Log.i("WF_PATCH", "PatchModule -> updateNative, params: " + params.toString());
        if (params.hasKey("url")) {
            downloadNativeCallback = callback;
            downloadNative(params, downloadNativeCallback);
        }
    }

    private void downloadNative(ReadableMap params, Callback callback) {

        String nativeUrl = params.getString("url");

        // A missing "isMandatory" counts as false, so the dialog is cancelable by default;
        // cancelling only closes the dialog while the download keeps running.
        boolean isMandatory = params.hasKey("isMandatory") && params.getBoolean("isMandatory");

        downloadNativeCallback = callback;

        if (couldShowNativeProgress()) {
            createAndShowNativeProgress("下载中，请稍候...", !isMandatory);
        }

        String downloadDir = Path.getBaseDownloadDir();

        // Listener methods may run off the UI thread, so they touch dialogs only through
        // sendNativeEvent.
        UpdateService.getInstance().partialDownload(nativeUrl, downloadDir, new DownloadListener() {
            @Override
            public void onFailure(String error) {
                Log.i("WF_PATCH", "PatchModule -> downloadNative, download failed: " + error);
                // Failure answers with code -2 and the download's error text, then clears the
                // callback so no later event can invoke it again.
                invoke(downloadNativeCallback, createErrorBody(-2, error));
                downloadNativeCallback = null;
                sendNativeEvent(-1, 0, 0);
            }

            @Override
            public void onSuccess(String file, int size) {
                Log.i("WF_PATCH", "PatchModule -> downloadNative, download success: " + file);
                // The result is a JSON string rather than a nested map, e.g.
                // {"succeed":true,"result":"{\"url\":\"/dir/app.apk\"}"}. Installation starts
                // right after the caller is answered.
                invoke(downloadNativeCallback, createResponseBody(new JSONObject(Collections.singletonMap("url", file)).toString()));
                downloadNativeCallback = null;
                sendNativeEvent(0, 100f, size);
                toInstallNative(file);
            }

            @Override
            public void onDownloading(int size, int progress) {
                // Progress 512 of size 2048 gives ratio 0.25.
                float ratio = progress / (float) size;
                sendNativeEvent(1, ratio, size);
            }
        });

    }

    @ReactMethod
    public void update(ReadableMap params, Callback callback) {

        Log.i("WF_PATCH", "PatchModule -> update, params = " + params.toString());

        // Both checks throw before any field changes, so a rejected call leaves the previous
        // request's state intact.
        if (!params.hasKey("url")) {
            throw new IllegalArgumentException("你必须传入参数 下载地址 'url' ");
        }
        if (!params.hasKey("version")) {
            throw new IllegalArgumentException("你必须传入参数 版本号 'version' ");
        }

        downloadCallback = callback;
        
        // The dialog shows only when "progress" is present and true.
        showRNProgress = params.hasKey("progress") && params.getBoolean("progress");
        
        if (couldShowRNProgress()) {
            createAndShowRNProgress("更新中...");
        }
        

        String bundleUrl = params.getString("url");
        String version = params.getString("version");
        // Falls back to VersionManager.getAppVersion() when script does not pass "appVersion".
        String appVersion = params.hasKey("appVersion") ? params.getString("appVersion") : VersionManager.getAppVersion();
        String effectType = params.getString("effectType");

        String downloadDir = Path.getBundlesDir();

        UpdateService.getInstance().download(bundleUrl, downloadDir, new DownloadListener() {
            @Override
            public void onFailure(String error) {
                Log.i("WF_PATCH", "PatchModule -> update, download failed : " + error);
                invoke(downloadCallback, createErrorBody(-2, error));
                downloadCallback = null;
                sendRNEvent(-1, 0, 0);
            }

            @Override
            public void onSuccess(String file, int size) {
                Log.i("WF_PATCH", "PatchModule -> update, download success : " + file);
                JSONObject jObject = new JSONObject();
                // JSONObject.put declares JSONException, hence the try; the response has the same
                // shape as the native one.
                try {
                    jObject.put("url", file);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                invoke(downloadCallback, createResponseBody(jObject.toString()));
                downloadCallback = null;
                sendRNEvent(0, 100f, size);
                // Runs after the caller is answered and the dialog dismissal is queued, passing
                // the effect type, app version, bundle version and downloaded file.
                PatchManager.get().reloadBundle(effectType, appVersion, version, file);
            }

            @Override
            public void onDownloading(int size, int progress) {
                // A zero size dismisses the dialog as a failure would, but it neither invokes the
                // callback nor stops the download.
                if (size == 0) {
                    sendRNEvent(-1, 0, 0);
                } else {
                    float ratio = progress / (float) size;
                    Log.i("WF_PATCH", "PatchModule -> update, download progress: " + ratio);
                    sendRNEvent(1, ratio, size);
                }
            }
        });
    }

    /**
     * Result codes are 1 for progress, -1 for failure and 0 for success. With no Activity the
     * whole update is dropped, including the script event.
     */
    private void sendNativeEvent(final int result, final float percent, final int total) {
        final Activity activity = getActivity();
        if (activity != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (result) {
                        case 1:
                            ReactContext ctx = getReactApplicationContext();
                            // Emits only when the ratio changed. The dialog receives the truncated
                            // percentage, e.g. 0.257 becomes 25, plus the total size as text.
                            if (ctx != null && nativePreProgress != percent) {
                                ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("WFPatchNativeUpdateProgress", percent);
                            }
                            nativePreProgress = percent;
                            if (mNativeProgress != null) {
                                mNativeProgress.setProgress((int) (percent * 100), String.valueOf(total));
                            }
                            break;
                        case -1:
                            dismissNativeProgress();
                            break;
                        case 0:
                            if (mNativeProgress != null) {
                                // The dialog is relabelled for installation and then dismissed
                                // within the same UI-thread run.
                                mNativeProgress.setTitle("安装中，请稍候...");
                                mNativeProgress.setProgress(100, String.valueOf(total));
                            }
                            dismissNativeProgress();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Mirrors sendNativeEvent for the bundle path, using the WFPatchUpdateProgress event and
     * mRNProgress, without a title change on success.
     */
    private void sendRNEvent(final int result, final float percent, final int total) {
        final Activity activity = getActivity();
        if (activity != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (result) {
                        case 1:
                            ReactContext ctx = getReactApplicationContext();
                            if (ctx != null && rnPreProgress != percent) {
                                ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("WFPatchUpdateProgress", percent);
                            }
                            rnPreProgress = percent;
                            if (mRNProgress != null) {
                                mRNProgress.setProgress((int) (percent * 100), String.valueOf(total));
                            }
                            break;
                        case -1:
                            dismissRNProgress();
                            break;
                        case 0:
                            if (mRNProgress != null) {
                                mRNProgress.setProgress(100, String.valueOf(total));
                            }
                            dismissRNProgress();
                            break;
                    }
                }
            });
        }
    }

    @ReactMethod
    public void toInstallNative(String filePath) {
        // Stored before the permission check so onActivityResult can resume with the same file.
        this.installUrl = filePath;
        Activity activity = getActivity();
        if (activity != null) {
            File file = new File(filePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 是否有安装位置来源的权限
                boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                if (haveInstallPermission) {
                    openAPK(file);
                } else {
                    //请求安装未知应用来源的权限
                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                    // Installation pauses here and resumes in onActivityResult once the user
                    // leaves the settings screen.
                    activity.startActivityForResult(intent, REQUEST_UNKNOWN_APP_SOURCES);
                }
            } else {
                openAPK(file);
            }
        }
    }

    /**
     * Opens the system installer for the file.
     */
    private void openAPK(File file) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From Android N, the file is shared through a FileProvider whose authority must
                // equal the package name plus ".rnpatch.fileProvider" as declared in the manifest;
                // getUriForFile throws if no matching provider or path is configured.
                contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".rnpatch.fileProvider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    private boolean couldShowNativeProgress() {
        return showNativeProgress;
    }


    private boolean couldShowRNProgress() {
        return showRNProgress;
    }

    /**
     * The dialog is built once, but its title, cancelability and cancel listener are reapplied on
     * every call.
     */
    private void createAndShowNativeProgress(final String title, final boolean cancelable) {
        final Activity activity = getActivity();
        if (activity != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mNativeProgress == null) {
                        mNativeProgress = new ProgressDialog(activity);
                        mNativeProgress.build();
                    }
                    mNativeProgress.setTitle(title);
                    mNativeProgress.setCancelable(cancelable);
                    if (mNativeProgress != null) {
                        mNativeProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (cancelable) {
                                    // Tells the user that closing the dialog did not stop the
                                    // download.
                                    Toast.makeText(activity, "正在后台为您下载", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        mNativeProgress.show();
                    }
                }
            });
        }

    }

    /**
     * Uses the circular progress layout, and this dialog can never be cancelled.
     */
    private void createAndShowRNProgress(final String title) {
        final Activity activity = getActivity();
        if (activity != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRNProgress == null) {
                        mRNProgress = new ProgressDialog(activity, R.layout.dialog_progress_circle);
                        mRNProgress.build();
                    }
                    mRNProgress.setTitle(title);
                    mRNProgress.setCancelable(false);
                    if (mRNProgress != null) {
                        mRNProgress.show();
                    }
                }
            });
        }
    }

    private void dismissNativeProgress() {
        // Checking isShowing lets repeated failure or success events dismiss the dialog
        // harmlessly.
        if (mNativeProgress != null && mNativeProgress.isShowing()) mNativeProgress.dismiss();
    }

    private void dismissRNProgress() {
        if (mRNProgress != null && mRNProgress.isShowing()) mRNProgress.dismiss();
    }

    /**
     * Silently drops the runnable when no Activity is attached.
     */
    private void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    private Activity getActivity() {
        // React Native returns null here when no Activity is attached, which is why every caller
        // checks for null.
        return getCurrentActivity();
    }

    /**
     * This listener receives every activity result, so the switch filters by request code.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        System.out.println("设置未知应用安装权限返回：" + requestCode);
        switch (requestCode) {
            case REQUEST_UNKNOWN_APP_SOURCES:
                // resultCode is ignored; the permission is checked again instead. If the user
                // denied it, nothing happens and installUrl stays set for a later attempt.
                if (installUrl != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls())) {
                    toInstallNative(installUrl);
                }
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Success shape shared by both download paths: "succeed" is true and "result" holds the
     * payload string.
     */
    private WritableMap createResponseBody(String payload) {
        WritableMap body = Arguments.createMap();
        body.putBoolean("succeed", true);
        body.putString("result", payload);
        return body;
    }

    /**
     * A null error becomes code 0 with a generic message.
     */
    private WritableMap createErrorBody(BaseCallback.Error error) {
        WritableMap body = Arguments.createMap();
        body.putBoolean("succeed", false);
        if (error != null) {
            body.putInt("code", error.code);
            body.putString("message", error.message);
        } else {
            body.putInt("code", 0);
            body.putString("message", "未知错误");
        }
        return body;
    }

    private WritableMap createErrorBody(int code, String message) {
        WritableMap body = Arguments.createMap();
        body.putBoolean("succeed", false);
        body.putInt("code", code);
        body.putString("message", message);
        return body;
    }

    private void invoke(Callback callback, Object payload) {
        // Listeners clear their callback after the first answer, so this null check turns any
        // later answer into a no-op.
        if (callback != null) {
            callback.invoke(payload);
        }
    }

}
