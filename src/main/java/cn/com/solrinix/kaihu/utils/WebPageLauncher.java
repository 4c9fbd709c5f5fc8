/*
 * Opens OpenAccountActivity for a page. create stores the URL and titles, and open passes them to
 * launch. launch puts url, title and a skin code into the Intent extras and starts the activity.
 */
package cn.com.solrinix.kaihu.utils;

import android.content.Context;
import android.content.Intent;

import cn.com.solrinix.kaihu.activity.OpenAccountActivity;

public class WebPageLauncher {

	public static enum SkinMode {
		DAY, NIGHT
	}

	private final String url;
	private final String title;
	private final String subtitle;
	private final String footnote;
	private final Context context;

	public static WebPageLauncher create(Context context, String url, String title,String subtitle, String footnote) {
		return new WebPageLauncher(context, url, title,subtitle,footnote);
	}

	public void open() {
		launch(context, url, title, SkinMode.DAY,subtitle,footnote);
	}

	private WebPageLauncher(Context context, String url, String title,String subtitle,String footnote) {
		this.context = context;
		this.url = url;
		this.title = title;
		this.subtitle=subtitle;
		this.footnote=footnote;
	}

	private static void launch(Context context, String url, String title, SkinMode skin, String subtitle, String footnote) {
		// FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity, such as the application
		// context, start the activity.
		Intent intent = new Intent(context, OpenAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		intent.putExtra("title", title);

		// open always passes DAY, so the skin extra is 0; NIGHT would give 1.
		if(skin==SkinMode.DAY){
			intent.putExtra("skin", 0);
		}else{
			intent.putExtra("skin", 1);
		}
		context.startActivity(intent);
	}
}
