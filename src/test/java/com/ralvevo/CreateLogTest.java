package com.ralvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralvevo.pulltorefresh.pullableview.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CreateLogTest extends AppTest {

	@Before
	public void pictures() {
		PictureProvider.install();
	}

	/** Taps the add cell and picks the picture in the system picker. */
	static void pick(Activity screen, GridView grid, String picture) throws Exception {
		// The last grid cell is the add cell; tapping its image starts the picker for a result.
		click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.log_imgs_item_img));
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PictureProvider.addPicture(picture)));
		// Only the first pick really waits here: once one picture is in, more than one child
		// already exists, so callers wait for their own counts.
		waitFor(() -> grid.getChildCount() > 1);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void writesANewChapterWithTwoPicturesAndThePageShowsIt() throws Exception {
		ActPageActivity page = StoryPageTest.openStory("1", 5);
		ListView chapters = StoryPageTest.chapters(page);
		PullToRefreshLayout layout = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
		// Scroll to the last row and pull up 400 px to load the next chapters, until there are 8
		// rows.
		row(chapters, 5);
		drag(layout, -400);
		waitFor(() -> chapters.getCount() == 8 && text(layout, R.id.loadstate_tv).equals("上拉加载更多"));

		click(page.findViewById(R.id.write_story));
		CreateLogActivity write = follow(page, CreateLogActivity.class);
		assertFalse(write.getIntent().getBooleanExtra("isedit", true));
		GridView grid = (GridView) write.findViewById(R.id.log_imgs);
		pick(write, grid, "p1.png");
		pick(write, grid, "p2.png");
		pick(write, grid, "p3.png");
		// Three pictures plus the add cell make 4 cells, and the add cell shows no delete button.
		waitFor(() -> grid.getChildCount() == 4);
		waitFor(() -> ((ImageView) grid.getChildAt(2).findViewById(R.id.log_imgs_item_img)).getDrawable() != null);
		assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.log_imgs_item_delete).getVisibility());
		// Deleting the second picture leaves two pictures and the add cell.
		click(grid.getChildAt(1).findViewById(R.id.log_imgs_item_delete));
		waitFor(() -> grid.getChildCount() == 3);
		type(write, R.id.log_time, "7月8日");
		type(write, R.id.log_address, "海口");
		type(write, R.id.log_content, "又出发了。");
		click(write.findViewById(R.id.title_ok));
		waitFor(write::isFinishing);
		// Saving finishes the writer with RESULT_OK, which returnResult hands to the page so that
		// it reloads.
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

		returnResult(page, write);
		// The reload brings the list back to 6 rows, and row 1 now reads 第1/8章.
		waitFor(() -> chapters.getCount() == 6 && text(row(chapters, 1), R.id.log_num).equals("————第1/8章————"));
		row(chapters, 5);
		drag(layout, -400);
		// Loading more now brings a ninth row, the new chapter, which should hold the two kept
		// pictures.
		waitFor(() -> chapters.getCount() == 9);
		View added = row(chapters, 8);
		assertEquals("又出发了。", text(added, R.id.log_content));
		RelativeLayout pictures = (RelativeLayout) added.findViewById(R.id.imglist_linearlayout);
		assertEquals(2, pictures.getChildCount());
		waitFor(() -> ((ImageView) pictures.getChildAt(1)).getDrawable() != null);
	}

	@Test
	public void takesNinePicturesAtMost() throws Exception {
		ActPageActivity page = StoryPageTest.openStory("2", 3);
		click(page.findViewById(R.id.write_story));
		CreateLogActivity write = follow(page, CreateLogActivity.class);
		GridView grid = (GridView) write.findViewById(R.id.log_imgs);
		for (int i = 0; i < 9; i++) {
			// After i+1 picks the adapter has i+1 pictures plus the add cell: 2 cells after the
			// first pick and 10 after the ninth.
			final int cells = i + 2;
			pick(write, grid, "p1.png");
			waitFor(() -> grid.getAdapter().getCount() == cells);
		}
		// Cell 9 is the add cell after the nine pictures; scrolling brings it into view so it can
		// be tapped.
		row(grid, 9);
		click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.log_imgs_item_img));
		assertEquals("最多添加9张图片", ShadowToast.getTextOfLatestToast());
		// At the limit only a toast appears, and no picker is started.
		assertNull(shadowOf(write).getNextStartedActivityForResult());
	}

	@Test
	public void editsOwnChapterAndTheRowChangesOrStaysWhenLeftUnsaved() {
		ActPageActivity page = StoryPageTest.openStory("1", 5);
		click(row(StoryPageTest.chapters(page), 1).findViewById(R.id.edit_comment));
		CreateLogActivity edit = follow(page, CreateLogActivity.class);
		assertEquals("海口", ((EditText) edit.findViewById(R.id.log_address)).getText().toString());
		// In edit mode the picture grid is hidden.
		assertEquals(View.GONE, edit.findViewById(R.id.log_imgs).getVisibility());
		// Backing out without saving leaves the chapter text as it was.
		edit.onBackPressed();
		returnResult(page, edit);
		assertEquals("出发！", text(row(StoryPageTest.chapters(page), 1), R.id.log_content));

		click(row(StoryPageTest.chapters(page), 1).findViewById(R.id.edit_comment));
		edit = follow(page, CreateLogActivity.class);
		type(edit, R.id.log_address, "海口港");
		type(edit, R.id.log_content, "出发了！");
		click(edit.findViewById(R.id.title_ok));
		// The lambda below needs an effectively final variable, and edit is assigned twice.
		CreateLogActivity saving = edit;
		waitFor(saving::isFinishing);
		returnResult(page, edit);
		assertEquals("出发了！", text(row(StoryPageTest.chapters(page), 1), R.id.log_content));
		assertEquals("海口港", text(row(StoryPageTest.chapters(page), 1), R.id.log_address));
		ActPageActivity again = StoryPageTest.openStory("1", 5);
		assertEquals("出发了！", text(row(StoryPageTest.chapters(again), 1), R.id.log_content));
	}
}
