/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no registry serves:
 * only what this app calls. An image to share, given by its url.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String toUrl() {
		return url;
	}
}
