/*
 * Callbacks that report download progress, the saved file and its size, or a failure.
 */
package com.wf.rnpatch.remote;

public interface DownloadListener {
    void onSuccess(String filePath, int size);
    void onFailure(String errCode);
    void onDownloading(int size, int progress);
}
