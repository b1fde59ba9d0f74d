/*
 * Screen that starts the system package installer for the APK path given in its intent extra.
 * initView finishes at once if the path is missing or empty. Otherwise it launches the installer
 * immediately and again on each tap of the install button. On return from another activity it
 * checks whether the app may request installs. If so, it launches the installer again; if not, it
 * shows a non-cancelable alert whose button opens the unknown-sources settings page. The
 * BaseActivity hooks for clicks, data and listeners are left empty.
 */
package com.xj.hb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.brarotix.base.ui.BaseActivity;

import java.io.File;

/**
 * 下载之后弹窗提示安装，满足安装条件直接安装
 */
public class InstallActivity extends BaseActivity {
    private static final String PATH = "apkFile";
    private String filePath;

    /**
     * Request code for the settings page; onActivityResult does not compare it, so any returning
     * result triggers the permission check.
     */
    private static final int ALLOW_UNKNOWN_SOURCES = 0x2000;

    /**
     * The new-task flag is added only for a context that is not an Activity, since starting an
     * activity from such a context needs it.
     */
    public static void startActivity(Context context, String path) {
        Intent intent = new Intent(context, InstallActivity.class).putExtra(PATH, path);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_install;
    }

    @Override
    public void initView() {
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        filePath = getIntent().getExtras().getString(PATH, "");
        if (TextUtils.isEmpty(filePath)) {
            finish();
            return;
        }
        install(filePath);
        findViewById(R.id.btnInstall).setOnClickListener(view -> {
            install(filePath);
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    private void install(String apppath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // Below Android 7 a plain file URI is used. From 7 on, handing a file URI to another app
        // throws, so a content URI from the FileProvider registered under the application ID plus
        // ".fileProvider" is used, with read and write access granted to the receiving app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(apppath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            File file = new File(apppath);
            uri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (bAllowunKnownSources()) {
            install(filePath);
        }
    }

    /**
     * Before Android 8 there is no per-app install permission, so it counts as granted; from 8 on,
     * canRequestPackageInstalls decides. On false, the alert is shown as a side effect before
     * returning.
     */
    private boolean bAllowunKnownSources() {
        boolean b = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            b = MyApplication.getContext().getPackageManager().canRequestPackageInstalls();
        }

        if (!b) {
            showAlert(
                    this,
                    "安装权限",
                    "需要打开允许来自此来源,否则影响软件自动更新，请去设置中开启此权限",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            toInstallPermissionSettingIntent();
                        }
                    }
            );
        }
        return b;
    }

    private void toInstallPermissionSettingIntent() {

        // The package URI opens the settings entry for this app's ID; if that screen cannot be
        // started, the error is only printed.
        Uri packageURI = Uri.parse("package:" + BuildConfig.APPLICATION_ID);
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);

        try {
            startActivityForResult(intent, ALLOW_UNKNOWN_SOURCES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With cancel turned off, the positive button is the only way to close the alert. The icon is
     * set inside a try, so an exception there still lets the dialog show.
     */
    public static void showAlert(Context context,
                                 String title,
                                 String message,
                                 DialogInterface.OnClickListener listener
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", listener);
        builder.setCancelable(false);
        try {
            builder.setIcon(R.mipmap.ic_launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.create().show();
    }
}
