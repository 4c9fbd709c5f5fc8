/*
 * Shows and removes a single ProgressDialog on behalf of an Activity or a Fragment. show() creates
 * the dialog only when none is held, and dismiss() or hide() closes it and clears the field, so
 * the next show() builds a fresh one.
 */
package com.midenia.choiassociatedpress.common.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.support.annotation.NonNull;

import platform.util.NullChecks;

public class ProgressHelper {

    Activity activity;
    Fragment fragment;

    ProgressDialog progressDialog;

    public ProgressHelper(@NonNull Activity activity) {
        NullChecks.requireNonNull(activity);
        this.activity = activity;
    }

    public ProgressHelper(@NonNull Fragment fragment) {
        NullChecks.requireNonNull(fragment);
        this.fragment = fragment;
    }

    public void show() {
        if (progressDialog == null) {
            Activity act = activity;
            if (act == null) {
                // Only the Fragment constructor leaves activity null; a detached fragment returns
                // no activity and leads to the RuntimeException.
                act = fragment.getActivity();
            }
            if (act == null) {
                throw new RuntimeException("activity and fragment both null?!");
            }
            progressDialog = new ProgressDialog(act);
            progressDialog.show();
        }
    }

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void hide() {
        dismiss();
    }

}
