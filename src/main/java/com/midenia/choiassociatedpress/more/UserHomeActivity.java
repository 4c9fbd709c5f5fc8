package com.midenia.choiassociatedpress.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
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
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.common.widget.roundedimageview.RoundedImageView;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.ConsultExclusiveActivity;
import com.midenia.choiassociatedpress.consult.ConsultThemeActivity;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshActivity;
import com.midenia.choiassociatedpress.mavinverify.BeeNetApi;
import com.midenia.choiassociatedpress.more.model.UserCommentApi.UserCommentItem;
import com.midenia.choiassociatedpress.rolling.DetailActivity;
import com.midenia.core.util.DateHelper;
import com.midenia.choiassociatedpress.photo.platform.photo.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import platform.net.DataHolder;
import platform.util.ImageLoader;
import platform.util.TimeUtils;

/**
 * Shows the profile header for the uid passed in the intent, above a paged list of that user's
 * comments.
 */
public class UserHomeActivity extends
		BasePullToRefreshActivity<UserCommentItem> implements View.OnClickListener {
	private ImageView avatarView;
	private TextView nameView;
	private ImageView identityIcon;
	private TextView infoView;
	private ImageView authIcon;
	private TextView introView;
	private View authLayout;
	View noDataView;
	private View failLayout;
	private ImageView errorNetIcon;

	com.midenia.choiassociatedpress.account.model.UserInfo user;

	List<UserCommentItem> comments = new ArrayList<UserCommentItem>();
	String uid = "";

	@Override
	protected BaseListAdapter<UserCommentItem> createAdapter() {
		listAdapter = new CommentAdapter(this, comments);
		return listAdapter;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_userhome;
	}

	@Override
	public int getListViewId() {
		return R.id.lv_usehome;
	}

	@Override
	public void loadPage(String page) {
		// The first page sends cid "-1". Later pages send the id of the last loaded comment, and
		// they also fall back to "-1" if none are loaded.
		if (page.equals("0")) {
			MoreApi.loadUserComments(page, uid, "-1",
					commentsCallback);
		} else {
			String cid = "-1";
			if (comments.size() > 0) {
				cid = "" + comments.get(comments.size() - 1).comment.id;
			}
			MoreApi.loadUserComments(page, uid, cid, commentsCallback);
		}
	}

	@Override
	public void initViews(Bundle arg0) {
		super.initViews(arg0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Ids outside the loaded comments are ignored before indexing.
		if (id < 0 || comments.size() <= id) {
			return;
		}
		UserCommentItem item = comments.get((int) id);
		// Comments on deleted articles, or on articles without a category, cannot be opened.
		if (item.article.deleted == 1 || TextUtils.isEmpty(item.article.category)) {
			return;
		}
		// The category string selects the screen. "快讯" passes params_type "-1", and the other
		// three pass "1". Unknown categories do nothing.
		if (item.article.category.equals("快讯")) {
			Bundle b = new Bundle();
			b.putString("params_newsid", "" + item.article.id);
			b.putString("params_type", "-1");
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (item.article.category.equals("深度")) {
			Bundle b = new Bundle();
			b.putString("params_newsid", ""
					+ item.article.id);
			b.putString("params_type", "1");
			Intent intent = new Intent(this, ConsultDeepnessActivity.class);
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (item.article.category.equals("内参")) {
			Bundle b = new Bundle();
			b.putString("params_newsid", ""
					+ item.article.id);
			b.putString("params_type", "1");
			Intent intent = new Intent(this, ConsultExclusiveActivity.class);
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (item.article.category.equals("题材")) {
			Bundle b = new Bundle();
			b.putString("params_newsid", ""
					+ item.article.id);
			b.putString("params_type", "1");
			Intent intent = new Intent(this, ConsultThemeActivity.class);
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	protected boolean isSingle() {
		return true;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The nav bar is hidden because the header has its own back button.
		mNavBar.setVisibility(View.GONE);
		ListView lv = refreshView.getRefreshableView();
		// Inflating against lv without attaching keeps the header root's layout attributes for
		// addHeaderView.
		View head = getLayoutInflater().inflate(R.layout.headview_userhome, lv, false);
		avatarView = (RoundedImageView) head.findViewById(R.id.iv_userhome_avatar);
		avatarView.setOnClickListener(this);
		nameView = (TextView) head.findViewById(R.id.tv_userhome_username);
		identityIcon = (ImageView) head.findViewById(R.id.iv_userhome_v);
		infoView = (TextView) head.findViewById(R.id.tv_userhome_info);
		authIcon = (ImageView) head.findViewById(R.id.iv_userhome_renzheng);
		introView = (TextView) head.findViewById(R.id.tv_userhome_intro);
		authLayout = head.findViewById(R.id.ll_headview_userhome_renzheng);
		noDataView = head.findViewById(R.id.tv_userhome_nodata);
		failLayout = head.findViewById(R.id.ll_userhome_fail);
		errorNetIcon = (ImageView) head.findViewById(R.id.iv_error_net);
		
		head.findViewById(R.id.iv_userhome_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		failLayout.setVisibility(View.GONE);
		// The retry control hides the fail view and reloads from the first page.
		errorNetIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideFailView();
						loadPage("0");
					}
				});
		
		lv.addHeaderView(head);
		Bundle extras = getIntent().getExtras();
		// Without extras, uid stays "", no user info is requested, and the comment load below
		// still runs.
		if (extras != null) {
			uid = extras.getString("uid");
			String avatar = extras.getString("avatar");
			String name = extras.getString("name");
			int identity = extras.getInt("identity");
			// When the page belongs to the logged-in account, the local avatar, name and identity
			// replace the intent values.
			if (!TextUtils.isEmpty(uid) && uid.equals(AccountManager.getUid())) {
				avatar = AccountManager.getAvatar();
				name = AccountManager.getNickname();
				identity = AccountManager.getIdentity();
			}
			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.displayAvatar(avatarView, avatar);
			}
			nameView.setText(name);
			// The auth section stays hidden until userInfoCallback fills it through
			// refreshAuthInfo.
			authLayout.setVisibility(View.GONE);
			if (AccountManager.isCertifiedMember(identity)) {
				identityIcon.setImageResource(R.drawable.icon_identity_cailian);
			} else if (AccountManager.isExpertMember(identity)) {
				identityIcon.setImageResource(R.drawable.icon_identity_fengwang);
			}
			// This request is asynchronous. A failure shows the fail view only if no comments are
			// listed.
			BeeNetApi.getUserInfo(AccountManager.getUid(), uid, userInfoCallback);
		}
		loadPage("0");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@SuppressLint("NewApi")
	final void refreshAuthInfo() {
		if (user != null) {
			String company = "";
			String title = user.title;
			if (!TextUtils.isEmpty(title)) {
				// Only the first comma-separated part of the title is shown. For example, company
				// "X" and title "A,B" display "X  A".
				String[] spStr = title.split(",");
				if (spStr != null && spStr.length > 0) {
					title = spStr[0];
				}
			}
			company = String.format("%s  %s", user.company, title);
			infoView.setText(company);
			// Certified membership is checked before expert membership, so an identity that passes
			// both is shown as certified.
			if (AccountManager.isCertifiedMember(user.identity)) {
				authIcon.setVisibility(View.VISIBLE);
				authLayout.setVisibility(View.VISIBLE);
				identityIcon.setImageResource(R.drawable.icon_identity_cailian);
				authIcon.setImageResource(R.drawable.icon_userhome_renz_cl);
				introView
						.setText("专享资讯免费推送，犀利评论优先展示，向粉丝推荐关注，高端人脉拓展");
			} else if (AccountManager.isExpertMember(user.identity
					)) {
				authIcon.setVisibility(View.VISIBLE);
				authLayout.setVisibility(View.VISIBLE);
				identityIcon.setImageResource(R.drawable.icon_identity_fengwang);
				authIcon.setImageResource(R.drawable.icon_userhome_renz_fw);
				introView.setText("蜂网专家系统 覆盖全球的可执行专家网络");
			} else {
				authLayout.setVisibility(View.GONE);
				authIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The fail view appears only when no comments are listed, so a failed later load keeps the
	 * existing rows.
	 */
	final void showFailViewIfEmpty() {
		if (comments.size() == 0) {
			failLayout.setVisibility(View.VISIBLE);
		}
	}

	final void hideFailView() {
		failLayout.setVisibility(View.GONE);
	}

	private class CommentAdapter extends BaseListAdapter<UserCommentItem> {

		public CommentAdapter(Context context, List<UserCommentItem> items) {
			super(context, R.layout.item_usercomment, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(resourceId,
						parent, false);
				holder = new ViewHolder();
				holder.articleView = (TextView) convertView
						.findViewById(R.id.tv_usercomment_article);
				holder.commentView = (TextView) convertView
						.findViewById(R.id.tv_usercomment_comment);
				holder.articleTimeView = (TextView) convertView
						.findViewById(R.id.tv_usercomment_articletime);
				holder.commentTimeView = (TextView) convertView
						.findViewById(R.id.tv_usercomment_commenttime);
				holder.typeIcon = (ImageView) convertView
						.findViewById(R.id.iv_usercomment_articletype);
				holder.splitView = convertView
						.findViewById(R.id.usercomment_split);
	
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.articleView
					.getLayoutParams();
	
			// Rows are recycled, so each branch resets the centering rule, color, texts, divider
			// and type icon that the other branch changes.
			UserCommentItem item = getItem(position);
			if (item != null) {
				if (item.article.deleted == 1) {
					holder.articleView.setText("文章已删除");
					if (params != null) {
						params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
						holder.articleView.setLayoutParams(params);
					}
					holder.articleView.setTextColor(0xffcccccc);
					holder.articleTimeView.setText("");
					holder.commentTimeView.setText("");
					holder.typeIcon.setImageDrawable(null);
					holder.commentView.setText("");
					holder.splitView.setVisibility(View.GONE);
				} else {
					holder.articleView.setText(Html.fromHtml(item.article.title));
					if (params != null) {
						params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
						holder.articleView.setLayoutParams(params);
					}
					holder.articleView.setTextColor(0xff000000);
					holder.splitView.setVisibility(View.VISIBLE);
					// Article and comment times are in seconds and are multiplied by 1000 for the
					// millisecond-based formatters.
					String articleTime = TimeUtils.format(
							Long.valueOf(item.article.time) * 1000l,
							new SimpleDateFormat("yyyy-MM-dd HH:mm",
									Locale.getDefault()));
					holder.articleTimeView.setText(articleTime);
					DateHelper datehelper = new DateHelper(
							item.comment.time * 1000l);
					datehelper.setPattern("yyyy-MM-dd");
					String commentTime = datehelper.format(false);
					holder.commentTimeView.setText(commentTime);
					if (!TextUtils.isEmpty(item.article.category)) {
						holder.typeIcon.setVisibility(View.VISIBLE);
						if (item.article.category.equals("快讯")) {
							holder.typeIcon
									.setImageResource(R.drawable.icon_userhome_article_kuaixun);
						} else if (item.article.category.equals("内参")) {
							holder.typeIcon
									.setImageResource(R.drawable.icon_userhome_article_neican);
						} else if (item.article.category.equals("深度")) {
							holder.typeIcon
									.setImageResource(R.drawable.icon_userhome_article_shendu);
						} else if (item.article.category.equals("题材")) {
							holder.typeIcon
									.setImageResource(R.drawable.icon_userhome_article_ticai);
						} else {
							holder.typeIcon.setVisibility(View.GONE);
						}
					}
					// A deleted comment on a live article shows placeholder text instead of its
					// content.
					if (item.comment.deleted == 1) {
						holder.commentView.setText("评论已删除");
					} else {
						SpannableString span = platform.face.FaceConverter.getInstance().convert(context,
								item.comment.content);
						holder.commentView.setText(span);
					}
				}
			}
	
			return convertView;
		}
	
		private class ViewHolder {
			TextView articleView;
			TextView commentView;
			TextView articleTimeView;
			TextView commentTimeView;
			ImageView typeIcon;
			View splitView;
		}
	}

	platform.net.callback.ResultCallback userInfoCallback = new platform.net.callback.ResultCallback() {
		@Override
		public void onResult(DataHolder response) {
			if (response != null) {
				switch (response.status) {
				case SUCCESS:
					user = (com.midenia.choiassociatedpress.account.model.UserInfo) response
							.getData();
					if (user != null) {
						refreshAuthInfo();
					}
					break;
				case DATAERROR:
				case NETWORK_ERROR:
					showFailViewIfEmpty();
					break;
				}
			} else {
				showFailViewIfEmpty();
			}
		}
	};

	private platform.net.callback.ResultCallback commentsCallback = new platform.net.callback.ResultCallback() {

		@Override
		public void onResult(DataHolder response) {
			if (refreshView != null)
				refreshView.onRefreshComplete();

			// A null response is treated like a failure. The fail view appears only when nothing
			// is listed.
			if (response == null) {
				showFailViewIfEmpty();
				return;
			}

			// Only NETWORK_ERROR and SUCCESS are handled. Any other status just ends the refresh.
			switch (response.status) {
			case NETWORK_ERROR:
				if (comments.size() == 0) {
					showFailViewIfEmpty();
				}
				break;
			case SUCCESS:
				List<UserCommentItem> list = response.getData();
				// An empty page shows the no-data view only when no comments are loaded yet. A
				// non-empty page hides it.
				if (list == null || list.size() == 0) {
					if (comments.size() == 0) {
						noDataView.setVisibility(View.VISIBLE);
					}

				} else {
					noDataView.setVisibility(View.GONE);
				}

				// Paging is changed only when hasMore is not 1. In that case further pages are
				// switched off and only pull-down remains. A hasMore of 1 keeps the previous mode.
				if (response.hasMore != 1) {
					hasNext = response.hasMore == 1;
					if (refreshView != null) {
						refreshView.setMode(response.hasMore == 1 ? Mode.BOTH
								: Mode.PULL_FROM_START);
					}
				}
				comments.addAll(list);
				listAdapter.notifyDataSetChanged();
				break;

			}
		}
	};
}
