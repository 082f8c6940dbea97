/*
 * Shows a story's members in a grid and handles inviting friends and leaving or deleting the
 * story. Each request goes through sendRequest with user_id and act_id, runs on a background
 * thread, and its JSON reply reaches the handler keyed by the response id. The members reply also
 * sets IsCreate, which decides whether the quit button deletes or leaves; until that reply arrives
 * IsCreate is 0, so the confirmation uses the leave wording and action. Inviting takes two steps:
 * tapping the cell after the last member loads friends into the dialog and shows it, then the
 * dialog's OK button sends the selected ids.
 */
package com.ralvevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvevo.Adapters.MemberGridviewAdapter;
import com.ralvevo.Adapters.MemberInvitelistAdapter;
import com.ralvevo.callback.JSONOperate;
import com.ralvevo.network.MultipartRequest;
import com.ralvevo.objects.Member;
import com.ralvevo.objects.Member_Invite;
import com.ralvevo.utils.CustomDialog;
import com.ralvevo.utils.SetStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 故事成员：成员网格，最后一格邀请还不是成员的朋友；成员可以退出故事，创建人可以删除故事，
 * 这两种变化以 RESULT_OK 返回故事页。
 */
public class MemberPageActivity extends Activity {

	protected static final int SHOW_MEMBERS = 0;
	protected static final int SHOW_INVITE = 1;
	protected static final int INVITE_RETURN = 2;
	protected static final int QUIT_RETURN = 3;

	private String User_id;
	private String Act_id;
	/**
	 * 1 when the members reply says the user created the story; any other value is treated as a
	 * plain member.
	 */
	private int IsCreate;
	private ArrayList<Member> memberlist = new ArrayList<Member>();
	private MemberGridviewAdapter adapter;
	private ArrayList<Member_Invite> invitelist = new ArrayList<Member_Invite>();
	private MemberInvitelistAdapter inviteAdapter;
	private Dialog inviteDialog;
	private TextView quit_text;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each case reads the same parsed reply object.
			JSONObject response = (JSONObject) msg.obj;
			switch (msg.what) {
			case SHOW_MEMBERS:
				memberlist.clear();
				JSONArray members = response.optJSONArray("data");
				for (int i = 0; i < members.length(); i++) {
					JSONObject member = members.optJSONObject(i);
					memberlist.add(new Member(member.optString("nick"), member.optString("user_pic"),
							member.optString("user_id"), member.optInt("friend_state")));
				}
				adapter.notifyDataSetChanged();
				IsCreate = response.optInt("is_create");
				// The label follows is_create, so it is set again on every members reload.
				quit_text.setText(IsCreate == 1 ? "删除故事" : "退出故事");
				break;
			case SHOW_INVITE:
				invitelist.clear();
				JSONArray friends = response.optJSONArray("data");
				for (int i = 0; i < friends.length(); i++) {
					JSONObject friend = friends.optJSONObject(i);
					invitelist.add(new Member_Invite(friend.optString("nick"), friend.optString("user_pic"),
							friend.optString("user_id")));
				}
				inviteAdapter.notifyDataSetChanged();
				// The dialog opens only after its list has been refilled.
				inviteDialog.show();
				break;
			case INVITE_RETURN:
				Toast.makeText(MemberPageActivity.this, response.optString("info"), Toast.LENGTH_SHORT).show();
				if (response.optInt("status") == 1) {
					// After a successful invite the dialog closes and the member grid is requested
					// again.
					inviteDialog.dismiss();
					sendRequest("getActMembers", SHOW_MEMBERS, null);
				}
				break;
			case QUIT_RETURN:
				Toast.makeText(MemberPageActivity.this, response.optString("info"), Toast.LENGTH_SHORT).show();
				if (response.optInt("status") == 1) {
					// finish happens only on status 1; on failure the page stays open and shows
					// the server's message.
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActPageActivity.initDefaultImageLoader(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.memberpage);
		SetStatusBar.initSystemBar(this, R.color.white);
		User_id = getIntent().getStringExtra("user_id");
		Act_id = getIntent().getStringExtra("act_id");

		GridView members_grid = (GridView) findViewById(R.id.members_grid);
		adapter = new MemberGridviewAdapter(this, memberlist);
		members_grid.setAdapter(adapter);
		members_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//最后一格：邀请朋友
				if (position == memberlist.size()) {
					// Example: with 4 members, tapping position 4 loads the friends to invite,
					// while positions 0 to 3 do nothing.
					sendRequest("getInviteFriends", SHOW_INVITE, null);
				}
			}
		});
		initInviteDialog();

		quit_text = (TextView) findViewById(R.id.quit_text);
		findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setdialog_quit();
			}
		});
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		sendRequest("getActMembers", SHOW_MEMBERS, null);
	}

	/**
	 * Builds the invite dialog once; its list shares invitelist with the handler, which refills it
	 * before each show.
	 */
	private void initInviteDialog() {
		View inviteView = LayoutInflater.from(this).inflate(R.layout.memberlist_invite, null);
		ListView memberlist_invite = (ListView) inviteView.findViewById(R.id.memberlist_invite);
		inviteAdapter = new MemberInvitelistAdapter(this, invitelist);
		memberlist_invite.setAdapter(inviteAdapter);
		memberlist_invite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Member_Invite friend = invitelist.get(position);
				// Tapping toggles a friend's selection; it is kept in the Member_Invite object
				// until SHOW_INVITE rebuilds the list.
				friend.setSelected(!friend.getSelected());
				inviteAdapter.notifyDataSetChanged();
			}
		});
		inviteView.findViewById(R.id.title_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the selected ids with commas, so ids 5 and 8 give "5,8"; with none
				// selected an empty string is still sent.
				StringBuilder invite_ids = new StringBuilder();
				for (Member_Invite friend : invitelist) {
					if (friend.getSelected()) {
						invite_ids.append(invite_ids.length() > 0 ? "," : "").append(friend.getUser_id());
					}
				}
				sendRequest("inviteMembers", INVITE_RETURN, invite_ids.toString());
			}
		});
		inviteDialog = new Dialog(this, R.style.Dialog);
		inviteDialog.setContentView(inviteView);
	}

	private void setdialog_quit() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// The title and the action both follow IsCreate: 1 sends delAct, and any other value sends
		// quitAct.
		builder.setTitle(IsCreate == 1 ? "真的要删除这个故事吗？" : "真的要退出这个故事吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sendRequest(IsCreate == 1 ? "delAct" : "quitAct", QUIT_RETURN, null);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 发送关于这个故事的请求，邀请时带上被邀请人
	 */
	private void sendRequest(String action, int responseID, String invite_ids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", User_id);
		params.put("act_id", Act_id);
		if (invite_ids != null) {
			params.put("invite_ids", invite_ids);
		}
		new Thread(new MultipartRequest(MultipartRequest.newBody("http://www.flowerapp.example/ralvevo/Data/" + action,
				params, responseID, new JSONOperate()), handler)).start();
	}
}
