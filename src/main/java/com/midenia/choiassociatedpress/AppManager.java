/*
 * Keeps one static stack of live activities, oldest at index 0 and most recent last, so any code
 * can find, finish or count activities without holding its own references. Pushes go through push,
 * which first prepares the entry second from the top for swipe-back unless it is one of a few
 * excluded types, and can finish every earlier instance of the same class; AdActivity skips all of
 * that. The removal helpers take each entry off the stack through its iterator before finishing
 * it, and exitApp finishes everything before ending the process.
 */
package com.midenia.choiassociatedpress;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.midenia.choiassociatedpress.ad.AdActivity;
import com.midenia.choiassociatedpress.common.WalletActivity;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.main.OperateActivity;
import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.SwipeBackUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 * 
 */

public class AppManager{
	
    private static final String TAG = "AppManager";
    /**
     * Shared by every method here; all iteration runs from index 0, so lookups, and the break in
     * finishActivityByClass, meet the oldest matching entry first.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * 将Activity入栈，并处理当前位于其下方的Activity
     * @param activity
     */
    public static void push(Activity activity){
        // Needs at least two entries: with [A, B, C] the size is 3 and get(1) is B, the entry just
        // under the current top, checked before the new activity goes on.
        if (activityStack.size() > 1){
            Activity below = activityStack.get(activityStack.size() - 2);
            if (!(below instanceof WalletActivity)) {
                SwipeBackUtils.prepareForSwipeBack(below);
            }
        }
        // Delegates with singleTop false, so no earlier instance of the class is finished; the
        // overload then runs its own below-entry check, which excludes WalletActivity,
        // OperateActivity and TestDialog.
        push(activity, false);
    }

    /**
     * 将Activity入栈；singleTop为true时先结束栈中所有同类的Activity
     * @param activity
     * @param singleTop
     */
    public static void push(Activity activity, boolean singleTop){
        // AdActivity goes straight onto the stack: the entry below gets no swipe-back preparation
        // and singleTop is ignored.
        if (activity instanceof AdActivity){
            addToStack(activity);
        } else {
            if (activityStack.size() > 1) {
                Activity below = activityStack.get(activityStack.size() - 2);
                if (!isSpecialActivity(below)) {
                    SwipeBackUtils.prepareForSwipeBack(below);
                }
            }
            if (singleTop){
                // Matches are copied into a separate list first, so finishActivity can remove them
                // from activityStack without disturbing this loop; the new activity is pushed only
                // afterwards, so it is never among those finished.
                List<Activity> activities = getActivitiesByClass(activity.getClass());
                for (int i = 0; i < activities.size(); i++) {
                    finishActivity(activities.get(i));
                }
            }
            activityStack.push(activity);
        }
    }

    /**
     * 这些Activity位于下方时不做处理
     * @param activity
     * @return
     */
    private static boolean isSpecialActivity(Activity activity) {
        // Uses instanceof, so subclasses of these three types are excluded as well.
        return activity instanceof WalletActivity || activity instanceof OperateActivity || activity instanceof TestDialog;
    }

    /**
     * 直接入栈，不处理下方的Activity
     * @param activity
     */
    public static void addToStack(Activity activity){
        activityStack.push(activity);
    }

    /**
     * 从栈中移除指定的Activity
     * @param activity
     */
    public static void removeFromStack(Activity activity) {
        // Removes only the first equal entry; when nothing matches, the stack is left unchanged.
        activityStack.remove(activity);
    }

    /**
     * 获取栈顶Activity（堆栈中最后一个压入的）
     * @return
     */
    public static Activity getTopActivity() {
    	// Returns null on an empty stack rather than throwing, unlike finishTopActivity.
    	if (activityStack.size()==0) {
            return null;
         } else {
            return activityStack.lastElement();
         }
    }

    /**
     * 结束栈顶Activity（堆栈中最后一个压入的）
     */
    public static void finishTopActivity() {
        // pop throws EmptyStackException on an empty stack, so callers must know that at least one
        // entry exists.
        Activity activity = activityStack.pop();
        activity.finish();
    }

    /**
     * 结束指定的Activity
     * @param activity
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            // Scans the whole stack, so an activity pushed more than once loses every copy; finish
            // still runs at most once, because isFinishing is true after the first call. Null
            // input does nothing.
            for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                Activity entry = iterator.next();
                if (entry.equals(activity)) {
                    iterator.remove();
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public static void finishActivityByClass(Class<?> cls) {
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
			Activity activity = iterator.next();
			// Exact class match with ==, so subclasses do not match; the break stops after the
			// oldest match and leaves newer instances in place.
			if (activity.getClass() == cls) {
				iterator.remove();
				activity.finish();
				break;
			}
		}
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivities(){
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
			Activity activity = iterator.next();
			// Null entries are neither removed nor finished, so they stay on the stack.
			if (activity != null){
				iterator.remove();
				activity.finish();
			}
		}
    }

    /**
     * 结束所有指定类名的Activity
     */
    public static void finishAllByClass(Class<?> cls) {
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
			Activity activity = iterator.next();
			// Unlike finishActivityByClass there is no break: every exact-class match is removed
			// and finished.
			if (activity.getClass() == cls) {
				iterator.remove();
				activity.finish();
			}
		}
    }

    /**
     * 结束除了指定类名以外的所有Activity
     *
     */
    public static void finishAllExcept(Class<?> cls) {
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
			Activity activity = iterator.next();
			// Class.equals is identity, so only instances of exactly cls survive; instances of its
			// subclasses are finished.
			if (!activity.getClass().equals(cls)) {
				iterator.remove();
				activity.finish();
			}
		}
    }

    /**
	 * 结束除了两个指定类名以外的所有Activity
	 * 
	 */
    public static void finishAllExceptClasses(Class<?> cls, Class<?> cls1) {
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
			Activity activity = iterator.next();
			if (!activity.getClass().equals(cls) && !activity.getClass().equals(cls1)) {
				iterator.remove();
				activity.finish();
			}
		}
    }
    
    /**
     * 结束所有Activity再退出系统
     */
	public static void exitApp(Context context){
		try
		{
			// Activities are finished first; any exception after this point, such as from a null
			// context, is printed by the catch, and System.exit is then skipped.
			finishAllActivities();
			ActivityManager activityMgr= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityMgr != null) {
				activityMgr.killBackgroundProcesses(context.getPackageName());
			}
			System.exit(0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * 返回指定类名的Activity
     *
     */
    public static Activity getActivityByClass(Class cls){
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
			Activity activity = iterator.next();
			// Returns the oldest exact-class match, or null when there is none.
			if (activity != null && activity.getClass().equals(cls)) {
				return activity;
			}
		}
      return null;
    }

    /**
     * 返回指定类名的Activity集合
     *
     */
    public static List<Activity> getActivitiesByClass(Class cls){
      // Always returns a new list, empty when nothing matches, so callers can finish its entries
      // while the stack itself changes.
      List<Activity> activities = new ArrayList<>();
		for (Activity activity : activityStack) {
			if (activity != null && activity.getClass().equals(cls)) {
				activities.add(activity);
			}
		}
      return activities;
    }

	/**
	 * 堆栈大小
	 * */
	public static int getStackSize() {
		return activityStack.size();
	}
    
}
