/*
 * Multi-select option picker. The caller passes a list type, titles and the currently chosen
 * titles in the intent extras. Options come from a cached JSON file, or from a bundled raw
 * resource when the cache is empty. The list is picked by type, and any passed titles are
 * pre-checked. Rows toggle each item's checked flag and keep selectedIds in step, with at most 20
 * selections. Save returns the checked titles and ids as comma-joined strings, with a result code
 * that depends on the type.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.FileUtils2;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.common.widget.dialog.ConfirmDialog;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo.OptionItem;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckBoxListViewActivity extends BaseNavbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_check_box_list_view;
    }

    private ListView listView;
    protected TextView titleView;
    protected VerifyInfo data = null;
    protected ArrayList<VerifyInfo.OptionItem> items = new ArrayList<>();
    /**
     * Comma-separated titles from the "content" extra, used only to pre-check matching options.
     */
    protected String selectedContent;
    /**
     * Option id mapped to its title; its size enforces the selection limit, and equal ids share
     * one entry.
     */
    protected HashMap<Integer, String> selectedIds = new HashMap<>();
    /**
     * Chooses both the option list in loadData and the result code on save: "plate",
     * "company_type" or "fields".
     */
    protected String type = "";
    protected String title = "";
    protected String contentTitle = "";

    @Override
    public void initViews(Bundle savedInstanceState) {
        loadExtras();
        bindViews();
        setupNavbar();
        loadData();
        markSelected();
        titleView.setText(contentTitle);
        listView.setAdapter(new CheckBoxAdapter());

    }

    protected void loadExtras() {
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        title = extras.getString("title");
        contentTitle = extras.getString("content_title");
        selectedContent = extras.getString("content");
    }

    protected void loadData() {
        // When the cache is blank or exactly two characters long, as with "{}" or "[]", it is
        // replaced by the bundled raw resource on the next step.
        String cache = FileUtils2.readFile(FileUtils2.getFilesDirPath(this) + "FiscalUnionVerifyLnitialData.json");

        // 缓存为空时读取内置数据
        if (StringUtils2.isBlank(cache) || cache.length() == 2)
            cache = FileUtils2.readRawResource(this, R.raw.fiscal_union_verify_lnitial_data);

        // If parsing fails, data is null and items keeps its initial empty list. A type outside
        // the three cases leaves it empty too.
        data = JsonUtils.parseObject(cache, VerifyInfo.class);
        if (data != null) {
            switch (type) {
                case "plate":
                    items = data.plates;
                    break;
                case "company_type":
                    items = data.companyTypes;
                    break;
                case "fields":
                    items = data.fieldItems;
                    break;
            }
        }
    }

    /**
     * Each passed title checks the first item whose title matches exactly. Titles with no match
     * are ignored. Given "A,B" and items A and C, only A is checked, and selectedIds becomes {A's
     * id: "A"}.
     */
    private void markSelected() {
        if (TextUtils.isEmpty(selectedContent) || items == null)
            return;
        // Splitting keeps spaces, so " B" from "A, B" does not match an item titled "B". The loop
        // variable hides the title field.
        for (String title : selectedContent.split(",")) {
            for (OptionItem item : items) {
                if (item.title.equals(title)) {
                    item.checked = true;
                    selectedIds.put(item.id, item.title);
                    break;
                }
            }
        }
    }


    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listView);
    }

    protected void setupNavbar() {
        // mNavBar comes from the base class; it is bound here so the navbar shows the title taken
        // from the extras.
        mNavBar = (NavbarView) findViewById(R.id.navbar);
        mNavBar.setLeftDrawable(R.drawable.arrow_white);
        mNavBar.setRightTitle("保存");
        mNavBar.setTitle(title);
        mNavBar.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                onBackPressed();
            }
        });
        mNavBar.setRightItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                // Items are collected in list order, not click order. With A (id 3) and B (id 5)
                // checked, content is "A,B" and ID is "3,5".
                StringBuffer sb = new StringBuffer();
                StringBuffer ids = new StringBuffer();
                for (OptionItem item : items) {
                    if (item.checked) {
                        sb.append(item.title + ",");
                        ids.append(item.id + ",");
                    }
                }
                // With nothing checked, a toast asks for at least one choice and the screen stays
                // open.
                if (sb.length() == 0) {
                    ToastUtils.show("请至少选择一项");
                } else {
                    // Drops the trailing comma added after the last item in each list.
                    sb.deleteCharAt(sb.length() - 1);
                    ids.deleteCharAt(ids.length() - 1);
                    Intent intent = new Intent();
                    intent.putExtra("content", sb.toString());
                    intent.putExtra("ID", ids.toString());
                    // Result codes are 1001, 1002 and 1003 by type. Any other type sets no result
                    // but still finishes.
                    switch (type) {
                        case "plate":
                            setResult(1001, intent);
                            break;
                        case "company_type":
                            setResult(1002, intent);
                            break;
                        case "fields":
                            setResult(1003, intent);
                            break;
                    }
                    finish();
                }
            }
        });
    }


    /**
     * Caches a row's child views in its tag so recycled rows skip repeated findViewById calls.
     */
    class ViewHolder {
        public TextView label;
        public ImageView checkIcon;
        public View divider;
        public RelativeLayout root;
    }

    private class CheckBoxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; option ids are not used here.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            View view = convertView;
            if (items != null) {
                final ViewHolder holder;
                // A row is inflated only when ListView has no recycled view to reuse; otherwise
                // its holder comes from the tag.
                if (convertView == null) {

                    view = getLayoutInflater().inflate(R.layout.itme_check_box_list, parent, false);

                    holder = new ViewHolder();
                    holder.label = (TextView) view.findViewById(R.id.tv_key);
                    holder.checkIcon = (ImageView) view.findViewById(R.id.iv_checked);
                    holder.root = (RelativeLayout) view.findViewById(R.id.rootView);
                    holder.divider = view.findViewById(R.id.line);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.label.setText(items.get(position).title);
                // The icon is reset from the item's flag on every bind, because a recycled row
                // still shows its previous item's state.
                if (items.get(position).checked)
                    holder.checkIcon.setBackgroundResource(R.drawable.button_choice_choice);
                else
                    holder.checkIcon.setBackgroundResource(R.drawable.button_choice_no_choice);

                // A new listener is installed on each bind, capturing this position and holder, so
                // a recycled row toggles the item it now shows.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The limit is checked against selectedIds, so pre-checked items count
                        // toward it. With 20 already chosen, a 21st tap shows the dialog instead
                        // of checking.
                        int max = 20;
                        if (items.get(position).checked) {
                            items.get(position).checked = false;
                            selectedIds.remove(items.get(position).id);
                            holder.checkIcon.setBackgroundResource(R.drawable.button_choice_no_choice);
                        } else {
                            // At the limit, the item stays unchecked and its icon is set back to
                            // the unchecked image.
                            if (selectedIds.size() == max) {
                                final ConfirmDialog dialog = new ConfirmDialog(CheckBoxListViewActivity.this);
                                dialog.setMessage("最多可选" + max + "项");
                                dialog.setConfirmText("确定");
                                dialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                holder.checkIcon.setBackgroundResource(R.drawable.button_choice_no_choice);
                            } else {
                                items.get(position).checked = true;
                                selectedIds.put(items.get(position).id, items.get(position).title);
                                holder.checkIcon.setBackgroundResource(R.drawable.button_choice_choice);
                            }
                        }


                    }
                });
            }
            return view;
        }
    }

}
