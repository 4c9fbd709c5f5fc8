/*
 * Keeps three address overrides (api3, vip and vod) in the shared-prefs file "key_ip_sharepre",
 * and lets test builds switch logging on or off. Each of the three sections works the same way.
 * Its button's label shows the value saved under that section's key, if there is one. A debounced
 * click on the button saves the trimmed text of the matching EditText under the same key. The btn4
 * and btn5 buttons set the global AppConfig.IS_LOG_ENABLED flag, but only when
 * AppConfig.IS_TEST_ENV is true.
 */
package com.midenia.choiassociatedpress.rolling;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.StringUtils2;

import platform.util.SharedPrefs;

public class ChangeIPActivity extends Activity {
    private SharedPrefs prefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_ip);

        // All three sections share this one prefs file and differ only in their key
        // ("key_change_IP_api3", "key_change_IP_vip", "key_change_IP_vod").
        prefs = new SharedPrefs(MyApplication.getApp(), "key_ip_sharepre");

        // api3
        final EditText editText = (EditText) findViewById(R.id.editTextApi3);
        Button button = (Button) findViewById(R.id.btn1);
        // Returns "" when nothing has been saved, so the blank check leaves the label from the
        // layout in place.
        String url = prefs.getString("key_change_IP_api3", "");
        if (StringUtils2.isNotBlank(url)) {
            button.setText(url);
        }

        button.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Whatever is typed is saved after trimming, even an empty string; a saved empty
                // value means the layout label is kept on the next launch.
                String url = editText.getText().toString().trim();
                prefs.putString("key_change_IP_api3", url);
            }
        });

        // vip
        final EditText editTextVip = (EditText) findViewById(R.id.editTextVip);
        Button buttonVip = (Button) findViewById(R.id.btn2);
        String urlVip = prefs.getString("key_change_IP_vip", "");
        if (StringUtils2.isNotBlank(urlVip)) {
            buttonVip.setText(urlVip);
        }

        buttonVip.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String url = editTextVip.getText().toString().trim();
                prefs.putString("key_change_IP_vip", url);
            }
        });

        // vod
        final EditText editTextVod = (EditText) findViewById(R.id.editTextVod);
        Button buttonVod = (Button) findViewById(R.id.btn3);
        String urlVod = prefs.getString("key_change_IP_vod", "");
        if (StringUtils2.isNotBlank(urlVod)) {
            buttonVod.setText(urlVod);
        }

        buttonVod.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String url = editTextVod.getText().toString().trim();
                prefs.putString("key_change_IP_vod", url);
            }
        });

        findViewById(R.id.btn4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only assigns a static field; nothing here persists it, so the setting lasts
                // only as long as the process does.
                if (AppConfig.IS_TEST_ENV) {
                    AppConfig.IS_LOG_ENABLED = true;
                } else {
                    Toast.makeText(ChangeIPActivity.this, "只能在测试环境切换", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Mirrors btn4 but turns logging off, and it is refused outside the test environment in
        // the same way.
        findViewById(R.id.btn5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.IS_TEST_ENV) {
                    AppConfig.IS_LOG_ENABLED = false;
                } else {
                    Toast.makeText(ChangeIPActivity.this, "只能在测试环境切换", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
