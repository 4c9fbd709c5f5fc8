package com.midenia.choiassociatedpress.consult;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** An article's page as the reference screen opens it: the server's article, its comment count shown. */
@RunWith(RobolectricTestRunner.class)
public class ConsultDeepnessActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheServersArticle() throws Exception {
        server.store.insert("comments", JSONObject.parseObject("{\"id\":1,\"article_id\":\"2001\"}"));
        Intent intent = new Intent().putExtra("article_id", "2001").putExtra("params_type", "2");
        ConsultDeepnessActivity detail = Robolectric.buildActivity(ConsultDeepnessActivity.class, intent).setup().get();
        final TextView count = (TextView) detail.findViewById(R.id.tv_comment_num_more);
        StandIn.waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
    }
}
