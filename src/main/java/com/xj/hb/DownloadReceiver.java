/*
 * Turns result codes sent by the download service into UI. Progress updates show the dialog and
 * set its bar. The install code closes the dialog and opens the install screen with the saved
 * path. The failure code closes it and shows a toast. The dialog is built against the activity in
 * the constructor, so the receiver must be made while that activity is alive; after onDestroy
 * drops the dialog, later results skip every dialog step through the null checks.
 */
package com.xj.hb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.brarotix.base.utils.ToastUtils;

public class DownloadReceiver extends ResultReceiver {
    private DownloadDialog downloadDialog;
    private Activity context;

    public DownloadReceiver(Handler handler, Activity context) {
        super(handler);

        this.context = context;

        this.downloadDialog = new DownloadDialog(context);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == DownloadService.UPDATE_PROGRESS) {  //更新进度
            int downLoadProgress = resultData.getInt("progress");
            if (downloadDialog != null) {
                // show() runs on every update; the first update is what opens the dialog, and
                // later calls leave it up.
                downloadDialog.show();
            }
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.setProgress(downLoadProgress);
            }
            // At 100 percent the dialog closes before the install code arrives; a download of
            // unknown length reports 0 throughout, so the dialog stays open until INSTALL or
            // FAILED.
            if (downLoadProgress == 100) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }
        } else if (resultCode == DownloadService.INSTALL) {  //下载成功，进行安装
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
            String url = resultData.getString("url");
            goInstall(url);
        } else if (resultCode == DownloadService.FAILED) {  //下载失败，关闭进度框
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
            ToastUtils.show("下载失败");
        }
    }

    public void onDestroy() {
        downloadDialog.dismiss();
        downloadDialog = null;
    }

    private void goInstall(String url) {
        // The fallback is used when the activity is gone or finishing;
        // InstallActivity.startActivity adds the new-task flag whenever the context it gets is not
        // an Activity.
        InstallActivity.startActivity((context == null || context.isFinishing()) ?
                MyApplication.getContext() : context, url);
    }
}
