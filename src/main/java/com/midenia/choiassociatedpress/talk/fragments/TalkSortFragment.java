/*
 * Shows the subject cards of one category, whose id comes from the "id" argument, in a
 * RecyclerView filled from TalkApi.getSubjectInfo. The fragment stays registered on the EventBus
 * from attach to detach. It reloads the list on IntHolder, Marker or EmptyHolder events when it
 * has a non-blank category id. Clicking a card's follow control flips its is_attention flag, and
 * for a card not yet followed it also opens a PushBindDialog for that subject's push topic.
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.rolling.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.TalkApi;
import com.midenia.choiassociatedpress.talk.model.SubjectCard;
import com.midenia.choiassociatedpress.talk.state.EmptyHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TalkSortFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    //话题类别id
    private String sortId;
    private List<ViewTypeResolver> items;

    /**
     * Stores the category id under "id", and onCreate reads it back into sortId.
     */
    public static TalkSortFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        TalkSortFragment fragment = new TalkSortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so events still reach the fragment while
        // its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sortId = bundle.getString("id");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger2.logError("onCreateView");
        // The view and layout manager are built once and reused; the items list and adapter are
        // made anew on every call, so the adapter always wraps the current list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_talksort, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.talk_sort_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        items = new ArrayList<>();
        recyclerView.setItemAnimator(null);
        adapter = new MultiTypeAdapter(items);
        recyclerView.setAdapter(adapter);
        // Must come after the adapter and items are set, since its callback writes to both.
        loadSortList(sortId);
        lazyLoad();
        return rootView;
    }

    private void loadSortList(String id) {
        Logger2.logError("id=" + id);
        TalkApi.getSubjectInfo(id, new ListCallback<SubjectCard>() {
            @Override
            public void onSuccess(@NonNull ArrayList<SubjectCard> data) {
                // Replaces the whole list with the server's cards; the view is refreshed only when
                // the request succeeds.
                items.clear();
                items.addAll(data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void lazyLoad() {
        // Only click code 1001 is handled; other codes are ignored.
        adapter.setItemClickListener(new MultiTypeAdapter.ItemClickListener<SubjectCard>() {
            @Override
            public void onItemClick(SubjectCard item, int position, int clickCode) {
                if (clickCode == 1001) {
                    //切换关注状态，未关注时弹出推送设置
                    if (!item.is_attention) {
                        showPushDialog(item.name, item.id + "");
                    }
                    // The flag flips whether or not the dialog opens, so the card's state changes
                    // locally at once.
                    item.is_attention = !item.is_attention;
                }
            }
        });
    }

    /**
     * Builds the push topic as "subject_push_" plus the subject id, so id 42 gives
     * "subject_push_42"; both dialog callbacks simply dismiss it.
     */
    private void showPushDialog(String name, String topicId) {
        final PushBindDialog dialog = new PushBindDialog(getActivity(), R.style.MyDialog);
        //话题名
        dialog.setTopicName(name);
        //话题id
        String topic = "subject_push_" + topicId;
        //绑定订阅
        dialog.setTopics(topic);
        dialog.show();
        dialog.setListener(new PushBindDialog.PushBindCallback() {
            @Override
            public void onCancelPush() {
                dialog.dismiss();
            }

            @Override
            public void onPushOpened() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public void onEventMainThread(IntHolder intHolder) {
        reloadIfNeeded();
    }

    public void onEventMainThread(Marker marker) {
        reloadIfNeeded();
    }

    /**
     * Skips the request when sortId is null, empty or blank.
     */
    private void reloadIfNeeded() {
        if (StringUtils2.isNotBlank(sortId)) {
            loadSortList(sortId);
        }
    }

    public void onEventMainThread(EmptyHolder unused) {
        reloadIfNeeded();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
