// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）：裁剪界面的替身，没有界面。
// 创建时用裁剪引擎把 video_path 裁剪到 OUTPUT_PATH_DIR，以 crop_path 和 duration（毫秒）返回结果；
// 其它 extras 是真实界面的设置，替身不需要。
package com.aliyun.snap.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.common.utils.DateTimeUtils;

public class AliyunVideoCropActivity extends Activity {
    private AliyunICrop crop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String outputPath = Constants.SDCardConstants.OUTPUT_PATH_DIR
                + DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "-crop.mp4";
        CropParam param = new CropParam();
        param.setInputPath(getIntent().getStringExtra("video_path"));
        param.setOutputPath(outputPath);
        crop = AliyunCropCreator.createCropInstance(this);
        crop.setCropParam(param);
        crop.setCropCallback(new CropCallback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onError(int code) {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onComplete(long duration) {
                Intent data = new Intent();
                data.putExtra("crop_path", outputPath);
                data.putExtra("duration", String.valueOf(duration / 1000));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onCancelComplete() {
            }
        });
        crop.startCrop();
    }

    @Override
    protected void onDestroy() {
        crop.dispose();
        super.onDestroy();
    }
}
