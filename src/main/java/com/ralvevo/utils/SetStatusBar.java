/*
 * Colors an activity's status bar from a color resource; the flag makes the window draw the bar's
 * background so the color shows.
 */
package com.ralvevo.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SetStatusBar {

	/**
	 * 沉浸式状态栏：状态栏染成给定的颜色资源。
	 */
	public static void initSystemBar(Activity activity, int colorId) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(colorId));
	}
}
