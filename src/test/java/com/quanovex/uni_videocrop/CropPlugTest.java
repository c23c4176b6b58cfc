/*
 * Robolectric tests for the CropPlug module and for AliyunCropApi. setUp writes 40 KiB of seeded
 * random bytes as in.mp4 in the app's files directory, registers shadow metadata for that path
 * (1280x720, rotation 90, 5000 ms), and empties the shared crop output directory so file counts
 * apply to the current test only. Results from the module's JSCallback are collected in order, and
 * last returns the newest. Cropping runs off the main thread, so await keeps registering frames
 * for output files and idling the main looper until a condition holds. assertCropped then checks a
 * finished result against the input.
 */
package com.quanovex.uni_videocrop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.base.Constants;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CropPlugTest {
    /**
     * Filled from a fixed seed, so every test crops the same content and can compare it byte for
     * byte.
     */
    private final byte[] video = new byte[40 * 1024];
    private final List<JSONObject> results = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            results.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            results.add((JSONObject) data);
        }
    };
    /**
     * The crop library's fixed output directory, shared by all tests and emptied in setUp.
     */
    private final File outputDir = new File(Constants.SDCardConstants.OUTPUT_PATH_DIR);
    private Activity activity;
    private CropPlug module;
    private File input;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new CropPlug();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        new Random(2).nextBytes(video);
        input = new File(activity.getFilesDir(), "in.mp4");
        Files.write(input.toPath(), video);
        String path = input.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // listFiles returns null when the directory does not exist yet, hence the null check in
        // the loop condition.
        File[] old = outputDir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    /**
     * Options with 720p resolution, fill mode and hd quality for the given url.
     */
    private JSONObject params(String url) {
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("resolution", "720p");
        json.put("mode", "fill");
        json.put("quality", "hd");
        return json;
    }

    // 媒体框架认得裁剪写出的文件：为它们登记一帧
    private void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 10 seconds in 10 ms steps. Frames are registered before the looper is
        // idled, so a file written during the round already has one when its result is processed.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            File[] files = outputDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                ShadowMediaMetadataRetriever.addFrame(files[i].getAbsolutePath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns an empty object instead of null before the first result, so awaited predicates can
     * call containsKey or getIntValue directly; fastjson's getIntValue gives 0 for a missing key.
     */
    private JSONObject last() {
        return results.isEmpty() ? new JSONObject() : results.get(results.size() - 1);
    }

    /**
     * A successful crop means code 0, duration "5" from the 5000 ms metadata, a size equal to the
     * input length, an mp4 holding the input bytes, and a non-empty image file once anything after
     * '?' is cut off.
     */
    private void assertCropped(JSONObject result) throws Exception {
        assertEquals(0, result.getIntValue("code"));
        assertEquals("5", result.getString("duration"));
        assertEquals((long) video.length, result.getLongValue("size"));
        assertArrayEquals(video, Files.readAllBytes(new File(result.getString("mp4")).toPath()));
        assertTrue(new File(result.getString("image").split("\\?")[0]).length() > 0);
    }

    /**
     * videoToZip reports progress through the same callback before the final result: the first
     * result carries progress 0, and the one just before the final result carries 100.
     */
    @Test
    public void videoToZipCropsWithProgress() throws Exception {
        module.videoToZip(params("file://" + input.getAbsolutePath()), callback);
        await(() -> last().containsKey("mp4"));

        assertEquals(0, results.get(0).getIntValue("progress"));
        assertEquals(100, results.get(results.size() - 2).getIntValue("progress"));
        assertCropped(last());
    }

    @Test
    public void videoToZipRejectsRepeatsAndReportsCancelAndEngineErrors() throws Exception {
        module.videoToZip(params(input.getAbsolutePath()), callback);
        // A second call while the first is still running is turned away with code "-4", given as a
        // string.
        module.videoToZip(params(input.getAbsolutePath()), callback);
        assertEquals("-4", last().getString("code"));
        // cancel ends the running crop with code 2 and leaves no output file behind.
        module.cancel();
        await(() -> last().getIntValue("code") == 2);
        assertEquals(0, outputDir.list().length);

        // 媒体框架读不出目录的时长
        JSONObject json = params(activity.getFilesDir().getAbsolutePath());
        json.put("ratio", "9/16");
        module.videoToZip(json, callback);
        // An engine failure reports code -3 together with the engine's errorCode.
        await(() -> last().getIntValue("code") == -3);
        assertTrue(last().containsKey("errorCode"));
    }

    @Test
    public void openCropReturnsTheCropScreensResult() throws Exception {
        module.openCrop(params("file://" + input.getAbsolutePath()), callback);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The crop screen is started for a result with request code 1000, and onActivityResult
        // expects that same code back.
        assertEquals(1000, started.requestCode);
        Intent intent = started.intent;
        assertEquals(AliyunVideoCropActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(input.getAbsolutePath(), intent.getStringExtra("video_path"));
        // 720p is passed to the crop screen as resolution value 3.
        assertEquals(3, intent.getIntExtra("video_resolution", -1));
        // 旋转 90 度的 1280x720 视频按 720p 输出为 720x1280
        assertEquals(1280, intent.getIntExtra("outputHeight", -1));
        assertEquals(720, intent.getIntExtra("outputWidth", -1));

        // The crop screen is built from the exact intent the module sent, and its result code and
        // data are fed back through onActivityResult.
        Activity crop = Robolectric.buildActivity(AliyunVideoCropActivity.class, intent).create().get();
        await(crop::isFinishing);
        module.onActivityResult(1000, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertCropped(last());
    }

    @Test
    public void openCropWithoutOptionsOrWithAnUnlistedResolution() {
        // 不给分辨率、模式、画质时按原视频输出
        JSONObject json = new JSONObject();
        json.put("url", input.getAbsolutePath());
        module.openCrop(json, callback);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Without options the resolution value is 2, and the output keeps the source size with
        // width and height swapped by the rotation.
        assertEquals(2, intent.getIntExtra("video_resolution", -1));
        assertEquals(1280, intent.getIntExtra("outputHeight", -1));
        assertEquals(720, intent.getIntExtra("outputWidth", -1));

        // 未列出的分辨率按 540p 输出
        json.put("resolution", "540p");
        module.openCrop(json, callback);
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(2, intent.getIntExtra("video_resolution", -1));
        // 540p keeps the rotated shape: a width of 540 gives 540 × 1280 / 720 = 960 for the
        // height.
        assertEquals(960, intent.getIntExtra("outputHeight", -1));
        assertEquals(540, intent.getIntExtra("outputWidth", -1));
    }

    @Test
    public void openCropAndVideoToZipRejectEmptyAndMissingUrls() {
        module.openCrop(params(""), callback);
        module.openCrop(params("file:///nowhere.mp4"), callback);
        module.videoToZip(params(""), callback);
        module.videoToZip(params("file:///nowhere.mp4"), callback);
        // Both methods give -1 for an empty url and -2 for a file that does not exist, and the
        // results arrive in call order.
        String[] codes = {"-1", "-2", "-1", "-2"};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], results.get(i).getString("code"));
        }
    }

    @Test
    public void aliyunCropApiStartsTheCrop() throws Exception {
        // setVideoPath starts a crop of the given file without any callback; the test waits until
        // one output file of the input's length exists.
        AliyunCropApi.setVideoPath(activity, input.getAbsolutePath());
        await(() -> outputDir.list() != null && outputDir.list().length == 1 && outputDir.listFiles()[0].length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(outputDir.listFiles()[0].toPath()));
    }
}
