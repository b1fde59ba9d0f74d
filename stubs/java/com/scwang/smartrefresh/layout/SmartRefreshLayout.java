/**
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by any registry):
 * keeps the app-wide header/footer creators and builds a layout's header and footer from them.
 * There is no pull gesture here; the header and footer stay hidden around the content.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartRefreshLayout extends LinearLayout {

    /** Builds the refresh header for a layout. */
    public interface DefaultRefreshHeaderCreator {
        View createRefreshHeader(Context context, SmartRefreshLayout layout);
    }

    /** Builds the load-more footer for a layout. */
    public interface DefaultRefreshFooterCreator {
        View createRefreshFooter(Context context, SmartRefreshLayout layout);
    }

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private int[] primaryColors = new int[0];

    public SmartRefreshLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    /** First colour: header/footer background; second: their text colour. */
    public void setPrimaryColors(int... colors) {
        primaryColors = colors.clone();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        if (headerCreator != null) {
            addEdge(headerCreator.createRefreshHeader(context, this), 0);
        }
        if (footerCreator != null) {
            addEdge(footerCreator.createRefreshFooter(context, this), getChildCount());
        }
    }

    private void addEdge(View view, int index) {
        if (view == null) {
            return;
        }
        if (primaryColors.length > 0) {
            view.setBackgroundColor(primaryColors[0]);
        }
        if (primaryColors.length > 1) {
            tint(view, primaryColors[1]);
        }
        view.setVisibility(GONE);
        addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static void tint(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tint(group.getChildAt(i), color);
            }
        }
    }
}
