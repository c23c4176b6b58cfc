// uni-app 宿主的替身（stand-in for the uni-app host）：只有插件调用的部分。
package com.taobao.weex;

import android.content.Intent;

public class WXSDKEngine {

    public static abstract class DestroyableModule {
        // 宿主在创建模块时设置
        public WXSDKInstance mWXSDKInstance;

        // 宿主把 startActivityForResult 的结果交给模块
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public abstract void destroy();
    }
}
