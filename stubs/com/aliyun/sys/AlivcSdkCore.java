// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）：只保存交给它的值。
package com.aliyun.sys;

import android.content.Context;

public class AlivcSdkCore {
    private static Context sContext;
    private static AlivcLogLevel sLogLevel;

    public enum AlivcLogLevel {
        AlivcLogDebug
    }

    public static void register(Context context) {
        sContext = context;
    }

    public static void setLogLevel(AlivcLogLevel level) {
        sLogLevel = level;
    }
}
