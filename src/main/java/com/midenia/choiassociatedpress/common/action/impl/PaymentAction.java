/*
 * Routes a payment action: a logged-out user goes to the login screen, while a logged-in user gets
 * VipWebShellPlusActivity opened on a product payment URL built from productId. When articlepay
 * equals "1" it first records a Single_purchase analytics event and opens the single-article
 * unlock variant with the title and article id; otherwise it opens the plain variant. The result
 * is always false.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：PaymentAction
 */
public class PaymentAction implements ActionHandler {

    /**
     * Compared with the articlepay query value to pick the single-article purchase path.
     */
    private static final String PAID_FLAG = "1";
    private String tag = "FeaturedPaymentAction";

    @Override
    public boolean execute(Context context, String scheme, String host,
                           Map<String, String> query, Bundle bundle) {
        if (UserSession.isLoggedIn()) {
            String productId = query.get("productId");
            // Appending an empty string turns a missing productId into the text null, so the URL
            // and extras always get a non-null string.
            productId = productId + "";
            String articlePay = query.get("articlepay");
            String articleTitle = query.get("product_title");
            String columnTitle = bundle.getString("column_name");
            String articleId = query.get("articleid");
            Log.d(tag, "FeaturedPaymentAction 单篇文章支付 articlePay=" + articlePay + ",articleTitle=" + articleTitle + " columnTitle=" + columnTitle + ",articleId=" + articleId);
            // For productId 42 the path is /pay/prodcut/42 on the api3Domain host, joined by
            // UrlBuilder.
            String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "/pay/prodcut/" + productId);
            Intent intent;
            if (PAID_FLAG.equals(articlePay)) {
                Map<String, Object> param = new HashMap<>();
                // A blank column name is reported as 未知 so the event never carries an empty
                // column.
                param.put("column", StringUtils2.isBlank(columnTitle) ? "未知" : columnTitle);
                param.put("classification", "确认支付");
                param.put("log_in", "已登录");
                AnalyticsTracker.trackEventWithParams(context, "Single_purchase", param);
                intent = VipWebShellPlusActivity.newIntent(context, url, productId + "", 1005, articleTitle, "article_detail_unlock", articleId);
            } else {
                intent = VipWebShellPlusActivity.newIntent(context, url, "" + productId, 1004);
            }
            // Both branches get the column name, or 未知 when it is empty, under product_title_key.
            intent.putExtra("product_title_key", TextUtils.isEmpty(columnTitle) ? "未知" : columnTitle);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            ActivityNavigator.startActivityFromContext(context, UserLoginActivity.class);
        }
        return false;
    }
}
