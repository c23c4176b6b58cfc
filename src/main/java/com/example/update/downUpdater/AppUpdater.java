/*
 * Downloads an update file through an injected HttpManager, shows progress in one status-bar
 * notification, and on success passes the file to the callback and optionally to the system
 * package installer. start picks the target file. It reuses that file without any request when it
 * already holds an APK of the configured version code; otherwise it starts a download whose
 * callbacks are re-posted to the main thread before notifications and UpdateCallback run. The
 * static isDownloading flag is shared by all instances: start sets it, and the posted finish or
 * error task clears it. setHttpManager and setUpdateCallback must be called before start, because
 * both are used without null checks.
 */
package com.example.update.downUpdater;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.example.update.downUpdater.callback.UpdateCallback;
import com.example.update.downUpdater.http.HttpManager;

import java.io.File;

/**
 * 下载更新：下载文件，可显示通知，下载完成后可安装 APK
 */
public class AppUpdater {
    /**
     * Serves as both the id and the visible name of the channel on Android O and later.
     */
    private static final String CHANNEL_ID = "app_updater";
    /**
     * Every notification uses this one id, so each call replaces the previous notification instead
     * of adding another.
     */
    private static final int NOTIFY_ID = 0x6680;
    //同一时间只允许一个下载
    private static volatile boolean isDownloading;

    private final Context mContext;
    private final UpdateConfig mConfig;
    /**
     * Bound to the main looper so that download callbacks, whatever thread they arrive on, touch
     * notifications and UpdateCallback only on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HttpManager mHttpManager;
    private UpdateCallback mUpdateCallback;

    public AppUpdater(Context context, UpdateConfig config) {
        this.mContext = context;
        this.mConfig = config;
    }

    public AppUpdater setHttpManager(HttpManager httpManager) {
        this.mHttpManager = httpManager;
        return this;
    }

    public AppUpdater setUpdateCallback(UpdateCallback callback) {
        this.mUpdateCallback = callback;
        return this;
    }

    /**
     * While another download runs, this only reports onDownloading(true) and returns without
     * issuing a second request.
     */
    public void start() {
        if (isDownloading) {
            mUpdateCallback.onDownloading(true);
            return;
        }
        final File file = getTargetFile();
        //已下载过同一版本的 APK 时直接使用
        if (!TextUtils.isEmpty(mConfig.getVersionCode()) && file.exists() && isSameVersion(file)) {
            // The reuse path runs finish synchronously on the caller's thread and leaves
            // isDownloading unchanged.
            finish(file);
            return;
        }
        // Set before the request starts, so a second start that arrives before any callback is
        // turned away.
        isDownloading = true;
        mHttpManager.download(mConfig.getUrl(), file, new HttpManager.DownloadCallback() {
            // Starts at -1 so that the first valid percent, including 0, counts as a change.
            private int lastPercent = -1;

            @Override
            public void onStart(final String url) {
                mHandler.post(() -> {
                    showNotification(R.string.app_updater_start_notification_title, mContext.getString(R.string.app_updater_start_notification_content), 0, android.R.drawable.stat_sys_download);
                    mUpdateCallback.onStart(url);
                });
            }

            @Override
            public void onProgress(final long progress, final long total) {
                // Whole percent by integer division: 51200 of 204800 bytes gives 25. A zero or
                // unknown total gives -1, which never counts as a change.
                final int percent = total > 0 ? (int) (progress * 100 / total) : -1;
                final boolean isChange = percent != lastPercent && percent >= 0;
                lastPercent = percent;
                // The callback hears every progress event, but the notification is rebuilt only
                // when the percent moves; isChange tells the callback which case applies.
                mHandler.post(() -> {
                    if (isChange) {
                        showNotification(R.string.app_updater_progress_notification_title, mContext.getString(R.string.app_updater_progress_notification_content) + percent + "%", percent, android.R.drawable.stat_sys_download);
                    }
                    mUpdateCallback.onProgress(progress, total, isChange);
                });
            }

            @Override
            public void onFinish(final File file) {
                mHandler.post(() -> {
                    isDownloading = false;
                    finish(file);
                });
            }

            @Override
            public void onError(final Exception e) {
                mHandler.post(() -> {
                    isDownloading = false;
                    // Deletes the target file chosen in start, so a partial download is removed
                    // only when the config asks for it.
                    if (mConfig.isDeleteCancelFile()) {
                        file.delete();
                    }
                    // Progress -1 drops the bar, so the error text replaces the progress
                    // notification.
                    showNotification(R.string.app_updater_error_notification_title, mContext.getString(R.string.app_updater_error_notification_content), -1, android.R.drawable.stat_sys_warning);
                    mUpdateCallback.onError(e);
                });
            }
        });
    }

    private void finish(File file) {
        showNotification(R.string.app_updater_finish_notification_title, mContext.getString(R.string.app_updater_finish_notification_content), -1, android.R.drawable.stat_sys_download_done);
        mUpdateCallback.onFinish(file);
        if (mConfig.isInstallApk()) {
            installApk(file);
        }
    }

    //下载文件：path/filename，未设置时用外部存储的下载目录和地址的最后一段
    private File getTargetFile() {
        String path = mConfig.getPath();
        if (TextUtils.isEmpty(path)) {
            path = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        String filename = mConfig.getFilename();
        if (TextUtils.isEmpty(filename)) {
            filename = Uri.parse(mConfig.getUrl()).getLastPathSegment();
        }
        return new File(path, filename);
    }

    private boolean isSameVersion(File file) {
        // A file that cannot be parsed as an APK yields null and counts as a different version,
        // which forces a new download.
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        // The comparison is between strings, so the configured code must be plain decimal: "1"
        // matches versionCode 1, but "01" does not.
        return info != null && mConfig.getVersionCode().equals(String.valueOf(info.versionCode));
    }

    //progress 为 -1 时不显示进度条
    private void showNotification(int titleId, String content, int progress, int icon) {
        if (!mConfig.isShowNotification()) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(icon)
                .setContentTitle(mContext.getString(titleId))
                .setContentText(content)
                .setOnlyAlertOnce(true);
        if (progress >= 0) {
            // Determinate bar out of 100 whose value is the whole percent.
            builder.setProgress(100, progress, false);
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    //交给系统安装器
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared for this app, and the file must lie
        // under that provider's configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".update.fileprovider", file), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
