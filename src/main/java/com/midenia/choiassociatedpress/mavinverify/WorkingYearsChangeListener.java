/*
 * Maps the checked radio button of the bee-net form to a working-years code in activity.info. The
 * codes are 1 to 4, from the shortest span to the longest.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.widget.RadioGroup;

/**
 * Working years of the bee-net form: under 3 = 1, 3-5 = 2, 5-10 = 3, over 10 = 4.
 */
class WorkingYearsChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final MavinVerifyBeeNetBasicInfoActivity activity;

    WorkingYearsChangeListener(MavinVerifyBeeNetBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each checkedId is compared with the buttons' ids. A value matching none, such as -1 when
        // the group is cleared, leaves workingYears unchanged.
        if (checkedId == activity.rb_three.getId()) {
            activity.info.workingYears = 1;
        } else if (checkedId == activity.rb_three_five.getId()) {
            activity.info.workingYears = 2;
        } else if (checkedId == activity.rb_five_ten.getId()) {
            activity.info.workingYears = 3;
        } else if (checkedId == activity.rb_ten.getId()) {
            activity.info.workingYears = 4;
        }
    }
}
