/*
 * Static page shown from its layout, with a navbar titled by the learn_more string, a left
 * arrow_redbutton drawable, and left clicks handled by LearnMoreLeftClickListener.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.os.Bundle;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;

public class LearnMoreActivity extends BaseNavbarActivity
{
    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_learn_more;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        // mNavBar is the base class field, and it has to be assigned before its setters run.
        mNavBar = (NavbarView) findViewById(R.id.navbar);
        mNavBar.setLeftDrawable(R.drawable.arrow_redbutton);
        mNavBar.setTitle(R.string.learn_more);
        mNavBar.setLeftItemClickListerner(new LearnMoreLeftClickListener(this));
    }
}
