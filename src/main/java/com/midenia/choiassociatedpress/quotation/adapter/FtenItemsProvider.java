/*
 * Supplies one full-screen row that shows a FtenListItemView for the stock named by title.
 * getItems always answers with a single placeholder object, so the list has exactly one row and
 * getView is what does the work. getView reuses or creates the view, shows a toast when there is
 * no network, sizes its placeholder to the display height and records the view in a weak
 * reference. Callers reach that view through getCurrentView. Item changes, refresh and loading
 * more are ignored, and pulling is turned off.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.quotation.widget.FtenListItemView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class FtenItemsProvider implements ItemsProvider<Object> {

    /**
     * Points to the view returned by the most recent getView call; it stays null until the first
     * call, and being weak it lets the view be collected once the list drops it.
     */
    protected WeakReference<FtenListItemView> itemRef = null;
    protected String title;
    protected Context context;


    public FtenItemsProvider(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    @NonNull
    @Override
    public List<Object> getItems() {
        return Collections.singletonList(new Object());
    }

    @Override
    public void setItems(@NonNull List<Object> items) {

    }

    @Override
    public void addItems(@NonNull List<Object> items) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FtenListItemView view;
        // A recycled view of any other class is replaced. Only a newly created view gets the title
        // as its stock id, and a reused one keeps the id it was given when it was built.
        if (convertView == null || !(convertView instanceof FtenListItemView)) {
            view = new FtenListItemView(context);
            view.setStockId(title);
        } else {
            view = (FtenListItemView) convertView;
        }
        // The toast only warns, and the view is still returned and shown.
        if (!platform.util.NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show("网络不可用");
        }
        itemRef = new WeakReference<>(view);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        wm.getDefaultDisplay().getSize(outPoint);
        // The placeholder takes the full display height in pixels, for example 1920 on a 1080x1920
        // screen, so this single row fills at least one screen.
        view.getPlaceHolder().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, outPoint.y));

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // StockChartProvider returns the same view type, 4, so a list can recycle rows between the
        // two sections.
        return 4;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadMore() {

    }

    /**
     * Returns null before the first getView call, and also once the referenced view has been
     * garbage collected.
     */
    public FtenListItemView getCurrentView() {
        if(itemRef==null){
            return null;
        }
        return itemRef.get();
    }
}
