// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）：裁剪引擎不转码，
// 只把输入视频分段复制到输出路径，在主线程回报进度和结果。
package com.aliyun.crop;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AliyunCropCreator {
    // 输入缺失或无法读取、输出无法写入
    public static final int ERROR_INPUT = -1;

    public static AliyunICrop createCropInstance(Context context) {
        return new Crop();
    }

    private static class Crop implements AliyunICrop {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private CropParam mParam;
        private CropCallback mCallback;
        private Job mJob;

        @Override
        public void setCropParam(CropParam param) {
            mParam = param;
        }

        @Override
        public void setCropCallback(CropCallback callback) {
            mCallback = callback;
        }

        @Override
        public void startCrop() {
            mJob = new Job(mParam, mCallback);
            new Thread(mJob, "AliyunCrop").start();
        }

        @Override
        public void cancel() {
            if (mJob != null) {
                mJob.stop(true);
            }
        }

        @Override
        public void dispose() {
            if (mJob != null) {
                mJob.stop(false);
            }
        }

        private class Job implements Runnable {
            private final CropParam param;
            private final CropCallback callback;
            private volatile boolean stopped;
            private boolean cancelled;

            Job(CropParam param, CropCallback callback) {
                this.param = param;
                this.callback = callback;
            }

            // 在主线程调用
            void stop(boolean cancel) {
                stopped = true;
                cancelled = cancel;
            }

            @Override
            public void run() {
                File in = new File(param.getInputPath());
                File out = new File(param.getOutputPath());
                long duration;
                try {
                    if (param.getEndTime() > 0) {
                        duration = param.getEndTime() - param.getStartTime();
                    } else {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(in.getAbsolutePath());
                        duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                    }
                    out.getParentFile().mkdirs();
                    // The whole input file is copied whatever the start and end times, so the
                    // output is not trimmed, unlike the real SDK, which writes only the chosen
                    // time range; even so, when an end time is set, onComplete still reports end
                    // minus start as the duration.
                    try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                        long total = in.length();
                        long done = 0;
                        int percent = 0;
                        post(0);
                        byte[] buffer = new byte[Math.max(1, (int) Math.min(64 * 1024, total / 100))];
                        int n;
                        while (!stopped && (n = is.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                            done += n;
                            if (done * 100 / total > percent) {
                                percent = (int) (done * 100 / total);
                                post(percent);
                            }
                        }
                        if (total == 0) {
                            post(100);
                        }
                    }
                } catch (Exception e) {
                    out.delete();
                    mHandler.post(() -> {
                        if (!stopped) {
                            callback.onError(ERROR_INPUT);
                        }
                    });
                    return;
                }
                final long result = duration;
                mHandler.post(() -> {
                    if (!stopped) {
                        callback.onComplete(result);
                    } else {
                        out.delete();
                        if (cancelled) {
                            callback.onCancelComplete();
                        }
                    }
                });
            }

            private void post(int percent) {
                mHandler.post(() -> {
                    if (!stopped) {
                        callback.onProgress(percent);
                    }
                });
            }
        }
    }
}
