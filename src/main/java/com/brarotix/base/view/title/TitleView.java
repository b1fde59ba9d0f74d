/*
 * Builds a title bar by inflating layout_title into this vertical LinearLayout and reading the
 * TitleView XML attributes to set background, title, icons and right-hand text. A custom content
 * layout, if given, takes the place of the title text. The left icon calls the hosting Activity's
 * onBackPressed unless close_ability is false, and the right-hand views do nothing until a
 * listener is set. The setter methods let code change the title, replace click handlers or hide
 * the back icon after inflation.
 */
package com.brarotix.base.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xj.hb.R;

import org.greenrobot.eventbus.EventBus;

public class TitleView extends LinearLayout implements View.OnClickListener {
    private ImageView ivOpen;
    private boolean isClose = true;
    private TextView tvRightText;
    private ImageView ivLeft;
    private TextView tvTitleName;
    private FrameLayout flTitleContent;
    private View llTitleView;
    /**
     * -1 means no custom title layout; any other value is a layout resource id inflated into
     * flTitleContent.
     */
    private int resLayout = -1;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Child views must be found before attributes are applied, because every branch below uses
        // them.
        init();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
            Drawable titleBg = typedArray.getDrawable(R.styleable.TitleView_title_background);
            if (titleBg != null)
                llTitleView.setBackground(titleBg);
            // When title_view_layout is set, title_name is never read, so the inflated content
            // replaces the text title.
            resLayout = typedArray.getResourceId(R.styleable.TitleView_title_view_layout, resLayout);
            if (resLayout == -1) {
                setTitleName(typedArray.getString(R.styleable.TitleView_title_name));
            } else {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // attachToRoot is false here, and addView then attaches the view once, using the
                // layout params derived from flTitleContent.
                flTitleContent.addView(layoutInflater.inflate(resLayout, flTitleContent, false));
            }
            isClose = typedArray.getBoolean(R.styleable.TitleView_close_ability, isClose);
            Drawable drawableLeft = typedArray.getDrawable(R.styleable.TitleView_left_drawable);
            if (drawableLeft != null)
                ivLeft.setImageDrawable(drawableLeft);
            Drawable drawableOpen = typedArray.getDrawable(R.styleable.TitleView_open_drawable);
            if (drawableOpen != null)
                ivOpen.setImageDrawable(drawableOpen);
            // The int attributes are passed straight to setVisibility, so they must hold VISIBLE,
            // INVISIBLE or GONE values; unset means VISIBLE.
            ivLeft.setVisibility(typedArray.getInt(R.styleable.TitleView_left_visibility, VISIBLE));
            ivOpen.setVisibility(typedArray.getInt(R.styleable.TitleView_open_visibility, VISIBLE));
            String rightText = typedArray.getString(R.styleable.TitleView_right_text);
            // This runs after open_visibility and overrides it. For example, open_visibility set
            // to gone with no right_text still leaves ivOpen VISIBLE, and any right_text hides
            // ivOpen.
            if (TextUtils.isEmpty(rightText)) {
                tvRightText.setVisibility(GONE);
                ivOpen.setVisibility(VISIBLE);
            } else {
                tvRightText.setVisibility(VISIBLE);
                ivOpen.setVisibility(GONE);
                tvRightText.setText(rightText);
            }
            // Recycle comes only after the last attribute read, since the TypedArray cannot be
            // used afterwards.
            typedArray.recycle();
        }
    }

    private void init() {
        inflate(getContext(), R.layout.layout_title, this);
        ivOpen = findViewById(R.id.ivOpen);
        tvRightText = findViewById(R.id.tvRightText);
        ivLeft = findViewById(R.id.ivLeft);
        tvTitleName = findViewById(R.id.tvTitleName);
        llTitleView = findViewById(R.id.llTitleView);
        flTitleContent = findViewById(R.id.flTitleContent);
        ivOpen.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        tvRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on the two right-hand views fall through with no action until callers install
        // their own listeners.
        switch (view.getId()) {
            case R.id.tvRightText:
            case R.id.ivOpen:
                break;

            case R.id.ivLeft:
                // A context that is not an Activity, such as a wrapped one, makes the back icon do
                // nothing.
                if (isClose && view.getContext() instanceof Activity) {
                    ((Activity) view.getContext()).onBackPressed();
                }
                break;
        }
    }

    public void setTitleName(CharSequence titleName) {
        // A null title is turned into an empty string, so the view is always cleared instead of
        // keeping old text.
        if (titleName == null) titleName = "";
        tvTitleName.setText(titleName);

    }

    /**
     * The int is treated as a string resource id, not as a number to display.
     */
    public void setTitleName(int titleName) {
        tvTitleName.setText(titleName);

    }

    /**
     * Replacing the listener also removes the default back behaviour from onClick.
     */
    public void setLeftClickListener(OnClickListener onClickListener) {
        ivLeft.setOnClickListener(onClickListener);
    }

    /**
     * Returns the view so callers can set its text or style after wiring the click.
     */
    public TextView setRightClickListener(OnClickListener onClickListener) {
        tvRightText.setOnClickListener(onClickListener);
        return tvRightText;
    }

    public ImageView setRightImgClickListener(OnClickListener onClickListener) {
        ivOpen.setOnClickListener(onClickListener);
        return ivOpen;
    }

    public void enableBackButton(boolean enable) {
        // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift sideways.
        ivLeft.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
