/*
 * A single shared instance runs each download as a task on a thread pool, so download returns at
 * once and several downloads can run together. Each task connects, rejects any non-2xx status,
 * writes the body to the file while reporting the running byte count, and then calls onFinish or
 * onError.
 */
package com.example.update.downUpdater.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用 HttpURLConnection 在后台线程下载文件
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    /**
     * A cached pool makes new threads when needed and reuses idle ones, with no set limit.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void download(final String url, final File file, final DownloadCallback callback) {
        mExecutor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // onStart runs before connecting, so a failed connection still gets onStart
                // followed by onError.
                callback.onStart(url);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int code = connection.getResponseCode();
                // A 404, or a redirect that is not followed, becomes an IOException and so reaches
                // onError.
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + ": " + url);
                }
                // This is -1 when the server sends no length, and it is passed on unchanged.
                long total = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                // try-with-resources closes both streams before onFinish, so the file is complete
                // when it is reported.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long progress = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        progress += n;
                        // Called on the download thread after each read of up to 8192 bytes, with
                        // the running total.
                        callback.onProgress(progress, total);
                    }
                }
                callback.onFinish(file);
            } catch (Exception e) {
                callback.onError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * 下载回调，在下载线程调用；total 未知时为 -1
     */
    public interface DownloadCallback {
        void onStart(String url);

        void onProgress(long progress, long total);

        void onFinish(File file);

        void onError(Exception e);
    }
}
