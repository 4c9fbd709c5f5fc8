/*
 * Shows a community post detail page through the base web view activity with request type 3, and
 * builds the share payload from the loaded ArticleDetail. share picks the link text from brief or
 * content, may first start HiddenShareActivity on some devices, fills ShareParams with fallbacks
 * for empty titles and text, then hands it to params.share.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareParams;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

/**
 * @描述： 社区详情页
 */

public class ConsultContendActivity extends BaseDetailsWebviewActivity {
	@Override
	protected void share(ArticleDetail articleDetail) {
		String link;
		// TextUtils.equals is null-safe, so a null brief reaches the null check and also falls
		// back to the content.
		if (TextUtils.equals("", articleDetail.brief) || articleDetail.brief == null) {
			link = articleDetail.content;
		}else {
			link = articleDetail.brief;
		}
		// On API 28 or later, when the reported brand is "HUAWEI", HiddenShareActivity is started
		// first. The share below still runs on every device.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			if ("HUAWEI".equals(DeviceUtils.getDeviceBrand())){
				Intent intent = new Intent(this, HiddenShareActivity.class);
				startActivity(intent);
			}
		}
		ShareParams params = ShareUtils.getInstance().createParams();
		params.setText(articleDetail.shareImg)
				.setImageUrl(articleDetail.shareurl)
				.setQzoneLink(articleDetail.shareTitle)
				.setThumbnail(((BitmapDrawable) this.getResources().getDrawable(R.drawable.share_default_icon)).getBitmap())
				.setShareListener(new ShareUtils.ShareListener(0, this));
		if (TextUtils.isEmpty(articleDetail.shareTitle))
			params.setTitle("【动向】青禾资讯社区");
		else
			params.setTitle(articleDetail.shareTitle);
		// An empty or null title gets a WeChat title built from "@" plus the author name.
		if (TextUtils.isEmpty(articleDetail.title))
			params.setWechatTitle("@" + articleDetail.author + " 正在青禾资讯动向社区发表真知灼见");
		else
			params.setWechatTitle(articleDetail.title);
		// Fall back to a default text when the brief is empty or still the input hint
		if (!TextUtils.isEmpty(link) && !TextUtils.equals(getResources().getString(R.string.contend_publish_input_hint), link))
			params.setLink(link);
		else
			params.setLink("@" + articleDetail.author + " 正在发表真知灼见");
		params.share(this);

	}

	/**
	 * Back finishes the activity, and the event is still passed to the base class so its own
	 * handling runs too.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Selects request type 3 for the base class; the sibling detail screens return 2 and 0.
	 */
	@Override
	public int initRequestUrl() {
		return 3;
	}

}
