/*
 * Lists the stories the user created or joined and opens a story page or the sunshine page from
 * that list. A background request loads the list, and its inline parser turns the data array into
 * Actlog objects before the handler swaps them into storylist. The list reloads on creation, on
 * each local broadcast of ActPageActivity.LOCAL_ACTION (sent by the create screens after a save),
 * and when a story page returns any result except RESULT_CANCELED. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.ralvevo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvevo.Adapters.StorylistAdapter;
import com.ralvevo.callback.DataOperate;
import com.ralvevo.network.MultipartRequest;
import com.ralvevo.objects.Actlog;
import com.ralvevo.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "act" 标签页：用户创建或参加的故事列表，以及去晴天小录的入口。
 */
public class MainInfoActivity extends Activity {

	protected static final int SHOW_STORYLIST = 0;
	/**
	 * Request code for opening a story page, whose result can trigger a reload.
	 */
	protected static final int REQUEST_ACT = 1;

	private String User_id;
	private ArrayList<Actlog> storylist = new ArrayList<Actlog>();
	private StorylistAdapter adapter;
	private BroadcastReceiver mBroadcastReceiver;
	private LocalBroadcastManager localBroadcastManager;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_STORYLIST) {
				storylist.clear();
				// The parser returns an ArrayList<Actlog>, which this unchecked cast relies on.
				// The contents are replaced rather than the list itself, so the adapter keeps the
				// same object.
				storylist.addAll((ArrayList<Actlog>) msg.obj);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActPageActivity.initDefaultImageLoader(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maininfo);
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		User_id = sp.getString("user_id", "");

		ListView storylistview = (ListView) findViewById(R.id.storylist_view);
		adapter = new StorylistAdapter(this, R.layout.activity_storylist_item, storylist);
		storylistview.setAdapter(adapter);
		storylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainInfoActivity.this, ActPageActivity.class);
				// position indexes storylist directly, the list the adapter draws from.
				intent.putExtra("act_id", storylist.get(position).getAct_id());
				intent.putExtra("user_id", User_id);
				startActivityForResult(intent, REQUEST_ACT);
			}
		});

		//晴天小录
		findViewById(R.id.roadofsunshine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainInfoActivity.this, SunshinePageActivity.class);
				intent.putExtra("user_id", User_id);
				startActivity(intent);
			}
		});

		//故事有变化时刷新列表
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sendRequestStorylist();
			}
		};
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Registered with the local manager, so only broadcasts sent inside this app reach it.
		localBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(ActPageActivity.LOCAL_ACTION));

		sendRequestStorylist();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on any result except RESULT_CANCELED, for example RESULT_OK.
		if (requestCode == REQUEST_ACT && resultCode != Activity.RESULT_CANCELED) {
			sendRequestStorylist();
		}
	}

	/**
	 * 请求用户的故事列表
	 */
	private void sendRequestStorylist() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", User_id);
		new Thread(new MultipartRequest(MultipartRequest.newBody("http://www.flowerapp.example/ralvevo/Data/getMyActs",
				params, SHOW_STORYLIST, new DataOperate<ArrayList<Actlog>>() {
					@Override
					public ArrayList<Actlog> operate(Object object, boolean demandValues) {
						ArrayList<Actlog> stories = new ArrayList<Actlog>();
						try {
							JSONArray jsonArray = new JSONObject((String) object).getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// Created with empty strings and filled by setters; getString
								// throws on a missing key, which ends the loop.
								Actlog story = new Actlog("", "", "", "");
								story.setAct_id(jsonObject.getString("act_id"));
								story.setAct_name(jsonObject.getString("act_name"));
								story.setAct_fqr_nick(jsonObject.getString("act_fqr_nick"));
								story.setAct_fqr_pic(jsonObject.getString("act_fqr_pic"));
								story.setAct_pic(jsonObject.getString("act_pic"));
								story.setAct_totalnum(jsonObject.getString("act_totalnum"));
								// The update time is reformatted by DateUtils before it is shown.
								story.setAct_updatetime(DateUtils.getStandardDate(jsonObject.getString("act_updatetime")));
								stories.add(story);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return stories;
					}
				}), handler)).start();
	}
}
