/*
 * Binds ArticleDetail items to list rows through a ViewHolder that is created once per inflated
 * row and then recovered from the row's tag. Each bind recomputes the read state from SectionPrefs
 * and colors the title by it. It adds an audio icon when the article id matches the id stored
 * under "article_audio_id", then fills summary, date and read count. When mode is -20 it also
 * fills separate month and day labels, so setMode must be called before rows are bound for those
 * labels to appear.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import platform.util.DateFormatter2;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.SharedPrefs;

/**
 * 
 * 专栏内的文章列表
 */
public class ConsultThemeAdapter extends CompatArrayAdapter<ArticleDetail> {
	/** 显示新的专题列表 */
	private static final int NEW_DEFAULT_WEBVIEW_TITLE = -20;

	/**
	 * Opened on the "key_detailswebview" store by the three-argument constructor; the
	 * four-argument constructor leaves it null.
	 */
	private SharedPrefs webviewStorage;
	
	/**
	 * Compared with NEW_DEFAULT_WEBVIEW_TITLE in getView; any other value, including the default
	 * 0, leaves the month and day views untouched.
	 */
	private int mode;
	/**
	 * Reread on every bind, so a newly stored audio id takes effect on the next row that is drawn.
	 */
	private String audioId;
	
	public ConsultThemeAdapter(Context context, int resource, List<ArticleDetail> objects) {
		super(context, resource, objects);
		webviewStorage = new SharedPrefs(MyApplication.getApp(), "key_detailswebview");
	}
	
	public ConsultThemeAdapter(Context context, int resource, int textViewResourceId, List<ArticleDetail> objects) {
		super(context, resource, textViewResourceId, objects);
	}
	
	public void setMode(int i) {
        this.mode = i;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null) {
			// The context must be an Activity, since it is cast to reach its inflater;
			// attachToRoot is false so the adapter view adds the row itself.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(layoutId, parent,false);
			holder = new ViewHolder();
			holder.llTitle = (LinearLayout) convertView.findViewById(R.id.ll_title);
			holder.titleView = (TextView) convertView.findViewById(R.id.cell_consulttheme_textview_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.cell_consulttheme_textview_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.cell_consulttheme_textview_time);
			holder.commentView = (TextView) convertView.findViewById(R.id.cell_consulttheme_comment);
			holder.monthView = (TextView) convertView.findViewById(R.id.monthView);
			holder.dayView = (TextView) convertView.findViewById(R.id.dayView);
			holder.lineView = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ArticleDetail article = getItem(position);
		
		// Read state is recomputed here on every bind and overwrites whatever isRead held, so
		// storing the id in that section is what turns a title to the read color.
		if (SectionPrefs.getInstance().containsInSection(article.getId(), SectionPrefs.Section.MoningNewsPaper)) {
			article.isRead = true;
		} else {
			article.isRead = false;
		}	
		if (article.isRead) {
			holder.titleView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_roll_read_color,R.color.skin_roll_read_color_white));
		} else {
			holder.titleView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_common_title, R.color.skin_common_title_white));
		}
		holder.titleView.setText(article.getTitle());
	
		// The null check covers the four-argument constructor; there the lookup is skipped and
		// audioId keeps its previous value, null at first, which matches no id.
		if (webviewStorage != null)
			audioId = webviewStorage.getString("article_audio_id", ""); //先获取id
		if (StringUtils2.isNotBlank(article.id) && article.id.equals(audioId)) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.ic_exclusive_audio);
			// setCompoundDrawables shows nothing for a drawable with empty bounds, so the icon is
			// sized to its minimum width and height first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.titleView.setCompoundDrawables(null, null, drawable, null);
		} else {
			// Cleared explicitly because a recycled row may still carry the icon from an article
			// bound earlier.
			holder.titleView.setCompoundDrawables(null, null, null, null);
		}
		holder.contentView.setText(article.getDescr());
		
		DateFormatter2 formatter = new DateFormatter2(article.getTimeInMillis());
		formatter.setPattern("yyyy-MM-dd");
		String timeText = formatter.format(false);
		holder.timeView.setText(timeText);
		
		// The home_read_count string is used as a format pattern, with the count from
		// CommonUtils.formatCount as its one argument.
		String commentText = String.format(Locale.getDefault(), context.getResources().getString(R.string.home_read_count),
				                           CommonUtils.formatCount(article.getNum()));
		holder.commentView.setText(commentText);
		
		if (mode == NEW_DEFAULT_WEBVIEW_TITLE) {
			holder.monthView.setVisibility(View.VISIBLE);
			holder.dayView.setVisibility(View.VISIBLE);
			
			// ctime is treated as seconds and scaled to milliseconds, e.g. 90 becomes 90000; the
			// month label holds year, month number and weekday name, and the day label holds the
			// two-digit day.
			String month = DateUtils2.format(article.ctime*1000, new 
					SimpleDateFormat("yyyy  MM  EEEE",Locale.getDefault()));
			String day = DateUtils2.format(article.ctime*1000, new 
					SimpleDateFormat("dd",Locale.getDefault()));
			
			holder.monthView.setText(month);
			holder.dayView.setText(day);			
		}
		
		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				                              LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The divider is 5 dp tall when a non-default skin is active and 1 dp with the default
		// skin, converted to pixels for this context.
		if (!ThemeSettings.defaultSkin) {
		    layoutParams.height = DensityUtils.dp2px(context, 5F);
		} else {
		    layoutParams.height = DensityUtils.dp2px(context, 1F);
		}
		holder.lineView.setLayoutParams(layoutParams);
		holder.llTitle.invalidate();
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		LinearLayout llTitle;
		TextView titleView;
		TextView contentView;
		TextView timeView;
		TextView commentView;
		TextView monthView;
		TextView dayView;
		View lineView;
	}
	
	 private void jumpToSchema(String schema, String columnId, String columnName) {
	        if (!TextUtils.isEmpty(schema)) {
	            SchemeRouter.openUrl(schema, context);
	        }
	 }

	 private ConsultThemeAdapter.ImageUpdateListener listener;

	    public void setImageUpdateListener(ImageUpdateListener listener) {
	        this.listener = listener;
	    }

	    public interface ImageUpdateListener {
		    void IsConsultThemeUpdateImag(ImageView imageView);
	    }
	    

	private View.OnClickListener firstTagClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	            ArticleDetail consultdetail = (ArticleDetail)view.getTag();
	            
	            String schema = "";
	            if (consultdetail.tags.get(0).schema != null) {
	                schema = consultdetail.tags.get(0).schema;
	            }
	            jumpToSchema(schema, consultdetail.id, consultdetail.title);
	        }
	    };
	    private View.OnClickListener secondTagClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	            ArticleDetail consultdetail = (ArticleDetail)view.getTag();
	            
	            String schema = "";
	            if (consultdetail.tags.get(1).schema != null) {
	                schema = consultdetail.tags.get(1).schema;
	            }
	            jumpToSchema(schema, consultdetail.id, consultdetail.title);
	        }
	    };
	
	
}
