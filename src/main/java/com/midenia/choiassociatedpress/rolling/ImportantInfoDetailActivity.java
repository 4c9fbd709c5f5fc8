/*
 * Shows one important-info article and lets the reader share, favorite and comment on it.
 * initViews reads the article id from the intent extras and asks RollApi for the details through
 * articleCallback. bindArticle then fills the list header that getHeaderView inflated: colored
 * body text with tappable stock names, subtitles, the first tag and the formatted time. The header
 * fields are only assigned in getHeaderView, so bindArticle, showTags and showSubTitles need it to
 * have run first. Reply state (draftKey, replyToId, replyToUserId, replyToName) is set by
 * onCommentClick or by a UserSelectedEvent, then read by showCommentDialog and submitComment.
 */
package com.midenia.choiassociatedpress.rolling;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.LoginWithRegisterActivity;
import com.midenia.choiassociatedpress.account.logical.UserLogic;
import com.midenia.choiassociatedpress.common.util.ShareManager;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;
import com.midenia.choiassociatedpress.common.widget.comment.CommentListView;
import com.midenia.choiassociatedpress.common.widget.comment.RollingCommentFrame;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.consult.model.Comment;
import com.midenia.choiassociatedpress.consult.event.UserSelectedEvent;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.SharedPrefs;
import platform.push.util.ToastUtils;

/**
 * 重要信息详情
 */
public class ImportantInfoDetailActivity extends BaseNavbarActivity implements CommentListView.HeaderSource, RollingCommentFrame.CommentFrameListener {

    CommentListView commentList;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_important_info_detail;
    }

    @Override
    protected boolean isSingle() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering is what lets onEventMainThread receive UserSelectedEvent; the default
        // EventBus keeps a reference to this activity until the matching unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupNavBar();
        prefs = new SharedPrefs(this, "IMPORTANT_INFO");
        // An empty string is returned when no id has been stored under this key yet.
        savedInfoId = prefs.getString("IMPORTANT_INFO_ID", "");

        Bundle params = getIntent().getExtras();
        // "article_id", which the list screen sends, wins over "params_newsid"; if neither key is
        // present, articleId stays null and is still sent to the request.
        if (params != null && params.containsKey("article_id")) {
            articleId = params.getString("article_id");
        } else if (params != null && params.containsKey("params_newsid")) {
            articleId = params.getString("params_newsid");
        }

        commentList = (CommentListView) findViewById(R.id.comment_list_view);
        commentFrame = (RollingCommentFrame) findViewById(R.id.rolling_comment_frame);
        // Both views come from the bottom frame; onCommentClick does nothing while commentTextView
        // is null.
        favoriteButton = commentFrame.getFavBottom();
        commentTextView = commentFrame.getCommentTextView();

        loadArticle();
    }

    private void setupNavBar() {
        mNavBar.setTitle(R.string.important_into_list_title);
        mNavBar.setTitleColor(getResources().getColor(R.color.text_red));
    }

    @Override
    public View getHeaderView() {
        // Inflated with no parent; every header field assigned below is only set here.
        headerView = View.inflate(this, R.layout.important_info_detail_list_header, null);
        contentView = (TextView) headerView.findViewById(R.id.detail_content);
        subTitlesLayout = (LinearLayout) headerView.findViewById(R.id.ll_sub_titles);
        tagText = (TextView) headerView.findViewById(R.id.home_tag1);
        rollItemTagView = headerView.findViewById(R.id.ll_roll_item_tag);
        tagIcon = (ImageView) headerView.findViewById(R.id.iv_roll_tagicon);
        tagLayout = headerView.findViewById(R.id.ll_tag1);
        timeView = (TextView) headerView.findViewById(R.id.detail_time);
        return headerView;
    }

    final void showTags() {
        // Only the first tag is shown; with no tags, the tag views keep their layout-defined
        // visibility.
        if (article.tags != null && article.tags.size() > 0) {
            rollItemTagView.setVisibility(View.VISIBLE);
            tagIcon.setVisibility(View.VISIBLE);
            tagText.setText(article.tags.get(0).name);
            // The first tag's schema is stored as the view's tag, and the tag listener is attached
            // to the same view.
            tagLayout.setTag(article.tags.get(0).schema);
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setOnClickListener(subTitleClickListener);
        }
    }

    final void showSubTitles() {
        if (article.subTitles != null && article.subTitles.size() > 0) {
            subTitlesLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a second bind from stacking duplicate subtitle rows.
            subTitlesLayout.removeAllViews();
            for (ArticleDetail.SubTitle subTitle : article.subTitles) {
                TextView subTitleView = new TextView(this);
                subTitleView.setText(subTitle.name);
                subTitleView.setTextColor(getResources().getColor(R.color.sub_titles_blue));
                // With the float overload the size is in sp, so it scales with the user's font
                // setting.
                subTitleView.setTextSize(14);
                subTitleView.setOnClickListener(new SubTitleClickListener(this, subTitle));
                subTitlesLayout.addView(subTitleView);
            }
        }
    }

    // 为正文中的股票名称添加可点击的链接
    private SpannableString applyStockLinks(ArticleDetail articleDetail, SpannableString ssb) {
        // Each stock map gives a name, an id and a "start" offset into the content; the span
        // covers start to start + name length, so start "5" with a four-character name links
        // characters 5 to 8. Entries with a null or empty name are skipped, and a missing or
        // non-numeric start makes Integer.valueOf throw.
        for (int i = 0; i < articleDetail.getStock().size(); i++) {
            String stockName;
            String stockId;
            int start;
            HashMap<String, String> stock = articleDetail.getStock().get(i);
            stockName = stock.get("stockName");
            stockId = stock.get("stockId");
            if (stockName != null && !stockName.equals("")) {
                start = Integer.valueOf(stock.get("start"));
                ssb.setSpan(new StockLinkSpan(this, stockId), start, start + stockName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    private TextView contentView;
    private TextView timeView;
    RollingCommentFrame commentFrame;
    private View headerView;
    private ImageView favoriteButton;
    TextView commentTextView;
    private LinearLayout subTitlesLayout;
    private TextView tagText;
    private View rollItemTagView;
    private ImageView tagIcon;
    private View tagLayout;

    private void loadArticle() {
        // Font size type 2 is written into the "key_detailswebview" preferences on every load,
        // before the request goes out.
        new SharedPrefs(MyApplication.getApp(), "key_detailswebview").putInt("article_font_size_type", 2);
        RollApi.getImportantDetail(articleId, articleCallback);
    }

    final void bindArticle() {
        updateFavoriteIcon();

        int contentColor = getResources().getColor(R.color.text_black);
        // Only the exact string "1" turns the text red; null or any other value keeps it black.
        if (article.recommend != null && article.recommend.equals("1")) {
            contentColor = getResources().getColor(R.color.text_red);
        }
        contentView.setTextColor(contentColor);
        SpannableString ssb = new SpannableString(article.content);

        if (article.getStock() != null && article.getStock().size() > 0) {
            ssb = applyStockLinks(article, ssb);
            // Without LinkMovementMethod the stock spans would draw but ignore taps; it is set
            // only when there are stocks.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        contentView.setText(ssb, TextView.BufferType.NORMAL);

        showSubTitles();
        showTags();

        // Minute precision, formatted in the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String time = DateUtils2.format(article.getTimeInMillis(), format);
        timeView.setText(time);

        contentView.setOnLongClickListener(new LongClickListener(this));
    }

    @Override
    public String getHeaderId() {
        return articleId;
    }

    @Override
    public void onShareClick() {
        if (article != null) {
            String title = "";
            String pic = article.img;
            // The brief is shared unless it is null or empty, in which case the full content is
            // used; the title is always empty.
            String content = (TextUtils.equals("", article.brief) || article.brief == null) ? article.content : article.brief;
            String url = article.shareurl;
            ShareManager shareManager = ShareManager.getInstance();
            shareManager.share(this, title, pic, content, url, article.id, "0");
        }
    }

    @Override
    public void onCommentClick() {
        // Resets to a top-level comment: drafts for it share the key "0", and with no reply name
        // the dialog shows no "reply" hint.
        draftKey = replyToId = replyToUserId = "0";
        replyToName = "";
        if (commentTextView != null) {
            if (!UserLogic.isLoggedIn()) {
                // A user who is not logged in is sent to login with request code 1025 instead of
                // getting the dialog.
                ActivityNavigator.startActivityForResult2(this, LoginWithRegisterActivity.class, 1025);
            } else {
                showCommentDialog();
            }
        }
    }

    public void onEventMainThread(UserSelectedEvent event) {
        Comment comment = event.comment;
        // When replying to a selected comment, the draft is keyed by that user's id, so each
        // replied-to user keeps a separate draft in drafts.
        draftKey = replyToUserId = comment.getUserid();
        replyToId = comment.getId();
        replyToName = comment.getName();
        showCommentDialog();
    }

    ///////////////////////////////////
    // 用户评论对话框
    ///////////////////////////////////

    CommentDialogFragment commentDialog;

    public void showCommentDialog() {
        // This path shows no login prompt, so a UserSelectedEvent from a logged-out user is
        // silently ignored.
        if (!UserLogic.isLoggedIn()) {
            return;
        }
        // A deny_comment value of 1 blocks commenting with a toast, whichever path opened the
        // dialog.
        if (article.deny_comment == 1) {
            ToastUtils.show("此条消息暂时不予评论", 1);
            return;
        }
        commentDialog = new CommentDialogFragment();
        commentDialog.setActionListener(commentDialogCallback);
        commentDialog.setSubmitListener(new DismissListener(this));
        // The lookup gives null for a new key, and TextUtils.isEmpty treats null as empty.
        String text = drafts.get(draftKey);
        if (!TextUtils.isEmpty(text)) {
            commentDialog.initialText = text;
        }
        if (!TextUtils.isEmpty(replyToName)) {
            commentDialog.setHint("回复:" + replyToName);
        }
        // The dialog is added over the whole content area and put on the back stack so Back closes
        // it; commitAllowingStateLoss avoids an IllegalStateException after the state has been
        // saved, but the dialog may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, commentDialog).addToBackStack(null).commitAllowingStateLoss();
    }

    void submitComment(String anonym, CommentDialogFragment fragment) {
        // Sends the dialog's text with the current reply target, so reply state changed between
        // opening and submitting goes to the new target.
        ConsultApi.createComment(articleId, anonym, fragment.getLastPastedText(), replyToId, replyToUserId, "0", new CommentSubmitCallback(this));
    }

    Map<String, String> drafts = new HashMap<>();
    String draftKey = "0";

    private String replyToId = "0";
    private String replyToUserId = "0";
    private String replyToName = "";

    @Override
    public void onCollectClick() {
        if (!UserLogic.isLoggedIn()) {
            ActivityNavigator.startActivityForResult2(this, LoginWithRegisterActivity.class, 1025);
            return;
        }
        // A collection value of 1 means the article is already favorited, so the click removes it;
        // any other value adds it.
        if (article.collection == 1) {
            ConsultApi.removeCollection(articleId, true, uncollectCallback);
        } else {
            ConsultApi.addCollection(articleId, true, collectCallback);
        }
    }

    final void updateFavoriteIcon() {
        if (article != null) {
            if (article.collection == 1) {
                favoriteButton.setImageResource(R.drawable.favorite_pressed);
            } else {
                favoriteButton.setImageResource(R.drawable.favorite);
            }
        }
    }

    private String articleId;
    SharedPrefs prefs;
    String savedInfoId;
    /**
     * Starts as an empty ArticleDetail, so handlers that run before the load finishes read its
     * defaults instead of hitting null.
     */
    ArticleDetail article = new ArticleDetail();

    /**
     * This TagClickListener is the one attached to the tag layout; each subtitle row gets its own
     * SubTitleClickListener.
     */
    private View.OnClickListener subTitleClickListener = new TagClickListener(this);

    /**
     * Each callback is built once when the activity is constructed and holds a reference to this
     * activity.
     */
    private ResultCallback2<ArticleDetail> articleCallback = new ArticleLoadCallback(this);

    private CommentDialogFragment.CommentActionListener commentDialogCallback = new DialogCallback(this);

    private ResultCallback2<CreditsBean> collectCallback = new CollectCallback(this);

    private ActionCallback uncollectCallback = new UncollectCallback(this);
}
