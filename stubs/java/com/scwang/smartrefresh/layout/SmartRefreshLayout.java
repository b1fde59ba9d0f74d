/**
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by any registry):
 * keeps the app-wide header/footer creators for the refresh layouts. No layout of this app holds
 * one, and there is no pull gesture here.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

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

    public SmartRefreshLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Stored but never called in this stub; the library builds each layout's missing header from
     * it.
     */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    /** The first colour is the layout's background. */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }
}
