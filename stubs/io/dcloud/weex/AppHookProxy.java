// uni-app 宿主的替身（stand-in for the uni-app host）：应用启动时宿主调用的钩子。
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
