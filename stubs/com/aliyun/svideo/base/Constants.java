// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）：输出目录。
package com.aliyun.svideo.base;

import android.os.Environment;

import java.io.File;

public class Constants {
    public static class SDCardConstants {
        public static final String OUTPUT_PATH_DIR =
                Environment.getExternalStorageDirectory() + File.separator + "AliyunCrop" + File.separator;
    }
}
