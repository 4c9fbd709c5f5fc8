/*
 * Multi-select screen that shows one list of named items as checkboxes in a GridView. It reads a
 * type, titles and a comma-separated selection from the intent. It parses a JSON file from the
 * app's files directory into FiscalUnionInitialData and uses type to pick the company-type, field
 * or plate list. Items whose names appear in the selection are pre-marked, both by their selected
 * flag and in selectedMap. Per-cell clicks go to CheckBoxItemClickListener, and the navbar buttons
 * go to CheckBoxLeftClickListener and CheckBoxSaveClickListener.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.FileUtils2;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.melrelix.utils.StringUtils;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInitialData;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckBoxGridViewActivity extends BaseNavbarActivity
{
    protected TextView titleView;
    protected GridView gridView;

    /**
     * Stays null until loadData runs, and stays null if parsing yields nothing.
     */
    protected FiscalUnionInitialData initialData = null;
    /**
     * Null when parsing fails or type matches no case; the adapter then reports zero cells.
     */
    public ArrayList<FiscalUnionInitialData.FiscalUnionItem> items = null;

    /**
     * Item id to item name for the marked items; a repeated id overwrites its earlier entry.
     */
    protected HashMap<Integer, String> selectedMap = new HashMap<Integer, String>();
    protected String type = "";
    protected String title = "";
    protected String contentTitle = "";
    /**
     * Comma-separated item names of the current selection; blank means nothing is pre-marked.
     */
    protected String content;

    /**
     * Caches the checkbox found in a cell so recycled cells skip findViewById.
     */
    class CheckBoxHolder
    {
        public CheckBox checkBox;// GridView item布局文件的checkBoxItem
    }

    class CheckBoxGridAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if (items != null)
            {
                final CheckBoxHolder holder;
                if (convertView == null)
                {
                    convertView = getLayoutInflater().inflate(R.layout.itme_check_box_grid, null);
                    holder = new CheckBoxHolder();
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.tv_grid_itme_check);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (CheckBoxHolder) convertView.getTag();
                }

                // Recycled cells keep the previous item's state, so both the text and the checked
                // state are set on every bind from items and their selected flag.
                holder.checkBox.setText(items.get(position).name);

                if (items.get(position).selected)
                {
                    holder.checkBox.setChecked(true);
                }
                else
                {
                    holder.checkBox.setChecked(false);
                }
                // 给CheckBox加点击侦听器
                holder.checkBox.setOnClickListener(new CheckBoxItemClickListener(this, position, holder));
            }
            return convertView;
        }
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_check_box_grid_view;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        // Order matters: extras supply type for loadData and title for the navbar, and loadData
        // must fill items before markSelected can match names.
        readIntentExtras();
        bindViews();
        initNavBar();
        loadData();
        markSelected();
        titleView.setText(contentTitle);
        gridView.setAdapter(new CheckBoxGridAdapter());

    }

    protected void readIntentExtras()
    {
        // getExtras must return a bundle here; a missing key leaves the matching field null.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        title = bundle.getString("title");
        contentTitle = bundle.getString("content_title");
        content = bundle.getString("content");
    }

    /**
     * 加载本地Json
     */
    protected void loadData()
    {
        // The same file ChoiceStatusActivity reads. If it can't be parsed, initialData is null and
        // the grid stays empty.
        String data = FileUtils2.readFile(FileUtils2.getFilesDirPath(this) + "FiscalUnionVerifyLnitialData.json");
        initialData = JsonUtils.parseObject(data, FiscalUnionInitialData.class);
        if (initialData != null)
        {
            // Each case points items at a list inside initialData, so flags set through items
            // change those same objects.
            switch (type)
            {
                case "company_type":
                    items = initialData.companyTypes;
                    break;
                case "fields":
                    items = initialData.fields;
                    break;
                case "plate":
                    items = initialData.plates;
                    break;
            }
        }
    }

    private void markSelected()
    {
        // Marking needs a non-blank selection string and a loaded list.
        if (!StringUtils.isBlank(content) && items != null)
        {
            // For example, "A,B" gives ["A","B"]. Names must match exactly with no trimming, each
            // name marks only the first matching item, and nothing is marked when items is null.
            String[] contentString = content.split(",");
            for (String string : contentString)
            {
                for (FiscalUnionInitialData.FiscalUnionItem item : items)
                {
                    if (item.name.equals(string))
                    {
                        item.selected = true;
                        selectedMap.put(item.id, item.name);
                        break;
                    }
                }
            }
        }
    }

    private void bindViews()
    {
        titleView = (TextView) findViewById(R.id.tv_title);
        gridView = (GridView) findViewById(R.id.gridview);
    }

    protected void initNavBar()
    {
        // mNavBar comes from the base class and is set here before any of its setters run.
        mNavBar = (NavbarView) findViewById(R.id.navbar);
        mNavBar.setLeftDrawable(R.drawable.arrow_redbutton);
        mNavBar.setRightTitle("保存");
        mNavBar.setTitle(title);
        mNavBar.setLeftItemClickListerner(new CheckBoxLeftClickListener(this));
        // Both navbar listeners get the activity, through which they can reach items and
        // selectedMap.
        mNavBar.setRightItemClickListerner(new CheckBoxSaveClickListener(this));
    }
}
