package com.midenia.choiassociatedpress.vip.adapter2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.CenterImageSpan;
import com.midenia.choiassociatedpress.vip.model.SubscribedArticle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.midenia.choiassociatedpress.common.util.DateUtils2;

/**
 * The interactive platform's questions and the companies' replies: the question (title), the
 * reply (tapping it opens the stock), the time, and a share button.
 */
public class InteractAdapter extends BaseAdapter {

    protected final Context context;
    private List<SubscribedArticle> items = new ArrayList<>();
    private OnInteractListener listener;

    public InteractAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SubscribedArticle> items) {
        this.items = items == null ? new ArrayList<SubscribedArticle>() : items;
    }

    public void setListener(OnInteractListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.interact_detail_item_layout, null);
        }
        final SubscribedArticle item = items.get(position);
        TextView title = (TextView) view.findViewById(R.id.interact_item_title);
        TextView content = (TextView) view.findViewById(R.id.interact_item_content);
        TextView time = (TextView) view.findViewById(R.id.interact_item_time);
        Spannable question = new SpannableStringBuilder("   " + item.title);
        question.setSpan(new CenterImageSpan(context, R.drawable.interactive_problem, 1), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(question);
        content.setText(item.reply);
        time.setText(DateUtils2.format(item.ctime * 1000L, new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextClick(item.stockId);
                }
            }
        });
        view.findViewById(R.id.interact_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        return view;
    }

    public interface OnInteractListener {
        void onTextClick(String stockID);

        void onItemClick(SubscribedArticle item);
    }
}
