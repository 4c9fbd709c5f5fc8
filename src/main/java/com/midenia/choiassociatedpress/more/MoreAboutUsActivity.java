/*
 * Shows an about-us screen with a transparent nav bar, filled in from contact info that arrives
 * asynchronously. initViews styles the nav bar and root layout, looks up the three content views
 * and only then calls loadAboutUs, because the fetch callback writes straight into those views.
 * The callback sets the intro and web text and builds one TextView row for each mobile entry. A
 * tap counter on the nav bar lasts as long as the activity does.
 */
package com.midenia.choiassociatedpress.more;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.more.bean.ContactInfo;

public class MoreAboutUsActivity extends BaseNavbarActivity {

    /**
     * Counts nav bar taps since the activity was created and is never reset, so taps 10, 20 and 30
     * each open the screen.
     */
    private int clickCount = 0;
    private TextView contentText;
    private TextView webText;
    private LinearLayout contactLayout;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_aboutus;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        baseRootLayout.setBackgroundResource(R.drawable.user_second_bg);
        mNavBar.setTitle("");
        mNavBar.getParentRelativeLayout().setBackgroundColor(getResources().getColor(R.color.transparent));
        mNavBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // Every tenth tap on the nav bar opens the app data screen
                if (clickCount % 10 == 0) {
                    ActivityNavigator.startActivity(MoreAboutUsActivity.this, AppWrapDataActivity.class);
                }
            }
        });
        // The divider under the nav bar is visible only when the default skin is off.
        if (!ThemeSettings.defaultSkin) {
            narBarLine.setVisibility(View.VISIBLE);
        } else {
            narBarLine.setVisibility(View.GONE);
        }

        contentText = (TextView) findViewById(R.id.aboutus_textview_content);
        webText = (TextView) findViewById(R.id.aboutus_textview_web);
        contactLayout = (LinearLayout) findViewById(R.id.aboutus_layout_contact);

        loadAboutUs();
    }

    private void loadAboutUs() {
        MoreApi.fetchAboutMe(new ResultCallback2<ContactInfo>() {
            @Override
            public void onFinish() {
                // Ends the loading indicator started by the base activity when the request
                // finishes.
                MoreAboutUsActivity.this.stopLoading();
            }

            @Override
            public void onSuccess(@NonNull ContactInfo infos) {
                contentText.setText(infos.intro);
                webText.setText(infos.url);
                // An empty mobile list leaves whatever rows the layout already holds; otherwise
                // old rows are removed first, so a repeat load does not stack duplicates.
                if (infos.mobile.size() > 0) {
                    contactLayout.removeAllViews();
                    for (String info : infos.mobile) {
                        TextView textView = new TextView(MoreAboutUsActivity.this);
                        // The colour is one of two skin colour resources, chosen through
                        // CommonUtils.getThemeColor.
                        textView.setTextColor(CommonUtils.getThemeColor(MoreAboutUsActivity.this, R.color.skin_about_us_font, R.color.skin_about_us_font_white));
                        // Padding is in pixels, so each row gets 10 px of space below it.
                        textView.setPadding(0, 0, 0, 10);
                        textView.setText(info);
                        contactLayout.addView(textView);
                    }

                }
            }
        });
    }
}
