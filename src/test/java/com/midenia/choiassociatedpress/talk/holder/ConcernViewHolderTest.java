/*
 * Parses one ArticleDetail from JSON with fastjson, with article_type -1 and no picture fields,
 * and renders it through a MultiTypeAdapter that maps every item to ConcernViewHolder. The holder
 * is created and bound by hand against a RecyclerView placed in an activity, with no layout pass,
 * and the test checks the title text and that the picture row is gone.
 */
package com.midenia.choiassociatedpress.talk.holder;

import static org.junit.Assert.assertEquals;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.talk.model.ArticleDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A row of the followed subjects' articles. */
@RunWith(RobolectricTestRunner.class)
public class ConcernViewHolderTest {

    @Test
    public void aTelegraphWithoutPicturesShowsItsTextAndNoPictureRow() {
        List<ArticleDetail> items = new ArrayList<>();
        // The JSON carries a subject image but no article pictures, which is what the picture row
        // is checked against.
        items.add(JSON.parseObject("{\"article_id\":1201,\"article_type\":-1,\"article_title\":\"Port reopens after the storm\","
                + "\"article_time\":1797148800,\"subject_id\":13,\"subject_name\":\"Harbour and shipping\",\"subject_img\":\"https://img.newsapp.example/subject/13.png\"}", ArticleDetail.class));
        // The anonymous subclass answers ConcernViewHolder for every item, so getItemViewType(0)
        // yields that holder's type.
        MultiTypeAdapter<ArticleDetail> adapter = new MultiTypeAdapter<ArticleDetail>(items) {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(ArticleDetail item, int position) {
                return ConcernViewHolder.class;
            }
        };
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // The recycler is placed in the activity so the row is inflated against a parent that sits
        // in an activity window.
        activity.setContentView(recycler);

        // Creates the holder directly, with the recycler as the parent the row is inflated into.
        ConcernViewHolder row = (ConcernViewHolder) adapter.createViewHolder(recycler, adapter.getItemViewType(0));
        // Binding position 0 fills the row from the single parsed item.
        adapter.bindViewHolder(row, 0);

        // The telegraph row shows the article title in its brief text view.
        assertEquals("Port reopens after the storm", ((TextView) row.itemView.findViewById(R.id.item_concern_brif)).getText().toString());
        // With no pictures in the item, the picture row must be GONE rather than shown empty.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.fbl_img_list).getVisibility());
    }
}
