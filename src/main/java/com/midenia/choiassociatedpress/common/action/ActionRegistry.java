/*
 * Maps action names from in-app links to ActionHandler objects and hands them out by name. The
 * static block fills one class-wide HashMap once, when the class is initialised, so each key keeps
 * a single handler object that is reused for every lookup. Several keys use the same handler
 * class, but each put creates its own instance. getAction is the only read path: a registered name
 * returns its stored handler, and any other name, null included, gets a fresh VersionTooLowAction,
 * so callers always receive an object they can execute.
 */
package com.midenia.choiassociatedpress.common.action;

import com.midenia.choiassociatedpress.common.action.impl.AccountAction;
import com.midenia.choiassociatedpress.common.action.impl.AfficheDetailAction;
import com.midenia.choiassociatedpress.common.action.impl.AfficheDetailAction2;
import com.midenia.choiassociatedpress.common.action.impl.AfficheListAction;
import com.midenia.choiassociatedpress.common.action.impl.AlbumDetailAction;
import com.midenia.choiassociatedpress.common.action.impl.AlwaysHandledAction;
import com.midenia.choiassociatedpress.common.action.impl.ArticleBrowserAction;
import com.midenia.choiassociatedpress.common.action.impl.ArticleBrowserAction2;
import com.midenia.choiassociatedpress.common.action.impl.BrokerDongcaiAction;
import com.midenia.choiassociatedpress.common.action.impl.BrokerHomeAction;
import com.midenia.choiassociatedpress.common.action.impl.BrokerWebAction;
import com.midenia.choiassociatedpress.common.action.impl.ColumnAction;
import com.midenia.choiassociatedpress.common.action.impl.CommentAction;
import com.midenia.choiassociatedpress.common.action.impl.CommentDetailAction2;
import com.midenia.choiassociatedpress.common.action.impl.ConsultContentAction;
import com.midenia.choiassociatedpress.common.action.impl.ConsultDeepnessAction;
import com.midenia.choiassociatedpress.common.action.impl.ConsultDeepnessListAction;
import com.midenia.choiassociatedpress.common.action.impl.ConsultExclusiveAction;
import com.midenia.choiassociatedpress.common.action.impl.ConsultExclusiveListAction;
import com.midenia.choiassociatedpress.common.action.impl.ConsultMainAction;
import com.midenia.choiassociatedpress.common.action.impl.EssenceOpenAccountAction;
import com.midenia.choiassociatedpress.common.action.impl.IndustryDetailAction;
import com.midenia.choiassociatedpress.common.action.impl.InteractionPlatformAction;
import com.midenia.choiassociatedpress.common.action.impl.KnowledgeTabAction;
import com.midenia.choiassociatedpress.common.action.impl.LimitUpAnalysisAction;
import com.midenia.choiassociatedpress.common.action.impl.LimitUpDecipherAction;
import com.midenia.choiassociatedpress.common.action.impl.LoginAction;
import com.midenia.choiassociatedpress.common.action.impl.MainTabJumpAction;
import com.midenia.choiassociatedpress.common.action.impl.MarketTabAction;
import com.midenia.choiassociatedpress.common.action.impl.MiniProgramAction;
import com.midenia.choiassociatedpress.common.action.impl.MorningPaperAction;
import com.midenia.choiassociatedpress.common.action.impl.OpenAccountAction;
import com.midenia.choiassociatedpress.common.action.impl.OpenAccountH5Action;
import com.midenia.choiassociatedpress.common.action.impl.OpenPageAction;
import com.midenia.choiassociatedpress.common.action.impl.PaymentAction;
import com.midenia.choiassociatedpress.common.action.impl.PersonDetailAction;
import com.midenia.choiassociatedpress.common.action.impl.PlateDetailAction;
import com.midenia.choiassociatedpress.common.action.impl.RollingRecommendAction;
import com.midenia.choiassociatedpress.common.action.impl.RollingTopicAction;
import com.midenia.choiassociatedpress.common.action.impl.ShowOfflineAction;
import com.midenia.choiassociatedpress.common.action.impl.SpecialTelegramAction;
import com.midenia.choiassociatedpress.common.action.impl.StockDetailAction;
import com.midenia.choiassociatedpress.common.action.impl.SubjectAction;
import com.midenia.choiassociatedpress.common.action.impl.TalkAction;
import com.midenia.choiassociatedpress.common.action.impl.VersionTooLowAction;
import com.midenia.choiassociatedpress.common.action.impl.VideoDetailAction;
import com.midenia.choiassociatedpress.common.action.impl.VipPurchaseAction;

import java.util.HashMap;

public class ActionRegistry {
    /**
     * Keyed by the bare action name. Only the static block below writes to it, so its contents
     * stay fixed after class initialisation.
     */
    private static HashMap<String, ActionHandler> actions = new HashMap<String, ActionHandler>();

    static {
        // Keys match exactly and case-sensitively, so a link must spell the name as it appears
        // here, including forms such as feature_colunm_detail and the slash in
        // webshell/require_login.
        actions.put("article_detail", new ConsultDeepnessAction());//机会深度
        actions.put("industry_detail", new IndustryDetailAction());//概念/行业详情页
        actions.put("article_inter_list", new ConsultExclusiveListAction());//我的问答列表
        actions.put("article_topic_detail", new ConsultDeepnessListAction());//机会深度专题列表
        actions.put("article_inter_detail", new ConsultExclusiveAction());//我的问答详情
        actions.put("stock_detail", new StockDetailAction());//个股走势
        actions.put("plate_detail", new PlateDetailAction());//板块走势
        actions.put("telegram_detail", new CommentDetailAction2());//电报评论
        actions.put("article_argue_detail", new ConsultContentAction());//分析师观点
        actions.put("limit_up_analysis", new LimitUpAnalysisAction());//涨停解析页
        actions.put("important_info_detail", new CommentAction());//会员页电报评论
        actions.put("article_argue_list", new ConsultMainAction());//分析师观点列表
        // This key and the next each get a separate AfficheDetailAction2 instance, so the two
        // names behave the same.
        actions.put("article_impt_notice_detail", new AfficheDetailAction2());//公告详情
        actions.put("article_opening_supplying_detail", new AfficheDetailAction2());//公告详情
        actions.put("article_notice_supplying_list", new AfficheListAction());//公告列表
        actions.put("limit_up_decipher", new LimitUpDecipherAction());//涨停解析列表
        actions.put("interaction_platform", new InteractionPlatformAction());//互动平台
        actions.put("vip_purchase_page", new VipPurchaseAction());//会员购买页
        actions.put("show_offline", new ShowOfflineAction());
        actions.put("video_info_detail", new VideoDetailAction());//视频播放页
        actions.put("morning_paper", new MorningPaperAction());
        actions.put("telegraph", new MainTabJumpAction());
        actions.put("theme", new RollingTopicAction());
        actions.put("vip", new RollingRecommendAction());
        // market and knowledge both route to MainTabActivity and choose the inner page from the
        // jump_id parameter; knowledge still reports false after navigating.
        actions.put("market", new MarketTabAction());
        actions.put("knowledge", new KnowledgeTabAction());//知识页
        actions.put("all_plate", new OpenPageAction());//当日全部板块页/个股大全董秘互动页
        actions.put("expert", new PersonDetailAction());//专家主页
        // articles, feature_article and feature_news use ArticleBrowserAction, while
        // feature_article_detail and article_featured use ArticleBrowserAction2.
        actions.put("articles", new ArticleBrowserAction());//文章查看器
        actions.put("feature_colunm_detail", new ColumnAction());//专栏页
        actions.put("feature_list_detail", new TalkAction());//谈股论金专题页
        actions.put("feature_article_detail", new ArticleBrowserAction2());//文章查看器
        actions.put("payment",new PaymentAction());//交易开户
        actions.put("webshell/require_login",new LoginAction());//登录页面
        actions.put("article_featured",new ArticleBrowserAction2());//文章查看器
        actions.put("feature_article",new ArticleBrowserAction());//文章查看器
        actions.put("feature_news",new ArticleBrowserAction());//文章查看器
        // FeaturePrivilegeAction sits in this package rather than impl and finishes the current
        // Activity, so this link has to run with an Activity context.
        actions.put("featured_privilege",new FeaturePrivilegeAction());//关闭当前页
        actions.put("theme_plate_detail", new MiniProgramAction());//打开小程序
        // SpecialTelegramAction cuts a fixed prefix containing this key name off the raw url, so
        // renaming the key means changing that prefix too.
        actions.put("special_telegram_detail", new SpecialTelegramAction());//在浏览器中打开特快专用详情
        actions.put("institutions_concerned", new AfficheDetailAction());//机构详情
        actions.put("video_column_detail", new AlbumDetailAction());//视频相关专辑列表
        // account is absorbed here: AlwaysHandledAction returns true without opening anything.
        actions.put("account", new AlwaysHandledAction());



        actions.put("subject", new SubjectAction());//订阅专栏页面


        actions.put("huabao",new AccountAction());//券商开户页
        actions.put("zhonghang",new OpenAccountAction());//券商开户页
        actions.put("dongcai",new BrokerDongcaiAction());
        actions.put("change_broker",new BrokerHomeAction());
        actions.put("broker_others",new BrokerWebAction());
        actions.put("zhongtou" ,new OpenAccountH5Action());//券商开户页
        actions.put("anxin" ,new EssenceOpenAccountAction());//券商开户页
    }

    /**
     * A registered name returns the same stored handler on every call. For example,
     * getAction("stock_detail") always yields one shared StockDetailAction, while
     * getAction("stock") or getAction(null) builds a new VersionTooLowAction each time.
     */
    public static ActionHandler getAction(String action) {
        if (actions.containsKey(action)) {            
            return actions.get(action);
        }

        // The fallback is created per call and never stored, and every stored value is non-null,
        // so the result is never null.
        return new VersionTooLowAction();
    }
}
