/**
 * Stand-in for com.scwang.smartrefresh.layout.footer.ClassicsFooter (not served by any
 * registry): a row with a small spinner and a "load more" title.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ClassicsFooter extends LinearLayout {

    private final ProgressBar progress;
    private final TextView title;

    public ClassicsFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        // Unlike the library footer, which shows an arrow and hides its spinner until loading
        // starts, this stub has no arrow and its spinner always shows.
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(dp(20), dp(20)));

        title = new TextView(context);
        title.setText("上拉加载更多");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(10);
        addView(title, lp);
    }

    /** Spinner size in dp. */
    public ClassicsFooter setDrawableSize(float sizeDp) {
        LayoutParams lp = (LayoutParams) progress.getLayoutParams();
        lp.width = dp(sizeDp);
        lp.height = dp(sizeDp);
        progress.setLayoutParams(lp);
        return this;
    }

    /** Title text size in sp. */
    public ClassicsFooter setTextSizeTitle(float sizeSp) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    /** Text colour. */
    public ClassicsFooter setAccentColor(int color) {
        title.setTextColor(color);
        return this;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
