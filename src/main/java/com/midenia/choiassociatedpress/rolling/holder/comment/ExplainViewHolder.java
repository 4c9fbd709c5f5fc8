/*
 * Binds an ArticleContentBean into a reused row. bindData picks one of two layouts: a locked one
 * with an unlock prompt, or a normal one with content and time. It also fills the title, time and
 * a coloured one-letter icon, and rebuilds an image grid. An image tap fills the shared
 * PhotoViewerState singleton before it starts PhotoViewPagerActivity at a chosen index, because
 * the viewer reads its data from that state. bindIconText takes the icon letter from the title and
 * passes its hash to applyIconColor, which maps it to a colour style. Tapping the experience tag
 * opens either the voucher dialog or login, depending on the session; tapping the lock text logs
 * an event and opens the privilege screen.
 */
package com.midenia.choiassociatedpress.rolling.holder.comment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.BracketTextUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.CenterImageSpan;
import com.midenia.choiassociatedpress.common.widget.CommentListAloneImageView;
import com.midenia.choiassociatedpress.common.widget.CommentListImageView;
import com.midenia.choiassociatedpress.rolling.bean.ArticleContentBean;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;
import com.midenia.choiassociatedpress.rolling.widget.ExperienceVoucherDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.midenia.choiassociatedpress.common.util.DateUtils2;

import rx.functions.Action1;

/**
 * 电报解读
 */
public class ExplainViewHolder extends BaseViewHolder<ArticleContentBean> {
    /**
     * Taken from the item view at construction; bindData, the click handlers and applyIconColor
     * use it to resolve resources and start activities.
     */
    private Context context;
    private final String tag = "ExplainViewHolder";

    public ExplainViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bindData(final ArticleContentBean item, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        //Icon
        TextView iconView = (TextView) getView(R.id.tele_explain_icon);
        //标题
        TextView titleView = (TextView) getView(R.id.tele_explain_title);
        //内容
        TextView contentView = (TextView) getView(R.id.tele_explain_content);
        //时间
        TextView timeView = (TextView) getView(R.id.tele_explain_time);
        //图片
        final FlexboxLayout imgListLayout = (FlexboxLayout) getView(R.id.tele_explain_img_list);
        //解锁解读
        TextView lockExplainView = (TextView) getView(R.id.lock_explain_tv);
        //体验券标签
        ImageView experienceTagView = (ImageView) getView(R.id.experience_tag);
        //解锁解读布局
        LinearLayout experienceLayout = (LinearLayout) getView(R.id.experience_layout);
        //电报解读布局
        LinearLayout explainLayout = (LinearLayout) getView(R.id.explain_layout);
        if (item != null) {
            // is_explain true selects the locked layout: the content and explain layout are
            // removed, and the time becomes INVISIBLE so it still keeps its space. The false
            // branch restores all four views, which matters because a holder is reused across
            // items.
            if(item.is_explain) {
                //锁住了解读
                SpannableString spannableString = new SpannableString("电  " + context.getResources().getString(R.string.explain_voucher_hint));
                CenterImageSpan imageSpan = new CenterImageSpan(context, CommonUtils.selectByThemeInt(R.drawable.lock_explain, R.drawable.lock_explain_white), ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Colours indices 9 to 15 of the combined text, which are hint characters 6 to 12
                // after the three-character prefix; the hint must be at least 13 characters long
                // or setSpan throws.
                spannableString.setSpan(new ForegroundColorSpan(CommonUtils.getThemeColor(context, R.color.explain_detail_money, R.color.explain_detail_money_white)), 9, 16, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                lockExplainView.setText(spannableString);
                experienceLayout.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.INVISIBLE);
                explainLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            } else {
                //未锁住，正常电报
                timeView.setVisibility(View.VISIBLE);
                experienceLayout.setVisibility(View.GONE);
                explainLayout.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
            }
            // A null or empty title falls back to the default title resource, while bindIconText
            // below still receives the raw, possibly empty title.
            if (TextUtils.isEmpty(item.title)) {
                titleView.setText(R.string.tele_explain_default);
            } else {
                titleView.setText(item.title);
            }
            //内容
            contentView.setText(item.content);
            //时间设置
            timeView.setText(DateUtils2.format(item.ctime * 1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
            //Icon颜色
            bindIconText(iconView, item.title);
            // Drops the views from the previous bind; without this a reused holder would keep
            // appending thumbnails.
            imgListLayout.removeAllViews();
            //图片
            if (item.imgs.size() > 0) {
                imgListLayout.setVisibility(View.VISIBLE);
            } else {
                imgListLayout.setVisibility(View.GONE);
            }
            // Exactly one image uses the larger standalone view; any other count takes the grid
            // path, capped at nine thumbnails.
            if (item.imgs.size() == 1) {
                final CommentListAloneImageView imageView = new CommentListAloneImageView(context);
                imageView.setData(item.imgs.get(0));
                // throttleFirst passes the first tap and drops further taps within one second, so
                // a double tap opens the viewer once.
                RxView.clicks(imageView)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // The singleton is cleared and refilled before the activity
                                // starts; the drawable already on screen is passed along with its
                                // URL.
                                PhotoViewerState.getInstance().clear();
                                PhotoViewerState.getInstance().images.add(imageView.getImage().getDrawable());
                                PhotoViewerState.getInstance().urls.add(item.imgs.get(0));
                                PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(item.articleContent);
                                PhotoViewerState.getInstance().publishTime = item.arcticTime;
                                Intent intent = new Intent(context, PhotoViewPagerActivity.class);
                                // Start page 0, since this path holds a single image.
                                intent.putExtra("bitmaps_index", 0);
                                context.startActivity(intent);
                            }
                        });
                imgListLayout.addView(imageView);
            } else {
                // At most nine images get views: with 12 images only indices 0 to 8 are shown.
                for (int i = 0; i < item.imgs.size() && i < 9; i++) {
                    final CommentListImageView imageView = new CommentListImageView(context);
                    imageView.setData(item.imgs.get(i));
                    // Copy of the loop index, captured by the listener as the viewer's starting
                    // page.
                    final int imageIndex = i;
                    imageView.setOnClickListener(new CommentListImageView.OnListImageClickListener() {
                        @Override
                        public void onImageClick() {
                            PhotoViewerState.getInstance().clear();
                            PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(item.articleContent);
                            PhotoViewerState.getInstance().publishTime = item.arcticTime;
                            // The list is rebuilt from the grid's children in display order, not
                            // from item.imgs, and each URL comes from the image view's tag. Null
                            // children are skipped, so the viewer can receive fewer entries than
                            // images.
                            for (int i = 0; i < item.imgs.size() && i < 9; i++) {
                                CommentListImageView imageView = (CommentListImageView) imgListLayout
                                        .getReorderedChildAt(i);
                                if (imageView != null) {
                                    PhotoViewerState.getInstance().images.add(imageView.getImage().getDrawable());
                                    PhotoViewerState.getInstance().urls.add((String) imageView.getImage().getTag());
                                }
                            }
                            Intent intent = new Intent(context, PhotoViewPagerActivity.class);
                            intent.putExtra("bitmaps_index", imageIndex);
                            context.startActivity(intent);
                        }
                    });
                    imgListLayout.addView(imageView);
                }
            }
        }
        // This listener and the lock listener below sit outside the null check, so they are set
        // even when item is null.
        experienceTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-in user gets the voucher dialog, started as an activity; anyone else is
                // sent to the login screen.
                if (UserSession.isLoggedIn() ) {
                    //弹出体验券领取弹窗
                    Intent intent = new Intent(context, ExperienceVoucherDialog.class);
                    context.startActivity(intent);
                } else {
                    //启动登录
                    context.startActivity(new Intent(context, UserLoginActivity.class));
                }
            }
        });
        lockExplainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before navigating to the privilege screen.
                AnalyticsTracker.trackEvent(context, "telegraph_interpretation");
                ActivityNavigator.openTelegraphPrivilegeRolling(context);
            }
        });
    }

    /**
     * 展示icon
     */
    private void bindIconText(TextView tvTelegraphIcon, String iconTxt) {
        // A null or blank title leaves the icon view untouched; only a non-blank title changes its
        // text and style.
        String showTxt = "";
        if (StringUtils2.isNotBlank(iconTxt)) {
            // The icon text is the title's first char; the hashCode of a one-char String equals
            // that char's code, so fontCode is never negative.
            showTxt = iconTxt.substring(0, 1);
            final int fontCode = showTxt.hashCode();
            //默认解读标题使用默认图标
            if ("星闻报解读".equals(iconTxt)) {
                showTxt = "";
                tvTelegraphIcon.setText(showTxt);
                tvTelegraphIcon.setBackgroundResource(R.drawable.tele_explian_icon_default);
            } else {
                tvTelegraphIcon.setText(showTxt);
                applyIconColor(tvTelegraphIcon, fontCode);
            }
        }
    }

    /**
     * Icon 颜色
     */
    private void applyIconColor(TextView tvTelegraphIcon, int fontCode) {
        // fontCode is never negative, so temp is 0 to 3. For the title "B", code 66 gives 66 % 4 =
        // 2, the blue style; "A" gives 65 % 4 = 1, yellow.
        int temp = fontCode % 4;
        Log.d("DetailExplainAdapter", "chooseFontColor fontCode=" + fontCode + ",temp=" + temp);
        switch (temp) {
            // Remainder 0 lands here and shares the yellow style with case 1.
            default:
                //黄色
                tvTelegraphIcon.setTextColor(ContextCompat.getColor(context, R.color.skin_tele_explain_color_yellow));
                tvTelegraphIcon.setBackgroundResource(R.drawable.shape_oval_tele_explain_yellow);
                break;
            case 1:
                //黄色
                tvTelegraphIcon.setTextColor(ContextCompat.getColor(context, R.color.skin_tele_explain_color_yellow));
                tvTelegraphIcon.setBackgroundResource(R.drawable.shape_oval_tele_explain_yellow);
                break;
            case 2:
                //蓝色
                tvTelegraphIcon.setTextColor(ContextCompat.getColor(context, R.color.skin_tele_explain_color_blue));
                tvTelegraphIcon.setBackgroundResource(R.drawable.shape_oval_tele_explain_blue);
                break;
            case 3:
                //红色
                tvTelegraphIcon.setTextColor(ContextCompat.getColor(context, R.color.skin_tele_explain_color_red));
                tvTelegraphIcon.setBackgroundResource(R.drawable.shape_oval_tele_explain_red);
                break;
            case 4:
                //棕色
                tvTelegraphIcon.setTextColor(ContextCompat.getColor(context, R.color.skin_tele_explain_color_brown));
                tvTelegraphIcon.setBackgroundResource(R.drawable.shape_oval_tele_explain_brown);
                break;

        }
    }

}
