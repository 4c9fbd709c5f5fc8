/*
 * Wraps a RadioGroup inflated from widget_button_group_view and fills it with one RadioButton per
 * label passed to setItems. Button ids equal their list positions, so selecting or reading the
 * selection by id is the same as by index. getRadioGroup exposes the group itself, and addSpacer
 * appends weighted blank space to it.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.midenia.choiassociatedpress.R;

import java.util.ArrayList;
import java.util.List;

public class ButtonGroupView extends FrameLayout {
    private RadioGroup radioGroup;
    private View bottomLine;
    private List<String> items = new ArrayList<>();
    private int checkedIndex = 0;

    public ButtonGroupView(Context context) {
        super(context);
        init();
    }

    public ButtonGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_button_group_view, this);
        findViews();
    }

    protected void findViews() {
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        bottomLine = findViewById(R.id.stock_button_bottom_line);
    }


    /**
     * Removes every child of the group, spacers included, so addSpacer calls must come after this.
     * The list is kept by reference and returned by getItems.
     */
    public void setItems(@NonNull List<String> items) {

        this.items = items;
        radioGroup.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final RadioButton button = createButton(items.get(i), items.size());
            // Using the index as the id lets setCheckedIndex and getCheckedIndex treat ids as
            // positions. Ids restart at 0 on each call.
            button.setId(i);

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("ButtonGroupView", "button setOnClickListener");
                }
            });

            radioGroup.addView(button);
        }
        // After each rebuild the first label is selected, whatever checkedIndex held before.
        radioGroup.check(0);
    }

    public List<String> getItems() {
        return this.items;
    }

    /**
     * index is used directly as a button id, so it should lie between 0 and items.size() - 1.
     */
    public void setCheckedIndex(int index) {
        checkedIndex = index;
        radioGroup.check(checkedIndex);
    }

    /**
     * Returns the group's checked id, which equals the index, or -1 when nothing is checked.
     */
    public int getCheckedIndex() {
        return radioGroup.getCheckedRadioButtonId();
    }

    public RadioButton createButton(String tabText, int size) {
        // Inflating with a null parent drops the layout params of the XML root, which is why
        // params are built and set here.
        RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.widget_button_view_middle, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fewer than five labels get 50px side padding and five or more get 30px. Vertical padding
        // is 6px in both cases, and all values are raw pixels.
        if (size < 5) {
            button.setPadding(5 * 10, 6, 5 * 10, 6);
        } else {
            button.setPadding(3 * 10, 6, 3 * 10, 6);
        }
        button.setLayoutParams(params);
        button.setText(tabText);
        button.setChecked(false);
        button.setFocusable(true);
        return button;
    }

    public View addSpacer() {
        View view = new View(getContext());
        radioGroup.addView(view);
        // Zero width with weight 0.5 makes the spacer take a share of whatever width the buttons
        // leave, split with any other weighted children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 0.5f;
        view.setLayoutParams(params);
        return view;
    }

    public RadioGroup getRadioGroup() {
        return this.radioGroup;
    }
}
