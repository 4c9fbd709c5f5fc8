/*
 * Shows a stock's buyer and seller trader board for one trading date, with a bottom picker dialog
 * for switching the date. refresh() fetches the trading dates and keeps only those that parse
 * strictly as yyyy-MM-dd. It then picks the last date and calls loadLeaderBoard, which flattens
 * the response into typed rows, tells the outer adapter to redraw, and then calls loadAmount,
 * which copies a fetched amount onto every row. selectedDate, dateList and selectedIndex are
 * shared between the network callbacks and the picker. The picker's OK button reloads the board
 * through the same path.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.BuyerSellerBean;
import com.midenia.choiassociatedpress.quotation.bean.DateListBean;
import com.midenia.choiassociatedpress.quotation.bean.QuoteFooBean;
import com.midenia.choiassociatedpress.quotation.request.JsonResponseCallback;
import com.midenia.choiassociatedpress.quotation.request.TypedCallback;
import com.midenia.choiassociatedpress.quotation.widget.LeaderBuyerItemView;
import com.midenia.choiassociatedpress.quotation.widget.LeaderBuyerTopItemView;
import com.midenia.choiassociatedpress.quotation.widget.LeaderNoDataItemView;
import com.midenia.choiassociatedpress.quotation.widget.LeaderTopItemView;
import com.midenia.choiassociatedpress.quotation.widget.PickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LeaderListAdapter extends BaseContentProvider<BuyerSellerBean.TraderEntry> {

    /**
     * The date being shown; it must be assigned before loadLeaderBoard runs, because buildItems
     * and loadAmount read this field rather than their argument.
     */
    private String selectedDate;
    /**
     * Server dates after filtering, in server order; formatDates maps it one to one, so an index
     * into the picker's list is also an index into this one.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * Index into dateList chosen in the picker; each time the dialog opens it is reset to the last
     * entry.
     */
    private int selectedIndex;

    public LeaderListAdapter(Context context, StockContentAdapter adapter, String code) {
        super(context, adapter, code);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same view type, so convertView can be any row class, and
        // getView checks its class before reusing it.
        return 6;
    }

    // type: -1 no data, 1 date header, 2/4 buyer/seller section header, 3/5 buyer/seller entry
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // If item.type matches no case below, view stays null and null is returned.
        View view = null;
        BuyerSellerBean.TraderEntry item = items.get(position);
        switch (item.type) {
            case -1:
                // Reuse convertView only if it is already the right class; otherwise build a new
                // row view.
                if (convertView == null || !(convertView instanceof LeaderNoDataItemView)) {
                    view = new LeaderNoDataItemView(context);
                } else {
                    view = (LeaderNoDataItemView) convertView;
                }
                ((LeaderNoDataItemView) view).set(item);

                break;
            case 1:
                if (convertView == null || !(convertView instanceof LeaderTopItemView)) {
                    view = new LeaderTopItemView(context);
                } else {
                    view = (LeaderTopItemView) convertView;
                }
                ((LeaderTopItemView) view).onCalendarClick = datePickerAction;
                ((LeaderTopItemView) view).set(item);
                break;
            case 2:
                if (convertView == null || !(convertView instanceof LeaderBuyerTopItemView)) {
                    view = new LeaderBuyerTopItemView(context);
                } else {
                    view = (LeaderBuyerTopItemView) convertView;
                }
                ((LeaderBuyerTopItemView) view).set(item);

                break;
            // The seller section header uses the same view class as the buyer header; set(item)
            // receives the item with type 4.
            case 4:
                if (convertView == null || !(convertView instanceof LeaderBuyerTopItemView)) {
                    view = new LeaderBuyerTopItemView(context);
                } else {
                    view = (LeaderBuyerTopItemView) convertView;
                }
                ((LeaderBuyerTopItemView) view).set(item);
                break;
            case 3:
            case 5:
                if (convertView == null || !(convertView instanceof LeaderBuyerItemView)) {
                    view = new LeaderBuyerItemView(context);
                } else {
                    view = (LeaderBuyerItemView) convertView;
                }
                ((LeaderBuyerItemView) view).set(item);
                break;
        }

        return view;
    }

    Action1<LeaderTopItemView> datePickerAction = new Action1<LeaderTopItemView>() {
        @Override
        public void call(LeaderTopItemView leaderTopItemView) {
            showDatePicker(leaderTopItemView);
        }

        public void showDatePicker(final LeaderTopItemView leaderView) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            // show() runs before setContentView so the calendar layout replaces the content the
            // AlertDialog installs when it is first shown.
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dailog_calendar);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            final PickerView dataPickerView = (PickerView) dialog.findViewById(R.id.pickerView);
            final List<String> formattedDates = formatDates(dateList);
            dataPickerView.setData(formattedDates);
            dataPickerView.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(PickerView view, String text) {
                    // indexOf returns the first match, so if two dates format to the same text,
                    // the earlier index is used.
                    selectedIndex = formattedDates.indexOf(text);
                }
            });
            // Pressing OK without scrolling the picker selects the last date in the list.
            selectedIndex = formattedDates.size() - 1;
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedDate is set before the reload because buildItems and loadAmount read
                    // the field.
                    selectedDate = dateList.get(selectedIndex);
                    loadLeaderBoard(selectedDate);
                    dialog.dismiss();
                }
            });
        }
    };

    // turns "yyyy-MM-dd" into the picker's "yyyy年 MM月 dd日" display text
    private List<String> formatDates(List<String> dates) {
        List<String> list = new ArrayList<>();
        for (String date : dates) {
            // The added trailing "-" gives a third dash for "日" to replace, so "Y-M-D" becomes Y年,
            // four tabs, M月, four tabs, then D日.
            list.add((date + "-").replaceFirst("-", "年" + "\t\t\t\t")
                            .replaceFirst("-", "月" + "\t\t\t\t")
                            .replaceFirst("-", "日")

            );
        }
        return list;
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    public void refresh() {
        QuotationApi.getTradingDates(code, new TypedCallback<DateListBean>() {
            @Override
            public void onSuccess(@NonNull DateListBean dateListBean) {
                // New dates are appended to whatever dateList already holds, and then the whole
                // list is filtered.
                dateList.addAll(dateListBean.dates);
                filterValidDates();
                // If no valid date remains, the list is replaced by a single no-data row (type -1)
                // and no board request is made.
                if (dateList.size() > 0) {
                    selectedDate = dateList.get(dateList.size() - 1);
                    loadLeaderBoard(selectedDate);
                } else {
                    BuyerSellerBean.TraderEntry item = new BuyerSellerBean.TraderEntry();
                    item.type = -1;
                    item.name = "暂无该个股龙虎榜信息";
                    items.clear();
                    items.add(item);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void filterValidDates() {
        List<String> list = new ArrayList<String>();
        for (String item : dateList) {
            if (isValidDate(item)) {
                list.add(item);
            }
        }
        // The field is replaced by a new list instead of being edited in place; the picker reads
        // whatever list the field holds when it opens.
        dateList = list;

    }

    public boolean isValidDate(String date) {
        boolean tag = false;
        String datePattern1 = "yyyy-MM-dd";

        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern1);

        try {
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them into the next year. DateFormat.parse(String) only needs the start of the text
            // to match, so characters after a valid date still pass.
            dateFormat.setLenient(false);
            dateFormat.parse(date);
            tag = true;
        } catch (ParseException e) {
            tag = false;
        }
        return tag;
    }

    @Override
    public void loadMore() {

    }

    private void loadAmount(String date) {
        int iDate = 0;
        try {
            // Removing the dashes turns yyyy-MM-dd into the eight-digit number yyyyMMdd; if
            // parsing fails, iDate stays 0 and the request is still sent with 0.
            iDate = Integer.parseInt(date.replaceAll("-", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        QuotationApi.getKline(code, iDate, new JsonResponseCallback<QuoteFooBean>() {
            @Override
            public void onSuccess(@NonNull QuoteFooBean quoteFooBean) {
                // The same amount is written onto every row, header rows included.
                for (BuyerSellerBean.TraderEntry item : items) {
                    item.amt = quoteFooBean.foo.amt;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadLeaderBoard(String date) {
        QuotationApi.getTradingDetail(code, date, new TypedCallback<BuyerSellerBean>() {
            @Override
            public void onSuccess(@NonNull BuyerSellerBean buyerSellerBean) {
                // The rows are shown first; the amount arrives in a second request started only
                // after this one succeeds.
                List<BuyerSellerBean.TraderEntry> list = buildItems(buyerSellerBean);
                setItems(list);
                adapter.notifyDataSetChanged();
                loadAmount(selectedDate);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                adapter.refreshPullList();
            }
        });
    }

    /**
     * Only the first record is used. Rows come in this order: date header (1), buyer header (2),
     * buyers (3), seller header (4), sellers (5). For example, two buyers and no sellers gives
     * types 1, 2, 3, 3. A record with both lists empty gives an empty list, and no records at all
     * gives just a date header with an empty name.
     */
    private List<BuyerSellerBean.TraderEntry> buildItems(BuyerSellerBean bean) {
        // This local list shadows the items field; the field changes only when setItems is called
        // on the result.
        List<BuyerSellerBean.TraderEntry> items = new ArrayList<>();
        if (bean.data.size() > 0) {
            BuyerSellerBean.TradeRecord record = bean.data.get(0);
            if (record.buyer.size() > 0 || record.seller.size() > 0) {
                BuyerSellerBean.TraderEntry dateItem = new BuyerSellerBean.TraderEntry();
                dateItem.type = 1;
                dateItem.name = record.msg;
                dateItem.time = selectedDate;
                items.add(dateItem);
                if (record.buyer.size() > 0) {
                    BuyerSellerBean.TraderEntry sectionBuyer = new BuyerSellerBean.TraderEntry();
                    sectionBuyer.type = 2;
                    items.add(sectionBuyer);
                    for (BuyerSellerBean.TraderEntry entry : record.buyer) {
                        // The server's own entry objects are retyped and added directly, not
                        // copied.
                        entry.type = 3;
                        items.add(entry);
                    }
                }
                if (record.seller.size() > 0) {
                    BuyerSellerBean.TraderEntry sectionSeller = new BuyerSellerBean.TraderEntry();
                    sectionSeller.type = 4;
                    items.add(sectionSeller);
                    for (BuyerSellerBean.TraderEntry entry : record.seller) {
                        entry.type = 5;
                        items.add(entry);
                    }
                }
            }
        } else {
            BuyerSellerBean.TraderEntry dateItem = new BuyerSellerBean.TraderEntry();
            dateItem.type = 1;
            dateItem.name = "";
            dateItem.time = selectedDate;
            items.add(dateItem);

        }
        return items;
    }
}
