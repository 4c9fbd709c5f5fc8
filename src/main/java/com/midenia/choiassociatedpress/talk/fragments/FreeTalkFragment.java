/*
 * Shows the topics the user follows in a swipe-menu list with pull-to-refresh and load-more
 * paging, and lets each row be unfollowed or have its push toggled from its right-hand swipe menu.
 * onCreateView builds the views and calls loadTalks, which fetches the first page and replaces the
 * shared talks list. The scroll listener calls loadMoreTalks when the last row is reached while
 * idle; that method appends the next page, using lastArticleTime as the cursor. The loading flag
 * keeps load-more requests from overlapping, and the adapter footer state shows loading, no-more
 * or failure. Unfollow and push changes update talks in place and then post EventBus events.
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.recycle.swipe.OnMenuItemClickListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.OnSwipeMenuCreateListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeAdapterHelper;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenu;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenuItem;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenuRecyclerView;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.main.holder.IndexPair;
import com.midenia.choiassociatedpress.rolling.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.rolling.push.TopicUtils;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrDepthCustomHeader;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrFrameLayout;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrHandlerUtils;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrRefreshHandler;
import com.midenia.choiassociatedpress.talk.TalkApi;
import com.midenia.choiassociatedpress.talk.model.ArticleListItem;
import com.midenia.choiassociatedpress.talk.state.CountFlag;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;
import com.midenia.choiassociatedpress.talk.PushBindTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import platform.util.DateFormatter;
import platform.util.SharedPrefs;

/**
 * 已关注话题列表, 支持侧滑取消关注与推送开关
 */
public class FreeTalkFragment extends BaseFragment{



    /**
     * Backing list for the adapter, which is built on this same instance, so every load, removal
     * and push change mutates it and then notifies the adapter; swipe callbacks cast its entries
     * to ArticleListItem.
     */
    private List<ViewTypeResolver> talks ;
    private SwipeMenuRecyclerView menuRecyclerView;
    private MultiTypeAdapter adapter ;
    /**
     * Preferences file named after this class; it holds only the "updated_at" label shown in the
     * pull-to-refresh header.
     */
    private SharedPrefs cache;
    private PtrDepthCustomHeader ptrHeader;
    private PtrFrameLayout ptrLayout;

    private RelativeLayout noConcernView;
    private ImageView goConcernView;

    private int spareCount;
    /**
     * True from the moment load-more starts until its request finishes, so further idle-at-bottom
     * events do not start a second page request.
     */
    private boolean loading;
    /**
     * Sent with every request; a load-more page shorter than this marks the end of the list.
     */
    private int pageSize = 20;
    /**
     * Paging cursor: the articleTime of the last item received, kept as a string. It is left
     * unchanged when a page comes back empty.
     */
    private String lastArticleTime;
    private final String logTag = FreeTalkFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_free_talk, container, false);
        talks = new ArrayList<>();
        // Created before initViews because initPullRefresh reads the saved label from it.
        cache = new SharedPrefs(getContext(),this.getClass().getName());
        // Views and adapter must exist before the first request, because its callback uses
        // noConcernView, adapter and ptrLayout.
        initViews(mainView);
        loadTalks();
        return mainView;
    }

    private void initViews(View v) {
        noConcernView = (RelativeLayout) v.findViewById(R.id.no_concern);
        goConcernView = (ImageView) v.findViewById(R.id.go_concern_tv);
        goConcernView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the main activity to tab 1, then posts a sticky IndexPair (begin 1, end
                // 1), so a subscriber that registers later still receives it.
                MainTabActivity.showActivity(getActivity(),1);
                IndexPair event = new IndexPair();
                event.begin = 1;
                event.end = 1;
                EventBus.getDefault().postSticky(event);
            }
        });
        ptrLayout = (PtrFrameLayout) v.findViewById(R.id.ptr);
        menuRecyclerView = (SwipeMenuRecyclerView) v.findViewById(R.id.swipe_menu_recyclerView);
        // Needs ptrLayout and cache to be set already; menuRecyclerView is only read later, when a
        // pull starts.
        initPullRefresh();

        // The adapter wraps talks itself, so changes to the list appear after a notify call.
        adapter = new MultiTypeAdapter(talks);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        menuRecyclerView.setLayoutManager(layoutManager);

        // The menu creator is attached before the adapter goes onto the recycler view, so rows get
        // menus from their first bind.
        adapter.setSwipeHelper(swipeMenuCreator);
        menuRecyclerView.setAdapter(adapter);

        adapter.setSwipeCallback(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeAdapterHelper swipeAdapterHelper) {
                // The menu is closed before the action runs. Only clicks with direction -1 are
                // handled, and menu positions follow the order in which swipeMenuCreator adds its
                // items.
                swipeAdapterHelper.closeMenu();
                int closeDir = swipeAdapterHelper.getDirection();
                int menuPosition = swipeAdapterHelper.getMenuPosition();
                int position = swipeAdapterHelper.getAdapterPosition();
                if (closeDir == -1) {
                            /*
                            0 为占位
                            1 为删除
                            2为推送开关
                             */
                    if(menuPosition==1){
                        // The numeric id is turned into a string by concatenation; position
                        // indexes talks directly.
                        String id = ((ArticleListItem) talks.get(position)).id+"";
                        cancelFollow(position,id);
                    }else if(menuPosition == 2){
                        ArticleListItem article = (ArticleListItem) talks.get(position);
                        // The push topic is built from the article id, e.g. id 42 gives
                        // "subject_push_42".
                        String key  = "subject_push_"+article.id;
                        togglePush(key,article,position);
                    }
                }
            }
        });
        menuRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll so the idle check below can tell whether the final row is on
            // screen.
            int lastVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                // Load-more starts only when scrolling has stopped, the list is not empty, no page
                // request is in flight, and the last visible position is the adapter's final item.
                // For example, with 21 adapter items, position 20 must be visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && talks != null
                        && talks.size() > 0 && !loading
                        && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // The flag is set before the request so later idle events are ignored; the
                    // footer switches to "Loading" straight away.
                    loading = true;
                    adapter.stateHolder.setState("Loading");
                    adapter.refreshFooter();
                    loadMoreTalks();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 下拉刷新
     */
    private void initPullRefresh() {
        ptrHeader = new PtrDepthCustomHeader(getContext());
        // The header starts with the shared last-update time and this fragment's saved label, or
        // an empty label if none was stored.
        final String lastUpdateTime = LastUpdateHelper.getLastUpdateTime(getContext());
        final String updatedAt = cache.getString("updated_at", "");
        ptrHeader.setLabels(lastUpdateTime,updatedAt);
        ptrLayout.setEnabledNextPtrAtOnce(true);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(ptrHeader);
        ptrLayout.addPtrUIHandler(ptrHeader);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public boolean canRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Whether a pull may start is decided against the recycler view, not the content
                // view passed in.
                return PtrHandlerUtils.canPullDown(ptrFrameLayout, menuRecyclerView, header);
            }

            @Override
            public void onRefreshAction(PtrFrameLayout ptrFrameLayout) {
                // The current time, to the minute, is shown in the header and stored, so the next
                // onCreateView shows the same label; then the first page reloads.
                String time = DateFormatter.formatNow("yyyy-MM-dd HH:mm");
                String label = getString(R.string.common_updated_at, time);
                ptrHeader.setSubPullLabel(label);
                cache.putString("updated_at",label);
                loadTalks();
            }
        });


    }

    private void loadTalks() {
        // Uses cursor "0" and replaces talks wholesale, so pull-to-refresh also resets paging to
        // the first page.
        TalkApi.getFreeSubjects("0",pageSize, new ListCallback<ArticleListItem>() {
            @Override
            protected void onResultPayload(ResultPayload payload) {

            }

            @Override
            public void onSuccess(@NonNull ArrayList<ArticleListItem> result) {
                if(talks!=null){
                    talks.clear();
                    talks.addAll(result);
                    // An empty first page shows the "no followed topics" view and sets the footer
                    // to "nostate" instead of a loading footer.
                    if(talks.size()==0){
                        noConcernView.setVisibility(View.VISIBLE);
                        adapter.stateHolder.setState("nostate");
                    }else {
                        noConcernView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // The cursor moves only when the page has items, so an empty refresh keeps the
                    // old cursor.
                    if(result.size() > 0){
                        lastArticleTime = ""+result.get(result.size()-1).articleTime;
                    }
                }

            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh header; the null check covers the case where the views
                // were never built.
                super.onFinish();
                if(ptrLayout != null){
                    ptrLayout.refreshComplete();
                }
            }
        });
    }

    private void loadMoreTalks() {
        // Sends the last article time as the cursor and appends the results; unlike loadTalks it
        // never touches the empty-state view.
        TalkApi.getFreeSubjects(lastArticleTime,pageSize,new ListCallback<ArticleListItem>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ArticleListItem> t) {
                if (talks != null) {
                    talks.addAll(t);
                    if (t.size() > 0) {
                        lastArticleTime = "" + t.get(t.size() - 1).articleTime;
                    }
                    // A short page means no more data, e.g. 12 items against pageSize 20 sets the
                    // footer to "nomore".
                    if (t.size() < pageSize) {
                        adapter.stateHolder.setState("nomore");
                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            protected void onFailure(FailureResult result) {
                super.onFailure(result);
                // The footer shows the failure; loading is cleared in onFinish, so the next idle
                // stop at the bottom retries.
                adapter.stateHolder.setState("loadfailed");
                adapter.refreshFooter();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag here, rather than in onSuccess, lets load-more run again after
                // success or failure.
                loading = false;
            }
        });
    }

    private void cancelFollow(final int position, final String id) {
        // position and id are captured at click time and used as-is when the request returns.
        TalkApi.unfollowSubject(id, new ResultCallback2<String>() {



            @Override
            public void onSuccess(@NonNull String s) {
                // The adapter is told about the removal at position, then the same index is
                // dropped from talks.
                adapter.notifyItemRemoved(position);
                talks.remove(position);
                // When the last topic is removed, the footer resets to "nostate" and the empty
                // view below becomes visible.
                if(talks.size() == 0){
                    adapter.stateHolder.setState("nostate");
                    adapter.refreshFooter();
                }
                // Records the unfollow locally with false, then announces it with a FollowEvent
                // carrying the same id.
                CommonUtils.updateUserSubjects(getContext(),id,false);

                noConcernView.setVisibility(talks.size()>0?View.GONE:View.VISIBLE);
                EventBus.getDefault().post(new SubjectFollowView.FollowEvent(id, false));
            }

            @Override
            protected void onError(BaseResult b_) {
                ToastUtils.show("取消失败,请稍后重试");
            }
        });
    }

    /**
     * Runs only when TopicUtils returns a uid other than -1; otherwise nothing happens and no
     * message is shown.
     */
    private void togglePush(String topic, final ArticleListItem article, final int position) {

        final int pushId = TopicUtils.getUid();
        if (pushId != -1) {
            // The target state is the inverse of the current isPush. It is captured once so the
            // result handler applies and reports that same value.
            final Boolean b = !article.isPush;
            // The bind task receives the inverted flag; onPostExecute forwards its string result
            // to onResult, where a blank string means success.
            new PushBindTask(pushId, topic, !article.isPush) {

                @Override
                protected void onPostExecute(String result) {
                    onResult(result);
                }

                @Override
                protected void onResult(String errorMassage) {

                    // A non-blank message is a failure. The toast text depends on the target
                    // state: enabling shows the bind-failed text, disabling the cancel-failed
                    // text.
                    if (StringUtils2.isNotBlank(errorMassage)) {
                        Log.d("PushBindTopics", "绑定失败!!! errorMassage=" + errorMassage);
                        ToastUtils.show(b?"绑定失败,请稍候重试":"取消失败,请稍候重试");
                    } else {
                        Log.d("PushTopicBind", "绑定请求成功 ");
                        // The stored article gets the new flag and its row is rebound;
                        // swipeMenuCreator reads isPush to choose between the open and close push
                        // labels.
                        article.isPush = b;
                        talks.set(position,article);
                        adapter.notifyItemChanged(position);
                        // Broadcasts the change as a CountFlag whose count holds the article id
                        // and whose enabled holds the new push state.
                        CountFlag event = new CountFlag();
                        event.count = article.id;
                        event.enabled = b;
                        EventBus.getDefault().post(event);
                    }
                }

            }.execute();
        }
    }


    /**
     * 0 为占位
     * 1 为删除
     * 2为推送开关
     */
    private OnSwipeMenuCreateListener swipeMenuCreator = new OnSwipeMenuCreateListener() {
        @Override
        public void onCreateMenu(SwipeMenu left, SwipeMenu right, int viewType, int position) {
            Log.e(logTag, "==> onCreateMenu position " + position);
            ArticleListItem article = (ArticleListItem) talks.get(position);
            int w = getResources().getDimensionPixelSize(R.dimen.subject_of_all_talk_item_width);
            SwipeMenuItem reserveItem = new SwipeMenuItem(getActivity())
                    .setBackground(CommonUtils.selectByThemeInt(R.drawable.common_new_bg, R.drawable.common_new_bg_white))
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.subject_free_talk_menu_placeholder))
                    .setTextSize(18)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackgroundColor(CommonUtils.getThemeColor(getActivity(), R.color.cancel_attention_bg_menu, R.color.cancel_attention_bg_menu_white))
                    .setText("取消\n关注")
                    .setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.cancel_concern_title_menu, R.color.cancel_concern_title_menu_white))
                    .setTextSize(18)
                    .setWidth(w)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The label reflects the current state: the close-push text when isPush is true, the
            // open-push text otherwise.
            SwipeMenuItem pushItem = new SwipeMenuItem(getActivity())
                    .setText(article.isPush ? "关闭\n推送" : "开启\n推送")
                    .setBackgroundColor(CommonUtils.getThemeColor(getActivity(), R.color.menu_attention_bg_menu, R.color.menu_attention_bg_menu_white))
                    .setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.attention_title_menu, R.color.attention_title_menu_white))
                    .setWidth(w)
                    .setTextSize(18)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The order of these calls fixes the menuPosition values 0, 1 and 2 that the swipe
            // click callback checks.
            right.addMenuItem(reserveItem);
            right.addMenuItem(deleteItem);
            right.addMenuItem(pushItem);


        }
    };

    /**
     * Asks ptrLayout to refresh by code, which leads to the refresh handler and loadTalks; it is
     * ignored if called before the views exist.
     */
    public void toFresh() {
        Log.i(logTag, "toFresh: ");
        if (ptrLayout != null) {
            ptrLayout.autoRefresh();
        }
    }
}
