/*
 * Makes a ListView measure itself at the full height of all its rows, so it can sit inside another
 * list's row without scrolling.
 */
package com.ralvevo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在列表行里的评论列表：不滚动，按全部行的高度显示。
 */
public class RelogListview extends ListView {

	public RelogListview(Context context) {
		super(context);
	}

	public RelogListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelogListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size must fit in the rest;
		// Integer.MAX_VALUE >> 2 = 536870911 is a huge AT_MOST bound that makes ListView measure
		// every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
