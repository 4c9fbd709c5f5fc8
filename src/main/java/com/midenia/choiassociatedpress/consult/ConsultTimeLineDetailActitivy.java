/*
 * Detail screen for one timeline entry. initViews reads params_id and params_date from the intent,
 * shows the formatted date in the nav bar and requests the entry from ConsultApi through
 * TimeLineDetailCallback. showDetail renders the returned content as styled HTML in the web view
 * and shows or hides the title. Without intent extras no request is made.
 */
package com.midenia.choiassociatedpress.consult;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.midenia.choiassociatedpress.common.util.DateUtils2;

public class ConsultTimeLineDetailActitivy extends BaseNavbarActivity {

	private WebView webView;
	private TextView titleView;
	/**
	 * Read from the "params_id" extra and sent together with the date in the detail request.
	 */
	private String itemId;
	/**
	 * Seconds since the epoch as text, read from "params_date".
	 */
	private String itemDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.activity_consult_timeline_detail;
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	public void initViews(Bundle savedInstanceState) {
		titleView = (TextView) mContent.findViewById(R.id.textview_title);
		webView = (WebView) mContent.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.requestFocus();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			itemId = bundle.getString("params_id");
			itemDate = bundle.getString("params_date");
			// Only a non-empty date is shown. "86400" becomes 86400000 ms and is then formatted as
			// yyyy-MM-dd in the default locale; non-numeric text makes parseLong throw.
			if (!TextUtils.isEmpty(itemDate)) {
				// the date extra is in seconds
				String timeStr = DateUtils2.format(Long.parseLong(itemDate) * 1000,
						new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
				mNavBar.setLeftTextWithIcon(timeStr, R.drawable.quotation_left);
				mNavBar.leftButton.setTextColor(this.getResources().getColor(R.color.text_red));
			}
			// Runs only when extras exist; either value may still be null if its key is absent.
			loadDetail();
		}
	}

	private void loadDetail() {
		ConsultApi.getTimeAxisInfo(itemId, itemDate, new TimeLineDetailCallback(this));
	}
	
	/**
	 * Package-visible entry point for the loaded detail; a null result is ignored and the screen
	 * stays as it was.
	 */
	final void showDetail(ArticleDetail item) {
		if (item != null) {
			// Wraps the body content in a fixed inline style, and the page is loaded with a null
			// base URL.
			String html = "<html><head><style type=\"text/css\">body {background: #ededed; padding-right: 10px; padding-left: 10px;font-size:15px;text-align:1.2px; line-height: 1.7em; color: #35405d;}</style></head><body>"
					+ item.content + "</body></html>";
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
			// The height is set to wrap content so the web view grows with the article.
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// An empty or null title hides the view, so no blank header space is left.
			if (!TextUtils.isEmpty(item.getTitle())) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(item.getTitle());
			} else {
				titleView.setVisibility(View.GONE);
			}
		}
	}
}
