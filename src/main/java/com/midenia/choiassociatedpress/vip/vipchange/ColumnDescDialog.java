/*
 * Modal dialog that shows a title and a payment-success line, and closes when its submit button is
 * tapped. The views are looked up in onCreate, which Dialog runs on first show. So setTitleText
 * and setIntegralText can only be used after the dialog has been shown; before that, the view
 * fields are null.
 */
package com.midenia.choiassociatedpress.vip.vipchange;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.StringUtils2;

/**
 * 付费专区单个专栏付费弹窗
 */

public class ColumnDescDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView integralView;

    public ColumnDescDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_column_desc);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.single_pay_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(R.id.single_pay_title);
        integralView = (TextView) findViewById(R.id.single_pay_integral);
    }

    /**
     * A null or blank title falls back to the fixed default label instead of showing empty text.
     */
    public void setTitleText(String title) {
        if (StringUtils2.isNotBlank(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("VIP单篇解锁");
        }
    }

    /**
     * Only a positive score adds the points text; for example, 5 gives the message with +5, while
     * 0 or a negative score shows the plain success text.
     */
    public void setIntegralText(int score) {
        if (score > 0) {
            integralView.setText("支付成功，获得 +" + score + "积分");
        } else {
            integralView.setText("支付成功");
        }
    }

}
