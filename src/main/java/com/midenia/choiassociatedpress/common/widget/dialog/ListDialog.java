/*
 * Builds the whole dialog in the constructor: a white list with 1 px light-grey dividers shows
 * each item in a plain one-line row, and taps go straight to the listener. A tap does not close
 * the dialog; the listener has to do that.
 */
package com.midenia.choiassociatedpress.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog listing choices (the report reasons of a comment); a tap goes to the listener.
 */
public class ListDialog extends Dialog {

    public ListDialog(Context context, List<String> items, AdapterView.OnItemClickListener listener) {
        super(context);
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(new ColorDrawable(0xFFE5E5E5));
        listView.setDividerHeight(1);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
        setContentView(listView);
    }
}
