/*
 * Callbacks that PullToRefreshLayout fires when a pull past its head or footer is released.
 */
package com.ralvevo.pulltorefresh.pullableview;

/**
 * PullToRefreshLayout 的回调：下拉松手刷新，上拉松手加载更多。
 */
public interface MyListener {

	void onRefresh(PullToRefreshLayout pullToRefreshLayout);

	void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
