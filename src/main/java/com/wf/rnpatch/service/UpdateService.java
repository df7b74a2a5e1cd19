/*
 * Forwards update checks and file downloads to the shared MHttpClient instance and adds no logic
 * of its own. Callers reach it through a lazily created singleton.
 */
package com.wf.rnpatch.service;

import android.support.annotation.NonNull;

import com.wf.rnpatch.remote.BaseCallback;
import com.wf.rnpatch.remote.DownloadListener;
import com.wf.rnpatch.remote.MHttpClient;

public class UpdateService {

    private static UpdateService instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static UpdateService getInstance() {
        if (instance == null) {
            instance = new UpdateService();
        }
        return instance;
    }

    /**
     * Issues a GET for one fixed resource and passes the outcome to callback; no response parsing
     * happens here.
     */
    public void checkUpdate(BaseCallback callback) {
        MHttpClient.getInstance().get("http://192.168.4.29:8080/test/example.txt", callback);
    }

    public void download(@NonNull String url,
                            @NonNull String destinationUrl,
                            DownloadListener listener) {
        MHttpClient.getInstance().download(url, destinationUrl, listener);
    }

    /**
     * Passes the same arguments to MHttpClient.partialDownload; how a partial download differs
     * from download is decided there.
     */
    public void partialDownload(@NonNull String url,
                                @NonNull String destinationUrl,
                                DownloadListener listener) {
        MHttpClient.getInstance().partialDownload(url, destinationUrl, listener);
    }
}
