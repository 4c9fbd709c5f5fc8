/*
 * Share channel that saves the image file it is given into the camera folder of external storage.
 * setImage keeps only the file path, and share decodes and writes the picture on a worker thread.
 * Back on the UI thread it shows a toast, reports the result to ShareController's callback and
 * presses back on the activity. The context passed to share must be an Activity, since every UI
 * step casts it to one.
 */
package com.midenia.choiassociatedpress.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.tencent.tauth.IUiListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import platform.social.ShareController;
import platform.social.content.ShareContent;
import platform.social.content.ShareImage;

/**
 * 保存图片到相册
 */
public class SaveImageShare extends ShareContent {

   /**
    * Stays empty until setImage runs; sharing with the empty path fails to open the file and
    * reports code 2.
    */
   String imagePath = "";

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
      imagePath = image.getPath();
   }

   @Override
   public int getIconResId() {
      return R.drawable.save_image_icon;
   }

   @Override
   public String getName() {
      return "保存图片";
   }

   @Override
   public String getPlatform() {
      return "SAVE_IMAGE";
   }

   @Override
   public void share(final Context context, IUiListener listener) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            // Stays 2 unless the file was saved, including when opening the file throws; 0 marks
            // success.
            int resultCode = 2;
            try {//保存图片到相册
               Bitmap b = BitmapFactory.decodeStream(new FileInputStream(imagePath));
               // decodeStream returns null for data it cannot decode, which takes the else branch
               // just like a failed write.
               File f = b != null ? saveBitmapToGallery(b) : null;
               if (f != null) {
                  resultCode = 0;
                  ((Activity) context).runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        ToastUtils.show("保存成功");
                     }
                  });
                  //更新相册
                  context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
               } else {
                  ((Activity) context).runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        Toast.makeText(context, R.string.no_image_permission_string, Toast.LENGTH_SHORT).show();
                     }
                  });
               }
               if (b != null) {
                  b.recycle();
               }
            } catch (FileNotFoundException e) {
               e.printStackTrace();
            }
            // Runs on every path, after a failure too, so the callback always hears a result and
            // the activity always gets a back press.
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new ResultRunnable(resultCode));
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  activity.onBackPressed();
               }
            });
         }
      }).start();
   }

   public static File saveBitmapToGallery(Bitmap bitmap) {
      // mkdir creates only the last folder; if DCIM is missing it fails, the write below fails
      // too, and null is returned.
      File mediaDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera");
      if (!mediaDir.exists()) {
         mediaDir.mkdir();
      }
      // Named after the current millisecond count plus .jpg.
      String filename = System.currentTimeMillis() + ".jpg";
      File file = new File(mediaDir, filename);
      try {
         FileOutputStream out = new FileOutputStream(file);
         // Quality 100, the highest JPEG setting.
         bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
         out.flush();
         out.close();
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         // null tells share that the save failed.
         file = null;
      } catch (IOException e) {
         e.printStackTrace();
         file = null;
      }
      return file;
   }

   private class ResultRunnable implements Runnable {

      int resultCode;

      ResultRunnable(int resultCode) {
         this.resultCode = resultCode;
      }

      @Override
      public void run() {
         // Built on the worker thread but run on the UI thread, so the callback is delivered
         // there.
         notifyResult(resultCode, getPlatform());
      }
   }

   /**
    * 回调分享结果
    */
   private void notifyResult(int resultCode, String platform) {
      if (ShareController.getInstance().getShareCallback() != null) {
         ShareController.getInstance().getShareCallback().onResult(resultCode, platform);
      }
   }
}
