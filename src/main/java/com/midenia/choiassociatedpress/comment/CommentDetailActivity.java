/*
 * Shows one telegraph article as a single RecyclerView list: the article header, explanation
 * items, an optional ad plus a banner, recommended reading and hot comments, all built into
 * dataList and drawn by MultiTypeAdapter. After the explanation-access check, three requests run
 * (article detail, explanation list, first comment page); each sets its loaded flag in onFinish,
 * and whichever finishes last calls renderContent. headerCount counts the rows above the comments,
 * and the reply and delete handlers use it to turn adapter positions into indexes in
 * consultInfo.comments, which addHotComments makes the same list as hotComments. Comments are
 * typed in a CommentDialogFragment with drafts cached per reply target, and further pages load
 * when the list is scrolled to its end. A fully visible video row autoplays muted, and sharing
 * fills a ShareInfo while the first article image is downloaded, compressed and posted as a sticky
 * event.
 */
package com.midenia.choiassociatedpress.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailListBean;
import com.midenia.choiassociatedpress.comment.bean.CommentReplyBean;
import com.midenia.choiassociatedpress.comment.bean.EmptyCommentBean;
import com.midenia.choiassociatedpress.comment.bean.ExperienceCouponBean;
import com.midenia.choiassociatedpress.comment.model.CommentId;
import com.midenia.choiassociatedpress.comment.model.Highlight2;
import com.midenia.choiassociatedpress.comment.model.ReplyInfo;
import com.midenia.choiassociatedpress.comment.model.ReplyTarget;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.MessageResult;
import com.midenia.choiassociatedpress.common.poller.IndexQuotePoller;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.consult.ArticleDetailResponse;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.consult.model.BannerTag;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.rolling.RollApi;
import com.midenia.choiassociatedpress.rolling.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.rolling.bean.ArticleContentBean;
import com.midenia.choiassociatedpress.rolling.bean.ExpandableBean;
import com.midenia.choiassociatedpress.rolling.data.ExplainLoadedEvent;
import com.midenia.choiassociatedpress.rolling.data.OffsetValue;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;
import com.midenia.choiassociatedpress.rolling.widget.EmptyControlVideo;
import com.midenia.choiassociatedpress.talk.model.SubjectRef;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.social.content.ShareInfo;
import platform.social.model.ShareMessage;
import platform.social.model.ShareTag;
import platform.social.model.TextHolder;
import platform.util.NetworkUtil;
import platform.util.SharedPrefs;

/**
 * Acts as its own click listener for the share, comment, feedback and jump-to-comments views, and
 * as an IUiListener whose three callbacks do nothing.
 */
public class CommentDetailActivity extends BaseNavbarActivity implements View.OnClickListener, IUiListener {

    private final String TAG = "CommentDetailActivity";

    private RecyclerView recyclerView;
    /**
     * Every list change is made on dataList, the same list object the adapter was built with, and
     * is then followed by a notify call on the adapter.
     */
    private MultiTypeAdapter adapter;
    private List<ViewTypeResolver> dataList;

    /**
     * Stays null until the article request succeeds, unless it was passed in serialized under
     * "params"; renderContent, share and shareToPlatforms return early while it is null.
     */
    private ArticleDetail article;

    private Context appContext;
    /**
     * Starts from the "comment_num_key" extra, is replaced by the server count when that is above
     * zero, goes up by one per published comment and down by one per Highlight2 delete event.
     */
    private int commentNum;
    private TextView commentNumView;
    /**
     * Becomes true only when the experience check reports usable == 1, and reloadAll resets it;
     * addExplainItem reads it to decide whether the explanation placeholder row is shown.
     */
    private boolean hasExplain;
    /**
     * loadRollingList replaces this reference with the response list, so later code sees the list
     * from the latest successful response.
     */
    private List<ArticleContentBean> explainList = new ArrayList<>();

    /**
     * Number of dataList rows above the comments' title or placeholder row. addArticleHeader adds
     * 1, addExplainSection adds size + 1, addExplainItem adds 2, addAdItem adds 1 or 2,
     * addReadingSection adds size + 1, and replaceExplainItems adds size - 1. Example: header, 3
     * explanation items, ad and banner, and no reading give 1 + 4 + 2 = 7.
     */
    private int headerCount;

    /**
     * 电报详情终点坐标
     */
    private int dataEndPosition;

    /**
     * Set by ExplainLoadedEvent. While true, renderContent only swaps the explanation placeholder
     * for the real items instead of building the whole list again.
     */
    private boolean explainLoaded;

    /**
     * Index in dataList of the placeholder ArticleContentBean added by addExplainItem;
     * replaceExplainItems removes the row at this index.
     */
    private int explainPosition;

    /**
     * 电报id
     */
    private String articleId;
    /**
     * 电报类型
     */
    private String category;

    /**
     * Together with fromDialogPush, decides in goBack whether the main tab screen is opened
     * explicitly.
     */
    private boolean fromPush;

    private boolean fromDialogPush;

    /**
     * Defaults to "0" until the article loads. It is sent with new comments and passed to
     * CommentMoreActivity.
     */
    private String articleType = "0";


    /**
     * Holds the header article, the recommended reading and, once addHotComments has run, the
     * comments list. reloadAll replaces it with a new empty instance.
     */
    private ArticleDetailResponse consultInfo;

    private LinearLayoutManager layoutManager;

    /**
     * Stored under the "shareType" key whenever the share button or share() is used.
     */
    private final String SHARE_KEY = "shareAritle";

    private TextView commentHintView;
    /**
     * True when the dialog answers an existing comment. submitComment then inserts the result as a
     * reply under the comment at replyPosition instead of as a new top-level comment.
     */
    private boolean isReply;
    /**
     * Name of the user being answered. When it is not empty, initComment shows it as "回复:" plus
     * the name in the dialog hint.
     */
    private String replyContent;
    /**
     * 回复的评论的的父级id
     */
    private String replyParentId;
    private String replyRootId;
    /**
     * Key for the draft cache; it is "0" for a new top-level comment and the target user's id for
     * a reply.
     */
    private String replyTargetId;

    /**
     * Adapter position taken from the reply event. On success it becomes an index into
     * consultInfo.comments by subtracting headerCount and the comments' title row.
     */
    private int replyPosition;


    /**
     * Non-null while a dialog opened by initComment is active. submitComment only updates the
     * list, then dismisses and clears it, when it is still set at success time.
     */
    private CommentDialogFragment commentDialog;
    /**
     * 按回复对象缓存未发送的评论
     */
    private Map<String, String> commentCache = new HashMap<>();


    /**
     * Callbacks from the comment dialog: hide the system keyboard once its view is ready, forget
     * the dialog when a draft is saved, and hand published text to submitComment.
     */
    private CommentDialogFragment.CommentActionListener dialogListener = new CommentDialogFragment.CommentActionListener() {
        @Override
        public void onCommentViewReady() {

            CommonUtils.hideKeyboard(CommentDetailActivity.this);

        }

        @Override
        public void onCommentDraftSaved(String text) {

            // Once this is null, a success response that arrives later still raises the count but
            // skips the list update and the dismiss.
            commentDialog = null;

        }


        @Override
        public void onCommentPublish(String text, CommentDialogFragment fragment) {

            submitComment(text, fragment);

        }
    };

    /**
     * First comment page, plus any pages appended while scrolling. A refresh clears it and refills
     * it with the new first page.
     */
    private List<CommentDetailBean> hotComments = new ArrayList<>();

    /**
     * commentsLoaded, rollingLoaded and articleLoaded are each set in their request's onFinish, so
     * they turn true on failure as well as on success; the last of the three to finish calls
     * renderContent.
     */
    private boolean commentsLoaded;

    private boolean rollingLoaded;

    private boolean articleLoaded;

    /**
     * 1 为禁止评论
     */
    private int denyComment;

    /**
     * Set when addHotComments inserts the empty-comment row because there are no hot comments.
     */
    private boolean hasEmptyPlaceholder;

    /**
     * The empty-comment row. When a later page brings comments, its text is blanked so it no
     * longer reads as an empty state.
     */
    private EmptyCommentBean emptyItem;

    /**
     * Stores the article and copies from it the ad, the recommended reading, the comment-deny flag
     * (1 blocks commenting), up to two stock ids, the hint texts and the comment count.
     */
    private ResultCallback2<ArticleDetail> articleCallback = new ResultCallback2<ArticleDetail>() {
        @Override
        public void onSuccess(@NonNull ArticleDetail articleDetail) {

            Logger2.logError(articleDetail.toString());

            articleType = articleDetail.type;
            article = articleDetail;
            // addAdItem reads this field, so it must be set before renderContent runs; the
            // onFinish of this callback guarantees that order.
            adCallback = article.ad;
            // consultInfo exists here because initViews creates it before any request starts.
            consultInfo.recommendedReading = articleDetail.recommendedReadingList;
            denyComment = articleDetail.deny_comment;
            if (articleDetail.stocks != null) {

                if (articleDetail.stocks.size() > 0) {
                    // Only the first two stock ids are collected; a third or later stock is
                    // ignored.
                    stockIds.add(articleDetail.stocks.get(0).stockID);
                }


                if (articleDetail.stocks.size() > 1) {
                    stockIds.add(articleDetail.stocks.get(1).stockID);
                }

            }
                // The hint list and the comment count are read whether or not stocks is present.
                commentaryList = articleDetail.commentaryList;
                // Entry 0 of commentaryList is the input bar hint; initComment uses entry 1 for
                // the dialog hint.
                if (commentaryList != null && commentaryList.size() > 0) {
                    commentHintView.setHint(commentaryList.get(0));
                }
                // A count of zero hides the counter and leaves commentNum at the value it already
                // had, for example the one from the intent extras.
                if (articleDetail.comment_num > 0) {
                    commentNum = articleDetail.comment_num;
                    commentNumView.setText(CommonUtils.formatCountCapped(commentNum));
                    commentNumView.setVisibility(View.VISIBLE);
                } else {
                    commentNumView.setVisibility(View.GONE);
                }
        }

        // Marks the error checked and falls back to the count of an article already held, which
        // may be one passed in serialized in the intent.
        @Override
        protected void onError(BaseResult result) {
            super.onError(result);
            result.setChecked(true);
            if (article != null) {
                commentNumView.setVisibility(View.VISIBLE);
                commentNumView.setText(CommonUtils.formatCountCapped(article.comment_num));
                commentNum = article.comment_num;
            }
        }

        // Runs after both success and failure, so the page can still render; renderContent itself
        // returns early when article is null.
        @Override
        public void onFinish() {
            super.onFinish();
            stopLoading();
            articleLoaded = true;
            if (rollingLoaded && commentsLoaded) {
                renderContent();
            }
        }
    };

    private boolean isLoadingMore;
    private String lastCommentId = "";
    /**
     * In LOAD_REFRESH mode the first page replaces hotComments and is drawn by renderContent; in
     * LOAD_MORE mode pages are appended straight to dataList here.
     */
    private ResultCallback2 commentCallback = new ResultCallback2<CommentDetailListBean>() {
        @Override
        public void onFinish() {
            super.onFinish();
            commentsLoaded = true;
            isLoadingMore = false;
            // Load-more pages are already in dataList by this point, so only a refresh that
            // completes the three initial requests renders the page.
            if (loadMode == LOAD_REFRESH && articleLoaded && rollingLoaded) {
                renderContent();
            }
        }

        @Override
        public void onSuccess(@NonNull CommentDetailListBean commentDetailListBean) {
            if (loadMode == LOAD_REFRESH) {
                hotComments.clear();
                hotComments.addAll(commentDetailListBean.comments);
                if (commentDetailListBean.comments.size() > 0) {
                    // The last comment's id is the cursor that loadCommentPage sends to fetch the
                    // following page.
                    lastCommentId = commentDetailListBean.comments.get(commentDetailListBean.comments.size() - 1).commentId;
                    noMoreComments = false;
                } else {
                    // An empty first page stops the scroll listener from requesting more pages.
                    noMoreComments = true;
                }

            } else if (loadMode == LOAD_MORE) {
                if (commentDetailListBean.comments.size() > 0) {
                    // Blanks the "no comments" text on the placeholder row once real comments
                    // arrive with a later page.
                    if (emptyItem != null) {
                        emptyItem.emptyText = "";
                        adapter.notifyItemChanged(dataList.indexOf(emptyItem));
                    }
                    // hotComments is the same list as consultInfo.comments, so the new comments
                    // also become part of the list that the reply and delete handlers index into.
                    hotComments.addAll(commentDetailListBean.comments);

                    dataList.addAll(commentDetailListBean.comments);
                    lastCommentId = commentDetailListBean.comments.get(commentDetailListBean.comments.size() - 1).commentId;
                } else {
                    // An empty later page switches the footer to "nomore".
                    adapter.stateHolder.setState("nomore");
                    adapter.refreshFooter();
                }
                adapter.refreshFooter();
                adapter.notifyDataSetChanged();
            }

        }

        // A failed page request switches the footer to "loadfailed"; the onFinish above still
        // clears isLoadingMore, so scrolling to the end again retries.
        @Override
        protected void onError(FailureResult result) {
            super.onError(result);
            adapter.stateHolder.setState("loadfailed");
            adapter.refreshFooter();
        }

        @Override
        protected void onError(BaseResult result) {
            super.onError(result);
            result.setChecked(true);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_test_commentdetail;

    }

    /**
     * Takes one of two paths. A push schema URL is routed elsewhere and this screen finishes at
     * once. Otherwise the article id, category and count, or a serialized article, are read from
     * the extras before the view is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = new SharedPrefs(this, "wechat_share_name");
        // The whole intent, written as an intent-scheme URI, is parsed for a push target; an empty
        // result means the screen was opened normally.
        pushUrl = CommonUtils.parsePushSchema(getIntent().toUri(Intent.URI_INTENT_SCHEME));
        if (!TextUtils.isEmpty(pushUrl)) {
            fromPush = true;
            Map<String, Object> pageMap = new HashMap<>();
            pageMap.put("path", "推送弹窗");
            // Analytics are sent only for push URLs containing "telegram_detail"; routing below
            // happens for every push URL.
            if (pushUrl.contains("telegram_detail")) {
                AnalyticsTracker.trackEventWithParams(this, "telegram_details", pageMap);

            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("push", true);
            SchemeRouter.openUrl(pushUrl, this, bundle);
            MyApplication.isBackMainTab = false;
            // Android requires super.onCreate to be called even when the activity finishes
            // straight away, or it throws when onCreate returns.
            super.onCreate(savedInstanceState);

            finish();
        } else {
            // Extras use one of two forms: "article_id" with "category" and "comment_num_key", or
            // a serialized ArticleDetail under "params".
            Bundle bundle = getIntent().getExtras();
            appContext = this;
            if (bundle != null) {
                fromPush = bundle.getBoolean("push", false);
                fromDialogPush = bundle.getBoolean("dialog_push", false);
                if (bundle.containsKey("article_id")) {
                    articleId = bundle.getString("article_id");
                    category = bundle.getString("category");
                    commentNum = bundle.getInt("comment_num_key");
                } else if (bundle.containsKey("params")) {
                    article = (ArticleDetail) bundle.getSerializable("params");
                    if (article == null) {
                        // Closes the screen when the serialized article is missing.
                        super.onCreate(savedInstanceState);
                        finish();
                        return;
                    }
                    category = article.category;
                    articleId = article.id;
                }

                if (fromPush) {
                    MyApplication.isBackMainTab = false;
                }
            }

            super.onCreate(savedInstanceState);
            // Registers the onEventMainThread handlers below; onDestroy unregisters them.
            EventBus.getDefault().register(this);

            CommonUtils.setStatusBarTranslucent(this, true);
            // Reports the read using articleId, so it runs after the extras have been parsed.
            reportTelegraphRead();
        }
    }

    /**
     * Reports a read once per article. The id is added to the TELEGRAPH_DETAIL section only in
     * onSuccess, so a failed report is sent again the next time the article is opened.
     */
    private void reportTelegraphRead() {
        //电报阅读上报 每条电报只报一次
        if (!SectionPrefs.getInstance().containsInSection(articleId, SectionPrefs.Section.TELEGRAPH_DETAIL)) {
            ConsultApi.reportTelegraphRead(Integer.valueOf(articleId), this, new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String s) {
                    SectionPrefs.getInstance().addItem(SectionPrefs.Section.TELEGRAPH_DETAIL, articleId);
                }

                @Override
                protected void onError(ErrorResult result) {
                    result.setChecked(true);
                }

                @Override
                protected void onError(MessageResult message) {
                    message.setChecked(true);
                }
            });
        }
    }

    /**
     * Uses the title "提醒" for the "remind" category, and otherwise a title image picked by the
     * current theme.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        if ("remind".equals(category)) {
            mNavBar.setTitle("提醒");
            setTitle("提醒");
        } else
            mNavBar.setTitleImage(CommonUtils.selectByThemeInt(R.drawable.roll_detail_top_title, R.drawable.roll_detail_top_title_white));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayout showCommentLayout = (LinearLayout) findViewById(R.id.show_comment_layout);
        showCommentLayout.setOnClickListener(this);
        commentHintView = (TextView) findViewById(R.id.detail_common_text_hint);
        // Created before any request starts, because articleCallback writes the recommended
        // reading into it.
        consultInfo = new ArticleDetailResponse();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        dataList = new ArrayList<>();

        adapter = new MultiTypeAdapter(dataList);


        recyclerView.setAdapter(adapter);
        ImageView share = (ImageView) findViewById(R.id.share_chapter);

        RelativeLayout factLayout = (RelativeLayout) findViewById(R.id.fact_layout);
            factLayout.setOnClickListener(this);

        // Click type 1006 on a comment opens CommentMoreActivity for that comment. Types 1007,
        // 1008, 1009 and 2000 record a share and share to "WEIXIN", "WEIXIN_CIRCLE", "QQ" and
        // "SINA"; the first two also set "wechat_go_cls_key" to false.
        adapter.setItemClickListener(new MultiTypeAdapter.ItemClickListener<Object>() {
            @Override
            public void onItemClick(Object t, int pos, int clickType) {
                if (clickType == 1006
                        && t instanceof CommentDetailBean) {
                    CommentDetailBean bean = (CommentDetailBean) t;
                    CommentMoreActivity.showActivity(mContext, article.deny_comment, bean.getCommentId(), bean.getUid(), bean.getArticleId(), false, true, articleType, article.commentaryList);


                } else {
                    if (clickType == 1007) {
                        MainApi.recordRollShare(article.type, article.id);
                        shareToPlatforms(true, "WEIXIN", "电报详情");
                        prefs.putBoolean("wechat_go_cls_key", false);
                    } else if (clickType == 1008) {
                        MainApi.recordRollShare(article.type, article.id);
                        prefs.putBoolean("wechat_go_cls_key", false);
                        shareToPlatforms(true, "WEIXIN_CIRCLE", "电报详情");

                    } else if (clickType == 1009) {
                        MainApi.recordRollShare(article.type, article.id);
                        shareToPlatforms(true, "QQ", "电报详情");

                    } else if (clickType == 2000) {
                        MainApi.recordRollShare(article.type, article.id);
                        shareToPlatforms(true, "SINA", "电报详情");

                    }
                }

            }
        });
        share.setOnClickListener(this);

        RelativeLayout explainShowCommentLayout = (RelativeLayout) findViewById(R.id.explain_show_comment);

        explainShowCommentLayout.setOnClickListener(this);
        commentNumView = (TextView) findViewById(R.id.explain_comment_num);
        // Loading starts only when an article id is known; checkExplainAccess leads on to
        // loadData.
        if (!TextUtils.isEmpty(articleId)) {
            checkExplainAccess();

        }


    // The navigation bar's left item behaves like the back key and goes through goBack.
    mNavBar.setLeftItemClickListerner(new NavbarView.ClickListener() {
        @Override
        public void onItemClick(View v) {
            goBack();
        }
    });

    initScrollListener();
    recyclerView.setOnScrollListener(scrollListener);


    }

    /**
     * The listener pages comments when scrolling stops at the end of the list, and pauses the
     * tracked video once its row scrolls out of view.
     */
    private void initScrollListener() {
        scrollListener = new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 判断是否滚动到底部
                if (newState == 0) {
                    // The end of the list is reached when the last visible position plus one
                    // equals the item count, for example position 29 of 30 items. It also needs no
                    // load in flight and more pages left. Passing page 1 keeps the lastCommentId
                    // cursor, so the next 20 follow on.
                    if (!isLoadingMore && adapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1 && !noMoreComments) {
                        isLoadingMore = true;
                        loadMode = LOAD_MORE;
                        adapter.stateHolder.setState("Loading");
                        adapter.refreshFooter();
                        loadCommentPage(1);
                    }
                    // Every time scrolling settles, the visible rows are checked again for a video
                    // to play.
                    autoPlayVideo(CommentDetailActivity.this.recyclerView);


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // visibleCount is the difference of the two positions; for example first 3 and
                // last 7 give 4, and autoPlayVideo scans that many child views.
                visibleCount = lastVisibleItem - firstVisibleItem;
                Log.i(TAG, "autoPlayVideo: " + videoPosition + "  " + firstVisibleItem + "  " + lastVisibleItem);
                // When the tracked video row leaves the visible range, its thumbnail is shown
                // again, playback is paused and reset, and the voice icon goes back to closed.
                // This happens only for a videoPosition above 0.
                if (videoPosition > 0 && (videoPosition < firstVisibleItem || videoPosition > lastVisibleItem)) {
                    if (videoThumbnail != null && videoView != null && voiceIcon != null) {
                        videoThumbnail.setVisibility(View.VISIBLE);
                        videoView.onVideoPause();
                        videoView.setPlayPosition(0);
                        voiceIcon.setImageResource(R.drawable.voice_close_icon);
                    }
                }

            }
        };
    }




    /**
     * Scans the first visibleCount child views for one holding the video banner and keeps that
     * row's player, thumbnail and icon in fields. For the first such row that is fully visible,
     * playback starts only from the states listed below, and the method returns. A partly visible
     * video row is passed over and the scan goes on.
     */
    private void autoPlayVideo(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < visibleCount; i++) {
            if (recyclerView.getChildAt(i) == null || recyclerView.getChildAt(i).findViewById(R.id.telegraph_roll_video_banner) == null) {
                if (i == visibleCount - 1) {
                    return;
                }
                continue;
            }
            videoView = (EmptyControlVideo) recyclerView.getChildAt(i).findViewById(R.id.telegraph_roll_video_banner);
            videoThumbnail = (ImageView) recyclerView.getChildAt(i).findViewById(R.id.telegraph_video_thumbnail);
            voiceIcon = (ImageView) recyclerView.getChildAt(i).findViewById(R.id.video_voice_icon);
            // The adapter position stored here is what onScrolled compares against the visible
            // range.
            videoPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            voiceIcon.setImageResource(R.drawable.voice_close_icon);
            Rect rect = new Rect();
            videoView.getLocalVisibleRect(rect);
            int videoheight = videoView.getHeight();
            // The local visible rect spans the full height only when no part of the view is
            // clipped; for a 400 px player, top 0 and bottom 400 means fully on screen.
            if (rect.top == 0 && rect.bottom == videoheight) {
                // 仅在空闲、暂停或出错状态下开始播放
                if (videoView.getCurrentState() == 0
                        || videoView.getCurrentState() == 5
                        || videoView.getCurrentState() == 7) {
                    playVideo(videoView);
                }
                return;
            }
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(EmptyControlVideo currentPlayer) {
        boolean iscache = isVideoCached();
        if (NetworkUtil.isNetworkAvailable(mContext) || iscache) {
            currentPlayer.setVisibility(View.VISIBLE);
            currentPlayer.setPlayPosition(3001);
            startVideo(currentPlayer);

        } else {
            currentPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * 判断视频是否缓存
     */
    private boolean isVideoCached() {

        String cacheDir = CommonUtils.getDiskCacheDir(mContext);
        File video = new File(cacheDir + "/DemoNews/RVideo");
        if (video.exists() && video.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 播放视频
     */
    private void startVideo(EmptyControlVideo currentPlayer) {
        // Muting is set on the shared player manager before playback starts, so autoplayed videos
        // start without sound.
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true);
        currentPlayer.startPlayLogic();
    }

    /**
     * Pauses and releases every player through the shared manager, then rebinds all rows so they
     * show their idle state.
     */
    private void releaseAllVideos() {
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each resume restores the 3000 poll interval, retries autoplay and starts the dwell timer
     * that onPause reads. Every resume except the first rebinds all rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IndexQuotePoller.getInstance().setInterval(3000);
        if (recyclerView != null) autoPlayVideo(recyclerView);

       if (!firstResume)adapter.notifyDataSetChanged();
        firstResume = false;
        enterTime = new Date();
    }

    /**
     * 显示视频封面
     */
    private void showVideoThumbnail() {
        if (videoThumbnail != null) videoThumbnail.setVisibility(View.VISIBLE);

    }

    /**
     * Pauses playback if it is running, shows the thumbnail, releases the tracked player, and
     * sends the seconds since onResume as "time", for example "12s".
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().getPlayer() != null && com.shuyu.gsyvideoplayer.GSYVideoManager.instance().getPlayer().isPlaying()) {
            com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
        }
        showVideoThumbnail();
        releaseVideo();
        long seconds = DateUtils2.diffSeconds(enterTime, new Date());
        Map map = new HashMap<>();
        map.put("time", seconds + "s");
        AnalyticsTracker.trackEventObject(this, "telegram_details_page", map);

    }


    /**
     * 释放视频
     */
    private void releaseVideo() {
        if (videoView != null) {
            videoView.release();
            // Clearing the field makes autoPlayVideo look up the player again from the views after
            // resume.
            videoView = null;
        }
    }

    /**
     * Starts the three requests without waiting for each other; page 0 resets the comment cursor
     * so the first page is fetched.
     */
    private void loadData() {
        ConsultApi.getMonitorInfo(articleId, UserSession.getUserId(), articleCallback);
        loadRollingList(articleId);
        loadCommentPage(0);
    }


    /**
     * For a logged-in user, the experience check for product "3" decides hasExplain before
     * loading. Logged-out users skip straight to loadData.
     */
    private void checkExplainAccess() {
        if (UserSession.isLoggedIn()) {
            MainApi.getProductExperience("3", new ResultCallback2<ExperienceCouponBean>() {

                @Override
                public void onSuccess(@NonNull ExperienceCouponBean experienceCouponBean) {
                    if (experienceCouponBean.usable == 1) {
                        hasExplain = true;
                    }
                }

                @Override
                public void onFinish() {
                    // the content is loaded after the answer: addExplainItem reads hasExplain
                    loadData();
                }
            });
        } else {
            loadData();
        }

    }

    /**
     * When shortId is blank, no request is made and rollingLoaded is not set.
     */
    private void loadRollingList(final String shortId) {
        if (StringUtils2.isNotBlank(shortId)) {
            RollApi.getArticleExplain(shortId, new ListCallback<ArticleContentBean>() {
                @Override
                public void onSuccess(@NonNull ArrayList<ArticleContentBean> contentBeen) {
                    explainList.clear();
                    explainList = contentBeen;

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // When ExplainLoadedEvent triggers a second call, the other two flags are
                    // already true, so renderContent runs again with explainLoaded set and only
                    // swaps in the explanation items.
                    rollingLoaded = true;
                    if (articleLoaded && commentsLoaded) {
                        renderContent();
                    }

                }

                @Override
                protected void onError(BaseResult result) {
                    super.onError(result);
                    result.setChecked(true);

                }
            });
        }
    }

    /**
     * Always asks for 20 comments after lastCommentId. Page 0 clears the cursor, and any other
     * page value continues from where the previous page ended.
     */
    private void loadCommentPage(int page) {
        if (page == 0) {
            lastCommentId = "";

        }
        ConsultApi.getCommentList(20,
                articleId, lastCommentId, commentCallback);

    }

    @Override
    public void onClick(View view) {
        // The share button stores the share type and opens the general share. The comment bar
        // starts a new top-level comment. The feedback row shows the video thumbnail and opens
        // feedback. The explain comment button scrolls the comments' title row to the top.
        switch (view.getId()) {
            case R.id.share_chapter:
                new SharedPrefs(this, "shareType").putString("shareType", SHARE_KEY);
                share();
                break;

            case R.id.show_comment_layout:
                // Reply fields are reset to "0" so the dialog posts a top-level comment and reads
                // the draft cached for that target.
                if (denyComment != 1) {
                    replyParentId = "0";
                    replyRootId = "0";
                    replyTargetId = "0";
                    replyContent = "";

                    isReply = false;
                    initComment();
                }
                break;

            case R.id.fact_layout:

                if (videoThumbnail != null) showVideoThumbnail();
                ActivityNavigator.openFeedBack(1, mContext);
                break;
            case R.id.explain_show_comment:
               if (layoutManager != null) layoutManager.scrollToPositionWithOffset(dataEndPosition, 0);
                break;

        }
    }

    /**
     * 初始化评论
     */
    public void initComment() {
        if (UserSession.isLoggedIn()) {
            if (article != null && article.deny_comment == 1) {
                return;
            }
            commentDialog = new CommentDialogFragment();
            commentDialog.setActionListener(dialogListener);
            commentDialog.setSubmitListener(new CommentDialogFragment.OnCommentSubmitListener() {
                @Override
                public void onCommentSubmitted(String text) {
                    // The draft is stored under whatever replyTargetId is at submit time, which is
                    // the target the dialog was opened for.
                    commentCache.put(replyTargetId, text);
                }
            });
            String drft = commentCache.get(replyTargetId);
            if (!TextUtils.isEmpty(drft)) {
                commentDialog.initialText = drft;
            }

            // The reply name wins over the server hint; the server hint is used only when
            // commentaryList has at least two entries.
            if (!TextUtils.isEmpty(replyContent)) {
                commentDialog.setHint("回复:" + replyContent);
            } else if (commentaryList != null && commentaryList.size() > 1) {
                commentDialog.setHint(commentaryList.get(1));
            }
            if (!commentDialog.isAdded()) {
                // commitAllowingStateLoss avoids the IllegalStateException a normal commit throws
                // after the state has been saved; the back stack entry lets the back key close the
                // dialog.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, commentDialog).addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        } else {
            startActivity(new Intent(this, UserLoginActivity.class));
        }
    }


    /**
     * 填充数据
     */
    private void renderContent() {
        if (null == article) {
            return;
        }
        if (explainLoaded) {

            replaceExplainItems();
        } else {
            addArticleHeader();
            addExplainSection();
            addExplainItem();
            addAdItem();
            addReadingSection();
            addHotComments();
        }

        refreshList();
    }


    private void refreshList() {

        adapter.notifyDataSetChanged();
        // A one-pixel scroll fires onScrolled, which fills visibleCount for the autoplay scan.
        recyclerView.smoothScrollBy(0, 1);
        IndexQuotePoller.getInstance().setInterval(3000);
    }


    // 添加文章头部
    private void addArticleHeader() {
        // The article is always the first row, at index 0, and counts as one header row.
        consultInfo.articleDetail = article;
        this.dataList.add(consultInfo.articleDetail);
        headerCount ++;

    }


    /**
     * Adds a title row followed by every explanation item, and copies the article's content and
     * time into each item so the rows can show them.
     */
    private void addExplainSection() {
        if (explainList != null && explainList.size() > 0) {
            ExpandableBean expandableBean = new ExpandableBean();
            expandableBean.title = this.getResources().getString(R.string.detail_explian);
            dataList.add(expandableBean);
            for (ArticleContentBean contentBean : explainList) {
                contentBean.articleContent = article.content;
                contentBean.arcticTime = article.ctime;

            }
            dataList.addAll(explainList);
            headerCount += explainList.size() + 1;
        }
    }

    // 添加相关阅读
    private void addReadingSection() {
        // Adds the reading title and every recommended article; like the other sections, each
        // added row is counted in headerCount.
        if (consultInfo.recommendedReading != null && consultInfo.recommendedReading.size() > 0) {
            ExpandableBean expandableBean = new ExpandableBean();
            expandableBean.title = this.getResources().getString(R.string.reading_navbar_title);
            dataList.add(expandableBean);
            dataList.addAll(consultInfo.recommendedReading);
            headerCount += consultInfo.recommendedReading.size() + 1;
        }

    }

    /**
     * Set from article.ad by articleCallback; it may be null.
     */
    private ArticleDetail.TopAd adCallback;

    // 添加广告Item
    private void addAdItem() {
        if (adCallback != null) {
            headerCount ++;
            dataList.add(adCallback);
        }
        BannerTag bannerTag = new BannerTag();
        dataList.add(bannerTag);
        headerCount ++;
    }

    private void addExplainItem() {
        // The && binds before ||, so the placeholder appears when the article has an explanation
        // and either the user has access but no items were loaded, or the user is logged out. A
        // logged-out user sees it even when explanation items exist.
        if (article.is_explain > 0 && (hasExplain && explainList.size() == 0 || !UserSession.isLoggedIn())) {
            ArticleContentBean articleContentBean = new ArticleContentBean();
            articleContentBean.is_explain = true;
            ExpandableBean expandableBean = new ExpandableBean();
            expandableBean.title = this.getResources().getString(R.string.detail_explian);
            dataList.add(expandableBean);
            dataList.add(articleContentBean);
            // The placeholder is the last row added so far, so its index is size - 1;
            // replaceExplainItems removes it from this index.
            explainPosition = dataList.size() - 1;
            headerCount += 2;
        }

    }

    /**
     * Removes the placeholder row and inserts the explanation items at its index. For example, 4
     * items put at index 3 fill 3 to 6 and add 3 to headerCount. With an empty list, the
     * placeholder stays.
     */
    private void replaceExplainItems() {
        if (explainList != null && explainList.size() > 0) {
            dataList.remove(explainPosition);
            dataList.addAll(explainPosition, explainList);
            headerCount += explainList.size() - 1;

        }

    }

    private void addHotComments() {
        // From here on consultInfo.comments and hotComments are the same list object, so pages
        // appended to hotComments are seen by the reply and delete handlers.
        consultInfo.comments = hotComments;
        if (hotComments != null && hotComments.size() > 0) {
            ExpandableBean expandableBean = new ExpandableBean();
            expandableBean.title = this.getResources().getString(R.string.rollingdetail_remenpinglun);
            dataList.add(expandableBean);

            for (int i = 0; i < consultInfo.comments.size(); i++) {
                // Each comment carries the article's deny flag, which its row reads.
                consultInfo.comments.get(i).flag = article.deny_comment;
            }

            dataList.addAll(consultInfo.comments);
        } else {
            // With no hot comments, a placeholder row sits where the comments' title would be, so
            // dataEndPosition still points at it.
            emptyItem = new EmptyCommentBean();
            dataList.add(emptyItem);
            hasEmptyPlaceholder = true;
        }
        // headerCount leaves out the comments' title (or placeholder) row, the "- 1" where a
        // comment's position becomes its index. The comment button in the bottom bar scrolls to
        // this position, that row.
        dataEndPosition = headerCount;

    }

    /**
     * Opened from a push (not a dialog push): shows the main tab screen and finishes. Otherwise,
     * if no main tab activity exists, one is started and this screen stays in the stack; if one
     * exists, this screen finishes. Videos are released in every case.
     */
    private void goBack() {
        if (fromPush && !fromDialogPush) {
            MainTabActivity.showActivity(this, 0, 2);
            this.finish();

        } else {
            if (AppManager.getActivityByClass(MainTabActivity.class) == null) {
                Intent intent = new Intent(this, MainTabActivity.class);
                startActivity(intent);
            } else {
                this.finish();
            }
        }
        stopVideo();
    }

    /**
     * Sends the text, the last pasted text, the reply parent and root ids and the article type;
     * nothing is sent while commenting is denied.
     */
    private void submitComment(String content, CommentDialogFragment fragment) {

        if (article != null && 1 == article.deny_comment) {
            return;
        }
        ConsultApi.createCommentWithExtra(articleId, content, fragment.getLastPastedText(), replyParentId, replyRootId, articleType, new ResultCallback2<CommentDetailBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopLoading();
                // Clears the paging flag, so a page request held back while the comment was being
                // sent can run again.
                isLoadingMore = false;
            }

            @Override
            public void onSuccess(@Nullable CommentDetailBean commentDetailBean) {
                // The counter rises on every successful publish, even when the dialog was already
                // closed and the list is left as it is.
                commentNum++;
                commentNumView.setText(CommonUtils.formatCountCapped(commentNum));
                commentNumView.setVisibility(View.VISIBLE);
                if (commentDialog != null) {
                    if (!isReply) {
                        // The new comment goes to the front of the shared comments list. Removing
                        // all comments from dataList and adding them back makes the tail of
                        // dataList match the new order.
                        consultInfo.comments.add(0, commentDetailBean);

                        dataList.removeAll(consultInfo.comments);
                        dataList.addAll(consultInfo.comments);
                        if (commentDetailBean != null) {
                            if (commentDetailBean.getCreditsNum() > 0) {
                                ToastUtils.showToast(CommentDetailActivity.this, getString(R.string.comment_success_privilege, String.valueOf(commentDetailBean.getCreditsNum())));
                            } else {
                                Toast.makeText(CommentDetailActivity.this, getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        //replyPosition 为被回复评论在列表中的位置
                        CommentReplyBean bean = new CommentReplyBean();
                        bean.content = commentDetailBean.content;
                        bean.userName = commentDetailBean.userName;
                        bean.articleId = commentDetailBean.articleId;
                        bean.avatar = commentDetailBean.avatar;

                        bean.isZan = commentDetailBean.isZan;
                        bean.commentMore = commentDetailBean.commentMore;
                        bean.userId = commentDetailBean.userId;
                        bean.commentId = commentDetailBean.commentId;
                        bean.orgUser = commentDetailBean.orgUser;
                        // Converts the adapter position into an index in consultInfo.comments by
                        // skipping headerCount items plus the comments' title. Example: headerCount
                        // 7 and a tapped position of 9 give index 1.
                        replyPosition = replyPosition - headerCount -1;
                        // Creates the reply list when the parent has none; new replies always go
                        // first.
                        if (consultInfo.comments.get(replyPosition).getReplyComments() == null) {
                            ArrayList<CommentReplyBean> commentBeen = new ArrayList<>();
                            consultInfo.comments.get(replyPosition).setReplyComments(commentBeen);
                            consultInfo.comments.get(replyPosition).getReplyComments().add(0, bean);
                        } else {

                            consultInfo.comments.get(replyPosition).getReplyComments().add(0, bean);
                        }
                        dataList.removeAll(consultInfo.comments);
                        dataList.addAll(consultInfo.comments);
                        if (commentDetailBean.creditsNum > 0) {
                            ToastUtils.showToast(CommentDetailActivity.this, getString(R.string.comment_success_privilege, String.valueOf(commentDetailBean.getCreditsNum())));
                        } else {
                            ToastUtils.showToast(CommentDetailActivity.this, getString(R.string.comment_success));
                        }
                    }

                    // Example: posting the first comment under the empty placeholder gives [...,
                    // placeholder, comment]; size - 2 is the placeholder, which becomes a blank
                    // EmptyCommentBean, and the footer is set to "nomore".
                    setFooterState(dataList.size()-2, false);
                    adapter.notifyDataSetChanged();
                    commentDialog.dismiss();
                    commentDialog = null;

                }

            }
        });


    }




    /**
     * Unregisters from EventBus before release so no event reaches a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopVideo();
        super.onDestroy();
    }

    private void stopVideo() {
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    /**
     * LOAD_REFRESH and LOAD_MORE choose how commentCallback handles a page. The scroll listener
     * switches to LOAD_MORE, and only reloadAll switches back.
     */
    private static final int LOAD_REFRESH = 0;
    private static final int LOAD_MORE = 1;
    private int loadMode = LOAD_REFRESH;
    /**
     * Set by an empty first page; while true, the scroll listener does not ask for more pages.
     */
    private boolean noMoreComments;
    private RecyclerView.OnScrollListener scrollListener;

    private String pushUrl;
    private SharedPrefs prefs;
    /**
     * Adapter position of the video row found last by autoPlayVideo; the scroll listener compares
     * it with the visible range.
     */
    private int videoPosition;
    private ImageView videoThumbnail;
    private EmptyControlVideo videoView;
    private ImageView voiceIcon;
    /**
     * Count of child views autoPlayVideo scans, computed in onScrolled.
     */
    private int visibleCount;
    /**
     * Set on each resume; onPause measures the time on screen from it.
     */
    private Date enterTime;

    public void onEventMainThread(CommentId id) {
    }


    /**
     * Every registered instance receives the event, but only the top activity opens the dialog.
     * The tapped comment's id becomes the parent, its user id the target and root, and its user
     * name the hint.
     */
    public void onEventMainThread(ReplyInfo c) {
        if (AppManager.getTopActivity() != this) {
            return;
        }
        replyPosition = c.position;
        Logger2.logError(" replyPos=" + replyPosition);
        CommentDetailBean bean = c.target;
        replyTargetId = bean.getUserId();
        replyParentId = bean.getCommentId();
        replyRootId = bean.getUserId();
        replyContent = bean.getUserName();
        isReply = true;
        initComment();
    }

    /**
     * Same flow as the ReplyInfo handler, but the target is a reply row and the position comes
     * from the event's count.
     */
    public void onEventMainThread(ReplyTarget c) {
        if (AppManager.getTopActivity() != this) {
            return;
        }
        replyPosition = c.count;
        Logger2.logError(" replyPos=" + replyPosition);
        CommentReplyBean bean = c.parent;
        replyTargetId = bean.getUserId();
        replyParentId = bean.getCommentId();
        replyRootId = bean.getUserId();
        replyContent = bean.getUserName();
        isReply = true;
        initComment();
    }

    /**
     * Deletes a reply or a comment. start is the parent comment's adapter position and becomes an
     * index the same way as replyPosition; for example, start 9 with headerCount 7 gives index 1.
     * When selected is true, reply number end under that comment is removed; otherwise the whole
     * comment is removed.
     */
    public void onEventMainThread(Highlight2 highlight2) {
        if (AppManager.getTopActivity() != this) {
            return;
        }
        int start = highlight2.start;
        int end = highlight2.end;
        boolean c = highlight2.selected;
        int startCount = start - headerCount -1;

        if (c) {
            dataList.removeAll(consultInfo.comments);
            consultInfo.comments.get(startCount).getReplyComments().remove(end);
            dataList.addAll(consultInfo.comments);
        } else {
            dataList.removeAll(consultInfo.comments);
            consultInfo.comments.remove(startCount);
            dataList.addAll(consultInfo.comments);

        }
        // If the last row is now a title or placeholder, meaning no comments are left, it becomes
        // a "暂无评论" row and the footer is set to "nostate".
        setFooterState(dataList.size()-1, true);

        adapter.notifyDataSetChanged();
        // The shown count drops by one per delete and is hidden once it reaches zero or below.
        commentNum--;
        if (commentNum > 0) {
            commentNumView.setText(CommonUtils.formatCountCapped(commentNum));
            commentNumView.setVisibility(View.VISIBLE);
        } else {
            commentNumView.setVisibility(View.GONE);
        }
    }

    /**
     * IntHolder and OffsetValue events both rebuild the whole page.
     */
    public void onEventMainThread(IntHolder holder) {
        reloadAll();
    }

    public void onEventMainThread(OffsetValue value) {
        reloadAll();

    }

    /**
     * Clears the list, flags, positions, counters and cached content, then starts the same chain
     * as the first load. The three loaded flags must be false again, or renderContent would run
     * before all new data arrived.
     */
    private void reloadAll() {
        headerCount = 0;
        explainLoaded = false;
        explainList.clear();
        consultInfo = null;
        hasExplain = false;
        commentsLoaded = false;
        rollingLoaded = false;
        articleLoaded = false;
        dataEndPosition = 0;
        consultInfo = new ArticleDetailResponse();
        hotComments = new ArrayList<>();
        // dataList is cleared rather than replaced because the adapter holds this same list
        // object.
        dataList.clear();
        loadMode = LOAD_REFRESH;
        checkExplainAccess();
    }

    /**
     * Acts only when the row at pos is a placeholder or a title, and puts a fresh EmptyCommentBean
     * in its place. noComment picks the "暂无评论" text with the "nostate" footer, or empty text with
     * the "nomore" footer.
     */
    private void setFooterState(int pos, boolean noComment) {
        Object o = dataList.get(pos);
        if (o instanceof EmptyCommentBean || o instanceof ExpandableBean) {
            EmptyCommentBean emptyCommentBean = new EmptyCommentBean();
            if (noComment) {
                emptyCommentBean.emptyText = "暂无评论";
                adapter.stateHolder.setState("nostate");
            }
            else
            {
                emptyCommentBean.emptyText = "";
                adapter.stateHolder.setState("nomore");
            }
            dataList.set(pos, emptyCommentBean);
            adapter.refreshFooter();
        }

    }
    /**
     * Holds up to two stock ids taken from the article.
     */
    private List<String> stockIds = new ArrayList<>();
    /**
     * Hint texts from the server: entry 0 for the input bar, entry 1 for the comment dialog.
     */
    private List<String> commentaryList;

    /**
     * Lets onResume skip the rebind on the first resume, when the list is built by the requests.
     */
    private boolean firstResume = true;

    /**
     * The back key goes through goBack and is reported as handled; every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void onEventMainThread(ExplainLoadedEvent c) { //解读面板加载成功刷新View
        // The second request's onFinish calls renderContent, which swaps the placeholder for the
        // loaded items because this flag is now set.
        explainLoaded = true;
            loadRollingList(articleId);


    }

    /**
     * Opens the general share without a preset platform and stores the share type after the share
     * starts.
     */
    public void share() {
        if (article == null) {
            return;
        }
        MainApi.recordRollShare(article.type, article.id);
        shareToPlatforms(false, null, "电报详情");

        new SharedPrefs(appContext, "shareType").putString("shareType", SHARE_KEY);
    }


    @Override
    public void onComplete(Object o) {
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }
    /**
     * Ignores fast repeated clicks and a missing article. The first image is downloaded, or an
     * empty TextHolder is posted when there is none, and the ShareInfo is filled from the
     * article's content, link, topics and stocks. When wechat is true and type is set, the share
     * goes straight to that platform.
     */
    private void shareToPlatforms(boolean wechat, String type, String title) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        if (article == null) {
            return;
        }
        if (videoThumbnail != null) showVideoThumbnail();

        if (!TextUtils.isEmpty(article.img)) {
            if (article.img.contains(",")) {
                // Only the first of the comma-separated images is used; for "x,y", only x is
                // loaded.
                String[] imgs = article.img.split(",");
                loadShareImage(imgs[0]);
            } else {
                loadShareImage(article.img);
            }
        } else {
            // The event is sticky, so a subscriber that registers later still receives the most
            // recent TextHolder.
            EventBus.getDefault().postSticky(new TextHolder(null));
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle("share_type_tele");
        shareInfo.setTimestamp(article.ctime);

        // The content text, with every "#PLATE_MARK#" removed, is passed to setImageUrl.
        shareInfo.setImageUrl(article.content.replaceAll("#PLATE_MARK#", ""));
        shareInfo.setValid(article.recommend);
        shareInfo.setLink(article.shareurl);
        shareInfo.setName(AdManager.getInstance().getTeleSharePath());
        if (!TextUtils.isEmpty(type)) {
            shareInfo.setSubtitle(type);
        }
        List<SubjectRef> subjects = article.subjects;
        if (null != subjects && subjects.size() > 0) {
            List<ShareTag> shareTags = new ArrayList<>();
            for (int i = 0; i < subjects.size(); i++) {
                ShareTag shareTag = new ShareTag();
                shareTag.setTag(subjects.get(i).subjectName);
                shareTags.add(shareTag);
                // The same list object is set again on each pass, so after the loop it holds one
                // tag per topic.
                shareInfo.setTeleShares(shareTags);
            }
        }
        List<StockFundFlow> stocks = article.stocks;
        if (null != stocks && stocks.size() > 0) {
            List<ShareMessage> shareMessages = new ArrayList<>();
            for (int i = 0; i < stocks.size(); i++) {
                ShareMessage shareInteract = new ShareMessage();
                shareInteract.setTitle(stocks.get(i).name);
                shareInteract.setDescription(stocks.get(i).status);
                // Each stock becomes a share message with its name, status and rise range value.
                shareInteract.setProgress(stocks.get(i).RiseRange.b);
                shareMessages.add(shareInteract);
                shareInfo.setInteractShares(shareMessages);
            }
        }

        // Android 9 及以上的华为设备先打开隐藏的分享页
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
            // The hidden activity is started before the share is built; the share below runs on
            // every device.
            Intent intent = new Intent(appContext, HiddenShareActivity.class);
            startActivity(intent);
        }

        ShareUtils.getInstance().createParams()
                .setSlogan(getResources().getString(R.string.share_sina_slogen))
                .setListener(new ShareUtils.ShareListener(0, this,
                        TextUtils.isEmpty(title) ? "" : title, type))
                    .shareAllWithFlag(appContext, shareInfo, wechat);
    }


    /**
     * Downloads the image to a file with hardware bitmaps turned off, compresses it, and posts the
     * compressed path as a sticky TextHolder. A failed download or a failed compression posts
     * TextHolder(null) instead.
     */
    private void loadShareImage(String img) {
        RequestOptions options = new RequestOptions().disallowHardwareConfig();
        Glide.with(this).asFile().load(img).apply(options).into(new SimpleTarget<File>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                EventBus.getDefault().postSticky(new TextHolder(null));
            }

            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                compressImage(resource, transition);
            }

            /**
             * 压缩图片
             */
            public void compressImage(File resource, Transition<? super File> transition) {
                top.zibin.luban.Luban.with(CommentDetailActivity.this).load(resource).setCompressListener(new top.zibin.luban.OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        EventBus.getDefault().postSticky(new TextHolder(file.getAbsolutePath()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().postSticky(new TextHolder(null));
                    }
                }).launch();
            }
        });
    }

}
