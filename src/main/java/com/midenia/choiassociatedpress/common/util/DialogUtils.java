/*
 * Static helpers that build and show the app's dialogs. These cover progress spinners,
 * confirmation boxes, date and time pickers, list pickers and share-progress overlays. Most
 * helpers call show() themselves and return the dialog, so the caller can close it later, usually
 * through dismissDialog. The exception is createViewDialog, which returns an unshown dialog. The
 * disableBackButton flag on the loading helpers controls only whether back can cancel the dialog.
 */
package com.midenia.choiassociatedpress.common.util;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import java.util.Calendar;
import java.util.Date;

public class DialogUtils {

    public static ProgressDialog showLoadingDialog(Context context, boolean disableBackButton) {
        // Uses the common_loading string resource as the message.
        return showLoadingDialogWithMessage(context, R.string.common_loading, disableBackButton);
    }

    public static ProgressDialog showLoadingDialogWithMessage(Context context, int messageResId, boolean disableBackButton) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("");
        progressDialog.setMessage(context.getResources().getString(messageResId));
        // Indeterminate mode shows a spinner with no progress value, so the caller never has to
        // update it.
        progressDialog.setIndeterminate(true);
        // The flag is passed to setCancelable inverted: true blocks back from cancelling the
        // dialog, false lets it cancel.
        progressDialog.setCancelable(!disableBackButton);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * The single OK button only cancels the dialog, so this suits messages that need no follow-up
     * action.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(context.getResources().getString(R.string.common_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    /**
     * Only a positive button is added; whatever the listener does, the button closes the dialog
     * through the standard AlertDialog button handling.
     */
    public static void showPositiveDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(context.getResources().getString(R.string.common_ok),
                positiveListener).create().show();
    }

    public static void showPositiveDialogWithOptionalCancel(Context context, String title, String message, DialogInterface.OnClickListener positiveListener) {
        // Passing null makes showOkCancelDialog give the cancel button its default close-only
        // behaviour.
        showOkCancelDialog(context, title, message, positiveListener, null);
    }

    public static void showOkCancelDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // When no negative listener is given, the cancel button gets one that just cancels the
        // dialog.
        if (negativeListener == null) {
            negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            };
        }
        builder.setTitle(title).setMessage(message).setPositiveButton(context.getResources().getString(R.string.common_ok), positiveListener)
                .setNegativeButton(context.getResources().getString(R.string.common_cancel), negativeListener).create().show();
    }

    /**
     * Same null handling as showOkCancelDialog, but the caller supplies both button captions
     * instead of the common_ok and common_cancel resources.
     */
    public static void showCustomOkCancelDialog(Context context, String title, String message, String okTitle, String cancelTitle, DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (negativeListener == null) {
            negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            };
        }
        builder.setTitle(title).setMessage(message).setPositiveButton(okTitle, positiveListener)
                .setNegativeButton(cancelTitle, negativeListener).create().show();
    }

    public static void showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, Date origin) {
        Calendar c = Calendar.getInstance();
        // A null origin falls back to the current time, so the picker opens on today.
        if (origin == null) {
            origin = new Date();
        }
        c.setTime(origin);

        int y = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is the form DatePickerDialog expects,
        // so it is passed on without adjustment.
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(context, listener, y, m, d).show();
    }

    /**
     * Always starts from the current hour and minute; use showTimePickerAt to open at a given
     * time.
     */
    public static void showTimePicker(Context context, TimePickerDialog.OnTimeSetListener callback) {
        Calendar c = Calendar.getInstance();

        Date origin = new Date();
        c.setTime(origin);

        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);

        showTimePickerAt(context, callback, h, m);
    }

    public static void showTimePickerAt(Context context, TimePickerDialog.OnTimeSetListener callback, int hour, int minuate) {
        // The final true selects the 24-hour format, so the hour is 0 to 23.
        new TimePickerDialog(context, callback, hour, minuate, true).show();
    }

    public static void showListDialog(Context context, ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // Choosing an item from an adapter set on the builder also closes the dialog, after the
        // listener is called.
        new AlertDialog.Builder(context).setTitle("").setAdapter(adapter, listener).show();
    }

    /**
     * Items are shown in the dialog_listview layout, and a plain item click listener does not
     * close the dialog, so the returned dialog is for the caller to dismiss.
     */
    public static AlertDialog showItemListDialog(Context context, ListAdapter adapter, AdapterView.OnItemClickListener listener) {

        View contentView = View.inflate(context, R.layout.dialog_listview, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        AlertDialog listDialog = new AlertDialog.Builder(context).setTitle("").setView(contentView).create();
        listDialog.show();
        return listDialog;

    }

    public static Dialog createRotatingLoadingDialog(Context context, boolean disableBackButton) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_pic_dialog, null); // 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view); // 加载布局

        ImageView img = (ImageView) v.findViewById(R.id.img);
        // 加载动画

        ObjectAnimator anim = ObjectAnimator.ofFloat(img, "rotation", 0f, 360f);
        // One full turn (0 to 360 degrees) takes 1100 ms and slows toward its end. With INFINITE
        // and RESTART, each turn starts again from 0, so the image keeps spinning in the same
        // direction.
        anim.setDuration(1100);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.start();

        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // The flag goes to setCancelable inverted, as in showLoadingDialogWithMessage.
        loadingDialog.setCancelable(!disableBackButton);
        // The content is the dialog_view layout found in the inflated view, stretched to fill the
        // dialog window.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Only touches outside the dialog are blocked; the back button can still cancel it, because
     * cancelable is left at its default.
     */
    public static ProgressDialog showBlockingProgress(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.BaseDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Neither back nor an outside touch can close this dialog, so the caller must keep the
     * returned dialog and close it, for example with dismissDialog.
     */
    public static Dialog showShareProgressDialog(Context context) {
        Dialog loadingDialog = new Dialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        ProgressBar pbBar = (ProgressBar) v.findViewById(R.id.pb_progress_bar);
        pbBar.setVisibility(View.VISIBLE);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_dialog_share);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Same blocking setup as showShareProgressDialog, with the caller's text set on the
     * dialog_hint view.
     */
    public static Dialog showShareHintDialog(Context context, String hintMessage) {
        Dialog loadingDialog = new Dialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        ProgressBar pbBar = (ProgressBar) v.findViewById(R.id.pb_progress_bar);
        pbBar.setVisibility(View.VISIBLE);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_dialog_share);
        TextView dialogHint = (TextView) v.findViewById(R.id.dialog_hint);
        dialogHint.setText(hintMessage);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        return loadingDialog;
    }

    public static void dismissDialog(Dialog shareDialog) {
        // Accepts null and ignores a dialog that is not currently showing, so it can be called
        // more than once on the same dialog.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * The dialog is typed as Dialog but built as a ProgressDialog, which is why the cast is needed
     * to set the message. It is non-cancellable, so only dismiss closes it.
     */
    public static Dialog showImageGeneratingDialog(Context context) {
        Dialog loadingDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_DARK);
        ((ProgressDialog) loadingDialog).setMessage("图片生成中，请稍后...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Unlike the other helpers, this one returns the dialog without showing it, so the caller must
     * call show().
     */
    public static android.support.v7.app.AlertDialog createViewDialog(Context context, View view) {
        android.support.v7.app.AlertDialog dlg = new android.support.v7.app.AlertDialog.Builder(context).setView(view).create();
        // getWindow is checked for null before the transparent background is set, so the custom
        // view's own background is what shows.
        if (dlg.getWindow() != null) {
            dlg.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dlg;
    }
}
