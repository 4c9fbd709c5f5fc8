/*
 * Renders one subject row of search results: a rounded cover image, the highlighted name, a
 * follower count and a follow button. setData binds the item and wires the follow button, so each
 * follow change updates item.attention_num on the model itself and redraws the count through
 * setAttentionNum. A first follow also offers a push-binding dialog. Any follow posts a
 * ColumnSubscribeEvent with the plain subject name, and tapping the row opens the subject's detail
 * screen.
 */
package com.midenia.choiassociatedpress.search.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.event.ColumnSubscribeEvent;
import com.midenia.choiassociatedpress.search.util.SearchHighlight;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.widget.InterestedConcernView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SearchResultSubjectView extends RelativeLayout {

    private ImageView imageView;
    private TextView nameView;
    private TextView attentionNumView;
    private InterestedConcernView attentionButton;

    public SearchResultSubjectView(Context context) {
        super(context);
        initViews();
    }

    public SearchResultSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchResultSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_search_subject, this);
        imageView = (ImageView) findViewById(R.id.iv_search_subject_img);
        nameView = (TextView) findViewById(R.id.tv_search_subject_name);
        attentionNumView = (TextView) findViewById(R.id.tv_search_attention_num);
        attentionButton = (InterestedConcernView) findViewById(R.id.iv_search_attention);
    }

    public void setData(final SearchResult.SubjectList.SubjectItem item) {
        // Binding is skipped when there is no context or the host activity is already destroyed,
        // since Glide rejects loads for a destroyed activity. In that case the row keeps its old
        // content.
        if (getContext() == null ||
                (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()))
            return;

        // The transformed image is disk-cached, cropped to fill the view and rounded with a
        // 5-pixel radius. The placeholder follows the current theme.
        GlideHelper.requestManagerOf(getContext())
                .load(item.image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                .transform(new RoundedCorners(5))
                .into(imageView);
        nameView.setText(SearchHighlight.highlightRed(item.name));
        setAttentionNum(item.attention_num);
        attentionButton.bind(item.id, item.isAttention);
        attentionButton.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int subject_id, boolean isFollowed, boolean firstAttention) {
                if (isFollowed) {
                    // The dialog appears only for a first follow. It gets the subject name without
                    // <em> markers and the push topic "subject_push_" plus the id, and both of its
                    // callbacks just dismiss it.
                    if (firstAttention) {
                        final PushBindDialog dialog = new PushBindDialog(getContext(), R.style.MyDialog);
                        dialog.setTopicName(item.name.replace("<em>", "").replace("</em>", ""));
                        dialog.setTopics("subject_push_" + item.id);
                        dialog.show();
                        dialog.setListener(new PushBindDialog.PushBindCallback() {
                            @Override
                            public void onCancelPush() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPushOpened() {
                                dialog.dismiss();
                            }
                        });
                    }

                    // The count is changed on the item itself, so a later rebind of the same item
                    // shows the updated number rather than the original one.
                    item.attention_num = item.attention_num + 1;
                    setAttentionNum(item.attention_num);
                    // The event carries an empty first-letter value alongside the subject name
                    // with its highlight markers removed.
                    String fristLetter = "";
                    String subjectName = item.name.replaceAll("<em>", "").replaceAll("</em>", "");
                    EventBus.getDefault().post(new ColumnSubscribeEvent(fristLetter, subjectName));
                } else {
                    item.attention_num = item.attention_num - 1;
                    setAttentionNum(item.attention_num);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("position", "话题");
                AnalyticsTracker.trackEventWithParams(getContext(), "search_results", map);
                // The detail screen takes the subject id as a string.
                SubjectDetailActivity.showActivity(getContext(), item.id + "");
            }
        });

    }

    /**
     * Chooses the text by range. Zero or negative shows 0, and up to 9999 shows the raw count.
     * From 10000 up, the count is passed to the other format as a float in units of ten thousand,
     * e.g. 12345 becomes 1.2345.
     */
    private void setAttentionNum(int attentionNum) {
        if (attentionNum <= 0) {
            attentionNumView.setText(getContext().getString(R.string.attention_num, 0));
        } else if (attentionNum < 10000) {
            attentionNumView.setText(getContext().getString(R.string.attention_num, attentionNum));
        } else {
            attentionNumView.setText(getContext().getString(R.string.attention_w_num, (float) attentionNum / 10000));
        }
    }

    /**
     * Changes only the button's followed state; the displayed count and item.attention_num are
     * left as they are.
     */
    public void setAttentionStatus(boolean isAttention) {
        attentionButton.setFollow(isAttention);
    }
}
