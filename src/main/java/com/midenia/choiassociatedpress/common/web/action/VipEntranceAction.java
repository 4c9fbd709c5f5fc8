package com.midenia.choiassociatedpress.common.web.action;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;
import com.midenia.choiassociatedpress.vip.AfficheDetailsActivity;
import com.midenia.choiassociatedpress.vip.LimitUpDecipherActivity;

import platform.util.SharedPrefs;

/**
 * 进入VIP服务详细页
 */
public class VipEntranceAction extends WebAction {
    /**
     * Of these five keys, this class writes only LIMIT, DISKBEFORE and OPPORTUNITY.
     */
    public static final String LIMIT_CK_TIME_KEY = "limit_cktime";
    public static final String INTERACTION_CK_TIME_KEY = "interaction_cktime";
    public static final String DISKBEFORE_CK_TIME_KEY = "diskbefore_cktime";
    public static final String OPPORTUNITY_CK_TIME_KEY = "opportunity_cktime";
    public static final String SPECIAL_CK_TIME_KEY = "special_cktime";

    public static final String PRODUCT_ID = "productId";
    public static final String THEME_TYPE = "themeType";
    /**
     * Created lazily by getPrefs on the first entrance call, using the application object rather
     * than an Activity.
     */
    private SharedPrefs prefs = null;

    private void getPrefs() {
        if (prefs == null) {
            MyApplication app = MyApplication.getApp();
            prefs = new SharedPrefs(app, "sp_vip_service");
        }
    }

    @Override
    public boolean accepts(UrlParser url) {
        return url.getScheme().equals("cailianshe") &&
                url.getHost().equals("vip");
    }

    @Override
    public void execute(WebViewHelper helper, UrlParser url) {
        if (isThrottled()) {
            return;
        }
        // Only the exact single segment "entrance" qualifies; vip/entrance/x has two segments and
        // is ignored.
        String[] segments = url.getPathSegments();
        Bundle b = new Bundle();
        if (segments.length == 1 && segments[0].equals("entrance")) {
            getPrefs();
            final Context context = helper.getWebView().getContext();
            String type = url.getQueryParamOrDefault("type", "");
            // Maps type to a case number first. An unknown or missing type leaves -1, which
            // matches no case below.
            int index = -1;
            switch (type) {
                case "announcement":
                    index = 0;
                    break;
                case "offerings":
                    index = 1;
                    break;
                case "decryption"://解密涨停
                    index = 2;
                    break;
            }
            switch (index) {
                case 0://公告机会
                    Log.d("VipServiceAction", "公告机会 article_id=" + url.getQueryParamOrDefault("article_id", ""));
                    b.putString("article_id", url.getQueryParamOrDefault("article_id", ""));
                    ActivityNavigator.startActivityWithBundle(context, AfficheDetailsActivity.class, b);
                    // Announcements record under OPPORTUNITY_CK_TIME_KEY and offerings under
                    // DISKBEFORE_CK_TIME_KEY. Both pass article_id, which is empty if absent.
                    prefs.putLong(OPPORTUNITY_CK_TIME_KEY, System.currentTimeMillis() / 1000);
                    break;
                case 1://盘前特供
                    Log.d("VipServiceAction", "盘前特供 article_id=" + url.getQueryParamOrDefault("article_id", ""));
                    b.putString("article_id", url.getQueryParamOrDefault("article_id", ""));
                    ActivityNavigator.startActivityWithBundle(context, AfficheDetailsActivity.class, b);
                    prefs.putLong(DISKBEFORE_CK_TIME_KEY, System.currentTimeMillis() / 1000);
                    break;
                case 2://解密涨停
                    ActivityNavigator.startActivityFromContext(context, LimitUpDecipherActivity.class);
                    // The time is stored as whole seconds, so 90500 ms becomes 90.
                    prefs.putLong(LIMIT_CK_TIME_KEY, System.currentTimeMillis() / 1000);
                    break;
            }
        }
    }

    @Override
    public boolean acceptsUrl(String url) {
        return false;
    }

    @Override
    public void handleUrl(Context context, String url) {

    }
}
