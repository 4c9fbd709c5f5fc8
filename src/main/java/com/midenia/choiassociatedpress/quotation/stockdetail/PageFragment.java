/*
 * Shows a vertical RecyclerView filled with fixed labels through StringListAdapter.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;

import java.util.ArrayList;
import java.util.List;

public class PageFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private String title;

    /**
     * Returns a fragment whose argument bundle is empty.
     */
    public static PageFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        PageFragment fragment = new PageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);

        setupRecyclerView(view);
        setupData();
        return view;
    }

    private void setupData() {
    }

    /**
     * Builds 50 labels, "item0" through "item49", and shows them in a vertical LinearLayoutManager
     * with StringListAdapter.
     */
    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            list.add("item" + i);
        }
        StringListAdapter adapter = new StringListAdapter(getContext(), list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
