// uni-app 宿主的替身（stand-in for the uni-app host）：标出 JS 可调用的模块方法。
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /**
     * Unlike Weex, which also declares an alias element, this stub has only uiThread.
     */
    boolean uiThread() default true;
}
