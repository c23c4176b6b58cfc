/*
 * Exposes two JavaScript-callable video operations to a Weex page, both reporting back through a
 * stored JSCallback as JSON objects carrying a code and a message. openCrop turns request options
 * into Intent extras, starts the crop activity with request code 1000, and answers later from
 * onActivityResult. videoToZip works out output dimensions, fills a CropParam and hands it to
 * setVideoPath, which runs the crop engine and streams progress, error, completion and cancel
 * events to the kept-alive callback. Both paths read width, height and rotation metadata to size
 * the output, and on success save a thumbnail of the result as a JPEG. The crop instance, the
 * stored callback and the isProcessing flag are shared across calls; cancel and destroy act only
 * on an engine that videoToZip has created.
 */
package com.quanovex.uni_videocrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.common.utils.DateTimeUtils;
import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public class CropPlug extends WXSDKEngine.DestroyableModule {

  /**
   * Engine instance; only setVideoPath assigns it, so it stays null until the first videoToZip run
   * gets that far.
   */
  private AliyunICrop crop;
    private static String TAG = "AliyunCropApi";
    private String[] filterList;
    /**
     * Callback of the most recent openCrop or accepted videoToZip call; onActivityResult and every
     * engine event read this field when they fire, not the callback that started the work.
     */
    private JSCallback _jsCallback;
    /**
     * Set when an engine run starts and cleared on error, completion, cancel or by cancel(); only
     * videoToZip checks it.
     */
    private boolean isProcessing =false;



    /**
     * Runs on the UI thread because it starts an Activity; on a bad url or a missing file it
     * answers at once with code -1 or -2, otherwise the answer comes from onActivityResult.
     */
    @JSMethod(uiThread = true)
    public void openCrop(JSONObject json, final JSCallback jsCallback){
        int resolutionMode = 0;
        int resolutionSize =0;

        int outputHeight =0;
        int outputWidth =0;
        int ratioMode =0;
        _jsCallback = jsCallback;
        //获取传递过来的具体参数
        String url =  json.getString("url");  //视频路径
        String resolution =  TextUtils.isEmpty(json.getString("resolution")) ? "" : json.getString("resolution").toLowerCase();//分辨率
        String mode =  TextUtils.isEmpty(json.getString("mode")) ? "" : json.getString("mode").toLowerCase(); //原视频与填补视频显示模式
        // The value sent to the activity is the inverse of the JSON flag, so a missing
        // showModeButton, which reads as false, sends true.
        boolean showModeButton = !json.getBooleanValue("showModeButton"); //是否显示切换显示模式按钮
        String quality =  TextUtils.isEmpty(json.getString("quality")) ? "" : json.getString("quality").toLowerCase(); //视频画质
        String ratio =  json.getString("ratio");//画幅比例
        String mintime =  json.getString("mintime"); //视频最小裁切时长
        String codecs =  json.getString("codecs");//编码器
        String gop =  json.getString("gop");
        String fps =  json.getString("fps");
        JSONObject d = new JSONObject();
        //检测参数是否完整
        if(TextUtils.isEmpty(url)){
            d.put("code","-1");
            d.put("msg","url视频路径不能为空");
             jsCallback.invoke(d);
            return;
        }
        //判断视频文件是否存在
        url = url.replace("file://","");
        if(!fileIsExists(url)){
            d.put("code","-2");
            d.put("msg","视频文件不存在");
             jsCallback.invoke(d);
            return;
        }
        // Each listed resolution maps to a size and a mode code; any other non-empty string falls
        // back to 540 with mode 2.
        if(!TextUtils.isEmpty(resolution) ){ //指定分辨率切画幅
            if(resolution.equals("360p")){//分辨率指定时比例可指定也可不指定
                resolutionSize = 360;
                resolutionMode = 0;
            }else if(resolution.equals("480p")){
                resolutionSize = 480;
                resolutionMode = 1;
            }else if(resolution.equals("720p")){
                resolutionSize = 720;
                resolutionMode = 3;
            }else if(resolution.equals("1080p")){
                resolutionSize = 1080;
                resolutionMode = 4;
            }else{
                resolutionSize = 540;
                resolutionMode = 2;
            }
            // Without a ratio the output keeps the source aspect, with the width set to the target
            // size; with a ratio only the width is set and the height stays 0.
            if(TextUtils.isEmpty(ratio)){
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(url);// videoPath 本地视频的路径
                String outputWidth_num = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 获取原始视频宽度
                String outputHeight_num = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获取原始视频高度
                String degreed = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                int videoWidth =  Integer.valueOf(outputWidth_num);
                int videoHeight  =  Integer.valueOf(outputHeight_num);
                Log.i("MediaMetadataRetriever","==99====outputWidth_num=="+videoHeight+"=="+videoWidth);
                // Only the exact rotation string "90" swaps width and height, so a portrait clip
                // stored as landscape is sized by its displayed shape.
                if("90".equals(degreed)){
                    // A source no taller than the target is passed through at its own size, with
                    // the dimensions swapped.
                    if(videoHeight <=resolutionSize){
                        outputHeight =videoWidth;
                        outputWidth =videoHeight;

                    }else{
                        // Example: a 1920x1080 source rotated 90 at 720p gives e = 1.77777778 and
                        // an output of 720 wide by 1280 high.
                        double e = div(videoWidth,videoHeight,8);
                        outputHeight = (int)(resolutionSize*e);
                        outputWidth = resolutionSize;
                    }
                }else{
                    if(videoHeight <=resolutionSize){
                        outputHeight = videoHeight;
                        outputWidth = videoWidth;

                    }else{
                        // Example: an unrotated 1280x720 source at 480p gives e = 0.5625 and an
                        // output of 480 wide by 270 high.
                        double e = div(videoHeight,videoWidth,8);
                        outputHeight = (int)(resolutionSize*e);
                        outputWidth = resolutionSize;
                    }
                }
                // This branch runs only when ratio is empty, so the ratio mapping below is skipped
                // and mode 2 is what the activity receives.
                ratioMode = 2;
            }else{
                outputWidth = resolutionSize;
            }
        }else{
            // With no resolution the output uses the full source size, swapped for a 90 rotation,
            // and mode 2 is sent.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(url);// videoPath 本地视频的路径
            String outputWidth_num = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 获取原始视频宽度
            String outputHeight_num = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获取原始视频高度
            String degreed = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if("90".equals(degreed)){
                outputHeight =  Integer.valueOf(outputWidth_num);
                outputWidth = Integer.valueOf(outputHeight_num);
            }else{
                outputHeight =  Integer.valueOf(outputHeight_num);
                outputWidth = Integer.valueOf(outputWidth_num);
            }
            resolutionMode = 2;
        }
        Log.i("MediaMetadataRetriever","==00=====outputHeight=="+outputHeight+"=="+outputWidth);
            //画质清晰度指定
        VideoQuality videoquality = VideoQuality.SD;
        // Quality defaults to SD; an unrecognised value keeps that default.
        if(!TextUtils.isEmpty(quality)){
            if(quality.equals("hd")){
                videoquality = VideoQuality.HD;
            }else if(quality.equals("ssd")){
                videoquality = VideoQuality.SSD;
            }else if(quality.equals("ld")){
                videoquality = VideoQuality.LD;
            }
        }
        //视频输出比例指定
        if(!TextUtils.isEmpty(ratio)){
            // Only these four strings set a mode; any other ratio leaves ratioMode at 0.
            if (ratio.equals("1/1")){
                ratioMode = 1;
            }else if(ratio.equals("9/16")){
                ratioMode = 2;
            }else if(ratio.equals("4/3")){
                ratioMode = 3;
            }else if(ratio.equals("16/9")){
                ratioMode = 4;
            }
        }

            //最短裁切时间
        int minTime = 2000;
        // The minimum crop length is in milliseconds and defaults to 2000; a non-numeric value
        // makes parseInt throw.
        if(!TextUtils.isEmpty(mintime)){
            minTime = Integer.parseInt(mintime);
        }
        //编码器指定
        VideoCodecs videoCodecs = VideoCodecs.H264_HARDWARE;

        if(!TextUtils.isEmpty(codecs)){
            // Code 2 selects the FFmpeg software encoder and 3 the OpenH264 one; any other number
            // keeps the hardware encoder.
            if (Integer.parseInt(codecs) ==2){
                videoCodecs = VideoCodecs.H264_SOFT_FFMPEG;
            }else if(Integer.parseInt(codecs) ==3){
                videoCodecs = VideoCodecs.H264_SOFT_OPENH264;
            }
        }
        //gop  关键帧间隔指定
        int videoGop = 5;
        if(!TextUtils.isEmpty(gop)){
            videoGop = Integer.parseInt(gop);
        }
    //帧率指定
       int frameRate = 25;
    if(!TextUtils.isEmpty(fps)){
        frameRate = Integer.parseInt(fps);
    }

        // The extra keys must match the names the crop activity reads; the request code 1000 is
        // the one onActivityResult matches.
        Intent intents = new Intent(mWXSDKInstance.getContext(), AliyunVideoCropActivity.class);
        intents.putExtra("video_path",url);                    //传入视频路径
        intents.putExtra("video_resolution",resolutionMode);//0:360P  1:480P  3:720P  4:1080P  其他为2
        // SCALE is the default and is overwritten by FILL only when mode is exactly "fill".
        intents.putExtra("crop_mode", VideoDisplayMode.SCALE);
        if(!TextUtils.isEmpty(mode) && mode.equals("fill")){
            intents.putExtra("crop_mode", VideoDisplayMode.FILL);
        }
        intents.putExtra("video_quality", videoquality);//视频画质清晰度
        intents.putExtra("video_gop", videoGop);                            //关键帧间隔
        intents.putExtra("video_framerate", frameRate);
        //视频输出比例类型   1:1  9:16  4:3  16:9
        intents.putExtra("video_ratio", ratioMode);
        //最短裁切时间 "毫秒为单位"
        intents.putExtra("min_crop_duration",minTime);
        intents.putExtra("showModeButton",showModeButton);
        intents.putExtra("action",0);
        intents.putExtra("video_codec", videoCodecs);  //编码H.264编码器
        intents.putExtra("crop_use_gpu",false);
        intents.putExtra("outputHeight",outputHeight);
        intents.putExtra("outputWidth",outputWidth);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intents,1000);
    }
    /**
     * Returns false when the path does not exist or when building or checking the File throws; any
     * existing path, including a directory, returns true.
     */
    public boolean fileIsExists(String path){
        try{
            File f=new File(path);
            if(!f.exists()){
                return false;
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1000 with RESULT_OK answers the JavaScript side; a cancelled or failed
        // activity invokes no callback.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {//视频裁剪回传数据

            if(data!=null){
                Bundle bundle = data.getExtras();
                // The activity is expected to return crop_path and duration extras; duration is
                // read as milliseconds.
                String crop_path  =  bundle.getString("crop_path");
                File file =new File(crop_path);
                Bitmap thumb =getVideoThumb(crop_path);
                // The thumbnail always goes to the same file, so the timestamp query makes each
                // returned image URL differ and keeps a stale copy from being shown.
                String imagePath =  saveImage(thumb)+"?t="+System.currentTimeMillis();
                String duration =  bundle.getString("duration");
                JSONObject d = new JSONObject();
                d.put("code",0);
                d.put("msg","裁剪视频成功");
                d.put("image",imagePath);
                d.put("mp4",crop_path);
                d.put("size",file.length());
                // Integer division drops the fraction, so a duration of "5730" is reported as "5".
                d.put("duration",""+Integer.parseInt(duration)/1000);
                _jsCallback.invoke(d);
                Log.i("DestroyableModule", "====mEndTime ======");
            }
        }
    }
    /**
     * Takes the frame MediaMetadataRetriever picks with no time argument, used as the result's
     * cover image.
     */
    public Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        return media.getFrameAtTime();
    }
    /**
     * Writes the bitmap as JPEG at quality 100 into CropImage under external storage with a fixed
     * name, so each call overwrites the previous thumbnail.
     */
    public String saveImage(Bitmap bitmap){
        // 图片文件路径
        File cropFile = new File(Environment.getExternalStorageDirectory(), "CropImage");
        // mkdir creates only this one directory level, which is enough because the parent is the
        // storage root.
        if(!cropFile.exists()){
            cropFile.mkdir();
        }
        String filePath = new File(cropFile, "imagevideoCropImage.jpg").getAbsolutePath();

        File file = new File(filePath);

        try {
            FileOutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    @JSMethod(uiThread = true)
    public void cancel(){
        if (crop != null) {
            isProcessing =false;
            crop.cancel();
        }
    }





    //转换视频相关的方法
    @JSMethod(uiThread = true)
    public void videoToZip(JSONObject json,  final JSCallback jsCallback){
        String url =  json.getString("url");  //视频路径
        JSONObject d = new JSONObject();
        // The busy check comes before the callback is stored, so a rejected call answers with code
        // -4 and does not take over the callback of the running job.
        if(isProcessing){
            d.put("code","-4");
            d.put("msg","视频正在处理中,请稍等或取消后再操作");
            jsCallback.invoke(d);
            return;
        }
        _jsCallback = jsCallback;

        if(TextUtils.isEmpty(url)){
            d.put("code","-1");
            d.put("msg","url视频路径不能为空");
            jsCallback.invoke(d);
            return;
        }
        //判断视频文件是否存在
        String file = url.replace("file://","");
        Log.i("fileIsExists=",file);
        if(!fileIsExists(file)){
            d.put("code","-2");
            d.put("msg","视频文件不存在");
            jsCallback.invoke(d);
            return;
        }

        String resolution =  json.getString("resolution");   //分辨率
        String mode =  json.getString("mode");   //编辑模式
        String quality =  json.getString("quality");   //视频画质
        String ratio =  json.getString("ratio");   //画幅比例
        String codecs =  json.getString("codecs");   //编码器
        String gop =  json.getString("gop");   //关键帧间隔
        String fps =  json.getString("fps");   //帧率相关参数
        if(TextUtils.isEmpty(resolution)){
            resolution = "";
        }
        if(TextUtils.isEmpty(ratio)){
            ratio = "";
        }
        int outPutWidth =0;
        int  outputHeight = 0;
        // Width comes from the resolution and height from the ratio, e.g. 720p with 9/16 gives
        // 720x1280; an unlisted ratio leaves the height 0 and an unlisted resolution leaves both
        // at 0.
        switch (resolution){
            case "360p":
                outPutWidth = 360;
                switch (ratio){
                    case "1/1":
                        outputHeight = 360;
                        break;
                    case "9/16":
                        outputHeight = 640;
                        break;
                    case "3/4":
                        outputHeight = 480;
                        break;
                }
                break;
            case "480p":
                outPutWidth = 480;
                switch (ratio){
                    case "1/1":
                        outputHeight = 480;
                        break;
                    case "9/16":
                        outputHeight = 848;
                        break;
                    case "3/4":
                        outputHeight = 640;
                        break;
                }
                break;
            case "540p":
                outPutWidth = 540;
                switch (ratio){
                    case "1/1":
                        outputHeight = 540;
                        break;
                    case "9/16":
                        outputHeight = 960;
                        break;
                    case "3/4":
                        outputHeight = 720;
                        break;
                }
                break;
            case "720p":
                outPutWidth = 720;
                switch (ratio){
                    case "1/1":
                        outputHeight = 720;
                        break;
                    case "9/16":
                        outputHeight = 1280;
                        break;
                    case "3/4":
                        outputHeight = 960;
                        break;
                }
                break;
            case "1080p":
                outPutWidth = 1080;
                switch (ratio){
                    case "1/1":
                        outputHeight = 1080;
                        break;
                    case "9/16":
                        outputHeight = 1920;
                        break;
                    case "3/4":
                        outputHeight = 1440;
                        break;
                }
                break;
            default:
                break;
        }
        if(TextUtils.isEmpty(quality)){
            quality = "";
        }
        // Unlike openCrop, quality here defaults to HD, and an unrecognised value keeps HD.
        VideoQuality videoQuality = VideoQuality.HD;
        switch (quality){
            case "ssd":
                videoQuality = VideoQuality.SSD;
                break;
            case "sd":
                videoQuality = VideoQuality.SD;
                break;
            case "hd":
                videoQuality = VideoQuality.HD;
                break;
            case "ld":
                videoQuality = VideoQuality.LD;
                break;
            default:
                break;
        }
        // The default here is FILL, the reverse of openCrop, and only "scale" switches it.
        VideoDisplayMode videoDisplayMode = VideoDisplayMode.FILL;
        if(!TextUtils.isEmpty(mode) && mode.equals("scale")){
            videoDisplayMode = VideoDisplayMode.SCALE;
        }
        VideoCodecs videoCodecs = VideoCodecs.H264_HARDWARE;
        if(!TextUtils.isEmpty(codecs)){
            if(Integer.parseInt(codecs) ==1){
                videoCodecs = VideoCodecs.H264_HARDWARE;
            }
            if(Integer.parseInt(codecs) ==2){
                videoCodecs = VideoCodecs.H264_SOFT_FFMPEG;
            }
            if(Integer.parseInt(codecs) ==3){
                videoCodecs = VideoCodecs.H264_SOFT_OPENH264;
            }
        }
        int videoGop = 5;
        if(!TextUtils.isEmpty(gop)){
            videoGop = Integer.parseInt(gop);
        }
        int framerateCrop = 25;
        if(!TextUtils.isEmpty(fps)){
            framerateCrop = Integer.parseInt(fps);
        }


        // With no resolution the table above set nothing, so the source size is used, swapped when
        // the rotation is "90".
        if(TextUtils.isEmpty(resolution)){
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(file);// videoPath 本地视频的路径
            String outputWidth_num = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 获取原始视频宽度
            String outputHeight_num = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获取原始视频高度
            String degreed = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if("90".equals(degreed)){
                outPutWidth =  Integer.valueOf(outputHeight_num);
                outputHeight = Integer.valueOf(outputWidth_num);
            }else{
                outPutWidth =  Integer.valueOf(outputWidth_num);
                outputHeight = Integer.valueOf(outputHeight_num);
            }
        }
        // A resolution without a ratio keeps the source aspect: the width from the table is the
        // target and the height is scaled from the source.
        if(TextUtils.isEmpty(ratio) && !TextUtils.isEmpty(resolution)){
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(file);// videoPath 本地视频的路径
            String outputWidth_num = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 获取原始视频宽度
            String outputHeight_num = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获取原始视频高度
            String degreed = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int videoWidth =  Integer.valueOf(outputWidth_num);
            int videoHeight  =  Integer.valueOf(outputHeight_num);
            // The height is preset to the source height so the unrotated small-source branch can
            // keep it unchanged.
            outputHeight = videoHeight;
            if("90".equals(degreed)){
                // A rotated source no taller than the target is used at its own size, with the
                // dimensions swapped.
                if(videoHeight <=outPutWidth){
                    outPutWidth =videoHeight;
                    outputHeight =videoWidth;
                }else{
                    double e = div(videoWidth,videoHeight,8);
                    outputHeight = (int)(outPutWidth*e);
                }
            }else{
                if(videoHeight <=outPutWidth){
                    outPutWidth = videoWidth;

                }else{
                    // Example: an unrotated 1280x720 source at 540p gives e = 0.5625 and a height
                    // of (int)(540 * 0.5625) = 303.
                    double e = div(videoHeight,videoWidth,8);
                    outputHeight = (int)(outPutWidth*e);
                }
            }
        }
        // Output files are named from the current time in the SDK output directory, so each run
        // writes a new file.
        String outputPath = Constants.SDCardConstants.OUTPUT_PATH_DIR + DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "-crop.mp4";
        CropParam cropParam = new CropParam();
        cropParam.setOutputPath(outputPath); //处理之后生成的文件路径
        cropParam.setInputPath(file);  //原始视频文件路径
        cropParam.setOutputWidth(outPutWidth);   //输出视频的宽度
        cropParam.setOutputHeight(outputHeight);   //输出视频的高度
        // Processing starts at the beginning of the source; no end time is set.
        cropParam.setStartTime(0);
        cropParam.setScaleMode(videoDisplayMode);  //按显示比例关系，平移与缩放
        cropParam.setMediaType(MediaType.ANY_VIDEO_TYPE);
        cropParam.setGop(videoGop);   //关键帧间隔
        cropParam.setQuality(videoQuality);   //视频的清晰度参数
        cropParam.setVideoCodec(videoCodecs);  //视频的编码类型的参数
        cropParam.setFillColor(Color.BLACK);    //填充色为黑色
        cropParam.setCrf(0);
        cropParam.setFrameRate(framerateCrop);  //帧率

        // Starting the engine is delegated so that run state and the event handlers live in one
        // place.
        setVideoPath(cropParam,outputPath);
    }
    //    除法运算，保留 scale 位小数
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Creates a fresh engine on every call and replaces the field, then sets the busy flag before
     * starting so an overlapping videoToZip is refused.
     */
    public void setVideoPath(CropParam cropParam,String outputPath){
        crop = AliyunCropCreator.createCropInstance(mWXSDKInstance.getContext());
        crop.setCropParam(cropParam);
        isProcessing =true;
        // Every event uses invokeAndKeepAlive so one JavaScript callback can receive many
        // messages: code 1 for progress, -3 for an error, 0 for the finished result and 2 for a
        // cancel.
        crop.setCropCallback(new CropCallback() {
            @Override
            public void onProgress(int i) {
                Log.i(TAG,"裁剪进度回调===="+i);
                JSONObject d = new JSONObject();
                d.put("code",1);
                d.put("progress",i);
                d.put("msg","视频处理进度百分比");
                // The engine's progress value is passed through as given.
                _jsCallback.invokeAndKeepAlive(d);
               //进度反馈
            }
            @Override
            public void onError(int i) {
                Log.i(TAG,"裁剪错误回调===="+i);
                // Clearing the flag lets a new videoToZip start after a failure.
                isProcessing =false;
                JSONObject d = new JSONObject();
                d.put("code",-3);
                d.put("errorCode",i);
                d.put("msg","视频处理错误");
                _jsCallback.invokeAndKeepAlive(d);
            }
            @Override
            public void onComplete(long l) {
                Log.i(TAG,"裁剪完成回调===="+l);
                // Sends a final 100 percent progress message before the result, so listeners see
                // progress end before code 0 arrives.
                isProcessing =false;
                JSONObject d = new JSONObject();
                d.put("code",1);
                d.put("progress",100);
                d.put("msg","视频处理进度百分比");
                _jsCallback.invokeAndKeepAlive(d);
                File outputFile =new File(outputPath);
                // Registers the new mp4 with the media scanner so it shows up in gallery apps.
                MediaScannerConnection.scanFile(mWXSDKInstance.getContext(), new String[]{outputPath}, new String[]{"video/mp4"}, null);
                Bitmap thumb =getVideoThumb(outputPath);
                String imagePath =  saveImage(thumb)+"?t="+System.currentTimeMillis();
                JSONObject r = new JSONObject();
                r.put("code",0);
                r.put("msg","视频处理完成");
                r.put("image", imagePath);
                r.put("mp4",outputPath);
                // The engine reports duration in microseconds, so 8500000 becomes "8" whole
                // seconds.
                r.put("duration",""+l/1000000);
                r.put("size",outputFile.length());
                _jsCallback.invokeAndKeepAlive(r);
                //成功之后的回调

            }
            @Override
            public void onCancelComplete() {
                isProcessing =false;
                Log.i(TAG,"取消裁剪成功====");
                JSONObject d = new JSONObject();
                d.put("code",2);
                d.put("msg","取消成功");
                _jsCallback.invokeAndKeepAlive(d);
            }
        });
        crop.startCrop();
    }

    /**
     * Returns 0 for a null or missing file, otherwise the byte count FileInputStream.available
     * reports for the whole unread file.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file == null) {
            return size;
        } else {
            FileInputStream fis = null;
            if (file.exists()) {
                fis = new FileInputStream(file);
                size = fis.available();
            }
            return size;
        }
    }
    @Override
    public void destroy() {
        if(crop!=null){
            crop.dispose();
        }
    }
}
