/*
 * Lists one column's articles, loaded page by page through ConsultApi.getColumnArticleList with a
 * cursor made of sortScore and topFlag. Start-up, pull-down and every PlayStateEvent reset the
 * cursor to "0"/"1" and reload from the top, while pull-up moves the cursor to the last loaded
 * article. httpHandler clears the list for a first page and appends otherwise. Tapping an item
 * marks it read and opens ConsultDeepnessActivity for request 1007, whose returned ArticleDetail
 * updates that row in place. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.audio.event.PlayStateEvent;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.adapter.ConsultThemeAdapter;
import com.midenia.choiassociatedpress.consult.helper.ExclusiveNoticeCache;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.consult.model.ArticleListResponse;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import platform.util.SharedPrefs;

/**
 * 精选的列表
 */
public class ConsultExclusiveListActivity extends BaseNavbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ConsultThemeAdapter.ImageUpdateListener {

	private PullToRefreshSloganListView listView;
	private ConsultThemeAdapter adapter;
	/**
	 * Preferences stored under this class's name; here they are only read, for the pull-to-refresh
	 * last-updated label.
	 */
	private SharedPrefs settingsCache;
	/**
	 * Holds only the most recently loaded page: onSuccess reassigns it, and pull-up and
	 * onActivityResult then work on that page.
	 */
	private List<ArticleDetail> articles = new ArrayList<>();
	private String consultId = "";
	private String title;
	/**
	 * Paging cursor sent with each request; "0" with "1" means load from the top.
	 */
	private String sortScore = "0";
	private String topFlag = "1";

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		sortScore = "0";
		topFlag = "1";
		initData(sortScore, topFlag);
	}

	/**
	 * listview 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no loaded page the current cursor is resent unchanged. Otherwise the last article
		// sets it, e.g. sort_score 42 with is_top "0" sends "42" and "0".
		if (articles != null && articles.size() > 0) {
			sortScore = articles.get(articles.size() - 1).sort_score + "";
			topFlag = articles.get(articles.size() - 1).is_top;
			initData(sortScore, topFlag);
		} else {
			initData(sortScore, topFlag);
		}
	}

	/**
	 * listview 条目的点击响应事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArticleDetail article = (ArticleDetail) parent.getItemAtPosition(position);
		// 点击之后就知道此文章是已读的了。
		if (!SectionPrefs.getInstance().containsInSection(article.getId(), SectionPrefs.Section.MoningNewsPaper)) {
			SectionPrefs.getInstance().addItem(SectionPrefs.Section.MoningNewsPaper, article.getId());
		}
		article.isRead = true;
		adapter.notifyDataSetChanged();

		Bundle bundle = new Bundle();
		bundle.putSerializable("article_id", article.id);
		bundle.putString("params_type", "2");
		// The source marker is passed on only when this screen was itself opened with it.
		if("internal_reference".equals(getIntent().getStringExtra("source"))){
			bundle.putString("source", "internal_reference");
		}
		// Both branches open the same screen; type "3" only adds the video_reset extra.
		if ("3".equals(article.type)) {
			bundle.putString("video_reset", "RESET_FALSE");
			ActivityNavigator.startActivityForResultWithBundle(this, ConsultDeepnessActivity.class, bundle, 1007);
		} else {
			ActivityNavigator.startActivityForResultWithBundle(this, ConsultDeepnessActivity.class, bundle, 1007);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public int getLayoutResId() {

		return R.layout.fragment_exclusive_list;
	}

	@Override
	public void initViews(Bundle saveInstaceState) {
		settingsCache = new SharedPrefs(this, getClass().getName());
		consultId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		// initView must run before the first request, because httpHandler uses adapter and
		// listView.
		initView();
		initData(sortScore, topFlag);
	}

	/**
	 * 初始布局控件
	 */
	public void initView() {
		mNavBar.titleText.setText(title);
		// The divider under the nav bar is shown only for a non-default skin.
		if (!ThemeSettings.defaultSkin) {
			narBarLine.setVisibility(View.VISIBLE);
		} else {
			narBarLine.setVisibility(View.GONE);
		}
		listView = (PullToRefreshSloganListView) findViewById(R.id.exclusive_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		String lastUpdated = settingsCache.getString("updated_at", "");
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdated);
		adapter = new ConsultThemeAdapter(this, R.layout.cell_consult_theme, articles);
		adapter.setMode(-20);
		adapter.setImageUpdateListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化网络请求
	 */
	public void initData(String sort, String is_top) {
		// The response arrives in httpHandler; consultId, read from the intent, picks the column.
		ConsultApi.getColumnArticleList(consultId, sort, is_top, httpHandler);
	}

	public ResultCallback2<ArticleListResponse> httpHandler = new ResultCallback2<ArticleListResponse>() {

		@Override
		public void onSuccess(ArticleListResponse response) {
			Logger2.logDebug(response.toString());
			// A sortScore of "0" marks a first-page load: old rows and this column's
			// ExclusiveNoticeCache entry are dropped. That step needs consultId to parse as a
			// long, or Long.parseLong throws.
			if ("0".equals(sortScore)) {
				adapter.clear();
				articles.clear();
				ExclusiveNoticeCache.getInstance().removeExclusive(Long.parseLong(consultId));
			}
			// The new page replaces articles and is appended to the adapter, so the next pull-up
			// cursor comes from its last item.
			articles = response.article_list;
			adapter.addAll(articles);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}

		@Override
		public void onFailure() {
			// Ends the refresh indicator and leaves the list as it is.
			listView.onRefreshComplete();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request 1007 with data: the first article with the same id takes the
		// returned comment count and collection state, and the loop stops there.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1007:
				Serializable obj = data.getExtras().getSerializable("params");
				if (obj != null && obj instanceof ArticleDetail) {
					ArticleDetail articleDetail = (ArticleDetail) obj;
					for (int i = 0; i < articles.size(); i++) {
						ArticleDetail vo = articles.get(i);
						if (vo.getId().equals(articleDetail.getId())) {
							vo.setPinglun(articleDetail.getPinglun());
							vo.collection = articleDetail.collection;
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public void IsConsultThemeUpdateImag(ImageView imageView) {
		// Every item image is set to the fixed exclusive drawable.
		imageView.setImageResource(R.drawable.img_consult_exclusive);
	}

	@Override
	protected boolean isSingle() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Any play-state change reloads the list from the top on the main thread.
	 */
	public void onEventMainThread(PlayStateEvent event) {
		sortScore = "0";
		topFlag = "1";
		initData(sortScore, topFlag);
	}
}
