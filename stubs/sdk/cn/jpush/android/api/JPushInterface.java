/*
 * Stand-in for JPush's Android client (cn.jpush.android.api), which no registry serves:
 * only what this app calls. There is no push server here; setAlias answers its callback.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	/** Answers the callback on the main thread with 0, the SDK's code for success. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}
}
