/*
 * Draws the large follow button for one subject and switches the follow state on click. A click is
 * first checked for debounce and login, then calls TalkApi to follow or unfollow. A successful
 * reply posts a FollowEvent on EventBus. Every attached instance bound to the same subject
 * receives that event and updates its icon, which keeps all buttons for that subject in step.
 * applySkin picks the icon from the follow state and the theme.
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

public class ConcernBigView extends FollowView {
    /**
     * Zero means no subject is bound yet, and clicks are ignored until bind sets one.
     */
    private int subjectId;
    private SubjectFollowView.OnFollowChangedListener followListener;
    /**
     * One event object per view. onEventMainThread compares by identity against it, so the
     * listener can tell whether a posted event is this object.
     */
    private SubjectFollowView.FollowEvent followEvent = new SubjectFollowView.FollowEvent();

    public ConcernBigView(Context context) {
        this(context, null);
    }

    public ConcernBigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConcernBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    if (UserSession.isLoggedIn()) {
                        if (subjectId != 0) toggleFollow();
                    } else {
                        // A signed-out user is sent to the login screen and no request is made.
                        getContext().startActivity(new Intent(getContext(), UserLoginActivity.class));
                    }
                }
            }
        });
    }

    private void toggleFollow() {
        // The id is captured at click time so the reply reports the subject that was requested,
        // even if bind rebinds a recycled view before the reply arrives.
        final int id = subjectId;
        // The direction comes from the state currently shown. The icon itself changes only later,
        // when the success event comes back.
        if (isFollow()) {
            TalkApi.unfollowSubject("" + id, new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String unused) {
                    postFollowResult(id, false);
                }
            });
        } else {
            // Vibration happens only when following. The cast requires the view's context to be an
            // Activity.
            VibrateUtils.vibrate((Activity) getContext(), 100L);
            TalkApi.followSubject("" + id, new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String unused) {
                    postFollowResult(id, true);
                    // After a successful follow the optional stock list is refreshed as well.
                    StockSyncUtil.refreshOptionalStocks();
                }
            });
        }
    }

    /**
     * Posts the result for the subject the request was made for.
     */
    private void postFollowResult(int id, boolean followed) {
        // Both the currently bound subjectId and the requested id go to forReply, followed by the
        // same id to the user's subject list.
        EventBus.getDefault().post(SubjectFollowView.FollowEvent.forReply(followEvent, subjectId, id, followed));
        CommonUtils.updateUserSubjects(getContext(), "" + id, followed);
    }

    /**
     * Sets the field and the event's subject together so that outgoing events and incoming matches
     * use the same id.
     */
    public void bind(int subjectId, boolean followed) {
        this.subjectId = subjectId;
        followEvent.subjectId = subjectId;
        setFollow(followed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached. A detached view misses events and depends on the next
        // bind for its state.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SubjectFollowView.FollowEvent event) {
        // Only events for the bound subject apply. isFollow() is read after setFollow, so the
        // listener gets the state just applied.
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
        // onlyDay forces the white icon. Otherwise the icon comes from the current theme.
        if (follow) {
            setImageResource(onlyDay ? R.drawable.followed_white : CommonUtils.selectByThemeInt(R.drawable.followed, R.drawable.followed_white));
        } else {
            setImageResource(onlyDay ? R.drawable.not_followed_white : CommonUtils.selectByThemeInt(R.drawable.not_followed, R.drawable.not_followed_white));
        }
    }

    public interface OnFollowChangedListener {
        void onFollowChanged(int subjectId, boolean followed, boolean fromEvent);
    }
}
