/*
 * Lets the user edit the saved watchlist: names are loaded from StockNameDao on a background task,
 * shown as swipeable rows, and removed through the drag-list delete callback. Removed items are
 * collected in deletedItems while the adapter's list shrinks. On the complete button the screen
 * deletes every entity it loaded plus the removed ones, saves each remaining entity in the
 * adapter's list order, requests their quotes and finishes, so storage is rebuilt from what is on
 * screen.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.quotation.widget.DragListViewCompat;
import com.midenia.choiassociatedpress.quotation.widget.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选列表编辑
 */
public class QuotationEditListActivity extends BaseNavbarActivity implements DragListViewCompat.DragDeleteListener,
        SlideView.OnSlideListener {

    private EditAdapter adapter = null;
    /**
     * The row currently swiped open, kept so that opening another row can close it.
     */
    private SlideView openSlide;
    /**
     * Everything read from StockNameDao at load time; all of it is deleted on completion before
     * the remaining rows are saved again.
     */
    public ArrayList<NameInfoEntity> mCacheArrayList = new ArrayList<>();
    /**
     * The same list object the adapter was built with, so refilling it and calling
     * notifyDataSetChanged updates the list view.
     */
    private List<EditItem> items = new ArrayList<>();

    /**
     * Static, so it is shared across instances; initViews replaces it with an empty list each time
     * the screen is set up.
     */
    private static ArrayList<EditItem> deletedItems = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initData() {

        new LoadCacheTask().execute();
    }

    /**
     * Clears items first, so a reload replaces rows instead of appending them; each entity gets a
     * new EditItem with no SlideView yet.
     */
    private void fillItems(ArrayList<NameInfoEntity> newArrayList) {
        items.clear();
        for (NameInfoEntity entity : newArrayList) {
            EditItem item = new EditItem();
            item.entity = entity;
            items.add(item);
        }
    }


    /**
     * Pairs a stored entity with the SlideView that last displayed it.
     */
    public static class EditItem {
        public NameInfoEntity entity;
        public SlideView slideView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView idView;
        ImageView overheadImage;
        ImageView deleteImage;
        ImageView moveImage;
        View dividerLine;
    }

    /**
     * Keeps at most one row open: any other open row is shrunk, and only status 2 records the
     * sliding view as the open one.
     */
    @Override
    public void onSlide(View view, int status) {
        if (openSlide != null && openSlide != view) {
            openSlide.shrink();
        }

        if (status == 2) {
            openSlide = (SlideView) view;
        }
    }

    @Override
    public void dragListDelete(int pos) {
        if (!deletedItems.contains(items.get(pos))) {
            deletedItems.add(items.get(pos));
        }
        adapter.remove(items.get(pos));
    }

    public class EditAdapter extends ArrayAdapter<EditItem> {

        private List<EditItem> items;
        private Context context;

        public EditAdapter(Context context, List<EditItem> items) {
            super(context, 0, items);
            this.context = context;
            this.items = items;
        }

        public void setItems(ArrayList<EditItem> items) {
            this.items = items;
        }

        public List<EditItem> getItems() {
            return this.items;
        }

        /**
         * Row 0 never reacts to clicks; all other rows follow ArrayAdapter's default.
         */
        @Override
        public boolean isEnabled(int position) {
            //屏蔽item的点击事件
            if (position == 0)
                return false;
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is the SlideView returned earlier. The layout is inflated and
            // wrapped only when nothing is recycled, and the ViewHolder lives in the SlideView's
            // tag.
            SlideView slideView = (SlideView) convertView;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.quotation_edit_list_item, parent, false);
            }

            ViewHolder holder;

            if (slideView == null) {
                slideView = new SlideView(context);
                slideView.setContentView(convertView);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.stock_name);
                holder.moveImage = (ImageView) convertView.findViewById(R.id.move_image);
                holder.overheadImage = (ImageView) convertView.findViewById(R.id.overhead_image);
                holder.deleteImage = (ImageView) convertView.findViewById(R.id.quotation_delete_icon);
                holder.idView = (TextView) convertView.findViewById(R.id.stock_id);
                holder.dividerLine = convertView.findViewById(R.id.view_line);

                slideView.setOnSlideListener(QuotationEditListActivity.this);
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
            EditItem item = getItem(position);
            // The row is shrunk on every bind, so a recycled view does not show another stock's
            // open state.
            item.slideView = slideView;
            item.slideView.shrink();
            holder.nameView.setText(items.get(position).entity.getStockName());
            holder.idView.setText(items.get(position).entity.getStockID());
            final SlideView s = slideView;
            // Tapping the delete icon only opens the row with expand; it does not remove anything.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    s.expand();
                }
            });
            return slideView;
        }

    }


    @Override
    public int getLayoutResId() {
        return R.layout.quotation_edit_activity;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // Reset before any row can be removed, so deletions from an earlier edit session are not
        // applied again.
        deletedItems = new ArrayList<>();
        DragListViewCompat dragListViewCompat = (DragListViewCompat) findViewById(R.id.drag_list);
        adapter = new EditAdapter(this, items);
        dragListViewCompat.setAdapter(adapter);
        dragListViewCompat.setDeleteClickListener(this);
        setupNavBar();
        initData();
    }

    private void setupNavBar() {
        mNavBar.setTitle("自选编辑");
        mNavBar.getTitleText().setTextColor
                (CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        mNavBar.setRightTitle(getResources().getString(R.string.quotation_option_select_complete));
        mNavBar.setRightItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View view) {

                // Deleting every loaded entity and then saving the adapter's rows rewrites storage
                // in the on-screen order. The entities in deletedItems were also part of the
                // loaded set.
                if (mCacheArrayList != null) {
                    for (NameInfoEntity entity : mCacheArrayList) {
                        StockNameDao.deleteEntity(entity);
                    }
                }
                if (deletedItems != null && deletedItems.size() > 0) {
                    for (EditItem editItem : deletedItems) {
                        StockNameDao.deleteEntity(editItem.entity);
                    }
                }
                List<EditItem> adapterItems;
                if (adapter != null) {
                    adapterItems = adapter.getItems();
                    List<NameInfoEntity> arrayList = new ArrayList<>();
                    for (EditItem item : adapterItems) {
                        arrayList.add(item.entity);
                    }
                    // Each remaining entity is saved with saveCopy in list order, and quotes are
                    // requested for the same list before the screen closes.
                    for (int i = 0; i < arrayList.size(); i++) {
                        StockNameDao.saveCopy(arrayList.get(i));
                    }
                    StockSyncUtil.fetchQuotesForStocks(arrayList);
                }

                finish();
            }
        });

        // The divider under the nav bar shows only with the non-default skin.
        if (!ThemeSettings.defaultSkin) {
            narBarLine.setVisibility(View.VISIBLE);
        } else {
            narBarLine.setVisibility(View.GONE);
        }
    }

    class LoadCacheTask extends AsyncTask<Void, Void, List<NameInfoEntity>> {

        /**
         * The DAO query runs off the main thread; onPostExecute then updates the adapter's data on
         * the main thread.
         */
        @Override
        protected List<NameInfoEntity> doInBackground(Void... voids) {
            return queryNames(voids);
        }

        @Override
        protected void onPostExecute(List<NameInfoEntity> nameInfoEntities) {
            applyNames(nameInfoEntities);
        }

        protected List<NameInfoEntity> queryNames(Void... voids) {
            return StockNameDao.getAll();
        }

        protected void applyNames(List<NameInfoEntity> nameInfoEntities) {
            mCacheArrayList.clear();
            mCacheArrayList.addAll(nameInfoEntities);
            fillItems(mCacheArrayList);
            adapter.notifyDataSetChanged();
        }
    }
}
