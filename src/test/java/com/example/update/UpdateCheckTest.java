/*
 * Robolectric tests that drive the UpdateCheck module the way a JS caller does, passing JSON
 * options and a JSCallback and then clicking the dialog's buttons. Each test gets a loopback
 * HttpServer, a fresh activity that the module is bound to, and a callback that appends every
 * result to results. The server counts every request and serves 200 KiB of seeded random bytes at
 * /app.apk and 404 for any other path. Downloads run on other threads and report through the main
 * looper, so the tests wait with await, which keeps idling that looper until a condition holds.
 * The checks cover the install intent and the bytes readable through it, toasts, notifications,
 * the request count and files on disk.
 */
package com.example.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.example.update.downUpdater.R;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Filled in setUp from a fixed seed, so every test serves the same content and can compare it
     * byte for byte.
     */
    private final byte[] apk = new byte[200 * 1024];
    /**
     * Counts every request, 404s included, so a reused APK or an ignored repeat shows up as an
     * unchanged count.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private final List<Object> results = new ArrayList<>();
    /**
     * Both entry points record data the same way, so results stay in arrival order whichever one
     * the module calls.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            results.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            results.add(data);
        }
    };
    private HttpServer server;
    private Activity activity;
    private UpdateCheck module;

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(apk);
        // Port 0 lets the system pick a free port, which update reads back when it builds each
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/app.apk");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            if (found) {
                exchange.getResponseBody().write(apk);
            }
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        module = new UpdateCheck();
        // Binds the module to the test activity before any module method is called.
        module.mWXSDKInstance = new WXSDKInstance(activity);
        // FileProvider 按授权缓存根目录，而每个测试的外部存储目录不同
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Stops at once; each test creates its own server on a new port.
        server.stop(0);
    }

    private JSONObject update(String path) {
        JSONObject obj = new JSONObject();
        obj.put("title", "发现新版本");
        obj.put("con", "修复问题");
        obj.put("downUrl", path == null ? "" : "http://127.0.0.1:" + server.getAddress().getPort() + path);
        return obj;
    }

    /**
     * Polls every 10 ms for at most 10 seconds, idling the main looper each round so posted
     * download callbacks, dialog changes and toasts run. It fails with "timed out" once the limit
     * passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * performClick runs the view's click listener synchronously, as a tap would.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * The file AppUpdater targets when no path or filename is configured: the URL's last segment
     * inside the external Downloads directory.
     */
    private File downloaded() {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
    }

    /**
     * After the update button is pressed, the progress view shows and the test waits for the
     * installer launch. Because every notification shares one id, only the last one, with the
     * finish title, remains.
     */
    @Test
    public void startUpdateDownloadsAndInstallsTheApk() throws Exception {
        module.startUpdate(update("/app.apk"), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("立即升级", ((TextView) dialog.findViewById(R.id.btn_update)).getText().toString());

        click(dialog, R.id.btn_update);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_bg).getVisibility());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // 安装器经授权的 content:// 地址读取 APK
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver shows that the URI resolves back to the downloaded
        // file and holds the served bytes.
        assertArrayEquals(apk, activity.getContentResolver().openInputStream(install.getData()).readAllBytes());
        assertFalse(dialog.isShowing());
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("下载完成", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void startUpdateRejectsEmptyUrlRepeatsAndFailedDownloads() throws Exception {
        module.startUpdate(update(null), callback);
        assertEquals("请设置更新地址", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        module.startUpdate(update("/app.apk"), callback);
        click(ShadowDialog.getLatestDialog(), R.id.btn_update);
        // goBacUpdate closes the dialog but lets the download go on, so the next startUpdate and
        // click meet the repeat check and its toast.
        click(ShadowDialog.getLatestDialog(), R.id.goBacUpdate);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        module.startUpdate(update("/app.apk"), callback);
        click(ShadowDialog.getLatestDialog(), R.id.btn_update);
        assertEquals("已经在下载中,请勿重复下载。", ShadowToast.getTextOfLatestToast());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A single request in total shows that the repeated click started no second download.
        assertEquals(1, requests.get());

        // The server answers 404 for /gone.apk, so this download ends in the failure toast.
        module.startUpdate(update("/gone.apk"), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.btn_update);
        await(() -> "资源下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // The test expects no leftover gone.apk beside the default download location.
        assertFalse(new File(downloaded().getParentFile(), "gone.apk").exists());
    }

    @Test
    public void startUpdateUsesTheDownloadedApkOfTheSameVersion() throws Exception {
        // target/resources.ap_ 的 AndroidManifest 中 versionCode 为 1
        downloaded().getParentFile().mkdirs();
        // Putting an APK with the configured version code at the default target makes start reuse
        // it.
        Files.copy(new File("target/resources.ap_").toPath(), downloaded().toPath());
        JSONObject obj = update("/app.apk");
        obj.put("verCode", "1");
        module.startUpdate(obj, callback);
        click(ShadowDialog.getLatestDialog(), R.id.btn_update);

        // No await is needed, because the reuse path runs finish, and so launches the installer,
        // inside the click itself.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(Files.readAllBytes(downloaded().toPath()), activity.getContentResolver().openInputStream(install.getData()).readAllBytes());
        // Zero requests shows that the server was never contacted.
        assertEquals(0, requests.get());
    }

    @Test
    public void closeButtonReportsCodeOne() {
        module.startUpdate(update("/app.apk"), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.iv_close);
        assertFalse(dialog.isShowing());
        // The close button reports code 1 as the first result.
        assertEquals(1, ((JSONObject) results.get(0)).getIntValue("code"));
    }

    @Test
    public void wgtUpdateDownloadsIntoSavePathWithoutInstalling() throws Exception {
        File savePath = activity.getDir("wgt", 0);
        module.wgtUpdate(update("/app.apk"), "", callback, callback);
        // An empty save path is turned away with a toast before any dialog appears.
        assertEquals("请设置下载路径", ShadowToast.getTextOfLatestToast());

        module.wgtUpdate(update("/app.apk"), savePath.getPath(), callback, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The wgt dialog hides the button that would close it during the download.
        assertEquals(View.GONE, dialog.findViewById(R.id.goBacUpdate).getVisibility());
        click(dialog, R.id.btn_update);
        await(() -> !results.isEmpty());

        File wgt = new File(savePath, "update.wgt");
        // The result is a plain string: the absolute path of update.wgt inside the save directory,
        // holding the served bytes.
        assertEquals(wgt.getAbsolutePath(), results.get(0));
        assertArrayEquals(apk, Files.readAllBytes(wgt.toPath()));
        assertFalse(dialog.isShowing());
        // A wgt download starts no installer and posts no notification.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, shadowOf(activity.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void closeDismissesTheDialog() {
        module.startUpdate(update("/app.apk"), callback);
        // close dismisses the dialog from outside, without any button click.
        module.close();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
