/*
 * Binds question-and-reply items to rows that show the question with a leading icon, the reply
 * prefixed by a tappable stock name, and a time. Both question and reply are parsed from HTML
 * after the reply's full-width parentheses are normalized. Share taps and stock-name taps are
 * forwarded to the OnInteractActionListener, so one must be set before rows can be tapped. Long
 * presses on question or reply copy the shown text. setData swaps the list reference without
 * notifying, so new data appears only after notifyDataSetChanged.
 */
package com.midenia.choiassociatedpress.vip.adapter2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.widget.CenterImageSpan;
import com.midenia.choiassociatedpress.search.util.HtmlUtils;
import com.midenia.choiassociatedpress.vip.model.InteractItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import platform.util.ClipboardUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.PreferenceHelper;

public class InteractDetailAdapter extends BaseAdapter {
    private PreferenceHelper preferenceHelper;
    private OnInteractActionListener listener;
    /**
     * Starts empty so getCount is zero before setData; setData keeps the caller's list itself
     * rather than a copy.
     */
    private List<InteractItem> items = new ArrayList<>();
    private Context context;

    @Override
    public Object getItem(int position) {
        return getInteractItem(position);
    }

    public InteractDetailAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<InteractItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The position must lie within the current list; no range check is made here.
     */
    public InteractItem getInteractItem(int position) {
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
            // Rows are inflated with no parent, and a ViewHolder built once per new row is stored
            // in the tag, so recycled rows skip the view lookups.
            view = View.inflate(this.context, R.layout.interact_detail_item_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        InteractItem item = getInteractItem(position);
        // The theme-dependent color is applied to question and reply on every bind, so rebound
        // rows follow the current theme.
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
                    ClipboardUtils.copyToClipboard(InteractDetailAdapter.this.context, text);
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
                    ClipboardUtils.copyToClipboard(InteractDetailAdapter.this.context, text);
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
                // Uses the item captured for this bind; each rebind replaces this listener, so the
                // tap always shares the item currently shown.
                InteractDetailAdapter.this.listener.onShare(item);
            }
        });
        // The stock name opens the reply line, followed by a fixed suffix; reply and stockName
        // must be non-null for the steps below.
        String replyPrefix = item.stockName + " \u56de\u590d\uff1a";
        // Replace full-width parentheses with ASCII ones
        String reply = item.reply;
        if (reply.contains("\uff08")) {
            reply = reply.replace("\uff08", "(");
        }
        String normalizedReply = reply.contains("\uff09") ? reply.replace("\uff09", ")") : reply;
        Spanned question = HtmlUtils.fromHtml(item.question);
        Spanned replyText = HtmlUtils.fromHtml(normalizedReply);
        // Three spaces are reserved in front of the question: the icon span covers the first two,
        // and the third stays as a gap before the question text.
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder("   ");
        titleBuilder.setSpan(new CenterImageSpan(this.context,
                CommonUtils.selectByThemeInt(R.drawable.interactive_problem, R.drawable.interactive_problem_white), 1), 0, 2, 17);
        titleBuilder.append(question);
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(replyPrefix);
        // The span ends at the name's length, so it covers only the stock name; for a
        // four-character name it spans characters 0 to 4, and the reply appended afterwards lies
        // outside it.
        contentBuilder.setSpan(new StockSpan(item.stockId), 0, item.stockName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentBuilder.append(replyText);
        // LinkMovementMethod lets the ClickableSpan in the reply receive taps; the question has no
        // clickable span and gets none.
        viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
        Log.i("test", "getView: test");
        viewHolder.title.setText(titleBuilder);
        viewHolder.content.setText(contentBuilder);
        // item.time is in seconds and is scaled to milliseconds before formatting as month-day
        // hour:minute in the default locale.
        String time = DateUtils2.format(item.time * 1000L, new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()));
        viewHolder.time.setText(time);
        // The empty click listener makes the root view clickable with no action.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {}
        });
        return view;
    }

    public void setOnInteractActionListener(OnInteractActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives share taps and stock-name taps from rows; it must be set before any such tap
     * reaches a row.
     */
    public interface OnInteractActionListener {
        void onShare(InteractItem item);

        void onStockClick(String stockId);
    }

    /**
     * Clickable span over the stock name: a tap forwards its stock ID to the listener, and it is
     * drawn without underline in the theme's reply color.
     */
    private class StockSpan extends ClickableSpan {
        String stockId;

        public StockSpan(String stockId) {
            this.stockId = stockId;
        }

        @Override
        public void onClick(View view) {
            InteractDetailAdapter.this.listener.onStockClick(stockId);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setUnderlineText(false);
            paint.setColor(CommonUtils.getThemeColor(InteractDetailAdapter.this.context, R.color.interact_reply, R.color.interact_reply_white));
        }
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
