/*
 * Holds the settings for one update download: the source URL, the target folder and file name, the
 * version to compare against, and flags for the notification, deleting unfinished files and
 * installing.
 */
package com.example.update.downUpdater;

/**
 * 下载更新的配置
 */
public class UpdateConfig {
    private String url;
    private String path;
    private String filename;
    /**
     * The version is kept as a String, so the match that skips a repeat download compares text.
     */
    private String versionCode;
    private boolean showNotification;
    private boolean deleteCancelFile;
    /**
     * This is the only field given a starting value. Installing defaults to on, while the other
     * flags start false and the strings start null.
     */
    private boolean installApk = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    //下载目录，为空时用应用外部存储的下载目录
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    //文件名，为空时取下载地址的最后一段
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    //已下载的 APK 版本号与之相同时不再重复下载
    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    //下载未完成时删除文件
    public boolean isDeleteCancelFile() {
        return deleteCancelFile;
    }

    public void setDeleteCancelFile(boolean deleteCancelFile) {
        this.deleteCancelFile = deleteCancelFile;
    }

    //下载完成后安装 APK
    public boolean isInstallApk() {
        return installApk;
    }

    public void setInstallApk(boolean installApk) {
        this.installApk = installApk;
    }
}
