/*
 * Provides the circular follow button for one subject, using the same click, request and event
 * flow as the other follow views. A debounced, logged-in click asks TalkApi to follow or unfollow.
 * A successful reply posts a FollowEvent that every attached instance bound to that subject
 * applies to its own icon. Unlike the other follow views, it posts directly from each callback and
 * draws the same circle icons in every theme.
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

public class ConcernCircleView extends FollowView {
    /**
     * Zero means unbound, and the click handler ignores clicks until bind sets a subject.
     */
    private int subjectId;
    private SubjectFollowView.OnFollowChangedListener followListener;
    /**
     * Shared by every request from this view for its bound subject. The identity check in
     * onEventMainThread relies on it being the same object.
     */
    private SubjectFollowView.FollowEvent followEvent = new SubjectFollowView.FollowEvent();

    public ConcernCircleView(Context context) {
        this(context, null);
    }

    public ConcernCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConcernCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    if (UserSession.isLoggedIn()) {
                        if (subjectId != 0) toggleFollow();
                    } else {
                        // Without a login the user is taken to the login screen instead of sending
                        // a request.
                        getContext().startActivity(new Intent(getContext(), UserLoginActivity.class));
                    }
                }
            }
        });
    }

    private void toggleFollow() {
        // id freezes the subject at click time. The callbacks read the subjectId field again when
        // the reply arrives, so the two can differ if the view was rebound in between.
        final int id = subjectId;
        if (isFollow()) {
            // The request uses the subject bound at click time, which equals id at that moment.
            TalkApi.unfollowSubject("" + subjectId, new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String unused) {
                    EventBus.getDefault().post(SubjectFollowView.FollowEvent.forReply(followEvent, subjectId, id, false));
                    CommonUtils.updateUserSubjects(getContext(), "" + id, false);
                }
            });
        } else {
            // Only following vibrates. The context must be an Activity for this cast to succeed.
            VibrateUtils.vibrate((Activity) getContext(), 100L);
            TalkApi.followSubject("" + subjectId, new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String unused) {
                    EventBus.getDefault().post(SubjectFollowView.FollowEvent.forReply(followEvent, subjectId, id, true));
                    CommonUtils.updateUserSubjects(getContext(), "" + id, true);
                    // Refreshes the optional stock list after the follow succeeds.
                    StockSyncUtil.refreshOptionalStocks();
                }
            });
        }
    }

    /**
     * Keeps the shared event's subject in step with the bound subject, because incoming events are
     * matched against subjectId.
     */
    public void bind(int subjectId, boolean followed) {
        this.subjectId = subjectId;
        followEvent.subjectId = subjectId;
        setFollow(followed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens only while attached. The matching unregister in onDetachedFromWindow keeps
        // detached views from being updated.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SubjectFollowView.FollowEvent event) {
        // Ignores events for other subjects. The third listener argument is true only when the
        // event is this view's own followEvent object.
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
        if (follow) {
            // The circle icons do not depend on theme or onlyDay.
            setImageResource(R.drawable.follow_btn_circle_icon);
        } else {
            setImageResource(R.drawable.follow_btn_circle_no_icon);
        }
    }

    public interface OnFollowChangedListener {
        void onFollowChanged(int subjectId, boolean followed, boolean fromEvent);
    }
}
