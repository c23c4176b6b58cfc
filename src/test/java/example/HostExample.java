/*
 * Loads the host's plugins from the assets' dcloud_uniplugins.json and drives them in one
 * sequence, printing what happens. Every hooksClass listed gets onCreate on the application. Every
 * plugin class is then created through its no-arg constructor, bound to one activity and kept
 * under its configured name. The "update" module runs against a loopback server serving
 * target/resources.ap_ until the installer is started, "uni_videocrop" runs videoToZip and then
 * openCrop on a registered 1920x1080 video, and finally every module is destroyed in registration
 * order. All callbacks share lastResult, while await pumps the main looper and prints new toasts.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.base.Constants;
import com.example.update.UpdateCheck;
import com.example.update.downUpdater.R;
import com.quanovex.uni_videocrop.CropPlug;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.weex.AppHookProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * 宿主的一次运行：按 dcloud_uniplugins.json 加载插件，像 JS 端一样调用两个模块，打印每个回调和提示。
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Number of toasts already printed, so await prints only those shown since.
     */
    private int toasts;
    /**
     * The newest JSONObject passed to any callback, shared by both modules. It starts empty so
     * containsKey can be called before the first result.
     */
    private JSONObject lastResult = new JSONObject();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject plugins;
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            plugins = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
        }
        JSONArray nativePlugins = plugins.getJSONArray("nativePlugins");
        for (int i = 0; i < nativePlugins.size(); i++) {
            String hooksClass = nativePlugins.getJSONObject(i).getString("hooksClass");
            // Entries without hooksClass are skipped. A listed class must implement AppHookProxy
            // and have a public no-arg constructor, or the cast or reflection throws and the run
            // stops.
            if (hooksClass != null) {
                ((AppHookProxy) Class.forName(hooksClass).getConstructor().newInstance()).onCreate(app);
                System.out.println("hook " + hooksClass + ".onCreate done");
            }
        }
        // Permissions are granted after the hooks run and before any module is used.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // LinkedHashMap keeps the file's order, so the destroy loop follows it; a repeated name
        // replaces the earlier module.
        Map<String, WXSDKEngine.DestroyableModule> modules = new LinkedHashMap<>();
        for (int i = 0; i < nativePlugins.size(); i++) {
            JSONArray list = nativePlugins.getJSONObject(i).getJSONArray("plugins");
            for (int j = 0; j < list.size(); j++) {
                JSONObject plugin = list.getJSONObject(j);
                WXSDKEngine.DestroyableModule module = (WXSDKEngine.DestroyableModule)
                        Class.forName(plugin.getString("class")).getConstructor().newInstance();
                // Each module gets its own WXSDKInstance, all bound to the same activity.
                module.mWXSDKInstance = new WXSDKInstance(activity);
                modules.put(plugin.getString("name"), module);
                System.out.println("module " + plugin.getString("name") + " -> " + plugin.getString("class"));
            }
        }

        // 更新：本机回环地址上的 HTTP 服务提供 APK
        byte[] apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
        // Port 0 picks a free port. Only the /app.apk context is registered, and it always answers
        // 200 with the whole file.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        // The finally block stops the server even if the wait times out.
        try {
            // Looked up by the names from the json, so the cast and the calls rely on "update"
            // being listed there.
            UpdateCheck update = (UpdateCheck) modules.get("update");
            JSONObject obj = new JSONObject();
            obj.put("title", "发现新版本 1.0.1");
            obj.put("con", "1. 修复已知问题");
            obj.put("downUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
            update.startUpdate(obj, callback("update.startUpdate"));
            System.out.println("dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
            // Pressing the update button starts the download, and the run then waits for the
            // installer activity.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            System.out.println("install intent: " + shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop(0);
        }

        // 裁剪：媒体框架知道视频的尺寸、旋转、时长和帧
        File video = new File(activity.getFilesDir(), "video.mp4");
        byte[] bytes = new byte[64 * 1024];
        // Seed 7 gives the same file content on every run.
        new Random(7).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // Registers a frame at the input path, as await does for output files.
        addFrame(path);

        CropPlug crop = (CropPlug) modules.get("uni_videocrop");
        JSONObject json = new JSONObject();
        json.put("url", "file://" + path);
        json.put("resolution", "540p");
        json.put("ratio", "9/16");
        crop.videoToZip(json, callback("uni_videocrop.videoToZip"));
        // videoToZip has finished once a result carries mp4.
        await(() -> lastResult.containsKey("mp4"));

        // The same json is reused, so url and ratio carry over into openCrop, with 720p, fill and
        // hd added.
        json.put("resolution", "720p");
        json.put("mode", "fill");
        json.put("quality", "hd");
        crop.openCrop(json, callback("uni_videocrop.openCrop"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("crop screen: " + started.intent + " for result " + started.requestCode);
        // The crop screen is built from the intent the module sent; its result goes back with the
        // same request code, and the module reports it through openCrop's callback.
        Activity cropScreen = Robolectric.buildActivity(AliyunVideoCropActivity.class, started.intent).create().get();
        await(cropScreen::isFinishing);
        Intent data = shadowOf(cropScreen).getResultIntent();
        crop.onActivityResult(started.requestCode, shadowOf(cropScreen).getResultCode(), data);

        // Each module is destroyed in registration order once both runs are over.
        for (Map.Entry<String, WXSDKEngine.DestroyableModule> entry : modules.entrySet()) {
            entry.getValue().destroy();
            System.out.println("module " + entry.getKey() + " destroyed");
        }
    }

    /**
     * Tags every printout with name. invoke delegates so both entry points print alike, and only
     * JSONObject data replaces lastResult.
     */
    private JSCallback callback(final String name) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                invokeAndKeepAlive(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println(name + " callback: " + JSON.toJSONString(data));
                if (data instanceof JSONObject) {
                    lastResult = (JSONObject) data;
                }
            }
        };
    }

    /**
     * Registers a 16x9 bitmap of one solid color as the frame at time 1 for the path.
     */
    private static void addFrame(String path) {
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(0x33, 0x99, 0xcc));
        ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
    }

    // 运行主线程的消息，打印新的提示；裁剪写出的文件一出现就登记一帧
    private void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 20 seconds and throws AssertionError itself. Frames are registered again
        // each round for every output file, so a file written mid-run gets one before the looper
        // runs. When several toasts appear in one round, only the latest is printed.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            File[] files = new File(Constants.SDCardConstants.OUTPUT_PATH_DIR).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                addFrame(files[i].getAbsolutePath());
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
