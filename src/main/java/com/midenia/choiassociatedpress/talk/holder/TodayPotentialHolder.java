/*
 * Binds one ranked row of the today's-potential theme list: time, follow control, two rating bars,
 * a round cover image, up to two stock chips, a summary line, a rank tag and click routes. All
 * values come from the TodayPotential passed to bind. Follow changes and live stock updates are
 * written back into that same model object, so a later rebind of the row shows the latest state.
 * The adapter's data count decides whether the divider under the row is shown, and a manual follow
 * opens a push subscription dialog.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.FontManager;
import com.midenia.choiassociatedpress.common.widget.MoveBottomTextView;
import com.midenia.choiassociatedpress.common.widget.StockTextView;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.TodayPotentialList;
import com.midenia.choiassociatedpress.talk.widget.ConcernMediumView;
import com.midenia.choiassociatedpress.talk.widget.RatingBarView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

@ItemLayout(layoutRes = R.layout.today_potential_item)
public class TodayPotentialHolder extends BaseViewHolder<TodayPotentialList.TodayPotential> {
    /**
     * 主线题材
     */
    private TextView titleView;
    /**
     * 时间轴文本
     */
    private TextView timeView;
    /**
     * 摘要
     */
    private TextView briefView;
    /**
     * 关注度view
     */
    private ConcernMediumView concernView;
    /**
     * Bar counts come from the model's attention degree and persistence values on each bind.
     */
    private RatingBarView concernBar;
    private RatingBarView persistentBar;
    /**
     * 排第几
     */
    private MoveBottomTextView tagView;
    /**
     * Filler view whose height is copied from the content layout once that layout has been
     * measured.
     */
    private TextView spacerView;
    /**
     * 内容区
     */
    private RelativeLayout contentLayout;
    /**
     * 股票Layout
     */
    private RelativeLayout stockLayout;
    /**
     * 直线
     */
    private View lineView;
    /**
     * 主题头像
     */
    private CircleImageView circleImage;
    private StockTextView stockLeftView;
    private StockTextView stockRightView;
    public HashMap<String, StockFundFlow> stockMap = new HashMap<String, StockFundFlow>();

    public TodayPotentialHolder(View itemView) {
        super(itemView);
        titleView = findView(R.id.today_potential_title);
        timeView = findView(R.id.potential_time);
        briefView = findView(R.id.today_potential_brif);
        concernView = findView(R.id.today_potential_concern);
        concernBar = findView(R.id.today_potential_concern_bar);
        persistentBar = findView(R.id.today_potential_persistent_bar);
        tagView = (MoveBottomTextView) findView(R.id.num_tag_tv);
        spacerView = findView(R.id.view);
        contentLayout = findView(R.id.layout4);
        stockLayout = findView(R.id.stock_layout);
        circleImage = findView(R.id.circle_img);
        stockLeftView = findView(R.id.stock_item_left);
        stockRightView = findView(R.id.stock_item_right);
        lineView = findView(R.id.line_view);
    }

    @Override
    public void bind(final TodayPotentialList.TodayPotential todayPotential, int position) {
        timeView.setText(DateUtils2.formatSmartTime(todayPotential.article_time));
        // The id is turned into a string and parsed back with Integer.valueOf, so a value that is
        // not a plain integer throws NumberFormatException here.
        concernView.bind(Integer.valueOf(todayPotential.subject_id + ""), todayPotential.is_attention);
        persistentBar.setBarCount(todayPotential.persistent);
        concernBar.setBarCount(todayPotential.attention_degree);

        // Height is only known after layout, so a one-shot listener copies it to the spacer and
        // removes itself on its first call; each bind adds a fresh listener.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        spacerView.setHeight(contentLayout.getHeight());
                        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        //外边框宽度
        circleImage.setBorderWidth(DensityUtils.dp2px(itemView.getContext(), 3f));
        //设置外边框颜色
        circleImage.setBorderColor(CommonUtils.getThemeColor(itemView.getContext(), R.color.skin_1A2026_EEEEEE, R.color.skin_1A2026_EEEEEE_white), true);
        // Placeholder and error images are chosen by the current skin theme, and dontAnimate makes
        // the loaded image replace the placeholder without a fade.
        RequestOptions options = new RequestOptions()
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.default_news, R.drawable.default_news_white))
                .error(CommonUtils.selectByThemeInt(R.drawable.default_news, R.drawable.default_news_white))
                .centerCrop()
                .dontAnimate();
        Glide.with(itemView.getContext()).
                setDefaultRequestOptions(options).load(todayPotential.article_image).into(circleImage);

        // The divider is hidden only under the last row: with 5 items, count becomes 4 after the
        // pre-decrement, so position 4 hides it; with 0 items the decrement is skipped and the
        // line stays visible.
        int count = getAdapter().getDataCount();
        if (count > 0 && --count == position) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        List<StockFundFlow> stocklist = todayPotential.stocklist;
        // A null or empty list hides the whole stock area; one stock fills only the left chip, and
        // two or more fill both chips with the first two entries, ignoring the rest.
        if (stocklist != null && stocklist.size() > 0) {
            stockLayout.setVisibility(View.VISIBLE);
            if (stocklist.size() == 1) {
                bindStock(stocklist.get(0), stockLeftView);
                stockRightView.setVisibility(View.GONE);
                stockLeftView.setVisibility(View.VISIBLE);
            } else if (stocklist.size() > 1) {
                bindStock(stocklist.get(0), stockLeftView);
                bindStock(stocklist.get(1), stockRightView);
                stockRightView.setVisibility(View.VISIBLE);
                stockLeftView.setVisibility(View.VISIBLE);
            }
        } else {
            stockRightView.setVisibility(View.GONE);
            stockLeftView.setVisibility(View.GONE);
            stockLayout.setVisibility(View.GONE);
        }

        // Click routes are set on both chips even when they are hidden, each built with this
        // page's label string.
        stockLeftView.setOnClickListener(new StockTextView.RouteClickListener("主题推荐页"));
        stockRightView.setOnClickListener(new StockTextView.RouteClickListener("主题推荐页"));
        // Only manual changes update is_attention in the model; a manual follow also shows the
        // push dialog, while an unfollow just records the new state.
        concernView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int subjectId, boolean is_attention, boolean isManual) {
                if (isManual) {
                    todayPotential.is_attention = is_attention;
                    if (is_attention) {
                        showFollowDialog(todayPotential.subject_name, todayPotential.subject_id);
                    }
                }
            }
        });

        // Text is set first, then the view is hidden when the name is null or empty.
        briefView.setText(todayPotential.article_name);
        if (TextUtils.isEmpty(todayPotential.article_name)) {
            briefView.setVisibility(View.GONE);
        } else {
            briefView.setVisibility(View.VISIBLE);
        }
        briefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the summary opens the article by its id in string form, separate from
                // the row click below that opens the subject.
                ActivityNavigator.openConsultDeepnessSerialized(itemView.getContext(), todayPotential.article_id + "");
            }
        });

        titleView.setText(todayPotential.subject_name);
        // position is zero-based, so it is bumped to a one-based rank: position 0 shows No.1, and
        // ranks 4 and above get the bottom-tag background instead of the top-three one.
        position ++;
        String countVal = "No." + position;
        SpannableString spannable = new SpannableString( countVal);
        // One span covers the full rank text, so the font applies to both the prefix and the
        // number.
        spannable.setSpan( FontManager.getInstance(itemView.getContext()).createRollingWidget(), 0, countVal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        tagView.setTextString(spannable);
        if (position > 3)
            tagView.setBackground( SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.shape_theme_circle_tag_bottom) );
        else
            tagView.setBackground( SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.shape_theme_circle_image) );

        tagView.setTextBottom(1);
        tagView.setFakeBoldText(true);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject id is sent as a string together with the source page label, each
                // under a fixed key.
                Bundle bundle = new Bundle();
                bundle.putString("subject_path_key", "主题推荐页");
                bundle.putString("subjectId", todayPotential.subject_id + "");
                SubjectDetailActivity.showActivity(itemView.getContext(), bundle);
            }
        });
    }

    /**
     * Hands the chip the stock's current rise range and status; the change callback writes updated
     * values back into the same StockFundFlow, so rebinding the row starts from the latest quote
     * instead of the original one.
     */
    private void bindStock(final StockFundFlow stock, final StockTextView stockTextView) {
        stockTextView.bind(stock.stockID, stock.name, stock.RiseRange.value, stock.schema, stock.status, new StockTextView.StockTextChangeListener() {
            @Override
            public void onChange(double riseRange, String status) {
                stock.RiseRange = new NullableDouble(riseRange);
                stock.status = status;
            }
        });
    }

    /**
     * Logs a follow event tagged with this page, then shows a dialog bound to the topic
     * subject_push_ plus the id, so id 12 gives subject_push_12; both the cancel and the opened
     * callbacks simply dismiss it.
     */
    private void showFollowDialog(String titleName, String subjectId) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", "主题推荐页");
        AnalyticsTracker.trackEventWithParams(itemView.getContext(), "focuson_topics", map);
        final PushBindDialog dialog = new PushBindDialog(itemView.getContext(), R.style.MyDialog);
        dialog.setTopicName(titleName);
        dialog.setTopics("subject_push_" + subjectId);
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
}
