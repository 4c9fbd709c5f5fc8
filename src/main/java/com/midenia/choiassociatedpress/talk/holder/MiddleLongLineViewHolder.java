/*
 * Renders one ranked row of a long-line chance list with the subject name, the article title and
 * image, a follow button and a No.N rank badge. When the row has stocks, it also shows the first
 * stock's name and its rise since it was found. A row click opens a quotation page when the row
 * has a symbol code and the subject detail page otherwise, while the article title and the stock
 * name open their own targets. Follow changes are written back into the bound LongChance, and a
 * new follow opens the dialog built in showPushDialog.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.FontManager;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.MoveBottomTextView;
import com.midenia.choiassociatedpress.common.widget.SubjectAssociatedView;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.quotation.QuotationDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.LongChanceList;
import com.midenia.choiassociatedpress.talk.widget.ConcernMediumView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;

import java.util.HashMap;
import java.util.List;

@ItemLayout(layoutRes = R.layout.middle_long_line_item)
public class MiddleLongLineViewHolder extends BaseViewHolder<LongChanceList.LongChance> {


    private final TextView titleView;
    private final SubjectAssociatedView associatedView;
    private final TextView briefView;
    private final ConcernMediumView concernView;
    private final MoveBottomTextView numTagView;
    private final TextView timeView;
    private final RelativeLayout contentLayout;
    private final CircleImageView circleImageView;
    private final TextView blankView;
    private final TextView describeView;
    private final TextView gainsView;
    private final TextView nameView;
    private final LinearLayout stockLayout;

    public MiddleLongLineViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findView(R.id.middle_long_line_title);
        briefView = (TextView) findView(R.id.middle_long_line_brif);
        concernView = (ConcernMediumView) findView(R.id.middle_long_line_concern);
        timeView = (TextView) findView(R.id.middle_long_time);
        describeView = (TextView) findView(R.id.stock_describe);
        gainsView = (TextView) findView(R.id.stock_stock_gains);
        nameView = (TextView) findView(R.id.stock_name);
        stockLayout = (LinearLayout) findView(R.id.stock_layout);
        numTagView = (MoveBottomTextView) findView(R.id.num_tag);
        associatedView = (SubjectAssociatedView) findView(R.id.subject_associated);
        // A spacer whose height is copied from contentLayout once that layout has been measured;
        // see bind.
        blankView = (TextView) findView(R.id.view);
        contentLayout = (RelativeLayout) findView(R.id.layout4);
        circleImageView = (CircleImageView) findView(R.id.circle_img);
    }

    private final String tag = "MiddleItemViewHolder";
    public HashMap<String, StockFundFlow> stockMap = new HashMap<>();
    @Override
    public void bind(final LongChanceList.LongChance item, int position) {
        // The subject id is turned into text and parsed as an int, so "15" binds as 15; a value
        // that is not a plain integer throws NumberFormatException.
        concernView.bind(Integer.valueOf(item.subject_id + ""), item.is_attention);
        timeView.setText(DateUtils2.formatSmartTime(item.article_time));
        associatedView.setSubjectId(item.symbol_code);

        // Heights read as zero before layout, so the copy waits for the next global layout pass.
        // The listener removes itself on its first call, so each registration runs once and sets
        // blankView to the measured height of contentLayout.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = contentLayout.getHeight();
                blankView.setHeight(height);
            }
        });
        // The 3dp border is converted to pixels for the screen density, and the border color is
        // picked from its two theme variants.
        circleImageView.setBorderWidth(DensityUtils.dp2px(itemView.getContext(), 3.0F));
        circleImageView.setBorderColor(CommonUtils.getThemeColor(itemView.getContext(), R.color.skin_1A2026_EEEEEE, R.color.skin_1A2026_EEEEEE_white), true);
        // The same themed drawable serves as both placeholder and error, so a failed load looks
        // the same as one still loading; dontAnimate shows the image without Glide's transition.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.default_news, R.drawable.default_news_white))
                .error(CommonUtils.selectByThemeInt(R.drawable.default_news, R.drawable.default_news_white))
                .centerCrop()
                .dontAnimate();

        Glide.with(itemView.getContext()).applyDefaultRequestOptions(requestOptions).load(item.article_image).into(circleImageView);
        List<StockFundFlow> list = item.stocklist;
        // A null or empty stocklist hides the whole stock area in the else branch, so a recycled
        // row cannot keep an earlier item's stock; otherwise only the first stock is shown.
        if (list != null && list.size() > 0) {
            describeView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            gainsView.setVisibility(View.VISIBLE);
            stockLayout.setVisibility(View.VISIBLE);
            // sameYear picks the short month-day form for a stock found this year and the full
            // date otherwise.
            boolean sameYear = DateUtils2.isSameYear(item.stocklist.get(0).createTime);
            // Zero counts as a rise: 0.0 takes this branch and shows +0.00% in the rise color.
            if (list.get(0).RiseRange.value >= 0.0) {
                describeView.setText(String.format("于%s被发现，至今%s",
                        sameYear ? DateUtils2.formatMonthDay(item.stocklist.get(0).createTime) : DateUtils2.formatDate(item.stocklist.get(0).createTime), "涨幅"));
                nameView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.skin_BE373E_DA5057));
                gainsView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.skin_BE373E_DA5057));
                // Two decimals with a leading plus, so 3.456 becomes +3.46%.
                String formatDouble = String.format("%.2f", item.stocklist.get(0).RiseRange.value);
                gainsView.setText("+" + formatDouble + "%");
                nameView.setText(item.stocklist.get(0).name);
            } else {
                nameView.setText(item.stocklist.get(0).name);
                nameView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.skin_1E9351_63A965));
                gainsView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.skin_1E9351_63A965));
                describeView.setText(String.format("于%s被发现，至今%s",
                        sameYear ? DateUtils2.formatMonthDay(item.stocklist.get(0).createTime) : DateUtils2.formatDate(item.stocklist.get(0).createTime), "涨幅"));
                // The negative value is printed as the double itself with no rounding, so -1.5
                // shows -1.5%, and its own minus sign supplies the sign.
                gainsView.setText(item.stocklist.get(0).RiseRange.value + "%");
            }

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the stock name routes the first stock's schema through SchemeRouter
                    // and then records the theme recommendation analytics event.
                    SchemeRouter.openUrl(item.stocklist.get(0).schema, itemView.getContext());
                    AnalyticsTracker.openThemeRecommendPage(itemView.getContext());
                }
            });
        } else {
            stockLayout.setVisibility(View.GONE);
            describeView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            gainsView.setVisibility(View.GONE);
        }


        // Every callback is tracked as a follow-page event, even when nothing changed. The bean is
        // updated only on a real change, and the push dialog opens only on a change to followed.
        concernView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int subjectId, boolean isAttention, boolean attentionChanged) {
                AnalyticsTracker.openFollowPage(itemView.getContext(), "主题推荐页");
                if (!attentionChanged) return;
                item.is_attention = isAttention;
                if (isAttention) {
                    showPushDialog(item.subject_name, item.subject_id);
                }
            }
        });


        briefView.setText(item.article_name);
        titleView.setText(item.subject_name);

        // The rank is one-based: position 0 shows No.1 and position 3 shows No.4.
        int num = position + 1;
        String strTag = "No." + num;
        SpannableString spanSchoolString = new SpannableString(strTag);
        // The typeface span covers the whole No.N text, from index 0 to its full length.
        spanSchoolString.setSpan(FontManager.getInstance(itemView.getContext()).createRollingWidget(), 0, strTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Ranks 1 to 3 get the circle image background, and rank 4 and beyond get the bottom tag
        // shape.
        if (num > 3) {
            numTagView.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.shape_theme_circle_tag_bottom));
        } else {
            numTagView.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.shape_theme_circle_image));
        }

        numTagView.setTextBottom(1);
        numTagView.setFakeBoldText(true);
        numTagView.setTextString(spanSchoolString);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty counts both null and an empty string as missing, and in that
                // case the row opens the subject detail page instead.
                if (!TextUtils.isEmpty(item.symbol_code)) {
                    Intent intent = new Intent(MiddleLongLineViewHolder.this.getContext(), QuotationDetailActivity.class);
                    intent.putExtra("quotation_detail_blockid", item.symbol_code);
                    itemView.getContext().startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("subject_path_key", "主题推荐页");
                    bundle.putString("subjectId", item.subject_id + "");
                    SubjectDetailActivity.showActivity(itemView.getContext(), bundle);
                }
            }
        });

        // The article title opens the article page by its id, apart from the row click set above.
        briefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openConsultDeepnessSerialized(itemView.getContext(), item.article_id + "");
            }
        });

    }
    /**
     * Builds, shows and wires the push-subscription dialog for one subject. The topic is the
     * subject id behind a fixed prefix, so id 15 gives subject_push_15, and either outcome only
     * dismisses the dialog.
     */
    private void showPushDialog(final String subjectName, final String subjectId) {
        final PushBindDialog pushBindDialog = new PushBindDialog(
                itemView.getContext(), R.style.MyDialog);
        pushBindDialog.setTopicName(subjectName);
        pushBindDialog.setTopics("subject_push_" + subjectId);
        pushBindDialog.show();
        pushBindDialog.setListener(new PushBindDialog.PushBindCallback() {
            @Override
            public void onCancelPush() {
                pushBindDialog.dismiss();
            }

            @Override
            public void onPushOpened() {
                pushBindDialog.dismiss();
            }
        });
    }
}
