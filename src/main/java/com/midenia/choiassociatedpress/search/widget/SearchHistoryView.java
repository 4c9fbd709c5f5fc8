/*
 * Panel listing stored search history through SearchHistoryAdapter, backed by SearchHistoryStore.
 * Tapping a row moves that term to the front of the store, tells the listener and reloads the
 * list; the clear-all text wipes both adapter and store. The panel hides itself whenever it has
 * nothing left to show.
 */
package com.midenia.choiassociatedpress.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.search.adapter.SearchHistoryAdapter;
import com.midenia.choiassociatedpress.search.util.SearchHistoryStore;

import java.util.ArrayList;

public class SearchHistoryView extends RelativeLayout {
	private ListView listView;
	private SearchHistoryAdapter adapter;
	private OnSearchItemClickListener clickListener;
	public interface OnSearchItemClickListener {
		void onSearchItemClick(String item);
	}

	public SearchHistoryView(Context context) {
		super(context);
		initViews();
	}

	public SearchHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.search_history_view, this);
		listView = (ListView) findViewById(R.id.lv_search);
		listView.setDividerHeight(0);//逻辑需求：分割线是设置给每个item，可设置listview为0
		((TextView)findViewById(R.id.tv_all_delete)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The adapter and the stored list are both emptied so the panel and persistence
				// agree before it hides.
				adapter.setHistory(new ArrayList());
				adapter.notifyDataSetChanged();
				SearchHistoryStore.saveHistory(new ArrayList());
				hide();
			}
		});
		adapter = new SearchHistoryAdapter(getContext());
		adapter.setHistory(SearchHistoryStore.getHistory());
		adapter.setDeleteListener(new SearchHistoryAdapter.OnDeleteListener() {
			@Override
			public void onDelete() {
				// Only the deletion of the last remaining row hides the panel.
				if (adapter.getCount() == 0) {
					SearchHistoryView.this.hide();
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hide();
				// The adapter is only reloaded by refreshAdapter at the end, so both
				// getItem(position) calls still index the list the user tapped; refreshing earlier
				// would reorder it first.
				SearchHistoryStore.addHistory((String) adapter.getItem(position));
				if (clickListener != null) {
					clickListener.onSearchItemClick((String) adapter.getItem(position));
				}
				refreshAdapter();
			}
		});
	}

	/**
	 * Shows the full history only when it is non-empty; with an empty history the visibility is
	 * left unchanged.
	 */
	public void showHistory() {
		ArrayList<String> historyByPrefix = SearchHistoryStore.getHistory();
		if (historyByPrefix.size() > 0) {
			setVisibility(View.VISIBLE);
			adapter.setHistory(SearchHistoryStore.getHistory());
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Uses the store's case-sensitive prefix match and hides the panel when nothing matches, e.g.
	 * prefix "ab" against ["abc", "xyz"] shows only "abc".
	 */
	public void filterHistory(String prefix) {
		ArrayList<String> historyByPrefix = SearchHistoryStore.getHistoryByPrefix(prefix);
		if (historyByPrefix.size() > 0) {
			setVisibility(View.VISIBLE);
			adapter.setHistory(historyByPrefix);
			adapter.notifyDataSetChanged();
		}
		else {
			setVisibility(View.GONE);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Reloads the full unfiltered history, dropping any prefix filter.
	 */
	public void refreshAdapter(){
		adapter.setHistory(SearchHistoryStore.getHistory());
		adapter.notifyDataSetChanged();
	}
}
