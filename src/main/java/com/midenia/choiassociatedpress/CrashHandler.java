/*
 * Installs itself as the process-wide handler for uncaught exceptions as soon as it is
 * constructed, and keeps the previous handler so every crash is passed on. Outside the test
 * environment and in non-debug builds it forwards at once. Otherwise it first writes the stack
 * trace and the cause chain to a timestamped text file on external storage.
 */
package com.midenia.choiassociatedpress;

import android.os.Environment;

import com.midenia.choiassociatedpress.common.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements UncaughtExceptionHandler {
	
	//系统默认的处理UncaughtException 事件的处理类
	private UncaughtExceptionHandler defaultHandler;
	//日期格式
	private SimpleDateFormat dateFormat;
	
	/**
	* 注册为默认的未捕获异常处理器
	*/
	public CrashHandler() {
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
		// Must be read before the next line installs this object; in the reverse order
		// defaultHandler would be this, and uncaughtException would call itself.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	* 测试环境或debug包下先把异常堆栈写入SD卡，再交给默认处理器
	*/
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// BUILD_TYPE is "release" in this build, so AppConfig.IS_TEST_ENV alone decides whether a
		// file is written.
		if (!AppConfig.IS_TEST_ENV && !BuildConfig.BUILD_TYPE.equals("debug")) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			//将调用堆栈中的信息存入StringWriter
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			pw.print("\n-------------------------------------\n");
			Throwable cause = ex.getCause();
			// 追踪导致异常的原因
			while (cause != null) {
			   cause.printStackTrace(pw);
			   cause = cause.getCause();
			}
			pw.close();// 关闭pw
			try {// 尝试写入SD卡存储
				// The pattern uses hyphens in the time part, which keeps colons out of the name,
				// giving crash-yyyy-MM-dd HH-mm-ss.txt; nothing is written when external storage
				// is not mounted.
				String dateTime = dateFormat.format(new Date());
				String fileName = "crash-" + dateTime + ".txt";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String path = "/sdcard/crash/";
					File dir = new File(path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(path + fileName);
					fos.write(sw.toString().getBytes());
					fos.close();
				}
			} catch (Exception e) {
			}
			// Reached even when writing failed, because the catch above ignores every exception,
			// so the previous handler still sees every crash.
			defaultHandler.uncaughtException(thread, ex);
		}
	}

}
