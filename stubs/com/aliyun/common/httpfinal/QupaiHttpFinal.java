// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）：SDK 的 HTTP 部分，只记下已初始化。
package com.aliyun.common.httpfinal;

public class QupaiHttpFinal {
    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();
    private boolean initialized;

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
        initialized = true;
    }
}
