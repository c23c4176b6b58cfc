/*
 * Runs at application start to initialize the shared HTTP client and register the Aliyun SDK core.
 */
package com.quanovex.uni_videocrop;

import android.app.Application;
import android.util.Log;

import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.aliyun.sys.AlivcSdkCore;

import io.dcloud.weex.AppHookProxy;

public class CropInit implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
        Log.i("CropInit","初始化");
        QupaiHttpFinal.getInstance().initOkHttpFinal();
        // The application context is used rather than the Application passed in.
        AlivcSdkCore.register(application.getApplicationContext());
        // 设置SDK的log等级
        AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogDebug);
    }
}
