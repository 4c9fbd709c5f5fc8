/*
 * Shows the investment calendar screen: onCreate sets a fixed title and a back button that
 * finishes the activity. Each time the screen is paused, it reports to analytics how long it was
 * visible since the last resume.
 */
package com.midenia.choiassociatedpress.talk;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeLineActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleView;
    /**
     * Set in onResume and read in onPause to time each visible stretch.
     */
    private Date resumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time_line);
        titleView = (TextView) findViewById(R.id.common_withshare_title);
        backImage = (ImageView) findViewById(R.id.common_withshare_back_image);
        titleView.setText("投资日历");
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With a diffSeconds result of 30, the event carries the title text and a time of "30s".
        long   diff   =   DateUtils2.diffSeconds(resumeTime, new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("title", titleView.getText().toString());
        params.put("time", diff + "s");
        // Reported under the event name "investment_calendar"; the title is read back from the
        // title view.
        AnalyticsTracker.trackEventObject(this, "investment_calendar", params);
    }
}
