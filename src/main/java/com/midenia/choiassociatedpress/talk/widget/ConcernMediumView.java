/*
 * Shows the medium-sized follow button for one subject and switches its follow state through
 * TalkApi. A click passes a debounce check and a login check, then sends a follow or unfollow
 * request for the bound subject. A successful reply goes through postFollowResult, which posts a
 * FollowEvent on EventBus and updates the user's subject list. Attached instances bound to the
 * same subject apply the event to their icons, and applySkin chooses medium icons by follow state,
 * onlyDay and theme.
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

public class ConcernMediumView extends FollowView {
    /**
     * Zero marks an unbound view. Clicks do nothing until bind supplies a subject.
     */
    private int subjectId;
    private SubjectFollowView.OnFollowChangedListener followListener;
    private SubjectFollowView.FollowEvent followEvent = new SubjectFollowView.FollowEvent();

    public ConcernMediumView(Context context) {
        this(context, null);
    }

    public ConcernMediumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConcernMediumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    if (UserSession.isLoggedIn()) {
                        if (subjectId != 0) toggleFollow();
                    } else {
                        // A signed-out user is sent to the login screen and no follow request is
                        // sent.
                        getContext().startActivity(new Intent(getContext(), UserLoginActivity.class));
                    }
                }
            }
        });
    }

    private void toggleFollow() {
        // Captured so the reply is reported for the subject clicked, even if the view is rebound
        // before the network reply.
        final int id = subjectId;
        if (isFollow()) {
            TalkApi.unfollowSubject("" + subjectId, new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String unused) {
                    postFollowResult(id, false);
                }
            });
        } else {
            // Vibrates only on follow, and only works when the context is an Activity because of
            // the cast.
            VibrateUtils.vibrate((Activity) getContext(), 100L);
            TalkApi.followSubject("" + subjectId, new ResultCallback2<String>() {
                @Override
                public void onSuccess(@NonNull String unused) {
                    postFollowResult(id, true);
                    // A successful follow also refreshes the optional stock list.
                    StockSyncUtil.refreshOptionalStocks();
                }
            });
        }
    }

    /**
     * Posts the result for the subject the request was made for.
     */
    private void postFollowResult(int id, boolean followed) {
        // forReply gets the shared event, the currently bound subject and the requested id. The
        // user's subject list is updated with the requested id.
        EventBus.getDefault().post(SubjectFollowView.FollowEvent.forReply(followEvent, subjectId, id, followed));
        CommonUtils.updateUserSubjects(getContext(), "" + id, followed);
    }

    /**
     * The field and the event are set together so that posted and received events refer to the
     * same subject.
     */
    public void bind(int subjectId, boolean followed) {
        this.subjectId = subjectId;
        followEvent.subjectId = subjectId;
        setFollow(followed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only while the view is attached to a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SubjectFollowView.FollowEvent event) {
        // Only events for the bound subject apply. The listener is told whether the event is this
        // view's own object.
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
            // onlyDay always selects the white icon; otherwise the icon follows the current theme.
            setImageResource(onlyDay ? R.drawable.followed_medium_icon_white : CommonUtils.selectByThemeInt(R.drawable.followed_medium_icon, R.drawable.followed_medium_icon_white));
        } else {
            setImageResource(onlyDay ? R.drawable.not_followed_medium_icon_white : CommonUtils.selectByThemeInt(R.drawable.not_followed_medium_icon_, R.drawable.not_followed_medium_icon_white) );
        }
    }

    public interface OnFollowChangedListener {
        void onFollowChanged(int subjectId, boolean followed, boolean fromEvent);
    }
}
