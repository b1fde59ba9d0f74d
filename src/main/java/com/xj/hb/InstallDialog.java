/*
 * Dialog that starts the system package installer for an APK as soon as it is built and again on
 * each tap of its install button. It uses a file URI below Android 7 and a FileProvider content
 * URI from 7 on. It repeats InstallActivity's install step but does no permission check, and it
 * starts the installer from the dialog's own context with the new-task flag set.
 */
package com.xj.hb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallDialog extends Dialog {
    public InstallDialog(Context context, String absPath) {
        super(context);
        setContentView(R.layout.dialog_install);

        install(absPath);
        findViewById(R.id.btnInstall).setOnClickListener(view->{
            install(absPath);
        });
    }

    private void install(String apppath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(apppath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            File file = new File(apppath);
            uri = FileProvider.getUriForFile(getContext(), BuildConfig.APPLICATION_ID + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);

    }
}
