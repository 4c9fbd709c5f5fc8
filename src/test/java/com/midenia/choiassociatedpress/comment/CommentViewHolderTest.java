/*
 * Inflates the single-comment row layout with no parent, binds one hand-built reply to a
 * CommentViewHolder, and reads the row's text. The reply's own userName comes first, and its
 * orgUser's userName names the user it answers.
 */
package com.midenia.choiassociatedpress.comment;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.comment.bean.CommentItemBean;
import com.midenia.choiassociatedpress.comment.bean.OrgUserBean;
import com.midenia.choiassociatedpress.comment.holder.CommentViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A reply in the reply list reads "replier 回复 replied-to user : content". */
@RunWith(RobolectricTestRunner.class)
public class CommentViewHolderTest {

    @Test
    public void aReplyNamesTheUserItAnswers() {
        // setupActivity supplies a themed context for inflation. The null parent means the row
        // gets no layout params from a container.
        View row = LayoutInflater.from(Robolectric.setupActivity(android.app.Activity.class))
                .inflate(R.layout.layout_single_comment, null);
        CommentViewHolder holder = new CommentViewHolder(row);

        CommentItemBean reply = new CommentItemBean();
        reply.userName = "reader";
        reply.content = "agreed";
        // orgUser carries the replied-to user; its userName "author" is the name expected after
        // the separator.
        reply.orgUser = new OrgUserBean();
        reply.orgUser.uid = "1002";
        reply.orgUser.userName = "author";
        // Binds the reply at position 0, the only item.
        holder.bind(reply, 0);

        assertEquals("reader 回复 author : agreed",
                ((TextView) row.findViewById(R.id.single_comment_tv)).getText().toString());
    }
}
