/*
 * Stand-in for JPush's Android client (cn.jpush.android.api), which no registry serves:
 * only what this app calls.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
