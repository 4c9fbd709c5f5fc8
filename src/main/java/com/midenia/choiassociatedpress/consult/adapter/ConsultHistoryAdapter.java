/*
 * Binds ConsultNews items into history list rows, each showing a month-day date, a title, the
 * content and up to four related stocks laid out two per container. Each bind first strips the
 * stock containers that an earlier bind added to the recycled view. It then inflates two fresh
 * two-stock containers and fills their views in list order. Items flagged as having no data show
 * only the no-data text and hide the data layout.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.consult.model.ConsultNews;
import com.midenia.choiassociatedpress.consult.widget.HotEventItemStockView;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import platform.util.DateFormatter2;
import com.midenia.choiassociatedpress.common.util.DateUtils2;

public class ConsultHistoryAdapter extends CompatArrayAdapter<ConsultNews> {
    /**
     * Number of stock slots per row. The container loop steps by two, so this value is used as an
     * even count, giving two containers of two views each.
     */
    public static final int MAX_STOCK_VIEWS = 4;

    private List<ConsultNews> items;
    private LayoutInflater inflater;

    static class ViewHolder {
        TextView time;
        TextView title;
        TextView noDataView;
        TextView content;
        LinearLayout relatedStockLayout;
        LinearLayout dataLayout;
    }

    public ConsultHistoryAdapter(Context context, int resLayout, List<ConsultNews> items) {
        super(context, resLayout, items);
        // The context must be an Activity, because any other Context fails this cast when the
        // adapter is constructed.
        inflater = ((Activity) context).getLayoutInflater();
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;

        ViewHolder holder = null;
        // Views are inflated and looked up once for each new row and cached in a ViewHolder tag,
        // and recycled rows reuse that holder.
        if (convertView == null) {
            view = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.content = (TextView) view.findViewById(R.id.tv_content);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.noDataView = (TextView) view.findViewById(R.id.tv_no_data);
            holder.relatedStockLayout = (LinearLayout) view.findViewById(R.id.layout_related_stock);
            holder.dataLayout = (LinearLayout) view.findViewById(R.id.layout_data);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        ConsultNews item = getItem(position);

        DateFormatter2 df = new DateFormatter2(Long.valueOf(item.ctime) * 1000L);

        // ctime is in seconds, so it is scaled to milliseconds before formatting, and only month
        // and day are shown, e.g. "03-15".
        String timeStr = DateUtils2.format(item.ctime * 1000L, new SimpleDateFormat("MM-dd",
                Locale.getDefault()));

        holder.time.setText(timeStr);
        holder.title.setText(item.title);
        holder.content.setText(item.content);

        ArrayList<StockFundFlow> relatedStocks = item.stocksArray;
        // Child 0 of the stock layout comes from the row layout and is kept. Every later child is
        // a container added by a previous bind, and these are removed so that containers do not
        // pile up as rows are recycled.
        if (holder.relatedStockLayout.getChildCount() > 1) {
            holder.relatedStockLayout.removeViews(1, holder.relatedStockLayout.getChildCount() - 1);
        }
        if (relatedStocks.size() > 0) {
            holder.relatedStockLayout.setVisibility(View.VISIBLE);
            HotEventItemStockView stockViews[] = new HotEventItemStockView[MAX_STOCK_VIEWS];
            // 最多显示4个, 2条横向切换
            // 创建子横向切换条目
            for (int index = 0; index < MAX_STOCK_VIEWS; index += 2) {
                // 创建容器
                LinearLayout container = (LinearLayout) inflater.inflate(
                        R.layout.widget_two_stock_history, holder.relatedStockLayout, false);
                holder.relatedStockLayout.addView(container);

                stockViews[index] = (HotEventItemStockView) container.getChildAt(0);
                stockViews[index + 1] = (HotEventItemStockView) container.getChildAt(1);
            }
            // 生成顺序
            for (int index = 0; index < MAX_STOCK_VIEWS; ++index) {
                if (index < relatedStocks.size()) {
                    stockViews[index].setVisibility(View.VISIBLE);
                    final StockFundFlow stock = relatedStocks.get(index);
                    stockViews[index].setContentWithStyle(stock,
                            HotEventItemStockView.StockItemStyle.HistoryExpression);
                    stockViews[index].setTongJI(new HotEventItemStockView.OnStockClickListener() {

                        @Override
                        public void onStockClick() {
                        }
                    });
                } else if (index > relatedStocks.size()) {
                    // 占位, 防止布局宽度问题
                    ((View) stockViews[index].getParent()).setVisibility(View.GONE);
                }
            }
        } else {
            holder.relatedStockLayout.setVisibility(View.GONE);
        }
        // Both areas are set on every bind because a recycled row may still carry the opposite
        // state.
        if (item.isNodata) {
            holder.noDataView.setVisibility(View.VISIBLE);
            holder.dataLayout.setVisibility(View.GONE);
        } else {
            holder.noDataView.setVisibility(View.GONE);
            holder.dataLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
