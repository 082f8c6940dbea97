/*
 * Reads nick, user_id and user_pic from the config preferences, with empty strings for missing
 * keys, and shows the picture through the universal image loader after initialising it.
 */
package com.ralvevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的信息：头像、昵称和 id。TabUI 打开这里时已关闭，返回按钮重新打开 TabUI。
 */
public class MyInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActPageActivity.initDefaultImageLoader(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinfo);
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		((TextView) findViewById(R.id.user_nick)).setText(sp.getString("nick", ""));
		((TextView) findViewById(R.id.user_id)).setText("ID：" + sp.getString("user_id", ""));
		ImageLoader.getInstance().displayImage(sp.getString("user_pic", ""), (ImageView) findViewById(R.id.user_pic));

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TabUI is started explicitly because it is not underneath this page to return to.
				startActivity(new Intent(MyInfoActivity.this, TabUI.class));
				finish();
			}
		});
	}
}
