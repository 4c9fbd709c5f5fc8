/*
 * Shows one dialog fragment at a time over an activity: either a text toast that closes itself
 * after 2000 ms, or a progress overlay that stays until dismiss is called. Each show call first
 * dismisses the current dialog. It then builds an argument bundle with a type code, plus title and
 * text for toasts, and shows a new ToastHudDialogFragment. That fragment reads the bundle in
 * onCreateView to inflate the matching layout. currentDialog holds the last fragment shown, so
 * that dismiss and the next show can close it.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

public class ToastHud {

    private static final int TYPE_TOAST = 1;
    private static final int TYPE_PROGRESS = 2;

    private static final String KEY_TYPE = "type";

    private static final String KEY_TITLE = "title";

    private static final String KEY_TEXT = "text";

    /**
     * Replaced on every titled toast; callbacks posted earlier still run and close the fragment
     * they captured.
     */
    private Handler handler = null;

    private final Activity activity;

    private ToastHudDialogFragment currentDialog = null;

    public ToastHud(Activity activity) {

        this.activity = activity;
    }

    public void showToast(String text) {
        // The empty title makes the fragment hide its title view.
        showTitledToast("", text);
    }

    public void showTitledToast(String title, String text) {

        dismiss();

        final ToastHudDialogFragment fragment = new ToastHudDialogFragment();
        fragment.setArguments(createTextArguments(title, text));
        fragment.show(activity.getFragmentManager(), "");

        handler = new Handler();
        // The delayed task closes this exact fragment even if another has been shown since;
        // currentDialog keeps pointing at it until the next dismiss or show.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissFragment(fragment);
            }
        }, 2000);

        currentDialog = fragment;
    }

    public void showProgress() {

        // Unlike a toast, this has no timer, so it stays until dismiss or another show call.
        dismiss();

        final ToastHudDialogFragment fragment = new ToastHudDialogFragment();
        fragment.setArguments(createProgressArguments());
        fragment.show(activity.getFragmentManager(), "");

        currentDialog = fragment;

    }

    public void dismiss() {

        if (currentDialog != null) {
            dismissFragment(currentDialog);
            currentDialog = null;
        }
    }

    private void dismissFragment(ToastHudDialogFragment fragment) {
        // Dismissing with state loss allowed avoids the IllegalStateException thrown when the
        // activity has already saved its state.
        fragment.dismissAllowingStateLoss();
    }

    private Bundle createTextArguments(String title, String text) {
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_TOAST);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_TEXT, text);
        return bundle;
    }

    private Bundle createProgressArguments() {
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_PROGRESS);
        return bundle;
    }

    /**
     * Static, so the framework can recreate it after a configuration change; everything it shows
     * comes from its arguments bundle.
     */
    public static class ToastHudDialogFragment extends DialogFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // A translucent, untitled theme, so the HUD layout floats over the activity without a
            // dialog frame.
            this.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Bundle args = getArguments();

            View view = null;
            // An unknown type leaves view null, so the fragment shows no content.
            int type = args.getInt(KEY_TYPE, 0);
            String title = args.getString(KEY_TITLE, "");
            String text = args.getString(KEY_TEXT, "");
            if (type == TYPE_TOAST)
                view = createTextView(inflater, container, title, text);
            else if (type == TYPE_PROGRESS)
                view = createProgressView(inflater, container);


            return view;
        }

        private View createTextView(LayoutInflater inflater, ViewGroup container, final String title, final String text) {
            View view = inflater.inflate(R.layout.fragment_toast_hud_text_dialog, container, false);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            // A null or empty title hides the title view, leaving only the subtitle text.
            if (!TextUtils.isEmpty(title))
                titleView.setText(title);
            else
                titleView.setVisibility(View.GONE);
            TextView textView = (TextView) view.findViewById(R.id.tv_subtitle);
            textView.setText(text);
            return view;
        }

        private View createProgressView(LayoutInflater inflater, ViewGroup container) {
            return inflater.inflate(R.layout.fragment_toast_hud_progress_dialog, container, false);
        }
    }
}
