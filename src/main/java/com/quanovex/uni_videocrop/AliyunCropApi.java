/*
 * Reads a local video's height and duration, then starts an Aliyun crop job that re-encodes the
 * clip from its start to its end into a timestamped MP4 under the SDK output directory. One crop
 * instance is stored statically, created on the first call and reused, and every call replaces its
 * parameters and callback before starting. The callbacks only log progress, errors, completion and
 * cancellation.
 */
package com.quanovex.uni_videocrop;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.common.utils.DateTimeUtils;
import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

/**
 * 阿里云视频裁剪
 * */
public class AliyunCropApi {
    private static String TAG = AliyunCropApi.class.getSimpleName();
    /**
     * Shared across calls, so a second call overwrites the settings and callback of the first on
     * the same instance.
     */
    private static AliyunICrop crop;
    public static void setVideoPath(Context mContext, String videoPath){

        //获取视频元数据（高度、时长）
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);

        // The height is only logged; if a metadata key is absent, extractMetadata returns null and
        // Long.valueOf throws.
        long videoHeight = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // Metadata duration is in milliseconds; multiplying by 1000 gives microseconds, e.g.
        // "5000" becomes 5000000.
        long videoDuration = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        Log.i(TAG,"outputHeight=="+ videoHeight);
        Log.i(TAG,"duration=="+ videoDuration);
        if (crop == null){
            Log.i(TAG,"AliyunCropCreator==000");
            crop = AliyunCropCreator.createCropInstance(mContext);
            Log.i(TAG,"AliyunCropCreator==111");
        }
        Log.i(TAG,"AliyunCropCreator==222");
        String outputPath = Constants.SDCardConstants.OUTPUT_PATH_DIR + DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "-crop.mp4";
        CropParam param = new CropParam();
        param.setOutputPath(outputPath);
        param.setInputPath(videoPath);
        param.setStartTime(0);
        // Start 0 and end at the full duration keep the whole clip, so the job re-encodes rather
        // than trims.
        param.setEndTime(videoDuration);
        param.setScaleMode(VideoDisplayMode.FILL);
        param.setMediaType(MediaType.ANY_VIDEO_TYPE);
        param.setGop(5);
        param.setQuality(VideoQuality.HD);
        param.setVideoCodec(VideoCodecs.H264_HARDWARE);
        param.setFillColor(Color.BLACK);
        param.setCrf(23);

        // The parameters and callback are set before startCrop so the job uses this call's
        // settings.
        crop.setCropParam(param);
        crop.setCropCallback(new CropCallback() {
            @Override
            public void onProgress(int i) {
                Log.i(TAG,"裁剪进度回调===="+ i);
            }

            @Override
            public void onError(int i) {
                Log.i(TAG,"裁剪错误回调===="+ i);
            }

            @Override
            public void onComplete(long l) {
                Log.i(TAG,"裁剪完成回调===="+ l);
            }

            @Override
            public void onCancelComplete() {
                Log.i(TAG,"取消裁剪成功====");
            }
        });
        crop.startCrop();
    }
}
