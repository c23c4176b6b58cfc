/*
 * Weex JS module that shows an update dialog and downloads an update file when the user taps the
 * dialog's update button. startUpdate and wgtUpdate read options from a JSON object, fill in
 * defaults, configure a shared UpdateDialog and wire its button to startDown. The callListen field
 * they set decides which download mode startDown uses. startUpdate clears it, which gives a
 * download with a notification and an optional version code; wgtUpdate stores it, which gives a
 * non-installing download saved as update.wgt under the caller's path, with the file's absolute
 * path sent back through callListen. The download callbacks drive the dialog's progress bar, and
 * every path here that dismisses the dialog also clears mDialog so the next call builds a fresh
 * one.
 */
package com.example.update;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.update.downUpdater.AppUpdater;
import com.example.update.downUpdater.UpdateConfig;
import com.example.update.downUpdater.callback.UpdateCallback;
import com.example.update.downUpdater.http.HttpManager;
import com.example.update.downUpdater.util.PermissionUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;

public class UpdateCheck extends WXSDKEngine.DestroyableModule {

    /**
     * A single Toast is reused by showToast, so a new message replaces the one on screen instead
     * of queuing behind it.
     */
    private Toast toast;
    /**
     * Shared by both entry points and the download callbacks; it is null whenever no dialog is
     * live, so the next call creates a new one.
     */
    private UpdateDialog mDialog;
    private AppUpdater mAppUpdater;
    /**
     * Set by wgtUpdate and reset to null by startUpdate; when it is non-null, startDown switches
     * to the wgt download mode and this callback receives the saved file path on finish.
     */
    private JSCallback callListen;
    /**
     * Passed to the downloader only in startUpdate mode; wgtUpdate clears it.
     */
    private String  verCode;

    /**
     * Shows the full update dialog built from obj and starts the download when its update button
     * is tapped; callback receives {"code":1} if the user closes the dialog. Missing optional keys
     * fall back to the defaults below, and an absent or empty downUrl only shows a toast.
     */
    @JSMethod(uiThread = true)
    public void startUpdate(JSONObject obj,final JSCallback callback) {
        // Clearing a listener left over from an earlier wgtUpdate call makes startDown use the
        // notification mode with verCode.
        callListen = null;

        String title = obj.getString("title");
        String con = obj.getString("con");
        final String downUrl = obj.getString("downUrl");
        Boolean hidCancel=obj.getBoolean("hidCancelbtn");
        String btnBgColor=obj.getString("btnBgColor");//"#ff00ff"
        String backBtnText=obj.getString("goBackBtnText");
        String topImgBg =obj.getString("topImgBg"); // data/xx/xx/xx.png
        String upDateBtnText =obj.getString("updateBtnText");
        String downMsgTip =obj.getString("downMsgTip");
        verCode =obj.getString("verCode");

        // Read only when the key is present, so a missing key leaves the back button visible; the
        // value goes to setWgt, which hides that button when true.
        Boolean hidBackBtn = false;
        if(obj.containsKey("hidBackBtn")){
            hidBackBtn = obj.getBoolean("hidBackBtn");
        }

        if(backBtnText==null){
            backBtnText="进入后台";
        }

        if(upDateBtnText==null){
            upDateBtnText="立即升级";
        }

        if(downMsgTip==null){
            downMsgTip="资源下载中，请稍后...";
        }

        if(null==btnBgColor){
            btnBgColor="#ffaa00";
        }

        if(title==null){
            title="";
        }

        // UpdateDialog unboxes this flag in refreshView, so a null would throw when the dialog is
        // shown; a missing key becomes false instead.
        if(hidCancel==null){
            hidCancel=false;
        }

        if (downUrl != null && !TextUtils.isEmpty(downUrl)) {
            // Asks for storage read and write permission before the download needs to write its
            // file.
            PermissionUtils.verifyReadAndWritePermissions((Activity) mWXSDKInstance.getContext(), 102);
            // An existing dialog is reused and reconfigured, so a second call while one is live
            // updates its texts instead of opening another dialog.
            if (null == mDialog) {
                mDialog = new UpdateDialog(mWXSDKInstance.getContext());
            }

            mDialog.setCon(con).setTitle(title)
                    .setHidCancel(hidCancel)
                    .setTopLogoPath(topImgBg)
                    .setUpDateBtnText(upDateBtnText)
                    .setBtnBgColor(btnBgColor)
                    .setWgt(hidBackBtn)
                    .setBackBtnText(backBtnText)
                    .setDownTipMsg(downMsgTip)
                    .setOnClickUpdateListener(new UpdateDialog.OnClickUpdateListener() {
                        @Override
                        public void onUpdateClick() {
                            // The path is null here, and startDown does not use it in this mode
                            // because callListen was cleared above.
                            startDown(downUrl, null);
                        }

                        @Override
                        public void onCloseClick() {
                            JSONObject pam=new JSONObject();
                            pam.put("code", 1);
                            if(callback!=null)
                            callback.invoke(pam);
                            // The dialog has already dismissed itself before calling this method,
                            // so only the reference is dropped.
                            mDialog = null;

                        }
                    });
            mDialog.show();

        } else {
            showToast("请设置更新地址");
        }
    }

    //增量更新
    @JSMethod(uiThread = true)
    public void wgtUpdate(JSONObject obj, String savePath, JSCallback callListen, JSCallback callback) {

        // Incremental (wgt) update: the same dialog flow as startUpdate, but the file is
        // downloaded to savePath without being installed, and callListen receives its absolute
        // path when the download is done. Unlike startUpdate, it requires a non-empty savePath,
        // ignores the back-button options and always hides the back button.
        this.callListen = callListen;

        String title = obj.getString("title");
        String con = obj.getString("con");
        final String downUrl = obj.getString("downUrl");
        Boolean hidCancel=obj.getBoolean("hidCancelbtn");
        String btnBgColor=obj.getString("btnBgColor");//"#ff00ff"
        String topImgBg =obj.getString("topImgBg"); // data/xx/xx/xx.png
        String upDateBtnText =obj.getString("updateBtnText");
        String downMsgTip =obj.getString("downMsgTip");
        // Version codes apply only to startUpdate mode, so any earlier value is dropped.
        verCode =null;


        if(null==btnBgColor){
            btnBgColor="#ffaa00";
        }

        if(title==null){
            title="";
        }

        if(hidCancel==null){
            hidCancel=false;
        }

        if(upDateBtnText==null){
            upDateBtnText="立即升级";
        }

        if(downMsgTip==null){
            downMsgTip="资源下载中，请稍后...";
        }


        if (downUrl != null && !TextUtils.isEmpty(downUrl)) {
            // This is checked only after downUrl is known to be set, so an empty URL shows the URL
            // toast rather than this one.
            if (savePath == null || TextUtils.isEmpty(savePath)) {
                showToast("请设置下载路径");
                return;
            }

            PermissionUtils.verifyReadAndWritePermissions((Activity) mWXSDKInstance.getContext(), 102);
            if (null == mDialog) {
                mDialog = new UpdateDialog(mWXSDKInstance.getContext());
            }

            mDialog.setCon(con)
                    .setTitle(title)
                    .setHidCancel(hidCancel)
                    .setBtnBgColor(btnBgColor)
                    .setUpDateBtnText(upDateBtnText)
                    .setTopLogoPath(topImgBg)
                    .setDownTipMsg(downMsgTip) //下载中提示
                    .setWgt(true)
                    .setOnClickUpdateListener(new UpdateDialog.OnClickUpdateListener() {
                        @Override
                        public void onUpdateClick() {
                            startDown(downUrl, savePath);
                        }

                        @Override
                        public void onCloseClick() {
                            JSONObject pam = new JSONObject();
                            pam.put("code", 1);
                            if (callback != null)
                                callback.invoke(pam);
                            mDialog = null;

                        }
                    });
            mDialog.show();

        } else {
            showToast("请设置更新地址");
        }
    }

    //关闭
    @JSMethod(uiThread = true)
    public void close() {
        // Dismisses and forgets the dialog if one is live, and does nothing otherwise. It does not
        // invoke the JS callback; that happens only through the dialog's close icon.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Builds an UpdateConfig for downUrl and starts an AppUpdater whose callbacks update mDialog.
     * The mode comes from callListen: when it is non-null, the file is saved to path as update.wgt
     * with no install and no notification; when it is null, a notification is shown, verCode is
     * passed if it is non-empty, and path is left unset.
     */
    public void startDown(String downUrl, String path) {
        UpdateConfig updateConfig = new UpdateConfig();

        updateConfig.setUrl(downUrl);
        updateConfig.setShowNotification(false);
        updateConfig.setDeleteCancelFile(true);

        if (null != callListen) {
            updateConfig.setInstallApk(false);
            updateConfig.setPath(path);
            updateConfig.setFilename("update.wgt");

        } else {
            // Overrides the false set above, so only this mode shows a notification.
            updateConfig.setShowNotification(true);

            if(!TextUtils.isEmpty(verCode)){
                updateConfig.setVersionCode(verCode);
                Log.e("UpdateCheck",verCode);
            }
        }

        mAppUpdater = new AppUpdater(mWXSDKInstance.getContext(), updateConfig)
                .setHttpManager(HttpManager.getInstance())
                .setUpdateCallback(new UpdateCallback() {
                    @Override
                    public void onDownloading(boolean isDownloading) {
                        if (isDownloading) {
                            // Shown when the updater reports that a download is already in
                            // progress.
                            showToast("已经在下载中,请勿重复下载。");
                        }
                    }

                    @Override
                    public void onStart(String url) {
                        if (mDialog != null) {
                            // Resets the bar in case a reused dialog still shows progress from an
                            // earlier attempt.
                            mDialog.progressBar.setProgress(0);
                        }
                    }

                    @Override
                    public void onProgress(long progress, long total, boolean isChange) {
                        // Redraws only when isChange is set. The value is a whole percentage: 512
                        // of 2048 bytes gives 512*100/2048 = 25. Multiplying before dividing keeps
                        // the long arithmetic from truncating partial progress to 0.
                        if (isChange && mDialog != null) {
                            mDialog.progressBar.setProgress((int) (progress * 100 / total));
                        }
                    }

                    @Override
                    public void onFinish(File file) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        if (callListen != null) {
                            // invokeAndKeepAlive keeps the JS callback registered after this call;
                            // in startUpdate mode callListen is null and nothing is reported.
                            callListen.invokeAndKeepAlive(file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        // The toast is shown even when no dialog was live.
                        showToast("资源下载失败");
                    }

                    @Override
                    public void onCancel() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                });
        mAppUpdater.start();
    }

    /**
     * Creates the Toast on first use with the instance's context; after that, setText and show
     * reuse it, so a new message replaces the current one.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(mWXSDKInstance.getContext(), msg, Toast.LENGTH_LONG);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * Called when the Weex instance destroys the module; it dismisses any live dialog and drops
     * the reference.
     */
    @Override
    public void destroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
