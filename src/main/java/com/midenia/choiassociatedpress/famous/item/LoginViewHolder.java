/*
 * A row prompting the user to sign in. It shrinks by 44dp after its first layout, the same way
 * EmptyViewHolder does, and its login text opens the login screen.
 */
package com.midenia.choiassociatedpress.famous.item;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.famous.album.IdWrapper;

@ItemLayout(layoutRes = R.layout.item_famous_main_login)
public class LoginViewHolder extends BaseViewHolder<IdWrapper> {

    public LoginViewHolder(final View view) {
        super(view);
        // once laid out, shrink the item by 44dp
        view.post(new Runnable() {
            @Override
            public void run() {
                int height = view.getHeight();
                // A zero height means no layout has happened yet, and subtracting 44dp would give
                // a negative height.
                if(height != 0) {
                    view.getLayoutParams().height = height - DensityUtils.dp2px(view.getContext(), 44.0F);
                }
            }
        });

        findView(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick returning true marks a repeated tap, which is ignored so a double
                // tap does not open two login screens.
                if(!CommonUtils.isFastClick()){
                    UserLoginActivity.showActivity(getContext());
                }
            }
        });
    }

    @Override
    public void bind(IdWrapper data, int position) {

    }
}
