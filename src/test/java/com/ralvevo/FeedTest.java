/*
 * Drives the feed screen, SunshinePageActivity, against the stub server the base test controls:
 * paging by pulling, recovery after a failed load, commenting and replying from a feed row, and
 * opening a row's story. Every test begins with openFeed and reads views back through feed and the
 * base class's row and text helpers. Stopping and starting the server makes requests fail and then
 * succeed, and a newly opened feed shows what the server stored.
 */
package com.ralvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralvevo.objects.Actlog;
import com.ralvevo.pulltorefresh.pullableview.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends AppTest {

	/**
	 * Starts the feed for user id 1 and returns only once the list reports 16 entries, the count
	 * each test's positions are based on.
	 */
	static SunshinePageActivity openFeed() {
		SunshinePageActivity feed = launch(SunshinePageActivity.class, new Intent().putExtra("user_id", "1"));
		waitFor(() -> feed(feed).getCount() == 16);
		return feed;
	}

	static ListView feed(SunshinePageActivity feed) {
		return (ListView) feed.findViewById(R.id.loglist_view);
	}

	@Test
	public void listsEveryonesNewestChaptersWithTheirStoryAndLoadsMore() {
		SunshinePageActivity feed = openFeed();
		assertEquals("晴天小录", text(feed.getWindow().getDecorView(), R.id.tv_act_main_title));
		assertEquals("夏日环岛", text(row(feed(feed), 1), R.id.log_act_name));
		assertEquals("回到起点。", text(row(feed(feed), 1), R.id.log_content));
		PullToRefreshLayout layout = (PullToRefreshLayout) feed.findViewById(R.id.refresh_view);
		// The returned view is not used; the call is made for its effect at position 15, the last
		// of the 16, before pulling up.
		row(feed(feed), 15);
		// A negative drag pulls up and asks for the next page; StoryPageTest pulls down with a
		// positive one.
		drag(layout, -400);
		// The second page adds three rows, 16 to 19, and the state text must be back at its
		// pull-up prompt before the next pull.
		waitFor(() -> feed(feed).getCount() == 19 && text(layout, R.id.loadstate_tv).equals("上拉加载更多"));
		assertEquals("山间小屋", text(row(feed(feed), 18), R.id.log_act_name));
		drag(layout, -400);
		// With no further page, the no-more text is checked straight after the drag, without
		// waiting.
		assertEquals("没有更多了", text(layout, R.id.loadstate_tv));

		RelativeLayout pictures = (RelativeLayout) row(feed(feed), 7).findViewById(R.id.imglist_linearlayout);
		click(pictures.getChildAt(1));
		Intent photos = shadowOf(feed).getNextStartedActivity();
		assertEquals(PhotosPager.class.getName(), photos.getComponent().getClassName());
		assertEquals(1, photos.getIntExtra("position_currentphoto", -1));
	}

	@Test
	public void aFailedLoadSaysSoAndThePullAfterItLoadsThatPageAgain() throws Exception {
		SunshinePageActivity feed = openFeed();
		PullToRefreshLayout layout = (PullToRefreshLayout) feed.findViewById(R.id.refresh_view);
		pullUpFailsThenLoads(layout, feed(feed), 19);
		pullDownFails(layout, feed(feed));
		// One entry is left after the failed pull-down, down from 19.
		assertEquals(1, feed(feed).getCount());
	}

	@Test
	public void commentsAndRepliesInTheFeed() throws Exception {
		SunshinePageActivity feed = openFeed();
		click(row(feed(feed), 7).findViewById(R.id.send_comment));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.et_campus_dynamic_editcomm_dialog);
		assertEquals("@小林", input.getHint().toString());
		input.setText("出发吧");
		click(dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog));
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		RelogListview comments = (RelogListview) row(feed(feed), 7).findViewById(R.id.re_loglist_view);
		// Index 2 is the comment just posted, so the reply goes to its writer; the hint stays the
		// same because that writer is also the commenter.
		comments.performItemClick(comments.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("@小林", input.getHint().toString());
		// With the stub server stopped the reply fails, and the typed text must stay in the box so
		// it can be sent once the server is back.
		server.stop();
		input.setText("一起");
		click(dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog));
		waitFor(() -> "回复失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("一起", input.getText().toString());
		server.start();
		comments.performItemClick(comments.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		click(dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog));
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[阿青：终于出发了, 小林：回复 阿青：等你好久了, 小林：出发吧, 小林：回复 小林：一起]",
				texts(row(feed(feed), 7).findViewById(R.id.re_loglist_view)).toString());
		// Reading the same row from a newly opened feed shows that the server stored both the
		// comment and the reply.
		assertEquals("[阿青：终于出发了, 小林：回复 阿青：等你好久了, 小林：出发吧, 小林：回复 小林：一起]",
				texts(row(feed(openFeed()), 7).findViewById(R.id.re_loglist_view)).toString());
	}

	@Test
	public void aStoryOpensFromItsNameAndAChangeThereReloadsTheFeedFromItsFirstPage() {
		SunshinePageActivity feed = openFeed();
		PullToRefreshLayout layout = (PullToRefreshLayout) feed.findViewById(R.id.refresh_view);
		// Loading the second page first means the return to 16 rows below can only come from a
		// reload that starts at the first page.
		row(feed(feed), 15);
		drag(layout, -400);
		waitFor(() -> feed(feed).getCount() == 19);

		click(row(feed(feed), 7).findViewById(R.id.storypicandname));
		ActPageActivity page = follow(feed, ActPageActivity.class);
		assertEquals("1", page.getIntent().getStringExtra("act_id"));
		ListView chapters = (ListView) page.findViewById(R.id.loglist_view);
		waitFor(() -> chapters.getCount() == 6);
		click(row(chapters, 1).findViewById(R.id.log_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Back sets the page's result, and returnResult hands it to the feed, whose reload
		// follows.
		page.onBackPressed();
		returnResult(feed, page);
		waitFor(() -> feed(feed).getCount() == 16);
		// None of the reloaded rows may still hold the text of the chapter just deleted.
		for (int i = 1; i < 16; i++) {
			assertFalse("出发！".equals(((Actlog) feed(feed).getItemAtPosition(i)).getLogcontent()));
		}
	}
}
