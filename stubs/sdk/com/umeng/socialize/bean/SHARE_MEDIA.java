/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no registry serves:
 * only what this app calls.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), SINA("新浪微博"), QZONE("QQ空间"), TENCENT("腾讯微博"), RENREN("人人网");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
