/*
 * Shows a fixed two-page image guide from drawable resources in a ViewPager, with no timer. Each
 * drawable becomes a CENTER_CROP ImageView, and only the last one gets a click listener,
 * GuideFirstClickListener, which receives this activity. The pager adapter works like the one in
 * GuideActivity, with plain ImageViews as pages.
 */
package com.midenia.choiassociatedpress.main;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideFirstActivity extends BaseActivity implements View.OnClickListener
{
    private ViewPager viewPager;
    private GuideFirstPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_guide);

        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        pagerAdapter = new GuideFirstPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        ArrayList<ImageView> imageIds = new ArrayList<ImageView>();
        int[] images = {
            R.drawable.vs_guid_1, R.drawable.vs_guid_2
        };
        // With two drawables, i is 0 then 1, and 1 equals images.length - 1, so only the second
        // page is clickable.
        for (int i = 0; i < images.length; i++)
        {
            int imageId = images[i];
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageId);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageIds.add(imageView);

            if (i == (images.length - 1)) // 最后一页可点击
            {
                imageView.setOnClickListener(new GuideFirstClickListener(this));
            }
        }
        // The adapter keeps this list reference; notifying afterwards makes the pager read the
        // count of 2.
        pagerAdapter.setItems(imageIds);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        // The switch has no cases, so a click routed here does nothing; the last page's click is
        // handled by GuideFirstClickListener.
        switch (v.getId())
        {
        }
    }

    /**
     * 
     * viewpager适配器
     *
     */
    private class GuideFirstPagerAdapter extends PagerAdapter
    {
        private List<ImageView> items = new ArrayList<ImageView>();

        public GuideFirstPagerAdapter()
        {

        }

        public void setItems(List<ImageView> items)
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
         * The returned key is the ImageView itself, which matches the identity check in
         * isViewFromObject.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1)
        {
            ((ViewPager) arg0).addView(items.get(arg1), 0);
            return items.get(arg1);
        }

        /**
         * Finds the view by position in the same list that instantiateItem used.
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
            // No state is saved, so the pager restores nothing after recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0)
        {

        }
    }
}
