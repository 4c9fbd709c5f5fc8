/*
 * Shows the user's followed keywords, and a second list taken from the response's hotKeyword, as
 * tappable chips in two flexbox rows, and lets the user follow or unfollow keywords. loadKeywords
 * fetches both lists from VipApi and rebuilds both rows. addKeyword and removeKeyword call the
 * server, then update the followed row, its list and focusedCount in place instead of reloading.
 * The hosting activity closes the panel through hideAddFragment, and onHiddenChanged refetches
 * data and toggles the soft keyboard each time the fragment is shown or hidden.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.consult.InteractPlatformsActivity;
import com.midenia.choiassociatedpress.vip.VipApi;
import com.midenia.choiassociatedpress.vip.model.Keyword;
import com.midenia.choiassociatedpress.vip.model.KeywordGroup;
import com.midenia.choiassociatedpress.vip.widget.KeywordsTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the blank backdrop and the add button, and as the touch
 * listener of its root view.
 */
public class AddKeyWordsFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private EditText keywordInput;
    private TextView emptyFocusedText;//未关注股票控件
    private TextView emptySelfSelectText;//自选股空控件
    private TextView focusedCountText;//已关注（xx）
    private TextView selfSelectTitleText;//自选股（xx）
    private FlexboxLayout focusedFlexbox;
    private FlexboxLayout selfSelectFlexbox;
    private TextView addButton;//添加关注

    /**
     * Holds the same keywords as the chips in focusedFlexbox. addKeyword inserts at index 0 while
     * its chip is appended with a lower flex order, so the list and the row both put the newest
     * entry first.
     */
    private List<Keyword> focusedKeywords = new ArrayList<>();//已关注的股票
    private List<Keyword> selfSelectKeywords = new ArrayList<>();//自选股

    private InputMethodManager inputMethodManager;
    private Toast toast;
    private InteractPlatformsActivity activity;
    /**
     * Starts at the order given to loaded chips (10000) and is decremented before each added chip.
     * The first add gets 9999 and the next 9998; FlexboxLayout lays out lower order values first,
     * so the latest addition appears at the front.
     */
    private int orderCounter = 10000;
    /**
     * Number shown in the followed heading. It is set from the list size on load, then moved by
     * one on each successful add or remove rather than recounted.
     */
    private int focusedCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be InteractPlatformsActivity; any other activity throws
        // ClassCastException here. The reference is later used to call hideAddFragment.
        this.activity = (InteractPlatformsActivity) activity;
    }

    /**
     * The arguments bundle is empty and nothing reads from it.
     */
    public static AddKeyWordsFragment newInstance() {

        Bundle args = new Bundle();

        AddKeyWordsFragment fragment = new AddKeyWordsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_keyword, container, false);
        view.setOnTouchListener(this);//遮挡fragment点击事件
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        keywordInput = (EditText) view.findViewById(R.id.edittext);
        FrameLayout blankBack = (FrameLayout) view.findViewById(R.id.blank_back);
        blankBack.setOnClickListener(this);
        emptyFocusedText = (TextView) view.findViewById(R.id.tv_not_focus);
        emptySelfSelectText = (TextView) view.findViewById(R.id.tv_my_focus);
        focusedCountText = (TextView) view.findViewById(R.id.tv_focused);
        selfSelectTitleText = (TextView) view.findViewById(R.id.tv_addfollow_title2);
        focusedFlexbox = (FlexboxLayout) view.findViewById(R.id.addfollow_flexbox1);
        selfSelectFlexbox = (FlexboxLayout) view.findViewById(R.id.addfollow_flexbox2);
        addButton = (TextView) view.findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);

        // Draws the followed row from what the list holds right now, so the count and empty text
        // appear before the asynchronous fetch replaces them.
        refreshFocusedViews();
        loadKeywords();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("addkeyword", "onResume: ");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("addkeyword", "setUserVisibleHint: " + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs on show and hide transactions. Hiding drops the keyboard; showing refetches both
        // lists so the rows match the server, then raises the keyboard on the input.
        if (hidden) {
            hideKeyboard();
        } else {
            loadKeywords();
            showKeyboard();

        }
    }

    public void showKeyboard() {
        keywordInput.setFocusable(true);
        keywordInput.requestFocus();
        // The manager is kept in a field here, while hideKeyboard looks it up again on its own.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            keywordInput.requestFocus();
            inputMethodManager.showSoftInput(keywordInput, 0);
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
        }
    }

    /**
     * On success both lists are replaced wholesale, focusedCount is reset from the new size and
     * both rows are redrawn. On failure only the base callback's handling runs and the rows keep
     * their previous contents.
     */
    private void loadKeywords() {
        VipApi.getKeywords(new ResultCallback2<KeywordGroup>() {
            @Override
            public void onSuccess(@NonNull KeywordGroup data) {
                selfSelectKeywords.clear();
                focusedKeywords.clear();
                selfSelectKeywords.addAll(data.hotKeyword);
                focusedKeywords.addAll(data.userKeyword);
                focusedCount = focusedKeywords.size();
                refreshFocusedViews();
                refreshSelfSelectViews();
            }

            @Override
            protected void onFailure(FailureResult error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Clears and rebuilds every followed chip with the same order 10000, so loaded chips keep list
     * order. An empty list shows emptyFocusedText instead.
     */
    private void refreshFocusedViews() {
        focusedCountText.setText("已关注(" + focusedCount + ")");
        focusedFlexbox.removeAllViews();
        if (focusedKeywords.size() > 0) {
            emptyFocusedText.setVisibility(View.GONE);
            for (int i = 0; i < focusedKeywords.size(); i++) {
                View view = createKeywordView(focusedKeywords.get(i), true, 10000);
                focusedFlexbox.addView(view);
            }
        } else {
            emptyFocusedText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null entries are skipped when drawing chips but are still counted in the number shown in the
     * heading.
     */
    private void refreshSelfSelectViews() {
        selfSelectTitleText.setText("我的自选股(" + selfSelectKeywords.size() + ")");
        if(selfSelectKeywords.size()>0){
            emptySelfSelectText.setVisibility(View.GONE);
            selfSelectFlexbox.removeAllViews();

            for (int i = 0; i < selfSelectKeywords.size(); i++) {
                Keyword keyword = selfSelectKeywords.get(i);
                if(keyword != null){
                    View view = createKeywordView(selfSelectKeywords.get(i), false, 10000);
                    selfSelectFlexbox.addView(view);
                }
            }
        }else{
            emptySelfSelectText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one chip. Followed chips show the extra image and unfollow on tap; other chips follow
     * their text as a new keyword. The background is picked by theme through
     * CommonUtils.selectByThemeInt, and the margins are 6dp left and right and 16dp on top.
     */
    private View createKeywordView(final Keyword keyword, final boolean isFocused, int order) {
        final KeywordsTextView textView = new KeywordsTextView(getContext());
        textView.setText(keyword.keyword);
        textView.setKeyId(keyword.id);
        textView.setTextBackgroud(getResources().getDrawable(CommonUtils.selectByThemeInt(
                R.drawable.shape_add_keyword_bg, R.drawable.shape_add_keyword_bg_white
        )));
        textView.setImageVisibility(isFocused ? View.VISIBLE : View.GONE);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.isFastClick() returns true the tap is dropped and no request is
                // sent.
                if (!CommonUtils.isFastClick()) {
                    if (isFocused) {
                        removeKeyword(textView, keyword);
                    } else {
                        addKeyword(keyword.keyword);
                    }

                }
            }
        });

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        int sideMargin = DensityUtils.dpToPx(getContext(), 6.0f);
        layoutParams.setMargins(sideMargin, DensityUtils.dpToPx(getContext(), 16.0f), sideMargin, 0);
        layoutParams.order = order;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Compares the text with each followed keyword by exact, case-sensitive equality. On a match
     * it shows a toast and sends no request; otherwise it asks the server to add the keyword.
     */
    private void addKeyword(String keywordText) {
        for (Keyword keydata : focusedKeywords) {
            if (keywordText.equals(keydata.keyword)) {
                showToast("已关注");
                return;
            }
        }

        VipApi.addKeyword(keywordText, new ResultCallback2<Keyword>() {
            @Override
            public void onSuccess(@NonNull Keyword data) {
                Log.i("JJ", "success: " + data.keyword + data.id);
                // The Keyword returned by the server becomes the chip, not the typed text, so its
                // id is what removeKeyword later sends.
                focusedKeywords.add(0, data);
                View view = createKeywordView(data, true, --orderCounter);
                focusedFlexbox.addView(view);
                // Pre-increments so the heading shows the new total, e.g. a count of 3 becomes 4.
                focusedCountText.setText("已关注(" + ++focusedCount + ")");
                if (emptyFocusedText.getVisibility() == View.VISIBLE) {
                    emptyFocusedText.setVisibility(View.GONE);
                }
                showToast("已成功关注");
            }

            @Override
            protected void onFailure(ResultPayload payload) {
                // Shows the server's detail message, then marks the payload checked with
                // setChecked(true).
                showToast(payload.detail);
                payload.setChecked(true);
            }
        });
    }

    private void removeKeyword(final KeywordsTextView textView, final Keyword keyword) {
        // The id comes from the chip, where createKeywordView set it from keyword.id. Only
        // onSuccess is overridden, so if the call fails the chip, list and count stay as they
        // were.
        VipApi.removeKeyword(textView.getKeyId(), new ActionCallback() {
            @Override
            public void onSuccess() {
                focusedCountText.setText("已关注(" + --focusedCount + ")");
                focusedFlexbox.removeView(textView);
                focusedKeywords.remove(keyword);
                // Shows the empty text once the decremented count reaches 0, e.g. removing the
                // only chip takes the count from 1 to 0.
                if (focusedCount == 0 && emptyFocusedText.getVisibility() == View.GONE) {
                    emptyFocusedText.setVisibility(View.VISIBLE);
                }

                showToast("已取消关注");
            }
        });
    }

    public void showToast(String text) {
        // A single Toast is created lazily and reused. Each call inflates a fresh centered layout
        // with the text and sets it as the toast's view.
        if (toast == null) {
            toast = new Toast(getContext());
        }
        View inflate = View.inflate(getContext(), R.layout.toast_center, null);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_content);
        textView.setText(text);
        toast.setView(inflate);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches the root view, including touches no
        // child handles.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blank_back:
                activity.hideAddFragment();
                break;
            case R.id.tv_add:
                // The input is trimmed first, so text made only of whitespace counts as empty.
                String keywordText = keywordInput.getText().toString().trim();
                if (keywordText.isEmpty()) {
                    showToast("关键词不能为空");
                } else {
                    addKeyword(keywordText);
                    // The field is cleared as soon as the request is sent, before its result
                    // arrives, so it ends up empty even when the add fails or is a duplicate.
                    keywordInput.setText("");
                }

                break;
        }
    }
}
