/*
 * Shows a swipeable guide built from a serialized GuideParams passed in the launching intent,
 * turning each item into a GuideItemView whose image is loaded from a URL and whose jump button
 * carries the item's target. A handler turns the page every autoPlayDelay milliseconds while the
 * activity is in the foreground. onResume schedules the first tick and onPause removes pending
 * ones. When a tick finds the pager on its last page, or the check-in image is tapped, it opens
 * MainTabActivity and finishes.
 */
package com.midenia.choiassociatedpress.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.main.model.GuideParams;
import com.midenia.choiassociatedpress.main.view.GuideItemView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import platform.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener
{
    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter; // 适配器
    private ImageView checkInImage;

    /**
     * Filled in onCreate and handed to the adapter by reference, so the adapter and the handler
     * both read this same list.
     */
    private ArrayList<GuideItemView> guideViews;
    /**
     * Milliseconds between automatic page turns; also the wait before the first turn after every
     * resume.
     */
    private long autoPlayDelay = 4000;

    /**
     * Messages with what 0 drive auto-play; onPause cancels them and onResume posts a new one.
     */
    private AutoPlayHandler autoPlayHandler = new AutoPlayHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setSwipeBackEnable(false);

        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        checkInImage = (ImageView) findViewById(R.id.guide_imageview_checkin);
        checkInImage.setOnClickListener(this);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The adapter already holds its own empty list at this point, so the pager shows nothing
        // until setItems below swaps in this one.
        guideViews = new ArrayList<GuideItemView>();

        // Pages are built only when the extras carry params_type "1" and a "params" entry; in any
        // other case the guide stays empty.
        Bundle params = getIntent().getExtras();
        if (params != null && params.containsKey("params_type"))
        {
            String tytpeString = params.getString("params_type");
            if (tytpeString != null && tytpeString.equals("1") && params.containsKey("params"))
            {
                // The stored value must be a GuideParams; any other serializable type fails this
                // cast.
                GuideParams obj = (GuideParams) params.getSerializable("params");
                final ArrayList<GuideParams.GuideItem> dataList = obj.getItems();
                for (int i = 0; i < dataList.size(); i++)
                {
                    GuideItemView itemView = new GuideItemView(this);
                    GuideParams.GuideItem item = dataList.get(i);
                    String target = item.getTarget();
                    int targetId = item.id;

                    final ImageView imageView = itemView.getImageView();

                    ImageLoader.load(itemView.getImageView(), item.getImageUrl());
                    // A global layout listener runs after a layout pass, so GuideLayoutListener
                    // gets the image view once it has been measured, together with its item and
                    // page view.
                    imageView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new GuideLayoutListener(this, imageView, item, itemView));
                    // Each page's jump button gets its own listener built from that item's target
                    // string and id.
                    itemView.getBtnJump().setOnClickListener(new GuideJumpClickListener(this, target, targetId));
                    guideViews.add(itemView);
                }
            }
        }

        pagerAdapter.setItems(guideViews);
        // Needed so the pager reads the new count from the list just assigned.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 
     * 自动播放
     *
     */
    private class AutoPlayHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // With 3 pages, ticks at 4 s and 8 s move 0→1→2, and the tick at 12 s finds 2 >= 2 and
            // navigates. With no pages, size - 1 is -1, so the first tick navigates at once. A
            // manual swipe does not reset the timer; the next tick starts from whatever page is
            // showing.
            if (viewPager.getCurrentItem() >= guideViews.size() - 1)
            {
                ActivityNavigator.startActivityFromContext(GuideActivity.this, MainTabActivity.class);
                finish();
            }
            else
            {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                // The next tick is scheduled only on this branch, so the loop stops once
                // navigation happens.
                autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayDelay);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the check-in image is registered with this listener, and tapping it skips the rest
        // of the guide.
        switch (v.getId())
        {
            case R.id.guide_imageview_checkin:
                ActivityNavigator.startActivityFromContext(this, MainTabActivity.class);
                finish();
                break;
        }
    }

    /**
     * 
     * viewpager适配器
     *
     */
    private class GuidePagerAdapter extends PagerAdapter
    {
        private List<GuideItemView> items = new ArrayList<GuideItemView>();

        public GuidePagerAdapter()
        {

        }

        /**
         * Keeps the caller's list reference, so later changes to that list show after
         * notifyDataSetChanged.
         */
        public void setItems(List<GuideItemView> items)
        {
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public void finishUpdate(View arg0)
        {

        }

        /**
         * Adds the page view to the pager and returns that view as the page key. This is why
         * isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1)
        {
            ((ViewPager) arg0).addView(items.get(arg1), 0);
            return items.get(arg1);
        }

        /**
         * Looks up the view by position in the same list, so the list must not be reordered while
         * pages are attached.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2)
        {
            ((ViewPager) arg0).removeView(items.get(arg1));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {

        }

        @Override
        public Parcelable saveState()
        {
            // Nothing is saved, so restoreState has nothing to restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0)
        {

        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Cancels the pending tick, so no page turn or navigation happens while paused. onResume
        // then waits a full delay again.
        autoPlayHandler.removeMessages(0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayDelay);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
