// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）：时间格式工具。
package com.aliyun.svideo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    // 可作文件名的日期时间，如 2026-12-10-16-07-48
    public static String getDateTimeFromMillisecond(long millisecond) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(millisecond));
    }
}
