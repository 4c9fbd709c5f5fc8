/*
 * Shows a user's profile header above a pull-to-refresh list of that user's comments, each with
 * the article it belongs to. onCreate builds the header from Intent extras, or from the logged-in
 * session when the uid is the current user, and asks for the full profile. Each onResume calls
 * requestData("0"), which clears the list and reloads the first page and the profile. Later pages
 * pass the last loaded comment id, and commentCallback appends the results to dataList, which the
 * adapter shares. profileCallback stores the profile and redraws the header through showUserInfo
 * and setTopInfo.
 */
package com.midenia.choiassociatedpress.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DrawableTextUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshActivity;
import com.midenia.choiassociatedpress.mavinverify.VerifyApi;
import com.midenia.choiassociatedpress.more.bean.ArticleCommentResponse.CommentEntry;
import com.midenia.choiassociatedpress.more.bean.ArticleCommentResponse.CommentList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.face.FaceParser;
import platform.util.DateFormatter2;
import platform.util.ImageLoader;

public class CommentListActivity extends BasePullToRefreshActivity<CommentEntry> implements View.OnClickListener {

	private final String TAG = CommentListActivity.class.getSimpleName();
	private ImageView avatarView;
	private TextView nameView;
	private TextView infoView;
	private ImageView verifyIcon;
	private TextView introView;
	private View verifyLayout;
	private View emptyView;
	private View failView;
	private ImageView errorView;

	/**
	 * Backing list shared with CommentAdapter. Every change to it must be followed by
	 * notifyAdapter or notifyDataSetChanged for the list to redraw.
	 */
	private List<CommentEntry> dataList = new ArrayList<CommentEntry>();
	private UserInfo2 userInfo;
	/**
	 * Identifies whose comments are shown. It stays empty when the Intent has no extras, and that
	 * empty value is then sent with every request.
	 */
	private String uid = "";


	@Override
	protected CompatArrayAdapter<CommentEntry> createAdapter() {
		// Assigns the inherited adapter field as well as returning it, so onActivityResult can
		// notify the adapter directly.
		adapter = new CommentAdapter(this, dataList);
		return adapter;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_userhome;
	}

	@Override
	public int getPullListviewId() {
		return R.id.lv_usehome;
	}

	/**
	 * Only success is handled. The result replaces userInfo and redraws the header.
	 */
	ResultCallback2<UserInfo2> profileCallback = new ResultCallback2<UserInfo2>() {

		@Override
		public void onSuccess(@NonNull UserInfo2 userInfo2) {
			userInfo = userInfo2;
			showUserInfo();
		}
	};


	@SuppressLint("NewApi")
	private void showUserInfo() {
		if (userInfo != null) {
			String expertise = userInfo.expertise;
			// 只显示第一个擅长领域
			if (!TextUtils.isEmpty(expertise)) {
				// For "a,b,c" the split yields {a,b,c} and only "a" is kept. An empty or null
				// value skips this and is concatenated unchanged.
				String[] keywords = expertise.split(",");
				if (keywords.length > 0) {
					expertise = keywords[0];
				}
			}
			infoView.setText(userInfo.identity + "  " + expertise);

			// The verification row and icon are hidden on every profile update. Badges are drawn
			// next to the name by setTopInfo instead.
			verifyLayout.setVisibility(View.GONE);
			verifyIcon.setVisibility(View.GONE);
			setTopInfo(userInfo.avatar, userInfo.uname, userInfo.authorization, userInfo.vipExpireTime);
		}
	}

	@Override
	protected boolean isSingle() {
		return true;
	}

	@Override
	public void requestData(String type) {
		// Type "0" is a full reload. The list is cleared and redrawn empty before the first page
		// is requested with marker "-1", and a fresh profile is requested too.
		if (type.equals("0")) {
			dataList.clear();
			notifyAdapter();
			MoreApi.fetchCommentUsers(type, uid, "-1", commentCallback);
			VerifyApi.getUserDetail(UserSession.getUserId(),uid,profileCallback);
		} else {
			// For paging, the last loaded comment's id is the marker; for example, a last
			// commentId of 512 sends "512". With nothing loaded it falls back to "-1", as a reload
			// does.
			String lastid = "";
			if (dataList.size() > 0) {
				lastid = dataList.get(dataList.size() - 1).commentInfo.commentId + "";
			} else {
				lastid = "-1";
			}
			MoreApi.fetchCommentUsers(type, uid, lastid, commentCallback);
		}
	}

	private ResultCallback2<CommentList> commentCallback = new ResultCallback2<CommentList>() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(CommentList data) {
			Logger2.logDebug(data.toString());
			hideFailView();
			ArrayList<CommentEntry> temp;
			// Results are appended rather than replacing the list, since paging adds to earlier
			// pages and the reload path has already cleared it.
			if (data.comments != null) {
				temp = (ArrayList<CommentEntry>) data.comments;
				dataList.addAll(temp);
				notifyAdapter();
				// Checked after the append, so the empty hint shows only when no page so far has
				// returned anything.
				if (dataList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(BaseResult result) {
			showFailView();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// finishRefresh runs after success and failure alike, ending the pull-to-refresh
			// state.
			finishRefresh();
		}

	};

	/**
	 * 数据请求失败且列表为空时显示失败页面
	 */
	private void showFailView() {
		// A failure while older comments are already shown leaves them in place and shows no
		// failure page.
		if (dataList.size() == 0) {
			failView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏失败页面
	 */
	private void hideFailView() {
		failView.setVisibility(View.GONE);
	}

	@Override
	public void initViews(final Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		// 隐藏导航栏分割线
		findViewById(R.id.navbar_sepearteline).setVisibility(View.GONE);
	}

	private class CommentAdapter extends CompatArrayAdapter<CommentEntry> {

		public CommentAdapter(Context context, List<CommentEntry> data) {
			super(context, R.layout.item_usercomment, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// New rows are inflated once and their child views are cached in a ViewHolder on
				// the tag; recycled rows reuse that holder.
				convertView = ((Activity) context).getLayoutInflater().inflate(layoutId,
						parent, false);
				holder = new ViewHolder();
				holder.articleView = (TextView) convertView.findViewById(R.id.tv_usercomment_article);
				holder.commentView = (TextView) convertView.findViewById(R.id.tv_usercomment_comment);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_usercomment_commenttime);
				holder.splitView = convertView.findViewById(R.id.usercomment_split);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.articleView
					.getLayoutParams();
			CommentEntry item = getItem(position);

			if (item != null) {
				// 如果文章被删除,设置提示
				if (item.articleInfo.isDel == 1) {
					holder.articleView.setText("文章已删除");
					if (params != null) {
						// -1 is RelativeLayout.TRUE, which centers the notice. The other branch
						// passes 0 to clear the rule, because rows are recycled and may still
						// carry it.
						params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
						holder.articleView.setLayoutParams(params);
					}

					// Time and comment text are cleared so that a recycled row does not show an
					// earlier item's values.
					holder.timeView.setText("");
					holder.commentView.setText("");
					holder.splitView.setVisibility(View.GONE);
				} else {
					// The article content is parsed as HTML and then passed through FaceParser
					// before display.
					holder.articleView.setText(FaceParser.getInstance().parseFaceSpan(context,
							new SpannableString(Html.fromHtml(item.articleInfo.content))));
					if (params != null) {
						params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
						holder.articleView.setLayoutParams(params);
					}
					holder.splitView.setVisibility(View.VISIBLE);
					// ctime is in seconds, so 90 becomes 90000 ms for DateFormatter2.
					long time = item.commentInfo.ctime * 1000L;
					DateFormatter2 formatter = new DateFormatter2(time);
					formatter.setPattern("yyyy-MM-dd");
					String timechuo = formatter.format(false);
					holder.timeView.setText(timechuo);
					// Status 1 marks a deleted comment, as articleInfo.isDel does for articles.
					if (item.commentInfo.isDel == 1) {
						holder.commentView.setText("评论已删除");
					} else {
						SpannableString tagContentTitle = FaceParser.getInstance().parseFace(context,item.commentInfo.content);
						holder.commentView.setText(tagContentTitle);
					}

					// 类型为11时隐藏评论行，文章位置改为显示评论内容
					if (item.articleInfo.typeId == 11) {
						holder.commentView.setVisibility(View.GONE);
						holder.splitView.setVisibility(View.GONE);
						SpannableString tagContentTitleArticle = FaceParser.getInstance().parseFace(context,
								item.commentInfo.content);
						holder.articleView.setText(tagContentTitleArticle);
					} else {
						// Visibility is restored here because a recycled row may come from a type
						// 11 item, where both views were hidden.
						holder.commentView.setVisibility(View.VISIBLE);
						holder.splitView.setVisibility(View.VISIBLE);
					}
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView articleView;
			TextView commentView;
			TextView timeView;
			View splitView;
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏导航栏
		mNavBar.setVisibility(View.GONE);
		// 添加头部头像
		Bundle bundle = getIntent().getExtras();
		// The header is inflated into the refreshable list so it scrolls with the comments.
		// emptyView and failView live inside the header, not over the list.
		ListView contentListView = listView.getRefreshableView();
		View header = getLayoutInflater().inflate(R.layout.headview_userhome, contentListView, false);
		avatarView = (ImageView) header.findViewById(R.id.iv_userhome_avatar);
		avatarView.setOnClickListener(this);
		nameView = (TextView) header.findViewById(R.id.tv_userhome_username);
		infoView = (TextView) header.findViewById(R.id.tv_userhome_info);
		verifyIcon = (ImageView) header.findViewById(R.id.iv_userhome_renzheng);
		introView = (TextView) header.findViewById(R.id.tv_userhome_intro);
		verifyLayout = header.findViewById(R.id.ll_headview_userhome_renzheng);
		emptyView = header.findViewById(R.id.tv_userhome_nodata);
		failView = header.findViewById(R.id.ll_userhome_fail);
		errorView = (ImageView) header.findViewById(R.id.iv_error_net);
		//返回键
		View backView = header.findViewById(R.id.iv_userhome_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		failView.setVisibility(View.GONE);
		// Tapping the error image hides the failure page and reloads. requestData("0") clears the
		// list and re-requests the first page.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				VerifyApi.getUserDetail(UserSession.getUserId(),uid,profileCallback);
				requestData("0");
			}
		});
		contentListView.addHeaderView(header);
		contentListView.setSelector(R.color.transparent);

		//标题栏状态,
		if (bundle != null) {
			uid = bundle.getString("uid");
			String avatarUrl = bundle.getString("avatar");
			String name = bundle.getString("name");
			int authorization = bundle.getInt("identity");
			// When the shown user is the logged-in one, the session's avatar, name and identity
			// override the extras.
			if (!TextUtils.isEmpty(uid) && uid.equals(UserSession.getUserId())) {
				avatarUrl = UserSession.getAvatar();
				name = UserSession.getUsername();
				authorization = UserSession.getIdentity();
			}
			ImageLoader.loadAndShow(avatarView, avatarUrl, CommonUtils.getDefaultAvatarRes());
			nameView.setText(name + "");
			verifyLayout.setVisibility(View.GONE);
			int padding = 0;
			// Badges come from the identity value. Here only the verified badge adds 15dp of right
			// padding, while setTopInfo later pads on the left for each badge.
			if (UserSession.hasVerifiedBadge(authorization)) {
				DrawableTextUtils.appendDrawableIcon(this, nameView, R.drawable.icon_comment_v,
						12, 12);
				padding = padding + 15;
			}
			if (UserSession.hasArticleBadge(authorization)) {
				DrawableTextUtils.appendDrawableIcon(this, nameView,
						R.drawable.icon_article_argue, 12, 12);
			}
			nameView.setPadding(0, 0, DensityUtils.dip2px(this, padding), 0);
			// Runs only when extras exist. onResume also requests the profile through
			// requestData("0").
			VerifyApi.getUserDetail(UserSession.getUserId(),uid,profileCallback);
		}
    }
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("CommentListActivity", "onResume requestData");
		// Reloads on every return to the screen, so the list and profile reflect changes made
		// elsewhere.
		requestData("0");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request 1007 carry the opened article as an ArticleDetail under "params".
		// When its collection is 0, the first entry with the same articleId is removed; for
		// example, id "42" drops the row whose articleInfo.articleId is "42".
		if (requestCode == 1007 && resultCode == RESULT_OK) {
			Serializable serializableExtra = data.getSerializableExtra("params");
			if (serializableExtra instanceof ArticleDetail) {
				ArticleDetail articleDetail = (ArticleDetail) serializableExtra;
				if (articleDetail.collection == 0) {
					int index = -1;
					for (int m =0;m < dataList.size();m++){
						if (dataList.get(m).articleInfo.articleId.equals(articleDetail.getId())){
							index = m;
							break;
						}
					}
					if (index > -1){
						dataList.remove(index);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Bundle bundle = new Bundle();
		// The row id, not the position, indexes dataList, and the bounds check ignores ids outside
		// it. Deleted articles open nothing.
		if (id >= 0 && dataList.size() > id) {
			CommentEntry commentEntry = dataList.get((int) id);
			if (commentEntry.articleInfo.isDel != 1) {
				// commentRemind travels in the bundle to whatever screen the article's scheme
				// opens.
				bundle.putString("commentRemind", commentEntry.articleInfo.commentRemind);
				// Schemes containing telegram_detail also log an analytics event tagged with the
				// path 我的评论.
				if (commentEntry.articleInfo.schema.contains("telegram_detail")) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("path", "我的评论");
					AnalyticsTracker.trackEventWithParams(mContext, "telegram_details", map);
				}
				SchemeRouter.openUrl(commentEntry.articleInfo.schema, this, bundle);
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Repeats the header drawing from onCreate with profile data, again letting the session
	 * override it for the logged-in user. Each appended badge adds 15dp; for example, both badges
	 * give 30dp of left padding.
	 */
	public void setTopInfo(String avatarUrl, String name, int authorization, long vipExpireTime) {
		Log.d("commentList", "setTopInfo vipExpireTime=" + vipExpireTime +",name=" + name);
		if (!TextUtils.isEmpty(uid) && uid.equals(UserSession.getUserId())) {
			avatarUrl = UserSession.getAvatar();
			name = UserSession.getUsername();
			authorization = UserSession.getIdentity();
		}
		ImageLoader.loadAndShow(avatarView, avatarUrl, CommonUtils.getDefaultAvatarRes());
		nameView.setText(name + "");
		int padding = 0;
		if (UserSession.hasVerifiedBadge(authorization)) {
			DrawableTextUtils.appendDrawableIcon(this, nameView, R.drawable.icon_comment_v,
					12, 12);
			padding = padding + 15;
		}
		if (UserSession.hasArticleBadge(authorization)) {
			DrawableTextUtils.appendDrawableIcon(this, nameView, R.drawable.icon_article_argue, 12, 12);
			padding = padding + 15;
		}
		nameView.setPadding(DensityUtils.dip2px(this, padding), 0, 0, 0);
	}

	/**
	 * Logged-out callers are sent to the login screen instead, so this screen opens only when a
	 * session exists.
	 */
	public static void showActivity(Context context, String uid, String name, String avatar) {
		if (UserSession.isLoggedIn()) {
			Intent intent = new Intent(context, CommentListActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("name", name);
			intent.putExtra("avatar", avatar);
			context.startActivity(intent);
		} else {
			UserLoginActivity.showActivity(context);
		}

	}

	/**
	 * Passes only uid, so onCreate gets null name and avatar extras. The header then relies on the
	 * profile request or the session.
	 */
	public static void showActivity(Context context, String uid) {

		if (UserSession.isLoggedIn()) {
			Intent intent = new Intent(context, CommentListActivity.class);
			intent.putExtra("uid", uid);
			context.startActivity(intent);
		} else {
			UserLoginActivity.showActivity(context);
		}
	}

}
