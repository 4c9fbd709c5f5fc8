/*
 * Binds subscribed articles as question-and-reply rows in the same row layout as the detail
 * adapter. It reads the company name from title, the question from brief and the stock ID from
 * stockId, and joins the reply as plain text. An OnInteractListener, when set, receives the whole
 * item on share taps and the stock ID on name taps. Without one, share() builds and sends a share
 * request, and StockSpan records an analytics event and opens the stock detail route. setData
 * swaps the list reference without notifying, so new data appears only after notifyDataSetChanged.
 */
package com.midenia.choiassociatedpress.vip.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.util.ShareManager;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.widget.CenterImageSpan;
import com.midenia.choiassociatedpress.vip.model.SubscribedArticle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.social.content.ShareInfo;
import platform.util.ClipboardUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.SharedPrefs;

/**
 * List variant of the question-and-reply row. Question and reply are shown as plain text, not
 * parsed from HTML, and share and stock taps are handled here unless a listener is set.
 */
public class InteractListAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is zero before setData; setData keeps the caller's list itself
     * rather than a copy.
     */
    private List<SubscribedArticle> items = new ArrayList<>();
    private Context context;
    private SharedPrefs preferenceHelper;
    /**
     * Optional; while it is null, the adapter runs its own share and stock-detail handling.
     */
    private OnInteractListener listener;

    @Override
    public Object getItem(int position) {
        return getInteractItem(position);
    }

    public InteractListAdapter(Context context) {
        this.context = context;
        preferenceHelper = new SharedPrefs(this.context, getClass().getName());
    }

    public void setData(List<SubscribedArticle> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The position must lie within the current list; no range check is made here.
     */
    public SubscribedArticle getInteractItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        ViewHolder viewHolder;
        if (view == null) {
            // Rows are inflated with no parent, and the ViewHolder is kept in the tag so recycled
            // rows skip the view lookups.
            view = View.inflate(this.context, R.layout.interact_detail_item_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SubscribedArticle item = getInteractItem(position);
        // The theme-dependent color is reapplied on every bind, so rebound rows follow the current
        // theme.
        int titleColor = CommonUtils.getThemeColor(this.context, R.color.skin_common_title, R.color.skin_common_title_white);
        viewHolder.title.setTextColor(titleColor);
        viewHolder.content.setTextColor(titleColor);
        // Captured by the long-press listeners, which read the text at the moment of the press and
        // so copy whatever the row shows then.
        ViewHolder holder = viewHolder;
        // Long press copies the text to the clipboard
        viewHolder.title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View clicked) {
                String text = holder.title.getText().toString().trim();
                boolean handled;
                // Blank text returns false, leaving the long press unconsumed; otherwise the
                // trimmed text is copied and a toast is shown.
                if (!TextUtils.isEmpty(text)) {
                    ClipboardUtils.copyToClipboard(InteractListAdapter.this.context, text);
                    ToastUtils.show("\u590d\u5236\u6210\u529f");
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        });
        viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View clicked) {
                String text = holder.content.getText().toString().trim();
                boolean handled;
                if (!TextUtils.isEmpty(text)) {
                    ClipboardUtils.copyToClipboard(InteractListAdapter.this.context, text);
                    ToastUtils.show("\u590d\u5236\u6210\u529f");
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        });
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // A set listener takes the whole item, and the built-in share flow is skipped.
                if (listener != null) {
                    listener.onItemClick(item);
                    return;
                }
                InteractListAdapter.this.share(item);
            }
        });
        // title (the company's name), brief (the question) and reply must be non-null. The name
        // begins the reply line.
        String replyPrefix = item.title + " \u56de\u590d\uff1a";
        // Three spaces precede the question: the icon span covers the first two, and the third
        // stays as the gap before the text.
        Spannable title = new SpannableStringBuilder("   " + item.brief);
        title.setSpan(new CenterImageSpan(this.context,
                CommonUtils.selectByThemeInt(R.drawable.interactive_problem, R.drawable.interactive_problem_white), 1), 0, 2, 17);
        viewHolder.title.setText(title);
        // Replace full-width parentheses with ASCII ones
        String reply = item.reply;
        if (reply.contains("\uff08")) {
            reply = reply.replace("\uff08", "(");
        }
        String normalizedReply = reply.contains("\uff09") ? reply.replace("\uff09", ")") : reply;
        // The reply is joined as plain text, not parsed from HTML. The span ends at
        // title.length(), so for a title of "ABC" it covers characters 0 to 3, the name only.
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(replyPrefix + normalizedReply);
        contentBuilder.setSpan(new StockSpan(item.stockId), 0, item.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.content.setText(contentBuilder);
        // LinkMovementMethod lets the StockSpan receive taps on the reply line.
        viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
        // item.ctime is in seconds and is scaled to milliseconds. The formatter uses the default
        // locale.
        String time = DateUtils2.format(item.ctime * 1000L, new SimpleDateFormat("MM-dd HH:mm"));
        viewHolder.time.setText(time);
        // The empty click listener makes the root view clickable with no action.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {}
        });
        return view;
    }

    /** Hands the stock and share taps to the caller instead of handling them here. */
    public void setListener(OnInteractListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a ShareInfo for the Q&A card and hands it to a new ShareManager request, with the
     * app's slogan and a DefaultShareListener.
     */
    private void share(SubscribedArticle item) {
        // Does nothing when CommonUtils.isFastClick() reports a repeated tap or when the item is null.
        if (!CommonUtils.isFastClick() && item != null) {
            // On API level P and later, when DeviceUtils reports one specific manufacturer,
            // HiddenShareActivity is started before the share request is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                context.startActivity(new Intent(context, HiddenShareActivity.class));
            }
            // The Q&A card reads the asker from author, the company's name from category, its
            // stock from summary, the question from tag and the reply from imageUrl.
            ShareInfo content = new ShareInfo();
            // The title field carries the share type key that selects the Q&A card.
            content.setTitle("share_type_interact");
            content.setAuthor(item.jumpUrl);
            content.setSummary(item.stockId);
            content.setTag(item.brief);
            content.setCategory(item.title);
            content.setImageUrl(item.reply);
            // The timestamp is passed in seconds, unscaled, unlike the displayed time, which is
            // multiplied by 1000.
            content.setTimestamp(item.ctime);
            ShareManager.getInstance().newRequest()
                    .setSlogan(context.getResources().getString(R.string.share_sina_slogen))
                    .setListener(new ShareManager.DefaultShareListener(0, context, "\u4e92\u52a8\u5e73\u53f0"))
                    .share(context, content, false);
        }
    }

    /**
     * Clickable span over the company name. When no listener is set, it routes taps to analytics
     * and the stock detail page. It is drawn without underline in the theme's reply color.
     */
    private class StockSpan extends ClickableSpan {
        String stockId;

        public StockSpan(String stockId) {
            this.stockId = stockId;
        }

        @Override
        public void onClick(View view) {
            // A set listener receives the stock ID with no emptiness check, and the default
            // navigation is skipped.
            if (listener != null) {
                listener.onTextClick(stockId);
                return;
            }
            // Without a listener, a null or empty ID does nothing. Otherwise an analytics event
            // with a path parameter is sent first, then the stock detail route opens with the ID
            // as a query parameter.
            if (!TextUtils.isEmpty(stockId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("path", "\u4e92\u52a8\u5e73\u53f0");
                AnalyticsTracker.trackEventWithParams(InteractListAdapter.this.context, "stock_details", map);
                SchemeRouter.openUrl("exampleapp://stock_detail?stock_id=" + stockId, InteractListAdapter.this.context);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setUnderlineText(false);
            // Replaces the default link look: no underline, and a color chosen by the current
            // theme on each draw.
            paint.setColor(CommonUtils.getThemeColor(InteractListAdapter.this.context, R.color.interact_reply, R.color.interact_reply_white));
        }
    }

    /**
     * onTextClick receives name taps and onItemClick receives share taps; setting it replaces the
     * built-in handling of both.
     */
    public interface OnInteractListener {
        void onTextClick(String stockID);

        void onItemClick(SubscribedArticle item);
    }

    /**
     * Holds the five row views, looked up once when a row is inflated.
     */
    private static class ViewHolder {
        private RelativeLayout root;
        private TextView title;
        private TextView content;
        private TextView time;
        private TextView share;

        ViewHolder(View view) {
            root = (RelativeLayout) view.findViewById(R.id.interact_item_root);
            title = (TextView) view.findViewById(R.id.interact_item_title);
            content = (TextView) view.findViewById(R.id.interact_item_content);
            time = (TextView) view.findViewById(R.id.interact_item_time);
            share = (TextView) view.findViewById(R.id.interact_share);
        }
    }
}
