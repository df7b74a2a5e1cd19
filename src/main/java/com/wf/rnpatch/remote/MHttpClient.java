package com.wf.rnpatch.remote;

import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseIntArray;

import com.wf.rnpatch.entity.Path;
import com.wf.rnpatch.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MHttpClient {
    private static MHttpClient instance;
    private OkHttpClient client;
    private Map<String, String> headers;

    private int threadCount = 3;

    private interface PartialCallback {
        void onFailure(String msg);
        void onSuccess(String fileUrl, int threadId);
        void onDownloading(int total, int count, int threadId);
    }

    public MHttpClient() {
        headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static MHttpClient getInstance() {
        if (instance == null) {
            instance = new MHttpClient();
        }

        return instance;
    }

    public void get(String url, final BaseCallback callback) {
        get(url, headers, callback);
    }

    public void get(String url, Map<String, String> headers, final BaseCallback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        addHeader(builder, headers);

        Request request = builder.build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(new BaseCallback.Error(-1,e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    callback.onResponse(result);
                } else {
                    response.close();
                    callback.onFailure(new BaseCallback.Error(response.code(), response.message()));
                }
            }
        });
    }

    public Response getSync(String url) {
        return getSync(url, headers);
    }

    public Response getSync(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        addHeader(builder, headers);

        Request request = builder.build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    public void download(String url, final String destinationUrl, final DownloadListener listener) {
        Log.i("WF_PATCH", "MHttpClient -> download, url=" + url + ", destinationUrl=" + destinationUrl);
        Request request = new Request.Builder()
                .url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("WF_PATCH", "MHttpClient -> download, onFailure : " + e.getMessage());
                if (listener != null) {
                    listener.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        if (listener != null) {
                            listener.onFailure("response code = " + response.code());
                        }

                        return;
                    }

                    ResponseBody responseBody = response.body();
                    if (null == responseBody) {
                        if (listener != null) {
                            listener.onFailure("response body is null");
                        }

                        return;
                    }

                    InputStream is = responseBody.byteStream();
                    BufferedInputStream bis = new BufferedInputStream(is);

                    String fileName = Path.BUNDLE_ZIP_NAME;
                    String filePath = destinationUrl;
                    File destinationDir = new File(filePath);
                    if (destinationDir.exists() || destinationDir.mkdirs()) {
                        if (!filePath.substring(filePath.length() - 1).equals(File.separator)) {
                            filePath += File.separator;
                        }
                        filePath += fileName;

                        File file = new File(filePath);
                        FileOutputStream fos = new FileOutputStream(file);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);

                        int total = Long.valueOf(responseBody.contentLength()).intValue();

                        int len;
                        int count = 0;
                        byte[] buff = new byte[1024];

                        while ((len = bis.read(buff)) != -1) {
                            bos.write(buff, 0, len);
                            count += len;

                            if (listener != null) {
                                listener.onDownloading(total, count);
                            }
                        }

                        bos.flush();

                        if (listener != null) {
                            listener.onSuccess(filePath, total);
                        }

                        is.close();
                        bis.close();
                        fos.close();
                        bos.close();
                    } else {
                        listener.onFailure("mk dir failure: " + destinationDir.getAbsolutePath());
                    }
                } catch (Exception e) {
                    Log.e("WF_PATCH", "MHttpClient -> download, onResponse catch exception : " + e.getMessage());
                    if (listener != null) {
                        listener.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    public void partialDownload(final String url, final String destinationUrl, final DownloadListener listener) {
        Log.i("WF_PATCH", "MHttpClient -> partialDownload, url=" + url + ", destinationUrl=" + destinationUrl);
        HttpURLConnection connection = null;
        try {
            URL urlWrapper = new URL(url);
            connection = (HttpURLConnection)urlWrapper.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);

            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                final int fileLength = connection.getContentLength();

                File file = new File(destinationUrl, FileUtil.getFileName(url));
                boolean downThreadFileExists = false;
                for (int threadIndex=0; threadIndex<threadCount; threadIndex++) {
                    downThreadFileExists |= new File(destinationUrl, "downThread_" + threadIndex + ".dt").exists();
                }
                if (file.exists() && !downThreadFileExists && file.length() == fileLength) {
                    Log.i("WF_PATCH", "PatchModule -> downloadNative file exists");
                    listener.onSuccess(file.getAbsolutePath(), (int)file.length());
                    return;
                }

                File destinationDir = new File(destinationUrl);
                if (!destinationDir.exists() && !destinationDir.mkdirs()) {
                    listener.onFailure("mk dir failure : " + destinationUrl);

                    return;
                }

                RandomAccessFile randomAccessFile = new RandomAccessFile(new File(destinationUrl, FileUtil.getFileName(url)), "rw");
                randomAccessFile.setLength(fileLength);
                randomAccessFile.close();

                final SparseIntArray dTotal = new SparseIntArray();
                final List<Integer> dList = new ArrayList<>();

                PartialCallback partialCallback = new PartialCallback() {
                    @Override
                    public synchronized void onFailure(String msg) {
                        if (listener != null) {
                            listener.onFailure(msg);
                        }
                    }

                    @Override
                    public synchronized void onSuccess(String fileUrl, int threadId) {
                        dList.add(threadId);
                        if (dList.size() == threadCount) {
                            if (listener != null) {
                                listener.onSuccess(fileUrl, fileLength);
                            }
                        }
                    }

                    @Override
                    public synchronized void onDownloading(int total, int progress, int threadId) {
                        dTotal.put(threadId, progress);

                        if (listener != null) {
                            int cTotal = 0;
                            for (int i=0; i<dTotal.size(); i++) {
                                cTotal += dTotal.valueAt(i);
                            }

                            listener.onDownloading(fileLength, cTotal);
                        }
                    }
                };

                int blockSize = fileLength / threadCount;
                for (int threadIndex=0; threadIndex<threadCount; threadIndex++) {
                    int startPosition = threadIndex * blockSize;
                    int endPosition = (threadIndex + 1) * blockSize - 1;

                    // the last thread also takes the remainder of the division
                    if (threadIndex == threadCount - 1) {
                        endPosition = fileLength - 1;
                    }

                    DownloadThread downloadThread = new DownloadThread(threadIndex, startPosition, endPosition, url, destinationUrl, partialCallback);
                    downloadThread.start();
                }
            } else if (listener != null) {
                listener.onFailure("connection response code = " + code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e.getMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private class DownloadThread extends Thread {
        private int threadId;
        private int startPosition;
        private int endPosition;
        private String downloadUrl;
        private String destinationPath;
        private PartialCallback listener;

        DownloadThread(int threadId, int startPosition, int endPosition,
                       String downloadUrl, String destinationPath,
                       PartialCallback listener) {
            this.threadId = threadId;
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.downloadUrl = downloadUrl;
            this.listener = listener;
            this.destinationPath = destinationPath;
        }

        @Override
        public void run() {
            try {
                Log.i("WF_PATCH", "MHttpClient -> download thread, 理论线程:"+ threadId + ", 开始位置:" + startPosition + ", 结束位置:" + endPosition );

                URL url = new URL(downloadUrl);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);

                int prePartialTotal = 0;
                File downThreadFile = new File(destinationPath, "downThread_" + threadId + ".dt");
                RandomAccessFile downThreadStream;
                if (downThreadFile.exists()){
                    downThreadStream = new RandomAccessFile(downThreadFile, "rwd");

                    String lastPosition_str = downThreadStream.readLine();
                    if(lastPosition_str != null && !"".equals(lastPosition_str)){
                        int startTemp = startPosition;

                        startPosition = Integer.parseInt(lastPosition_str) - 1;
                        prePartialTotal = startPosition - startTemp;
                    }
                } else {
                    downThreadStream = new RandomAccessFile(downThreadFile, "rwd");
                }

                connection.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);

                int code = connection.getResponseCode();
                Log.i("WF_PATCH","MHttpClient -> download thread " + threadId +" response code:" + code);
                File destinationFile = new File(destinationPath, FileUtil.getFileName(downloadUrl));
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    InputStream is = connection.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);

                    Log.i("WF_PATCH", "MHttpClient -> download thread, 实际线程:"+ threadId + ", 开始位置:" + startPosition + ", 结束位置:" + endPosition + ", 实际大小:" + connection.getContentLength());

                    RandomAccessFile randomAccessFile = new RandomAccessFile(destinationFile, "rw");
                    randomAccessFile.seek(startPosition);

                    byte[] buffer = new byte[100 * 1024];
                    int partialTotal = 0;
                    int length;
                    while ((length = bis.read(buffer)) != -1) {
                        randomAccessFile.write(buffer, 0, length);

                        partialTotal += length;
                        int currentThreadPosition = startPosition + partialTotal;
                        downThreadStream.seek(0);
                        downThreadStream.write(String.valueOf(currentThreadPosition).getBytes("UTF-8"));

                        listener.onDownloading(0, partialTotal + prePartialTotal, threadId);
                    }

                    downThreadStream.close();
                    randomAccessFile.close();

                    is.close();
                    bis.close();

                    Log.i("WF_PATCH", "MHttpClient -> download thread, 线程:"+ threadId + "下载完成");

                    downThreadFile.delete();
                    listener.onSuccess(destinationFile.getAbsolutePath(), threadId);
                } else {
                    listener.onFailure("connection response code = " + code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFailure(e.getMessage());
            }

            super.run();
        }
    }

    private void addHeader(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            throw new NullPointerException("headers == null");
        }

        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() == null || header.getValue() == null) {
                throw new IllegalArgumentException("Headers cannot be null");
            }

            String name = header.getKey().trim();
            String value = header.getValue().trim();
            if (name.length() == 0 || name.indexOf('\u0000') != -1 || value.indexOf('\u0000') != -1) {
                throw new IllegalArgumentException("Unexpected header: " + name + ": " + value);
            }

            builder.addHeader(name, value);
        }
    }
}
