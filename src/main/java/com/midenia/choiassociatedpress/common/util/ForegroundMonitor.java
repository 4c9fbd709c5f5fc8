/*
 * Tracks whether the app as a whole is in the foreground and reports each transition through a
 * listener, alongside helpers that query running processes and find the visible fragment.
 * registerForegroundCallbacks hooks activity lifecycle events: onActivityStarted sets the static
 * flag, and onActivityStopped asks isAppInForeground, which relies on getForegroundProcessName,
 * before clearing it. The flag is static, so it is shared by every registration.
 * findVisibleFragment walks fragment managers recursively down to the deepest visible fragment.
 */
package com.midenia.choiassociatedpress.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.midenia.choiassociatedpress.quotation.QuotationMainFragment;

import java.lang.reflect.Field;
import java.util.List;

public class ForegroundMonitor {
  /**
   * Starts false, so the first activity start after registration always reports onForeground.
   */
  private static boolean isForeground = false;

  public static void registerForegroundCallbacks(final Application application, final ForegroundListener foregroundListener) {
    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle bundle) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
        Log.d("Lifecycle", "start: to foreground name=" + activity.getPackageName() +",className=" + activity.getLocalClassName());

        // Starting a second activity while already in the foreground does nothing, so the listener
        // hears one onForeground per transition; e.g. starting A and then B gives a single call,
        // with A.
        if (!isForeground) {
          Log.d("Lifecycle", "start: to foreground");
          isForeground = true;
          if (foregroundListener != null) {
            foregroundListener.onForeground(activity);
          }
        }
      }

      @Override
      public void onActivityResumed(Activity activity) {
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivityStopped(Activity activity) {
        // One stopped activity does not mean the app is in the background, because another of its
        // activities may be starting, so the process table decides.
        boolean isNowForeground = isAppInForeground(application);
        Log.d("Lifecycle", "start: onActivityStopped name=" + activity.getPackageName() +",className=" + activity.getLocalClassName() + ",isNowForeground=" + isNowForeground);

        // Requiring isForeground stops onBackground from firing again when more activities stop
        // after the app has already gone to the background.
        if (isForeground && !isNowForeground) {
          isForeground = false;
          if (foregroundListener != null) {
            foregroundListener.onBackground(activity);
          }
        }
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }
    });
  }


  /**
   * 判断应用程序是否出于前台
   */
  public static boolean isAppInForeground(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    String foregroundProcessName = getForegroundProcessName(activityManager);
    // getForegroundProcessName returns "" when nothing matches, so this is true only when the
    // foreground process name equals the package name exactly; a process named "pkg:remote" does
    // not count.
    return context.getPackageName().equals(foregroundProcessName);
  }

  @SuppressWarnings("unchecked")
  public static Fragment findVisibleFragment(FragmentManager fragmentManager) {
    // Returns the first visible fragment in list order, after descending into its children;
    // returns null when the list is null or empty or no fragment is visible.
    List<Fragment> fragmentList = fragmentManager.getFragments();
    if (fragmentList != null && fragmentList.size() > 0) {
      for (Fragment fragment : fragmentList) {
        if (fragment != null && fragment.isVisible()) {
          // For QuotationMainFragment the visible content is a ViewPager page, so the adapter's
          // object for the current position, cast to Fragment, replaces it before the child
          // search.
          if (fragment instanceof QuotationMainFragment) {
            ViewPager quatationMainViewPager = ((QuotationMainFragment)fragment).lazyLoad();
            int position = quatationMainViewPager.getCurrentItem();
            fragment = (Fragment) quatationMainViewPager.getAdapter().instantiateItem(quatationMainViewPager, position);
          }

          // The recursion stops at a manager with no visible fragment, so the deepest visible
          // descendant wins; e.g. main fragment then tab fragment returns the tab fragment.
          Fragment childFragment = findVisibleFragment(fragment.getChildFragmentManager());
          if (childFragment != null) {
            return childFragment;
          }
          return fragment;
        }
      }
    }

    return null;
  }

  /**
   * 根据当前所传递进来的PID获取当前进程名称
   *
   * @param context 上下文对象
   * @param pid     当前进程的PID
   * @return 当前进程名称
   */
  public static String getProcessNameByPid(Context context, int pid) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();
    // Returns the name of the first process whose pid matches; null when the list is null, empty,
    // or has no match.
    if (runningAppList != null && !runningAppList.isEmpty()) {
      for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
        if (processInfo.pid == pid) {
          return processInfo.processName;
        }
      }
    }
    return null;
  }


  /**
   * 判断是否为主进程
   */
  public static boolean isMainProcess(Context context) {
    ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
      String processName = info.processName;

      Log.d("AAAA", "getProcessInfo processName=" + processName + ",pid=" + info.pid + ",context.getPackageName=" + context.getPackageName());
      // Returns true when the caller's own process is named exactly after the package.
      if (info.pid == android.os.Process.myPid() && processName.equals(context.getPackageName())) {
        return true;
      }
    }

    return false;
  }

  public static String getForegroundProcessName(ActivityManager activityManager) {
    Field processStateField = null;
    try {
      // processState is looked up by reflection; if the lookup fails the field stays null, no
      // process can match below, and the method returns "".
      processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
    } catch (Exception e) {
    }

    List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo app : appList) {
      // A process is chosen only if it has foreground importance, no specific reason code, and a
      // reflected processState equal to 2.
      if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
          && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {

        Integer state = null;
        if (processStateField != null) {
          try {
            state = (Integer) processStateField.getInt(app);
          } catch (Exception e) {
          }
        }

        if (state != null && state == 2) {
          return app.processName;
        }
      }
    }

    // An empty string rather than null, so the equals call in isAppInForeground returns false
    // without a null check.
    return "";
  }

  /**
   * Supplied to registerForegroundCallbacks; each method receives the activity whose start or stop
   * caused the transition.
   */
  public interface ForegroundListener {
    void onForeground(Activity activity);

    void onBackground(Activity activity);
  }
}
