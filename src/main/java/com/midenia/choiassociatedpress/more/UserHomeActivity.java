/*
 * Shows one user's profile header and a list of that user's comments, each with the article it was
 * left on. onCreate builds the header and reads uid and display values from the intent extras. It
 * then starts a profile request through AccountApi and the first comment page through requestData.
 * userInfoCallback stores the UserInfo2 and fills the company line and certification panel in
 * refreshAuthInfo, while commentsCallback replaces or extends comments, which CommentAdapter
 * renders. A failure in either request shows the fail layout only while no comments are listed,
 * and its retry icon hides the layout and reloads the first page.
 */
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
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.more.bean.ArticleCommentResponse;
import com.midenia.choiassociatedpress.more.bean.ArticleCommentResponse.CommentEntry;
import com.midenia.choiassociatedpress.rolling.DetailActivity;
import platform.util.DateFormatter2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import platform.face.FaceParser;
import platform.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.DateUtils2;

public class UserHomeActivity extends
		BasePullToRefreshActivity<CommentEntry> implements View.OnClickListener {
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

	/**
	 * Null until userInfoCallback delivers a profile.
	 */
	UserInfo2 user;

	List<CommentEntry> comments = new ArrayList<CommentEntry>();
	/**
	 * Set from the "uid" extra in onCreate; it stays empty when the activity has no extras.
	 */
	String uid = "";
	boolean hasNext;

	@Override
	protected CompatArrayAdapter<CommentEntry> createAdapter() {
		return new CommentAdapter(this, comments);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_userhome;
	}

	@Override
	public int getPullListviewId() {
		return R.id.lv_usehome;
	}

	@Override
	public void requestData(String page) {
		// The first page uses cursor "-1". Later pages send the last listed comment's commentId,
		// such as "887", or "-1" when the list is empty.
		if (page.equals("0")) {
			MoreApi.fetchCommentUsers(page, uid, "-1",
					commentsCallback);
		} else {
			String cid = "-1";
			if (comments.size() > 0) {
				cid = "" + comments.get(comments.size() - 1).commentInfo.commentId;
			}
			MoreApi.fetchCommentUsers(page, uid, cid, commentsCallback);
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
		// id indexes comments directly; values outside 0 to size minus 1 are ignored.
		if (id < 0 || comments.size() <= id) {
			return;
		}
		CommentEntry item = comments.get((int) id);
		// Rows whose article is deleted or has no type name open nothing.
		if (item.articleInfo.isDel == 1 || TextUtils.isEmpty(item.articleInfo.typeName)) {
			return;
		}
		// The type name picks the screen. "快讯" opens DetailActivity with params_type "-1", the
		// other three known names open their consult screens with params_type "1", and any other
		// name does nothing.
		if (item.articleInfo.typeName.equals("快讯")) {
			Bundle b = new Bundle();
			b.putString("params_newsid", "" + item.articleInfo.articleId);
			b.putString("params_type", "-1");
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (item.articleInfo.typeName.equals("深度")) {
			Bundle b = new Bundle();
			b.putString("params_newsid", ""
					+ item.articleInfo.articleId);
			b.putString("params_type", "1");
			Intent intent = new Intent(this, ConsultDeepnessActivity.class);
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (item.articleInfo.typeName.equals("内参")) {
			Bundle b = new Bundle();
			b.putString("params_newsid", ""
					+ item.articleInfo.articleId);
			b.putString("params_type", "1");
			Intent intent = new Intent(this, ConsultExclusiveActivity.class);
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (item.articleInfo.typeName.equals("题材")) {
			Bundle b = new Bundle();
			b.putString("params_newsid", ""
					+ item.articleInfo.articleId);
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
		mNavBar.setVisibility(View.GONE);
		ListView lv = listView.getRefreshableView();
		// Inflated with the ListView as parent but not attached, so it gets list layout params
		// before addHeaderView.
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
		
		
		// The fail layout starts hidden; only a failure while the comment list is empty reveals
		// it.
		failLayout.setVisibility(View.GONE);
		errorNetIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideFailView();
						requestData("0");
					}
				});
		
		lv.addHeaderView(head);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uid = extras.getString("uid");
			String avatar = extras.getString("avatar");
			String name = extras.getString("name");
			int identity = extras.getInt("identity");
			// When the page belongs to the signed-in account, the stored avatar, nickname and
			// identity replace the passed extras.
			if (!TextUtils.isEmpty(uid) && uid.equals(AccountManager.getUid())) {
				avatar = AccountManager.getAvatar();
				name = AccountManager.getNickname();
				identity = AccountManager.getIdentity();
			}
			// With no avatar, the avatar view keeps the image set in its layout.
			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.load(avatarView, avatar, R.drawable.more_top_avatar_default);
			}
			nameView.setText(name);
			// The certification panel stays hidden until refreshAuthInfo has a profile.
			authLayout.setVisibility(View.GONE);
			// Certified is checked before expert. A user who passes neither check keeps the badge
			// image set in the layout.
			if (AccountManager.isCertifiedMember(identity)) {
				identityIcon.setImageResource(R.drawable.icon_identity_cailian);
			} else if (AccountManager.isExpertMember(identity)) {
				identityIcon.setImageResource(R.drawable.icon_identity_fengwang);
			}
			// Passes both the signed-in uid and the viewed uid; the reply goes to
			// userInfoCallback.
			AccountApi.getUserInformation(AccountManager.getUid(), uid, userInfoCallback);
		}
		// Runs whether or not extras exist, so without extras the comments are requested with an
		// empty uid.
		requestData("0");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@SuppressLint("NewApi")
	final void refreshAuthInfo() {
		// Does nothing until a profile has been loaded.
		if (user != null) {
			String company = "";
			String title = user.title;
			// Only the first comma-separated part of the title is shown. Title "a,b" with company
			// "C" gives "C  a", with two spaces between them.
			if (!TextUtils.isEmpty(title)) {
				String[] spStr = title.split(",");
				if (spStr != null && spStr.length > 0) {
					title = spStr[0];
				}
			}
			company = String.format("%s  %s", user.company, title);
			infoView.setText(company);
			// Certified takes precedence over expert. Each fills the panel with its own badge,
			// certificate icon and fixed intro text, and any other identity hides the panel.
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

	final void showFailViewIfEmpty() {
		// A failure leaves the list visible when comments are already shown.
		if (comments.size() == 0) {
			failLayout.setVisibility(View.VISIBLE);
		}
	}

	final void hideFailView() {
		failLayout.setVisibility(View.GONE);
	}

	private class CommentAdapter extends CompatArrayAdapter<CommentEntry> {

		public CommentAdapter(Context context, List<CommentEntry> items) {
			super(context, R.layout.item_usercomment, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through ViewHolder, so each branch resets the center rule, text
			// color and split line that the other branch changes.
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(layoutId,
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
	
			CommentEntry item = getItem(position);
			if (item != null) {
				if (item.articleInfo.isDel == 1) {
					holder.articleView.setText("文章已删除");
					if (params != null) {
						// RelativeLayout.TRUE is -1, which centers the placeholder; passing 0
						// below removes the rule when the row is reused.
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
					holder.articleView.setText(Html.fromHtml(item.articleInfo.content));
					if (params != null) {
						params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
						holder.articleView.setLayoutParams(params);
					}
					holder.articleView.setTextColor(0xff000000);
					holder.splitView.setVisibility(View.VISIBLE);
					// ctime values are seconds turned into milliseconds. The article time shows
					// hours and minutes, and the comment time shows only the date.
					String articleTime = DateUtils2.format(
							item.articleInfo.ctime * 1000l,
							new SimpleDateFormat("yyyy-MM-dd HH:mm",
									Locale.getDefault()));
					holder.articleTimeView.setText(articleTime);
					DateFormatter2 datehelper = new DateFormatter2(
							item.commentInfo.ctime * 1000l);
					datehelper.setPattern("yyyy-MM-dd");
					String commentTime = datehelper.format(false);
					holder.commentTimeView.setText(commentTime);
					// Each of the four known type names picks an icon, and any other non-empty
					// name hides it.
					if (!TextUtils.isEmpty(item.articleInfo.typeName)) {
						holder.typeIcon.setVisibility(View.VISIBLE);
						if (item.articleInfo.typeName.equals("快讯")) {
							holder.typeIcon
									.setImageResource(R.drawable.icon_userhome_article_kuaixun);
						} else if (item.articleInfo.typeName.equals("内参")) {
							holder.typeIcon
									.setImageResource(R.drawable.icon_userhome_article_neican);
						} else if (item.articleInfo.typeName.equals("深度")) {
							holder.typeIcon
									.setImageResource(R.drawable.icon_userhome_article_shendu);
						} else if (item.articleInfo.typeName.equals("题材")) {
							holder.typeIcon
									.setImageResource(R.drawable.icon_userhome_article_ticai);
						} else {
							holder.typeIcon.setVisibility(View.GONE);
						}
					}
					// A deleted comment under a live article shows a placeholder; otherwise
					// FaceParser turns its text into a SpannableString.
					if (item.commentInfo.isDel == 1) {
						holder.commentView.setText("评论已删除");
					} else {
						SpannableString span = FaceParser.getInstance().parse(context,
								item.commentInfo.content);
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

	ResultCallback2<UserInfo2> userInfoCallback = new ResultCallback2<UserInfo2>() {
		@Override
		public void onSuccess(UserInfo2 data) {
			// Stored even when null, but refreshAuthInfo runs only for a real profile.
			user = data;
			if (user != null) {
				refreshAuthInfo();
			}
		}

		@Override
		public void onFailure() {
			// Shows the fail layout only when no comments are listed.
			showFailViewIfEmpty();
		}
	};

	private ResultCallback2<ArticleCommentResponse.CommentList> commentsCallback = new ResultCallback2<ArticleCommentResponse.CommentList>() {

		@Override
		public void onComplete() {
			// Stops the pull-to-refresh indicator when the request ends.
			finishRefresh();
		}

		// A failure shows the fail view only when nothing is listed.
		@Override
		public void onFailure() {
			showFailViewIfEmpty();
		}

		@Override
		public void onSuccess(ArticleCommentResponse.CommentList data) {
				// A first-page load replaces the list instead of appending to it.
				if ("0".equals(requestMode)) {
					comments.clear();
				}
				List<CommentEntry> list = data.comments;
				// An empty page shows the no-data text only when nothing is listed, and a
				// non-empty page hides it.
				if (list == null || list.size() == 0) {
					if (comments.size() == 0) {
						noDataView.setVisibility(View.VISIBLE);
					}

				} else {
					noDataView.setVisibility(View.GONE);
				}

				// Only a hasMore other than 1 changes paging, switching to pull-from-start and
				// clearing hasNext; hasMore 1 leaves the current mode as it is.
				if (data.hasMore != 1) {
					hasNext = data.hasMore == 1;
					if (listView != null) {
						listView.setMode(data.hasMore == 1 ? Mode.BOTH
								: Mode.PULL_FROM_START);
					}
				}
				// A null comment list adds nothing, but the adapter is still refreshed.
				if (list != null) {
					comments.addAll(list);
				}
				adapter.notifyDataSetChanged();
		}
	};
}
