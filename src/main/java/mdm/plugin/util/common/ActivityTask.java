/*
 * Keeps one process-wide stack of activities. Callers push each activity. Popping finishes an
 * activity and removes it from the stack, either one at a time or repeatedly from the top.
 */
package mdm.plugin.util.common;

import android.app.Activity;

import java.util.Stack;

public class ActivityTask {
	private final static String TAG = ActivityTask.class.getSimpleName();

	/**
	 * Holder class: the JVM creates INSTANCE once, on the first getInstance call, without explicit
	 * locking.
	 */
	private static class Singleton {
		public static final ActivityTask INSTANCE = new ActivityTask();
	}

	private void init() {
		if(activityStack == null) {
			activityStack = new Stack<Activity>();
		}
	}

	private ActivityTask() {
		init();
	}

	private Stack<Activity> activityStack;

	public static ActivityTask getInstance() {
		return Singleton.INSTANCE;
	}

	/**
	 * 压入一个Activity
	 * 
	 * @param context
	 */
	public Activity pushActivity(Activity context) {
		if(context == null) {
			LogUtil.d(TAG, "activity为空，无法压栈");
			return null;
		}
		return activityStack.push(context);
	}

	/**
	 * 弹出一个Activity
	 * 
	 * @param context
	 */
	public void popActivity(Activity context) {
		if(context == null) {
			LogUtil.d(TAG, "activity为空，无法弹栈");
			return;
		}
		// remove drops the first equal entry wherever it sits, not only the top.
		context.finish();
		activityStack.remove(context);
	}

	/**
	 * 获取栈顶的Activity，栈为空时返回null
	 * 
	 * @return
	 */
	public Activity getTopActivity() {
		return activityStack.isEmpty() ? null : activityStack.peek();
	}

	/**
	 * 弹栈至某个class，传入null时弹出全部
	 * 
	 * @param clz
	 */
	public void popAllExceptOne(Activity clz) {
		while(true) {
			Activity context = getTopActivity();
			if(context == null) {
				break;
			}
			// Matches by runtime class, so it stops at any instance of clz's class, not only clz
			// itself. A null clz pops until empty.
			if(clz != null && context.getClass().equals(clz.getClass())) {
				break;
			}
			popActivity(context);
		}
	}

	/**
	 * 弹出全部Activity
	 */
	public void popAll() {
		popAllExceptOne(null);
	}
}
