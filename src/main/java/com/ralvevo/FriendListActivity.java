/*
 * Shows the user's friends and a list of possible new friends matched from phone contacts, and
 * sends add and agree requests. sendRequestFriends starts two independent background requests, one
 * for friends and one for new friends that carries the whole contact book as JSON. Their replies
 * reach the handler under SHOW_FRIENDS and SHOW_NEWFRIENDS in whatever order they finish. Messages
 * 107 and 106 carry the chosen invite, which is stored in CurrentInvite before the request so the
 * reply can update it.
 */
package com.ralvevo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvevo.Adapters.FriendAddlistAdapter;
import com.ralvevo.Adapters.TestlistAdapter;
import com.ralvevo.callback.JSONOperate;
import com.ralvevo.network.MultipartRequest;
import com.ralvevo.objects.Friend;
import com.ralvevo.objects.FriendInvite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "friend" 标签页：新朋友（通讯录里用这个应用的人、自己发出的请求、别人发来的请求）和朋友列表。
 */
public class FriendListActivity extends Activity {

	protected static final int SHOW_FRIENDS = 0;
	protected static final int SHOW_NEWFRIENDS = 1;
	protected static final int ADD_RETURN = 2;
	protected static final int AGREE_RETURN = 3;

	private String User_id;
	private ArrayList<Friend> friendlist = new ArrayList<Friend>();
	private TestlistAdapter friendAdapter;
	private ArrayList<FriendInvite> newfriendlist = new ArrayList<FriendInvite>();
	private FriendAddlistAdapter newfriendAdapter;
	//正在添加的人
	private FriendInvite CurrentInvite;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_FRIENDS:
				friendlist.clear();
				// The reply's data array is read; the list is cleared first so a reload does not
				// duplicate rows.
				JSONArray friends = ((JSONObject) msg.obj).optJSONArray("data");
				for (int i = 0; i < friends.length(); i++) {
					JSONObject friend = friends.optJSONObject(i);
					Friend f = new Friend(friend.optString("nick"), friend.optString("user_pic"));
					f.setUser_id(friend.optString("user_id"));
					friendlist.add(f);
				}
				friendAdapter.notifyDataSetChanged();
				break;
			case SHOW_NEWFRIENDS:
				newfriendlist.clear();
				JSONArray invites = ((JSONObject) msg.obj).optJSONArray("data");
				for (int i = 0; i < invites.length(); i++) {
					JSONObject invite = invites.optJSONObject(i);
					FriendInvite f = new FriendInvite(invite.optString("nick"), invite.optString("user_pic"),
							invite.optString("user_id"));
					f.setState(invite.optInt("state"));
					f.setPhone_num(invite.optString("phone"));
					f.setPhone_name(invite.optString("phone_name"));
					// Each invite records its index in newfriendlist, which matches its row
					// position.
					f.setPosition(i);
					newfriendlist.add(f);
				}
				//没有新朋友时显示空行
				if (newfriendlist.isEmpty()) {
					// A placeholder with empty strings and state 9 keeps one row in the list when
					// the server returns none.
					FriendInvite empty = new FriendInvite("", "", "");
					empty.setState(9);
					newfriendlist.add(empty);
				}
				newfriendAdapter.notifyDataSetChanged();
				break;
			case ADD_RETURN:
				JSONObject response = (JSONObject) msg.obj;
				Toast.makeText(FriendListActivity.this, response.optString("info"), Toast.LENGTH_SHORT).show();
				if (response.optInt("status") == 1) {
					// On success the stored invite is set to state 2 locally and redrawn instead
					// of reloading the list.
					CurrentInvite.setState(2);
					newfriendAdapter.notifyDataSetChanged();
				}
				break;
			case AGREE_RETURN:
				response = (JSONObject) msg.obj;
				Toast.makeText(FriendListActivity.this, response.optString("info"), Toast.LENGTH_SHORT).show();
				if (response.optInt("status") == 1) {
					// Agreeing changes both lists, so both are requested again.
					sendRequestFriends();
				}
				break;
			//添加
			case 107:
				CurrentInvite = (FriendInvite) msg.obj;
				sendRequest("addFriend", ADD_RETURN, "friend_id", CurrentInvite.getUser_id());
				break;
			//同意
			case 106:
				CurrentInvite = (FriendInvite) msg.obj;
				sendRequest("agreeFriend", AGREE_RETURN, "friend_id", CurrentInvite.getUser_id());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActPageActivity.initDefaultImageLoader(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendlist_my);
		// Read from the config preferences; an empty string when no id is stored.
		User_id = getSharedPreferences("config", Context.MODE_PRIVATE).getString("user_id", "");

		ListView friendaddlist_view = (ListView) findViewById(R.id.friendaddlist_view);
		newfriendAdapter = new FriendAddlistAdapter(this, newfriendlist);
		newfriendAdapter.SetHandler(handler);
		friendaddlist_view.setAdapter(newfriendAdapter);

		ListView friendlist_view = (ListView) findViewById(R.id.friendlist_view);
		friendAdapter = new TestlistAdapter(this, R.layout.friendlist_my_item, friendlist);
		friendlist_view.setAdapter(friendAdapter);

		sendRequestFriends();
	}

	/**
	 * 请求朋友和新朋友，新朋友按通讯录里的号码找
	 */
	private void sendRequestFriends() {
		sendRequest("getFriends", SHOW_FRIENDS, null, null);
		// Example: two contacts are sent as the single string
		// [{"name":"A","num":"1"},{"name":"B","num":"2"}] under phones.
		sendRequest("getNewFriends", SHOW_NEWFRIENDS, "phones", readContacts().toString());
	}

	/**
	 * Every request carries user_id, and key and value add one more parameter, which is skipped
	 * when key is null. The action name is appended to the base URL to pick the endpoint.
	 */
	private void sendRequest(String action, int responseID, String key, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", User_id);
		if (key != null) {
			params.put(key, value);
		}
		new Thread(new MultipartRequest(MultipartRequest.newBody("http://www.flowerapp.example/ralvevo/Data/" + action,
				params, responseID, new JSONOperate()), handler)).start();
	}

	/**
	 * 通讯录：[{"name":…, "num":…}]
	 */
	private JSONArray readContacts() {
		JSONArray phones = new JSONArray();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor gives an empty array, so the phones parameter becomes [].
		if (cursor == null) {
			return phones;
		}
		try {
			while (cursor.moveToNext()) {
				phones.put(new JSONObject().put("name", cursor.getString(0)).put("num", cursor.getString(1)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cursor.close();
		return phones;
	}
}
