/*
 * Lists favorited articles with pull-to-refresh paging and opens a tapped article in the screen
 * that matches its type. requestData records whether the first page was asked for and calls
 * MoreApi.fetchCollection. loadCallback uses that flag to replace or extend favorites, which
 * FavoriteAdapter renders. Article screens are started with request code 1, and onActivityResult
 * drops a favorite when the returned item reports collection 0. onCreate adds a header view before
 * the first request, and the error view retries the first page.
 */
package com.midenia.choiassociatedpress.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.ConsultExclusiveActivity;
import com.midenia.choiassociatedpress.consult.ConsultThemeActivity;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshActivity;
import com.midenia.choiassociatedpress.more.bean.ArticleListResponse;
import com.midenia.choiassociatedpress.more.bean.ArticleListResponse.ArticleItem;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.rolling.DetailActivity;
import platform.util.DateFormatter2;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import platform.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.DateUtils2;

/**
 * 我的收藏界面。
 */
public class UserFavActivity extends
		BasePullToRefreshActivity<ArticleItem> {

	TextView headerNoDataView;
	TextView noDataTextView;
	View errorNetView;
	boolean hasNext;
	/**
	 * Written on every request and read when a reply arrives, so it reflects the most recent call;
	 * a first-page reply clears the list before its rows are added.
	 */
	boolean firstPageRequested;

	/**
	 * Shared with FavoriteAdapter. The last item's time is the cursor for the next page.
	 */
	List<ArticleItem> favorites = new ArrayList<ArticleItem>();

	private final int favType = 1;

	@Override
	protected CompatArrayAdapter<ArticleItem> createAdapter() {
		return new FavoriteAdapter(this, R.layout.item_userfav, favorites);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_userfav;
	}

	@Override
	public int getPullListviewId() {
		return R.id.lv_usefav;
	}

	@Override
	public void requestData(String page) {
		firstPageRequested = page.equals("0");
		// Later pages are keyed by the time value of the last listed favorite; for example, a last
		// item with time 1700 sends "1700", and an empty list sends "0".
		if (page.equals("0")) {
			MoreApi.fetchCollection(page, "", loadCallback);
		} else {
			MoreApi.fetchCollection(page,
					favorites.size() > 0 ? Long.toString(favorites
							.get(favorites.size() - 1).time) : "0", loadCallback);
		}
	}

	@Override
	public void initViews(Bundle arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// id is used as the index into favorites; values outside 0 to size minus 1 are ignored.
		if (id <= -1 || favorites.size() <= id) {
			return;
		}

		ArticleItem item = favorites.get((int) id);
		// Rows for deleted articles open nothing.
		if (item.isDel == 1) {
			return;
		}

		// Types -1, 0, 1 and 2 each open a different screen with the same two extras, the id and
		// the type as text; any other type is ignored. Request code 1 ties the result back to
		// onActivityResult.
		switch (item.type) {
		case -1:
			Bundle bundle = new Bundle();
			bundle.putString("params_newsid", item.id);
			bundle.putString("params_type", "" + item.type);
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		case 0:
			Bundle bundle0 = new Bundle();
			bundle0.putString("params_newsid", item.id);
			bundle0.putString("params_type", "" + item.type);
			Intent intent0 = new Intent(this, ConsultExclusiveActivity.class);
			intent0.putExtras(bundle0);
			startActivityForResult(intent0, 1);
			break;
		case 1:
			Bundle bundle1 = new Bundle();
			bundle1.putString("params_newsid", item.id);
			bundle1.putString("params_type", "" + item.type);
			Intent intent1 = new Intent(this, ConsultThemeActivity.class);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1, 1);
			break;
		case 2:
			Bundle bundle2 = new Bundle();
			bundle2.putString("params_newsid", item.id);
			bundle2.putString("params_type", "" + item.type);
			Intent intent2 = new Intent(this, ConsultDeepnessActivity.class);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1 that come back with RESULT_OK are handled.
		if (requestCode != 1 || resultCode != RESULT_OK) {
			return;
		}

		Serializable serializable = data.getSerializableExtra("params");
		if (!(serializable instanceof ConsultItem)) {
			return;
		}

		ConsultItem consultItem = (ConsultItem) serializable;
		// A returned item with a nonzero collection value leaves the list alone.
		if (consultItem.collection != 0) {
			return;
		}

		// Linear search by id. Only the first match is removed, and nothing changes if the id is
		// not listed.
		int index = -1;
		for (int i = 0; i < favorites.size(); i++) {
			if (favorites.get(i).id.equals(consultItem.getId())) {
				index = i;
				break;
			}
		}

		if (index > -1) {
			favorites.remove(index);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mNavBar.setRightHidden(true);
		mNavBar.setTitle("我的收藏");
		
		ListView listView = this.listView.getRefreshableView();
		noDataTextView = (TextView) findViewById(R.id.tv_noData);
		errorNetView = findViewById(R.id.iv_error_net);
		// The header is added to the inner ListView before the first request. It holds
		// headerNoDataView, which each successful load hides.
		View header = View.inflate(this, R.layout.headview_userfav, null);
		headerNoDataView = (TextView) header
				.findViewById(R.id.tv_userfav_header_nodata);
		listView.addHeaderView(header);
		requestData("0");
		noDataTextView.setText("暂无评论提醒");
		errorNetView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestData("0");
			}
		});
	}
	
	
	

	/**
	 * 收藏列表Adapter
	 */

	private class FavoriteAdapter extends
			CompatArrayAdapter<ArticleItem> {

		private int mode;

		public FavoriteAdapter(Context context,
				int resourceId, List<ArticleItem> objects) {
			super(context, resourceId, objects);
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Rows are recycled through ViewHolder, so each branch below resets the center rule,
			// text color and thumbnail visibility that the other branch changes.
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater()
						.inflate(layoutId, parent, false);

				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.iv_userfav_title);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_userfav_title);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_userfav_time);
				holder.favTimeView = (TextView) convertView
						.findViewById(R.id.tv_userfav_favtime);
				holder.authIcon = (ImageView) convertView
						.findViewById(R.id.iv_userfav_renzheng);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ArticleItem item = getItem(position);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleView
					.getLayoutParams();

			if (item.isDel == 1) {
				holder.titleView.setText("收藏文章已删除");
				if (params != null) {
					// RelativeLayout.TRUE is -1, so this centers the title of a deleted row; the
					// other branch passes 0 to remove the rule again when the row is reused.
					params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					holder.titleView.setLayoutParams(params);
				}
				holder.titleView.setTextColor(0xffcccccc);
				holder.timeView.setText("");
				holder.favTimeView.setText("");
				// INVISIBLE keeps the thumbnail's space, unlike the GONE used for type -1 below.
				holder.thumbnail.setVisibility(View.INVISIBLE);
				holder.authIcon.setImageDrawable(null);
			} else {

			    if (params != null) {
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    holder.titleView.setLayoutParams(params);
                }
                holder.titleView.setTextColor(0xff000000);

				holder.thumbnail.setVisibility(View.VISIBLE);
				// Type -1 rows have no thumbnail. Other types load item.img and fall back to
				// default_news when it is empty.
				if (item.type == -1) { // 单条新闻
					holder.thumbnail.setVisibility(View.GONE);
				} else {
					holder.thumbnail.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(item.img)) {
						ImageLoader.load(holder.thumbnail,
								item.img,
								R.drawable.default_news);
					}else{
						holder.thumbnail.setImageResource(R.drawable.default_news);
					}
				}
				switch (item.type) {
				case -1:
					holder.authIcon
							.setImageResource(R.drawable.icon_userhome_article_kuaixun);
					break;
				case 0:
					holder.authIcon
							.setImageResource(R.drawable.icon_userhome_article_neican);
					break;
				case 1:
					holder.authIcon
							.setImageResource(R.drawable.icon_userhome_article_ticai);
					break;
				case 2:
					holder.authIcon
							.setImageResource(R.drawable.icon_userhome_article_shendu);
					break;
				default:
					break;
				}
				holder.titleView.setText(Html.fromHtml(item.title));

				// interface to format date to String
				String timeString = DateUtils2.format(
						item.ctime * 1000l, new SimpleDateFormat(
								"yyyy-MM-dd HH:mm", Locale.getDefault()));
				holder.timeView.setText(timeString);

				// The favorite time is shown as a date only, while ctime above also shows hours
				// and minutes.
				DateFormatter2 helper = new DateFormatter2(item.time * 1000l);
				helper.setPattern("yyyy-MM-dd");
				String date = helper.format(false);
				holder.favTimeView.setText(date);

			}
			return convertView;
		}

		private class ViewHolder {
			ImageView thumbnail;
			TextView titleView;
			TextView timeView;
			TextView favTimeView;
			ImageView authIcon;
		}

	}

	private DataCallback<ArticleListResponse> loadCallback = new DataCallback<ArticleListResponse>() {
		@Override
		public void onFailure() {
			// A failure is routed to onSuccess with null, so the refresh stops and an empty list
			// shows the error view.
			onSuccess(null);
		}

		@Override
		protected void onSuccess(ArticleListResponse entity) {
			finishRefresh();

			if (null == entity) {
				if (favorites.size() == 0) {
					errorNetView.setVisibility(View.VISIBLE);
				}
				return;
			}

			// Any hasMore other than 1 sets hasNext to false and the mode to pull-from-start here.
			// The lines below overwrite both from total, so the final paging state depends only on
			// total.
			if (entity.hasMore != 1) {
				hasNext = entity.hasMore == 1;
				listView.setMode(entity.hasMore == 1 ? Mode.BOTH : Mode.PULL_FROM_START);
			}

			 headerNoDataView.setVisibility(View.GONE);
			
			// Paging stays open while total exceeds the size of this page. Total 25 with 10 rows
			// gives BOTH; total 10 with 10 rows gives PULL_FROM_START.
			hasNext = entity.total>entity.data.size();
            listView.setMode(entity.total>entity.data.size()?Mode.BOTH: Mode.PULL_FROM_START);

			// The clear runs after the paging state is set and just before appending, so a
			// first-page reply replaces the list.
			if (firstPageRequested) {
				favorites.clear();
			}
			favorites.addAll(entity.data);
			adapter.notifyDataSetChanged();

		}
	};
	
	
}
