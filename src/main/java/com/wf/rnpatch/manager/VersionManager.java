/*
 * Derives version strings from the installed app's versionName and from a bundle version kept in
 * SharedPreferences, and compares dotted version strings. The directory name it builds is the app
 * version, an underscore, then the newer of the app and bundle versions. PatchManager reads
 * extracted bundles from folders with that name and clears them by it.
 */
package com.wf.rnpatch.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class VersionManager {
    public static String getVersionDirName() {
        String versionDir = "";
        String bundleVersion = getBundleVersion();
        String appVersion = getAppVersion();
        if (TextUtils.isEmpty(bundleVersion)) {
            versionDir = appVersion;
        } else {
            int i = compareVersion(appVersion, bundleVersion);
            // A tie or a newer app version picks the app version; e.g. app 1.2 with stored bundle
            // 1.1 gives "1.2_1.2", and with bundle 1.3 gives "1.2_1.3".
            versionDir = i >= 0 ? appVersion : bundleVersion;
        }
        String name = appVersion + "_" + versionDir;
        Log.i("WF_PATCH", "VersionManager -> getVersionDirName, name = " + name);
        return name;
    }

    /**
     * Makes the same choice as getVersionDirName, without the app-version prefix.
     */
    public static String getVersion(){
        String version = "";
        String bundleVersion = getBundleVersion();
        String appVersion = getAppVersion();
        if (TextUtils.isEmpty(bundleVersion)) {
            version = appVersion;
        } else {
            int i = compareVersion(appVersion, bundleVersion);
            version = i >= 0 ? appVersion : bundleVersion;
        }
        Log.i("WF_PATCH", "VersionManager -> getVersion, version = " + version);
        return version;
    }

    /**
     * 比较两个以"."分割的版本号的大小
     * @return 0 = 相等，正数 = v1 > v2，负数 = v1 < v2*/
    public static int compareVersion(String version1, String version2){
        String[] version1NOArr = version1.split("\\.");
        String[] version2NOArr = version2.split("\\.");

        int length = Math.min(version1NOArr.length, version2NOArr.length);
        int i;
        // Stops at the first differing segment but never goes past the second-to-last common
        // index, so index i is valid for both arrays below.
        for (i = 0; i < length - 1; i++) {
            if (versionNumber(version1NOArr[i]) != versionNumber(version2NOArr[i]))
                break;
        }
        int lastVersion1NO = versionNumber(version1NOArr[i]);
        int lastVersion2NO = versionNumber(version2NOArr[i]);
        // If the last compared segments are equal, segment counts decide, e.g. "1.2.3" vs "1.2"
        // returns 1; otherwise the numeric difference is returned, e.g. "1.10" vs "1.9" returns 1.
        return lastVersion1NO == lastVersion2NO ? (version1NOArr.length - version2NOArr.length) : (lastVersion1NO - lastVersion2NO);
    }

    /** 版本号中一段开头的数字，如 "2-beta" 取 2，无数字取 0 */
    private static int versionNumber(String part) {
        String digits = part.replaceAll("^(\\d*).*", "$1");
        // A digit run too long for an int makes parseInt throw NumberFormatException.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static boolean setBundleVersion(String version){
        SharedPreferences sp = PatchManager.get().getApplication().getSharedPreferences("WF_PATCH", Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return sp.edit().putString("current_bundle_version", version).commit();
    }

    public static String getBundleVersion(){
        SharedPreferences sp = PatchManager.get().getApplication().getSharedPreferences("WF_PATCH", Context.MODE_PRIVATE);
        // Returns an empty string until a version is stored, which the version methods treat as no
        // bundle version.
        String version = sp.getString("current_bundle_version", "");
        Log.i("WF_PATCH", "VersionManager -> getBundleVersion, version = " + version);
        return version;
    }

    public static String getAppVersion(){
        String version = "";
        try {
            Application application = PatchManager.get().getApplication();
            PackageInfo pi =  application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("WF_PATCH", "VersionManager -> getAppVersion, version = " + version);
        return version;
    }
}
