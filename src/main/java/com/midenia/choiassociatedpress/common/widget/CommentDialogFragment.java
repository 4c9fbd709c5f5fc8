/*
 * Collects and publishes one comment in a dialog. onCreateView inflates the layout and calls
 * initViews, which wires the outside-tap area, the face panel, the text box and the publish
 * button, then calls the action listener's onCommentViewReady. Publishing rejects blank or
 * over-500-character text and otherwise passes the text to onCommentPublish. Tapping the top area
 * saves a draft, hides the keyboard, hands the text to the submit listener and dismisses.
 * Listeners, initialText and the hint must be set before the view is created to take effect during
 * initViews; setText needs the view to exist already.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;

import platform.face.FaceParser;

/**
 * 评论输入框
 */
public class CommentDialogFragment extends DialogFragment {

    /**
     * 评论段落最大字数
     */
    private static final int MAX_COMMENT_LENGTH = 500;

    private View rootView;
    private FaceRelativeLayout faceLayout;
    private EditText editText;
    private ImageView publishButton;
    private CommentActionListener actionListener;
    private ClipboardManager clipboardManager;
    private InputMethodManager inputMethodManager;
    /**
     * Set only when the whole input is 10 or more characters and equals the clipboard's first
     * item's text. It stays "" otherwise, and shown code never clears it.
     */
    String lastPastedText = "";
    //评论框的默认显示内容
    public String initialText = "";

    private OnCommentSubmitListener submitListener;
    private int pendingValue;
    /**
     * Kept so that a hint given before the view exists is still applied in initViews.
     */
    private String hintText = "";

    /**
     * Any message, whatever its what value, shows the keyboard on editText. Both delay methods
     * send message 0. A Handler built with no Looper argument runs on the thread that created the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (editText != null) {
                CommonUtils.showKeyboard(getActivity(), editText);
            }
        }
    };

    public interface CommentActionListener {
        void onCommentPublish(String commentContent,
                              CommentDialogFragment commentDialogFragment);

        void onCommentDraftSaved(String commentContent);

        /**
         * 评论框初始化完成
         */
        void onCommentViewReady();
    }

    public interface OnCommentSubmitListener {
        void onCommentSubmitted(String content);
    }

    /**
     * No arguments are stored; callers set listeners, text and hint on the returned instance.
     */
    static CommentDialogFragment newInstance() {
        return new CommentDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.comment, container, false);

        initViews();
        // Fetched after initViews. That works because initViews uses these managers only inside
        // click handlers that run later.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        return rootView;
    }

    public void setActionListener(CommentActionListener listener) {
        actionListener = listener;
    }

    /**
     * Does nothing before onCreateView, because editText is still null then. The value goes
     * through FaceParser into a SpannableString before it is shown.
     */
    public void setText(String value) {
        if (editText != null) {
            SpannableString ss = FaceParser.getInstance().toSpannable(getActivity(), value);
            editText.setText(ss);
        }
    }

    public void setHint(String value) {
        // Always stored. It is applied at once only when the view exists and the value is
        // non-empty, so an empty value leaves the current hint in place.
        hintText = value;
        if (!TextUtils.isEmpty(value) && editText != null)
            editText.setHint(value);
    }

    public void initViews() {

        // 避免触摸event从dialog传出
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        // Order matters: the draft is saved with the raw text (even if empty), the keyboard is
        // hidden while editText is still attached, the submit listener gets the same text, and
        // only then is the dialog dismissed.
        rootView.findViewById(R.id.view_top).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (actionListener != null) {
                    actionListener.onCommentDraftSaved(editText.getText().toString());
                }
                hideKeyboard();
                String text = editText.getText().toString();
                if (submitListener != null) {
                    submitListener.onCommentSubmitted(text);
                }
                dismiss();
            }
        });
        View viewline = rootView.findViewById(R.id.viewline);
        // The divider line is shown only when the non-default skin is active.
        if (!ThemeSettings.defaultSkin) {
            viewline.setVisibility(View.VISIBLE);
        } else {
            viewline.setVisibility(View.GONE);
        }
        faceLayout = (FaceRelativeLayout) rootView.findViewById(R.id.FaceRelativeLayout);

        faceLayout.setOnhideSoftKeyboardListener(new FaceRelativeLayout.OnHideSoftKeyboardListener() {
            @Override
            public void onHide() {
                Log.i("faceshow", "onHideSoftKeyboard: " + getActivity());
                CommonUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onShow() {
                CommonUtils.showKeyboard(getActivity(), editText);
            }
        });
        editText = (EditText) rootView.findViewById(R.id.ed_dis_detail);
        // The trim check skips whitespace-only text, so an initialText of "  " leaves the box
        // empty.
        if (!TextUtils.isEmpty(initialText) && !TextUtils.isEmpty(initialText.trim())) {
            SpannableString ss = FaceParser.getInstance().toSpannable(getActivity(), initialText);
            editText.setText(ss);
        }
        if (!TextUtils.isEmpty(hintText))
            editText.setHint(hintText);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is taken here so that the delayed keyboard message opens the keyboard on this
        // field.
        editText.requestFocus();
        publishButton = (ImageView) rootView.findViewById(R.id.bt_dis_detail_pub);
        publishButton.setEnabled(true);
        publishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String commentContent = editText.getText().toString();

                // Only spaces and newlines are stripped. For example, " \n " becomes "" and shows
                // the toast, while a tab-only text counts as content.
                if (commentContent.replace(" ", "").replace("\n", "").equals("")) {
                    Toast.makeText(getActivity(), "说点什么吧......", Toast.LENGTH_SHORT).show();
                } else if (commentContent.length() > MAX_COMMENT_LENGTH) {

                    // The overflow count is length minus 500. For example, 520 characters reports
                    // 20 characters too many.
                    ToastUtils.show("评论内容限制" + MAX_COMMENT_LENGTH + "个字,您已经超出"
                            + (commentContent.length() - MAX_COMMENT_LENGTH) + "字");

                } else {
                    if (actionListener != null) {
                        // The fragment is not dismissed here. The listener receives this fragment
                        // so it can close it. The keyboard is hidden whether or not a listener is
                        // set.
                        actionListener.onCommentPublish(commentContent, CommentDialogFragment.this);
                    }
                    CommonUtils.hideKeyboard(getActivity());
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns on every change while the text is over the limit but does not truncate it.
                // The publish button is what blocks sending.
                if (s.length() > MAX_COMMENT_LENGTH) {
                    ToastUtils.show("评论内容限制" + MAX_COMMENT_LENGTH + "个字,您已经超出"
                            + (s.length() - MAX_COMMENT_LENGTH) + "字");
                }
                // Pasted text is detected only when the entire current text matches the
                // clipboard's first item. Short texts under 10 characters are never recorded.
                if (s.length() >= 10 && clipboardManager != null) {
                    ClipData data = clipboardManager.getPrimaryClip();
                    if (data != null && data.getItemCount() != 0) {
                        ClipData.Item item = data.getItemAt(0);
                        if (item != null) {
                            String str = String.valueOf(item.getText());
                            if (TextUtils.equals(str, s.toString())) {
                                lastPastedText = str;
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Fires only if setActionListener was called before onCreateView.
        if (actionListener != null) {
            actionListener.onCommentViewReady();
        }
    }

    public void setSubmitListener(OnCommentSubmitListener listener) {
        submitListener = listener;
    }

    public void delayShowKeyboard() {
        // Shows the keyboard about 300 ms later through the handler.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    public void showKeyboardSoon() {
        // The 1 ms delay effectively defers the keyboard to the next pass of the message loop.
        handler.sendEmptyMessageDelayed(0, 1);
    }

    /**
     * Requires onCreateView to have run, since both inputMethodManager and editText are assigned
     * there.
     */
    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public String getLastPastedText() {
        return lastPastedText;
    }

    /**
     * Looks up the face layout if it is not cached yet and calls its showFaceView. Does nothing
     * before the view exists.
     */
    public void hideFacePanel() {
        if (rootView != null) {
            if (faceLayout == null) {
                faceLayout = (FaceRelativeLayout) rootView.findViewById(R.id.FaceRelativeLayout);
            }
            faceLayout.showFaceView();
        }
    }
}
