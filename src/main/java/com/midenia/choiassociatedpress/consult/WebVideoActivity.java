/*
 * Shows the HTML passed in the webvideo extra in a JavaScript-enabled WebView, with a button that
 * toggles between landscape and portrait and a page reload on pause.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

public class WebVideoActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private ImageButton screenButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broswer);

		// getExtras() must be non-null, so the starting intent has to carry extras; the webvideo
		// string is the page markup itself.
		String htmlCode = getIntent().getExtras().getString("webvideo");

		findViewById(R.id.ib_screen).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView_content);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		webView.requestFocus();
		// A transparent background lets the layout behind the page show through.
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));

		// A null encoding means the data is not base64-decoded; UTF-8 comes from the charset in
		// the MIME type.
		webView.loadData(htmlCode, "text/html; charset=UTF-8", null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_screen:
			// 全屏切换响应
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    protected void onPause() {
        super.onPause();
        //效果：关闭window中始终播放的声音,关闭网页的所有video.
        webView.reload();
    }
}
