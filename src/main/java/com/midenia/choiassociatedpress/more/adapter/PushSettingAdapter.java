package com.midenia.choiassociatedpress.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.push.PushSettings;
import com.midenia.choiassociatedpress.common.widget.SwitchButton;
import com.midenia.choiassociatedpress.vip.vipchange.BindColumnTopicTask;

import java.util.List;

/**
 * The switch rows of the push settings: a title and a switch each. The rows come in fours, in the
 * order PushSettingActivity adds them, and each is the push topic of that name: toggling a switch
 * binds or unbinds that topic of the user on the push server, and a failed request turns the
 * switch back.
 */
public class PushSettingAdapter extends CompatArrayAdapter<PushSettings.Item> {

    private static final String[] TOPICS = {"news", "comment", "system", "night"};

    public PushSettingAdapter(Context context, int resource, List<PushSettings.Item> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        final PushSettings.Item item = getItem(position);
        final String topic = TOPICS[position % TOPICS.length];
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        SwitchButton switchButton = (SwitchButton) convertView.findViewById(R.id.switch_push);
        switchButton.setSwitchStatues(item.value != 0);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                item.value = isChecked ? 1 : 0;
                new BindColumnTopicTask(uid(), topic, 0, isChecked) {
                    @Override
                    protected void onBindResult(String errorMessage) {
                        if (errorMessage != null) {
                            item.value = isChecked ? 0 : 1;
                            notifyDataSetChanged();
                        }
                    }
                }.execute();
            }
        });
        return convertView;
    }

    /**
     * The session's user id as the push server takes it; -1 for none or a non-numeric one.
     */
    private static int uid() {
        try {
            return Integer.parseInt(AccountManager.getUid());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
