/*
 * Shows one article with its comment list, opened either with only an article id under
 * "params_newsid" (the article is fetched through ConsultApi.getMorningPost and handled by
 * ArticleCallback) or with a serialized ConsultItem under "params" (bound at once, then the first
 * page of comments is requested). Comment replies share state: commentId, replyUserId,
 * selectedUserId and replyName are reset to article level by the input bar in onClick or set to a
 * comment's author by onEventMainThread, and showCommentDialog then reads them. Drafts are kept
 * per selectedUserId in replyTexts. The collect button switches between addCollection and
 * removeCollection according to item.collection. On back, the current item is returned to the
 * caller as the activity result.
 */
package com.midenia.choiassociatedpress.rolling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.LoginWithRegisterActivity;
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.ShareManager;
import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.adapter.CommentAdapter;
import com.midenia.choiassociatedpress.consult.model.ArticleAuthor;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail.SubTitle;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail.Tag;
import com.midenia.choiassociatedpress.consult.model.Comment;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;

import de.greenrobot.event.EventBus;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.SharedPrefs;
import platform.push.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文章详情页面
 * <p/>
 * 两种方式打开:
 * 1. 传入文章ID，加载远程数据
 * 2. 直接传入文章对象，绑定数据
 */
public class DetailActivity extends BaseNavbarActivity implements View.OnClickListener {

    /**
     * 文章ID
     */
    private String articleId;

    /**
     * 文章对象
     */
    ConsultItem item = new ConsultItem();

    /**
     * 文章原创作者
     */
    private ArticleAuthor author;

    /**
     * 标签
     */
    List<Tag> tags;

    /**
     * 副标题
     */
    List<SubTitle> subTitles;

    /**
     * 加载文章评论的页数
     */
    int page = 1;

    /**
     * 每页评论数量
     */
    public static final String PAGE_SIZE = "20";

    /**
     * Its image tracks item.collection through updateCollectState: favorite_pressed when
     * collected, favorite otherwise.
     */
    private ImageView collectButton;

    /**
     * 评论输入框
     */
    TextView commentEntry;


    PullToRefreshSloganListView pullRefreshListView;

    ListView listView;

    CommentAdapter commentAdapter;

    /**
     * 评论回复ID,0表示回复文章
     */
    private String commentId = "0";

    /**
     * Inflated from detail_roll_nav_buttons in initNavbar; every branch in this class keeps it
     * GONE.
     */
    private ImageView navRightButton;
    private LinearLayout subTitlesLayout;
    private TextView tagText;
    private View tagLayout;
    private ImageView tagIcon;
    private TextView contentView;
    private TextView timeView;
    private View headerView;
    private Handler handler = new Handler();
    /**
     * Non-null only between showCommentDialog and onBackPressed; onBackPressed uses it to decide
     * whether back closes the dialog or the activity.
     */
    CommentDialogFragment commentDialog;

    /**
     * 回复的用户ID
     */
    private String replyUserId = "0";
    /**
     * An empty value means a reply to the article itself; a non-empty one adds the "回复:" hint to
     * the dialog.
     */
    private String replyName = "";

    /**
     * Made visible only when tags exist; its view tag holds the first tag's schema.
     */
    private View tagItem;

    @Override
    protected boolean isSingle() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so articleId, item, tags and subTitles are
        // already set when the base class starts creating the screen.
        Bundle extras = getIntent().getExtras();

        //Notice: 允许传入文章对象和文章ID两种形式
        if (extras != null && extras.containsKey("params_newsid")) {
            // In the id-only path, item stays the empty ConsultItem made at field init until the
            // remote article arrives, and tags and subTitles stay null.
            articleId = extras.getString("params_newsid");
        } else if (extras != null && extras.containsKey("params")) {
            // In the object path, tags and subTitles are copied from the item so initTags and
            // initSubTitles can draw them before any request is made.
            item = (ConsultItem) extras.getSerializable("params");
            tags = item.tags;
            subTitles = item.subTitles;
            articleId = item.id;
        }
        super.onCreate(savedInstanceState);
        // Registers for CommentAdapter.CommentEvent, delivered to onEventMainThread; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_rolling_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initNavbar();
        pullRefreshListView = (PullToRefreshSloganListView) mContent.findViewById(R.id.pull_refresh_listview);
        pullRefreshListView.setOnRefreshListener(new PullRefreshListener(this));

        /**
         * 设置评论数据.
         */
        listView = pullRefreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        // The article body and its time live in a list header above the comments, so they scroll
        // together with the comments.
        headerView = View.inflate(this, R.layout.detail_header, null);
        contentView = (TextView) headerView.findViewById(R.id.detail_content);
        timeView = (TextView) headerView.findViewById(R.id.detail_time);
        // Added before setAdapter, the order that older Android ListView versions require for
        // header views.
        listView.addHeaderView(headerView);

        commentAdapter = new CommentAdapter(this);
        listView.setAdapter(commentAdapter);

        // A TextView, not an editor: tapping it goes through onClick and opens
        // CommentDialogFragment, where the text is actually typed.
        commentEntry = (TextView) findViewById(R.id.show_comment_layout);
        commentLayout = findViewById(R.id.comment_layout);
        commentEntry.setOnClickListener(this);
        collectButton = (ImageView) findViewById(R.id.collect_chapter);
        collectButton.setOnClickListener(this);
        findViewById(R.id.share_chapter).setOnClickListener(this);

        tagText = (TextView) findViewById(R.id.home_tag1);
        tagLayout = findViewById(R.id.ll_roll_item_tag);
        tagIcon = (ImageView) findViewById(R.id.iv_roll_tagicon);
        tagItem = findViewById(R.id.ll_tag1);
        subTitlesLayout = (LinearLayout) findViewById(R.id.ll_sub_titles);

        //Init header data
        initSubTitles();
        initTags();

        Bundle extras = getIntent().getExtras();

        //Load article data
        if (extras != null && extras.containsKey("params_newsid")) {
            // Id-only path: nothing is bound yet; the article is requested first.
            loadArticle();
        } else if (extras != null && extras.containsKey("params")) {
            bindArticle();
            // "0" is refresh mode, so the first page of comments is requested without a since id.
            loadComments("0");
        }
    }

    /**
     * 显示副标题
     */
    final void initSubTitles() {
        // On a null or empty list nothing is changed and the layout keeps its visibility from the
        // XML.
        if (subTitles != null && subTitles.size() > 0) {
            subTitlesLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking duplicate subtitle views.
            subTitlesLayout.removeAllViews();

            for (SubTitle subTitle : subTitles) {
                TextView textView = new TextView(this);
                textView.setText(subTitle.name);
                textView.setTextColor(getResources().getColor(R.color.sub_titles_blue));
                textView.setTextSize(14);
                textView.setOnClickListener(new SubTitleClickListener(this, subTitle));
                subTitlesLayout.addView(textView);
            }
        }
    }

    /**
     * 显示标签
     */
    final void initTags() {
        // Only the first tag is shown; any further tags in the list are ignored.
        if (tags != null && tags.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagIcon.setVisibility(View.VISIBLE);
            tagText.setText(tags.get(0).name);
            tagItem.setTag(tags.get(0).schema);
            tagItem.setVisibility(View.VISIBLE);
            tagItem.setOnClickListener(tagClickListener);
        }
    }

    /**
     * Fired when a comment in the adapter is tapped: the reply target becomes that comment and its
     * author, and selectedUserId doubles as the key for that author's saved draft.
     */
    public void onEventMainThread(CommentAdapter.CommentEvent event) {
        Comment comment = event.comment;
        selectedUserId = comment.getUserid();
        commentId = comment.getId();
        replyUserId = selectedUserId;
        replyName = comment.getName();
        showCommentDialog();
    }

    /**
     * 标签点击监听
     */
    private View.OnClickListener tagClickListener = new TagClickListener(this);

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * 绑定本地数据到视图
     */
    final void bindArticle() {
        // item can be null here if the "params" extra held no object.
        if (item != null) {
            updateCollectState();
            headerView.setVisibility(View.VISIBLE);
            // Text is black by default and red only when recommend is exactly "1"; a null
            // recommend keeps black.
            int textColor = getResources().getColor(R.color.text_black);
            //Notice: 以下可精简
            if (item.recommend != null) {
                if (item.recommend.equals("1")) {
                    textColor = getResources().getColor(R.color.text_red);
                }
            }

            contentView.setTextColor(textColor);
            contentView.setOnLongClickListener(new ContentLongClickListener(this));

            SpannableString spannableString = new SpannableString(item.content);

            // Stock spans are added only when the item carries stock entries; LinkMovementMethod
            // lets spans in the text receive taps.
            if (item.getStock() != null && item.getStock().size() > 0) {
                spannableString = buildStockSpans(item, spannableString);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            contentView.setText(spannableString, TextView.BufferType.NORMAL);
            // Shows the item's time in the form year-month-day hour:minute in the device locale.
            String timeNormal = DateUtils2.format(item.getTimeInMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            timeView.setText(timeNormal);

        }
    }

    //根据股票信息创建股票对象
    private SpannableString buildStockSpans(ConsultItem item, SpannableString spannableString) {
        // Each stock entry is a map with stockName, stockId and start; a span covers [start, start
        // + name length), e.g. start 6 and a four-character name gives characters 6 to 9. Entries
        // with a null or empty name are skipped. A missing or non-numeric start makes
        // Integer.valueOf throw NumberFormatException.
        for (int i = 0; i < item.getStock().size(); i++) {
            HashMap<String, String> stockMap = item.getStock().get(i);
            String stockName = stockMap.get("stockName");
            String stockId = stockMap.get("stockId");
            if (stockName != null && !stockName.equals("")) {
                int start = Integer.valueOf(stockMap.get("start"));
                // Each span gets this activity, the stock id and the whole item;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its
                // edges.
                StockSpan stockSpan = new StockSpan(DetailActivity.this, stockId, item);
                spannableString.setSpan(stockSpan, start, start + stockName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * 初始化导航栏
     */
    private void initNavbar() {
        mNavBar.setTitle(R.string.title);
        mNavBar.setTitleColor(getResources().getColor(R.color.text_red));

        // Both buttons in the inflated bar are hidden below, so the right container ends up
        // showing nothing visible.
        View navBarRight = View.inflate(this, R.layout.detail_roll_nav_buttons, null);

        navRightButton = (ImageView) navBarRight.findViewById(R.id.navbar_right_1);
        ImageView fontSizeButton = (ImageView) navBarRight.findViewById(R.id.navbar_right_2);

        mNavBar.rightContainer.removeAllViews();
        mNavBar.rightContainer.addView(navBarRight);
        mNavBar.getParentRelativeLayout().setBackgroundColor(getResources().getColor(R.color.detailsweb_webview_bg));

        navRightButton.setVisibility(View.GONE);
        fontSizeButton.setVisibility(View.GONE);
    }

    /**
     * 根据收藏状态更新视图
     */
    final void updateCollectState() {
        if (item != null) {
            // collection == 1 means collected; any other value shows the plain icon.
            if (item.collection == 1) {
                navRightButton.setVisibility(View.GONE);
                collectButton.setImageResource(R.drawable.favorite_pressed);
            } else {
                navRightButton.setVisibility(View.GONE);
                collectButton.setImageResource(R.drawable.favorite);
            }
        }
    }

    /**
     * 加载下一页数据
     */
    public void loadMore() {
        // Mode "1" asks for the comments older than the last one already in the adapter.
        loadComments("1");
    }

    /**
     * 分享当前文章
     */
    public void share() {
        if (item != null) {
            String image = item.img;
            String brief;
            // Uses brief when it is non-null and non-empty, otherwise the full content; a null
            // brief falls back to content.
            if (!TextUtils.equals("", item.brief) && item.brief != null) {
                brief = item.brief;
            } else {
                brief = item.content;
            }
            // The title argument is passed as an empty string.
            ShareManager.getInstance().share(this, "", image, brief, item.shareurl, item.id, "0");
        }
    }

    /**
     * 加载远程文章
     */
    private void loadArticle() {
        String uid = AccountManager.getUserId();
        // The saved font size type is read from the "key_detailswebview" store, defaulting to 2
        // when none was saved, and sent with the request.
        SharedPrefs store = new SharedPrefs(MyApplication.getApp(), "key_detailswebview");
        int defSize = store.getInt("article_font_size_type", 2);

        ConsultApi.getMorningPost(-1, articleId, uid, defSize, articleCallback);
    }

    private ResultCallback2<ConsultItem> articleCallback = new ArticleCallback(this);


    /**
     * Replaces the full-width comma and semicolon with ASCII ones padded by spaces, and full-width
     * parentheses with ASCII ones spaced on the outside, and adds a space after every %; e.g.
     * "a，b（c）" becomes "a , b (c) ".
     */
    final String replaceSymbols(String content) {
        String space = " ";
        String result = content
                .replaceAll("，", space + "," + space)
                .replaceAll("；", space + ";" + space)
                .replaceAll("%", "%" + space)
                .replaceAll("（", space + "(")
                .replaceAll("）", ")" + space);

        return result;
    }

    private View commentLayout;

    /**
     * 加载评论数据
     *
     * @param flag 0.刷新,1.加载更多
     */
    final void loadComments(String flag) {
        // since stays empty, meaning the newest page, unless more is requested and the adapter
        // already holds comments; then it is the id of the last loaded comment.
        String id = articleId;


        String since = "";
        List<Comment> adapterData = commentAdapter.getItems();
        // With an empty adapter loadMode is left as it was, so a load-more call on an empty list
        // is sent as an unpaged request.
        if (adapterData.size() > 0) {
            if (flag.equals("1")) {
                loadMode = "1";
                since = adapterData.get(adapterData.size() - 1).getId();
            } else if (flag.equals("0")) {
                loadMode = "0";
            }
        }

        // Results go to CommentsCallback, which is given this activity and can read loadMode to
        // tell a refresh from a next page.
        ConsultApi.getCommentList(10, id, since, commentsCallback);
    }

    //刷新模式
    String loadMode = "0";

    private CommentsCallback commentsCallback = new CommentsCallback(this);

    //选择哪个用户的索引值
    String selectedUserId = "0";
    /**
     * Publishing posts the comment, readiness shows the keyboard, and a saved draft is stored
     * under the current selectedUserId so reopening the dialog for the same target restores it.
     */
    private CommentDialogFragment.CommentActionListener commentListener = new CommentDialogFragment.CommentActionListener() {
        @Override
        public void onCommentPublish(String text, CommentDialogFragment dialogFragment) {
            submitComment(text, dialogFragment);
        }

        @Override
        public void onCommentViewReady() {
            commentDialog.delayShowKeyboard();
        }

        @Override
        public void onCommentDraftSaved(String text) {
            replyTexts.put(selectedUserId, text);
        }
    };

    /**
     * 提交评论
     */
    private void submitComment(String text, CommentDialogFragment dialogFragment) {
        // commentId "0" posts a top-level comment; otherwise the comment replies to commentId and
        // replyUserId. The dialog's last pasted text is sent along with the typed text.
        ConsultApi.createComment(articleId, text, dialogFragment.getLastPastedText(), commentId, replyUserId, "0", new CommentPostCallback(this));

    }

    /**
     * 文章点击收藏
     */
    private ResultCallback2<CreditsBean> collectCallback = new CollectCallback(this);

    private ActionCallback cancelCollectCallback = new CancelCollectCallback(this);

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.share_chapter:
                share();
                break;
            case R.id.collect_chapter:
                if (!AccountManager.isLoggedIn()) {
                    // Login is started with request code 1025; onActivityResult then calls
                    // showCommentDialog whatever the result, and that method does nothing unless a
                    // user is logged in.
                    ActivityNavigator.startActivityForResult2(DetailActivity.this, LoginWithRegisterActivity.class, 1025);
                } else {
                    // The request chosen depends on the cached item.collection, so the button
                    // toggles the collected state.
                    if (item.collection == 1) {
                        ConsultApi.removeCollection(articleId, true, cancelCollectCallback);
                    } else {
                        ConsultApi.addCollection(articleId, true, collectCallback);
                    }

                }
                break;

            case R.id.show_comment_layout:
                //点击输入框弹出键盘
                commentId = "0";
                replyUserId = "0";
                selectedUserId = "0";
                replyName = "";
                if (commentEntry != null) {
                    if (!AccountManager.isLoggedIn()) {
                        ActivityNavigator.startActivityForResult2(DetailActivity.this, LoginWithRegisterActivity.class, 1025);

                    } else {
                        showCommentDialog();
                    }
                }
                break;
        }
    }

    /**
     * Draft texts keyed by selectedUserId; key "0" holds the draft for the article itself.
     */
    Map<String, String> replyTexts = new HashMap<String, String>();

    /**
     * 显示评论窗口
     */
    public void showCommentDialog() {
        // Without a logged-in user this method returns silently.
        if (AccountManager.isLoggedIn()) {
            // deny_comment == 1 means comments are closed: only a toast is shown.
            if (item.deny_comment == 1) {
                ToastUtils.show(R.string.comment_close, 1);
            } else {
                // A new fragment is made on every call and added over the content view with a back
                // stack entry.
                commentDialog = new CommentDialogFragment();
                commentDialog.setActionListener(commentListener);
                commentDialog.setSubmitListener(new CommentDialogStateListener(this));

                // Restores a saved draft for the same reply target; empty or missing drafts leave
                // the dialog's initial text untouched.
                String replyText = replyTexts.get(selectedUserId);
                if (!TextUtils.isEmpty(replyText)) {
                    commentDialog.initialText = replyText;
                }

                if (!TextUtils.isEmpty(replyName)) {
                    commentDialog.setHint("回复:" + replyName);
                }

                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, commentDialog)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    //登录成功之后返回,直接弹出评论窗口
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result, so returning from any started activity tries to
        // open the comment dialog.
        super.onActivityResult(requestCode, resultCode, data);
        showCommentDialog();
    }

    @Override
    public void onBackPressed() {
        // The item is put into the result before any back handling, so the caller gets the current
        // state, such as collection changes, when the activity finishes.
        if (item != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("params", item);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }

        // When a comment dialog is open, back only dismisses it and clears the reference; the next
        // back press finishes the activity.
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        } else {
            finish();
        }
    }


}
