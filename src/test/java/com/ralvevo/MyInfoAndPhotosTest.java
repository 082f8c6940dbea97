package com.ralvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;

public class MyInfoAndPhotosTest extends AppTest {

	@Test
	public void myInfoShowsTheSignedInUserAndItsBackReopensTheTabs() {
		TabUI tabs = launch(TabUI.class, new Intent());
		click(tabs.findViewById(R.id.myinfo));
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
		click(pictures.getChildAt(2));
		PhotosPager photos = follow(page, PhotosPager.class);
		ViewPager pager = (ViewPager) photos.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		waitFor(() -> pager.getChildCount() == 3 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);

		long time = SystemClock.uptimeMillis();
		float width = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width * 0.8f, 100, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, width * (0.8f - 0.06f * i), 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, width * 0.2f, 100, 0));
		waitFor(() -> pager.getCurrentItem() == 3);
	}
}
