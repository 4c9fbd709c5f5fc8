package com.midenia.choiassociatedpress.common.widget.navigation;

import android.view.View;
import android.widget.ImageView;

/**
 * The title bar that a web page may change: its title, a right-hand text action and the right
 * image (share).
 */
public interface NavigationBar {

    void setTitleText(String title);

    void setRightText(String text);

    void setRightOnClickListener(View.OnClickListener listener);

    ImageView getRightImageView();
}
