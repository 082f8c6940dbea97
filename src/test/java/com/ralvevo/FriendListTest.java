/*
 * Checks the friends tab, whose two lists are built from the stub server and from the device phone
 * book. PhoneBook serves the phone book under the contacts authority, and it is set up before each
 * test. The rows are then read as text while a contact is added and a request is agreed to.
 */
package com.ralvevo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FriendListTest extends AppTest {

	/** The device's phone book: 晴晴, who uses the app, written with the country code, and someone who does not. */
	public static class PhoneBook extends ReadOnlyProvider {
		/**
		 * Every query returns the same two rows whatever the uri; the projection names the
		 * columns, so it must have exactly two or addRow throws.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "晴晴同学", "+86 138-0000-0004" });
			cursor.addRow(new Object[] { "房东", "13900000009" });
			return cursor;
		}
	}

	@Before
	public void phoneBook() {
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
	}

	static ListView list(FriendListActivity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	@Test
	public void listsFriendsAndNewFriendsAddsAContactAndAgreesToARequest() {
		TabUI tabs = launch(TabUI.class, new Intent());
		FriendListActivity friends = openTab(tabs, "friend", FriendListActivity.class);
		waitFor(() -> list(friends, R.id.friendlist_view).getCount() == 2 && list(friends, R.id.friendaddlist_view).getCount() == 2);
		assertEquals("[阿青, 大雨]", texts(list(friends, R.id.friendlist_view)).toString());
		assertEquals("[木木, 请求加你为好友, 同意]", texts(row(list(friends, R.id.friendaddlist_view), 0)).toString());
		// Of the two phone-book entries, only the one whose number matches an app user appears,
		// labelled with its phone-book name.
		assertEquals("[晴晴, 通讯录：晴晴同学, 添加]", texts(row(list(friends, R.id.friendaddlist_view), 1)).toString());

		click(row(list(friends, R.id.friendaddlist_view), 1).findViewById(R.id.state_btn));
		waitFor(() -> "已发送请求".equals(ShadowToast.getTextOfLatestToast()));
		// Once the request is sent, the row shows the number without country code, spaces or
		// dashes: +86 138-0000-0004 becomes 13800000004.
		assertEquals("[晴晴, 13800000004, 等待同意]", texts(row(list(friends, R.id.friendaddlist_view), 1)).toString());

		click(row(list(friends, R.id.friendaddlist_view), 0).findViewById(R.id.state_btn));
		// Agreeing moves the requester into the friends list, 2 to 3, and the pending row moves to
		// index 0 as the other list drops to 1.
		waitFor(() -> list(friends, R.id.friendlist_view).getCount() == 3);
		assertEquals("[阿青, 大雨, 木木]", texts(list(friends, R.id.friendlist_view)).toString());
		waitFor(() -> list(friends, R.id.friendaddlist_view).getCount() == 1);
		assertEquals("[晴晴, 13800000004, 等待同意]", texts(row(list(friends, R.id.friendaddlist_view), 0)).toString());
	}
}
