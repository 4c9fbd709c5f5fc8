/*
 * Downloads a URL into a fixed file on external storage and reports progress to the given
 * ProgressDialog as it goes. The dialog's maximum is set from the response's Content-Length, and
 * its progress is raised after each chunk is written. When storage is not mounted, the method
 * returns null and makes no network call.
 */
package com.melrelix.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadMng
{
	/** 用于从服务器上获取更新的apk，并保存在本地sd卡上 */
	public static File getFileFromServer(String path,ProgressDialog pd) throws Exception
	{
		// 如果相等的话,表示sd卡已经挂载,否则没有挂载
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// 获取到服务器建立链接
			URL url = new URL(path);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(5000); // 网络连接超时时间
            // getContentLength returns -1 when the server sends no length, and the dialog maximum
            // then becomes -1.
            pd.setMax(httpURLConnection.getContentLength());
			InputStream is = httpURLConnection.getInputStream();
			// 得到输入流
			File file = new File(Environment.getExternalStorageDirectory(), "apkdata_update.apk");
			// 如果路径下没有或者数据没有写入到这个文件,就重新建立这个文件
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			
			byte[] buffer = new byte[1024];
            // 已下载的总字节数
            int total = 0;
            while (true){
                // Each pass reads up to 1024 bytes, and read returns -1 at end of stream, which
                // ends the loop.
                int len = bis.read(buffer);
                if(len == -1){
                    break;
                }
                fos.write(buffer, 0,len);
                total += len;
                // The progress value counts cumulative bytes. For example, chunks of 1024, 1024
                // and 300 leave it at 2348.
                pd.setProgress(total);
            }
			
			
			// 关闭文件流
			fos.close();
			bis.close();
			is.close();
			return file;
		}
		else
		{
			return null;
		}
	}
}
