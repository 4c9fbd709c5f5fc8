// Stand-in for MuPDF's document viewer (a native PDF renderer, which can't be had here): a
// screen that names the document it was asked to show (title and url) and says that it can't
// render it.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        TextView url = new TextView(this);
        url.setText(getIntent().getStringExtra("url"));
        TextView note = new TextView(this);
        note.setText("PDF viewer not available");
        root.addView(title);
        root.addView(url);
        root.addView(note);
        setContentView(root);
    }
}
