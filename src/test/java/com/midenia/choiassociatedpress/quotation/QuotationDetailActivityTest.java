package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** A plate's page: the plate's change and its stocks, most risen first; its news row opens the plate's subject. */
@RunWith(RobolectricTestRunner.class)
public class QuotationDetailActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    private static Activity open(String plate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotationDetailActivity.class);
        intent.putExtra("quotation_detail_blockid", plate);
        return Robolectric.buildActivity(QuotationDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePlateAndItsStocks() throws Exception {
        Activity activity = open("cls80001");
        List<String> shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "SMIC");
        // the header's name, cut to its eight characters (the full name is in the title bar shown on scrolling)
        QuoteServer.assertShown(shown, "Artifici", "+2.15%");
        String rows = shown.toString();
        assertTrue(rows, rows.contains("CATL, 198.00, +10.00%, 0, 0.00, , SMIC, 95.40, +6.00%"));
        // the footer row below the stocks: the feedback link
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.quotation_recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "反馈");
        QuoteServer.assertShown(shown, "反馈");
    }

    @Test
    public void theNewsRowOpensThePlatesOneSubject() throws Exception {
        Activity activity = open("cls80002");
        View arrow = activity.findViewById(R.id.quotation_newInfo_iv);
        // one subject: no list to drop down
        StandIn.waitUntil(() -> arrow.getVisibility() == View.GONE);

        Thread.sleep(600); // the row drops clicks in its first half second
        activity.findViewById(R.id.quotation_news_info).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("subjectId"));
    }
}
