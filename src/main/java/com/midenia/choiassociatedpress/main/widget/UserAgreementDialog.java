/*
 * Shows a modal user-agreement dialog whose body links to the privacy policy. Tapping agree calls
 * an optional listener and closes the dialog. The first tap on disagree swaps the text for an exit
 * warning, and a second tap closes the dialog and exits the app. Key presses and outside touches
 * cannot close it, so one of the two buttons must be used. onCreate sets the layout before looking
 * up views, so the text setters work only after the dialog has been created.
 */
package com.midenia.choiassociatedpress.main.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

public class UserAgreementDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for sizing, colours, the privacy-policy link and exiting the app. The link handler
     * casts it to Activity, so it must be one.
     */
    private Context contextHolder;
    private TextView contentView;
    private TextView titleView;
    private TextView disagreeButton;
    private TextView agreeButton;
    /**
     * Becomes true after the first disagree tap; the next disagree tap exits the app.
     */
    private boolean hasPrompted;

    private AgreementListener listener;

    public UserAgreementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.contextHolder = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tip_user_agreement_dialog);
        setupWindow();
        setupContent();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Makes the window as wide as the screen; the height stays as the layout gives it.
            params.width = DensityUtils.getScreenWidth(contextHolder);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        titleView = (TextView) findViewById(R.id.title_tv);
        disagreeButton = (TextView) findViewById(R.id.user_agreement_no);
        agreeButton = (TextView) findViewById(R.id.user_agreement_yes);

        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // Returning true consumes every key, including back, so keys cannot dismiss the dialog.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    private void setupContent() {
        contentView = (TextView) findViewById(R.id.user_agreement_content);
        // The body is built from three spans: greyed lead-in text, the clickable agreement title,
        // and greyed closing text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("尊敬的示例新闻用户:\n");
        spannableStringBuilder.append("      ");
        SpannableString spanStr = new SpannableString("您好，当您使用示例新闻时，平台需要收集部分个人信息，否则将无法为您服务。我们非常重视个人信息安全，采用符合业界标准的安全防护措施保护用户信息安全。为更好的保障您的个人权益，请务必审慎阅读");
        spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(contextHolder, R.color.skin_333333)), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spanStr);
        SpannableString spanStr2 = new SpannableString("《示例新闻用户协议/隐私政策》");
        // Tapping opens the privacy policy URL in a page without a share option. Clearing the
        // highlight colour stops the tapped text from flashing a selection colour.
        spanStr2.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                ((TextView) widget).setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
                ActivityNavigator.openUrlHideShare((Activity) contextHolder, AppConfig.privacyPolicyUrl, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Shown as blue text without an underline or shadow.
                ds.setUnderlineText(false);
                ds.setColor(getContext().getResources().getColor(R.color.skin_057AFF));
                ds.clearShadowLayer();
            }

        }, 0, spanStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spanStr2);
        SpannableString spanStr3 = new SpannableString("内的所有条款，如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务！");
        spanStr3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(contextHolder, R.color.skin_333333)), 0, spanStr3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spanStr3);
        contentView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 设置标题
    public void setTitle(String title) {
        // A null or empty title hides the title row, which the exit prompt relies on.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the spannable body with plain text, so the policy link is no longer clickable after
     * this call.
     */
    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setDisagreeText(String content) {
        disagreeButton.setText(content);
    }

    public void setAgreeText(String content) {
        agreeButton.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_agreement_yes:
                // The listener is optional; the dialog closes whether or not one is set.
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
                break;
            case R.id.user_agreement_no:
                // Rapid repeat taps are ignored, so one double tap cannot skip the warning and
                // exit at once.
                if (CommonUtils.isFastClick()) {
                    break;
                }
                if (hasPrompted) {
                    dismiss();
                    AppManager.exitApp(contextHolder);
                } else {
                    // The first refusal reuses the dialog as a warning: new body and button texts,
                    // with the title hidden.
                    setContentText(getContext().getString(R.string.exit_hint));
                    setDisagreeText(getContext().getString(R.string.exit_btn_hint));
                    setAgreeText(getContext().getString(R.string.agree_and_use));
                    setTitle("");
                    hasPrompted = true;
                }
                break;
            default:
                break;
        }
    }

    public interface AgreementListener {
        void onAgree();
    }

}
