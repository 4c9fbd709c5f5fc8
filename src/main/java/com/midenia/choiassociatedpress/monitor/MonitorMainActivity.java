/*
 * Shows one monitored topic, passed in as the "paramData" extra, as two pages in a ViewPager: a
 * dynamic list and an information list, both given the topic id. The tab buttons and swiping both
 * drive the same styling, so the orange text and the visible background always mark the current
 * page. Red notice dots are tracked as two sets of topic ids, where tab 0 uses newContentIds and
 * tab 1 uses deepContentIds. These sets are read from SharedPrefs in onResume, written back in
 * onPause, and added to by fetchNotice. Results from detail screens come back with request code
 * 1009 or 1011 and go to the matching fragment's updateComment.
 */
package com.midenia.choiassociatedpress.monitor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.NoticeRequest;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.monitor.bean.MoniterBean;
import com.midenia.choiassociatedpress.quotation.adapter.QuotationPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import platform.util.SharedPrefs;
import com.midenia.choiassociatedpress.common.util.DateUtils2;

/**
 * 移动盯盘
 */
public class MonitorMainActivity extends BaseNavbarActivity {

	/**
	 * Set in initViews from the intent extras; initViews, onResume, updateTabNotice and
	 * fetchNotice all read its id.
	 */
	MoniterBean.Topic topic; // 盯盘详情
	/**
	 * Exactly one of these is visible at a time, and it marks the selected tab.
	 */
	private View radioBg1 , radioBg2 ; //radio背景动画

	/** tab按钮部分 */
	private Button[] tabButtons = new Button[2];

	/** viewpager */
	private ViewPager viewPager;

	/** 动态 */
	private MonitorDynamicFragment dynamicFragment;

	/** 资讯 */
	private MonitorInformationFragment informationFragment;

	/**
	 * 动态面板刷新及时回调
	 */
	private DynamicFragmentListener dynamicListener;
	/**
	 * 资讯面板刷新及时回调
	 */
	private InformationFragmentListener informationListener;

	public DynamicFragmentListener getDynamicListener() {
		return dynamicListener;
	}

	public void setDynamicListener(DynamicFragmentListener dynamicListener) {
		this.dynamicListener = dynamicListener;
	}

	public InformationFragmentListener getInformationListener() {
		return informationListener;
	}

	public void setInformationListener(
			InformationFragmentListener informationListener) {
		this.informationListener = informationListener;
	}


	@Override
	public int getLayoutResId() {
		return R.layout.fragment_monitor_main;
	}

	/**
	 * 更新 tab 小红点
	 * 
	 * @param tabIndex
	 * @param noticeRead 为 true 时清除小红点，否则显示小红点
	 */
	public void updateTabNotice(int tabIndex, boolean noticeRead) {
		// Clearing also drops the topic id from that tab's set, so onPause saves the removal and
		// the next onResume does not redraw the dot.
		if (noticeRead) {
			tabButtons[tabIndex].setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			if(tabIndex == 0){
				newContentIds.remove(topic.getId());
			}else if(tabIndex == 1){
				deepContentIds.remove(topic.getId());
			}
		} else {
			
			// Showing the dot does not touch the id sets; callers add the id themselves first.
			tabButtons[tabIndex].setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.monitor_notice_oval, 0);
			
		}
	}

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Store shared by onResume and onPause for the two notice id sets.
	 */
	private final SharedPrefs prefs = new SharedPrefs(MyApplication.getApp(),
			"NOTICE_SHAREPREFERENCE");
	/**
	 * Topic ids whose tab should show a dot; onResume replaces both sets with the stored ones.
	 */
	HashSet<String> newContentIds = new HashSet<String>();
	HashSet<String> deepContentIds = new HashSet<String>();

	/**
	 * 获取消息通知
	 */
	final void fetchNotice() {

		// Current time in seconds, used only when no "key_monitor_notice_time" value is stored.
		long now = DateUtils2.currentTimeMillis() / 1000;

		final SharedPrefs prefs = new SharedPrefs(MyApplication.getApp(),
				"NOTICE_SHAREPREFERENCE");
		NoticeRequest.fetch(prefs.getLong("key_monitor_notice_time", now),new NoticeRequest.NoticeCallback() {

					@Override
					public void solveResponse(int records,
							HashMap<String, String> cache) {
						boolean has = false;
						// A topic counts as notified if any cached value contains its id as a
						// substring; for example, id "2" matches a value of "12".
						for (Map.Entry<String, String> entry : cache.entrySet()) {
							if (entry.getValue().contains(topic.getId())) {
								has = true;
								break;
							}
						}
						
						if (has) {
							// Topic id "2" marks tab 1 and id "1" marks tab 0; other ids mark
							// neither tab. The contains check means each id is saved and its dot
							// drawn only once until it is cleared.
							if ("2".equals(topic.getId())) {
								if (!deepContentIds.contains(topic.getId())) {
									deepContentIds.add(topic.getId());
									String ids = StringUtils2.setToString(deepContentIds);
									prefs.putString("KEY_MONITOR_NOTICE_DEEP_CONTENT",	ids);
									
									updateTabNotice(1, false);
								}
							} else if("1".equals(topic.getId())){
								if (!newContentIds.contains(topic.getId())) {
									newContentIds.add(topic.getId());
									String ids = StringUtils2.setToString(newContentIds);
									prefs.putString("KEY_MONITOR_NOTICE_new_CONTENT",ids);
									
									updateTabNotice(0, false);
								}
							}

						}
						

					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initViews(Bundle state) {
		// If the extras are missing or lack "paramData", topic stays null and the next line throws
		// NullPointerException.
		Bundle bundle = getIntent().getExtras();
		if(bundle !=null){
			if(bundle.containsKey("paramData")){
				topic = (MoniterBean.Topic) bundle.getSerializable("paramData");
			}
		}
		String columnId = topic.getId();

		// The fragments must exist before setupPager hands them to the adapter; registering them
		// as listeners lets onActivityResult reach them.
		dynamicFragment = new MonitorDynamicFragment();
		dynamicFragment.setTopicId(topic.getId());
		informationFragment = new MonitorInformationFragment();
		informationFragment.setTopicId(columnId);

		setDynamicListener(dynamicFragment);
		setInformationListener(informationFragment);

		// mContent must already hold the inflated layout for these lookups to succeed.
		radioBg1 = mContent.findViewById(R.id.radio_bg_1);
		radioBg2 = mContent.findViewById(R.id.radio_bg_2);
		
		tabButtons[0] = (Button) mContent.findViewById(R.id.radiobutton_left);
		tabButtons[1] = (Button) mContent.findViewById(R.id.radiobutton_right);
		

		tabButtons[0].setOnClickListener(tabClickListener);
		tabButtons[1].setOnClickListener(tabClickListener);

		viewPager = (ViewPager) mContent.findViewById(R.id.viewpager);
		setupPager();

		mNavBar.setLeftDrawable(R.drawable.arrow_redbutton);
		mNavBar.setTitle(topic.getTitle());
		mNavBar.setLeftItemClickListerner(new NavbarView.ClickListener() {

			@Override
			public void onItemClick(View v) {
				finish();
			}
		});

		// Runs after setupPager because setCurrentItem needs the adapter in place.
		selectTab(0);
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 设置适配器
	 */
	private void setupPager() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(dynamicFragment);
		fragments.add(informationFragment);

		QuotationPagerAdapter adapter = new QuotationPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 生成带数字的圆形气泡
	 * 
	 * @param radius 半径
	 * @param count 数字
	 */
	@Deprecated
	private Drawable createNoticeDrawable(int radius, int count) {
		// Returns null when count is zero or below; otherwise it returns a square bitmap of side 2
		// * radius, so radius 20 gives 40 by 40.
		Drawable drawable = null;
		if (count > 0) {
			Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setFilterBitmap(true);
			int colorRes = count > 0 ? R.color.blue : R.color.red;
			paint.setColor(getResources().getColor(colorRes));
			canvas.drawCircle(radius, radius, radius, paint);
			if (count > 0) {
				Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
						| Paint.DEV_KERN_TEXT_FLAG);
				textPaint.setColor(Color.WHITE);
				textPaint.setTextSize(40.0f);
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);
				Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
				// Vertical centering: top + (height - (bottom - top)) / 2 - top, using the circle
				// paint's font metrics.
				Rect rect = new Rect(0, 0, radius * 2, radius * 2);
				// 文字垂直居中的基线
				int baseline = rect.top
						+ (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2
						- fontMetrics.top;
				canvas.drawText(String.valueOf(count), rect.centerX(),
						baseline, textPaint);
			}
			drawable = new BitmapDrawable(getResources(), bitmap);
		}
		return drawable;
	}

	// tab动画控制
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(final int index) {
			// Repeats selectTab's styling without calling setCurrentItem, so a swipe updates the
			// tabs without moving the pager again.
			switch (index) {
			case 0:
				tabButtons[0].setTextColor(0xFFFE9237);
				tabButtons[1].setTextColor(0xFFA6A6A6);
				radioBg1.setVisibility(View.VISIBLE);
				radioBg2.setVisibility(View.INVISIBLE);
				break;
			case 1:
				tabButtons[0].setTextColor(0xFFA6A6A6);
				tabButtons[1].setTextColor(0xFFFE9237);
				radioBg1.setVisibility(View.INVISIBLE);
				radioBg2.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * 切换tab
	 * 
	 * @param tabIndex
	 */
	public void selectTab(int tabIndex) {
		// The selected tab gets orange text and the other gets grey; an index other than 0 or 1
		// skips the styling but is still passed to setCurrentItem.
		switch (tabIndex) {
		case 0:
			tabButtons[0].setTextColor(0xFFFE9237);
			tabButtons[1].setTextColor(0xFFA6A6A6);
			radioBg1.setVisibility(View.VISIBLE);
			radioBg2.setVisibility(View.INVISIBLE);
			break;
		case 1:

			tabButtons[0].setTextColor(0xFFA6A6A6);
			tabButtons[1].setTextColor(0xFFFE9237);
			radioBg1.setVisibility(View.INVISIBLE);
			radioBg2.setVisibility(View.VISIBLE);
			break;
		}
		viewPager.setCurrentItem(tabIndex);
	}

	/**
	 * tab按钮监听
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The left button selects page 0 and the right button selects page 1.
			switch (v.getId()) {
			case R.id.radiobutton_left:
				selectTab(0);
				break;
			case R.id.radiobutton_right:
				selectTab(1);
				break;
			}
			
		}
	};

	private HashMap<String, String> noticeCache = new HashMap<String, String>();

	@Override
	public void onResume() {
		// Reloads both sets on every resume, replacing the ones in memory; dots are only added
		// here, never cleared.
		String new_content = prefs.getString("KEY_MONITOR_NOTICE_new_CONTENT", "");
		String deep_content = prefs.getString("KEY_MONITOR_NOTICE_DEEP_CONTENT", "");
		
		newContentIds = StringUtils2.splitToSet(new_content);
		deepContentIds = StringUtils2.splitToSet(deep_content);
		
		if(newContentIds.contains(topic.getId())){
			updateTabNotice(0, false);
		}
		
		if(deepContentIds.contains(topic.getId())){
			updateTabNotice(1, false);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Saves the sets, including ids removed by updateTabNotice(..., true).
		String new_content = StringUtils2.setToString(newContentIds);
		String deep_content = StringUtils2.setToString(deepContentIds);
		
		prefs.putString("KEY_MONITOR_NOTICE_new_CONTENT", new_content);
		prefs.putString("KEY_MONITOR_NOTICE_DEEP_CONTENT", deep_content);
		
		
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the result intent must carry a ConsultItem under "params". Code 1009 comes
		// from the dynamic list's detail screen and 1011 from the information list's; any other
		// code is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1009: {
				ConsultItem item = (ConsultItem) data.getExtras()
						.getSerializable("params");
				if (dynamicListener != null) {
					dynamicListener.updateComment(item);
				}
				break;
			}
			case 1011: {
				ConsultItem item = (ConsultItem) data.getExtras()
						.getSerializable("params");
				if (informationListener != null) {
					informationListener.updateComment(item);
				}
				break;
			}
			}
		}
	}

	/**
	 * 动态刷新回调
	 * 
	 */
	public interface DynamicFragmentListener extends CommentUpdateListener {

	}

	/**
	 * 资讯刷新回调
	 * 
	 */
	public interface InformationFragmentListener extends CommentUpdateListener {

	}

	/**
	 * 评论更新接口
	 * 
	 */
	public interface CommentUpdateListener {

		/**
		 * 更新评论，同时更新列表
		 */
		public void updateComment(ConsultItem item);
	}
}
