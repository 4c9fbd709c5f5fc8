/*
 * Container that links an EditText, a face picker panel and a toggle button, looked up by id once
 * inflation finishes. Tapping the button calls the listener's onHide, and 150 ms later a Handler
 * message toggles the panel: it either hides it and calls onShow, or shows it through
 * showFaceView. showFaceView loads face groups from FaceParser when none are held and calls onHide
 * again. Tapping the edit text hides the panel. The inflated children must include ed_dis_detail,
 * btn_face and ll_facechoose.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import java.util.List;

import platform.face.FaceItem;
import platform.face.FaceParser;
import platform.face.FaceView;

import skin.support.widget.SkinCompatRelativeLayout;

public class FaceRelativeLayout extends SkinCompatRelativeLayout implements View.OnClickListener {
    private EditText editText;
    private ImageView faceButton;
    private FaceView faceView;
    private Context context;
    /**
     * Face groups read from FaceParser; may be null or empty until showFaceView asks FaceParser to
     * load them.
     */
    private List<List<FaceItem>> facess;
    private OnHideSoftKeyboardListener hideListener;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the view. The message
     * content is ignored, because each message only toggles the panel.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (faceView.getVisibility() == View.VISIBLE) {
                faceView.setVisibility(View.GONE);
                faceButton.setImageResource(CommonUtils.selectByThemeInt(R.drawable.ic_add_face, R.drawable.ic_add_face_white));
                if (hideListener != null) {
                    hideListener.onShow();
                }
            } else {
                showFaceView();
            }
        }
    };

    /**
     * onHide is called when the face button is tapped and again before the panel is shown; onShow
     * is called after the toggle hides the panel.
     */
    public interface OnHideSoftKeyboardListener {
        void onHide();

        void onShow();
    }

    public void setOnhideSoftKeyboardListener(OnHideSoftKeyboardListener onhideSoftKeyboardListener) {
        this.hideListener = onhideSoftKeyboardListener;
    }

    public FaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so the lookups run here rather than in
        // the constructors.
        facess = FaceParser.getInstance().faceGroups;
        initView();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_face) {
            Log.i("faceview","onClick: hideListener--"+hideListener);
            if (hideListener != null) {
                hideListener.onHide();
            }
            // The 150 ms delay gives the listener time to react to onHide before the panel
            // toggles.
            handler.sendMessageDelayed(handler.obtainMessage(),150);
        } else if (id == R.id.ed_dis_detail) {
            // Tapping the text field closes the panel and resets the button icon.
            if (faceView.getVisibility() == View.VISIBLE) {
                faceView.setVisibility(View.GONE);
            }
            faceButton.setImageResource(CommonUtils.selectByThemeInt(R.drawable.ic_add_face, R.drawable.ic_add_face_white));
        }

    }

    private void initView() {
        editText = (EditText) this.findViewById(R.id.ed_dis_detail);
        editText.setOnClickListener(this);
        faceButton = (ImageView) this.findViewById(R.id.btn_face);
        faceButton.setOnClickListener(this);
        faceView = (FaceView) this.findViewById(R.id.ll_facechoose);
        // Binds the panel to this EditText.
        faceView.setEditText(editText);
    }

    public void showFaceView() {
        faceButton.setImageResource(CommonUtils.selectByThemeInt(R.drawable.ic_add_face, R.drawable.ic_add_face_white));
        // Null or empty groups trigger a load with the stored context, and the groups are then
        // read again.
        if (facess == null || facess.size() == 0) {
            FaceParser.getInstance().load(context);
            facess = FaceParser.getInstance().faceGroups;
        }
        if (hideListener != null) {
            hideListener.onHide();
        }
        faceView.setVisibility(View.VISIBLE);
    }

}
