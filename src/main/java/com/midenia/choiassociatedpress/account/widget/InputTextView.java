/*
 * A text input with a clear icon. Construction inflates an EditText and a delete image, then wires
 * listeners so that every text change and focus change re-runs refreshDeleteIcon, which shows the
 * icon only while the field is focused and not empty. Tapping the icon empties the field, which
 * fires the text watcher and hides the icon. When the view is built from XML, styled attributes
 * then set the hint, the initial text and the input type. That step runs after initView because it
 * writes into the EditText that initView finds.
 */
package com.midenia.choiassociatedpress.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.R;

/**
 *  通用编辑器
 *
 */
public class InputTextView extends LinearLayout {
    private EditText editText;
    private ImageView deleteIcon;

    public InputTextView(Context context) {
        super(context);
        initView();
    }

    public InputTextView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
        applyAttributes(attr);
    }

    public InputTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
        applyAttributes(attr);
    }

    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_input_text_view, this);
        editText = (EditText) findViewById(R.id.et_input);
        editText.selectAll();
        //获取焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshDeleteIcon();
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshDeleteIcon();
            }
        });
        // The icon is looked up after the listeners are attached. The listeners only touch it once
        // an edit or focus change happens, and by then this field is set.
        deleteIcon = (ImageView) findViewById(R.id.iv_del);
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    private void applyAttributes(AttributeSet attr) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.input_text_view);
        // Values are read by index in the order of the input_text_view styleable: hint, text,
        // password flag, number flag. A missing string becomes empty.
        @NonNull String hint = emptyIfNull(typedArray.getString(0));
        @NonNull String text = emptyIfNull(typedArray.getString(1));
        boolean password =  typedArray.getBoolean(2, false);
        boolean isNumber =  typedArray.getBoolean(3, false);
        editText.setHint(hint);
        editText.setText(text);
        int type;
        // Password takes priority over number. For example, password=true with isNumber=true gives
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
        if (password) {
            type = InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT;
        } else if (isNumber) {
            type = InputType.TYPE_CLASS_NUMBER;
        } else {
            type = InputType.TYPE_CLASS_TEXT;
        }
        editText.setInputType(type);
        // Recycled only after every value has been read from it.
        typedArray.recycle();
    }

    private static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    public void refreshDeleteIcon() {
        boolean hasText = editText.getText().length() != 0;
        boolean focused= editText.hasFocus();
        if (hasText && focused) {
            deleteIcon.setVisibility(VISIBLE);
        } else {
            deleteIcon.setVisibility(GONE);
        }
    }

    @NonNull
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public EditText getEtInput() {
        return editText;
    }
    public ImageView getIvDel() {
        return deleteIcon;
    }
}
