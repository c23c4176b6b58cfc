// 阿里云短视频 SDK 的替身（stand-in for the Aliyun short-video SDK）：裁剪参数。替身的裁剪引擎只读取输入、输出和起止时间，其余参数是真实 SDK 转码用的。
package com.aliyun.crop.struct;

import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class CropParam {
    private String inputPath;
    private String outputPath;
    private long startTime;
    private long endTime;
    private int outputWidth;
    private int outputHeight;
    private VideoDisplayMode scaleMode;
    private MediaType mediaType;
    private int gop;
    private VideoQuality quality;
    private VideoCodecs videoCodec;
    private int fillColor;
    private int crf;
    private int frameRate;

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    // 微秒
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    // 微秒，0 表示到视频结尾
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setScaleMode(VideoDisplayMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setQuality(VideoQuality quality) {
        this.quality = quality;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
}
