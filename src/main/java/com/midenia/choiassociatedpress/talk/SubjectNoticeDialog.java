/*
 * Shows a bottom-anchored dialog with a circular avatar, a topic name and one button for a
 * followed topic. The button calls onConfirm and a cancel by back key or outside tap calls
 * onDismiss, each only when a listener is set. loadAvatar and setPlateName write into views that
 * initViews looks up in onCreate, so they work only after the dialog has been created, for example
 * after show().
 */
package com.midenia.choiassociatedpress.talk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;

/**
 * 我的关注话题提醒
 */

public class SubjectNoticeDialog extends Dialog {
    private TextView nameView;
    private CircleImageView avatarView;
    private Context context;
    public NoticeCallback listener;

    public SubjectNoticeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subject_notice_tips);
        // 必须放在setContent后面
        initViews();

        // Stretches the window to screen width and pins it to the bottom; this is skipped when
        // there is no window.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtils.getScreenWidth(context);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(lp);
        }

        // Only a cancel reaches this; closing the dialog through dismiss() does not call
        // onDismiss.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener != null){
                    listener.onDismiss();
                }
            }
        });
    }

    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.subjectNotice_circle_image);
        nameView = (TextView) findViewById(R.id.subjectNotice_plate_name);
        View subjectBtn = findViewById(R.id.subjectNotice_subject_btn);
        // The button does not close the dialog itself; what happens next is left to onConfirm.
        subjectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Glide shows the default avatar while loading and if loading fails, and dontAnimate turns off
     * the fade-in; avatarView is null until onCreate has run.
     */
    public void loadAvatar(String avatar) {
        //加载图片
        GlideHelper.requestManagerOf(getContext())
                .load(avatar)
                .dontAnimate()
                .placeholder(R.drawable.user_avatar_default)
                .error(R.drawable.user_avatar_default)
                .into(avatarView);
    }

    public void setPlateName(String name) {
        // A null or blank name falls back to a fixed default label.
        if(StringUtils2.isNotBlank(name)){
            nameView.setText(name);
        }else {
            nameView.setText("关注话题");
        }
    }

    public interface NoticeCallback{
        void onConfirm();
        void onDismiss();
    }

    public void setListener(NoticeCallback listener) {
        this.listener = listener;
    }
}
