// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）。
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE, H264_SOFT_FFMPEG, H264_SOFT_OPENH264
}
