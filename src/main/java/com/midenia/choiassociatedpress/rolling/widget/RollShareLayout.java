/*
 * A share button row for a rolling news item that shows a share count and starts a share when
 * tapped. bind stores the item and its source name and shows the count. A click records the share
 * and then takes one of two paths: telegraph items build a ShareInfo and load their body image in
 * the background, while other items share title, image, brief and URL. Counts never drop below the
 * app-wide cached value in rollShareMap. While attached, the view is registered on EventBus and
 * updates itself from LabelCount events for its own item.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AnimationHelper;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;
import com.midenia.choiassociatedpress.rolling.bean.ArticleSummaryBean;
import com.midenia.choiassociatedpress.rolling.data.LabelCount;
import com.midenia.choiassociatedpress.talk.model.SubjectRef;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import platform.social.content.ShareInfo;
import platform.social.model.ShareMessage;
import platform.social.model.ShareTag;
import platform.social.model.TextHolder;
import platform.util.SharedPrefs;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class RollShareLayout extends LinearLayout {
    private Context context;

    private TextView shareCountView;
    private TextView nextCountView;

    /**
     * Set by bind; a click does nothing until it is set.
     */
    private ArticleSummaryBean item;
    /**
     * Passed to every ShareListener created for this view.
     */
    private String sourceName;
    private final String SHARE_TAG = "shareAritle";
    private NumsChangeListener numsChangeListener;

    public RollShareLayout(Context context) {
        this(context, null);
    }

    public RollShareLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollShareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.roll_share_item, this, true);

        shareCountView = view.findViewById(R.id.common_share_counts);
        nextCountView = view.findViewById(R.id.common_share_next_counts);

        nextCountView.setVisibility(GONE);

        // The click listener is on the inflated root, so a tap anywhere in the row starts a share.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored before any work or server call.
                if (CommonUtils.isFastClick()) return;
                if (item == null) return;
                // On Android P and later, HiddenShareActivity is started first, but only when
                // DeviceUtils returns an empty hidden-share flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if ("".equals(DeviceUtils.getHiddenShareFlag())) {
                        context.startActivity(new Intent(context, HiddenShareActivity.class));
                    }
                }

                // The share is recorded with the item type turned into a string and the item id,
                // before either share path runs.
                MainApi.recordRollShare(item.type + "", item.id);

                if (item.type == -1 || item.type == 12) {// 电报分享
                    shareTelegraph();
                } else {
                    shareArticle(item.article_title, item.share_img, item.article_brief, item.share_url);
                }
            }

        });
    }


    /**
     * The body image is loaded on a separate path while the share dialog opens at once. The loader
     * posts a sticky TextHolder with the compressed file path, or with null when there is no image
     * or loading fails. Because the event is sticky, a subscriber that registers later still gets
     * the latest one.
     */
    private void shareTelegraph() {
        if (!TextUtils.isEmpty(item.telegraphBodyImage)) {
            loadAndShareImage(item.telegraphBodyImage);
        } else {
            EventBus.getDefault().postSticky(new TextHolder(null));
        }
        ShareInfo shareInfo = new ShareInfo();
        List<SubjectRef> object = item.subjectKeyObjects;
        // Each subject reference becomes a ShareTag holding only its subject name.
        if (object != null && object.size() > 0) {
            // 话题
            List<ShareTag> shareTagList = new ArrayList<>();
            for (int j = 0; j < object.size(); j++) {
                ShareTag shareTag = new ShareTag();
                shareTag.setTag(object.get(j).subjectName);
                shareTagList.add(shareTag);
                shareInfo.setTeleShares(shareTagList);
            }
        }
        List<StockFundFlow> list = item.stocksObjects;
        // Each stock becomes a ShareMessage with the name as title, the status as description and
        // RiseRange.value as progress.
        if (list != null && list.size() > 0) {
            //个股
            List<ShareMessage> shareMessageList = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                ShareMessage shareMessage = new ShareMessage();
                shareMessage.setTitle(list.get(j).name);
                shareMessage.setDescription(list.get(j).status);
                shareMessage.setProgress(list.get(j).RiseRange.value);
                shareMessageList.add(shareMessage);
                shareInfo.setInteractShares(shareMessageList);
            }
        }
        shareInfo.setTitle(ShareInfo.TYPE_TELE);
        shareInfo.setTimestamp(item.ctime);
        shareInfo.setValid(item.recommend);
        shareInfo.setImageUrl(item.content);
        shareInfo.setLink(item.shareurl);
        shareInfo.setSummary(item.title);
        shareInfo.setName(AdManager.getInstance().getTeleSharePath());

        ShareUtils.getInstance().createParams()
                .setSlogan(context.getResources().getString(R.string.share_sina_slogen))
                .setShareListener(new ShareUtils.ShareListener(0, getContext(), sourceName))
                .shareWithInfo(getContext(), shareInfo, false);
        // The share type is saved to the shareType preferences under the key shareType.
        SharedPrefs sharedPrefs = new SharedPrefs(context, "shareType");
        sharedPrefs.putString("shareType", SHARE_TAG);
        AnalyticsTracker.openShareRoute(context, "Telegraph");

    }

    /**
     * Fetches the image as a file with hardware bitmaps disallowed, then compresses it with Luban
     * before publishing its path.
     */
    private void loadAndShareImage(String url) {
        RequestOptions options = new RequestOptions()
                .disallowHardwareConfig();

        Glide.with(this)
                .asFile()
                .load(url)
                .apply(options)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed download still posts a TextHolder, with null, so a subscriber
                        // is not left waiting for a path.
                        EventBus.getDefault().postSticky(new TextHolder(null));
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        compressAndShare(resource, transition);
                    }

                    public void compressAndShare(File resource, Transition<? super File> transition) {
                        Luban.with(getContext())
                                .load(resource)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {


                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        EventBus.getDefault().postSticky(new TextHolder(file.getAbsolutePath()));
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        // A compression error is reported the same way as a
                                        // missing image, with a null path.
                                        EventBus.getDefault().postSticky(new TextHolder(null));
                                    }
                                })
                                .launch();
                    }
                });
    }

    /**
     * Non-telegraph items go through the generic share flow and use only the four fields passed
     * in.
     */
    private void shareArticle(String article_title, String share_img, String article_brief, String share_url) {
        ShareUtils.getInstance().createParams()
                .setTitle(article_title)
                .setImageUrl(share_img)
                .setDescription(article_brief)
                .setUrl(share_url)
                .setShareListener(new ShareUtils.ShareListener(0, getContext(), sourceName) {
                }).share(context);
    }

    /**
     * Must be called before a click can do anything; it also shows the count for the new item at
     * once.
     */
    public void bind(ArticleSummaryBean item, String sourceName) {
        this.item = item;
        this.sourceName = sourceName;
        setShareCount(item.id, item.shareNum);
    }

    /**
     * Passing true shows the count and false hides it.
     */
    public void showShareCount(boolean isGone) {
        if (isGone) {
            shareCountView.setVisibility(VISIBLE);
        } else {
            shareCountView.setVisibility(GONE);
        }
    }

    public void setShareNumberVisible(int visibility) {
        shareCountView.setVisibility(visibility);
    }

    /**
     * The shown value is the larger of count and the cached value for shareKey. A result of zero
     * or less is stored as "0" and hidden; a positive one is formatted by ChartFormatter and
     * shown. The slide-in view is hidden first so no animated text is left over.
     */
    public void setShareCount(String shareKey, int count) {
        count = maxShareCount(shareKey, count);
        nextCountView.setVisibility(GONE);
        if (count > 0) {
            shareCountView.setVisibility(VISIBLE);
            shareCountView.setText(ChartFormatter.format("", count));
        } else {
            shareCountView.setText("0");
            shareCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setShareCount, but the new text slides in through nextCountView using
     * AnimationHelper, which receives the callback.
     */
    public void setShareCountAnimated(String key, int count, AnimationHelper.AnimationCallback callback) {
        count = maxShareCount(key, count);
        if (count > 0) {
            shareCountView.setVisibility(VISIBLE);
            String next = ChartFormatter.format("", count);
            AnimationHelper.replaceTextWithSlide(getContext(), shareCountView, nextCountView, next, callback);
        } else {
            shareCountView.setText("0");
            shareCountView.setVisibility(View.GONE);
        }
    }

    public String getShareTextValue() {
        return shareCountView.getText().toString();
    }

    /**
     * Keeps counts from going backwards. For example, with 12 cached for key and count 10, the
     * result is 12; with no cached entry, 10 is returned unchanged.
     */
    private int maxShareCount(String key, int count) {
        Integer val = MyApplication.getApp().rollShareMap.get(key);
        if (val != null) {
            return Math.max(count, val);
        }
        return count;
    }


    public void setNumsChangeListener(NumsChangeListener listener) {
        numsChangeListener = listener;
    }

    /**
     * Registration is tied to attachment, so only views on screen receive LabelCount events.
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

    /**
     * EventBus calls this on the main thread. The count is applied only when the label matches the
     * bound item id, but the listener is told about every event, matching or not.
     */
    public void onEventMainThread(final LabelCount result) {

        String id = result.label;
        int count = result.number;

        if (item != null && item.id.equals(result.label)) {
            setShareCount(id, count);
        }

        if (numsChangeListener != null) {
            numsChangeListener.onNumsChanged(id, count);
        }
    }

    public interface NumsChangeListener {
        void onNumsChanged(String id, int count);
    }

}
