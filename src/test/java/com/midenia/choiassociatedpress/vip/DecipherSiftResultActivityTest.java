package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.consult.ConsultBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The decipher sift results show the filter that the filter screen hands on. */
@RunWith(RobolectricTestRunner.class)
public class DecipherSiftResultActivityTest {

    @Test
    public void headerShowsTheFilterAsTheFilterScreenWroteIt() throws Exception {
        // as SiftAndFilterActivity fills it: title/subtitle = plate name/code, source/summary = stock name/code
        ConsultBundle filter = new ConsultBundle();
        filter.primaryQuote.setDate(2026, 3, 2);
        filter.secondaryQuote.setDate(2026, 3, 9);
        filter.title = "Chips";
        filter.subtitle = "BK0001";
        filter.source = "Acme";
        filter.summary = "sz000001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecipherSiftResultActivity.class);
        intent.putExtra("data_model", filter);
        Activity activity = Robolectric.buildActivity(DecipherSiftResultActivity.class, intent).setup().get();
        StandInScreens.settle(500);
        List<String> texts = StandInScreens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("2026.03.02 —— 2026.03.09"));
        assertTrue(texts.toString(), texts.contains("Chips"));
        assertTrue(texts.toString(), texts.contains("Acme"));
    }
}
