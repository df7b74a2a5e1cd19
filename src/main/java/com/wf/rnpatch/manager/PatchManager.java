/*
 * Holds the single application and React Native host used by the patch code. getJSBundleFile
 * resolves the index file for the current version directory, extracting the packaged bundle.zip
 * from assets when none exists yet. The public reloadBundle extracts a downloaded zip into a new
 * version directory. It then either reloads the running React instance on the main thread or only
 * records the bundle version. The creatingContext flag is shared across reload attempts.
 */
package com.wf.rnpatch.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.wf.rnpatch.entity.Path;
import com.wf.rnpatch.utils.CompressUtil;
import com.wf.rnpatch.utils.FileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class PatchManager {
    private static PatchManager instance;

    private Application mApplication;
    private ReactNativeHost mReactNativeHost;
    /**
     * Set when the private reloadBundle triggers background context creation, so creation starts
     * at most once until a reflective reload clears it.
     */
    private AtomicBoolean creatingContext = new AtomicBoolean(false);

    /**
     * Immediate reloads are posted here so they run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private PatchManager(Application application, ReactNativeHost reactNativeHost){
        this.mApplication = application;
        this.mReactNativeHost = reactNativeHost;
    }

    public static PatchManager init(Application application, ReactNativeHost reactNativeHost){
        // Only the first call stores its arguments; later calls return the existing instance and
        // ignore theirs.
        if (instance == null){
            instance = new PatchManager(application, reactNativeHost);
        }
        return instance;
    }

    public static PatchManager get(){
        // Null until init has been called.
        return instance;
    }

    public Application getApplication(){
        return mApplication;
    }

    public String getJSBundleFile(){
        String bundlesDir = Path.getBundlesDir();
        String versionDir = Path.getBundleFileDir(VersionManager.getVersionDirName());
        String bundleIndexPath = Path.getBundleIndexPath(VersionManager.getVersionDirName());
        // When no extracted index exists for the current version, outdated bundle directories and
        // the download directory are cleared, and the packaged zip is extracted instead.
        if (!FileUtil.fileExist(bundleIndexPath)) {
            clearBundleDir(bundlesDir);
            FileUtil.deleteFile(Path.getBaseDownloadDir());
            if (!FileUtil.assetsFileExist(mApplication, Path.BUNDLE_ZIP_NAME)) {
                Log.e("WF_PATCH", "PatchManager -> getJSBundleFile, bundle.zip does not exist");
                // Without a packaged zip there is nothing to extract, so null is returned.
                bundleIndexPath =  null;
            } else {
                if (!FileUtil.copyAssetsFile(mApplication, Path.BUNDLE_ZIP_NAME, bundlesDir)) {
                    Log.e("WF_PATCH", "PatchManager -> getJSBundleFile, copy bundle.zip failed");
                    // Copy and unzip failures throw IllegalStateException rather than returning a
                    // path that was never written.
                    throw new IllegalStateException("copy bundle.zip failed");
                }
                String bundleZipPath = bundlesDir + File.separator + Path.BUNDLE_ZIP_NAME;
                // Extracts into the current version directory, so bundleIndexPath exists
                // afterwards if the zip holds index.android.bundle at its top level.
                boolean unZip = CompressUtil.unZip(bundleZipPath, versionDir);
                if (!unZip) {
                    Log.e("WF_PATCH", "PatchManager -> getJSBundleFile, decompressing bundle.zip failed");
                    throw new IllegalStateException("decompressing bundle.zip failed");
                }
                // The copied zip is not needed once extracted, and a failed delete is only logged.
                boolean delete = FileUtil.deleteFile(bundleZipPath);
                Log.i("WF_PATCH", "PatchManager -> getJSBundleFile, delete bundle.zip result = " + delete);
            }
        } else {
            Log.i("WF_PATCH", "PatchManager -> getJSBundleFile, bundle file already exist");
        }
        return bundleIndexPath;
    }

    /**
     * Deletes entries whose name has no underscore, and entries whose part before the first
     * underscore compares less than or equal to the installed app version. E.g. with app version
     * 1.2, "bundle.zip", "1.1_3" and "1.2_1.3" are removed and "1.3_1" is kept.
     */
    private void clearBundleDir(String bundleDir){
        File file = new File(bundleDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                String filePath = f.getAbsolutePath();
                String fileName = FileUtil.getFileName(filePath);
                if (!fileName.contains("_")) {
                    FileUtil.deleteFile(filePath);
                } else {
                    String[] arr = fileName.split("_");
                    String appVersion = arr[0];
                    int i = VersionManager.compareVersion(appVersion, VersionManager.getAppVersion());
                    if (i <= 0) {
                        FileUtil.deleteFile(filePath);
                    }
                }
            }
            FileUtil.deleteFile("");
        }
    }

    /**
     * @param conditions 生效条件(imediate:立即 other:other)
     * @param appVersion app版本
     * @param version bundle版本
     * @param path bundle.zip路径*/
    public void reloadBundle(String conditions, String appVersion, final String version, String path){
        // The name joins app and bundle versions with an underscore, the same form
        // getVersionDirName builds and clearBundleDir splits.
        final String versionDirName = appVersion + "_" + version;
        boolean unZip = CompressUtil.unZip(path, Path.getBundleFileDir(versionDirName));
        if (unZip) {
            boolean delete = FileUtil.deleteFile(path);
            Log.i("WF_PATCH", "PatchManager -> reloadBundle, delete bundle.zip result = " + delete);

            // Only the exact string "imediate" reloads now; any other value just stores the
            // version for getVersionDirName to use when the bundle path is next resolved.
            if (conditions.equals("imediate")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reloadBundle(Path.getBundleIndexPath(versionDirName))) {
                            // The version is stored only if the reload succeeded.
                            VersionManager.setBundleVersion(version);
                        }
                    }
                });
            } else {
                VersionManager.setBundleVersion(version);
            }
        } else {
            Log.e("WF_PATCH", "PatchManager -> reloadBundle, decompressing bundle.zip failed");
        }
    }

    /**
     * Points the instance manager at a file loader for path and recreates its context. If no
     * initial context has started yet, it starts one once and calls itself again. That recursion
     * relies on the start making hasStartedCreatingInitialContext true.
     */
    private boolean reloadBundle(String path){
        boolean flag = true;
        Log.i("WF_PATCH", "PatchManager -> reloadBundle, path = " + path);
        ReactInstanceManager rIM = mReactNativeHost.getReactInstanceManager();
        if (rIM != null && !TextUtils.isEmpty(path)) {
            if (rIM.hasStartedCreatingInitialContext()) {
                //在已经执行过createReactContextInBackground方法的环境下重写JSBundle
                try {
                    Class<?> rIMClazz = rIM.getClass();
                    // The private field is set by reflection, so its name must match the React
                    // Native version in use; any reflective failure makes the method return false.
                    Field field = rIMClazz.getDeclaredField("mBundleLoader");
                    field.setAccessible(true);
                    field.set(rIM, JSBundleLoader.createFileLoader(path));
                    // getMethod finds only public methods, including inherited ones.
                    Method method = rIMClazz.getMethod("recreateReactContextInBackground");
                    method.setAccessible(true);
                    method.invoke(rIM);
                } catch (NoSuchFieldException e) {
                    flag = false;
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    flag = false;
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    flag = false;
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    flag = false;
                    e.printStackTrace();
                } finally {
                    // Cleared on success and failure alike, so a later reload that finds no
                    // started context can trigger creation again.
                    creatingContext.set(false);
                }
            } else {
                //尚未创建ReactContext时先在后台创建(只触发一次)，再重新加载
                if (!creatingContext.getAndSet(true)) {
                    rIM.createReactContextInBackground();
                }
                flag = reloadBundle(path);
            }
        } else {
            // A missing instance manager or an empty path counts as failure.
            flag = false;
        }
        return flag;
    }
}
