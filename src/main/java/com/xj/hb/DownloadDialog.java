/*
 * Shows a dialog holding a download progress bar, which the receiver below opens and then feeds
 * each new percentage into.
 */
package com.xj.hb;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class DownloadDialog extends Dialog {

    ProgressBar pb;

    public DownloadDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_download);

        pb = findViewById(R.id.pbDownload);
    }

    public void setProgress(int downLoadProgress) {
        pb.setProgress(downLoadProgress);
    }
}
