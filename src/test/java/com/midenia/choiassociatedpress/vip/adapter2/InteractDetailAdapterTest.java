package com.midenia.choiassociatedpress.vip.adapter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.vip.model.InteractItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The question-and-reply rows: HTML question and reply, the stock name and share taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class InteractDetailAdapterTest {

    private final List<Object> events = new ArrayList<>();

    @Test
    public void bindsQuestionAndReplyAndHandsTapsToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InteractDetailAdapter adapter = new InteractDetailAdapter(activity);
        adapter.setOnInteractActionListener(new InteractDetailAdapter.OnInteractActionListener() {
            @Override
            public void onShare(InteractItem item) {
                events.add(item);
            }

            @Override
            public void onStockClick(String stockId) {
                events.add(stockId);
            }
        });
        InteractItem item = new InteractItem();
        item.stockId = "sh600519";
        item.stockName = "Maotai";
        item.question = "Will you <b>expand</b>?";
        item.reply = "Yes\uff08next year\uff09";
        item.time = 1600000000L;
        adapter.setData(Collections.singletonList(item));

        View row = adapter.getView(0, null, new FrameLayout(activity));
        TextView title = (TextView) row.findViewById(R.id.interact_item_title);
        TextView content = (TextView) row.findViewById(R.id.interact_item_content);
        assertEquals("Will you expand?", title.getText().toString().trim());
        assertEquals("Maotai \u56de\u590d\uff1aYes(next year)", content.getText().toString());
        assertEquals(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(1600000000000L)),
                ((TextView) row.findViewById(R.id.interact_item_time)).getText().toString());

        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, 6, ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(content);
        row.findViewById(R.id.interact_share).performClick();
        assertEquals(2, events.size());
        assertEquals("sh600519", events.get(0));
        assertSame(item, events.get(1));
    }
}
