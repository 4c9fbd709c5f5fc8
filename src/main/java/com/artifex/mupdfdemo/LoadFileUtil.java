/*
 * Downloads a PDF from a URL into an external-storage folder while a modal progress dialog is
 * shown, then reports the local file path through CallbackFile. load stores the URL and posts
 * SHOWDIALOG. The handler then shows the dialog and starts a worker thread. The worker posts
 * DOWNLOAD progress updates, then DOWNLOAD_FINISH with the path or DOWNLOAD_ERROR. The static init
 * sets the folder name shared by all instances, and loadPDF opens the viewer activity for a URL.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadFileUtil {
	public static String TAG = "AfficheActivity";
	private Context mContext;
	private static final int SHOWDIALOG = 0;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_ERROR = 10;
	private String mFileName;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	private String mSavePath;
	/**
	 * Written by the worker thread and read by the handler on each DOWNLOAD message; a percentage
	 * when the length is known.
	 */
	private int progress;
	private String httpUrl;
	private CallbackFile callbackFile;
	/**
	 * Files go to the external storage root, then this folder, then "pdf"; it is static, so init
	 * affects every later download.
	 */
	private static String sdCardRoot = "ExampleReader";
	private String mFilePath;
    /**
     * Only loadPDF checks it, to log a warning; the default folder name is used when init was
     * never called.
     */
    private static boolean isConfigure = false;

	public LoadFileUtil(Context context, CallbackFile back) {
        httpUrl = "";
		this.mContext = context;
		this.callbackFile = back;
	}
	
	public void load(String httpUrlPut) {
		this.httpUrl = httpUrlPut;
		// Only a null URL is skipped here; an empty one still opens the dialog, and the worker
		// returns without downloading.
		if (httpUrl != null) {
			Message msg = new Message();
			msg.what = SHOWDIALOG;
			mHandler.sendMessage(msg);
		}
	}
	

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * this object; create it on the main thread so dialog and progress updates touch views there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
				showDownloadDialog();
				break;
			case DOWNLOAD:
				if (mProgress != null) {
					mProgress.setProgress(progress);
				}

				break;
			// Forwards the path only when it is non-null and a callback was supplied.
			case DOWNLOAD_FINISH:
				if (msg.obj != null) {
					if (callbackFile != null) {
						callbackFile.back(msg.obj.toString());
					}
				}
				break;
			case DOWNLOAD_ERROR:
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void showDownloadDialog() {
		// 构造软件下载对话框
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.mupdf_download_progress, null);
		mProgress = (ProgressBar) v
				.findViewById(com.melrelix.account.R.id.update_progress);
		Button btn = (Button) v.findViewById(R.id.cancle_down);
		
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		// Cancelling deletes the target file and its partial "-temp" copy, then finishes the
		// context, which must therefore be an Activity.
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "==> OnClick ");
				deleFile(mFilePath);
				((Activity) mContext).finish();
				dialog.dismiss();
			}
		});
		mDownloadDialog = dialog;
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		// 下载文件
		downloadApk();
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	private class downloadApkThread extends Thread {
		
		@Override
		public void run() {
              // The worker reads a snapshot of the URL, so a later load call does not change it
              // mid-download.
              final  String url = httpUrl;
			  boolean is = TextUtils.isEmpty(url);
			try {
				if (is) {
				  return;	
			}
				// When external storage is not mounted, nothing happens apart from dismissing the
				// dialog.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					if (url == null) {
						return;
					}
					final String sdPath = Environment
							.getExternalStorageDirectory() + "/";
					String savePath = sdPath + sdCardRoot;
					File dir = new File(savePath);
					String mFolder = dir + "/" + "pdf";
					File folder = new File(mFolder);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					// The local name is the URL's last segment including its leading "/", cut to
					// its last 15 characters. Example: "/quarterly-results-summary.pdf" has 30
					// characters, so substring(15) keeps "lts-summary.pdf", while "/annual.pdf"
					// (11) is kept whole.
					String fileName = url.substring(url.lastIndexOf("/"));

					int length = fileName.length();
					if (length > 15) {
						length = length - 15;
					} else {
						length = 0;
					}

					File file = new File(folder, fileName.substring(length));
					File fileTmp = new File(folder, fileName.substring(length)
							+ "-temp");
                    Log.d(TAG, "==> file name "+file.getPath()+" "+file.getName());
					mFilePath = file.getPath();
					// A file already present under that name counts as a finished download and is
					// reported at once, without contacting the server.
					if (file.exists()) {
						Message msg = new Message();
						msg.what = DOWNLOAD_FINISH;
						msg.obj = file.getPath();
						mHandler.sendMessage(msg);
						if (mDownloadDialog != null) {
							mDownloadDialog.dismiss();
						}
						return;
					}
					// Data goes to a "-temp" sibling first, so only a completed download ever
					// appears under the final name that the cache check looks for.
					fileTmp.createNewFile();

					URL url1 = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) url1
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					int contentlength = conn.getContentLength();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

						InputStream input = conn.getInputStream();
						int count = 0;
						if (input != null) {
							FileOutputStream fileOutputStream = new FileOutputStream(
									fileTmp);
							byte buf[] = new byte[1024];
							do {
								int numread = input.read(buf);
								if (numread == -1) {
									break;
								}
								count += numread;
								// Example: 512 of 2048 bytes read gives 25; a DOWNLOAD message is
								// posted after every read of up to 1024 bytes.
								progress = (int) (((float) count / contentlength) * 100);
								// 更新进度
								mHandler.sendEmptyMessage(DOWNLOAD);

								fileOutputStream.write(buf, 0, numread);
							} while (true);
							// 关流
							fileOutputStream.close();
							fileOutputStream.flush();
						}
						input.close();
						// 是否下载完成
						if (contentlength < 0 || count == contentlength) {
							fileTmp.renameTo(file);
							Message msg = new Message();
							msg.what = DOWNLOAD_FINISH;
							msg.obj = file.getPath();
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = DOWNLOAD_ERROR;
							mHandler.sendMessage(msg);
						}
					} else {
						fileTmp.delete();
						mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
					}
				}
			} catch (MalformedURLException e) {
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				e.printStackTrace();
			} catch (IOException e) {
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				e.printStackTrace();
			}
			if (mDownloadDialog != null) {
				mDownloadDialog.dismiss();
			}
		}
	}

	// 外部调用 Activity
	public interface CallbackFile {

		/**
		 * @param path
		 *            pdf文件路径
		 */
		public void back(String path);

	}
	
    
    public static void init(String sdCardRootPut){
    	
		sdCardRoot = sdCardRootPut;
        isConfigure = true;
    }

	/**
	 * Starts the viewer activity with the URL, title and display flags; an empty URL does nothing.
	 */
	public static void loadPDF(Context context, String frName, String pdfUrl) {
		if(!isConfigure){
            Log.e(TAG, "sdCard根路径是没有配置的，请调用init()配置");
        }
		if (!TextUtils.isEmpty(pdfUrl)) {
			Intent intent = new Intent(context, MuPDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);

			intent.putExtra("url", pdfUrl);
			intent.putExtra("title", frName);
			intent.putExtra("idleenabled", false);
			intent.putExtra("horizontalscrolling", true);
			context.startActivity(intent);
		}
	}

	/**
	 * Deletes every file in the same folder whose name contains this file's name, so
	 * "report.pdf-temp" goes along with "report.pdf".
	 */
	private void deleFile(String path) {
 	    if(path != null && !path.isEmpty()){
         if (Environment.getExternalStorageState().equals(
 				Environment.MEDIA_MOUNTED)) {
 			File file = new File(path);
 			String filenames = file.getName();
 			File[] files = file.getParentFile().listFiles();
 			for (File files1 : files) {
 				if (files1.getName().contains(filenames)) {
 					files1.delete();
 				}
 			}
 		}
 		}
 	}
}
