/*
 * Feeds the More page's menu list from a list of string keys, mapping each key to its title
 * resource and deciding for each row whether the dot icon shows. The dot check reads the login
 * state, the two verification statuses and the shown-status store on every bind. A
 * notifyDataSetChanged after any of these changes therefore redraws the dot correctly.
 */
package com.midenia.choiassociatedpress.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.AccountManager;

import java.util.ArrayList;
import java.util.List;

import platform.util.SharedPrefs;

/**
 * The rows of the older More page (more.MoreMainFragment), one key a row ("personal_data",
 * "share_friend", "suggestion", "expert_certification", "activity", "version_update") shown under
 * its title. The expert row shows a red dot while a verification status differs from the one the
 * page last recorded as shown (store "shareprefs_descriptor").
 */
public class MoreMenuAdapter extends BaseAdapter {

    public interface Callback {
        void uploadPushId(boolean b);
    }

    private final Context context;
    /**
     * Starts as an empty list so getCount works before setData is called; setData swaps the
     * reference, so the caller's own list is the one shown afterwards.
     */
    private List<String> data = new ArrayList<>();
    private Callback callback;

    public MoreMenuAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the key string itself.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_menu, parent, false);
        }
        String key = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_more_menu_title)).setText(title(key));
        // Only the expert row can carry a dot; every other key hides it, which also clears a dot
        // left on a recycled row.
        boolean dot = "expert_certification".equals(key) && verifyStatusUnseen();
        convertView.findViewById(R.id.iv_more_menu_dot).setVisibility(dot ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private int title(String key) {
        switch (key) {
            case "personal_data":
                return R.string.more_menu_personal_data;
            case "share_friend":
                return R.string.more_menu_share_friend;
            case "suggestion":
                return R.string.more_menu_suggestion;
            case "expert_certification":
                return R.string.more_menu_expert_certification;
            case "activity":
                return R.string.more_menu_activity;
            // Any key not matched above, "version_update" included, gets the version-update title.
            default:
                return R.string.more_menu_version_update;
        }
    }

    private boolean verifyStatusUnseen() {
        // A logged-out user never sees the dot, whatever is stored.
        if (!AccountManager.isLogin()) {
            return false;
        }
        // A fresh SharedPrefs is opened on each check, so the stored values are re-read on every
        // bind.
        SharedPrefs shown = new SharedPrefs(context, "shareprefs_descriptor");
        int cailian = AccountManager.getCailianVerifyStatus();
        int fengwang = AccountManager.getFengwangVerifyStatus();
        // A status of 0 or below never shows the dot, and either status differing is enough.
        // Example: a cailian status of 2 with 2 stored stays hidden, while a stored 1, or nothing
        // stored (read as 0), shows it.
        return cailian > 0 && shown.getInt("haveshowcailianrenzheng", 0) != cailian
                || fengwang > 0 && shown.getInt("haveshowfengwangrenzheng", 0) != fengwang;
    }
}
