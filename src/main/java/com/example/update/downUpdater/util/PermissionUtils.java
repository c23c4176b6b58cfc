/*
 * Asks, in one system request, for the storage read and write permissions that are not yet
 * granted.
 */
package com.example.update.downUpdater.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    //申请尚未授予的读写存储权限
    public static void verifyReadAndWritePermissions(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();
        // Activity.checkSelfPermission and requestPermissions need API 23 or higher.
        for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When both are already granted, no request is made, so no permission result comes back
        // for requestCode.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }
}
