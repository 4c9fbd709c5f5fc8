/*
 * Holds the relative endpoint paths that the network layer joins to a server domain, grouped into
 * nested classes by feature area, plus one base URI for bundled assets. Callers only read these
 * fixed strings. For example, ErrorCodeHandler passes PayPaths.PREPAY and a domain to
 * UrlBuilder.buildUrl to get a full https address. Most paths begin with "/", so they go straight
 * into a URI path. A few are templates: some end in "/" so an id can be appended, and some contain
 * "%s" for String.format. Several names repeat across groups with different values, so a constant
 * must be read together with its group.
 */
package com.midenia.choiassociatedpress.common.network;

public class ApiPaths {

    /**
     * Account, session, sharing, comment, upload and market-daily endpoints. All of them sit under
     * /v1 except CHECK_TOKEN_LOCK, which sits under /v2/base.
     */
    public static class UserPaths {
        /**
         * LOGIN_OUT and LOGOUT are separate routes with different paths, so choosing between them
         * by name alone changes which server action runs.
         */
        public static final String LOGIN_OUT = "/v1/user/login_out";
        public static final String LOGOUT = "/v1/user/logout";
        public static final String CHECK_TOKEN_LOCK = "/v2/base/check_token_lock";
        public static final String SHARE_NOTIFY = "/v1/share_notify";
        public static final String SHARE_APP_NOTIFY = "/v1/share_app_notify";
        public static final String COUPON_NUM = "/v1/user/coupon_num";
        public static final String ROLL_LIST = "/v1/roll/get_roll_list";
        public static final String COMMENT_CREATE = "/v1/comment/create";
        public static final String COMMENT_REMOVE = "/v1/comment/remove";
        public static final String REPORT_COMMENT = "/v1/report/comment";
        public static final String REGISTER = "/v1/user/register";
        public static final String LOGIN = "/v1/user/login";
        public static final String FORGET_PASSWORD = "/v1/user/forget_password";
        public static final String MODIFY_DETAIL = "/v1/user_detail/modify";
        public static final String DETAIL_INFORMATION = "/v1/user_detail/information";
        public static final String SMS_SEND = "/v1/sms/send";
        public static final String AUTHENTICATE_CONFIG = "/v1/authenticate/config";
        public static final String UPLOAD = "/v1/upload";
        public static final String AUTHENTICATE_APPLY = "/v1/authenticate/apply";
        public static final String AUTHENTICATE_INFO = "/v1/authenticate/info";
        public static final String COMMENT_ZAN = "/v1/comment/zan";
        public static final String COMMENT_CAI = "/v1/comment/cai";
        public static final String COMMENT_LIST_NEW = "/v1/comment/get_list_new";
        public static final String COMMENT_IDX_ADD = "/v1/comment/idx_add";
        public static final String MONITOR_ONE_INFO = "/v1/monitor/get_one_info";
        public static final String LOG_UPLOAD = "/v1/log_upload";
        public static final String IMPORTANT_LIST = "/v1/important/get_list";
        public static final String IMPORTANT_DETAIL = "/v1/important/get_detail";
        public static final String MARKET_DAILY_GET = "/v1/market_daily_pro/get";
        public static final String MARKET_DAILY_SEARCH = "/v1/market_daily_pro/search";
        public static final String VIP = "/v1/vip";
        /**
         * Differs from LOGIN and REGISTER, so a caller that needs this route must name it
         * explicitly.
         */
        public static final String RE_LOGIN = "/v1/user/re_login";
    }

    /**
     * Information, debate, theme and base-config endpoints under /v2, plus two .html paths that
     * carry no version segment.
     */
    public static class InformationPaths {
        public static final String COMMON_CONFIG = "/v2/base/common_config";
        public static final String NEW_DEPTH = "/v2/information/get_new_depth";
        public static final String CONTENTION_LIST = "/v2/contention/get_list";
        public static final String CONTENTION_DETAIL = "/v2/contention/get_detail";
        public static final String DEPTH_DETAIL = "/v2/information/get_depth_detail";
        public static final String EXCLUSIVE_DETAIL = "/v2/information/get_exclusive_detail";
        public static final String MORNING_POST = "/v2/information/get_morning_post";
        public static final String THEME_ID = "/v2/themes/get_theme_id";
        public static final String SHARE_NUM = "/v2/base/stat_share_num";
        public static final String THEMES_LIST = "/v2/themes/get_list";
        public static final String CONTENTION_CREATE = "/v2/contention/create";
        /**
         * Holds exactly the same path as DEPTH_DETAIL, so the two constants resolve to the same
         * route.
         */
        public static final String DEPTH_DETAIL_ALIAS = "/v2/information/get_depth_detail";
        /**
         * Differs from VipPaths.VIP_ARTICLE_LIST, which points at the "_new" form of this path.
         */
        public static final String VIP_ARTICLE_LIST_ALT = "/v2/information/get_vip_article_list";
        public static final String SHOW_HOME_PAGE = "/v2/interaction/show_home_page";

        /**
         * These two point at .html pages rather than API routes. They still begin with "/", so
         * they fit after ASSET_PREFIX or a domain.
         */
        public static final String SHOW_HOME_PAGE_HTML = "/show_home_page.html";
        public static final String SHOW_HOME_PAGE_WHITE_HTML = "/show_home_page_white.html";
    }

    /**
     * Expert-verification endpoints. None of them has a /v1 or /v2 segment, so the path is used as
     * is under whatever domain the caller supplies.
     */
    public static class ExpertPaths {
        public static final String CONFIG = "/expert_verify/config";
        public static final String APPLY = "/expert_verify/apply";
        public static final String UPLOAD_CARD_PIC = "/upload/card_pic";
        public static final String GET = "/expert_verify/get";
    }

    /**
     * Payment endpoints. ErrorCodeHandler resolves PREPAY against AppConfig.api3Domain. The four
     * order paths differ only in their last segment.
     */
    public static class PayPaths {
        public static final String VIP_DESC = "/pay/vip_desc";
        public static final String PREPAY = "/pay/prepay";
        public static final String ALI_ORDER = "/pay/order/ali_order";
        public static final String WX_ORDER = "/pay/order/wx_order";
        public static final String HW_ORDER = "/pay/order/hw_order";
        public static final String XM_ORDER = "/pay/order/xm_order";
        /**
         * PRODUCT_3 equals PRODUCT_PREFIX followed by "3". Other ids can be appended to
         * PRODUCT_PREFIX in the same way.
         */
        public static final String PRODUCT_3 = "/pay/prodcut/3";
        public static final String TELEGRAPH_PRIVILEGE_DESC = "/pay/telegraph_privilege_desc";
        public static final String PRODUCT_PREFIX = "/pay/prodcut/";
    }

    /**
     * ROLL_LIST and DEPTH_DETAIL share their names with UserPaths.ROLL_LIST and
     * InformationPaths.DEPTH_DETAIL but point at the "_new" routes.
     */
    public static class VipPaths {
        public static final String ROLL_LIST = "/v1/roll/get_roll_list_new";
        public static final String VIP_HOME = "/v1/vip_home/get";
        public static final String VIP_ARTICLE_LIST = "/v2/information/get_vip_article_list_new";
        public static final String DEPTH_DETAIL = "/v2/information/get_depth_detail_new";
    }

    public static class CommentPaths {
        /**
         * Unlike every other constant here, this one ends in "?", so any text appended to it
         * becomes the query string directly.
         */
        public static final String COMMENT_LIST = "/v2/comment/get_list?";
        public static final String REPLYS = "/v2/comment/replys";
    }

    public static class FeaturedPaths {
        public static final String HOME_ASSEMBLED = "/featured/v1/home/assembled";
        // 已订阅列表
        public static final String SUBSCRIBED_LIST = "/featured/v1/subscribed/list";
        // 关注列表
        public static final String FOLLOW_LIST = "/featured/v1/follow/list";
        public static final String MY_FOLLOW_COLUMN = "/featured/v1/my/follow/column";
        /**
         * The trailing "/" means an id must be appended to finish the path. KEYWORD_REMOVE below
         * follows the same pattern.
         */
        public static final String FOLLOW = "/featured/v1/follow/";
        public static final String INTERACTIVE_FOLLOW_LIST = "/featured/v1/interactive/follow/list";
        public static final String INTERACTIVE_KEYWORDS = "/featured/v1/interactive/keywords";
        public static final String KEYWORD_ADD = "/featured/v1/interactive/keyword/add";
        public static final String KEYWORD_REMOVE = "/featured/v1/interactive/keyword/remove/";
        public static final String COLUMN_DETAIL = "/featured/v1/column/detail";
        public static final String COLUMN_DETAIL_LOAD = "/featured/v1/column/detail/load";
        public static final String COLUMN_LIST = "/featured/v1/column/list";
        public static final String MY_COLUMN = "/featured/v1/my/column";
        /**
         * Sits under /articles rather than /featured. String.format puts one value in place of
         * "%s", so 42 gives "/articles/v1/42/toolbar-config".
         */
        public static final String TOOLBAR_CONFIG = "/articles/v1/%s/toolbar-config";
    }

    /**
     * Topic endpoints under /api/subject. FOLLOW_FORMAT, UNFOLLOW_FORMAT and SUBJECT_FORMAT each
     * take one value through String.format, so 7 in SUBJECT_FORMAT gives "/api/subject/7/subject".
     */
    public static class SubjectPaths {
        /** 推荐文章 */
        public static final String RECOMMEND_ARTICLE = "/api/subject/recommend/article";

        /** 未关注最新专题*/
        public static final String NOT_ATTENTION_NEWEST = "/api/subject/notAttention/newestSubject";

        /** 关注专题文章*/
        public static final String ATTENTION_ARTICLES = "/api/subject/attention/subjectArticle";
        /** 用户关注专题*/
        public static final String FOLLOW_FORMAT = "/api/subject/follow/%s";

        /** 用户取消关注专题*/
        public static final String UNFOLLOW_FORMAT = "/api/subject/unFollow/%s";

        /** 用户关注的免费专题*/
        public static final String ATTENTION_FREE = "/api/subject/attention/freeSubject";

        public static final String SUBJECT_FORMAT = "/api/subject/%s/subject";

        /** 专题分类*/
        public static final String CATEGORY = "/api/subject/category";

        /** 热门和最新专题*/
        public static final String HOT_AND_NEWEST = "/api/subject/hotAndNewestSubject";

    }

    /**
     * Broker endpoints, without a version segment.
     */
    public static class BrokerPaths {
        public static final String HOME_ASSEMBLED = "/broker/home/assembled";
        public static final String SWITCHES = "/broker/switchs";
    }

    public static final String ASSET_PREFIX = "file:///android_asset";
}
