/*
 * Checks the screens that show downloaded pictures, each one first started on its own, along with
 * the photo pager's opening position and swiping. launchAlone tears down the image loader before
 * launching, so each screen must set up loading itself rather than rely on a TabUI started
 * earlier. showsPicture tells a downloaded picture from a placeholder by whether its drawable came
 * from a resource.
 */
package com.ralvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MyInfoAndPhotosTest extends AppTest {

	/** Starts the screen alone, as Android restores it after the app's process was stopped: no TabUI ran before it. */
	static <T extends Activity> T launchAlone(Class<T> type, Intent intent) {
		destroyImageLoader();
		return launch(type, intent);
	}

	/** Whether the picture downloaded, not a placeholder, shows in the view. */
	static boolean showsPicture(View view) {
		Drawable drawable = ((ImageView) view).getDrawable();
		// Robolectric reports -1 for a drawable that was not created from a resource id, so a
		// placeholder loaded from resources fails this check.
		return drawable != null && shadowOf(drawable).getCreatedFromResId() == -1;
	}

	static boolean rowShowsPicture(AbsListView list, int id) {
		// The count check keeps row from being asked for position 0 of a list that is still empty.
		return list.getCount() > 0 && showsPicture(row(list, 0).findViewById(id));
	}

	@Test
	public void everyPictureScreenOpensOnItsOwnAndShowsItsPictures() {
		String uploads = "http://www.flowerapp.example/ralvevo/Uploads/";
		MyInfoActivity info = launchAlone(MyInfoActivity.class, new Intent());
		waitFor(() -> showsPicture(info.findViewById(R.id.user_pic)));
		MainInfoActivity stories = launchAlone(MainInfoActivity.class, new Intent());
		waitFor(() -> rowShowsPicture(StoryListTest.stories(stories), R.id.act_pic));
		FriendListActivity friends = launchAlone(FriendListActivity.class, new Intent());
		waitFor(() -> rowShowsPicture(FriendListTest.list(friends, R.id.friendlist_view), R.id.friend_image));
		MemberPageActivity members = launchAlone(MemberPageActivity.class, new Intent().putExtra("act_id", "1").putExtra("user_id", "1"));
		waitFor(() -> rowShowsPicture(MemberPageTest.grid(members), R.id.ItemImage));
		CreateStoryActivity edit = launchAlone(CreateStoryActivity.class, new Intent().putExtra("user_id", "1").putExtra("act_id", "1")
				.putExtra("act_name", "夏日环岛").putExtra("act_pic", uploads + "c1.png").putExtra("isedit", true));
		waitFor(() -> showsPicture(edit.findViewById(R.id.act_pic)));
		PhotosPager photos = launchAlone(PhotosPager.class, new Intent().putExtra("position_currentphoto", 1)
				.putStringArrayListExtra("imgs", new ArrayList<String>(Arrays.asList(uploads + "p1.png", uploads + "p2.png"))));
		ViewPager pager = (ViewPager) photos.findViewById(R.id.viewPager);
		// The pager starts at position 1, both pages exist as children, and the picture must be
		// shown by the second.
		waitFor(() -> pager.getCurrentItem() == 1 && pager.getChildCount() == 2 && showsPicture(pager.getChildAt(1)));
	}

	@Test
	public void myInfoShowsTheSignedInUserAndItsBackReopensTheTabs() {
		TabUI tabs = launch(TabUI.class, new Intent());
		click(tabs.findViewById(R.id.myinfo));
		// Opening my info finishes the tabs, so going back must start TabUI anew.
		assertTrue(tabs.isFinishing());
		MyInfoActivity info = follow(tabs, MyInfoActivity.class);
		assertEquals("小林", text(info.getWindow().getDecorView(), R.id.user_nick));
		assertEquals("ID：1", text(info.getWindow().getDecorView(), R.id.user_id));
		waitFor(() -> ((ImageView) info.findViewById(R.id.user_pic)).getDrawable() != null);
		click(info.findViewById(R.id.ll_back));
		assertTrue(info.isFinishing());
		TabUI again = follow(info, TabUI.class);
		assertEquals("小林", text(again.getWindow().getDecorView(), R.id.nick));
	}

	@Test
	public void aTappedPictureOpensThePagerThereAndSwipingReachesTheNext() {
		ActPageActivity page = StoryPageTest.openStory("1", 5);
		RelativeLayout pictures = (RelativeLayout) row(StoryPageTest.chapters(page), 1).findViewById(R.id.imglist_linearlayout);
		// Tapping the third picture, index 2, opens a pager of all four pictures at item 2.
		click(pictures.getChildAt(2));
		PhotosPager photos = follow(page, PhotosPager.class);
		ViewPager pager = (ViewPager) photos.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		// ViewPager keeps one page on each side by default, so at item 2 it holds pages 1 to 3,
		// which makes three children.
		waitFor(() -> pager.getChildCount() == 3 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);

		long time = SystemClock.uptimeMillis();
		float width = pager.getWidth();
		// The drag runs from 0.8 to 0.2 of the width in ten moves of 0.06 each, 10 ms apart; this
		// leftward swipe of 60% should land on item 3.
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width * 0.8f, 100, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, width * (0.8f - 0.06f * i), 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, width * 0.2f, 100, 0));
		waitFor(() -> pager.getCurrentItem() == 3);
	}
}
