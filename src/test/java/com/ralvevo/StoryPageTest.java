/*
 * Checks the story page, ActPageActivity, against the stub server: its header and chapter rows,
 * paging by pulling up and down, what members and others see, commenting, deleting chapters,
 * sharing, and the result code it returns. openStory starts the page for user 1 and waits for one
 * entry beyond the expected chapters, the one that carries the story's name. Tests that stop the
 * server see requests fail and then retry, and some call post to change server data behind the
 * page's back.
 */
package com.ralvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralvevo.pulltorefresh.pullableview.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoryPageTest extends AppTest {

	static ActPageActivity openStory(String actId, int rows) {
		ActPageActivity page = launch(ActPageActivity.class, new Intent().putExtra("act_id", actId).putExtra("user_id", "1"));
		ListView list = (ListView) page.findViewById(R.id.loglist_view);
		waitFor(() -> list.getCount() == rows + 1);
		return page;
	}

	static ListView chapters(ActPageActivity page) {
		return (ListView) page.findViewById(R.id.loglist_view);
	}

	@Test
	public void showsHeaderChaptersPicturesAndComments() {
		ActPageActivity page = openStory("1", 5);
		waitFor(() -> text(page.findViewById(R.id.loglist_view), R.id.act_name).equals("夏日环岛"));
		assertEquals("——小林", text(page.findViewById(R.id.loglist_view), R.id.act_fqr_nick));
		assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar_actpage).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.story_edit).getVisibility());
		View first = row(chapters(page), 1);
		// The number counts against all 7 chapters of the story, even though the first page loads
		// only 5.
		assertEquals("————第1/7章————", text(first, R.id.log_num));
		assertEquals("10天前", text(first, R.id.log_addtime));
		RelativeLayout pictures = (RelativeLayout) first.findViewById(R.id.imglist_linearlayout);
		assertEquals(4, pictures.getChildCount());
		waitFor(() -> ((ImageView) pictures.getChildAt(3)).getDrawable() != null);
		assertEquals("[阿青：终于出发了, 小林：回复 阿青：等你好久了]", texts(first.findViewById(R.id.re_loglist_view)).toString());
	}

	@Test
	public void pullUpLoadsTheNextPageThenSaysNoMoreAndPullDownReloadsTheFirst() {
		ActPageActivity page = openStory("1", 5);
		PullToRefreshLayout layout = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
		// The returned view is unused; the call is made for its effect at the last row before the
		// pull-up.
		row(chapters(page), 5);
		drag(layout, -400);
		// The second page brings the remaining 2 of the 7 chapters, so 6 entries become 8.
		waitFor(() -> chapters(page).getCount() == 8 && text(layout, R.id.loadstate_tv).equals("上拉加载更多"));
		row(chapters(page), 7);
		drag(layout, -400);
		assertEquals("没有更多了", text(layout, R.id.loadstate_tv));
		waitFor(() -> text(layout, R.id.loadstate_tv).equals("上拉加载更多"));
		row(chapters(page), 0);
		drag(layout, 400);
		// Pulling down from the top reloads only the first page, so 8 entries fall back to 6.
		waitFor(() -> chapters(page).getCount() == 6);
		assertNotNull(row(chapters(page), 1));
	}

	@Test
	public void aFailedLoadSaysSoAndThePullAfterItLoadsThatPageAgain() throws Exception {
		ActPageActivity page = openStory("1", 5);
		PullToRefreshLayout layout = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
		pullUpFailsThenLoads(layout, chapters(page), 8);
		// Entry 7 is chapter 7 of 7, so the page that failed was loaded whole on the retry.
		assertEquals("————第7/7章————", text(row(chapters(page), 7), R.id.log_num));
		pullDownFails(layout, chapters(page));
		assertEquals(1, chapters(page).getCount());
	}

	@Test
	public void aStoryDeletedMeanwhileOpensWithoutItsHeader() throws Exception {
		// Story 1 is deleted on the server before the page opens, so no chapters arrive and only
		// one entry shows.
		post("delAct", "user_id=1&act_id=1");
		ActPageActivity page = openStory("1", 0);
		PullToRefreshLayout layout = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
		drag(layout, 400);
		waitFor(() -> text(layout, R.id.state_tv).equals("刷新成功"));
		assertEquals("", text(chapters(page), R.id.act_name));
	}

	@Test
	public void aMemberGetsTheToolbarWithoutEditAndOthersNeither() {
		ActPageActivity member = openStory("2", 3);
		waitFor(() -> text(chapters(member), R.id.act_name).equals("毕业季"));
		assertEquals(View.VISIBLE, member.findViewById(R.id.toolbar_actpage).getVisibility());
		// User 1 is a member of story 2, so the toolbar shows but the edit button stays hidden;
		// story 3 shows neither.
		assertEquals(View.GONE, member.findViewById(R.id.story_edit).getVisibility());
		ActPageActivity other = openStory("3", 5);
		waitFor(() -> text(chapters(other), R.id.act_name).equals("山间小屋"));
		assertEquals(View.GONE, other.findViewById(R.id.toolbar_actpage).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.story_edit).getVisibility());
	}

	@Test
	public void commentsOnAChapterAndRepliesToAComment() throws Exception {
		ActPageActivity page = openStory("1", 5);
		click(row(chapters(page), 1).findViewById(R.id.send_comment));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.et_campus_dynamic_editcomm_dialog);
		assertEquals("@小林", input.getHint().toString());
		click(dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog));
		// An empty comment is refused, and the toast is checked without waiting.
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		// With the server stopped the comment fails and the typed text stays, so the same text is
		// sent after the restart.
		server.stop();
		input.setText("真好看");
		click(dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog));
		waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("真好看", input.getText().toString());
		server.start();
		click(row(chapters(page), 1).findViewById(R.id.send_comment));
		click(dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog));
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		RelogListview comments = (RelogListview) row(chapters(page), 1).findViewById(R.id.re_loglist_view);
		// Index 2 is the comment just posted, so the reply is addressed to its writer, the same
		// name the hint shows.
		comments.performItemClick(comments.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("@小林", input.getHint().toString());
		input.setText("谢谢");
		click(dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog));
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[阿青：终于出发了, 小林：回复 阿青：等你好久了, 小林：真好看, 小林：回复 小林：谢谢]",
				texts(row(chapters(page), 1).findViewById(R.id.re_loglist_view)).toString());

		ActPageActivity again = openStory("1", 5);
		assertEquals("[阿青：终于出发了, 小林：回复 阿青：等你好久了, 小林：真好看, 小林：回复 小林：谢谢]",
				texts(row(chapters(again), 1).findViewById(R.id.re_loglist_view)).toString());
	}

	@Test
	public void deletesOnlyOwnChaptersAfterConfirmingAndSaysWhenRefused() throws Exception {
		ActPageActivity page = openStory("1", 5);
		// Row 2 is not one of user 1's chapters, so its delete and edit buttons are gone, while
		// row 1's show.
		assertEquals(View.GONE, row(chapters(page), 2).findViewById(R.id.log_delete).getVisibility());
		assertEquals(View.GONE, row(chapters(page), 2).findViewById(R.id.edit_comment).getVisibility());
		assertEquals(View.VISIBLE, row(chapters(page), 1).findViewById(R.id.edit_comment).getVisibility());
		click(row(chapters(page), 1).findViewById(R.id.log_delete));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("真的要删除这个篇章吗？", text(confirm.findViewById(R.id.title), R.id.title));
		click(confirm.findViewById(R.id.negativeButton));
		assertFalse(confirm.isShowing());
		click(row(chapters(page), 1).findViewById(R.id.log_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, chapters(page).getCount());
		// Deleting drops 6 entries to 5 and renumbers the first chapter against 6 chapters instead
		// of 7.
		assertEquals("————第1/6章————", text(row(chapters(page), 1), R.id.log_num));

		// Chapter 4 is deleted on the server behind the page's back, so deleting it from the page
		// afterwards is refused.
		post("delMblogs", "user_id=1&log_id=4");
		assertEquals("海边的日落。", text(row(chapters(page), 3), R.id.log_content));
		click(row(chapters(page), 3).findViewById(R.id.log_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		page.onBackPressed();
		// Back returns result code 1 because a chapter was deleted earlier; the share test, which
		// changed nothing, gets RESULT_CANCELED.
		assertEquals(1, shadowOf(page).getResultCode());
	}

	@Test
	public void chatSaysItIsComingShareSendsTheStoryAndBackReturnsUnchanged() {
		ActPageActivity page = openStory("1", 5);
		waitFor(() -> text(chapters(page), R.id.act_name).equals("夏日环岛"));
		click(page.findViewById(R.id.chat));
		assertEquals("该功能正在重新制作，\n敬请期待！", ShadowToast.getTextOfLatestToast());
		shadowOf(page).clickMenuItem(R.id.action_settings);
		assertEquals("选项1", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Resetting the toasts first makes the second check see only what the second menu item
		// showed.
		shadowOf(page).clickMenuItem(R.id.action_settings2);
		assertEquals("选项1", ShadowToast.getTextOfLatestToast());

		click(page.findViewById(R.id.share));
		// Item 0 of the share dialog starts a chooser for a result, carrying the send intent as
		// EXTRA_INTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("夏日环岛", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text puts the story's description and its share link on two lines, and the stream is
		// the story's cover picture.
		assertEquals("三个人，一辆车，绕着海岛走一圈。\nhttp://www.flowerapp.example/alflowering/actshare.php?aid=1",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://www.flowerapp.example/ralvevo/Uploads/c1.png",
				send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);
		assertEquals(" 分享成功!", ShadowToast.getTextOfLatestToast());

		page.onBackPressed();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
	}
}
