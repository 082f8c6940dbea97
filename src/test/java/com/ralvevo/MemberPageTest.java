/*
 * Checks the member grid reached from a story page: its names and colours, inviting a friend, and
 * the quit button. For the user who created the story that button deletes it; for anyone else it
 * leaves the story. openMembers clicks the story page's member button and waits for one more cell
 * than there are members. The grid's result code decides what the story page does next: back gives
 * RESULT_CANCELED and the page stays, leaving gives 1 and the page closes, and deleting gives
 * RESULT_OK.
 */
package com.ralvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberPageTest extends AppTest {

	/**
	 * With two members the grid holds three cells, and the one at position 2 opens the invite
	 * dialog.
	 */
	static MemberPageActivity openMembers(ActPageActivity page, int members) {
		click(page.findViewById(R.id.member));
		MemberPageActivity screen = follow(page, MemberPageActivity.class);
		waitFor(() -> grid(screen).getCount() == members + 1);
		return screen;
	}

	static GridView grid(MemberPageActivity screen) {
		return (GridView) screen.findViewById(R.id.members_grid);
	}

	@Test
	public void showsTheMembersWithTheCreatorAndFriendsMarked() {
		ActPageActivity page = StoryPageTest.openStory("1", 5);
		MemberPageActivity members = openMembers(page, 3);
		assertEquals("[小林, 阿青, 大雨]", texts(grid(members)).toString());
		// The colours are checked by position only: the cells at 0 and at 1 carry different name
		// colours.
		assertEquals(Color.parseColor("#FF7373"), ((TextView) row(grid(members), 0).findViewById(R.id.ItemText)).getCurrentTextColor());
		assertEquals(Color.parseColor("#ff8c00"), ((TextView) row(grid(members), 1).findViewById(R.id.ItemText)).getCurrentTextColor());
		assertEquals("删除故事", text(members.getWindow().getDecorView(), R.id.quit_text));
		members.onBackPressed();
		returnResult(page, members);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(members).getResultCode());
		assertFalse(page.isFinishing());
	}

	@Test
	public void invitesAFriendWhoThenShowsAmongTheMembers() {
		ActPageActivity page = StoryPageTest.openStory("2", 3);
		MemberPageActivity members = openMembers(page, 2);
		grid(members).performItemClick(row(grid(members), 2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog may appear only after the click's posted work runs, so the test waits until
		// it is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog invite = ShadowDialog.getLatestDialog();
		ListView friends = (ListView) invite.findViewById(R.id.memberlist_invite);
		// Only one friend is offered, because the other friend is already a member of story 2.
		waitFor(() -> friends.getCount() == 1);
		assertEquals("[大雨]", texts(friends).toString());
		friends.performItemClick(row(friends, 0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// A tapped friend's tick turns to select_yes before the invite is confirmed.
		assertEquals(R.drawable.select_yes,
				shadowOf(((ImageView) row(friends, 0).findViewById(R.id.select_pic)).getDrawable()).getCreatedFromResId());
		click(invite.findViewById(R.id.title_ok));
		waitFor(() -> grid(members).getCount() == 4);
		// After the invite the grid holds four cells and lists the invited friend last.
		assertEquals("[阿青, 小林, 大雨]", texts(grid(members)).toString());
	}

	@Test
	public void leavingAStoryClosesItsPageAndTakesItOffTheList() {
		TabUI tabs = launch(TabUI.class, new Intent());
		MainInfoActivity list = StoryListTest.openList(tabs);
		ActPageActivity page = StoryListTest.openStory(list, 1);
		MemberPageActivity members = openMembers(page, 2);
		assertEquals("退出故事", text(members.getWindow().getDecorView(), R.id.quit_text));
		click(members.findViewById(R.id.quit));
		assertEquals("真的要退出这个故事吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.title), R.id.title));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		waitFor(members::isFinishing);
		returnResult(page, members);
		// Leaving passes result code 1 back to the story page, which then closes, and the story
		// list reloads with one story.
		assertEquals(1, shadowOf(page).getResultCode());
		waitFor(() -> page.isFinishing() && StoryListTest.stories(list).getCount() == 1);
		assertEquals("夏日环岛", text(row(StoryListTest.stories(list), 0), R.id.act_name));
	}

	@Test
	public void theCreatorDeletesTheStory() throws Exception {
		ActPageActivity page = StoryPageTest.openStory("1", 5);
		MemberPageActivity members = openMembers(page, 3);
		click(members.findViewById(R.id.quit));
		assertEquals("真的要删除这个故事吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.title), R.id.title));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		waitFor(members::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
		assertEquals("已删除故事", ShadowToast.getTextOfLatestToast());
		// Asking the server directly confirms that the deleted story is gone from user 1's stories
		// while the other one remains.
		assertTrue(post("getMyActs", "user_id=1").contains("毕业季"));
		assertFalse(post("getMyActs", "user_id=1").contains("夏日环岛"));
	}
}
