/*
 * In-app browser that loads a URL passed in the intent, reports a click for the product id to the
 * analytics agent and to a server endpoint, and sends downloads and non-http links out of the
 * WebView. It has two launchers: one goes through UserIntercept with product data, and the other
 * starts the activity directly with only a URL and a title. The isDownload flag links
 * shouldOverrideUrlLoading to the download listener, so a link handed to another app does not also
 * start a download. When a page asks to upload a file, its callback is stored, storage permissions
 * are requested and a single-image picker opens; onActivityResult then answers the pending
 * callback with the chosen Uri or with null.
 */
package com.xj.hb.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.xj.hb.DownloadReceiver;
import com.xj.hb.DownloadService;
import com.xj.hb.R;
import com.xj.hb.api.ApiAll;
import com.xj.hb.f.UserIntercept;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.permission.PermissionListener;
import com.xj.hb.permission.PermissionManager;
import com.xj.hb.permission.ResponsePermission;
import com.brarotix.base.app.AppcationUtils;
import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.ui.BaseActivity;
import com.brarotix.base.view.title.TitleView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class WebActivity extends BaseActivity {
    private TitleView titleView;
    private WebView mWebView;
    /**
     * Intent extra keys shared by both launchers and read back in initData.
     */
    private static String KEY_URL = "URL";
    private static String KEY_TITLE = "TITLE";
    private static String KEY_ID = "productId";
    private String url;
    private DownloadReceiver receiver;
    /**
     * Starts true. It is cleared when a link is handed to another app, so the next download event
     * is ignored once and the flag is then reset.
     */
    private boolean isDownload = true;
    /**
     * Time of the last accepted download, used by the one-second throttle in onFastClick.
     */
    private long lastBackTime = 0;
    private String titleName;
    private String productId;

    /**
     * The extras are built here, but the launch itself is left to UserIntercept.nextActivity. That
     * call also receives the raw values, including the image URL, which is not put into the
     * intent.
     */
    public static void startActivity(Context activity, String url, String title, String productId, String productImgUrl) {
        UserIntercept.nextActivity(activity, new Intent(activity, WebActivity.class)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_ID, productId)
                .putExtra(KEY_TITLE, title), url, title, productId, productImgUrl);
    }

    /**
     * Direct launch without a product id, so initData reads null for productId.
     */
    public static void startActivity(Context activity, String url, String title) {
        activity.startActivity(new Intent(activity, WebActivity.class)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_TITLE, title));
    }

    @Override
    public void initView() {
        mWebView = $(R.id.webView);
        titleView = $(R.id.titleView);
        receiver = new DownloadReceiver(new Handler(), this);
        initSetting();
        // setWebChromeClient holds a single client, so whichever of initView and initListener runs
        // later decides whether title updates or file choosing are handled.
        mWebView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Page titles are shown only when the caller gave no title. Titles that contain
                // http are skipped, for example a title that is just the page's URL.
                if (TextUtils.isEmpty(titleName)) {
                    if (!title.contains("http")) {
                        titleView.setTitleName(title);
                    }
                }

            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // non-http schemes are handed over to other apps
                if (url != null && !url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // A successful hand-off clears isDownload so the download listener ignores
                        // the next event. If no app can take the intent, the exception keeps the
                        // flag true.
                        isDownload = false;
                    } catch (Exception e) {
                        isDownload = true;
                    }
                    // Returning true stops the WebView from loading the non-http URL itself,
                    // whether or not another app took it.
                    return true;
                }
                return false;
            }
        });
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (url == null) return;
            // The single download event that follows a hand-off is skipped, and the flag is
            // restored.
            if (!isDownload) {
                isDownload = true;
            } else {
                // A second download within 1000 ms of the last accepted one is dropped.
                if (onFastClick()) {
                    Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
                    DownloadService.startDownLoad(this, url, receiver);
                }
            }
        });
    }

    /**
     * Returns true and records the time when more than 1000 ms have passed since the last accepted
     * call. For example, calls at 5000, 5800 and 6100 ms pass, fail, then pass, because the gap is
     * measured from 5000. The first call passes because lastBackTime starts at 0.
     */
    public boolean onFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackTime > 1000) {
            lastBackTime = currentTime;
            return true;
        }
        return false;
    }


    private void initSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许javascript执行
        // 允许打开js弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否允许文件访问
        webSettings.setAllowFileAccess(true);
        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);
        // 设置是否开启应用程序缓存机制
        webSettings.setAppCacheEnabled(true);
        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // 应用程序缓存API的最大大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 支持插件，按需加载
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 设置缓存模式为默认
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置UserAgent
        String userAgentStr = new android.webkit.WebView(this).getSettings().getUserAgentString();
        webSettings.setUserAgentString(userAgentStr);
        // 设置应用程序缓存目录
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        // 设置数据库存储路径
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        // 设置地理定位数据库路径
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
    }

    /**
     * Switches to a single-column layout with overview mode so that pages scale to the width of
     * the view.
     */
    public void auto(WebSettings webSettings) {
        // 开启自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        // 将页面缩放到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        // 获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra(KEY_URL);
        // A non-empty title from the intent is shown first, and it also stops onReceivedTitle from
        // replacing it.
        titleName = intent.getStringExtra(KEY_TITLE);
        productId = intent.getStringExtra(KEY_ID);
        titleView.setTitleName(titleName);

        mWebView.loadUrl(url);

        // The analytics event name is the product id with a productId_ prefix.
        MobclickAgent.onEvent(this, "productId_" + productId);

        // The click report runs on the io scheduler and its callbacks only log, so the page loads
        // whatever the report's outcome.
        RetrofitUtils.getSingleton().create(ApiAll.class)
                .click(productId).subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<BaseInfo<String>>() {
                    @Override
                    public void onNext(BaseInfo<String> stringBaseInfo) {
                        System.out.println("统计成功" + JSON.toJSONString(stringBaseInfo));
                        Log.e("统计成功", JSON.toJSONString(stringBaseInfo));
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("统计失败" + e.getMessage());
                        Log.e("统计失败", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("");
                    }
                });

    }

    @Override
    public void initListener() {
        // webview的拍照上传填坑
        ReWebChomeClient.OpenFileChooserCallBack openFileChooserCallBack = new ReWebChomeClient.OpenFileChooserCallBack() {

            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                getFile();
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
                uploadMessageAboveL = filePathCallback;
                getFile();
            }
        };
        mWebView.setWebChromeClient(new ReWebChomeClient(openFileChooserCallBack));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the download receiver is released before super.onDestroy
        // runs.
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (receiver != null) {
            receiver.onDestroy();
        }
        super.onDestroy();

    }

    @Override
    public int getLayout() {
        return R.layout.activity_web;
    }


    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Requests write and read storage access. If granted, the picker allows one image and returns
     * to onActivityResult with code 200; if denied, the pending callback gets null at once.
     */
    void getFile() {
        PermissionManager manager = new PermissionManager(this);
        manager.request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE)
                .exec(new PermissionListener() {
                    @Override
                    public void onSuccess() {
                        Matisse.from(WebActivity.this)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .maxSelectable(1)
                                .showSingleMediaType(true)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .showPreview(false)
                                .forResult(200);
                    }

                    @Override
                    public void failed(List<ResponsePermission> denied) {
                        getImageWebView(null);
                        Toast.makeText(AppcationUtils.getContext(), "权限获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, answers the page with null so the pending callback
        // is still completed.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            List<Uri> obtainResult = Matisse.obtainResult(data);
            // maxSelectable(1) limits the result to one image, so only index 0 is read.
            getImageWebView(obtainResult.get(0));
        } else {
            getImageWebView(null);
        }
    }

    /**
     * The array callback takes precedence over the single-Uri one. The callback that is answered
     * is set to null so it cannot be called twice, and if both are null nothing happens.
     */
    private void getImageWebView(Uri uri) {
        if (uri != null) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                uploadMessageAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }
        } else {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    /**
     * Looks up the MediaStore id for a file path and appends it to the external images base Uri,
     * so id 42 becomes that base followed by /42. If no row matches but the file exists, it
     * inserts a new row and returns that row's Uri; otherwise it returns null.
     */
    public Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // The cursor is closed on both branches before any insert or return.
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
