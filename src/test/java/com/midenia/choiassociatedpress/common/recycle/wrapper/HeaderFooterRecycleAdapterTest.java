package com.midenia.choiassociatedpress.common.recycle.wrapper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.common.recycle.SingleItemAdapter;
import com.midenia.choiassociatedpress.common.recycle.base.RecycleViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A column's article list: rows between a header and a footer, each bound to its own item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class HeaderFooterRecycleAdapterTest {

    @Test
    public void rowsSitBetweenHeaderAndFooterAndBindTheirItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        SingleItemAdapter<String> rows = new SingleItemAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            protected void convertItem(RecycleViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
        HeaderFooterRecycleAdapter adapter = new HeaderFooterRecycleAdapter(rows);
        View header = new View(activity);
        View footer = new View(activity);
        adapter.addHeaderView(header);
        adapter.addFooterView(footer);
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(5, adapter.getItemCount());
        assertEquals(header, adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView);
        assertEquals(footer, adapter.onCreateViewHolder(parent, adapter.getItemViewType(4)).itemView);

        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(row, 2);
        assertEquals("b", ((TextView) row.itemView.findViewById(android.R.id.text1)).getText().toString());
    }
}
