/*
 * Edits a ConsultBundle filter holding a date range (primaryQuote as start, secondaryQuote as
 * end), a plate (title and subtitle) and a stock (source and summary). The model comes from the
 * intent, date pickers limit each other so the start cannot follow the end, and plate and stock
 * are picked through search screens started for a result. Confirm requires at least one condition,
 * then either hands the model back to the caller or opens a result screen chosen by the sift type,
 * and finishes. Going back after a change asks for confirmation first.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.quotation.widget.CalendarPickerDialog;
import com.midenia.choiassociatedpress.quotation.widget.DateValue;
import com.midenia.choiassociatedpress.search.SearchAboutListActivity;
import com.midenia.choiassociatedpress.search.SearchAboutStockListActivity;
import com.midenia.choiassociatedpress.vip.DecipherSiftResultActivity;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SiftAndFilterActivity extends BaseNavbarActivity {
    public static final String SIFT_TYPE = "sift_type";
    public static final String ANALYSIS_TYPE = "analysis";
    public static final String DECIPHER_TYPE = "decipher";
    /**
     * When true, confirm returns the model through setResult instead of starting a result screen.
     */
    public static final String SHOULD_BACK = "shouldBack";

    protected TextView startDateView;
    protected TextView endDateView;
    protected TextView plateView;
    protected TextView stockView;
    protected Button confirmButton;
    private CalendarPickerDialog startDatePicker;
    private CalendarPickerDialog endDatePicker;
    private boolean shouldBack;
    /**
     * Set by date selections and by search results; the clear icons do not set it. handleBack
     * reads it to decide whether to ask before leaving.
     */
    private boolean hasChanged;
    private String siftType;
    private ImageView plateClearIcon;
    private ImageView stockClearIcon;

    /**
     * Default empty model, replaced when the intent carries a "data_model" extra.
     */
    private ConsultBundle filterModel = new ConsultBundle();


    @Override
    public int getLayoutResId() {
        return R.layout.activity_sift_filter;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The base nav bar is hidden; this custom back area finishes directly without going
        // through handleBack.
        mNavBar.setVisibility(View.GONE);
        findViewById(R.id.sift_filter_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // findViews must come first because readIntentExtras calls refreshViews, and the pickers
        // are set up after the model is read because their bounds come from it.
        findViews();
        readIntentExtras();
        initDatePickers();
        bindClicks();
    }

    private void findViews(){
        startDateView = (TextView)findViewById(R.id.tv_sift_date_picker_start);
        endDateView = (TextView)findViewById(R.id.tv_sift_date_picker_end);
        plateView = (TextView)findViewById(R.id.tv_sift_plate);
        stockView = (TextView)findViewById(R.id.tv_sift_stock);
        plateClearIcon = (ImageView)findViewById(R.id.iv_sift_plate);
        stockClearIcon = (ImageView)findViewById(R.id.iv_sift_stock);
        confirmButton = (Button)findViewById(R.id.bt_confirm);
        View narBarLine = findViewById(R.id.navbar_sepearteline);
        if (ThemeSettings.defaultSkin) {
            narBarLine.setVisibility(View.GONE);
        } else {
            narBarLine.setVisibility(View.VISIBLE);
        }
    }

    private void readIntentExtras(){
        if(getIntent() != null){
            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                if(bundle.getSerializable("data_model") != null) {
                    filterModel = (ConsultBundle)bundle.getSerializable("data_model");
                }
                shouldBack = bundle.getBoolean(SHOULD_BACK, false);
                // Defaults to "", which matches neither ANALYSIS_TYPE nor DECIPHER_TYPE, so
                // without a type confirm just finishes.
                siftType = bundle.getString(SIFT_TYPE, "");
            }
            // Runs even without extras, so the views then show the empty default model.
            refreshViews();
        }
    }

    private void initDatePickers(){
        startDatePicker = new CalendarPickerDialog(this, startDateListener);
        endDatePicker = new CalendarPickerDialog(this, endDateListener);
        // Both pickers get the same fixed earliest date; the end picker's minimum is then raised
        // to the start date when one is set.
        startDatePicker.setMinDate(new DateValue(2016, 10, 14));
        endDatePicker.setMinDate(new DateValue(2016, 10, 14));
        // A set end date caps the start picker, and a set start date floors the end picker, which
        // keeps start no later than end.
        if(filterModel.secondaryQuote.dateSet) {
            startDatePicker.setMaxDate(filterModel.secondaryQuote);
        }
        if(filterModel.primaryQuote.dateSet){
            endDatePicker.setMinDate(filterModel.primaryQuote);
        }
    }

    private void bindClicks(){
        // throttleFirst passes the first click and drops the others within one second, so a double
        // tap opens the dialog only once.
        RxView.clicks(startDateView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Preselects the current start value before showing the dialog.
                startDatePicker.applySelection(filterModel.primaryQuote);
                startDatePicker.show();
            }
        });
        RxView.clicks(endDateView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                endDatePicker.applySelection(filterModel.secondaryQuote);
                endDatePicker.show();
            }
        });

        // The current plate title goes along as the search keyword; onActivityResult tells the
        // pick apart by result code 2, not by this request code.
        RxView.clicks(plateView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle bundle=new Bundle();
                bundle.putString("keyword", filterModel.title);
                bundle.putString("type", "plateV1");
                bundle.putBoolean("fromSift", true);
                ActivityNavigator.startActivityForResultWithBundle(SiftAndFilterActivity.this, SearchAboutListActivity.class, bundle, 2);
            }
        });
        RxView.clicks(stockView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle b = new Bundle();
                b.putString("keyword", filterModel.source);
                b.putString("type", "stock");
                b.putBoolean("fromSift", true);
                ActivityNavigator.startActivityForResultWithBundle(SiftAndFilterActivity.this, SearchAboutStockListActivity.class, b, 3);
            }
        });
        // Clearing empties both the shown text and the model fields for the plate, then hides the
        // icon.
        RxView.clicks(plateClearIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                plateView.setText("");
                filterModel.title = "";
                filterModel.subtitle = "";
                plateClearIcon.setVisibility(View.GONE);
            }
        });
        RxView.clicks(stockClearIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                stockView.setText("");
                filterModel.source = "";
                filterModel.summary = "";
                stockClearIcon.setVisibility(View.GONE);
            }
        });
        RxView.clicks(confirmButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Rejects only a fully empty filter: no start date, no end date, no stock and no
                // plate. A start date alone is enough to pass.
                if(!filterModel.primaryQuote.dateSet && !filterModel.secondaryQuote.dateSet
                        && TextUtils.isEmpty(filterModel.source) && TextUtils.isEmpty(filterModel.title)) {
                    ToastUtils.show("请填写筛选条件");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data_model", filterModel);
                    intent.putExtras(bundle);
                    // Result code SIFT_REQUEST_CODE (1) is the value
                    // SiftResultActivity.onActivityResult checks before reloading.
                    if(shouldBack){
                        setResult(SiftResultActivity.SIFT_REQUEST_CODE, intent);
                    } else {
                        if(TextUtils.equals(ANALYSIS_TYPE, siftType)) {
                            ActivityNavigator.startActivityWithBundle(SiftAndFilterActivity.this, SiftResultActivity.class, bundle);
                        } else if(TextUtils.equals(DECIPHER_TYPE, siftType)){
                            ActivityNavigator.startActivityWithBundle(SiftAndFilterActivity.this, DecipherSiftResultActivity.class, bundle);
                        }
                    }
                    // Reached on every branch past the empty check, including an unknown sift type
                    // that starts nothing.
                    finish();
                }
            }
        });
        RxView.clicks(mNavBar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                handleBack();
            }
        });
    }

    /**
     * An unset date shows as empty text, and each clear icon is visible only while its field has
     * text.
     */
    private void refreshViews(){
        startDateView.setText(filterModel.primaryQuote.dateSet ? filterModel.primaryQuote.toString() : "");
        endDateView.setText(filterModel.secondaryQuote.dateSet ? filterModel.secondaryQuote.toString() : "");
        plateView.setText(filterModel.title);
        stockView.setText(filterModel.source);
        if(TextUtils.isEmpty(filterModel.title)){
            plateClearIcon.setVisibility(View.GONE);
        } else {
            plateClearIcon.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(filterModel.source)){
            stockClearIcon.setVisibility(View.GONE);
        } else {
            stockClearIcon.setVisibility(View.VISIBLE);
        }
    }

    private CalendarPickerDialog.DateSelectListener startDateListener = new CalendarPickerDialog.DateSelectListener() {
        @Override
        public void onDateSelected(int year, int monthOfYear, int day) {
            hasChanged = true;
            filterModel.primaryQuote.setDate(year, monthOfYear, day);
            refreshViews();
            // After a new start date the end picker's minimum moves up to it, so the end cannot be
            // picked earlier.
            endDatePicker.setMinDate(filterModel.primaryQuote);
        }

        @Override
        public void cancel() {

        }
    };

    private CalendarPickerDialog.DateSelectListener endDateListener = new CalendarPickerDialog.DateSelectListener() {
        @Override
        public void onDateSelected(int year, int monthOfYear, int day) {
            hasChanged = true;
            filterModel.secondaryQuote.setDate(year, monthOfYear, day);
            refreshViews();
            // After a new end date the start picker's maximum moves down to it.
            startDatePicker.setMaxDate(filterModel.secondaryQuote);
        }

        @Override
        public void cancel() {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2: a plate was picked, 3: a stock was picked
        if(resultCode == 2){
            hasChanged = true;
            // The regex removes <em> and </em> tags from search results, so "<em>AB</em>C" becomes
            // "ABC"; the name goes to title and the code to subtitle.
            filterModel.title = data.getStringExtra("name").replaceAll("</?em>", "");
            filterModel.subtitle = data.getStringExtra("code").replaceAll("</?em>", "");

        } else if(resultCode == 3){
            hasChanged = true;
            filterModel.source = data.getStringExtra("name").replaceAll("</?em>", "");
            filterModel.summary = data.getStringExtra("code").replaceAll("</?em>", "");
        }
        // Runs for every returned result, including ones that match neither code.
        refreshViews();
    }

    /**
     * With changes, shows a dialog whose first button finishes and whose second only dismisses the
     * dialog; without changes it finishes at once.
     */
    private void handleBack(){
        if(hasChanged){
            DialogUtils.showCustomOkCancelDialog(SiftAndFilterActivity.this, "", "是否取消筛选涨停股", "放弃筛选", "继续筛选", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
