/*
 * Shows a login prompt row whose image opens UserLoginActivity when tapped.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.talk.model.EmptyTalkBean;

@ItemLayout(layoutRes = R.layout.include_layout_login)
public class LoginGuideViewHolder extends BaseViewHolder<EmptyTalkBean> {
    private ImageView goLoginView;
    private Context context;

    public LoginGuideViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        goLoginView = (ImageView) findView(R.id.go_login_tv);
    }

    @Override
    public void bind(EmptyTalkBean data, int position) {
        // The listener is attached again on each bind; DebouncedClickListener passes taps to
        // onDebouncedClick, which starts the login screen from the context captured in the
        // constructor.
        goLoginView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                context.startActivity(new Intent(context, UserLoginActivity.class));
            }
        });
    }
}
