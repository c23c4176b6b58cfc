// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）：裁剪器接口。
package com.aliyun.crop.supply;

import com.aliyun.crop.struct.CropParam;

public interface AliyunICrop {
    void setCropParam(CropParam param);

    void setCropCallback(CropCallback callback);

    void startCrop();

    void cancel();

    void dispose();
}
