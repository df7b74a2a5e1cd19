package com.wf.rnpatch.remote;

public interface DownloadListener {
    void onSuccess(String filePath, int userType);
    void onFailure(String errCode);
    void onDownloading(int progress, int position);
}
