/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no registry serves:
 * the screen that Weibo returns to after a share. Without the Weibo client there is nothing to
 * receive, so it closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
