/*
 * Shows a consent dialog that cannot be cancelled, whose text is the auth string resource parsed
 * as HTML with its links restyled and made clickable. onCreateView calls setWindow to size the
 * window, then onViewCreated wires the text and both buttons. Confirming stores an authorization
 * flag of 1 in shared preferences and dismisses the dialog, while exiting finishes the host
 * activity.
 */
package com.xj.hb.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.xj.hb.R;
import com.xj.hb.ui.WebActivity;
import com.brarotix.base.utils.SharedPreferencesUtils;

public class AuthFragment extends DialogFragment {

    private View rootView;

    /**
     * Clears the window background and decor padding, centres the dialog and sets its width to 72%
     * of the screen, e.g. 1080 px gives 777 px, with height wrapping the content. Back and outside
     * touches cannot cancel it, so the user must press a button.
     */
    protected void setWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            attributes.width = (int) (dm.widthPixels * 0.72f);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setWindow();
        rootView = inflater.inflate(R.layout.fragment_auth, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvAuth = rootView.findViewById(R.id.tvAuth);
        // The movement method is what passes taps on the ClickableSpans to their onClick handlers.
        tvAuth.setMovementMethod(LinkMovementMethod.getInstance());
        tvAuth.setText(getClickableHtml(getString(R.string.auth)));
        rootView.findViewById(R.id.btnCommit).setOnClickListener((v) -> {
            SharedPreferencesUtils.putInt(getContext(), "authorization", 1);
            // Dismissing with state loss allowed lets the click close the dialog even after the
            // host has saved its state.
            dismissAllowingStateLoss();
        });
        rootView.findViewById(R.id.btnExit).setOnClickListener((v) -> {
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        });
    }

    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // Only the URL spans made from the parsed anchors are converted; all other text keeps its
        // parsed styling.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Replaces one URL span with a ClickableSpan over the same range and flags, then colours that
     * range with colorPrimary.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = urlSpan.getURL();
                // Every link opens the fixed privacy policy page
                if (getContext() != null) {
                    WebActivity.startActivity(requireActivity(), "http://privacy.lender.example/policy/index.html", "隐私权政策");
                }
            }
        };

        // Removing the URL span leaves the new ClickableSpan as the only clickable span on that
        // range, so LinkMovementMethod calls it instead of opening the URL.
        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
