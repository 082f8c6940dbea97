/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no registry serves:
 * only what this app calls. A share goes out through Android's own share intent; the activity
 * hands its result back through onActivityResult, which tells the share's listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	static final int REQUEST_SHARE = 0x5e1;

	private static UMShareAPI instance;

	private SHARE_MEDIA platform;
	private UMShareListener listener;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	void share(Activity activity, Intent intent, SHARE_MEDIA platform, UMShareListener listener) {
		try {
			activity.startActivityForResult(intent, REQUEST_SHARE);
			this.platform = platform;
			this.listener = listener;
		} catch (ActivityNotFoundException e) {
			if (listener != null) {
				listener.onError(platform, e);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SHARE || listener == null) {
			return;
		}
		UMShareListener shared = listener;
		listener = null;
		if (resultCode == Activity.RESULT_OK) {
			shared.onResult(platform);
		} else {
			shared.onCancel(platform);
		}
	}
}
