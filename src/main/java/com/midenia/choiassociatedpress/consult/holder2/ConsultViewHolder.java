/*
 * Binds one feed article, either a user post or an ad, to a list row and handles every tap inside
 * that row. bind fills the author header, the text with a fold after three lines, a single image
 * or a grid of up to nine, the like state and likers, up to five highlighted comments and a
 * more-comments link. Click handlers are installed once in the constructor and read getData() when
 * tapped, so a recycled row always acts on its current article. The four reply fields are set by
 * the comment button or a comment-row tap, read by showCommentDialog and sendComment, and cleared
 * when a send or delete finishes. Expanded text is remembered in adapter extras keyed by article
 * id, so it survives rebinding.
 */
package com.midenia.choiassociatedpress.consult.holder2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.CommentActivity;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareParams;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;
import com.midenia.choiassociatedpress.common.widget.PopupHelper;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.ConsultContendActivity;
import com.midenia.choiassociatedpress.consult.event.ZanEvent;
import com.midenia.choiassociatedpress.consult.model.Comment;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed;
import com.midenia.choiassociatedpress.consult.model.CommentCount;
import com.midenia.choiassociatedpress.consult.model.CreditsResponse;
import com.midenia.choiassociatedpress.consult.widget.ArticleControlDialog;
import com.midenia.choiassociatedpress.consult.widget.ContendListAloneImageView;
import com.midenia.choiassociatedpress.consult.widget.VSayCommentTextView;
import com.midenia.choiassociatedpress.consult.widget.VSayPraiseTextView;

import de.greenrobot.event.EventBus;
import platform.face.FaceParser;
import platform.util.DateFormatter2;
import platform.util.ImageLoader;
import platform.util.SharedPrefs;

/**
 * The row keeps no article of its own: handlers call getData(), or capture the article that bind
 * was given, so results apply to the object behind the row.
 */
@ItemLayout(layoutRes = R.layout.item_v_say)
public class ConsultViewHolder extends BaseViewHolder<ColumnFeed.FeedArticle> {
    /**
     * Written unchanged under the "shareType" key in the "shareType" preferences before each share
     * from this row.
     */
    private static final String SHARE_ARTICLE_TYPE = "shareAritle";

    private ImageView avatarImage;
    private TextView nameText;
    private View cailianAuthIcon;
    private View argueIcon;
    private TextView timeText;
    private View controlButton;
    private TextView adTagText;
    private TextView contentText;
    private TextView expandText;
    private ContendListAloneImageView singleImage;
    private FlexboxLayout imageList;
    private View favourBody;
    private VSayPraiseTextView praiseText;
    private LinearLayout commentList;
    private View commentBody;
    private TextView favourText;
    private ImageView foldImage;
    private TextView moreCommentText;
    /**
     * Pixel sizes computed once in the constructor from the screen width and density, then reused
     * for every grid thumbnail this holder creates.
     */
    private int imageMargin;
    private int imageSize;
    /**
     * Reply target for the next comment. All empty means a top-level comment on commentArticleId;
     * a non-empty replyUserName switches the dialog hint and the success toast to the reply form.
     */
    private String commentArticleId = "";
    private String replyCommentId = "";
    private String replyUserId = "";
    private String replyUserName = "";
    /**
     * Dialog currently open for this row; onCommentViewReady calls through it, so it must still be
     * set while the dialog is building its view.
     */
    private CommentDialogFragment commentDialog;
    /**
     * At most one loading dialog is kept; showLoading dismisses any earlier one before replacing
     * it.
     */
    private Dialog loadingDialog;
    /**
     * One listener instance is shared by every comment dialog this holder opens, so publishing
     * always goes through sendComment with the holder's current reply fields.
     */
    private CommentDialogFragment.CommentActionListener commentDialogCallback = new CommentDialogFragment.CommentActionListener() {
        @Override
        public void onCommentDraftSaved(String draft) {
            // Saving a draft ends this dialog session, so the reference is dropped.
            commentDialog = null;
        }

        @Override
        public void onCommentPublish(String text, CommentDialogFragment dialog) {
            // The dialog is passed along so sendComment can read its last pasted text and dismiss
            // it when the request finishes.
            sendComment(text, dialog);
        }

        @Override
        public void onCommentViewReady() {
            commentDialog.delayShowKeyboard();
        }
    };

    /**
     * Views are looked up once here and listeners installed once; bind only changes content and
     * visibility.
     */
    public ConsultViewHolder(View itemView) {
        super(itemView);
        avatarImage = (ImageView) findView(R.id.img_avatar);
        nameText = (TextView) findView(R.id.tv_name);
        cailianAuthIcon = findView(R.id.iv_cailian_auth);
        argueIcon = findView(R.id.iv_article_argue);
        timeText = (TextView) findView(R.id.tv_time);
        controlButton = findView(R.id.iv_article_control);
        adTagText = (TextView) findView(R.id.ad_tag_imge);
        contentText = (TextView) findView(R.id.tv_content);
        expandText = (TextView) findView(R.id.tv_expand);
        singleImage = (ContendListAloneImageView) findView(R.id.single_img);
        imageList = (FlexboxLayout) findView(R.id.fbl_img_list);
        favourBody = findView(R.id.favour_body);
        praiseText = (VSayPraiseTextView) findView(R.id.tv_praise);
        commentList = (LinearLayout) findView(R.id.ll_comment_list);
        commentBody = findView(R.id.comment_body);
        favourText = (TextView) findView(R.id.tv_favour);
        foldImage = (ImageView) findView(R.id.img_collection_fold);
        moreCommentText = (TextView) findView(R.id.tv_more_comment);
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommonUtils.isFastClick() gates the action, so a repeated quick tap is ignored.
                if (!CommonUtils.isFastClick()) {
                    // The article is captured before the dialog opens, so the delete callback
                    // removes this object even if the row has been rebound since.
                    final ColumnFeed.FeedArticle article = getData();
                    new ArticleControlDialog(getContext(), article)
                            .setListener(new ArticleControlDialog.ArticleDeleteListener() {
                                @Override
                                public void onArticleDeleted(int id) {
                                    // Removal goes by the article object, not by the id the dialog
                                    // reports, and the whole list is refreshed afterwards.
                                    getAdapter().getItems().remove(article);
                                    getAdapter().notifyDataSetChanged();
                                }
                            })
                            .show();
                }
            }
        });
        // Shared by the content text and the to-detail link, so both open the same target.
        View.OnClickListener bodyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    ColumnFeed.FeedArticle article = getData();
                    // is_ad > 0 marks an ad: the click is tracked and reported with id, then
                    // originalUrl opens as a scheme or web page. Other posts open
                    // ConsultContendActivity with articleId, type "2" and skip_comment false.
                    if (article.is_ad > 0) {
                        AnalyticsTracker.trackEvent2(getContext(), article.id + "");
                        AdClickReporter.report(article.id + "");
                        ActivityNavigator.openSchemeOrWebFromContext(getContext(), article.originalUrl);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("article_id", article.articleId + "");
                        bundle.putString("params_type", "2");
                        bundle.putBoolean("skip_comment", false);
                        ActivityNavigator.startActivityWithBundle(getContext(), ConsultContendActivity.class, bundle);
                    }
                }
            }
        };
        contentText.setOnClickListener(bodyClickListener);
        findView(R.id.tv_to_detail).setOnClickListener(bodyClickListener);

        expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A max of 3 lines is the collapsed state. Expanding sets 100 lines and stores the
                // article id as an adapter extra, which bind checks on rebind. Collapsing sets 3
                // lines again and removes the extra.
                if (contentText.getMaxLines() == 3) {
                    contentText.setMaxLines(100);
                    expandText.setText("收起");
                    getAdapter().putExtra(getData().id + "", "");
                } else {
                    contentText.setMaxLines(3);
                    expandText.setText("全文");
                    getAdapter().removeExtra(getData().id + "");
                }

            }
        });


        findView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // On API 28 (P) or later, and only when the device manufacturer string
                    // matches, a HiddenShareActivity is started before the share parameters are
                    // built.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                        getContext().startActivity(new Intent(getContext(), HiddenShareActivity.class));
                    }
                    final ColumnFeed.FeedArticle article = getData();
                    // Recorded before building the params, so it is in preferences when ShareUtils
                    // starts the share.
                    new SharedPrefs(getContext(), "shareType").putString("shareType", SHARE_ARTICLE_TYPE);
                    ShareParams params = ShareUtils.getInstance().createParams();
                    params.setText(article.shareImg).setImageUrl(article.shareUrl)
                            .setQzoneLink(article.shareTitle)
                            .setThumbnail(((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.share_default_icon)).getBitmap())
                            .setShareListener(new ShareUtils.ShareListener(0, getContext()));
                    // An empty shareTitle falls back to a fixed community title.
                    if (TextUtils.isEmpty(article.shareTitle)) {
                        params.setTitle("【V说】示例资讯社区");
                    } else {
                        params.setTitle(article.shareTitle);
                    }
                    // Without a title, the chat title is built from the author name, e.g. author
                    // "Lee" gives "@Lee" followed by the fixed phrase.
                    if (TextUtils.isEmpty(article.title)) {
                        params.setWechatTitle("@" + article.author + " 正在示例资讯动向社区发表真知灼见");
                    } else {
                        params.setWechatTitle(article.title);
                    }
                    // A brief equal to the publish-input hint string counts as empty, so
                    // placeholder text is never shared as the link text.
                    if (TextUtils.isEmpty(article.brief) || TextUtils.equals(getContext().getString(R.string.contend_publish_input_hint), article.brief)) {
                        params.setLink("@" + article.author + " 正在发表真知灼见");
                    } else {
                        params.setLink(article.brief);
                    }
                    params.share(getContext());
                }
            }
        });
        favourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    final ColumnFeed.FeedArticle article = getData();
                    // Liking needs a session; otherwise the login screen opens with no result
                    // expected, and the like is not retried afterwards.
                    if (UserSession.isLoggedIn()) {
                        ConsultApi.likeArticle(article.articleId + "", new DataCallback<CreditsResponse>() {
                            @Override
                            public void onSuccess(@NonNull CreditsResponse response) {
                                // The response is tagged with the article id before it is posted
                                // in a ZanEvent.
                                response.setId(article.articleId);
                                // The points toast only appears when the server reports credits
                                // greater than 0.
                                if (response.data.creditsNum > 0) {
                                    Toast.makeText(getContext(), "点赞成功 +2积分 ", Toast.LENGTH_SHORT).show();
                                }
                                // Status, likers and total come from the server response rather
                                // than being flipped locally; refreshFavour then redraws from the
                                // article, before the event is posted.
                                article.isZan = response.status;
                                article.zanUser = response.data.users;
                                article.zanNum = response.data.total;
                                refreshFavour();
                                EventBus.getDefault().post(new ZanEvent(response));
                            }
                        });
                    } else {
                        Intent intent = new Intent(getContext(), UserLoginActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            }
        });
        findView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // Login is opened for a result with request code 1025, which needs the row's
                    // context to be an Activity.
                    if (!UserSession.isLoggedIn()) {
                        ActivityNavigator.startActivityForResult2((Activity) getContext(), UserLoginActivity.class, 1025);
                    } else {
                        // The reply fields are reset so this dialog posts a top-level comment and
                        // takes its hint from the adapter's "hint" extra.
                        commentArticleId = getData().articleId + "";
                        replyCommentId = "";
                        replyUserId = "";
                        replyUserName = "";
                        showCommentDialog();
                    }
                }
            }
        });
        foldImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRead serves here as the likers list's expanded flag. It is stored on the
                // article so refreshFavour restores the same fold state after a rebind.
                ColumnFeed.FeedArticle article = getData();
                article.isRead = !article.isRead;
                if (article.isRead) {
                    praiseText.setMaxLines(100);
                    foldImage.setImageResource(R.drawable.parise_fold_top);
                } else {
                    praiseText.setMaxLines(2);
                    foldImage.setImageResource(R.drawable.parise_fold_bottom);
                }

            }
        });


        moreCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // Opens the full comment list with the article's id, type and denyComment
                    // flag.
                    CommentActivity.showActivity(getContext(), getData().articleId + "", getData().type + "", getData().denyComment);
                }
            }
        });
        // three thumbnails per row, separated by imageMargin
        imageMargin = DensityUtils.dpToPx(getContext(), 7.0f);
        // Example: a 1080 px wide screen at density 3 gives 30 dp = 90 px and imageMargin = 21 px,
        // so imageSize = (1080 - 90 - 42) / 3 = 316 px.
        imageSize = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 30.0f) - imageMargin * 2) / 3;
    }

    @Override
    public void bind(final ColumnFeed.FeedArticle article, int position) {
        // For ads, shareTitle is shown as the tag text, the control button and comment area are
        // hidden, and an impression is reported with id and shareUrl on each bind.
        if (article.is_ad > 0) {
            if (!"".equals(article.shareTitle)) {
                adTagText.setText(article.shareTitle);
                adTagText.setVisibility(View.VISIBLE);
            } else {
                adTagText.setVisibility(View.GONE);
            }
            controlButton.setVisibility(View.GONE);
            commentBody.setVisibility(View.GONE);
            AdShowReporter.report(article.id + "", article.shareUrl);
        } else {
            adTagText.setVisibility(View.GONE);
            commentBody.setVisibility(View.VISIBLE);
            // Non-ad rows show the control button only when a user is logged in.
            if (UserSession.isLoggedIn()) {
                controlButton.setVisibility(View.VISIBLE);
            } else {
                controlButton.setVisibility(View.GONE);
            }
        }

        // authorAvatar must be non-null because it is trimmed first. A blank value after trimming
        // shows the default avatar instead of loading.
        String avatarUrl = article.authorAvatar.trim();
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadAndShow(avatarImage, avatarUrl, CommonUtils.getDefaultAvatarRes());
        } else {
            avatarImage.setImageResource(CommonUtils.getDefaultAvatarRes());
        }
        nameText.setText(article.author);
        cailianAuthIcon.setVisibility(article.getIsCailianAuth() ? View.VISIBLE : View.GONE);
        argueIcon.setVisibility(article.getIsArticleArgue() ? View.VISIBLE : View.GONE);
        // ctime is in seconds and is scaled to milliseconds, e.g. 1,700,000,000 s becomes
        // 1,700,000,000,000 ms, then formatted as yyyy-MM-dd.
        DateFormatter2 formatter = new DateFormatter2(article.ctime * 1000L);
        formatter.setPattern("yyyy-MM-dd");
        String time = formatter.format(false);
        timeText.setText(time);

        if (TextUtils.isEmpty(article.brief)) {
            contentText.setVisibility(View.GONE);
            expandText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            // FaceParser turns the brief into a SpannableString, and the SPANNABLE buffer type
            // keeps its spans in the view.
            SpannableString span = FaceParser.getInstance().parse(getContext(), article.brief);
            contentText.setText(span, TextView.BufferType.SPANNABLE);

            // A non-null extra for this id means the user expanded this article earlier, so it
            // opens expanded with the collapse label visible.
            if (getAdapter().getExtra(getData().id + "") != null) {
                contentText.setMaxLines(100);
                expandText.setText("收起");
                expandText.setVisibility(View.VISIBLE);
            } else {
                // The line count is only known after layout, so the check runs in a posted
                // runnable. More than three lines clamps the text and shows the expand label;
                // otherwise the label is hidden.
                contentText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentText.getLineCount() > 3) {
                            contentText.setMaxLines(3);
                            expandText.setVisibility(View.VISIBLE);
                            expandText.setText("全文");
                        } else {
                            expandText.setVisibility(View.GONE);
                        }

                    }
                });
            }
        }
        // Zero images hide both image views, exactly one uses singleImage, and two or more use the
        // grid.
        if (article.imgs.size() == 0) {
            singleImage.setVisibility(View.GONE);
            imageList.setVisibility(View.GONE);
        } else if (article.imgs.size() == 1) {
            singleImage.setVisibility(View.VISIBLE);
            imageList.setVisibility(View.GONE);
            // An ad image reports a click, and opens originalUrl only when it is not empty.
            if (article.is_ad > 0) {
                singleImage.setData(article.imgs.get(0).origUrl);
                singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtils.isFastClick()) {
                            AnalyticsTracker.trackAdClick(getContext(), "V说列表", article.id + "");
                            AdClickReporter.report(article.id + "");
                            if (!TextUtils.isEmpty(article.originalUrl)) {
                                ActivityNavigator.openSchemeOrWebFromContext(getContext(), article.originalUrl);
                            }
                        }
                    }
                });
            } else {
                singleImage.setData(article.imgs.get(0).origUrl);
                singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtils.isFastClick()) {
                            // The shared viewer state is cleared and then holds just this image's
                            // drawable and URL, so the viewer opens at index 0.
                            PhotoViewerState.getInstance().clear();
                            PhotoViewerState.getInstance().images.add(singleImage.getImage().getDrawable());
                            PhotoViewerState.getInstance().urls.add(article.imgs.get(0).origUrl);
                            PhotoViewerState.getInstance().title = article.title;
                            PhotoViewerState.getInstance().publishTime = article.ctime;
                            Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                            intent.putExtra("bitmaps_index", 0);
                            getContext().startActivity(intent);
                        }
                    }
                });
            }
        } else {
            singleImage.setVisibility(View.GONE);
            imageList.setVisibility(View.VISIBLE);
            // Grid children are reused across binds. Example: 7 old children and 4 images removes
            // children 4 to 6 and reloads 0 to 3. Example: 2 children and 5 images reloads 0 and
            // 1, then creates views at positions 2, 3 and 4. Images past the ninth are never
            // shown.
            int max = article.imgs.size() > 9 ? 9 : article.imgs.size();
            int diff = imageList.getChildCount() - max;
            if (diff > 0) {
                imageList.removeViews(max, diff);
            }
            for (int i = 0; i < imageList.getChildCount(); i++) {
                loadImage((ImageView) imageList.getChildAt(i), i);
            }
            int len = imageList.getChildCount();
            for (int i = len; i < max; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(imageSize, imageSize);
                // The first column gets no left margin and the first row no top margin. Position 3
                // gets only a top margin; position 4 gets both.
                if (i % 3 != 0) {
                    params.leftMargin = imageMargin;
                }
                if (i > 2) {
                    params.topMargin = imageMargin;
                }
                loadImage(imageView, i);
                imageList.addView(imageView, params);
            }
        }
        // The highlighted comments below are capped at five, and the list's first five children
        // must be VSayCommentTextViews, because hidden slots are never removed.
        refreshFavour();
        int len = article.essenceComment.size();
        if (len == 0) {
            commentList.setVisibility(View.GONE);
        } else {
            if (len > 5) {
                len = 5;
            }
            commentList.setVisibility(View.VISIBLE);
            for (int i = 0; i < len; i++) {
                // The child view is reused at slot i; its listener is replaced on each bind, so
                // the closure always points at the current article and index.
                final VSayCommentTextView textView = (VSayCommentTextView) commentList.getChildAt(i);
                textView.setVisibility(View.VISIBLE);
                textView.setData(article.essenceComment.get(i));
                final int position2 = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserSession.isLoggedIn()) {
                            ActivityNavigator.startActivityForResult2((Activity) getContext(), UserLoginActivity.class, 1025);
                        } else {
                            commentArticleId = article.articleId + "";
                            // cid, uid and name are copied from the tapped comment into the shared
                            // reply fields before either the delete popup or the dialog uses them.
                            replyCommentId = article.essenceComment.get(position2).cid + "";
                            replyUserId = article.essenceComment.get(position2).uid + "";
                            replyUserName = article.essenceComment.get(position2).name;
                            // own comment: offer deletion instead of a reply
                            if (TextUtils.equals(UserSession.getUserId(), replyUserId)) {
                                // Deleting passes the reply fields filled just above;
                                // deleteComment clears them when it finishes.
                                PopupHelper.show(getContext(), textView, "删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v1) {
                                        deleteComment(replyCommentId, replyUserId);
                                        PopupHelper.dismiss();
                                    }
                                });
                            } else {
                                showCommentDialog();
                            }
                        }
                    }
                });
            }
            for (int i = len; i < 5; i++) {
                commentList.getChildAt(i).setVisibility(View.GONE);
            }
        }
        // commentMore == 1 shows the link with the current commentNum, e.g. commentNum 12 shows 12
        // in the brackets.
        if (article.commentMore == 1) {
            moreCommentText.setVisibility(View.VISIBLE);
            moreCommentText.setText("查看更多评论（" + article.commentNum + "）");
        } else {
            moreCommentText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the thumbnail at this position with Glide, using a placeholder picked by the theme
     * setting. A tap opens the viewer at this position with the original URLs of up to nine
     * images. The drawable list gets the tapped view's drawable once per URL, so both lists have
     * the same length.
     */
    private void loadImage(final ImageView imageView, final int position) {
        final ColumnFeed.FeedArticle article = getData();
        GlideHelper.requestManagerOf(getContext()).load(article.imgs.get(position).thumbUrl)
                .placeholder(ThemeSettings.defaultSkin ? R.drawable.default_news_square : R.drawable.default_news_square_white).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    PhotoViewerState.getInstance().clear();
                    PhotoViewerState.getInstance().title = article.title;
                    PhotoViewerState.getInstance().publishTime = article.ctime;
                    for (int i = 0; i < article.imgs.size() && i < 9; i++) {
                        PhotoViewerState.getInstance().images.add(imageView.getDrawable());
                        PhotoViewerState.getInstance().urls.add(article.imgs.get(i).origUrl);
                    }
                    Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                    intent.putExtra("bitmaps_index", position);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Redraws the like state from the article alone: the icon is active only when isZan == 1, and
     * the likers area is hidden when zanUser is null or empty.
     */
    private void refreshFavour() {
        final ColumnFeed.FeedArticle article = getData();
        if (article.isZan == 1) {
            favourText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.consult_list_favour_active_icon, 0, 0, 0);
        } else {
            favourText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.consult_list_favour_icon, 0, 0, 0);
        }
        if (article.zanUser == null || article.zanUser.size() == 0) {
            favourBody.setVisibility(View.GONE);
        } else {
            favourBody.setVisibility(View.VISIBLE);
            praiseText.setData(article.zanUser);
            praiseText.post(new Runnable() {
                @Override
                public void run() {
                    // More than two lines of likers shows the fold button, and isRead chooses
                    // between two lines and up to 100. Two lines or fewer hides the button.
                    if (praiseText.getLineCount() > 2) {
                        foldImage.setVisibility(View.VISIBLE);
                        if (article.isRead) {
                            praiseText.setMaxLines(100);
                            foldImage.setImageResource(R.drawable.parise_fold_top);
                        } else {
                            praiseText.setMaxLines(2);
                            foldImage.setImageResource(R.drawable.parise_fold_bottom);
                        }
                    } else {
                        foldImage.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void showCommentDialog() {
        // A new fragment is created on each open. The hint is "reply to" plus replyUserName, or
        // otherwise the adapter's "hint" extra, which must be present because it is read with
        // toString().
        commentDialog = new CommentDialogFragment();
        commentDialog.setActionListener(commentDialogCallback);
        if (!TextUtils.isEmpty(replyUserName)) {
            commentDialog.setHint("回复:" + replyUserName);
        } else {
            commentDialog.setHint(getAdapter().getExtra("hint").toString());
        }
        // The fragment is added over android.R.id.content on the back stack, which needs a
        // FragmentActivity context; commitAllowingStateLoss lets the add go through even after the
        // activity state has been saved.
        if (!commentDialog.isAdded()) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    commentDialog, "commentDialog").addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Posts the comment using the reply fields as they are at publish time, together with the
     * dialog's last pasted text and the article type.
     */
    private void sendComment(final String text, final CommentDialogFragment dialog) {
        final ColumnFeed.FeedArticle article = getData();
        ConsultApi.createComment(commentArticleId, text, dialog.getLastPastedText(),
                replyCommentId, replyUserId, article.type + "", new ResultCallback2<Comment>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is shown once the request starts and is hidden in
                        // onFinish.
                        showLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull Comment response) {
                        article.commentNum++;
                        ColumnFeed.CommentSnippet snippet = new ColumnFeed.CommentSnippet();
                        ColumnFeed.CommentUser user = new ColumnFeed.CommentUser();
                        // Empty numeric strings from the server become 0; otherwise they are
                        // parsed as integers, e.g. uid "815" gives 815.
                        user.setData(TextUtils.isEmpty(response.org_user.uid) ? 0 : Integer.valueOf(response.org_user.uid), response.org_user.name, response.org_user.authorization,
                                response.org_user.avatar);
                        snippet.setOrgUser(user);
                        snippet.setData(TextUtils.isEmpty(response.id) ? 0 : Integer.valueOf(response.id), TextUtils.isEmpty(response.userid) ? 0 : Integer.valueOf(response.userid),
                                response.name, response.content, response.authorization, response.avatar, TextUtils.isEmpty(response.time) ? 0 : Integer.valueOf(response.time));
                        article.commentMore = response.commentMore;
                        // The new snippet goes to the front, and notifyItemChanged rebinds the
                        // row, which shows at most the first five.
                        article.essenceComment.add(0, snippet);
                        getAdapter().notifyItemChanged(getAdapterPosition());
                        // A non-empty replyUserName marks a reply. A reply earning credits shows
                        // +1 points; a top-level comment earning credits shows +2.
                        if (!TextUtils.isEmpty(replyUserName)) {
                            if (response.creditsNum > 0) {
                                Toast.makeText(getContext(), "评论成功 +1积分", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (response.creditsNum > 0) {
                                Toast.makeText(getContext(), "评论成功 +2积分", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The dialog is closed, loading hidden and reply fields cleared here, so
                        // the next comment starts from a clean top-level state.
                        dialog.dismiss();
                        dismissLoading();
                        commentArticleId = "";
                        replyCommentId = "";
                        replyUserId = "";
                        replyUserName = "";
                    }
                });
    }

    /**
     * Deletes the comment with cid. On success it drops the first highlighted snippet with that
     * cid, decrements commentNum, takes commentMore from the server and rebinds the row.
     */
    private void deleteComment(final String cid, String uid) {
        final ColumnFeed.FeedArticle article = getData();
        ConsultApi.removeComment(cid, uid, new ResultCallback2<CommentCount>() {
            @Override
            public void onSuccess(@NonNull CommentCount commentCount) {
                ToastUtils.show("删除成功");
                article.commentMore = commentCount.commentMore;
                for (int i = 0; i < article.essenceComment.size(); i++) {
                    // Both sides are compared as strings, since the snippet holds a number and cid
                    // arrives as text.
                    if (TextUtils.equals(article.essenceComment.get(i).cid + "", cid + "")) {
                        article.essenceComment.remove(i);
                        break;
                    }
                }
                article.commentNum--;
                getAdapter().notifyItemChanged(getAdapterPosition());
            }

            @Override
            public void onError(ResultPayload payload) {
                // The server's detail text is shown when present; otherwise a generic retry
                // message appears.
                if (TextUtils.isEmpty(payload.detail)) {
                    ToastUtils.show("删除失败，请重试");
                } else {
                    ToastUtils.show(payload.detail);
                }
                payload.setChecked(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The reply fields were set by the comment-row tap that led here, so they are
                // cleared whether the delete succeeds or fails.
                commentArticleId = "";
                replyCommentId = "";
                replyUserId = "";
                replyUserName = "";
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Replacing rather than reusing means a second send never leaves an older loading dialog on
     * screen.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtils.createRotatingLoadingDialog(getContext(), true);
    }
}
