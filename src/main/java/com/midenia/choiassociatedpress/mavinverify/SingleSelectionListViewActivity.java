/*
 * Shows a one-choice list whose contents depend on the "type" extra. VerifyType turns that code
 * into a mode, a header hint and a navbar title. Mode 1 reads the BeeNet data file and mode 2 the
 * FiscalUnion file from the app's files directory. The type then picks one list inside the parsed
 * data. Two adapters show each item's name, and ItemClickListener handles the tap.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.FileUtils2;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.mavinverify.model.BeeNetInitialData;
import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInitialData;

import java.util.ArrayList;

public class SingleSelectionListViewActivity extends BaseNavbarActivity {
    //类型对应
    protected String type;
    //模式1的数据
    private BeeNetInitialData beeNetData;
    //模式2的数据
    private FiscalUnionInitialData fiscalUnionData;
    //模式2的列表项
    ArrayList<FiscalUnionInitialData.FiscalUnionItem> fiscalUnionItems;
    //模式1的列表项
    ArrayList<BeeNetInitialData.BeeNetItem> beeNetItems;
    //导航栏文字
    private String navTitle;
    /**
     * 1 selects the BeeNet data and adapter, 2 the FiscalUnion ones; any other value leaves the
     * list without an adapter.
     */
    int selectionMode;
    private String titleText;
    private TextView titleView;
    protected ListView listView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_single_selection_list_view;
    }

    @Override
    public void initViews(final Bundle savedInstanceState) {
        // Order matters. Views and type come first because loadSelectionArgs needs type,
        // setupNavbar needs navTitle, and loadListItems needs selectionMode.
        this.bindViews();
        this.readType();

        loadSelectionArgs();//获取列表标题
        this.setupNavbar();//获取导航文字

        loadListItems();//获取列表选项的真正内容

        titleView.setText(titleText);

        // An adapter is chosen only for mode 1 or 2.
        if (selectionMode == 1) {
            listView.setAdapter(new BeeNetAdapter());
        } else if (selectionMode == 2) {
            listView.setAdapter(new FiscalUnionAdapter());
        }

        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    private void loadSelectionArgs() {
        // The same VerifyType lookup is made three times for one type.
        selectionMode = VerifyType.fromCode(type).getType();
        titleText = VerifyType.fromCode(type).getHint();
        navTitle = VerifyType.fromCode(type).getLabel();
    }

    private void loadListItems() {
        if (this.selectionMode == 1) {
            beeNetData = JsonUtils.parseObject(FileUtils2.readFile(FileUtils2.getFilesDirPath(this) + "BeeNetVerifyLnitialData.json"), BeeNetInitialData.class);
            if (beeNetData != null) {
                // The type string becomes a byte index, and the index picks the list. For example,
                // "group" gives 1 and then groups. An unknown type keeps -1, so beeNetItems stays
                // null and the list shows no rows.
                byte index = -1;
                switch (this.type) {
                    case "company_cat":
                        index = 0;
                        break;
                    case "group":
                        index = 1;
                        break;
                }
                switch (index) {
                    case 0:
                        beeNetItems = beeNetData.companyCategories;
                        break;
                    case 1:
                        beeNetItems = beeNetData.groups;
                        break;
                }
            }
        } else if (this.selectionMode == 2) {
            fiscalUnionData = JsonUtils.parseObject(FileUtils2.readFile(FileUtils2.getFilesDirPath(this) + "FiscalUnionVerifyLnitialData.json"), FiscalUnionInitialData.class);
            if (fiscalUnionData != null) {
                // Same two-step lookup for mode 2: "investment" gives 0, "invest_style" 1 and
                // "company_type" 2. Any other type leaves fiscalUnionItems null.
                byte index = -1;
                switch (this.type) {
                    case "investment":
                        index = 0;
                        break;
                    case "invest_style":
                        index = 1;
                        break;
                    case "company_type":
                        index = 2;
                        break;
                }
                switch (index) {
                    case 0:
                        fiscalUnionItems = fiscalUnionData.investments;
                        break;
                    case 1:
                        fiscalUnionItems = fiscalUnionData.investStyles;
                        break;
                    case 2:
                        fiscalUnionItems = fiscalUnionData.companyTypes;
                        break;
                }
            }
        }
    }

    protected void readType() {
        // Expects the launching intent to carry extras with a "type" string; getExtras returns
        // null when there are none.
        type = getIntent().getExtras().getString("type");
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.list_view);
    }

    protected void setupNavbar() {
        // Assigns mNavBar from this layout's navbar view before setting its arrow, title and
        // left-click listener.
        mNavBar = (NavbarView) findViewById(R.id.navbar);
        mNavBar.setLeftDrawable(R.drawable.arrow_redbutton);
        mNavBar.setTitle(navTitle);
        mNavBar.setLeftItemClickListerner(new NavLeftClickListener(this));
    }

    /**
     * Caches the row's text view in the view tag so recycled rows skip findViewById.
     */
    class ItemViewHolder {
        public TextView textView;
    }

    private class FiscalUnionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows, so an unresolved type shows an empty list.
            return SingleSelectionListViewActivity.this.fiscalUnionItems != null ? SingleSelectionListViewActivity.this.fiscalUnionItems.size() : 0;
        }

        @Override
        public Object getItem(final int position) {
            return (SingleSelectionListViewActivity.this.fiscalUnionItems != null) ? SingleSelectionListViewActivity.this.fiscalUnionItems.get(position) : null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            if (SingleSelectionListViewActivity.this.fiscalUnionItems != null) {
                ItemViewHolder holder = null;
                if (view == null) {
                    // A new row is inflated only when there is no recycled view; otherwise the
                    // holder saved in its tag is reused.
                    view = SingleSelectionListViewActivity.this.getLayoutInflater().inflate(R.layout.single_selection_list, null);
                    holder = new ItemViewHolder();
                    holder.textView = (TextView) view.findViewById(R.id.tv_title_item);
                    view.setTag(holder);
                } else {
                    holder = (ItemViewHolder) view.getTag();
                }
                // Every row, new or recycled, gets its text reset to the item's name at this
                // position.
                holder.textView.setText((fiscalUnionItems.get(position)).name);
            }
            return view;
        }
    }

    private class BeeNetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Same null-as-empty rule as the other adapter, applied to the BeeNet list.
            return SingleSelectionListViewActivity.this.beeNetItems != null ? SingleSelectionListViewActivity.this.beeNetItems.size() : 0;
        }

        @Override
        public Object getItem(final int position) {
            return (beeNetItems != null) ? SingleSelectionListViewActivity.this.beeNetItems.get(position) : null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            if (SingleSelectionListViewActivity.this.beeNetItems != null) {
                ItemViewHolder holder = null;
                if (view == null) {
                    view = SingleSelectionListViewActivity.this.getLayoutInflater().inflate(R.layout.single_selection_list, null);
                    holder = new ItemViewHolder();
                    holder.textView = (TextView) view.findViewById(R.id.tv_title_item);
                    view.setTag(holder);
                } else {
                    holder = (ItemViewHolder) view.getTag();
                }
                // Rows show only the item's name field.
                holder.textView.setText((beeNetItems.get(position)).name);
            }
            return view;
        }
    }
}
