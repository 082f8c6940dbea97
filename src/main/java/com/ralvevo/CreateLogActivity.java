/*
 * Collects a chapter's time, place and text, plus up to nine picked image paths when creating, and
 * posts them as a multipart request on a background thread. The isedit extra picks the mode:
 * editing hides the image grid and sends log_id to the edit endpoint, while creating sends act_id
 * and the image files to the add endpoint. One handler on the main thread takes the save reply and
 * the image remove and add messages (108 and 109). On success it broadcasts the local refresh
 * action and returns the entered text to the caller with RESULT_OK.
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
import android.widget.GridView;
import android.widget.Toast;

import com.ralvevo.Adapters.LogImgGridviewAdapter;
import com.ralvevo.beans.RequestBody;
import com.ralvevo.callback.JSONOperate;
import com.ralvevo.network.MultipartRequest;
import com.ralvevo.utils.SetStatusBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 写新篇章（时间、地点、正文和最多九张图片），或编辑自己的篇章（isedit，只改文字）。
 */
public class CreateLogActivity extends Activity {

	/**
	 * SAVE_LOG is the message id the save reply arrives under, while PICK_PHOTO is an activity
	 * request code for the gallery pick; the two are used in separate channels.
	 */
	protected static final int SAVE_LOG = 0;
	protected static final int PICK_PHOTO = 1;
	/**
	 * Checked before the picker opens: with 9 paths already in imglist, message 109 shows a toast
	 * instead of launching the gallery.
	 */
	protected static final int MAX_PHOTOS = 9;

	private String User_id;
	private String Act_id;
	private String Log_id;
	private boolean isedit;
	private EditText log_time;
	private EditText log_address;
	private EditText log_content;
	/**
	 * Paths of the picked images in pick order; the grid adapter shows this same list, so each
	 * change here is followed by notifyDataSetChanged.
	 */
	private LinkedList<String> imglist = new LinkedList<String>();
	private LogImgGridviewAdapter adapter;

	/**
	 * Created on the main thread, so replies posted to it from the upload thread can update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_LOG:
				JSONObject response = (JSONObject) msg.obj;
				// Only status 2 counts as saved; any other status, or null when the body was not
				// valid JSON, falls to the toast branch.
				if (response != null && response.optInt("status") == 2) {
					//通知故事列表刷新
					LocalBroadcastManager.getInstance(CreateLogActivity.this)
							.sendBroadcast(new Intent(ActPageActivity.LOCAL_ACTION));
					// The text is read from the fields when the reply arrives and handed back, so
					// the caller can show it without reloading.
					Intent data = new Intent();
					data.putExtra("log_time", log_time.getText().toString());
					data.putExtra("log_address", log_address.getText().toString());
					data.putExtra("log_content", log_content.getText().toString());
					setResult(RESULT_OK, data);
					finish();
				} else {
					Toast.makeText(CreateLogActivity.this,
							response == null ? "保存失败" : response.optString("info"), Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				Toast.makeText(CreateLogActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			//删除图片
			case 108:
				// arg1 is an int index, so LinkedList.remove(int) removes by position rather than
				// by value.
				imglist.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				break;
			//添加图片
			case 109:
				// Example: with 8 paths the picker opens and a ninth can be added; with 9 the
				// limit toast is shown.
				if (imglist.size() < MAX_PHOTOS) {
					startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
				} else {
					Toast.makeText(CreateLogActivity.this, "最多添加" + MAX_PHOTOS + "张图片", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_log);
		SetStatusBar.initSystemBar(this, R.color.white);

		Intent intent = getIntent();
		User_id = intent.getStringExtra("user_id");
		Act_id = intent.getStringExtra("act_id");
		Log_id = intent.getStringExtra("log_id");
		isedit = intent.getBooleanExtra("isedit", false);
		log_time = (EditText) findViewById(R.id.log_time);
		log_address = (EditText) findViewById(R.id.log_address);
		log_content = (EditText) findViewById(R.id.log_content);
		// Prefills the fields in edit mode; a missing extra gives null, which setText shows as an
		// empty field.
		log_time.setText(intent.getStringExtra("log_time"));
		log_address.setText(intent.getStringExtra("log_address"));
		log_content.setText(intent.getStringExtra("log_content"));

		GridView log_imgs = (GridView) findViewById(R.id.log_imgs);
		// adapter is created only when not editing, so the picker result and the 108 and 109 cases
		// depend on the grid being shown.
		if (isedit) {
			//编辑时只改文字
			log_imgs.setVisibility(View.GONE);
		} else {
			adapter = new LogImgGridviewAdapter(this, imglist);
			adapter.SetHandler(handler);
			log_imgs.setAdapter(adapter);
		}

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
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			// Turns the picked content URI into a file path through the DATA column, because the
			// upload later builds File objects from these paths.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			imglist.add(cursor.getString(0));
			cursor.close();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 上传篇章：新篇章带图片，编辑时带 log_id
	 */
	private void sendRequestSave() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", User_id);
		params.put("log_time", log_time.getText().toString());
		params.put("log_address", log_address.getText().toString());
		params.put("log_content", log_content.getText().toString());
		RequestBody body;
		if (isedit) {
			params.put("log_id", Log_id);
			body = MultipartRequest.newBody("http://www.flowerapp.example/ralvevo/Data/editActLog", params, SAVE_LOG,
					new JSONOperate());
		} else {
			params.put("act_id", Act_id);
			body = MultipartRequest.newBody("http://www.flowerapp.example/ralvevo/Data/addActLog", params, SAVE_LOG,
					new JSONOperate());
			// Files are attached in imglist order; with no picks an empty list is still set.
			body.requestArrFileParams = new ArrayList<File>();
			for (String path : imglist) {
				body.requestArrFileParams.add(new File(path));
			}
		}
		// handler is given to the request so its SAVE_LOG reply is handled on the main thread.
		new Thread(new MultipartRequest(body, handler)).start();
	}
}
