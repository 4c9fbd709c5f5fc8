/*
 * Lists StockUpItem rows in LimitAnalysisListItemView rows whose horizontal scroll parts are kept
 * in line. setData sorts the source list in place, by date when reverse is set and by up time
 * otherwise, then rebuilds displayList from clones. Every later sort starts again from fresh
 * clones of that source, so it begins from the setData order rather than from the previous sort.
 * setData must run before refreshDisplayList, sortBy or sortByKeyword, which read sourceList.
 * setReverse must run before setData to affect its ordering.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenia.choiassociatedpress.consult.StockSorter;
import com.midenia.choiassociatedpress.consult.model.StockUpItem;
import com.midenia.choiassociatedpress.consult.widget.LimitAnalysisListItemView;
import com.midenia.choiassociatedpress.consult.widget.LimitAnalysisScrollView;

import java.util.ArrayList;

/**
 * 涨停分析数据适配
 */
public class LimitAnalysisAdapter extends BaseAdapter
{
	private final String tag = "LimitAnalysisAdapter";
	/** 涨停股原始数据 */
	private ArrayList<StockUpItem> sourceList;
	/** 用于展示的涨停股数据(带有展示状态) */
	private ArrayList<StockUpItem> displayList;
	private Context context;
	/** 横向滚动行 */
	private ScrollListener scrollListener;
	/** 横向滚动位移 */
	private int scrollX;
	/** 横向滚动位移 */
	private int scrollY;
	/** 倒序排 */
	private boolean reverse = false;
	
	public LimitAnalysisAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return displayList != null ? displayList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return displayList != null ? displayList.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		LimitAnalysisListItemView listItemView = null;
		// A null or foreign convertView gets a new row; a reused row is scrolled to the cached
		// offset in a posted Runnable, so the correction runs after the current pass over the
		// view.
		if (view == null || !(view instanceof LimitAnalysisListItemView)) {
			listItemView = new LimitAnalysisListItemView(context);
		} else {
			listItemView = (LimitAnalysisListItemView) view;
			final LimitAnalysisListItemView scrollItem = listItemView;
			listItemView.getItemScrollTitle().post(new Runnable() {
				@Override
				public void run() {
					// 修正复用view的位置
					scrollItem.getItemScrollTitle().scrollTo(scrollX, scrollY);
				}
			});
		}
		listItemView.setData((StockUpItem) getItem(i));
		// Date visibility follows reverse, matching the date ordering setData uses in that mode.
		listItemView.setDateVisible(reverse);
		// 设定横向滚动同步
		if (scrollListener != null) {
			// Each bound row's scroll view is handed to the listener so it can join the shared
			// horizontal scrolling.
			scrollListener.onScrolled(listItemView.getItemScrollTitle());
		}
		return listItemView;
	}
	
	/**
	 * 填充数据
	 * @param source 涨停分析源数据
	 */
	public void setData(ArrayList<StockUpItem> source) {
		sourceList = source;
		if (reverse) {
			StockSorter.sortByDate(sourceList, 1);
		} else {
			StockSorter.sortByUpTime(sourceList, 1);
		}
		refreshDisplayList();
	}
	
	/**
	 * 从源数据复制出用于排序的列表
	 */
	public void refreshDisplayList() {
		// Items are cloned so sorting or changing display items leaves sourceList untouched; if a
		// clone fails the loop stops and displayList keeps only the items copied so far.
		displayList = new ArrayList<>(sourceList.size());
		for (StockUpItem item : sourceList) {
			try {
				displayList.add((StockUpItem) item.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	/**
	 * 缓存滚动
	 * @param x x位移
	 * @param y y位移
	 */
	public void setScrollOffset(int x, int y) {
		scrollX = x;
		scrollY = y;
	}

	/**
	 * 添加滚动回调
	 */
	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * 排序
	 * @param s 排序字段
	 */
	public void sortBy(int n, String s) {
		// The key must not be null, because switching on a null String throws; n goes to
		// StockSorter unchanged, and setData passes 1. The "defaults" key and unknown keys keep
		// the setData order.
		refreshDisplayList();
		switch (s) {
			case "continuity":
				StockSorter.sortByUpFreq(displayList, n);
				break;
			case "time":
				if (reverse) {
					StockSorter.sortByDate(displayList, n);
					break;
				}
				StockSorter.sortByUpTime(displayList, n);
				break;
			case "plate":
				StockSorter.sortByPlate(displayList, n);
				break;
			case "strength":
				StockSorter.sortByWeight(displayList, n);
				break;
			case "defaults":
				break;
		}
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * 用关键字规则排序显示列表
	 * @param key 关键字
	 */
	public void sortByKeyword(String key) {
		refreshDisplayList();
		StockSorter.sortPlateFirst(displayList, key);
		notifyDataSetChanged();
	}

	/**
	 * 判断是否倒序排
	 */
	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public interface ScrollListener
	{
		public void onScrolled(LimitAnalysisScrollView mScrollView);
	}
}
