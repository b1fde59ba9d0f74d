/**
 * Stand-in for com.scwang.smartrefresh.layout.header.ClassicsHeader (not served by any
 * registry): a row with a small spinner, a title and the last-update time.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout {

    private final ProgressBar progress;
    private final TextView title;
    private final TextView time;

    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(dp(20), dp(20)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        title = new TextView(context);
        title.setText("下拉可以刷新");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        time = new TextView(context);
        // The time is set once here; the library header also updates it after a refresh, and this
        // stub has no call that changes it.
        time.setText("上次更新 "
                + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(title);
        texts.addView(time);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(10);
        addView(texts, lp);
    }

    /** Spinner size in dp. */
    public ClassicsHeader setDrawableSize(float sizeDp) {
        LayoutParams lp = (LayoutParams) progress.getLayoutParams();
        lp.width = dp(sizeDp);
        lp.height = dp(sizeDp);
        progress.setLayoutParams(lp);
        return this;
    }

    /** Title text size in sp. */
    public ClassicsHeader setTextSizeTitle(float sizeSp) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    /** Time text size in sp. */
    public ClassicsHeader setTextSizeTime(float sizeSp) {
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
