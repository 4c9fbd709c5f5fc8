/*
 * Shows a pull-to-refresh list of timeline items fetched through ConsultApi in one of three query
 * modes: upcoming items, one chosen day, or the current month. The calendar popup sets the mode in
 * queryMode, so a later pull-to-refresh repeats the same kind of query. Every load replaces the
 * shared items list and then calls filterByType with the label at selectedTypeIndex, which
 * rebuilds the adapter over all items or over a tag-matched subset. A type popup and a date popup
 * drop down from two header toggles, and each header's selected state and colours track whether
 * its popup is open.
 */
package com.midenia.choiassociatedpress.timeline;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.timeline.adapter.TimelineAdapter;
import com.midenia.choiassociatedpress.timeline.model.TimelineItem;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import platform.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewTimeLineFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = NewTimeLineFragment.class.getSimpleName();
    /**
     * Query modes that decide which ConsultApi call a refresh makes; STATE_TOMORROW maps to
     * loadAll.
     */
    private static final int STATE_DAY = 0;
    private static final int STATE_MONTH = 1;
    private static final int STATE_TOMORROW = 2;
    private View rootView;
    private PopupWindow typePopup;
    private PopupWindow datePopup;
    private PullToRefreshSloganListView listView;
    /**
     * Result of the latest load, cleared and refilled in each onSuccess; filterByType selects from
     * it, so the adapter may hold this list or a filtered copy of it.
     */
    private List<TimelineItem> items = new ArrayList<>();
    private TimelineAdapter adapter;
    /**
     * Filled by collectKeywords with the stock ids of each item's plate and stock.
     */
    private ArrayList<String> keywords = new ArrayList<>();
    /**
     * Starts in the same mode that initData loads with, so the first pull-to-refresh repeats the
     * initial loadAll.
     */
    private int queryMode = STATE_TOMORROW;
    private TextView allTypeText, dateText;
    private ImageView allTypeArrow, dateArrow;
    /**
     * Kept as yyyy-MM-dd for display; loadByDate removes the hyphens to send yyyyMMdd.
     */
    private String selectedDate;
    /**
     * Indexed by selectedTypeIndex and built into the type popup; its length must equal
     * typeItemViews' length, because initTypePopup writes typeItemViews[i] for every label.
     */
    private String[] typeLabels = new String[]{"", "", "", "", "", ""};
    /**
     * Index into both typeLabels and typeItemViews; 0 is the entry that updateTypeLabel treats as
     * the default header text.
     */
    private int selectedTypeIndex = 0;
    private MaterialCalendarView calendarView;
    /**
     * Holds the popup entry for each label at the same index; showTypePopup and selectType
     * recolour entries by index, so initTypePopup must run before either one.
     */
    private TextView[] typeItemViews = new TextView[6];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_time_line, container, false);
        // The order matters: bindViews must run before initData, which writes dateText, and
        // initRefreshView before initData, which sets the mode and adapter on listView and starts
        // a load whose callback completes the refresh.
        bindViews(rootView);
        initRefreshView(rootView);
        initData();
        initTypePopup();
        initDatePopup();
        return rootView;
    }

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.time_line_allType_layout).setOnClickListener(this);
        rootView.findViewById(R.id.time_line_date_layout).setOnClickListener(this);
        allTypeText = (TextView) rootView.findViewById(R.id.time_line_allType);
        dateText = (TextView) rootView.findViewById(R.id.time_line_date);
        allTypeArrow = (ImageView) rootView.findViewById(R.id.time_line_allType_image);
        dateArrow = (ImageView) rootView.findViewById(R.id.time_line_date_image);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter stays null until onCreateView has run; when it exists, the visible rows are
        // re-bound on return.
        if(null != adapter){
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        // Defaults the day query to today, so loadByDate has a valid date even before a calendar
        // pick.
        selectedDate = formatDate(new Date());
        dateText.setText("");
        // Only pull-from-start is enabled, so a gesture can reload but never page in more items.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new TimelineAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        loadAll();
    }

    private void initRefreshView(View view) {
        listView = (PullToRefreshSloganListView) view.findViewById(R.id.pull_refreshView);
        ListView lv = listView.getRefreshableView();
        lv.setSelector(R.color.transparent);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // STATE_MONTH reloads the current month, STATE_TOMORROW reloads upcoming items,
                // and any other value (STATE_DAY) reloads selectedDate.
                Log.d(TAG, "onRefresh canclerChooseType=" + queryMode);
                if (queryMode == STATE_MONTH) {
                    loadByMonth();
                } else if (queryMode == STATE_TOMORROW) {
                    loadAll();
                } else {
                    loadByDate();
                }
            }
        });
        listView.setEmptyView(view.findViewById(R.id.time_line_no_data));
    }

    private void filterByType(String type) {
        // A new adapter is built each time, not notified, because the backing list switches
        // between items and a fresh filtered list.
        if (type.equals("")) {
            adapter = new TimelineAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            List<TimelineItem> selectedItems = new ArrayList<>();
            for (TimelineItem item : items) {
                // Keeps an item when its tagName is a prefix of the type, e.g. type "AB" keeps
                // tags "A" and "AB" but drops "ABC".
                if (type.startsWith(item.tagName)) {
                    selectedItems.add(item);
                }
            }
            adapter = new TimelineAdapter(getActivity(), selectedItems);
            listView.setAdapter(adapter);
        }
    }

    private void loadByDate() {
        // The hyphens are removed so the API receives the selected date as yyyyMMdd.
        ConsultApi.getTimeAxisByDay(selectedDate.replaceAll("-", ""), new ListCallback<TimelineItem>() {
            @Override
            public void onSuccess(@NonNull ArrayList<TimelineItem> list) {
                items.clear();
                items.addAll(list);
                // Reapplies the current type choice, so a reload does not reset the user's filter.
                filterByType(typeLabels[selectedTypeIndex]);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull indicator that a refresh gesture started.
                listView.onRefreshComplete();
            }
        });
    }

    private void loadByMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // Formats today as yyyy-MM and drops the hyphen; adding "01" makes the first day of the
        // current month in yyyyMMdd form, whatever day the calendar shows.
        String s = sdf.format(new Date()).replace("-","");
        ConsultApi.getTimeAxisByMonth(s+"01", new ListCallback<TimelineItem>() {
            @Override
            public void onSuccess(@NonNull ArrayList<TimelineItem> list) {
                items.clear();
                items.addAll(list);
                filterByType(typeLabels[selectedTypeIndex]);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listView.onRefreshComplete();
            }
        });
    }

    private void loadAll() {
        // Takes no date argument; this is the query behind the popup's tomorrow option and the
        // initial load.
        ConsultApi.getTimeAxisByAfter( new ListCallback<TimelineItem>() {
            @Override
            public void onSuccess(@NonNull ArrayList<TimelineItem> list) {
                items.clear();
                items.addAll(list);
                filterByType(typeLabels[selectedTypeIndex]);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
        });
    }


    private void collectKeywords() {
        // Adds the plate id before the stock id for each item, so an item with both contributes
        // two entries; ids repeated across items are all kept.
        keywords.clear();
        for (TimelineItem item : items) {
            if (null != item.plate) {
                keywords.add(item.plate.stockId);
            }
            if (null != item.stock) {
                keywords.add(item.stock.stockId);
            }
        }
    }


    public Date parseDate(String str) {
        // Uses the same yyyy-MM-dd pattern as formatDate, so the two methods convert selectedDate
        // back and forth.
        return DateFormatter.parse(str, "yyyy-MM-dd");
    }

    public String formatDate(Date date) {
        return DateFormatter.format(date, "yyyy-MM-dd");
    }

    /**
     * 应用变化值
     */
    private void applyChanges(TimelineItem item, HashMap<String, ShIndexQuote> changeMap) {
        // Copies the quote's change onto the item's stock and plate when changeMap has their id; a
        // missing id leaves that change as it was.
        if (item.stock != null && changeMap.containsKey(item.stock.stockId)) {
            item.stock.change = changeMap.get(item.stock.stockId).change;
        }
        if (item.plate != null && changeMap.containsKey(item.plate.stockId)) {
            item.plate.change = changeMap.get(item.plate.stockId).change;
        }
    }

    @Override
    public void onClick(View v) {
        // Each header acts as a toggle, and its TextView's selected flag, set through the
        // highlight methods, records whether its popup is open.
        switch (v.getId()) {
            case R.id.time_line_allType_layout:
                if (allTypeText.isSelected()) {
                    // A second tap on an open header only clears its highlight.
                    setAllTypeHighlight(false);
                } else {
                    showTypePopup(v);
                    setAllTypeHighlight(true);
                }
                break;
            case R.id.time_line_date_layout:
                // Opening or closing the date popup first closes the type popup, so at most one
                // header is active.
                if (allTypeText.isSelected()) {
                    setAllTypeHighlight(false);
                    if (typePopup != null && typePopup.isShowing()) {
                        typePopup.dismiss();
                    }
                }

                if (dateText.isSelected()) {
                    setDateHighlight(false);
                    if (datePopup != null && datePopup.isShowing()) {
                        datePopup.dismiss();
                    }
                } else {
                    showDatePopup(v);
                    setDateHighlight(true);
                }


                break;
            default:
                break;
        }
    }

    /**
     * The selected flag doubles as the open/closed state read by onClick; the text colour and
     * arrow pick their active or inactive variant for the current theme through CommonUtils.
     */
    private void setAllTypeHighlight(boolean isSelected) {
        if (isSelected) {
            allTypeText.setSelected(true);
            allTypeText.setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_time_line_sub_font_active, R.color.skin_time_line_sub_font_active_white));
            allTypeArrow.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.time_line_arrow_up, R.drawable.time_line_arrow_up_white));
        } else {
            allTypeText.setSelected(false);
            allTypeText.setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_common_title, R.color.skin_common_title_white));
            allTypeArrow.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.time_line_arrow_down, R.drawable.time_line_arrow_down_white));
        }
    }

    /**
     * Mirrors setAllTypeHighlight for the date header.
     */
    private void setDateHighlight(boolean isSelected) {
        if (isSelected) {
            dateText.setSelected(true);
            dateText.setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_time_line_sub_font_active, R.color.skin_time_line_sub_font_active_white));
            dateArrow.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.time_line_arrow_up, R.drawable.time_line_arrow_up_white));
        } else {
            dateText.setSelected(false);
            dateText.setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_common_title, R.color.skin_common_title_white));
            dateArrow.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.time_line_arrow_down, R.drawable.time_line_arrow_down_white));
        }
    }


    private void initTypePopup() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popmenu, null);
        layout.setPadding(0, DensityUtils.dp2px(getContext(), 14), 0, DensityUtils.dp2px(getContext(), 9));
        for (int i = 0; i < typeLabels.length; i++) {
            // A separator goes before every entry but the first, so six labels give five lines.
            if (i != 0) {
                View lineView = LayoutInflater.from(getContext()).inflate(R.layout.split_line, layout, false);
                lineView.setBackgroundResource(R.color.skin_pop_line);
                layout.addView(lineView);
            }
            TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.pop_telesift_itemview, layout, false);
            itemView.setText(typeLabels[i]);
            layout.addView(itemView);
            typeItemViews[i] = itemView;
            // The final copy of the index lets each listener report its own position.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old entry is recoloured and the header text updated before the list is
                    // filtered.
                    selectType(position);
                    if (null != typePopup && typePopup.isShowing()) {
                        typePopup.dismiss();
                    }
                    filterByType(typeLabels[position]);
                }
            });
        }

        // The 118 dp width must match popWidth in showTypePopup, which centres the popup using
        // that value.
        typePopup = new PopupWindow(layout, DensityUtils.dp2px(getActivity(), 118), LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        typePopup.setOutsideTouchable(true);
        typePopup.setFocusable(true);
        // However the popup closes, the type header returns to its inactive look.
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAllTypeHighlight(false);
            }
        });
    }

    private void showTypePopup(View parent) {
        int popWidth = DensityUtils.dp2px(getActivity(), 118);
        // offx / 2 centres the popup under the header, e.g. a 400 px header and a 300 px popup
        // give offx 100 and a 50 px shift.
        int offx = parent.getMeasuredWidth() - popWidth;
        // The current choice is recoloured orange each time the popup opens.
        typeItemViews[selectedTypeIndex].setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.telegraph_list_pop_orange, R.color.telegraph_list_pop_orange_white));
        typePopup.showAsDropDown(parent, offx / 2, 0);
    }


    public void selectType(int position) {
        // The old entry goes back to the normal selector colour before the index moves, so only
        // one entry stays orange.
        typeItemViews[selectedTypeIndex].setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.tele_pop_text_selector, R.color.tele_pop_text_selector_white));
        selectedTypeIndex = position;
        updateTypeLabel();
    }


    private void updateTypeLabel() {
        // Index 0 clears the header text; any other index shows its label.
        if (selectedTypeIndex == 0) {
            allTypeText.setText("");
        } else {
            allTypeText.setText(typeLabels[selectedTypeIndex]);
        }
    }


    private void initDatePopup() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_calendar_layout, null);
        // The popup spans the full width so the calendar fills the screen horizontally.
        datePopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        datePopup.setBackgroundDrawable(new BitmapDrawable());
        datePopup.setOutsideTouchable(true);
        datePopup.setFocusable(true);
        datePopup.setAnimationStyle(R.style.TimeLinePopAnimation);
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDateHighlight(false);
            }
        });

        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        // When ThemeSettings.defaultSkin is false, the night text styles are used for the header,
        // weekdays and dates.
        if(!ThemeSettings.defaultSkin){
            calendarView.setHeaderTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_HeaderNight);
            calendarView.setWeekDayTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_WeekDayNight);
            calendarView.setDateTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_DateNight);
        }else{
            calendarView.setHeaderTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Header);
            calendarView.setWeekDayTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_WeekDay);
            calendarView.setDateTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Date);
        }
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Picking a day switches the mode, so later refreshes re-query that day.
                queryMode = STATE_DAY;
                selectedDate = formatDate(date.getDate());
                dateText.setText(selectedDate);
                loadByDate();
                // Dismissing the popup fires its listener, which resets the date header highlight.
                datePopup.dismiss();
            }
        });

        view.findViewById(R.id.calendar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePopup.dismiss();
            }
        });
        view.findViewById(R.id.calendar_tomorrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the date label and goes back to the upcoming-items query that the
                // fragment starts with.
                queryMode = STATE_TOMORROW;
                dateText.setText("");
                loadAll();
                datePopup.dismiss();
            }
        });

        view.findViewById(R.id.calendar_hole_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryMode = STATE_MONTH;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                // The label shows the current month, matching the month that loadByMonth queries.
                dateText.setText(sdf.format(new Date()));
                loadByMonth();
                datePopup.dismiss();
            }
        });

    }


    private void showDatePopup(View view) {
        // Drops the popup directly below the date header with no offset.
        datePopup.showAsDropDown(view, 0, 0);
    }

    // Rebuilds the calendar popup once the view exists
    public void lazyLoad() {
        // rootView is null before onCreateView; once it exists, initDatePopup replaces datePopup
        // and calendarView with new instances.
        if (rootView != null) {
            initDatePopup();
        }
    }

}
