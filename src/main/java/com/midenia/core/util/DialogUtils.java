/*
 * Static helpers that build and show platform dialogs in one call: a progress dialog, one- and
 * two-button alert dialogs, date and time pickers, and two list dialogs. Each helper calls show()
 * itself. Only the progress and ListView variants return the dialog, so callers that must dismiss
 * it later need those. Button labels come from the common_ok and common_cancel string resources,
 * resolved through the given context.
 */
package com.midenia.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.midenia.choiassociatedpress.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog相关包装工具
 */
public class DialogUtils extends Activity{

    /**
     * 显示加载框
     *
     */
    public static ProgressDialog showLoadingDialog(Context context,
                                                   boolean cancelable) {
        // Takes its message from the common_loading resource by delegating to showProgressDialog.
        return showProgressDialog(context, R.string.common_loading, cancelable);
    }

    /**
     * message is a string resource id, not text, and is resolved through the context. The dialog
     * is indeterminate and already showing on return; dismissing it is left to the caller.
     */
    public static ProgressDialog showProgressDialog(Context context,
                                                    int message, boolean cancelable) {
        ProgressDialog loadingDialog = new ProgressDialog(context);
        loadingDialog.setTitle("");
        loadingDialog.setMessage(context.getResources().getString(message));
        loadingDialog.setIndeterminate(true);

        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();

        return loadingDialog;
    }


    public static void showMessageDialog(Context context, String title,
                                         String message) {
        // The positive button gets an OkClickListener instance, and no other button is added.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(
                    context.getResources().getString(R.string.common_ok),
                    new OkClickListener()).create().show();
    }

    public static void showConfirmDialog(Context context, String title,
            String message, DialogInterface.OnClickListener onConfirm) {
        // Only a positive button is added, so onConfirm is the only callback this dialog wires.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(
                    context.getResources().getString(R.string.common_ok),
                    onConfirm).create().show();
    }


    public static void showConfirmDialogDefaultCancel(Context context,
            String title, String message, DialogInterface.OnClickListener onConfirm) {
        // Passing null makes showTwoButtonDialog install its default CancelClickListener on the
        // negative button.
        showTwoButtonDialog(context, title, message, onConfirm, null);
    }

    public static void showTwoButtonDialog(Context context, String title,
            String message, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context).setTitle(title).setMessage(
                    message);

        // A null onCancel is replaced, so the negative button always has a listener.
        if (null == onCancel) {
            onCancel = new CancelClickListener();
        }

        builder.setPositiveButton(
            context.getResources().getString(R.string.common_ok), onConfirm)
                .setNegativeButton(
                    context.getResources().getString(R.string.common_cancel),
                    onCancel).create().show();
    }

    public static void showDatePicker(Context context,
            DatePickerDialog.OnDateSetListener callback, Date date) {
        Calendar c = Calendar.getInstance();
        // A null date falls back to now. Calendar.MONTH is zero-based, as DatePickerDialog
        // expects, so for 5 March the dialog receives month 2 with no adjustment.
        c.setTime(date == null ? new Date() : date);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(context, callback, year, month, day).show();
    }

    public static void showTimePicker(Context context,
            TimePickerDialog.OnTimeSetListener callback) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        // HOUR_OF_DAY gives the 24-hour value, so 3:30 pm yields hour 15 and minute 30, matching
        // the 24-hour view that showTimePickerAt requests.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        showTimePickerAt(context, callback, hour, minute);
    }

    public static void showTimePickerAt(Context context,
            TimePickerDialog.OnTimeSetListener callback, int hour, int minute) {

        // The final true selects the 24-hour view, so hour is read as 0 to 23.
        new TimePickerDialog(context, callback, hour, minute, true).show();
    }

    public static void showListDialog(Context context, ListAdapter adapter,
            DialogInterface.OnClickListener listener) {
        // The listener receives the clicked item's position as its which argument, and the builder
        // closes the dialog on a click.
        new AlertDialog.Builder(context).setTitle("").setAdapter(adapter,
            listener).show();
    }

    public static AlertDialog showListViewDialog(Context context, ListAdapter adapter,
            AdapterView.OnItemClickListener listener) {

        // Inflated without a parent because setView makes the dialog its container.
        View view = View.inflate(context, R.layout.dialog_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        // Clicks on items in a custom ListView do not close the dialog, so it is returned for the
        // caller's item listener to dismiss.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("")
                        .setView(view)
                        .create();
        dialog.show();
        return dialog;
    }
}
