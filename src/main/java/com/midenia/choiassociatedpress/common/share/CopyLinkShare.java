/*
 * Share channel shown as a copy-link entry. It ignores the title, text, link and image it is
 * given. Sharing only reports result 0 with the COPY_URL platform name to the callback registered
 * with ShareController, if one is set.
 */
package com.midenia.choiassociatedpress.common.share;

import android.content.Context;

import com.midenia.choiassociatedpress.R;
import com.tencent.tauth.IUiListener;

import platform.social.ShareController;
import platform.social.content.ShareContent;
import platform.social.content.ShareImage;

/**
 * 复制链接分享渠道
 */
public class CopyLinkShare extends ShareContent {

   @Override
   public void setTitle(String title) {

   }

   @Override
   public void setDescription(String text) {

   }

   @Override
   public void setTargetUrl(String link) {

   }

   @Override
   public void setImage(ShareImage image) {

   }

   @Override
   public int getIconResId() {
      return R.drawable.system_share_icon;
   }

   @Override
   public String getName() {
      return "复制链接";
   }

   @Override
   public String getPlatform() {
      return "COPY_URL";
   }

   @Override
   public void share(Context context, IUiListener listener) {
      //仅回调分享结果
      if (ShareController.getInstance().getShareCallback() != null) {
         // The context and listener go unused; only the global callback hears of the share.
         ShareController.getInstance().getShareCallback().onResult(0, getPlatform());
      }
   }
}
