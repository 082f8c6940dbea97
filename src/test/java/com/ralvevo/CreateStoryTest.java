/*
 * Robolectric tests of creating a story from the tabs and editing one from its page in
 * CreateStoryActivity. The creator must receive the user_id 1 that AppTest stores, a new story
 * must appear first in the story list, a story with no name is refused, and edits must change the
 * page header.
 */
package com.ralvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CreateStoryTest extends AppTest {

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void createsAStoryWithACoverFromTheTabsAndTheListShowsIt() throws Exception {
		PictureProvider.install();
		TabUI tabs = launch(TabUI.class, new Intent());
		MainInfoActivity list = StoryListTest.openList(tabs);
		click(tabs.findViewById(R.id.create_story));
		CreateStoryActivity create = follow(tabs, CreateStoryActivity.class);
		// The id matches the user_id that AppTest puts in the config preferences.
		assertEquals("1", create.getIntent().getStringExtra("user_id"));
		ImageView cover = (ImageView) create.findViewById(R.id.act_pic);
		// The placeholder is kept so the test can tell, by identity, when the picked cover
		// replaces it.
		Drawable placeholder = cover.getDrawable();
		click(cover);
		Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
		shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PictureProvider.addPicture("c3.png")));
		waitFor(() -> cover.getDrawable() != placeholder);
		type(create, R.id.act_name, "秋天的旅行");
		type(create, R.id.act_time, "2016年10月");
		type(create, R.id.act_address, "北京");
		type(create, R.id.act_desc, "看红叶。");
		click(create.findViewById(R.id.title_ok));
		waitFor(create::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		ListView stories = StoryListTest.stories(list);
		// The new story joins the two existing ones and is listed first, with 0 chapters and 刚刚 as
		// its age.
		waitFor(() -> stories.getCount() == 3);
		View created = row(stories, 0);
		assertEquals("[秋天的旅行, 小林, 共0章, 最后更新：刚刚]", texts(created).toString());
		waitFor(() -> ((ImageView) created.findViewById(R.id.act_pic)).getDrawable() != null);
	}

	@Test
	public void aStoryNeedsAName() {
		CreateStoryActivity create = launch(CreateStoryActivity.class, new Intent().putExtra("user_id", "1"));
		click(create.findViewById(R.id.title_ok));
		waitFor(() -> "请输入故事名称".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(create.isFinishing());
	}

	@Test
	public void theCreatorEditsTheStoryFromItsPageAndTheHeaderChanges() {
		ActPageActivity page = StoryPageTest.openStory("1", 5);
		ListView chapters = StoryPageTest.chapters(page);
		// The story header lives inside the list, so the list is searched for act_name.
		waitFor(() -> text(chapters, R.id.act_name).equals("夏日环岛"));
		click(page.findViewById(R.id.story_edit));
		CreateStoryActivity edit = follow(page, CreateStoryActivity.class);
		assertEquals("海南", ((EditText) edit.findViewById(R.id.act_address)).getText().toString());
		edit.onBackPressed();
		returnResult(page, edit);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());

		// The cover in the header opens the same editor.
		click(chapters.findViewById(R.id.act_pic));
		edit = follow(page, CreateStoryActivity.class);
		type(edit, R.id.act_name, "夏日环岛2016");
		click(edit.findViewById(R.id.title_ok));
		// The lambda below needs an effectively final variable, and edit is assigned twice.
		CreateStoryActivity saving = edit;
		waitFor(saving::isFinishing);
		returnResult(page, edit);
		waitFor(() -> text(chapters, R.id.act_name).equals("夏日环岛2016"));
		page.onBackPressed();
		// Leaving a page whose story was changed returns result code 1 to whatever opened it.
		assertEquals(1, shadowOf(page).getResultCode());
	}
}
