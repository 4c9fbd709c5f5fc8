/*
 * Shows one daily limit list, picked by the topType argument, with three sortable header columns.
 * onCreateView reads topType, binds the header views and adapter, then requests the list through
 * QuotationApi.getLimitDetail. The callback tags each StockDetail with the type and shows the list
 * sorted descending by the first column. A header click restyles the columns and flips the order
 * of the clicked column; that column's current direction is kept in its sort icon's tag. The
 * fetched list is sorted in place and copied into dataList, which backs the adapter and is also
 * what lazyLoad returns.
 */
package com.midenia.choiassociatedpress.quotation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.bean.StockDetail;
import com.midenia.choiassociatedpress.quotation.widget.MarketVaneEmptyHolder;
import com.midenia.choiassociatedpress.quotation.widget.MarketVaneHolder;

import java.util.ArrayList;
import java.util.List;

public class MarketVaneFragment extends BaseFragment {
	/**
	 * Bundle key that carries topType from newInstance to initData.
	 */
	private static final String TOP_TYPE_KEY = "market_vane_top_type";
	private static final String SORT_TYPE_KEY = "market_vane_sort_type";
	public static final String LIMIT_UP_FINAL = "limit_up_final";
	public static final String LIMIT_UP_EVER = "limit_up_ever";
	public static final String LIMIT_SHORT_FOCUS = "limit_short_focus";
	public static final String LIMIT_UP_YEST = "limit_up_yest";
	public static final String LIMIT_DOWN_FINAL = "limit_down_final";
	/**
	 * These values are stored as sort icon tags, next to 0 for a column not yet sorted, and are
	 * passed to StockSorter as the sort direction.
	 */
	public static final int SORT_ASC = 1;
	public static final int SORT_DESC = -1;
	private MultiTypeAdapter adapter;
	private List<Object> dataList;
	private TextView radioText;
	private TextView lastText;
	private TextView percentText;
	private ImageView priceSortIcon;
	private ImageView lastSortIcon;
	private ImageView percentSortIcon;
	private View rootView;
	/**
	 * Used as an index into the AppConstants label arrays and as the switch value that picks the
	 * request type, the sort keys and the time field; the switches handle 0 to 4.
	 */
	private int topType;
	private int sortColumn;
	private int sortOrder;
	/**
	 * Holds the last fetched list; sortAndRefresh sorts it in place, so later header clicks
	 * reorder the same list.
	 */
	private ArrayList<StockDetail> limitUpList;

	public MarketVaneFragment() {
		dataList = new ArrayList<>();
	}

	/**
	 * The type goes into the arguments Bundle, so initData reads it from there in onCreateView.
	 */
	public static MarketVaneFragment newInstance(int topType) {
		Bundle b = new Bundle();
		MarketVaneFragment f = new MarketVaneFragment();
		b.putInt(TOP_TYPE_KEY, topType);
		f.setArguments(b);
		return f;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_market_vane_layout, container, false);
		// initData must run first, because initRecyclerView and the header binding index label
		// arrays by topType.
		initData();
		initRecyclerView();
		// This list is created only after the default sort ran inside initRecyclerView, so that
		// first sort found a null list and changed only the icon and tag.
		limitUpList = new ArrayList<>();
		loadLimitUpData();
		return rootView;
	}

	private void initData() {
		Bundle b = getArguments();
		if (b != null) {
			topType = b.getInt(TOP_TYPE_KEY);
			Log.d("MarketVaneFragment", "initData marketTopType=" + topType);
		}
		// Column 0 matches the default sort that bindSortViews applies.
		sortColumn = 0;
	}

	private void initRecyclerView() {
		TextView tv_marketVane_topTitle = (TextView) rootView.findViewById(R.id.marketVane_top_text);
		tv_marketVane_topTitle.setText(AppConstants.dailyLimitUpTips[topType]);
		initSortListeners();
		RefreshLoadingLayout refreshLayout = (RefreshLoadingLayout) rootView.findViewById(R.id.marketVane_refreshLayout);
		refreshLayout.setEnableRefresh(false);
		refreshLayout.getRecyclerView();
		// Rows are StockDetail items; a String marks the empty state and gets
		// MarketVaneEmptyHolder, and any other type falls back to MarketVaneHolder.
		adapter = new MultiTypeAdapter<Object>() {
			@Override
			@NonNull
			public Class<? extends BaseViewHolder> getViewHolderClass(Object data, int viewType) {
				if (data instanceof StockDetail) {
					return MarketVaneHolder.class;
				} else if (data instanceof String) {
					return MarketVaneEmptyHolder.class;
				} else {
					return MarketVaneHolder.class;
				}
			}
		};
		adapter.setLoadMoreEnabled(false);
		refreshLayout.setAdapter(adapter);
	}

	private void initSortListeners() {
		bindSortViews();
		LinearLayout llPriceSort = (LinearLayout) rootView.findViewById(R.id.marketVane_sort_price);
		llPriceSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortColumn = 0;
				// The key depends on both topType and the column; see getStickyKey.
				applySort(sortColumn, priceSortIcon, getStickyKey(0));
			}
		});
		LinearLayout llLastSort = (LinearLayout) rootView.findViewById(R.id.marketVane_sort_last);
		llLastSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortColumn = 1;
				applySort(sortColumn, lastSortIcon, getStickyKey(1));
			}
		});
		LinearLayout llPercentSort = (LinearLayout) rootView.findViewById(R.id.marketVane_sort_percent);
		llPercentSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortColumn = 2;
				applySort(sortColumn, percentSortIcon, getStickyKey(2));
			}
		});
	}

	/**
	 * Maps topType and a column to the field key StockSorter sorts by. Column 0 is always
	 * "market_sticky_radio"; for example topType 2 with column 2 gives
	 * "market_sticky_day_percent", and an unknown topType gives "market_sticky_radio" for every
	 * column.
	 */
	private String getStickyKey(int sortColumn) {
		String percentSortKey;
		switch (topType) {
			case 0:
				if (sortColumn == 0) {
					percentSortKey = "market_sticky_radio";
				} else if (sortColumn == 1) {
					percentSortKey = "market_sticky_time";
				} else {
					percentSortKey = "market_sticky_percent";
				}
				break;
			case 1:
				if (sortColumn == 0) {
					percentSortKey = "market_sticky_radio";
				} else if (sortColumn == 1) {
					percentSortKey = "market_sticky_time";
				} else {
					percentSortKey = "market_sticky_amt";
				}
				break;
			case 2:
				if (sortColumn == 0) {
					percentSortKey = "market_sticky_radio";
				} else if (sortColumn == 1) {
					percentSortKey = "market_sticky_tr";
				} else {
					percentSortKey = "market_sticky_day_percent";
				}
				break;
			case 3:
				if (sortColumn == 0) {
					percentSortKey = "market_sticky_radio";
				} else if (sortColumn == 1) {
					percentSortKey = "market_sticky_tr";
				} else {
					percentSortKey = "market_sticky_plate";
				}
				break;
			case 4:
				if (sortColumn == 0) {
					percentSortKey = "market_sticky_radio";
				} else if (sortColumn == 1) {
					percentSortKey = "market_sticky_tr";
				} else {
					percentSortKey = "market_sticky_time";
				}
				break;
			default:
				percentSortKey = "market_sticky_radio";
				break;
		}
		return percentSortKey;
	}

	private void bindSortViews() {
		radioText = (TextView) rootView.findViewById(R.id.tv_market_radio);
		lastText = (TextView) rootView.findViewById(R.id.tv_market_last);
		percentText = (TextView) rootView.findViewById(R.id.tv_market_percent);
		// Column titles vary with topType, read from AppConstants arrays at index topType.
		lastText.setText(AppConstants.lastLimitUpStatusLabels[topType]);
		percentText.setText(AppConstants.limitUpIndicatorLabels[topType]);
		priceSortIcon = (ImageView) rootView.findViewById(R.id.iv_market_price);
		lastSortIcon = (ImageView) rootView.findViewById(R.id.iv_market_last);
		percentSortIcon = (ImageView) rootView.findViewById(R.id.iv_market_percent);
		// Tag 0 means unsorted, so the first toggle of any column goes to SORT_DESC.
		priceSortIcon.setTag(0);
		lastSortIcon.setTag(0);
		percentSortIcon.setTag(0);
		// Runs while limitUpList is still null and before the adapter exists; sortAndRefresh's
		// null check skips the data, so only the styling, icon and tag change, leaving the price
		// icon tagged SORT_DESC.
		selectDefaultSort(0);
	}

	/**
	 * Order matters: resetSortIcons clears the other columns' tags but not this one, so
	 * toggleSortOrder still sees this column's previous direction.
	 */
	private void applySort(int sortColumn, ImageView sortIcon, String sortKey) {
		highlightSortColumn(sortColumn);
		resetSortIcons(sortColumn);
		toggleSortOrder(sortIcon, sortKey);
	}

	private void toggleSortOrder(ImageView sortIcon, String sortKey) {
		int newOrder;
		int newRes;
		// Only a SORT_DESC tag flips to ascending; 0 or SORT_ASC go to descending. So clicks on
		// one column run descending, ascending, descending, and so on.
		if ((Integer) sortIcon.getTag() == SORT_DESC) {
			newOrder = SORT_ASC;
			newRes = CommonUtils.selectByThemeInt(R.drawable.quo_sticky_sort_up, R.drawable.quo_sticky_sort_up_white);
			sortAndRefresh(limitUpList, sortKey, newOrder);
		} else {
			newOrder = SORT_DESC;
			newRes = CommonUtils.selectByThemeInt(R.drawable.quo_sticky_sort_down, R.drawable.quo_sticky_sort_down_white);
			sortAndRefresh(limitUpList, sortKey, newOrder);
		}
		sortOrder = newOrder;
		sortIcon.setTag(newOrder);
		sortIcon.setImageResource(newRes);
	}

	private void sortAndRefresh(ArrayList<StockDetail> list, String sortKey, int order) {
		// A null or empty list leaves dataList and the adapter unchanged, which also keeps the
		// adapter from being touched before it is created.
		if ((list != null) && (list.size() != 0)) {
			StockSorter.sortStickyItemsByKey(list, sortKey, order);
			dataList.clear();
			// The whole sorted list is copied into dataList, replacing earlier contents such as
			// the empty marker.
			dataList.addAll(list);
			adapter.setItems(dataList);
		}
	}

	private void resetSortIcons(int activeColumn) {
		// All three icons get the neutral drawable; toggleSortOrder then sets the active column's
		// icon.
		int res = CommonUtils.selectByThemeInt(R.drawable.quo_sticky_sort_default, R.drawable.quo_sticky_sort_default_white);
		priceSortIcon.setImageResource(res);
		lastSortIcon.setImageResource(res);
		percentSortIcon.setImageResource(res);
		resetSortTags(activeColumn);
	}

	/**
	 * Only the other two columns go back to 0; the active column keeps its tag so that a repeated
	 * click toggles it. A column outside 0 to 2 resets nothing.
	 */
	private void resetSortTags(int activeColumn) {
		switch (activeColumn) {
			case 0:
				percentSortIcon.setTag(0);
				lastSortIcon.setTag(0);
				break;
			case 1:
				priceSortIcon.setTag(0);
				percentSortIcon.setTag(0);
				break;
			case 2:
				priceSortIcon.setTag(0);
				lastSortIcon.setTag(0);
				break;
		}
	}

	/**
	 * All three titles are set to the normal color and typeface first, then the active one is made
	 * bold, so only one column looks selected.
	 */
	private void highlightSortColumn(int activeColumn) {
		int defaultColor = CommonUtils.getThemeColor(getActivity(), R.color.skin_quo_sub_font, R.color.skin_quo_sub_font_white);
		Typeface defaultTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
		setSortTextColor(defaultColor);
		setSortTypeface(defaultTypeface);
		int activeColor = CommonUtils.getThemeColor(getActivity(), R.color.skin_quo_sub_font_bold, R.color.skin_quo_sub_font_bold_white);
		Typeface activeTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
		switch (activeColumn) {
			case 0:
				styleTextView(radioText, activeColor, activeTypeface);
				break;
			case 1:
				styleTextView(lastText, activeColor, activeTypeface);
				break;
			case 2:
				styleTextView(percentText, activeColor, activeTypeface);
				break;
		}
	}

	private void styleTextView(TextView textView, int color, Typeface typeface) {
		textView.setTextColor(color);
		textView.setTypeface(typeface);
	}

	private void setSortTextColor(int color) {
		radioText.setTextColor(color);
		lastText.setTextColor(color);
		percentText.setTextColor(color);
	}

	private void setSortTypeface(Typeface typeface) {
		radioText.setTypeface(typeface);
		lastText.setTypeface(typeface);
		percentText.setTypeface(typeface);
	}

	private void selectDefaultSort(int sortColumn) {
		switch (sortColumn) {
			case 0:
				applySort(0, priceSortIcon, getStickyKey(0));
				break;
			case 1:
				// Cases 1 and 2 pass the column 0 key, as written here.
				applySort(1, lastSortIcon, getStickyKey(0));
				break;
			case 2:
				applySort(2, percentSortIcon, getStickyKey(0));
				break;
		}
	}

	private void loadLimitUpData() {
		limitUpList.clear();
		String type;
		switch (topType) {
			case 0:
				type = LIMIT_UP_FINAL;
				break;
			case 1:
				type = LIMIT_UP_EVER;
				break;
			case 2:
				type = LIMIT_SHORT_FOCUS;
				break;
			case 3:
				type = LIMIT_UP_YEST;
				break;
			case 4:
				type = LIMIT_DOWN_FINAL;
				break;
			default:
				type = LIMIT_UP_FINAL;
				break;
		}
		// The callback reads topType, so each StockDetail gets the type of this fragment.
		QuotationApi.getLimitDetail(type, new ListCallback<StockDetail>() {
			@Override
			public void onSuccess(@NonNull ArrayList<StockDetail> data) {
				dataList.clear();
				for (StockDetail stockDetail : data) {
					stockDetail.stickyType = topType;
					// stime has to be set before sorting, since the time sort keys for some types
					// are expected to read it.
					applyStickyTime(stockDetail);
				}
				limitUpList = data;
				if (data.size() > 0) {
					dataList.addAll(data);
					// Sorts descending by the column 0 key, matching the default icon state;
					// sortAndRefresh clears dataList again, so the addAll above is replaced by the
					// sorted copy.
					sortAndRefresh(data, getStickyKey(0), SORT_DESC);
				} else {
					// An empty result shows a single String item, which the adapter maps to
					// MarketVaneEmptyHolder.
					String data1 = "1";
					dataList.add(data1);
					adapter.setItems(dataList);
				}
			}
		});
	}

	/**
	 * Types 0, 1 and 4 copy the latest limit-up, break or limit-down time into stime; types 2 and
	 * 3 leave stime as received.
	 */
	private void applyStickyTime(StockDetail item) {
		switch (topType) {
			case 0:
				item.stime = item.latestUpTime;
				break;
			case 1:
				item.stime = item.latestBreak;
				break;
			case 4:
				item.stime = item.latestDown;
				break;
		}
	}

	/**
	 * Returns the live dataList, the same list the adapter shows, so later sorts and loads change
	 * it.
	 */
	public List<Object> lazyLoad() {
		return dataList;
	}

	public int getSortColumn() {
		return sortColumn;
	}

	/**
	 * Holds the direction of the last toggle, SORT_ASC or SORT_DESC, or 0 if no toggle has run
	 * yet.
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("MarketVaneFragment", "onDestroyView marketTopType=" + topType);
	}
}
