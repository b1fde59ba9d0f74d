/*
 * Shows short toasts one at a time. init builds a Handler bound to the calling thread's Looper,
 * and show posts each message to that handler, which cancels the previous toast before making the
 * next.
 */
package com.brarotix.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToast = null;
    private static Handler handler = null;

    /**
     * Must run before show, because show uses handler without a null check. The context given here
     * is kept for every later toast.
     */
    public static void init(Context context) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mToast != null) {
                    mToast.cancel();
                }
                // String.valueOf turns a null message into the text "null" and calls toString on
                // any other object.
                mToast = Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                mToast.show();
            }
        };
    }

    public static void show(Object str) {

        Message m = handler.obtainMessage();
        m.obj = str;
        // Shown on the handler's thread after 100 ms, replacing the toast before it.
        handler.sendMessageDelayed(m, 100);
    }
}
