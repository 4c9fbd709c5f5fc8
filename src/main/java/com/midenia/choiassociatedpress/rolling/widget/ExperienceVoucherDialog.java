/*
 * An activity with no title bar that asks the user to confirm using one experience voucher. The
 * close and "do not" buttons both just finish. Confirming while logged in reports product
 * experience, and on success posts a RollSpacer event over EventBus and finishes. A logged-out
 * user is sent to the login screen instead.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.rolling.data.RollSpacer;

import de.greenrobot.event.EventBus;

public class ExperienceVoucherDialog extends Activity {

    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;
    private TextView useButton;
    private TextView doNotButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉activity标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_experience_voucher);
        closeButton = (ImageView) findViewById(R.id.voucher_close);
        titleView = (TextView) findViewById(R.id.voucher_title);
        contentView = (TextView) findViewById(R.id.voucher_content);
        useButton = (TextView) findViewById(R.id.voucher_use);
        doNotButton = (TextView) findViewById(R.id.do_not_tv);
        // setFlags replaces the paint's flags outright, so the text is underlined but any other
        // flags it had are dropped.
        doNotButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线text

        titleView.setText("");
        contentView.setText("确认使用一张电报解读体验券吗");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    // The event is posted before finish so subscribers are notified first; the
                    // screen closes only from onSuccess.
                    MainApi.reportProductExperience("", new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(new RollSpacer());
                            finish();
                        }
                    });
                } else {
                    // Login opens on top and this screen is not finished, so it is still in the
                    // back stack after login.
                    startActivity(new Intent(ExperienceVoucherDialog.this, UserLoginActivity.class));
                }
            }
        });

        doNotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
