/*
 * Supplies the rows of a menu list built from a list of string keys. getView maps each known key
 * to a fixed title and icon. The "activity" key can instead take its icon and title from a JSON
 * menu list kept in shared preferences. Rows are recycled, and each row's child views are cached
 * in a ViewHolder stored as the row's tag. Callers fill the keys through setItems, and setEnabled
 * redraws the list only when the flag actually changes. The context passed in must be an Activity,
 * because getView inflates rows through its layout inflater.
 */
package com.midenia.choiassociatedpress.more.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.midenia.choiassociatedpress.main.bean.HomeConfig;

import java.util.ArrayList;
import java.util.List;

import platform.util.ImageLoader;
import platform.util.SharedPrefs;

public class MoreAdapter extends BaseAdapter {
	
	public static final String pressCertificationShownKey = "haveshowcailianrenzheng";
	public static final String fengwangRenzhengShownKey = "haveshowfengwangrenzheng";
    private final SharedPrefs prefs;
    private Context context;

    public interface ChangeListener {
        void onChanged(boolean enabled);
    }

    /**
     * Caches the child views of one inflated row, so a recycled row is rebound without repeating
     * the findViewById lookups.
     */
    private class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView arrow;
        View parent;

        View separator;
        TextView statusText;

        ImageView statusIcon;
    }

    /**
     * Menu keys in display order; getCount, getItem and the switch in getView all read this list.
     */
    ArrayList<String> items = new ArrayList<>();

    /**
     * A color resource id, not a resolved color value.
     */
    private final int backgroundColor = R.color.cailianshe_back;

    private ChangeListener listener;

    private boolean enabled;

    public MoreAdapter(Context context) {
        // Opened on the application context with its own preference file name, separate from the
        // refreshSlogan file that getView reads.
        this.prefs = new SharedPrefs(MyApplication.getApp(), "shareprefs_descriptor");
        this.context = context;
    }

    public ChangeListener getListener() {
        return listener;
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Casting to Activity throws ClassCastException if the adapter was built with a
            // context that is not an Activity.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.cell_more_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.cell_more_imageview_icon);
            holder.title = (TextView)convertView.findViewById(R.id.cell_more_textview_title);
            holder.arrow = (ImageView)convertView.findViewById(R.id.cell_more_imageview_arrow);
            holder.parent = convertView.findViewById(R.id.cell_more_linearlayout_parent);
            holder.separator = convertView.findViewById(R.id.cell_more_view_sperateline);
            holder.statusText = (TextView)convertView.findViewById(R.id.cell_more_textview_status);
            holder.statusIcon = (ImageView)convertView.findViewById(R.id.cell_more_imageview_status);

            // Status views are hidden only when a row is first inflated; the binding below never
            // shows them, so recycled rows keep them hidden.
            holder.statusText.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            // A recycled view was inflated by this adapter, so its tag is the holder set above.
            holder = (ViewHolder)convertView.getTag();
        }
        // A null key throws NullPointerException in this switch. A key with no case leaves the
        // title and icon either as inflated or as last set for the row this view showed before.
        switch((String)getItem(position)) {
            case "suggestion":
            	holder.title.setText("提点意见");
                holder.icon.setImageResource(R.drawable.user_advice_icon);
                break;
            case "personal_comment":
            	holder.title.setText("我的评论");
                holder.icon.setImageResource(R.drawable.user_comment_icon);
                break;
            case "personal_collection":
            	holder.title.setText("我的收藏");
            	holder.icon.setImageResource(R.drawable.user_collection_icon);
            	break;
            case "personal_data":
            	holder.title.setText("个人资料");
            	holder.icon.setImageResource(R.drawable.more_personal_info);
            	break;
            case "share_friend":
            	holder.title.setText("推荐好友");
            	holder.icon.setImageResource(R.drawable.user_recommend_icon);
            	break;
            case "version_update":
            	holder.icon.setImageResource(R.drawable.user_version_update);
            	// With appVersionName "3.2.0" the title reads 版本更新(3.2.0).
            	holder.title.setText("版本更新(" + AppConfig.appVersionName + ")");
            	break;
            case "activity":
            	holder.icon.setImageResource(R.drawable.user_playtour);
            	holder.title.setText("我的活动");
            	
            	// menu entry configured remotely overrides the default icon and title
            	SharedPrefs prefs = new SharedPrefs(context,"refreshSlogan");
            	// Null when menuBar was never saved; the parse result is checked before use below.
            	String jsonData = prefs.getString("menuBar", null);
                List<HomeConfig.MenuItem> results = JsonUtils.parseArray(jsonData, HomeConfig.MenuItem.class);
                // A null or empty parse result keeps the default icon and title set just above.
                if(results!=null && results.size()!=0){
                	// Only the first entry is used: with three saved menu items, index 0 alone
                	// supplies the image URL and the title.
                	ImageLoader.loadAndShow(holder.icon, results.get(0).img);
                	holder.title.setText(results.get(0).title);
                }	
            	break;
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the String key; a position outside the list throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    public void setEnabled(boolean enabled) {
        // Passing the current value does nothing, so calling setEnabled(true) twice triggers only
        // one refresh.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyDataSetChanged();
        }
    }

	public void setItems(ArrayList<String> items) {
		// Keeps the caller's list object itself, so later changes to that list show in getCount
		// and getItem.
		this.items = items;
	}
    /**
     * Returns the same raw list, not a copy.
     */
    public ArrayList getItems(){
    	return items;
    }
}
