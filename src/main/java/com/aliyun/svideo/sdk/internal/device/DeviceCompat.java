/*
 * Keeps fixed lists of device model names, filled once in the static block, and reports whether a
 * given string exactly matches an entry.
 */
package com.aliyun.svideo.sdk.internal.device;

import java.util.ArrayList;
import java.util.List;

/**
 *  check device
 */
public class DeviceCompat {

    /**
     * Lookups use equals, so matching is case-sensitive and whole-string.
     */
    private static final List<String> huaweiModels = new ArrayList<String>();
    private static final List<String> meizuModels = new ArrayList<String>();

    static {
        // init huawei model
        huaweiModels.add("HUAWEI P6-U06");

        // init meizu model
        meizuModels.add("M5s");
    }

    /**
     * A null argument returns false, since neither list holds null.
     */
    public static final boolean isHuaweiModel(String manufacturer) {
        return huaweiModels.contains(manufacturer);
    }

    public static final boolean isMeizuModel(String manufacturer) {
        return meizuModels.contains(manufacturer);
    }

}
