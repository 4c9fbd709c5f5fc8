/*
 * Static helpers report device and app facts: the manufacturer and model, the SDK level, whether
 * the app's process is in the foreground, the package version, and a channel and sub-channel pair.
 * The version and channel methods read the shared static context, so setContext must run before
 * them. The channel pair is read on first access, split at the first slash and kept in static
 * fields, with fixed defaults when reading or parsing fails.
 */
package platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.midenia.library.utils.ChannelReader;

import java.io.IOException;
import java.util.List;

public class AppInfo {
	/**
	 * getVersionCode and getVersionName dereference this before their try blocks, so a null
	 * context throws there.
	 */
	static Context context;
	static String channel = "";
	static String subChannel = "";

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static boolean isMeizuDevice() {
		// && binds tighter than ||, so a match in either the manufacturer or the model string is
		// enough, and each null check guards only its own field.
		return Build.MANUFACTURER != null &&
				(Build.MANUFACTURER.contains("MX") || Build.MANUFACTURER.contains("MEIZU"))
				|| Build.MODEL != null &&
				(Build.MODEL.contains("MX") || Build.MODEL.contains("MEIZU"));
	}

	/**
	 * If the app is in the foreground.
	 *
	 * @return true if foreground
	 */
	public static boolean isAppForeground(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(ctx.getPackageName())) {
				// The first process whose name equals the package decides; any importance other
				// than background, such as visible or service, counts as foreground.
				return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			}
		}
		return false;
	}

	//device model
	public static String getDeviceModel() {
		return Build.MANUFACTURER + "-" + Build.MODEL;
	}

	//sdk version
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * get the app version
	 *
	 * @return the app version
	 */
	public static int getVersionCode(){
		PackageManager manager = context.getPackageManager();
		int version = 0;
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionCode;
		} catch (Exception e) {
		}
		return version;
	}

	public static String getVersionName() {
		String version = "";
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	public static String getChannel() {
		if (TextUtils.isEmpty(channel)) {
			loadChannelInfo();
		}
		return channel;
	}

	public static String getSubChannel() {
		// loadChannelInfo sets both fields together and never leaves channel non-empty with
		// subChannel empty, so testing channel also tells whether subChannel is loaded.
		if (TextUtils.isEmpty(channel)) {
			loadChannelInfo();
		}
		return subChannel;
	}

	private static void loadChannelInfo() {
		try {
			String str = ChannelReader.read(context, "15/base");
			// Split at the first slash: "a/b/c" gives channel "a" and subChannel "b/c", while a
			// string with no slash, or one with an empty side such as "/b", throws into the
			// fallback.
			int slash = str.indexOf('/');
			if (slash == -1) {
				throw new IOException("channel info error : " + str);
			}
			channel = str.substring(0, slash);
			subChannel = str.substring(slash + 1);
			if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(subChannel)) {
				throw new IOException("channel info error : " + str);
			}
		} catch (IOException io) {
			channel = "15";
			subChannel = "base";
		}
	}


}
