/*
 * Main tabbed screen. It hosts MainInfoActivity under tag "act" and FriendListActivity under tag
 * "friend", and two LinearLayout buttons switch between them with their selected state kept in
 * step. The header shows the nick and avatar from the "config" SharedPreferences. The stored
 * user_id is passed to CreateStoryActivity and registered as the JPush alias. Tapping the header
 * opens MyInfoActivity and closes this screen.
 */
package com.ralvevo;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ralvevo.utils.SetStatusBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Set;

public class TabUI extends TabActivity implements android.view.View.OnClickListener{
	private LinearLayout ll_tab_act;
	private LinearLayout ll_tab_friend;
	private TabHost tabHost;
	private LinearLayout myinfo;
	private TextView nick;
	private ImageView user_pic;
	private SharedPreferences sp;
	private DisplayImageOptions options;
	private String User_id;
	private ImageView create;
	
	/**
	 * Logs the JPush alias result only: code 0 is success, 6002 is a timeout with a retry hint,
	 * and any other code is logged as a failure. It never retries.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch(code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("TAG", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("TAG", logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.i("TAG", logs);
                }
        }
    };
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.tabui);
		SetStatusBar.initSystemBar(TabUI.this, R.color.white);
		
		ll_tab_act = (LinearLayout) findViewById(R.id.ll_tab_act);
		ll_tab_act.setOnClickListener(this);
		
		ll_tab_friend = (LinearLayout) findViewById(R.id.ll_tab_friend);
		ll_tab_friend.setOnClickListener(this);
		
		// getTabHost requires the layout to contain a TabHost with the id android:id/tabhost.
		tabHost = getTabHost();
		
		 /* 为每一个Tab按钮设置文字和内容 */
        /* 新建一个intent对象，并指定Class */
        Intent intent_friend = new Intent().setClass(this, FriendListActivity.class);
        TabHost.TabSpec spec_friend = tabHost.newTabSpec("friend").setIndicator("朋友").setContent(intent_friend);
        
        Intent intent_act = new Intent().setClass(this, MainInfoActivity.class);
        TabHost.TabSpec spec_act = tabHost.newTabSpec("act").setIndicator("活动").setContent(intent_act);
        /* 将Tab按钮添加到Tab选项卡中 */
        
        tabHost.addTab(spec_act);
        tabHost.addTab(spec_friend);
        
        // Starts on the activity tab and highlights only its button.
        tabHost.setCurrentTabByTag("act");
        ll_tab_act.setSelected(true);
        ll_tab_friend.setSelected(false);
        
        options = new DisplayImageOptions.Builder()
		.cacheInMemory(true) // 缓存到内存
		.cacheOnDisk(true) // 缓存到硬盘
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省大量的内存
		.build();
        
        nick = (TextView) findViewById(R.id.nick);
        user_pic = (ImageView) findViewById(R.id.user_pic);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        String user_pic_sp = sp.getString("user_pic", "");
        String Nick = sp.getString("nick", "");
        User_id = sp.getString("user_id", "");
        nick.setText(Nick);
        // Universal Image Loader must be initialised before displayImage; otherwise getInstance
        // has no configuration.
        ActPageActivity.initImageLoader(getApplicationContext());
        ImageLoader.getInstance().displayImage(user_pic_sp, user_pic,options);
        
        myinfo = (LinearLayout) findViewById(R.id.myinfo);
        myinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TabUI.this, MyInfoActivity.class);
				startActivity(intent);
				// Finishing removes the tab screen, so going back from MyInfoActivity does not
				// return here.
				TabUI.this.finish();
	        }
		});
        
        create = (ImageView) findViewById(R.id.create_story);
        create.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("user_id", User_id);
				intent.setClass(TabUI.this, CreateStoryActivity.class);
				startActivity(intent);
	        }
		});
        
        // Runs on every onCreate; the outcome is reported to mAliasCallback.
        JPushInterface.setAlias(this,User_id,mAliasCallback);
	}


	@Override
	public void onClick(View v) {
		// Each case sets both flags, so exactly one tab button is highlighted.
		switch (v.getId()) {
			case R.id.ll_tab_act:
				ll_tab_act.setSelected(true);
				ll_tab_friend.setSelected(false);
				tabHost.setCurrentTabByTag("act");
				break;
			case R.id.ll_tab_friend:
				ll_tab_act.setSelected(false);
				ll_tab_friend.setSelected(true);
				tabHost.setCurrentTabByTag("friend");
				break;
			default:
				break;
		}
	}
	
}
