/*
 * Downloads a file over HTTP on the IntentService worker thread and reports back through a
 * ResultReceiver carried in the starting intent. startDownLoad packs the URL and receiver into an
 * intent. onHandleIntent streams the body into a timestamp-named .apk under the app's files
 * directory and sends UPDATE_PROGRESS after each chunk. It then sets file modes and sends INSTALL
 * with the saved path. An IOException on the way ends the run with FAILED and a null bundle.
 * Queued requests are handled one at a time.
 */
package com.xj.hb;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

    private static final String ACTION_DOWNLOAD = "download";
    private static final String ACTION_DOWNLOAD_URL = "ACTION_DOWNLOAD_URL";
    private static final String ACTION_DOWNLOAD_RECEIVER = "ACTION_DOWNLOAD_RECEIVER";

    //下载进度
    public static final int UPDATE_PROGRESS = 8344;
    public static final int INSTALL = 8345;
    public static final int FAILED = 8346;

    /**
     * The receiver is parcelled into the intent, and results sent from the service come back to
     * the receiver object given here, on its handler.
     */
    public static void startDownLoad(Context context, String url, ResultReceiver receiver) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(ACTION_DOWNLOAD_URL, url);
        intent.putExtra(ACTION_DOWNLOAD_RECEIVER, receiver);
        context.startService(intent);
    }

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(ACTION_DOWNLOAD_URL);
        ResultReceiver receiver = intent.getParcelableExtra(ACTION_DOWNLOAD_RECEIVER);

        try {
            URL sourceUrl = new URL(url);
            //建立一个远程连接句柄，此时尚未真正连接
            HttpURLConnection conn = (HttpURLConnection) sourceUrl.openConnection();
            conn.connect();

            // 此方法在connect以后才能用
            final int fileLength = conn.getContentLength();

            Log.d("test", "fileLength:" + fileLength);

            String path = getApplicationContext().getFilesDir().getAbsolutePath() + "/apks/";
            File file = new File(path);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            // Naming by the current milliseconds gives each download its own file; files from
            // earlier downloads are left in the folder.
            String filePath = path + System.currentTimeMillis() + ".apk";

            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(filePath);
            byte[] buffer = new byte[2048];
            long download = 0;
            for (int len; (len = is.read(buffer)) != -1; ) {
                download += len;
                // 进行下载进度通知（长度未知时为0，下载完成后关闭进度框）
                int progress = fileLength > 0 ? (int) ((download * 100) / fileLength) : 0;
                Bundle resultData = new Bundle();
                resultData.putInt("progress", progress);
                receiver.send(UPDATE_PROGRESS, resultData);

                os.write(buffer, 0, len);
            }

            os.flush();
            os.close();
            is.close();

            //授予文件权限
            ProcessBuilder processBuilder = new ProcessBuilder("chmod", "755", path);
            try {
                processBuilder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //授予文件权限
            ProcessBuilder processBuilderExtra = new ProcessBuilder("chmod", "644", filePath);
            try {
                processBuilderExtra.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //下载完成，通知安装
            Bundle resultData = new Bundle();
            resultData.putString("url", filePath);
            // The key is "url" but the value is the local file path, which the receiver passes on
            // to InstallActivity.
            receiver.send(INSTALL, resultData);
        } catch (IOException e) {
            e.printStackTrace();
            // FAILED carries a null bundle, so the receiver must read no data for this code.
            receiver.send(FAILED, null);
        }
    }

}
