// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）。
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    FILL, SCALE
}
