/*
 * Shows an update prompt with the version and release notes from the UpdateInfo in the "data"
 * extra, and saves that version in shared preferences as soon as the prompt is created. Its one
 * button opens this app's store page and then closes the prompt, whether or not a store could be
 * opened. showActivity is the entry point and starts the prompt only when no TestDialog is open.
 */
package com.midenia.choiassociatedpress.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ad.AdActivity;
import com.midenia.choiassociatedpress.common.WalletActivity;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.main.OperateActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import platform.util.SharedPrefs;

public class UpdateDialogActivity extends BaseActivity {
    /**
     * The preference file and key where onCreate saves the version number of each prompt shown.
     */
    public static String UPDATE_PRE_FILE = "update_pre_file";
    public static String UPDATE_PRE_KEY = "update_pre_key";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no app handles the market URI, startActivity throws and a toast is shown
                // instead. The finally block closes the prompt in both cases.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(UpdateDialogActivity.this, "您还未安装应用市场！");
                } finally {
                    UpdateDialogActivity.this.finish();
                }
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_update_title);
        TextView content = (TextView) findViewById(R.id.tv_update_content);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        UpdateInfo info = (UpdateInfo) getIntent().getSerializableExtra("data");
        title.setText("发现新版本 " + info.versionNo);
        // Any run of newlines becomes one blank line, so "a\nb" and "a\n\n\nb" both become
        // "a\n\nb".
        content.setText(info.description.replaceAll("\n+", "\n\n"));

        SharedPrefs prefs = new SharedPrefs(this, UPDATE_PRE_FILE);
        // The version is saved when the prompt appears, not when the user taps update.
        prefs.putString(UPDATE_PRE_KEY, info.versionNo);
    }

    public static void showActivity(Context context, UpdateInfo info) {
        // When no TestDialog exists, the wallet, operate and ad screens are closed before the
        // prompt is started.
        if (AppManager.getActivityByClass(TestDialog.class) == null) {
            AppManager.finishActivityByClass(WalletActivity.class);
            AppManager.finishActivityByClass(OperateActivity.class);
            AppManager.finishActivityByClass(AdActivity.class);
            Intent intent = new Intent(context, UpdateDialogActivity.class);
            intent.putExtra("data", info);
            context.startActivity(intent);
        }
    }

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }
}
