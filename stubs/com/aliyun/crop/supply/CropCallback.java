// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）：裁剪进度与结果的回调，在主线程调用。
package com.aliyun.crop.supply;

public interface CropCallback {
    void onProgress(int percent);

    void onError(int code);

    // 输出视频的时长，微秒
    void onComplete(long duration);

    void onCancelComplete();
}
