/*
 * Robolectric tests that start TabUI with an empty Intent through AppTest's launch and check its
 * tab bar. The first checks the state the screen opens in: the nickname, the "act" tab selected, a
 * white status bar and the logged alias result. The second clicks the two tab buttons in turn and
 * checks that the TabHost's current tag and each button's selected flag change together.
 */
package com.ralvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class TabUITest extends AppTest {

	@Test
	public void opensSignedInOnTheActTabAndSetsThePushAlias() {
		TabUI tabs = launch(TabUI.class, new Intent());
		assertEquals("小林", ((TextView) tabs.findViewById(R.id.nick)).getText().toString());
		assertEquals("act", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.findViewById(R.id.ll_tab_act).isSelected());
		assertFalse(tabs.findViewById(R.id.ll_tab_friend).isSelected());
		assertEquals(Color.WHITE, tabs.getWindow().getStatusBarColor());
		// JPushInterface.setAlias answers its callback through a Handler post on the main looper,
		// not during the call, so the log line is polled with waitFor rather than asserted at
		// once.
		waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("Set tag and alias success")));
	}

	@Test
	public void tabButtonsSwitchTabAndSelectedStateTogether() {
		TabUI tabs = launch(TabUI.class, new Intent());
		TabHost tabHost = tabs.getTabHost();
		click(tabs.findViewById(R.id.ll_tab_friend));
		assertEquals("friend", tabHost.getCurrentTabTag());
		assertTrue(tabs.findViewById(R.id.ll_tab_friend).isSelected());
		// Checking both buttons after each click catches a switch that selects the new button but
		// leaves the old one selected.
		assertFalse(tabs.findViewById(R.id.ll_tab_act).isSelected());
		click(tabs.findViewById(R.id.ll_tab_act));
		assertEquals("act", tabHost.getCurrentTabTag());
		assertTrue(tabs.findViewById(R.id.ll_tab_act).isSelected());
		assertFalse(tabs.findViewById(R.id.ll_tab_friend).isSelected());
	}
}
