/*
 * Lists the experts passed in by showActivity in a vertical RecyclerView, one ExpertItemHolder row
 * per Expert. The back arrow just finishes. The list travels as a Serializable intent extra, so
 * showActivity and onCreate must agree on the "list" key and the ArrayList type.
 */
package com.midenia.choiassociatedpress.famous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.famous.album.Expert;
import com.midenia.choiassociatedpress.famous.item.ExpertItemHolder;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import java.util.ArrayList;

public class FamousExpertListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_expert_list);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cast is unchecked and holds only when the activity is started through showActivity.
        // A missing extra reaches the adapter as null.
        recyclerView.setAdapter(new SingleTypeAdapter<>(ExpertItemHolder.class, (ArrayList<Expert>)getIntent().getSerializableExtra("list")));

    }

    public static void showActivity(Context context, ArrayList<Expert> list) {
        Intent intent = new Intent(context, FamousExpertListActivity.class);
        intent.putExtra("list", list);
        context.startActivity(intent);
    }

}
