/*
 * A follow button for a subject that works like the other follow buttons and only uses different
 * icons. bind stores the id and the starting state. A logged-in tap on a nonzero id calls TalkApi
 * follow or unfollow, and success posts this view's FollowEvent. Every registered view whose id
 * matches updates its state in onEventMainThread and tells its listener.
 */
package com.midenia.choiassociatedpress.talk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.VibrateUtils;
import com.midenia.choiassociatedpress.common.widget.FollowView;
import com.midenia.choiassociatedpress.quotation.StockSyncUtil;
import com.midenia.choiassociatedpress.talk.TalkApi;

import de.greenrobot.event.EventBus;

public class ConcernWhiteView extends FollowView {

    private int subjectId;
    /**
     * This event object is reused for all posts, and its identity marks which events this view
     * produced.
     */
    private SubjectFollowView.FollowEvent followEvent = new SubjectFollowView.FollowEvent();
    private SubjectFollowView.OnFollowChangedListener followListener;

    public ConcernWhiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps flagged by CommonUtils.isFastClick are discarded before anything else.
                if (CommonUtils.isFastClick()) {
                    return;
                }

                if (UserSession.isLoggedIn()) {
                    // An unbound view (id 0) ignores taps even when the user is logged in.
                    if (subjectId != 0) {
                        toggleFollow();
                    }
                } else {
                    getContext().startActivity(new Intent(getContext(), UserLoginActivity.class));
                }
            }
        });
    }

    public ConcernWhiteView(Context context) {
        this(context, null);
    }

    public ConcernWhiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void toggleFollow() {
        // The local state is left alone here. It changes only when the posted event is delivered
        // back, so if the request does not succeed, the icon does not move.
        if (isFollow()) {
            TalkApi.unfollowSubject(subjectId + "", new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String result) {
                    followEvent.followed = false;
                    EventBus.getDefault().post(followEvent);
                    CommonUtils.updateUserSubjects(getContext(), subjectId + "", false);
                }
            });
        } else {
            // The context must be an Activity for this cast, and the vibration happens only on
            // follow.
            VibrateUtils.vibrate((Activity) getContext(), 100L);
            TalkApi.followSubject(subjectId + "", new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String result) {
                    followEvent.followed = true;
                    EventBus.getDefault().post(followEvent);
                    CommonUtils.updateUserSubjects(getContext(), subjectId + "", true);
                    // After a successful follow, the user's optional stock list is refreshed too.
                    StockSyncUtil.refreshOptionalStocks();
                }
            });
        }
    }

    /**
     * Must be called before taps take effect. It keeps followEvent's id equal to subjectId so
     * replies pass the id check in onEventMainThread.
     */
    public void bind(int subjectId, boolean followed) {
        this.subjectId = subjectId;
        this.followEvent.subjectId = subjectId;
        setFollow(followed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the subscription tied to the
        // time the view is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events whose subject id matches are applied. The listener gets the new state, plus true
     * when the event is this view's own.
     */
    public void onEventMainThread(SubjectFollowView.FollowEvent event) {
        if (subjectId == event.subjectId) {
            setFollow(event.followed);
            if (followListener != null) {
                followListener.onFollowChanged(subjectId, isFollow(), event == followEvent);
            }
        }
    }

    public void setOnFollowChangedListener(SubjectFollowView.OnFollowChangedListener listener) {
        this.followListener = listener;
    }

    @Override
    public void applySkin() {
        // The follow flag selects the remove icon when followed and the add icon otherwise.
        if (follow) {
            setImageResource(R.drawable.vip_delete_foucs_icon);
        } else {
            setImageResource(R.drawable.vip_add_foucs_icon);
        }
    }

    public interface OnFollowChangedListener {
        void onFollowChanged(int subjectId, boolean follow, boolean fromEvent);
    }
}
