/*
 * Checks the stories tab, whose rows show a story's name, a user, the chapter count and the last
 * update, and how that list refreshes after a story page changes something. Other tests reuse
 * openList and openStory to reach the list with its two stories, or a story page with chapters
 * loaded.
 */
package com.ralvevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoryListTest extends AppTest {

	static MainInfoActivity openList(TabUI tabs) {
		MainInfoActivity list = openTab(tabs, "act", MainInfoActivity.class);
		waitFor(() -> stories(list).getCount() == 2);
		return list;
	}

	static ListView stories(MainInfoActivity list) {
		return (ListView) list.findViewById(R.id.storylist_view);
	}

	/**
	 * Waiting for more than one row means at least one chapter arrived beyond the list's first
	 * entry.
	 */
	static ActPageActivity openStory(MainInfoActivity list, int position) {
		stories(list).performItemClick(row(stories(list), position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		ActPageActivity page = follow(list, ActPageActivity.class);
		waitFor(() -> StoryPageTest.chapters(page).getCount() > 1);
		return page;
	}

	@Test
	public void listsTheUsersStoriesAndAWrittenChapterShowsInTheCount() {
		MainInfoActivity list = openList(launch(TabUI.class, new Intent()));
		View first = row(stories(list), 0);
		assertEquals("[夏日环岛, 小林, 共7章, 最后更新：3天前]", texts(first).toString());
		waitFor(() -> ((ImageView) first.findViewById(R.id.act_pic)).getDrawable() != null);
		assertEquals("[毕业季, 阿青, 共3章, 最后更新：19天前]", texts(row(stories(list), 1)).toString());

		ActPageActivity page = openStory(list, 1);
		assertEquals("2", page.getIntent().getStringExtra("act_id"));
		click(page.findViewById(R.id.write_story));
		CreateLogActivity write = follow(page, CreateLogActivity.class);
		((EditText) write.findViewById(R.id.log_content)).setText("散伙饭。");
		click(write.findViewById(R.id.title_ok));
		// A new chapter puts its story first, with 3 chapters becoming 4 and the update shown as
		// just now.
		waitFor(() -> texts(row(stories(list), 0)).toString().equals("[毕业季, 阿青, 共4章, 最后更新：刚刚]"));
	}

	@Test
	public void aStoryPageReturningChangedReloadsTheList() {
		MainInfoActivity list = openList(launch(TabUI.class, new Intent()));
		ActPageActivity page = openStory(list, 1);
		click(row(StoryPageTest.chapters(page), 2).findViewById(R.id.log_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		click(page.findViewById(R.id.ll_back));
		returnResult(list, page);
		// After a chapter is deleted, the story stays in row 1 with its count down from 3 to 2,
		// once back has returned the page's result.
		waitFor(() -> text(row(stories(list), 1), R.id.story_num).equals("共2章"));
	}

	@Test
	public void theEntryOpensTheFeed() {
		MainInfoActivity list = openList(launch(TabUI.class, new Intent()));
		click(list.findViewById(R.id.roadofsunshine));
		SunshinePageActivity feed = follow(list, SunshinePageActivity.class);
		// The entry passes user id 1 to the feed.
		assertEquals("1", feed.getIntent().getStringExtra("user_id"));
		waitFor(() -> ((ListView) feed.findViewById(R.id.loglist_view)).getCount() == 16);
	}
}
