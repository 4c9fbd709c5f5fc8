/*
 * Bottom bar of the article detail page with favourite, read-count, comment-count and share
 * controls. setItemBottomCounts fills the counts from an ArticleDetail and binds the share layout.
 * setArticle stores the article and registers this view as a RollAgent observer. From then on,
 * onNumChange delivers fresh ReadStatBean numbers, which setNumData animates in and writes back
 * into the article. Registration also happens on attach while autoRefresh is true, and ends on
 * detach. toggleFavorite flips the favourite state locally, then calls ConsultApi and animates on
 * success.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.AnimationHelper;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;
import com.midenia.choiassociatedpress.rolling.bean.ArticleSummaryBean;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;
import com.midenia.choiassociatedpress.rolling.bean.ReadStatBean;

import java.util.Locale;

/**
 * 资讯新闻详情页，底部 点赞 评论  分享layout
 */
public class RollButtonLayout extends FrameLayout implements RollAgent.RollObserver {

    private Context context;
    private TextView favText;
    private TextView readCountText;
    private TextView readNextCountText;
    private TextView commentCountText;
    private TextView commentNextCountText;
    private RollShareLayout shareLayout;
    private LinearLayout favLayout;
    private ImageView favIcon;
    private LinearLayout commentLayout;
    private TextView addPrivilegeText;
    private ArticleDetail article;
    private String articleId;

    /**
     * Read only when registering. Set it to false before setArticle or attaching to keep this view
     * out of RollAgent; setting it later does not unregister a registered view before the next
     * detach.
     */
    private boolean autoRefresh = true;

    /**
     * Inflates with attachToRoot true, so every view is found on this layout. Both "next" text
     * views start GONE; they are the incoming views in the slide animations.
     */
    public RollButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.widget_roll_bottom_layout, this,
                true);
        addPrivilegeText = (TextView) findViewById(R.id.add_privilege_tv);
        favIcon = (ImageView) findViewById(R.id.home_favor);
        favText = (TextView) findViewById(R.id.home_favor_font);
        favLayout = (LinearLayout) findViewById(R.id.home_favor_layout);
        commentLayout = (LinearLayout) findViewById(R.id.home_comment_count_layout);
        commentCountText = (TextView) findViewById(R.id.home_comment_count);
        commentNextCountText = (TextView) findViewById(R.id.home_comment_next_count);
        commentNextCountText.setVisibility(GONE);
        readCountText = (TextView) findViewById(R.id.home_read_count);
        readNextCountText = (TextView) findViewById(R.id.home_read_next_count);
        readNextCountText.setVisibility(GONE);
        shareLayout = (RollShareLayout) findViewById(R.id.home_share_layout);

    }

    public RollButtonLayout(@NonNull Context context) {
        // The shorter constructors chain into the three-argument one, passing defStyleAttr 0.
        this(context, null);
    }

    public RollButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setArticle(ArticleDetail article) {
        // A null article or blank id is ignored, leaving the previous article and registration
        // unchanged.
        if (article != null && StringUtils2.isNotBlank(article.id)) {
            this.article = article;
            this.articleId = article.id;
            registerAutoRefresh();
        }
    }

    /**
     * The article must already be set, because each animation's onEnd writes into it. Displayed
     * texts are parsed as numbers; a NumberFormatException at any step skips every later step and
     * is logged.
     */
    private void setNumData(final ReadStatBean stat) {
        final long readNum = stat.readNum;
        final int commentNum = stat.commentNum;
        final int shareNum = stat.shareNum;
        try {
            // Reads animate only upward: if the shown text parses to 100 and readNum is 120, the
            // new label slides in; from 100 to 90 nothing changes.
            if (StringUtils2.isNotBlank(readCountText.getText().toString())
                    && Long.parseLong(readCountText.getText().toString()) < readNum) {
                AnimationHelper.replaceTextWithSlide(getContext(), readCountText,
                        readNextCountText,
                        String.format(Locale.getDefault(), context.getResources().getString(R.string.home_read_new_count), stat.readNum + ""),
                        new AnimationHelper.AnimationCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onEnd() {
                                article.reading_num = "" + readNum;
                            }
                        });
            }

            if (StringUtils2.isNotBlank(commentCountText.getText().toString())) {
                int temp = Integer.parseInt(commentCountText.getText().toString());
                // A zero count hides both comment views and stores 0 at once. Any other change, up
                // or down, slides in the formatted count, and the article is updated when the
                // animation ends.
                if (commentNum == 0) {
                    commentCountText.setText("0");
                    commentCountText.setVisibility(GONE);
                    commentNextCountText.setVisibility(GONE);
                    article.comment_num = 0;
                } else if (temp != commentNum) {
                    commentCountText.setVisibility(VISIBLE);
                    AnimationHelper.replaceTextWithSlide(getContext(), commentCountText,
                            commentNextCountText,
                            ChartFormatter.formatCount("", stat.commentNum), new AnimationHelper.AnimationCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onEnd() {
                                    article.comment_num = commentNum;
                                }
                            });
                }
            }

            // Shares animate only when the new count is larger than the one displayed;
            // RollShareLayout runs the animation, keyed by the article id.
            if (StringUtils2.isNotBlank(shareLayout.getShareTextValue())
                    && Integer.parseInt(shareLayout.getShareTextValue()) < shareNum) {
                shareLayout.setShareCountAnimated(articleId,
                        shareNum, new AnimationHelper.AnimationCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onEnd() {
                                article.shareNum = shareNum;
                            }
                        });
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger2.logError("setNumData --------- - NumberFormatException e=" + e.getMessage());
        }

    }

    public void setItemBottomFav(int status) {
        int textColor;
        // A status of 1 means favourited; any other value draws the inactive icon. Each resource
        // pair is chosen by the current theme.
        if (status == 1) {
            favIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.roll_fav_active_icon, R.drawable.roll_fav_active_icon_white));
            textColor = CommonUtils.getThemeColor(context,
                    R.color.skin_798398_999999,
                    R.color.skin_798398_999999_white);
        } else {
            favIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.roll_fav_icon, R.drawable.roll_fav_icon_white));
            textColor = CommonUtils.getThemeColor(context,
                    R.color.skin_424C5E_999999,
                    R.color.skin_424C5E_999999_white);
        }
        favText.setTextColor(textColor);
    }

    // 点赞
    public void toggleFavorite(final ArticleDetail article) {
        // The state and icon flip before the request is sent; the callbacks add feedback only on
        // success.
        if (article.collection == 1) {
            article.collection = 0;
            setItemBottomFav(0);
            ConsultApi.removeCollection(article.id, true, new ActionCallback() {
                @Override
                public void onSuccess() {
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                    AnimationHelper.pulseImage(favIcon);
                }
            });
        } else {
            article.collection = 1;
            setItemBottomFav(1);
            ConsultApi.addCollection(article.id, true, new ResultCallback2<CreditsBean>() {
                @Override
                public void onResult(@NonNull CreditsBean result) {
                    // A positive creditsNum shows and animates the privilege label; otherwise a
                    // toast appears.
                    if (result.creditsNum > 0) {
                        addPrivilegeText.setVisibility(VISIBLE);
                        AnimationHelper.popInText(addPrivilegeText);
                    } else {
                        Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                    }
                    AnimationHelper.pulseImage(favIcon);
                }
            });
        }
    }

    public void setItemBottomCounts(ArticleDetail data) {
        readNextCountText.setVisibility(GONE);
        commentNextCountText.setVisibility(GONE);
        String readingNum = data.reading_num;
        // A null or empty reading_num shows as 0.
        if (TextUtils.isEmpty(readingNum)) {
            readingNum = "0";
        }
        readCountText.setText(String.format(Locale.getDefault(), context.getResources().getString(R.string.home_read_new_count), readingNum));

        // A zero or negative count is stored as the text "0" and hidden; setNumData later parses
        // that text.
        if (data.comment_num > 0) {
            commentCountText.setVisibility(VISIBLE);
            commentCountText.setText(ChartFormatter.formatCount("", data.comment_num));
        } else {
            commentCountText.setText("0");
            commentCountText.setVisibility(GONE);
        }

        // The share layout takes an ArticleSummaryBean rebuilt from the detail. A non-numeric type
        // makes parseInt throw, so the share layout stays unbound, though the counts above are
        // already set.
        try {
            ArticleSummaryBean article = new ArticleSummaryBean();
            article.type = Integer.parseInt(data.type);
            article.id = data.id;
            article.ctime = data.ctime;
            article.recommend = data.recommend;
            article.content = data.content;
            article.shareurl = data.shareurl;
            article.title = data.title;
            article.shareNum = data.shareNum;
            article.subjectKeyObjects = data.subjects;
            article.stocksObjects = data.stocklist;


            // Only the first image is passed on; a null or empty list gives null.
            if (data.images == null || data.images.size() == 0) {
                article.telegraphBodyImage = null;
            } else {
                article.telegraphBodyImage = data.images.get(0);
            }

            shareLayout.bind(article, "");
        } catch (NumberFormatException e) {
            Logger2.logError("Integer.parseInt NumberFormatException article.type=" + data.type);
        }

    }

    public LinearLayout getCommentLayout() {
        return commentLayout;
    }

    public LinearLayout getFavLayout() {
        return favLayout;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Called from both setArticle and onAttachedToWindow; either path registers only while
     * autoRefresh is true.
     */
    private void registerAutoRefresh() {
        if (autoRefresh) {
            RollAgent.getInstance().register(this);
        }
    }

    private void unregisterAutoRefresh() {
        RollAgent.getInstance().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerAutoRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterAutoRefresh();
    }

    @Override
    public String getArticleId() {
        // Null until setArticle accepts an article.
        return articleId;
    }

    @Override
    public void onNumChange(ReadStatBean stat, String articleId) {
        // stat goes straight to setNumData; the articleId argument is not used here.
        setNumData(stat);
    }
}
