package com.ralvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralvevo.pulltorefresh.pullableview.PullToRefreshLayout;

import org.junit.Test;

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
		row(chapters(page), 5);
		drag(layout, -400);
		waitFor(() -> chapters(page).getCount() == 8 && text(layout, R.id.loadstate_tv).equals("上拉加载更多"));
		row(chapters(page), 7);
		drag(layout, -400);
		assertEquals("没有更多了", text(layout, R.id.loadstate_tv));
		waitFor(() -> text(layout, R.id.loadstate_tv).equals("上拉加载更多"));
		row(chapters(page), 0);
		drag(layout, 400);
		waitFor(() -> chapters(page).getCount() == 6);
		assertNotNull(row(chapters(page), 1));
	}
}
