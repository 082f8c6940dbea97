package com.ralvevo;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

/**
 * Starts the app as its host would: TabUI under Robolectric, signed in as sign-in leaves it (the
 * "config" preferences user_id, nick and user_pic), against the server stand-in; prints what the
 * tabs and the "act" tab's story list show. Run it with the README's start command.
 */
public class Start extends AppTest {

	@Test
	public void start() {
		TabUI tabs = launch(TabUI.class, new Intent(Intent.ACTION_MAIN));
		System.out.println("TabUI: " + screen(tabs));
		MainInfoActivity stories = openTab(tabs, "act", MainInfoActivity.class);
		waitFor(() -> ((ListView) stories.findViewById(R.id.storylist_view)).getCount() > 0);
		System.out.println("tab act (MainInfoActivity): " + screen(stories));
	}
}
