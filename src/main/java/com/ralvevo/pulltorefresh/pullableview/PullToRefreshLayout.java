/*
 * Lays out a refresh head, the list and a load-more footer as one column shifted by the pull
 * distances, and drives a small state machine from touch events. dispatchTouchEvent turns finger
 * moves at the list's top or bottom into pullDownY or pullUpY, switching between INIT and the
 * release states as the head or footer height is passed. On release it pins the offset, enters
 * REFRESHING or LOADING and calls the MyListener. The caller ends that phase with refreshFinish or
 * loadmoreFinish, which show the result and, after HIDE_DELAY, reset to INIT. Each offset change
 * is followed by requestLayout so that onLayout moves the three views.
 */
package com.ralvevo.pulltorefresh.pullableview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevo.R;

/**
 * 包着一个列表的布局，列表上方是头（refresh_head），下方是尾（load_more）。
 * 列表在顶端时下拉超过头的高度再松手调用 onRefresh，在底端时上拉超过尾的高度再松手调用 onLoadMore；
 * refreshFinish 和 loadmoreFinish 以 SUCCEED、FAIL、NOMORE 结束，把结果显示在头或尾上，片刻后收起。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	public static final int NOMORE = 2;

	/**
	 * The states are ordered: dispatchTouchEvent ignores drags in every state from REFRESHING up,
	 * DONE included.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int RELEASE_TO_LOAD = 2;
	private static final int REFRESHING = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	//拉动距离与手指移动距离之比
	private static final float RADIO = 2;
	/**
	 * Milliseconds the result stays on the head or footer before it slides away.
	 */
	private static final int HIDE_DELAY = 1000;

	private int state = INIT;
	private MyListener mListener;
	private float lastY;
	/**
	 * Pull distances in pixels, never below zero; onLayout shifts the column by pullDownY minus
	 * pullUpY.
	 */
	private float pullDownY;
	private float pullUpY;
	private Handler handler = new Handler();

	private AbsListView pullableView;
	private View refreshView;
	private View pullView;
	private View refreshingView;
	private ImageView refreshStateImageView;
	private TextView refreshStateTextView;
	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private ImageView loadStateImageView;
	private TextView loadStateTextView;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child from the layout XML is cast to AbsListView, so it must be one; the head
		// and footer are inflated here and appended after it.
		pullableView = (AbsListView) getChildAt(0);
		refreshView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_head, this, false);
		loadmoreView = LayoutInflater.from(getContext()).inflate(R.layout.load_more, this, false);
		addView(refreshView);
		addView(loadmoreView);
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		// changeState touches every view looked up above, so it can only run after these lookups.
		changeState(INIT);
	}

	public void setOnRefreshListener(MyListener listener) {
		mListener = listener;
	}

	public void refreshFinish(int refreshResult) {
		// Calls outside REFRESHING are dropped, so a late or repeated finish cannot start the hide
		// timer again.
		if (state != REFRESHING) {
			return;
		}
		refreshingView.setVisibility(View.GONE);
		refreshStateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			refreshStateTextView.setText(R.string.refresh_succeed);
			refreshStateImageView.setImageResource(R.drawable.refresh_succeed);
		} else {
			// FAIL and NOMORE both end up here, because a refresh has no separate no-more text.
			refreshStateTextView.setText(R.string.refresh_fail);
			refreshStateImageView.setImageResource(R.drawable.refresh_failed);
		}
		hideLater();
	}

	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		loadingView.setVisibility(View.GONE);
		loadStateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			loadStateTextView.setText(R.string.load_succeed);
			loadStateImageView.setImageResource(R.drawable.load_succeed);
		} else {
			// NOMORE gets its own text but shares the failed icon with FAIL.
			loadStateTextView.setText(refreshResult == NOMORE ? R.string.load_nomore : R.string.load_fail);
			loadStateImageView.setImageResource(R.drawable.load_failed);
		}
		hideLater();
	}

	private void hideLater() {
		// DONE keeps new drags out until the delayed reset runs.
		state = DONE;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing both offsets and laying out again slides the head or footer back out of
				// view.
				pullDownY = 0;
				pullUpY = 0;
				changeState(INIT);
				requestLayout();
			}
		}, HIDE_DELAY);
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshStateTextView.setText(R.string.pull_to_refresh);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullView.setVisibility(View.VISIBLE);
			pullUpView.setVisibility(View.VISIBLE);
			refreshingView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			refreshStateImageView.setVisibility(View.GONE);
			loadStateImageView.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			break;
		case REFRESHING:
			refreshStateTextView.setText(R.string.refreshing);
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			break;
		case LOADING:
			loadStateTextView.setText(R.string.loading);
			pullUpView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger movement is halved: moving 120 px down adds 60 px of pull, so a 60 px head
			// needs 120 px of finger travel.
			float dy = (ev.getY() - lastY) / RADIO;
			lastY = ev.getY();
			//刷新、加载中或刚结束时不再拉动
			if (state >= REFRESHING) {
				break;
			}
			// A pull down starts only at the list's top with no pull up under way. Once it has
			// started it keeps this branch, and moving back up shrinks it, clamped at zero.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
				pullDownY = Math.max(0, pullDownY + dy);
				changeState(pullDownY >= refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
			} else if (pullUpY > 0 || (dy < 0 && canPullUp())) {
				// dy is negative for upward moves, so subtracting it grows pullUpY: dy -15 on a
				// pullUpY of 30 gives 45, and dy +10 gives 20.
				pullUpY = Math.max(0, pullUpY - dy);
				changeState(pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
			}
			if (pullDownY > 0 || pullUpY > 0) {
				//拉动时列表不滚动也不响应点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past the threshold, the offset is pinned to the head or footer height so that part
			// stays in view while the listener works.
			if (state == RELEASE_TO_REFRESH) {
				pullDownY = refreshView.getMeasuredHeight();
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				pullUpY = loadmoreView.getMeasuredHeight();
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT) {
				// Released short of the threshold, the pull is dropped and the column snaps back;
				// in the busy states the offsets are kept.
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			break;
		}
		// The event, possibly turned into a cancel, still reaches the children, and returning true
		// keeps the whole gesture coming to this layout.
		super.dispatchTouchEvent(ev);
		return true;
	}

	private boolean canPullDown() {
		// At the top means the list is empty, or row 0 is showing with its top edge not above the
		// list's.
		return pullableView.getChildCount() == 0
				|| (pullableView.getFirstVisiblePosition() == 0 && pullableView.getChildAt(0).getTop() >= 0);
	}

	private boolean canPullUp() {
		int count = pullableView.getChildCount();
		// At the bottom means the list is empty, or the adapter's last row is showing with its
		// bottom inside the list's height.
		return count == 0
				|| (pullableView.getLastVisiblePosition() == pullableView.getCount() - 1
						&& pullableView.getChildAt(count - 1).getBottom() <= pullableView.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With pullDownY 60 and a 60 px head, the head spans 0 to 60 and the list starts at 60.
		// With pullUpY 50, the list moves up 50 and the footer fills the freed space below it.
		int offset = (int) (pullDownY - pullUpY);
		int listHeight = pullableView.getMeasuredHeight();
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + listHeight);
		loadmoreView.layout(0, offset + listHeight, loadmoreView.getMeasuredWidth(),
				offset + listHeight + loadmoreView.getMeasuredHeight());
	}
}
