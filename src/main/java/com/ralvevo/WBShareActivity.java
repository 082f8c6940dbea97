/*
 * Umeng's Weibo share callback activity, with no behaviour added here.
 */
package com.ralvevo;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
