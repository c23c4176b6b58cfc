// uni-app 宿主的替身（stand-in for the uni-app host）：把结果交回 JS 的回调。
package com.taobao.weex.bridge;

public interface JSCallback {
    // 回调一次后失效
    void invoke(Object data);

    // 回调后仍可再次回调
    void invokeAndKeepAlive(Object data);
}
