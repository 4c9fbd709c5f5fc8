/*
 * Binds a Comment through CommentAdapter, checks the row's name and content, then taps the row.
 * While the test is registered on the default EventBus, it expects exactly one UserSelectedEvent
 * carrying that same Comment.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.event.UserSelectedEvent;
import com.midenia.choiassociatedpress.consult.model.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The article's comment rows: bound from the comment, a tap asks to reply to its author. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class CommentAdapterTest {

    /**
     * Collects delivered events so the test can count them after the click.
     */
    private final List<UserSelectedEvent> selected = new ArrayList<>();

    /**
     * greenrobot EventBus 2 finds subscribers by reflection on public methods named onEvent, so
     * this name and signature are what make delivery work.
     */
    public void onEvent(UserSelectedEvent event) {
        selected.add(event);
    }

    @Test
    public void bindsTheCommentAndATapSelectsItsAuthor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentAdapter adapter = new CommentAdapter(activity);
        Comment comment = new Comment();
        comment.name = "Li";
        comment.content = "good";
        comment.time = "10:00";
        // Adds straight to the adapter's backing list, and getCount reflects it with no notify
        // call.
        adapter.getItems().add(comment);
        assertEquals(1, adapter.getCount());

        // A real parent lets inflation apply the row's layout params.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Li", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("good", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // Registration covers only the click, and unregister runs in finally, so the shared
        // default bus never keeps this test instance.
        EventBus.getDefault().register(this);
        try {
            // The event is checked right after the click without waiting. That relies on an
            // onEvent subscriber being called on the posting thread.
            row.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, selected.size());
        // assertSame proves the event carries the bound instance, not a copy.
        assertSame(comment, selected.get(0).comment);
    }
}
