/*
 * Header row of the user's own profile page. It shows the avatar and name of the logged-in
 * UserSession user and a back button that finishes the hosting Activity. The UserInfo2 passed to
 * bind is not read at all, so the header follows the session rather than the bound data.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import platform.util.ImageUtil;

/*******************
 * 用户我的资料顶部，发表的文章header
 *******************/
@ItemLayout(layoutRes = R.layout.headview_userfav)
public class HeadViewHolder extends BaseViewHolder<UserInfo2> {
    /**
     * Kept from the item view and cast to Activity when back is tapped, so the holder must be
     * inflated with an Activity context.
     */
    private Context context;
    //头像
    private ImageView avatarView;
    //用户名
    private TextView usernameView;
    //返回
    private ImageView backButton;

    public HeadViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        avatarView = (ImageView) findView(R.id.iv_userhome_avatar);
        usernameView = (TextView) findView(R.id.tv_userhome_username);
        backButton = (ImageView) findView(R.id.back);
    }

    @Override
    public void bind(UserInfo2 data, int position) {
        // 头像取自当前登录用户,并未取data中的头像
        ImageUtil.loadAndShow(avatarView, UserSession.getAvatar(),
                CommonUtils.getDefaultAvatarRes());
        // The name is joined to a trailing space by concatenation, so a null session name shows as
        // "null ".
        usernameView.setText(UserSession.getUsername() + " ");
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

}
