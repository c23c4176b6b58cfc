/*
 * Listener for an update download's lifecycle: a report that one is already running, then start,
 * progress, and an ending in finish, error or cancel.
 */
package com.example.update.downUpdater.callback;

import java.io.File;

/**
 * 下载更新的回调，在主线程调用
 */
public interface UpdateCallback {
    //已有下载在进行中
    void onDownloading(boolean isDownloading);

    void onStart(String url);

    //isChange：下载百分比是否有变化
    void onProgress(long progress, long total, boolean isChange);

    void onFinish(File file);

    void onError(Exception e);

    void onCancel();
}
