/**
 * Stand-in for com.weavey.loading.lib.LoadingLayout (not served by any registry): a FrameLayout
 * that wraps one content child and swaps it for a loading, empty or error view built in code.
 */
package com.weavey.loading.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    public static final int Success = 0;
    public static final int Empty = 1;
    public static final int Error = 2;
    public static final int Loading = 3;

    /** Called when the user taps the error view. */
    public interface OnReloadListener {
        void onReload(View v);
    }

    private View loadingView;
    private View emptyView;
    private View errorView;
    private OnReloadListener reloadListener;
    private int status = Success;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content child is in place now; add the state views after it.
        ensureStateViews();
        setStatus(status);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        reloadListener = listener;
    }

    public void setStatus(int newStatus) {
        ensureStateViews();
        status = newStatus;
        View shown = newStatus == Loading ? loadingView
                : newStatus == Empty ? emptyView
                : newStatus == Error ? errorView
                : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView || child == errorView;
            // Content shows only for Success; of the state views only the chosen one shows.
            boolean visible = isState ? child == shown : shown == null;
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void ensureStateViews() {
        if (loadingView != null) {
            return;
        }
        Context context = getContext();

        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(context));
        loading.addView(label("加载中..."));
        loadingView = loading;

        emptyView = label("暂无数据");

        TextView error = label("加载失败，点击重试");
        error.setOnClickListener(v -> {
            if (reloadListener != null) {
                reloadListener.onReload(v);
            }
        });
        errorView = error;

        for (View v : new View[] {loadingView, emptyView, errorView}) {
            v.setVisibility(View.GONE);
            v.setClickable(true); // keep taps from reaching anything underneath
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private TextView label(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(0xFF999999);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
