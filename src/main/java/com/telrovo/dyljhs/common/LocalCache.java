/*
 * Stores push-related values in one shared preferences file through SharedPreferManager: a notice
 * info JSON string, a client id and a notify flag. It uses the application context held statically
 * by MainApplication. Each setter writes synchronously and each getter reads back with a fallback,
 * so MainApplication.appContext must be set before any call.
 */
package com.telrovo.dyljhs.common;

import com.telrovo.dyljhs.MainApplication;

public class LocalCache {

    private final static String FILENAME_NOTICE_INFO = "noticeInfo";
    private static final String KEY_NOTICE_INFO_JSON = "noticeInfoJson";
    private static final String KEY_PUSH_CLIENTID = "pushClientId";
    private static final String KEY_PUSH_HAVE_NOTIFY = "haveNotify";

    public static void setNoticeInfoJson(String NoticeInfo) {
        SharedPreferManager.put(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_NOTICE_INFO_JSON, NoticeInfo);
    }

    public static String getNoticeInfoJson() {
        // Returns an empty string, not null, when nothing has been stored yet.
        return SharedPreferManager.get(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_NOTICE_INFO_JSON,"");
    }

    public static void setClientId(String cid) {
        SharedPreferManager.put(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_PUSH_CLIENTID, cid);
    }

    public static String getClientId() {
        return SharedPreferManager.get(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_PUSH_CLIENTID,"");
    }

    public static void setHaveNotify(boolean isNotify) {
        SharedPreferManager.putBoolean(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_PUSH_HAVE_NOTIFY,isNotify);
    }

    public static boolean haveNotify() {
        // Defaults to true, so notifying counts as on until setHaveNotify(false) has been stored.
        return SharedPreferManager.getBoolean(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_PUSH_HAVE_NOTIFY,true);
    }

}
