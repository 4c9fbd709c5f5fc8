/*
 * Renders theme articles grouped by day and trading session, each row showing a title, time, brief
 * and up to two related stocks. The article's time decides whether it goes in the pre-market,
 * intraday or after-market group. A group header is shown only on the first article bound for that
 * day and group, which is tracked in three maps keyed by the formatted day. Stock data for the
 * rows is read from stockMap, which nothing in this class fills. Tapping a row sends an analytics
 * event and opens ConsultDeepnessActivity for that article.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.model.ConsultList;
import com.midenia.choiassociatedpress.consult.widget.HotEventItemStockView;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import platform.util.DateFormatter;
import com.midenia.choiassociatedpress.common.util.DateUtils2;

public class ThemeHotEventAdapter extends CompatArrayAdapter<ConsultList.ConsultArticle> {
    private final String TAG = "ThemeHotEventAdapter";

    static class ViewHolder {
        TextView topTitle;
        TextView topTime;
        LinearLayout topLayout;
        LinearLayout stocksLayout;
        RelativeLayout contentLayout;
        RelativeLayout clickLayout;
        TextView itemTitle;
        TextView itemTime;
        TextView itemContent;
        ImageView stockImage;
        HotEventItemStockView stockView1;
        HotEventItemStockView stockView2;
        View divider;

        public ViewHolder(View view) {
            topTitle = (TextView) view.findViewById(R.id.tv_theme_top_title);
            topTime = (TextView) view.findViewById(R.id.tv_theme_top_time);
            topLayout = (LinearLayout) view
                    .findViewById(R.id.ll_theme_hotevent_top_layout);
            stocksLayout = (LinearLayout) view
                    .findViewById(R.id.ll_theme_hotevent_stocks);
            contentLayout = (RelativeLayout) view
                    .findViewById(R.id.ll_theme_hotevent_content);
            clickLayout = (RelativeLayout) view
                    .findViewById(R.id.ll_theme_hotevent_layout);
            itemTitle = (TextView) view.findViewById(R.id.tv_theme_item_title);
            itemTime = (TextView) view.findViewById(R.id.tv_theme_item_time);
            itemContent = (TextView) view
                    .findViewById(R.id.tv_theme_item_content);
            stockImage = (ImageView) view
                    .findViewById(R.id.tv_theme_item_stock_image);
            stockView1 = (HotEventItemStockView) view
                    .findViewById(R.id.view_item_stock_1);
            stockView2 = (HotEventItemStockView) view
                    .findViewById(R.id.view_item_stock_2);
            divider = view.findViewById(R.id.v_divider_line);
        }
    }

    /**
     * Quote data looked up by stock id for each related stock, so an id missing from the map hands
     * null to the stock view.
     */
    public HashMap<String, StockFundFlow> stockMap = new HashMap<String, StockFundFlow>();
    /**
     * Each of these maps records, per formatted day title, the id of the article whose row shows
     * that session's header.
     */
    public HashMap<String, Integer> beforeMarketIds = new HashMap<String, Integer>();
    public HashMap<String, Integer> duringMarketIds = new HashMap<String, Integer>();
    public HashMap<String, Integer> afterMarketIds = new HashMap<String, Integer>();

    public ThemeHotEventAdapter(Context context, int resource, int textViewResourceId,
            List<ConsultList.ConsultArticle> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ThemeHotEventAdapter(Context context, int resource, List<ConsultList.ConsultArticle> objects) {
        super(context, resource, objects);
    }

    public ThemeHotEventAdapter(Context context, int resource, ConsultList.ConsultArticle[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Held final so that the click listener below opens the article at this position.
        final ConsultList.ConsultArticle article = getItem(position);
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            // The context is cast to Activity to get its inflater, so the adapter needs an
            // Activity context.
            view = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        
        // A new listener is set on every bind, replacing the one left by whichever article the
        // recycled row showed before.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonUtils.isFastClick()) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("DepageRoute", "Themepage");
                    openPage(context, "ArticleDepage", params);

                    String articleId = article.articleId + "";
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("article_id", articleId);
                    bundle.putString("params_type", "2");
                    bundle.putString("stem_from", "stem_from_theme");
                    ActivityNavigator.startActivityWithBundle(context, ConsultDeepnessActivity.class, bundle);
                }
            }
        });
        // ctime in seconds is scaled to milliseconds, formatted, and then reformatted to month,
        // day and weekday name. This string is both the header date and the key for the section
        // maps, so all articles from one calendar day share a key.
        String dateStr = DateUtils2.format(article.ctime * 1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault()));
        String title = DateFormatter.convertFormat(dateStr, "yyyy-MM-dd HH:mm", "MM月dd日 EEEE");
        holder.topTime.setText(title);
        // -1 selects the pre-market header text and icon, 0 the intraday ones, and any other value
        // the after-market ones.
        int marketState = getMarketSession(article.getCTime());
        if (marketState == -1) {
            showForSection(beforeMarketIds, holder.topLayout, title, article.articleId);
            holder.topTitle.setText("盘前挖掘题材");
            holder.stockImage.setBackgroundResource(R.drawable.consult_stocks_before);
        } else if (marketState == 0) {
            showForSection(duringMarketIds, holder.topLayout, title, article.articleId);
            holder.topTitle.setText("盘中挖掘题材");
            holder.stockImage.setBackgroundResource(R.drawable.consult_stocks_mid);
        } else {
            showForSection(afterMarketIds, holder.topLayout, title, article.articleId);
            holder.topTitle.setText("盘后挖掘题材");
            holder.stockImage.setBackgroundResource(R.drawable.consult_stocks_after);
        }

        holder.itemTitle.setText(article.title);
        holder.itemTime.setText(article.getCTime());
        holder.itemContent.setText(article.brief);

        int size = article.stocks.size();
        // 该消息没有相关股票
        holder.stocksLayout.setVisibility(View.GONE);
        holder.stockView1.setVisibility(View.GONE);
        holder.stockView2.setVisibility(View.GONE);
        if (size >= 1) {
            String stockID1 = article.stocks.get(0).getStockID();
            holder.stocksLayout.setVisibility(View.VISIBLE);
            holder.stockView1.setVisibility(View.VISIBLE);
            holder.stockView1.setTopicContent(stockMap.get(stockID1), "other");
            holder.stockView1.setTongJI(new HotEventItemStockView.OnStockClickListener() {
                @Override
                public void onStockClick() {
                }
            });
            // With only one stock, the second view is made invisible rather than gone, so it keeps
            // its space in the row.
            holder.stockView2.setVisibility(View.INVISIBLE);

        }
        // Only the first two stocks are shown, and any further stocks are ignored.
        if (size >= 2) {
            String stockID2 = article.stocks.get(1).getStockID();
            holder.stockView2.setTopicContent(stockMap.get(stockID2), "other");
            holder.stockView2.setTongJI(new HotEventItemStockView.OnStockClickListener() {
                @Override
                public void onStockClick() {
                }
            });
            holder.stockView2.setVisibility(View.VISIBLE);

        }

        return view;
    }

    // -1 before 9:30, 0 before 15:00, 1 afterwards
    private int getMarketSession(String ctime) {

        // Expects ctime in the form "HH:mm", and a string without a colon leaves split[1] out of
        // range.
        String[] split = ctime.split(":");
        String sHour = split[0];
        String sMin = split[1];
        // A leading zero is dropped from each part, so "09" becomes "9" and "00" becomes "0".
        if (sHour.startsWith("0")) {
            sHour = sHour.substring(1);
        }
        if (sMin.startsWith("0")) {
            sMin = sMin.substring(1);
        }
        int hours = Integer.parseInt(sHour);
        int min = Integer.parseInt(sMin);

        Log.d(TAG, "dealCtime hours=" + hours + ",minutes=" + min);
        // Before hour 9 the result is -1, and hour 9 with minutes under 30 is also -1. Up to hour
        // 14 the result is 0, and from 15 onward it is 1. Examples: "09:05" gives -1, "09:45"
        // gives 0, "14:59" gives 0 and "15:00" gives 1.
        return hours < 9 ? -1 : hours < 10 && min < 30 ? -1 : hours < 15 ? 0 : 1;
    }

    private void showForSection(HashMap<String, Integer> map, LinearLayout layout, String title,
            int id) {
        // The first article bound for a day and session claims the header. For example, with
        // pre-market ids 5 then 7 on one day, 5 is stored and shows the header while 7 hides it.
        // Rebinding 5 later still shows the header because the stored id matches.
        if (map.get(title) == null) {
            // 第一条
            map.put(title, id);
            layout.setVisibility(View.VISIBLE);
        } else {
            // 不是第一条或者不是这个Id就隐藏
            if (map.get(title) == id) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forgets which article claimed each header, so the next bind for each day and session claims
     * it again. Without this, ids from an earlier list can keep headers hidden.
     */
    public void clearCaches() {
        beforeMarketIds.clear();
        duringMarketIds.clear();
        afterMarketIds.clear();
    }
    
    /**
     * Sends the named analytics event with the given parameters.
     */
    private void openPage(Context context, String id, Map<String, Object> map) {
        AnalyticsTracker.trackEventWithParams(context, id, map);
    }
}
