/*
 * Shows a bottom-anchored dialog asking whether to receive push messages for a topic, with
 * topicName shown in the title. The confirm button binds the topics. The cancel button unbinds
 * them and calls onCancelPush. Cancelling the dialog by back key or outside tap also binds them
 * and posts FlagState(true) on EventBus. Every path first logs an analytics event with its own
 * label. Binding runs through a PushBindTask only when TopicUtils.getUid() is not -1, and its
 * result becomes a toast, with onPushOpened called after a successful bind. setTopicName,
 * setTopics and setListener need to be called before the dialog is shown, because onCreate and the
 * click paths read those fields.
 */
package com.midenia.choiassociatedpress.talk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.rolling.push.TopicUtils;
import com.midenia.choiassociatedpress.talk.state.FlagState;

import de.greenrobot.event.EventBus;

/**
 * 推送绑定
 */

public class PushBindDialog extends Dialog implements View.OnClickListener {
    /**
     * Used only to fill the title in initViews; later changes do not update the text.
     */
    private String topicName;
    /**
     * Passed unchanged to PushBindTask as the topic list to bind or unbind.
     */
    private String topics;
    private Context context;
    /**
     * onCancelPush is called straight after the cancel button's request starts; onPushOpened is
     * called only when a bind request returns no error message.
     */
    public PushBindCallback listener;

    /**
     * topics 接口需要传的参数; topicName: 话题名称
     */
    public PushBindDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_to_bind);
        // 必须放在setContent后面
        initViews();

        // Width is set to the screen width and gravity to bottom so the dialog spans the bottom
        // edge; this is skipped when there is no window.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtils.getScreenWidth(context);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(lp);
        }

        // A cancel is handled like the confirm button, binding with true, and in addition posts
        // FlagState(true) for EventBus subscribers.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsTracker.openPushNewsPage(getContext(), "点击空白处");
                bindTopics(topics, true);
                EventBus.getDefault().post(new FlagState(true));
            }
        });
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_push_dialog_title);
        LinearLayout llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        LinearLayout llConfirm = (LinearLayout) findViewById(R.id.ll_confirm);

        // topicName is formatted into the push_tip string resource; a null topicName is passed to
        // the formatter as is.
        tvTitle.setText(context.getString(R.string.push_tip, topicName));

        llCancel.setOnClickListener(this);
        llConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops rapid repeat taps so one double tap does not start two requests.
        if(CommonUtils.isFastClick()) return;
        switch (v.getId()){
            case R.id.ll_cancel:
                AnalyticsTracker.openPushNewsPage(getContext(), "残忍拒绝");
                // onCancelPush runs at once, without waiting for the unbind result that arrives
                // later in onResult.
                bindTopics(topics, false);
                listener.onCancelPush();
                break;
            case R.id.ll_confirm:
                AnalyticsTracker.openPushNewsPage(getContext(), "接收推送");
                bindTopics(topics, true);
                break;
        }
    }

    /**
     * When getUid returns -1 nothing is sent, so no toast appears and no callback runs.
     */
    private void bindTopics(String topicNameList, boolean bind) {
        int uid = TopicUtils.getUid();
        if(uid != -1){
            // onResult is called from the task's onPostExecute, so the toasts and the listener
            // call run on the main thread; bind is captured from the parameter.
            new PushBindTask(uid, topicNameList, bind) {
                @Override
                protected void onResult(String message) {
                    // A non-blank message is the ApiException text from the task and means
                    // failure; null or blank means the request succeeded.
                    if (StringUtils2.isNotBlank(message)) {
                        Log.d("PushBindTopics", "绑定失败!!! errorMassage=" + message);
                        ToastUtils.show(bind ? "绑定失败,请稍候重试" : "取消绑定失败,请稍候重试");
                    } else {
                        Log.d("PushTopicBind", "绑定请求成功 ");
                        if(bind){
                            ToastUtils.show("已打开推送");
                            listener.onPushOpened();
                        }else {
                            ToastUtils.show("已关闭推送");
                        }
                    }
                }
            }.execute();
        }
    }

    public interface PushBindCallback{
        void onCancelPush();
        void onPushOpened();
    }

    public void setListener(PushBindCallback listener) {
        this.listener = listener;
    }
}
