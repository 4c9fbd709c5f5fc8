/*
 * A follow button for one subject id. A click passes a fast-click check and a login check, then
 * sends a follow or unfollow request. On success a FollowEvent goes out on EventBus, and every
 * attached instance bound to the same id updates its own state, so several buttons for one subject
 * stay in step. bind must be called before clicks do anything, and the view takes events only
 * while attached to a window.
 */
package com.midenia.choiassociatedpress.talk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.VibrateUtils;
import com.midenia.choiassociatedpress.common.widget.FollowView;
import com.midenia.choiassociatedpress.quotation.StockSyncUtil;
import com.midenia.choiassociatedpress.talk.TalkApi;

import de.greenrobot.event.EventBus;

/**
 * Describe:专题关注控件
 */

public class SubjectFollowView extends FollowView{
    /**
     * Stays 0 until bind; a click while it is 0 does nothing.
     */
    private int subjectId;
    private OnFollowChangedListener followChangedListener;
    /**
     * One event object is reused for every reply this view gets; onEventMainThread compares by
     * reference to tell whether this view sent the request.
     */
    private FollowEvent followEvent = new FollowEvent();

    public SubjectFollowView(Context context) {
        this(context,null);
    }

    public SubjectFollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectFollowView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat clicks are dropped before the login check, so they never open the
                // login screen twice.
                if (!CommonUtils.isFastClick()){
                    if (UserSession.isLoggedIn()){
                        if (subjectId!=0){
                            toggleFollow();
                        }
                    }else {
                        // The follow is not retried after logging in; the user must click again.
                        getContext().startActivity(new Intent(getContext(), UserLoginActivity.class));
                    }

                }
            }
        });
    }

    private void toggleFollow() {
        // The direction comes from the state shown now, which stays unchanged until the reply's
        // event comes back through onEventMainThread.
        if (isFollow()) {
            TalkApi.unfollowSubject(subjectId+"", new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String s) {
                    followEvent.followed = false;
                    EventBus.getDefault().post(followEvent);
                    CommonUtils.updateUserSubjects(getContext(), subjectId + "", false);
                }
            });
        } else {
            // Vibrates only when following, and casts the context, so this view must sit in an
            // Activity context or the click throws.
            VibrateUtils.vibrate((Activity) getContext(), 100L);
            TalkApi.followSubject(subjectId+"", new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String s) {
                    followEvent.followed = true;
                    EventBus.getDefault().post(followEvent);
                    CommonUtils.updateUserSubjects(getContext(), subjectId + "", true);
                    // Optional stocks are refreshed only after a follow, not after an unfollow.
                    StockSyncUtil.refreshOptionalStocks();
                }
            });
        }
    }

    /**
     * Sets both the view's id and its event's id, so the event it posts matches this view in
     * onEventMainThread.
     */
    public void bind(int topicId, boolean followed) {
        this.subjectId = topicId;
        followEvent.subjectId = topicId;
        setFollow(followed);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister on detach, so views that are off screen get no
        // events and the bus stops referencing them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**专题关注更改事件
     * 当关注状态更改时，则对应专题下所有专题控件的关注状态需同步更新
     */
    public static class FollowEvent {
        public int subjectId;
        public boolean followed;

        public FollowEvent(){}
        /**
         * A non-numeric id throws before followed is assigned; e.g. "abc" leaves subjectId 0 and
         * followed false.
         */
        public FollowEvent(String subjectId, boolean followed) {
            try {
                this.subjectId = Integer.parseInt(subjectId);
                this.followed = followed;
            } catch (Exception ignored) {
                //非法ID，忽略
            }
        }

        /**
         * The event for a request's reply about subject id: own, the view's own event, while the
         * view is still bound to that subject (boundId), so its identity check still holds; else a
         * new event.
         */
        public static FollowEvent forReply(FollowEvent own, int boundId, int id, boolean followed) {
            // E.g. own bound to 12: a reply for 12 reuses own with its fields set; a reply for 15
            // gets a new event.
            FollowEvent event = id == boundId ? own : new FollowEvent();
            event.subjectId = id;
            event.followed = followed;
            return event;
        }

    }

    public void onEventMainThread(FollowEvent event) {
        // Views bound to other subjects ignore the event.
        if (subjectId==event.subjectId){
            setFollow(event.followed);
            // isDirect is true only for this view's own event object, meaning this view made the
            // request; other views bound to the same subject get false.
            if (followChangedListener!=null)
                followChangedListener.onFollowChanged(subjectId,isFollow(),(event==followEvent));
        }
    }

    public void setOnFollowChangedListener(OnFollowChangedListener listener) {
        this.followChangedListener = listener;
    }

    public interface OnFollowChangedListener {
        void onFollowChanged(int topicId, boolean followed, boolean isDirect);
    }

}
