/*
 * Shows the user's saved stocks as a pull-to-refresh list of quotes whose right-hand columns
 * scroll sideways together. A 30-second timer posts to a main-thread handler, which, like resume,
 * pull-down and the EventBus "update" string, starts a LoadStocksTask. That task reads the saved
 * stocks from StockNameDao off the main thread, clears the shared quotations list, joins the stock
 * IDs with commas and asks QuotationApi for quotes; each returned quote is appended and the
 * adapter redraws. Every CHScrollView made for the header or a row is kept in scrollViews so that
 * a header scroll can be copied to all rows.
 */
package com.midenia.choiassociatedpress.quotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.quotation.model.QuotationInfo;
import com.midenia.choiassociatedpress.quotation.widget.CHScrollView;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;
import com.midenia.choiassociatedpress.common.section.SectionItem;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import platform.util.SharedPrefs;

public class QuotationOptionsActivity extends BaseActivity {

    private ListView listView;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * 30 000 ms: after its first run at delay 0, the timer fires every 30 seconds while the screen
     * is in front.
     */
    private static final int REFRESH_INTERVAL = 1000 * 30;
    /**
     * Flipped together with isEditing on each "edit" event; starting from false/false, one event
     * gives true/true and a second gives false/false again.
     */
    private boolean isSelecting = false;
    private boolean isEditing = false;
    private QuotationAdapter adapter;
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 查询自选股
            loadStocks();
        }
    };
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    ImageView leftImage;
    ImageView rightImage;
    /**
     * Store named "quotationhushen"; reassigned in every onCreate and holds the "updated_at" label
     * shown under the pull-down header.
     */
    static SharedPrefs preferences;
    PullToRefreshSloganListView refreshList;
    public HorizontalScrollView headerScroll;
    /**
     * The header scroller comes first, followed by row scrollers as getView hands them to
     * addScrollView; syncScroll walks the whole list.
     */
    protected List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();
    /**
     * Saved stocks in the order StockNameDao returns them; getView uses the same position in this
     * list to fill a row's name.
     */
    public ArrayList<NameInfoEntity> stockEntities = new ArrayList<NameInfoEntity>();
    /**
     * Backing list for QuotationAdapter; cleared at the start of each load and then grown one
     * quote at a time in the order the QuotationApi callbacks deliver them.
     */
    ArrayList<QuotationInfo> quotations = new ArrayList<QuotationInfo>();
    private Context context;

    /**
     * 当前最新行情
     */
    public interface QuotationCallback {
        void onResult(SectionItem<QuotationInfo> result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotationscroll);
        preferences = new SharedPrefs(this, "quotationhushen");
        context = this;
        // Lets onEventMainThread receive posted String events; the registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        startTimer();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStocks();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.notifyDataSetChanged();
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted String. "edit" flips both mode flags
     * and redraws, "update" starts a fresh load, and any other string is ignored.
     */
    public void onEventMainThread(String action) {
        if (action.equals("edit")) {
            isEditing = !isEditing;
            isSelecting = isSelecting ? false : true;
            adapter.notifyDataSetChanged();
        } else if (action.equals("update")) {
            // 查询自选股
            new LoadStocksTask().execute();
        }
    }

    /**
     * If either piece is missing, this builds it and schedules the task to run at once and then
     * every REFRESH_INTERVAL milliseconds.
     */
    private void startTimer() {
        // already running; a scheduled task must not be scheduled again
        if (refreshTimer != null && refreshTask != null) {
            return;
        }
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        if (refreshTask == null) {
            refreshTask = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer's own thread, so it only sends an empty message and leaves
                    // the load to the handler on the main thread.
                    handler.sendEmptyMessage(0);
                }
            };
        }
        if (refreshTimer != null && refreshTask != null)
            refreshTimer.schedule(refreshTask, 0, REFRESH_INTERVAL);
    }

    /**
     * Both fields are nulled because a cancelled Timer throws IllegalStateException when asked to
     * schedule, and a cancelled TimerTask cannot be scheduled again; startTimer then builds fresh
     * ones.
     */
    private void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * A new task is made on each call because an AsyncTask instance can be executed only once.
     */
    public void loadStocks() {
        new LoadStocksTask().execute();
    }

    // 读取自选股
    class LoadStocksTask extends AsyncTask<Void, Void, List<NameInfoEntity>> {

        @Override
        protected List<NameInfoEntity> doInBackground(Void... args) {
            return queryStocks(args);
        }

        @Override
        protected void onPostExecute(List<NameInfoEntity> stocks) {
            onStocksLoaded(stocks);
        }

        protected List<NameInfoEntity> queryStocks(Void... args) {
            return StockNameDao.getAll();
        }

        /**
         * Replaces stockEntities with the fresh list, then clears the quotes and redraws in both
         * branches. With stocks present, it makes one request for all of their IDs. The pull-down
         * spinner is ended right away in both cases, without waiting for quotes to arrive.
         */
        protected void onStocksLoaded(List<NameInfoEntity> stocks) {
            stockEntities.clear();
            stockEntities.addAll(stocks);
            if (stockEntities == null || stockEntities.size() <= 0) {
                //置空所有行情数据进行刷新
                quotations.clear();
                bindQuotes(quotations);
                refreshList.onRefreshComplete();
            } else {
                quotations.clear();
                bindQuotes(quotations);
                String stockIds = joinStockIds(stockEntities);
                loadQuotes(stockIds);
                refreshList.onRefreshComplete();
            }

        }
    }

    /**
     * Sets up the refresh list in pull-down-only mode, shows the stored last-update label and
     * wires pull-down to loadStocks. It also inflates the header row, registers the header's
     * scroller first in scrollViews and attaches the adapter.
     */
    private void initViews() {
        refreshList = (PullToRefreshSloganListView) findViewById(R.id.scroll_list);
        refreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        String label = preferences.getString("updated_at", "");
        refreshList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 刷新时更新时间
                loadStocks();
                // The time written here is read back only in initViews, so it appears as the label
                // the next time this screen is created.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                String label = df.format(new Date());
                preferences.putString(
                        "updated_at", label);

            }
        });
        listView = refreshList.getRefreshableView();
        // A height of zero hides the dividers between rows.
        listView.setDividerHeight(0);
        //头部
        View title = LayoutInflater.from(context).inflate(
                R.layout.quotationscroll_title, null);
        final CHScrollView header = (CHScrollView) title
                .findViewById(R.id.item_scroll_title);
        leftImage = (ImageView) title
                .findViewById(R.id.left_image);

        rightImage = (ImageView) title
                .findViewById(R.id.right_image);
        // Each horizontal scroll of the header is pushed to every registered scroller; the
        // vertical arguments are always zero.
        header.setOnScrolledListener(new CHScrollView.ScrollListener() {
            public void onScrolled(int childWidth, int width, int scrollX) {
                syncScroll(scrollX, 0, 0, 0);
            }
        });
        scrollViews.add(header);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(title);

        adapter = new QuotationAdapter();
        refreshList.setAdapter(adapter);
    }

    /**
     * Starts a newly bound scroller at the scroll offset of the most recently registered one. The
     * scrollTo is posted so it runs on a later main-loop turn, after the row is attached. getView
     * calls this on every bind, recycled rows included, and nothing here checks whether a scroller
     * is already in the list.
     */
    public void addScrollView(final CHScrollView scrollView) {

        if (!scrollViews.isEmpty()) {
            int size = scrollViews.size();
            CHScrollView scrollView_first = scrollViews.get(size - 1);
            final int scrollX = scrollView_first.getScrollX();
            // Nothing is posted at offset 0, since that is where a scroller already sits.
            if (scrollX != 0) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        scrollViews.add(scrollView);

    }

    /**
     * Every registered scroller except the one held in headerScroll smooth-scrolls to (l, t); oldl
     * and oldt are not read.
     */
    public void syncScroll(int l, int t, int oldl, int oldt) {
        for (CHScrollView scrollView : scrollViews) {
            if (headerScroll != scrollView) {
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * Joins stock IDs with commas and no trailing separator: IDs A, B and C give "A,B,C", one ID
     * gives just that ID, and an empty list gives "".
     */
    private String joinStockIds(ArrayList<NameInfoEntity> stocks) {

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < stocks.size(); i++) {
            NameInfoEntity entity = stocks.get(i);
            if (i == 0)
                buffer.append(entity.getStockID());
            else
                buffer.append("," + entity.getStockID());
        }
        return buffer.toString();
    }

    /**
     * Sends the whole comma-joined ID list in a single request; each onResult call carries one
     * quote, which is appended to quotations before the full list is redrawn.
     */
    private void loadQuotes(String stockId) {
        QuotationApi.requestQuotation(stockId,
                new QuotationCallback() {
                    @Override
                    public void onResult(SectionItem<QuotationInfo> result) {
                        if (result == null)
                            return;
                        QuotationInfo quotation = result.data;
                        // Keeps only the text before the first dot, so "A.B" becomes "A"; an ID
                        // with no dot is left as it was.
                        String[] parts = quotation.getStockID().split("\\.");
                        quotation.setStockID(parts[0]);
                        quotations.add(quotation);
                        bindQuotes(quotations);
                    }
                });
    }

    final void bindQuotes(ArrayList<QuotationInfo> quotations) {
        List<SectionItem<QuotationInfo>> items = new ArrayList<>();
        items.add(new SectionItem<QuotationInfo>(
                1, null));
        for (QuotationInfo indexItem : quotations) {
            items.add(new SectionItem<>(
                    0, indexItem));
        }
        // QuotationAdapter reads the quotations field directly, so this notification redraws rows
        // from that list.
        adapter.notifyDataSetChanged();
    }

    /**
     * One row per quote. getItem returns the position rather than the quote, so callers must index
     * quotations themselves.
     */
    class QuotationAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater
                .from(context);
        /**
         * Shared across calls; getView resets it at the start, so it only ever holds the row
         * currently being bound.
         */
        ViewHolder holder = null;

        @Override
        public int getCount() {
            return quotations.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                if (position != -1) {
                    convertView = inflater.inflate(
                            R.layout.quotation_item, parent, false);
                    holder.listItem = (LinearLayout) convertView
                            .findViewById(R.id.list_item);
                    holder.hScrollLayout = (LinearLayout) convertView
                            .findViewById(R.id.hscrollView);
                    holder.priceView = (TextView) convertView
                            .findViewById(R.id.price);
                    holder.riseRangeView = (TextView) convertView
                            .findViewById(R.id.riserange);
                    holder.riseAmountView = (TextView) convertView
                            .findViewById(R.id.riseamount);
                    holder.volumeView = (TextView) convertView
                            .findViewById(R.id.volume);
                    holder.amountView = (TextView) convertView
                            .findViewById(R.id.amount);
                    holder.turnoverView = (TextView) convertView
                            .findViewById(R.id.huanshouratio);
                    holder.peRatioView = (TextView) convertView
                            .findViewById(R.id.peratio);
                    holder.totalValueView = (TextView) convertView
                            .findViewById(R.id.totalvalue);
                    holder.markValueView = (TextView) convertView
                            .findViewById(R.id.markvalue);
                    holder.titleView = (TextView) convertView
                            .findViewById(R.id.item_title);
                    holder.stockIdView = (TextView) convertView
                            .findViewById(R.id.stock_id);
                    holder.scrollView = (CHScrollView) convertView
                            .findViewById(R.id.item_scroll);

                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position != -1) {
                // Quote data comes from quotations at this position, while the name comes from
                // stockEntities at the same position.
                final QuotationInfo quotation = quotations.get(position);
                addScrollView(holder.scrollView);
                holder.listItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到行情详情
                        Bundle args = new Bundle();
                        args.putString("params_stockid", quotation.getStockID());
                        ActivityNavigator.startActivityWithBundle(QuotationOptionsActivity.this,
                                QuotationDetailActivity.class, args);
                    }
                });
                // Gives the scrolling part of the row the same action, so that a tap anywhere on
                // the row opens the detail screen.
                holder.hScrollLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到行情详情
                        Bundle args = new Bundle();
                        args.putString("params_stockid", quotation.getStockID());
                        ActivityNavigator.startActivityWithBundle(QuotationOptionsActivity.this,
                                QuotationDetailActivity.class, args);
                    }
                });
                holder.stockIdView.setText(quotation.getStockID());
                // Two decimals in the default locale, so a price of 12.3 shows as "12.30".
                holder.priceView.setText(String.format(Locale.getDefault(),
                        "%.2f", quotation.getNew()));
                String riseRangeText;
                // Only a positive value gets a "+" and red; zero and negatives use the fall color,
                // and negatives keep the minus from the format. For example, 1.5 gives "+1.50%" in
                // red, -0.8 gives "-0.80%", and 0 gives "0.00%".
                if (quotation.getRiseRange() > 0) {
                    riseRangeText = String.format(Locale.getDefault(),
                            "+%1$.2f", quotation.getRiseRange());
                    holder.riseRangeView.setTextColor(Color.RED);
                } else {
                    riseRangeText = String.format(Locale.getDefault(),
                            "%1$.2f", quotation.getRiseRange());
                    holder.riseRangeView.setTextColor(getResources()
                            .getColor(R.color.stock_fall_color));
                }
                holder.riseRangeView.setText(riseRangeText + "%");

                // Follows the same sign and color rule as the range above, but without the percent
                // sign.
                double riseAmount = quotation.getRiseAmount();
                String riseAmountText;
                if (riseAmount > 0) {
                    riseAmountText = String.format(Locale.getDefault(),
                            "+%1$.2f", riseAmount);
                    holder.riseAmountView.setTextColor(Color.RED);
                } else {
                    riseAmountText = String.format(Locale.getDefault(),
                            "%1$.2f", riseAmount);
                    holder.riseAmountView.setTextColor(getResources()
                            .getColor(R.color.stock_fall_color));
                }
                holder.riseAmountView.setText(riseAmountText);

                holder.volumeView.setText(ChartFormatter.format(quotation
                        .getVolume()));
                // Turnover alone among the ChartFormatter columns gets a "%" suffix.
                holder.turnoverView.setText(ChartFormatter
                        .format(quotation
                                .getHuanshouRatio())
                        + "%");
                holder.amountView.setText(ChartFormatter.format(quotation
                        .getAmount
                                ()));
                holder.peRatioView.setText(ChartFormatter.format(quotation
                        .getPERatio
                                ()));
                holder.totalValueView.setText(ChartFormatter
                        .format(quotation
                                .getTotalValue
                                        ()));
                holder.markValueView.setText(ChartFormatter.format(quotation
                        .getMarkValue
                                ()));
                // When quotations has more entries than stockEntities, the name is not set, so a
                // recycled row keeps whatever text it had before.
                if (stockEntities != null &&
                        stockEntities.size() > position)
                    holder.titleView
                            .setText(stockEntities.get(position)
                                    .getStockName());
            }
            return convertView;
        }

        /**
         * Holds the lookups made once per inflated row, so rebinding skips findViewById.
         */
        private class ViewHolder {
            public LinearLayout listItem;
            public LinearLayout hScrollLayout;
            public TextView titleView;
            public TextView stockIdView;
            public TextView priceView;
            public TextView riseRangeView;
            public TextView riseAmountView;
            public TextView volumeView;
            public TextView amountView;
            public TextView turnoverView;
            public TextView peRatioView;
            public TextView totalValueView;
            public TextView markValueView;
            public CHScrollView scrollView;
            public CHScrollView extraScrollView;
        }
    }

    /**
     * SimpleAdapter variant that registers each newly inflated row's item_scroll with
     * addScrollView and binds data itself. For each index i, the view with id to[i] gets the
     * toString of the row map's value under from[i], so every target must be a TextView and every
     * key must map to a non-null value.
     */
    class ScrollSimpleAdapter extends SimpleAdapter {
        private Context context;
        private int layoutId;
        private List<? extends Map<String, ?>> data;
        private String[] fromKeys;
        private int[] toIds;

        public ScrollSimpleAdapter(Context context,
                                   List<? extends Map<String, ?>> data, int resource,
                                   String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.context = context;
            this.layoutId = resource;
            this.fromKeys = from;
            this.toIds = to;
            this.data = data;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Scrollers are registered only when a row is inflated, not each time a recycled row
            // is bound.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        layoutId, null);
                CHScrollView childScrollView = (CHScrollView) convertView
                        .findViewById(R.id.item_scroll);
                addScrollView(childScrollView);
                // Setting a listener makes the scroller clickable; the listener body itself does
                // nothing.
                childScrollView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                // Looks up the target views once per inflated row and stores the array as the tag,
                // indexed like toIds.
                View[] v = new View[toIds.length];
                for (int i = 0; i < toIds.length; i++) {
                    v[i] = convertView.findViewById(toIds[i]);
                }
                convertView.setTag(v);
            }
            View[] viewArr = (View[]) convertView.getTag();
            int len = viewArr.length;
            for (int i = 0; i < len; i++) {
                TextView tv = (TextView) viewArr[i];
                // With from {"name"}, to {id}, and a row map {"name" → "A"}, the TextView at id
                // shows "A".
                tv.setText(data.get(position).get(fromKeys[i]).toString());
            }
            return convertView;
        }
    }

}
