/*
 * Finds a title container and a content container in an activity's base layout, so screens can
 * place their own content inside the content container. The activity's layout with both ids must
 * already be set before this object is constructed.
 */
package com.brarotix.base.app;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.xj.hb.R;

public class IBindView {
    private Activity activity;
    private LinearLayout llTitle;
    private LinearLayout llContent;

    public IBindView(Activity activity) {
        this.activity = activity;
        llTitle = activity.findViewById(R.id.llBase);
        llContent = activity.findViewById(R.id.LLBaseContent);
    }

    public void setContentView(int res) {
        // Inflates the layout and attaches it as a child of the content container.
        View.inflate(llContent.getContext(), res, llContent);
    }

    public void setContentView(View view) {
        llContent.addView(view);
    }


}
