/*
 * Shows a bottom-anchored dialog for choosing and ordering channels. Saved channels are split into
 * a selected grid and an unselected grid, and two fixed entries always lead the selected list. A
 * tap moves a channel between the grids, and drags handled by DragSortCallback reorder the
 * selected grid. Both adapters wrap the same list objects this dialog edits, so each move changes
 * the list first and then notifies the adapter. On finish, a changed selection is sent to
 * MainApi.getColumnBars; the returned list replaces the saved JSON, the dialog closes and a
 * RollMarker is posted.
 */
package com.midenia.choiassociatedpress.rolling.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.bean.ChannelItem;
import com.midenia.choiassociatedpress.rolling.data.RollMarker;
import com.midenia.choiassociatedpress.rolling.holder2.ChannelViewHolder;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import platform.util.SharedPrefs;

public class ChannelEditDialog extends Dialog {
    private RecyclerView selectedView;
    private RecyclerView unselectedView;

    private SingleTypeAdapter<ChannelItem> selectedAdapter;
    private SingleTypeAdapter<ChannelItem> unselectedAdapter;

    private SharedPrefs preferences;

    private List<ChannelItem> selectedList;
    private List<ChannelItem> unselectedList;
    private List<ChannelItem> defaultList;
    /**
     * Set while the dialog is attached to a window and cleared on detach, so other code can reach
     * the open dialog or see null.
     */
    public static ChannelEditDialog instance;

    public ChannelEditDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.activity_edit_channel);
        Window window = getWindow();
        // The dialog is full width, and its height is the screen height minus 90dp minus the
        // status bar. For example, a 1920px screen at density 3 with a 72px status bar gives 1920
        // - 270 - 72 = 1578px.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(context)- DensityUtils.dp2px(context, 90f)- DensityUtils.getStatusBarHeight(context));
        window.setGravity(Gravity.BOTTOM);
        // The lists must exist before the two init methods run, because each adapter is built
        // around one of them.
        loadChannels();
        initSelectedView();
        initUnselectedView();
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChannels();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        instance = this;
        super.onAttachedToWindow();
        // GestureDetector reads this static value, so while the dialog is shown a long press, and
        // with it a drag start in the grids, fires after 200 ms.
        setLongPressTimeout(200);
    }

    @Override
    public void onDetachedFromWindow() {
        instance = null;
        super.onDetachedFromWindow();
        // The field is static and shared by the whole process, so the system default is put back
        // when the dialog leaves the window.
        setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
    }

    private void setLongPressTimeout(int timeout) {
        try {
            Field field = GestureDetector.class.getDeclaredField("LONGPRESS_TIMEOUT");
            field.setAccessible(true);
            // A static field takes a null target. Any reflection failure is swallowed, which
            // leaves the timeout unchanged.
            field.set(null, timeout);
        } catch (Exception e) {
        }
    }

    private void loadChannels() {
        preferences = new SharedPrefs(getContext(), "refreshSlogan");
        defaultList = new ArrayList<>();
        //栏目状态：0 未选，1 已选，2 固定
        //关注
        ChannelItem item = new ChannelItem();
        item.name = "关注";
        item.status = 2;
        defaultList.add(item);
        //电报
        ChannelItem item1 = new ChannelItem();
        item1.name = "电报";
        item1.status = 2;
        defaultList.add(item1);

        unselectedList = new ArrayList<>();
        // With no saved value, only the two fixed entries are selected and the unselected grid
        // starts empty.
        String saved = preferences.getString("user_roll_column_bar", (String)null);
        if(!TextUtils.isEmpty(saved)) {
            List<ChannelItem> list = JSON.parseArray(saved, ChannelItem.class);
            for (Iterator<ChannelItem> iterator = list.iterator(); iterator.hasNext(); ) {
                ChannelItem entity = iterator.next();
                // Status 0 goes to the unselected grid. Any other status is appended after the
                // fixed pair, in saved order.
                if (0 == entity.status) {
                    unselectedList.add(entity);
                } else {
                    defaultList.add(entity);
                }
                iterator.remove();
            }
        }

        //保存变更的栏目内容
        selectedList = new ArrayList<>(defaultList);
    }

    private void initSelectedView() {
        selectedView = (RecyclerView) findViewById(R.id.rv_selected);
        selectedView.setLayoutManager(new GridLayoutManager(getContext(), 4));//设置每行显示四个栏目
        //设置适配器，绑定item数据
        selectedAdapter = new SingleTypeAdapter<>(ChannelViewHolder.class, selectedList);
        // Tells each ChannelViewHolder which grid it is drawn in.
        selectedAdapter.putExtra("isSelected", true);
        selectedAdapter.setItemClickListener(new MultiTypeAdapter.OnItemClickListener<ChannelItem>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, ChannelItem data, int position, int payload) {
                // The removed channel is marked unselected and put at the head of the unselected
                // grid.
                ChannelItem channel = selectedList.remove(position);
                channel.status = 0;
                unselectedList.add(0, channel);
                selectedAdapter.notifyItemRemoved(position);
                unselectedAdapter.notifyItemInserted(0);
            }
        });
        // Drag sorting is attached only to the selected grid. The unselected grid reacts only to
        // taps.
        DragSortCallback callback = new DragSortCallback(selectedAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(selectedView);
        selectedView.setAdapter(selectedAdapter);
    }

    private void initUnselectedView() {
        unselectedView = (RecyclerView) findViewById(R.id.rv_unselected);
        unselectedView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        unselectedAdapter = new SingleTypeAdapter<>(ChannelViewHolder.class, unselectedList);
        unselectedAdapter.putExtra("isSelected", false);
        unselectedAdapter.setItemClickListener(new MultiTypeAdapter.OnItemClickListener<ChannelItem>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, ChannelItem data, int position, int payload) {
                ChannelItem channel = unselectedList.remove(position);
                channel.status = 1;
                // Newly selected channels go to the end, so the inserted position is size - 1
                // after the add.
                selectedList.add(channel);
                unselectedAdapter.notifyItemRemoved(position);
                selectedAdapter.notifyItemInserted(selectedList.size() - 1);
            }
        });
        unselectedView.setAdapter(unselectedAdapter);
    }

    private boolean isChanged() {
        boolean channelChanged = false;
        // A different count means a change. With equal counts, ids are compared pairwise from
        // index 2 on, which assumes the fixed pair still sits at 0 and 1. For example, a loaded
        // [F1, F2, A, B] against a current [F1, F2, B, A] differs at index 2.
        if(defaultList.size() != selectedList.size()) {
            channelChanged = true;
        } else {
            for (int i = 2; i < defaultList.size(); i++) {
                if (defaultList.get(i).id != selectedList.get(i).id) {
                    channelChanged = true;
                    break;
                }
            }
        }
        return channelChanged;
    }

    /**
     * 保存栏目数据
     */
    private void saveChannels() {
        if(!isChanged()) {
            dismiss();
            return;
        }
        // Joins the ids after the fixed pair. For example, [F1, F2, 5, 9] gives "5,9". If only the
        // fixed pair is left, the string is empty.
        StringBuilder ids = new StringBuilder("");
        for (int i = 2; i < selectedList.size(); i++) {
            ids.append(selectedList.get(i).id);
            if(i != (selectedList.size() - 1)) {
                ids.append(",");
            }
        }
        MainApi.getColumnBars(ids.toString(), new ListCallback<ChannelItem>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ChannelItem> data) {
                Logger2.logError("=============> data=" + JSON.toJSONString(data));
                // The server's list, with its statuses, becomes the input that the next
                // loadChannels splits.
                preferences.putString("user_roll_column_bar", JSON.toJSONString(data));
                dismiss();
                EventBus.getDefault().post(new RollMarker());
            }
        });
    }
}
