/*
 * Takes a deep-link intent, turns its URI's host and query parameters into a link type plus target
 * and subject ids, opens the matching screen and finishes at once. parseLinkUri must run before
 * the switch, because the switch reads linkType, targetId and subjectId. The main tab screen is
 * started first when it is not already running, so the target screen opens above it. A type with
 * no case of its own falls to the default branch, which shows the main tab.
 */
package com.midenia.choiassociatedpress.vip;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.famous.FamousAlbumDetailActivity;
import com.midenia.choiassociatedpress.famous.FamousPersonDetailActivity;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class DistributionToActivity extends BaseActivity {
    /**
     * Id passed to the chosen screen; which query parameter fills it depends on the branch taken
     * in parseLinkUri.
     */
    private String targetId;
    /**
     * Starts empty rather than null, because a switch on a null String throws; when no branch in
     * parseLinkUri matches, the switch goes to default.
     */
    private String linkType = "";
    /**
     * Set only by the open-host and subject-host branches, both from the subjectid parameter.
     */
    private String subjectId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MyApplication.isBackMainTab = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distri);
        // Needs an intent that carries a data URI; the URI is parsed again from its string form.
        Uri uri = Uri.parse(getIntent().getData().toString());
        parseLinkUri(uri);
        //启动主页面
        if (AppManager.getActivityByClass(MainTabActivity.class) == null) {
            ActivityNavigator.openMainTabNewTaskFlag(this, 0, 0);
        }
        switch (linkType) {
            case "ordinary":
                // A subject id, which only the open-host branch sets, selects the article call
                // that takes a type; without one, the article opens in a new task.
                if (TextUtils.isEmpty(subjectId)) {
                    ActivityNavigator.openConsultDeepnessNewTask(this, targetId);
                } else {
                    ActivityNavigator.openConsultDeepnessWithType(this, targetId, subjectId);
                }
                break;
            case "morning":
                ActivityNavigator.openConsultDeepnessTask(this, targetId);
                break;
            // Logs the share path for the featured article, then opens targetId in the browser
            // screen.
            case "featured":
                Map<String, Object> maps = new HashMap<>();
                maps.put("path", "分享");
                AnalyticsTracker.trackEventWithParams(this, "vip_article_details", maps);
                ActivityNavigator.openBrowserNewTask(this, targetId);
                break;
            case "interactive":
                // No id is read for this type; the interactive screen opens with an empty
                // argument.
                ActivityNavigator.openInteractPlatformsNewTask(this, "");
                break;
            case "column":
                ActivityNavigator.openThirdPartyColumn(this, targetId);
                break;
            case "album":
                FamousAlbumDetailActivity.showActivity(this, targetId);
                break;
            case "video":
                ActivityNavigator.openFamousVideo(this, targetId);
                break;
            case "plateDetail":
                ActivityNavigator.openQuotationDetail(this, targetId);
                break;
            case "allPlateDetail":
                // targetId is not used here; the fixed blocks URL from AppConfig is opened
                // instead.
                ActivityNavigator.openQuoWebInTheme(this, AppConfig.blocksUrl);
                break;
            case "stockDetail":
                ActivityNavigator.openStockDetail(this, targetId);
                break;
            case "subjectDetail":
                // Passes the application context and subjectId, unlike the other branches, which
                // pass this activity.
                SubjectDetailActivity.showActivity(getApplication(), subjectId);
                break;
            // telegraph and remind share one branch: log the share path, then open the comment
            // detail for targetId.
            case "telegraph":
            case "remind":
                Map<String, Object> map = new HashMap<>();
                map.put("path", "分享");
                AnalyticsTracker.trackEventWithParams(this, "telegram_details", map);
                ActivityNavigator.openCommentDetailNewTask(this, targetId);
                break;
            case "unscramble":
                ActivityNavigator.openTelegraphPrivilege(this);
                break;
            case "famousPerson":
                FamousPersonDetailActivity.showActivity(this, targetId);
                break;
            case "openMain":
                MainTabActivity.showActivity(this, 0);
            // Also catches any featuredtype value that does not match a case label above.
            default:
                MainTabActivity.showActivity(this, 0);
                break;
        }
        // Reached after every branch, so this screen does not stay open.
        finish();
    }

    private void parseLinkUri(Uri uri) {
        // All parameters are read up front. getQueryParameter gives null for an absent one, and
        // TextUtils.isEmpty treats null as empty.
        String articletype = uri.getQueryParameter("articletype");
        String articleid = uri.getQueryParameter("articleid");
        String topicid = uri.getQueryParameter("topicid");
        String featuredId = uri.getQueryParameter("featuredid");
        String albumId = uri.getQueryParameter("albumid");
        String videoId = uri.getQueryParameter("videoid");
        String expertId = uri.getQueryParameter("expertid");
        String id = uri.getQueryParameter("subjectid");
        String plateId = uri.getQueryParameter("plate_id");
        String stockId = uri.getQueryParameter("stock_id");
        String plate = uri.getQueryParameter("plate");
        String featuredType = uri.getQueryParameter("featuredtype");
        // Branches are tried in order and the first match wins. For example,
        // featuredtype=column&featuredid=9&albumid=5 yields linkType column and targetId 9, and
        // albumid is ignored.
        if (TextUtils.isEmpty(uri.getHost())) {
            //如果host为空则跳转到主页面
            linkType = "openMain";
        } else if (!TextUtils.isEmpty(featuredType)) {
            // The featuredtype value becomes the link type as it stands, so it reaches a specific
            // screen only if it matches a case label.
            linkType = featuredType;
            targetId = featuredId;
        } else if (!TextUtils.isEmpty(articletype) && "featured".equals(articletype)) {
            linkType = articletype;
            targetId = articleid;
        } else if (!TextUtils.isEmpty(articletype) && "ordinary".equals(articletype)) {
            linkType = "ordinary";
            targetId = articleid;
        } else if (!TextUtils.isEmpty(articletype) && "unscramble".equals(articletype)) {
            linkType = articletype;
        } else if ("open".equals(uri.getHost()) && !TextUtils.isEmpty(id)) {
            linkType = "ordinary";
            targetId = articleid;
            subjectId = id;
        } else if (!TextUtils.isEmpty(plate)) {
            linkType = "allPlateDetail";
        } else if (!TextUtils.isEmpty(albumId)) {
            linkType = "album";
            targetId = albumId;
        } else if (!TextUtils.isEmpty(videoId)) {
            linkType = "video";
            targetId = videoId;
        } else if (!TextUtils.isEmpty(expertId)) {
            //名家id
            linkType = "famousPerson";
            targetId = expertId;
        } else if (!TextUtils.isEmpty(plateId)) {
            targetId = plateId;
            linkType = "plateDetail";
        } else if (!TextUtils.isEmpty(stockId)) {
            targetId = stockId;
            linkType = "stockDetail";
        } else if ("subject".equals(uri.getHost())) {
            linkType = "subjectDetail";
            subjectId = id;
        } else if (!TextUtils.isEmpty(topicid)) {
            targetId = topicid;
            // topic has no case in the switch, so such a link ends in the default branch.
            linkType = "topic";
        }
    }
}
