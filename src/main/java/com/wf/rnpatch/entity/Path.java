/*
 * Builds the file paths used by the patch code. Extracted bundles live under the app's internal
 * files directory, in one subdirectory per version name, and downloads live under the app's
 * external files storage.
 */
package com.wf.rnpatch.entity;

import android.os.Environment;

import com.wf.rnpatch.manager.PatchManager;

import java.io.File;

public class Path {
    //RN bundle index文件名
    public static final String BUNDLE_INDEX_NAME = "index.android.bundle";
    public static final String BUNDLE_ZIP_NAME = "bundle.zip";

    /**
     * Both fields are read once, when the class is first loaded, so PatchManager.init must have
     * run before any use of Path, or get() returns null here.
     */
    private static final String INTERNAL_FILES_DIR = PatchManager.get().getApplication().getFilesDir().getAbsolutePath();

    private static final File EXTERNAL_FILES = PatchManager.get().getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

    /** 外部存储根目录 */
    public static String getDirPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 获取Bundles文件路径 */
    public static String getBundlesDir(){
        return INTERNAL_FILES_DIR + File.separator + "react_native" + File.separator + "bundles";
    }

    /** 获取bundle文件(js和drawable)存放目录 */
    public static String getBundleFileDir(String version){
        return getBundlesDir() + File.separator + version;
    }

    /** 获取bundle文件(index.android.bundle)路径 */
    public static String getBundleIndexPath(String bundleFileDir){
        // Takes a version directory name, not a directory path, and appends the index file name;
        // e.g. "1.0_1.0" gives bundles/1.0_1.0/index.android.bundle.
        return getBundleFileDir(bundleFileDir) + File.separator + BUNDLE_INDEX_NAME;
    }

    public static String getBaseDownloadDir(){
        String downloadDir = "";
        // When external files storage is unavailable the result is an empty string.
        if (EXTERNAL_FILES != null) {
            downloadDir = EXTERNAL_FILES.getAbsolutePath() + File.separator + "apk";
        }
        return downloadDir;
    }
}
