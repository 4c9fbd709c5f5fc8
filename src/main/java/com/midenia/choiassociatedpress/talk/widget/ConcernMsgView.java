/*
 * Switches push notifications on or off for one subject through an image button. A debounced click
 * from a logged-in user with a valid uid runs PushBindTask for the topic "subject_push_" plus the
 * subject id, asking for the opposite of the current state. On success the state is flipped, a
 * centered toast is shown, and the new state is written into the matching ArticleDetail rows of
 * the bound adapter. CountFlag events posted on EventBus for the same subject apply a state pushed
 * from elsewhere.
 */
package com.midenia.choiassociatedpress.talk.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.rolling.push.TopicUtils;
import com.midenia.choiassociatedpress.talk.PushBindTask;
import com.midenia.choiassociatedpress.talk.model.ArticleDetail;
import com.midenia.choiassociatedpress.talk.state.CountFlag;

import de.greenrobot.event.EventBus;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class ConcernMsgView extends AppCompatImageView implements SkinCompatSupportable {
    private int id;
    private int subjectId;
    private boolean isPushOn;
    private CountFlag pushEvent = new CountFlag();
    /**
     * Holds the adapter's own list, so changes made to ArticleDetail rows here are seen by the
     * adapter.
     */
    private List<Object> items;
    private MultiTypeAdapter adapter;
    public ConcernMsgListener listener;

    public ConcernMsgView(Context context) {
        this(context, null);

    }

    public ConcernMsgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ConcernMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before any bind, so the closed icon is shown because isPushOn starts false.
        applySkin();
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                togglePush();
            }
        });
    }

    private void togglePush() {
        if (UserSession.isLoggedIn()) {
            int userId = TopicUtils.getUid();
            // A uid of -1 ends the click silently, with no request and no message.
            if (userId != -1) {
                (new PushBindTask(userId,
                        "subject_push_" + subjectId, !isPushOn) {
                    @Override
                    protected void onPostExecute(String o) {
                        // The result is forwarded to onResult, which then runs on the main thread
                        // because onPostExecute does.
                        onResult(o);
                    }

                    @Override
                    protected void onResult(String errorMassage) {
                        // A non-blank message means the bind failed. The state is left as it was
                        // and only a failure toast appears.
                        if (StringUtils2.isNotBlank(errorMassage)) {
                            Log.d("PushBindTopics",
                                    "绑定失败!!! errorMassage=" + errorMassage);
                            ToastUtils.show("绑定失败,请稍候重试");
                        } else {
                            // The toast describes the new state. For example, when isPushOn was
                            // true, "已关闭推送" is shown and isPushOn becomes false.
                            if (isPushOn) {
                                showToast("已关闭推送");
                                isPushOn = false;

                            } else {
                                showToast("已开启推送");
                                isPushOn = true;
                            }
                            updatePushState(isPushOn);
                            Log.d("PushTopicBind", "绑定请求成功 ");
                        }
                    }
                }).execute();
            }
        } else {
            // Users who are not logged in are sent to the login screen instead of toggling.
            getContext().startActivity(new Intent(getContext(), UserLoginActivity.class));
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Call before use. Until then items is null and updatePushState does nothing. applySkin()
     * redraws the icon for the bound state.
     */
    public void bind(int id, int subjectId, boolean isPushOn, MultiTypeAdapter adapter) {
        this.isPushOn = isPushOn;
        this.id = id;
        this.subjectId = subjectId;
        this.pushEvent.count = subjectId;
        this.adapter = adapter;
        items = adapter.getItems();
        applySkin();
    }

    public void setConcernMsgListener(ConcernMsgListener listener) {
        this.listener = listener;
    }

    private void updatePushState(boolean isPushed) {
        if (items != null) {
            // Scans the whole list and updates every row whose subject matches.
            // notifyDataSetChanged runs once per match, so two matching rows cause two full
            // redraws.
            for (int j = 0; j < items.size(); ++j) {
                if (items.get(j) instanceof ArticleDetail) {
                    ArticleDetail articleDataList = (ArticleDetail) items
                            .get(j);
                    // subject_id is turned into text and parsed, so non-numeric text throws
                    // NumberFormatException. The Integer is unboxed against the int field, which
                    // makes this a value comparison.
                    if (Integer.valueOf(articleDataList.subject_id + "") == (subjectId)) {
                        articleDataList.is_push = isPushed;
                        isPushOn = isPushed;
                        adapter.notifyDataSetChanged();

                    }
                }
            }
        }
    }


    /**
     * count carries the subject id and enabled carries the push state. Events for other subjects
     * are ignored.
     */
    public void onEventMainThread(CountFlag event) {
        if (subjectId == event.count) {
            isPushOn = event.enabled;
            updatePushState(event.enabled);
        }
    }

    public interface ConcernMsgListener {
        void onPushChanged(int subejctId, boolean isPushOn);
    }

    private void showToast(String content) {
        // A custom layout is used so the message appears centered on screen rather than in the
        // default toast position.
        Toast toast = new Toast(getContext());
        View layout = View.inflate(getContext(), R.layout.toast_center, null);
        TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
        tvContent.setText(content);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void applySkin() {
        // Drawables are loaded through SkinCompatResources so that the icon follows the active
        // skin.
        if (isPushOn) {
            setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.subject_talk_open_message));
        } else {
            setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.subject_talk_close_message));
        }
    }

}
