/*
 * Lets the user save an image from a WebView page by long-pressing it. registerImageLongClick()
 * installs a listener that reacts to image hits, passing through a storage permission request in
 * one branch and then showing a confirm dialog. Confirming downloads the image through Glide into
 * a file. saveImage() copies that file into a fixed folder on external storage under a timestamp
 * name and asks the media scanner to index it. Results reach the user as toasts.
 */
package com.midenia.choiassociatedpress.common.web.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.permission.PermissionUtils;
import com.midenia.choiassociatedpress.common.util.FileUtils;
import com.midenia.choiassociatedpress.common.widget.dialog.ConfirmDialog;

import java.io.File;
import java.text.SimpleDateFormat;

public class WebImageSaver {
    private static WebImageSaver instance;

    public static WebImageSaver getInstance(){
        return instance==null?new WebImageSaver():instance;
    }

    public  void registerImageLongClick(final WebView webView){

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test describes what lies under the last touch; a null result returns
                // false, so the long press is not consumed.
                WebView.HitTestResult result = webView.getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                switch (type) {
                    // Plain images and images wrapped in links are both handled, and for these
                    // types the extra holds the image URL.
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        final String extra = result.getExtra();//得到是image的URL
                        // When this check returns true, the permission request runs first and the
                        // dialog opens only if access is allowed; when it returns false, the
                        // dialog opens at once. The request branch needs the context to be a
                        // FragmentActivity.
                        if (PermissionUtils.hasWriteOrReadStoragePermission(webView.getContext())) {
                            PermissionUtils.requestWriteAndReadStoragePermission((FragmentActivity) webView.getContext(),
                                    new PermissionUtils.PermissionCallback() {
                                        @Override
                                        public void onResult(boolean allow) {
                                            if (allow) {
                                                showSaveDialog(webView.getContext(), extra);
                                            } else {
                                                Toast.makeText(webView.getContext(), R.string.no_image_permission_string
                                                        , Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } else {
                            showSaveDialog(webView.getContext(), extra);
                        }
                        // Returning true consumes the long press for image hits.
                        return true;

                }
                // Hits that are not images fall through without being consumed.
                return false;
            }
        });
    }

    private void showSaveDialog(final Context context, final String url) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        if (!dialog.isShowing()) {
            dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // The dialog is dismissed before the download starts, and downloadImage hands
                    // the work straight from this new thread back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadImage(context, url);
                        }
                    }).start();

                }

                @Override
                public void cancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private  void downloadImage(final Context context, final String url) {
        // The context must be an Activity, because runOnUiThread is used to start the Glide
        // request on the main thread.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideHelper.requestManagerOf(context)
                        .download(url)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                final File resource1 = (File) resource;
                                saveFile(resource1, transition);
                            }

                            public void saveFile(final File resource, Transition<? super File> transition) {
                                saveImage(context, resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                ToastUtils.show("图片保存失败! ");
                            }
                        });

            }
        });
    }

    /**
     * Copies the downloaded file into a folder under external storage. A null or empty source
     * shows the failure toast, and storage that is not mounted leads to no action and no message.
     */
    private static void saveImage(Context context, File source) {
        if (null != source && source.length() > 0) {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                Log.e("WebUtils", "success***********");
                String save = Environment.getExternalStorageDirectory()
                        .getPath();
                File appDir = new File(save + "/CaiLianPress/DownLoad");
                if (!appDir.exists()) {
                    // mkdirs also creates any missing parent folders on the path.
                    appDir.mkdirs();
                }
                // File names are timestamps at one-second resolution followed by .jpg, so two
                // saves within the same second target the same path.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String fileName = dateFormat.format(new java.util.Date());
                File file = new File(appDir.getAbsolutePath(), fileName + ".jpg");
                FileUtils.copyFile(source, file);
                ToastUtils.show("图片已保存至 " + appDir.getAbsolutePath() + " 文件夹");
                // 最后通知图库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        } else {
            ToastUtils.show("图片保存失败! ");
        }
    }



}
