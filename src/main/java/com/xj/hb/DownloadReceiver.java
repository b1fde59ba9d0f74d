package com.xj.hb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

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
                downloadDialog.show();
            }
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.setProgress(downLoadProgress);
            }
            if (downLoadProgress == 100) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }
        } else if (resultCode == DownloadService.INSTALL) {  //下载成功，进行安装
            String url = resultData.getString("url");
            goInstall(url);
        }
    }

    public void onDestroy() {
        downloadDialog.dismiss();
        downloadDialog = null;
    }

    private void goInstall(String url) {
        InstallActivity.startActivity((context == null || context.isFinishing()) ?
                MyApplication.getContext() : context, url);
    }
}
