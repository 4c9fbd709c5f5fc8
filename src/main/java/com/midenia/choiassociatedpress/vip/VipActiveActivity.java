/*
 * A title-less screen whose close button finishes it. newIntent builds its launch intent with a
 * should_goto_vip flag, and readExtras copies that flag into shouldGotoVip on create and again in
 * onNewIntent.
 */
package com.midenia.choiassociatedpress.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.Button;

import com.jakewharton.rxbinding.view.RxView;
import com.midenia.choiassociatedpress.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class VipActiveActivity extends Activity {

    /**
     * Key shared by newIntent and readExtras.
     */
    private static final String EXTRA_SHOULD_GOTO_VIP = "should_goto_vip";

    /**
     * Stays false when the intent has no extras or lacks the flag.
     */
    private boolean shouldGotoVip = false;

    @NonNull
    public static Intent newIntent(Context context, boolean shouldGotoVip) {
        Intent intent = new Intent(context, VipActiveActivity.class);
        intent.putExtra(EXTRA_SHOULD_GOTO_VIP, shouldGotoVip);
        return intent;
    }

    private void readExtras() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shouldGotoVip = extras.getBoolean(EXTRA_SHOULD_GOTO_VIP, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView; here it also comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_active);
        readExtras();
        bindCloseButton();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for a running instance reads the extras again and binds the close button
        // again.
        readExtras();
        bindCloseButton();
    }

    private void bindCloseButton() {
        final Button closeButton  = (Button) findViewById(R.id.btn_close);
        // Clicks are throttled to the first one per second, and that click finishes the activity.
        RxView.clicks(closeButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        onCloseClick(v);
                    }

                    public void onCloseClick(Void v) {
                        finish();
                    }
                });
    }
}
