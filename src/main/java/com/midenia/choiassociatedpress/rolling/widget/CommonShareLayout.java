/*
 * Renders a share button with a share count for one bound article and, on click, records the share
 * and starts one of two share flows. bind() must run before clicks do anything: it stores the
 * article and source tag and shows the larger of the given count and the app-wide cached count.
 * Types other than -1 and 12 share title, image, brief and link through ShareUtils. The others
 * build a ShareInfo from subject tags and stocks, while the share image path is posted as a sticky
 * TextHolder event after download and compression. While attached, the view listens on EventBus
 * for LabelCount events that match the bound article id.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;
import com.midenia.choiassociatedpress.rolling.bean.ArticleSummaryBean;
import com.midenia.choiassociatedpress.rolling.data.LabelCount;
import com.midenia.choiassociatedpress.talk.model.SubjectRef;
import platform.social.content.ShareInfo;
import platform.social.model.ShareMessage;
import platform.social.model.ShareTag;
import platform.social.model.TextHolder;
import platform.util.SharedPrefs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 分享文章
 */
public class CommonShareLayout extends LinearLayout {
    /**
     * Value written under the "shareType" preference key after each telegraph share.
     */
    private final String shareArticleType = "shareAritle";

    /**
     * Constructor context, used for starting activities, reading resources and opening
     * preferences.
     */
    private Context context;

    private TextView shareCountView;
    /**
     * Bound item; null until bind(), and every click is ignored while it is null.
     */
    private ArticleSummaryBean article;
    private OnShareNumsChangeListener numsChangeListener;

    /**
     * Source tag handed to each ShareUtils.ShareListener; set only by bind().
     */
    private String shareFrom;

    public CommonShareLayout(Context context) {
        this(context, null);
    }

    public CommonShareLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true returns this layout itself, so the click listener below
     * covers the whole view and not only a child.
     */
    public CommonShareLayout(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.common_share_item, this, true);

        shareCountView = (TextView) root.findViewById(R.id.common_share_counts);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rapid repeated taps, as judged by CommonUtils.isFastClick, return before
                // anything is recorded or shared.
                if(CommonUtils.isFastClick()) return;
                if(article != null) {


                    // Android 9 及以上，标识为空时先启动 HiddenShareActivity
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){

                        // On API 28 and above an empty OAID starts HiddenShareActivity, but the
                        // share below still proceeds in the same click without waiting for that
                        // activity.
                        String oaid = DeviceUtils.getOaid();
                        if("".equals(oaid)) {
                            Intent getOaid = new Intent(context, HiddenShareActivity.class);
                            context.startActivity(getOaid);
                        }
                    }

                    // The share is recorded through MainApi before either flow runs, with the int
                    // type turned into a string by concatenation.
                    MainApi.recordRollShare(article.type + "", article.id);
                    // Types -1 and 12 take the telegraph flow; for example type 0 goes to
                    // shareArticle with the article's share fields.
                    if (article.type != -1 && article.type != 12) {
                        shareArticle(article.article_title, article.share_img, article.article_brief, article.share_url);
                    }else {
                        shareTelegraph();
                    }
                }
            }
        });
    }

    /**
     * 分享电报
     */
    private void shareTelegraph() {
        // The image reaches subscribers asynchronously through a sticky event, so a subscriber
        // that registers after the post still receives the latest TextHolder.
        if (!TextUtils.isEmpty(article.telegraphBodyImage)) {
            compressAndShareImage(article.telegraphBodyImage);
        } else {
            EventBus.getDefault().postSticky(new TextHolder(null));//发一个null显示默认分享图
        }

        ShareInfo shareInfo = new ShareInfo();
        List<SubjectRef> subjectKeyObjects = article.subjectKeyObjects;
        // Each subject name becomes one ShareTag; a null or empty list leaves the tele shares
        // unset.
        if (subjectKeyObjects != null && subjectKeyObjects.size() > 0) {
            List<ShareTag> subjectTagsList = new ArrayList<ShareTag>();
            for (int i = 0; i < subjectKeyObjects.size(); i++) {
                ShareTag shareTag = new ShareTag();
                shareTag.setTag(subjectKeyObjects.get(i).subjectName);
                subjectTagsList.add(shareTag);
                shareInfo.setTeleShares(subjectTagsList);
            }
        }

        // Each stock contributes name as title, status as description and RiseRange.value as
        // progress, so every entry needs a non-null RiseRange.
        List<StockFundFlow> stocksObjects = article.stocksObjects;
        if (stocksObjects != null && stocksObjects.size() > 0) {
            List<ShareMessage> shareMessagesList = new ArrayList<ShareMessage>();
            for (int j = 0; j < stocksObjects.size(); j++) {
                ShareMessage shareMessage = new ShareMessage();
                shareMessage.setTitle(stocksObjects.get(j).name);
                shareMessage.setDescription(stocksObjects.get(j).status);
                shareMessage.setProgress(stocksObjects.get(j).RiseRange.value);
                shareMessagesList.add(shareMessage);
                shareInfo.setInteractShares(shareMessagesList);
            }
        }

        // The title slot takes the TYPE_TELE constant, and the name slot takes the telegraph share
        // path supplied by AdManager.
        shareInfo.setTitle(ShareInfo.TYPE_TELE);
        shareInfo.setTimestamp(article.ctime);
        shareInfo.setValid(article.recommend);
        shareInfo.setImageUrl(article.content);
        shareInfo.setLink(article.shareurl);
        shareInfo.setSummary(article.title);
        shareInfo.setName(AdManager.getInstance().getTeleSharePath());
        ShareUtils.getInstance().createParams().setSlogan(context.getResources().getString(R.string.share_sina_slogen)).setShareListener(new ShareUtils.ShareListener(0, getContext(), shareFrom)).shareWithInfo(getContext(), shareInfo, false);

        // Overwrites any earlier value in the "shareType" preference file under the same key.
        SharedPrefs sharedPrefs = new SharedPrefs(context, "shareType");
        sharedPrefs.putString("shareType", shareArticleType);
        //打点统计
        AnalyticsTracker.openShareRoute(context, "Telegraph");
    }

    /**
     * 压缩并分享文件
     */
    private void compressAndShareImage(String url) {

        // Glide downloads the URL as a File with hardware bitmaps disallowed; the raw SimpleTarget
        // delivers it as Object, so it is cast back to File.
        RequestOptions options = new RequestOptions().disallowHardwareConfig();
        Glide.with(this).asFile().load(url).apply(options).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                compressFile((File) resource, transition);
            }

            // Luban compresses the downloaded file; success posts the compressed file's absolute
            // path, while an error posts null so the default share image is used.
            public void compressFile(File resource, Transition<? super File> transition) {
                Luban.with(getContext()).load(resource).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        EventBus.getDefault().postSticky(new TextHolder(file.getAbsolutePath()));
                    }
                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().postSticky(new TextHolder(null));//发一个null显示默认分享图
                    }

                    @Override
                    public void onStart() {
                    }
                }).launch();
            }

            // A failed download also posts a null holder, so subscribers see the default image
            // both when download fails and when compression fails.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                EventBus.getDefault().postSticky(new TextHolder(null));//发一个null显示默认分享图
            }
        });
    }


    /**
     * 分享普通文章
     */
    private void shareArticle(String shareTitle, String img, String brief, String url) {
        // The anonymous ShareListener subclass adds nothing, so it behaves as the base listener
        // built with 0, the context and shareFrom.
        ShareUtils.getInstance().createParams().setTitle(shareTitle).setImageUrl(img).setDescription(brief).setUrl(url).setShareListener(new ShareUtils.ShareListener(0, getContext(), shareFrom) {
        }).share(context);
    }


    /**
     * 绑定文章
     */
    public void bind(ArticleSummaryBean articleBean,String shareFrom) {
        // articleBean must be non-null, since its id and shareNum are read at once.
        this.article = articleBean;
        this.shareFrom = shareFrom;
        updateShareNumber(article.id, article.shareNum);
    }

    /**
     * 设置是否显示分享人数
     */
    public void setShareNumberShown(boolean isVis) {
        // GONE rather than INVISIBLE, so the hidden count takes no layout space.
        if (isVis) {
            shareCountView.setVisibility(View.VISIBLE);
        } else {
            shareCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否显示分享人数
     */
    public void setShareNumberVisible(int visibility) {
        // Passes any View visibility constant straight through, including INVISIBLE, which
        // setShareNumberShown cannot set.
        shareCountView.setVisibility(visibility);
    }
    /**
     * 设置分享数字
     */
    private void updateShareNumber(String articleId, int rollShareCount) {
        // The shown number never drops below the cached one: a given count of 5 with 8 cached
        // displays 8, formatted by ChartFormatter.formatCount with an empty first argument.
        rollShareCount = resolveShareCount(articleId, rollShareCount);
        shareCountView.setText(ChartFormatter.formatCount("", rollShareCount));
    }

    /**
     * 分享次数取接口和本地缓存的最大值
     */
    private int resolveShareCount(String articleId, int rollShareCount) {
        // rollShareMap is app-wide and keyed by article id; with no entry the given count is
        // returned unchanged, and with 12 given and 9 cached the result is 12.
        Integer newCount = MyApplication.getApp().rollShareMap.get(articleId);
        if (newCount != null) {
            rollShareCount = Math.max(rollShareCount, newCount);
        }
        return rollShareCount;
    }
    /**
     * <pre>
     *     分享人数变化回调函数
     * </pre>
     */
    public void setNumsChangeListener(OnShareNumsChangeListener changeListener) {
        // Holds a single listener; each call replaces the previous one, and null stops forwarding.
        this.numsChangeListener = changeListener;
    }

    public interface OnShareNumsChangeListener {
        void onShareNumsChanged(String articleId, int nums);
    }

    /**
     * Registration follows attachment, so a detached view receives no LabelCount events and the
     * bus no longer references it after unregister.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    //接收对应的分享人数字
    public void onEventMainThread(LabelCount labelCount) {
        // Counts for other articles still reach the listener below, even though the display
        // ignores them.
        String articleId = labelCount.label;
        int shareNums = labelCount.number;
        Log.d("CommonShareLayout", "onEventMainThread articleId=" + articleId + ",shareNums=" + shareNums);
        // Once bound, article.id must be non-null, since equals is called on it.
        if (article != null && article.id.equals(labelCount.label)) {
            Log.e("CommonShareLayout", "onEventMainThread setShareNums localArticleId=" + article.id);
            // Goes through resolveShareCount, so an event count lower than the cached one does not
            // lower the display.
            updateShareNumber(articleId, shareNums);
        }
        // The listener receives every LabelCount event, whatever its id and whether or not an
        // article is bound.
        if (numsChangeListener != null) {
            numsChangeListener.onShareNumsChanged(articleId, shareNums);
        }
    }
}
