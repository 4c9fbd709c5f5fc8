package com.midenia.choiassociatedpress.consult.reference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The internal-reference screen (each column's newest article) and an article opened from it. */
@RunWith(RobolectricTestRunner.class)

public class ReferenceActivityTest {

    private StandInServer server;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ReferenceActivity open() throws Exception {
        ReferenceActivity activity = Robolectric.buildActivity(ReferenceActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return activity;
    }

    @Test
    public void showsThePinnedColumnOnTopAndTheOtherAsARow() throws Exception {
        open();
        assertEquals(2, list.getAdapter().getItemCount());
        TextView row = (TextView) list.getChildAt(1).findViewById(R.id.exclusive_item_subTitle);
        assertEquals("Inside the chip order book", row.getText().toString());
    }

    @Test
    public void aTopArticleOpensItsPageWithTheServersArticle() throws Exception {
        JSONObject comment = new JSONObject();
        comment.put("id", 1);
        comment.put("article_id", "2001");
        server.store.insert("comments", comment);
        ReferenceActivity activity = open();
        View top = list.getChildAt(0).findViewById(R.id.item_referen_top);
        top.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultDeepnessActivity.class.getName(), intent.getComponent().getClassName());
        ConsultDeepnessActivity detail = Robolectric.buildActivity(ConsultDeepnessActivity.class, intent).setup().get();
        final TextView count = (TextView) detail.findViewById(R.id.tv_comment_num_more);
        StandIn.waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
    }
}
