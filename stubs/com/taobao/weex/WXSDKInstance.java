// uni-app 宿主的替身（stand-in for the uni-app host）：模块所在页面的实例。
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
