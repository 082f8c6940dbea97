/*
 * Edits a story's name, time, place, description and optional cover, and posts them as a multipart
 * request from a background thread. In edit mode the fields are prefilled from intent extras, the
 * current cover is shown from its URL, and the request goes to the edit endpoint with act_id;
 * otherwise it goes to the add endpoint. A cover picked from the gallery is kept in cover and
 * attached only when set. The handler toasts the reply, and on status 1 it broadcasts the local
 * refresh action and finishes with RESULT_OK.
 */
package com.ralvevo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvevo.beans.RequestBody;
import com.ralvevo.callback.JSONOperate;
import com.ralvevo.network.MultipartRequest;
import com.ralvevo.utils.ImageLoader;
import com.ralvevo.utils.SetStatusBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建故事（从 TabUI 进入），或由创建人编辑故事（isedit，从故事页进入）：名称、时间、地点、简介和封面。
 */
public class CreateStoryActivity extends Activity {

	protected static final int SAVE_STORY = 0;
	protected static final int PICK_COVER = 1;

	private String User_id;
	private String Act_id;
	private boolean isedit;
	private EditText act_name;
	private EditText act_time;
	private EditText act_address;
	private EditText act_desc;
	private ImageView act_pic;
	/**
	 * Null until a gallery pick succeeds; sendRequestSave attaches it under act_pic only when it
	 * is not null.
	 */
	private File cover;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SAVE_STORY) {
				JSONObject response = (JSONObject) msg.obj;
				// Success here is status 1; a null reply means the body could not be parsed as
				// JSON.
				if (response != null && response.optInt("status") == 1) {
					Toast.makeText(CreateStoryActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					//通知故事列表刷新
					LocalBroadcastManager.getInstance(CreateStoryActivity.this)
							.sendBroadcast(new Intent(ActPageActivity.LOCAL_ACTION));
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(CreateStoryActivity.this,
							response == null ? "保存失败" : response.optString("info"), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == -1) {
				Toast.makeText(CreateStoryActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before the universal image loader instance is used below to show the current
		// cover.
		ActPageActivity.initDefaultImageLoader(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_story);
		SetStatusBar.initSystemBar(this, R.color.white);

		Intent intent = getIntent();
		User_id = intent.getStringExtra("user_id");
		Act_id = intent.getStringExtra("act_id");
		isedit = intent.getBooleanExtra("isedit", false);
		act_name = (EditText) findViewById(R.id.act_name);
		act_time = (EditText) findViewById(R.id.act_time);
		act_address = (EditText) findViewById(R.id.act_address);
		act_desc = (EditText) findViewById(R.id.act_desc);
		act_pic = (ImageView) findViewById(R.id.act_pic);
		if (isedit) {
			act_name.setText(intent.getStringExtra("act_name"));
			act_time.setText(intent.getStringExtra("act_time"));
			act_address.setText(intent.getStringExtra("act_address"));
			act_desc.setText(intent.getStringExtra("act_desc"));
			// The fully qualified name is needed because the imported ImageLoader is the app's own
			// class, which is used to preview a picked file.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(intent.getStringExtra("act_pic"), act_pic);
		}

		//从相册选封面
		act_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						PICK_COVER);
			}
		});
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.title_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequestSave();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_COVER && resultCode == RESULT_OK) {
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			cover = new File(cursor.getString(0));
			cursor.close();
			// The picked local file is previewed through the app's own loader, called with 3 and
			// LIFO, not through the URL loader used in onCreate.
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(cover.getPath(), act_pic);
		}
	}

	/**
	 * 上传故事，编辑时带 act_id
	 */
	private void sendRequestSave() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", User_id);
		params.put("act_name", act_name.getText().toString());
		params.put("act_time", act_time.getText().toString());
		params.put("act_address", act_address.getText().toString());
		params.put("act_desc", act_desc.getText().toString());
		// Add is the default; edit mode swaps the URL and adds act_id, so one parameter set serves
		// both.
		String url = "http://www.flowerapp.example/ralvevo/Data/addAct";
		if (isedit) {
			params.put("act_id", Act_id);
			url = "http://www.flowerapp.example/ralvevo/Data/editAct";
		}
		RequestBody body = MultipartRequest.newBody(url, params, SAVE_STORY, new JSONOperate());
		// With no new cover no file map is set, so the request carries only the text fields.
		if (cover != null) {
			body.requestFileParams = new HashMap<String, File>();
			body.requestFileParams.put("act_pic", cover);
		}
		new Thread(new MultipartRequest(body, handler)).start();
	}
}
