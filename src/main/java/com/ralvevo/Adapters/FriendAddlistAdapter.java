/*
 * Renders friend invites as rows whose layout and action depend on getState. State 9 uses a
 * placeholder layout, 1 shows an add button, 2 shows a "waiting" label, and every other value
 * shows an agree button. A button tap posts a Message carrying the FriendInvite to the handler
 * given through SetHandler, with what 107 for add and 106 for agree. SetHandler has to run before
 * any button can be tapped, because the click calls handler.sendMessage directly.
 */
package com.ralvevo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.R;
import com.ralvevo.objects.FriendInvite;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendAddlistAdapter extends BaseAdapter {
	private Context context;
	private int resourceId;
	private List<FriendInvite> friendlist;
	private View view;
	private DisplayImageOptions options;
	/**
	 * Target for the 107 and 106 messages; it stays null until SetHandler is called.
	 */
	private Handler handler;
	
	public FriendAddlistAdapter(Context context,List<FriendInvite> objects){
		this.context = context;
		friendlist = objects;
	}
	@Override
	public int getCount() {
		return friendlist.size();
	}
	
	public void SetHandler(Handler handler){
		this.handler = handler;
	}

	@Override
	public FriendInvite getItem(int position) {
		return friendlist.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendInvite friendinvite = getItem(position);
		
		final int state = friendinvite.getState();
		
		// The two layouts differ, so convertView is ignored and a row is inflated fresh on every
		// call. A recycled row of the other layout is therefore never reused.
		if(state == 9){
			resourceId = R.layout.friendlist_new_item_null;
			view = View.inflate(context, resourceId, null);
		}else{
			resourceId = R.layout.friendlist_new_item;
			view = View.inflate(context, resourceId, null);
			TextView friendname = (TextView) view.findViewById(R.id.friend_name);
			ImageView friendpic = (ImageView) view.findViewById(R.id.friend_pic);
			final TextView friend_phonenum = (TextView) view.findViewById(R.id.friend_phonenum);
			final Button state_btn = (Button) view.findViewById(R.id.state_btn);
			final TextView state_text = (TextView) view.findViewById(R.id.state_text);
			friendname.setText(friendinvite.getNick());
			
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true) // 缓存到内存
			.cacheOnDisk(true) // 缓存到硬盘
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省大量的内存
			.build();
			ImageLoader.getInstance().displayImage(friendinvite.getUser_pic(), friendpic,options);
			// State 1 shows the contact name from the phone book and an add button; the label is
			// hidden.
			if(state == 1){
				friend_phonenum.setText("通讯录："+friendinvite.getPhone_name());
				state_text.setVisibility(View.GONE);
				state_btn.setVisibility(View.VISIBLE);
				state_btn.setText("添加");
				state_btn.setTextColor(Color.parseColor("#ff888888"));
				state_btn.setBackgroundResource(R.drawable.add_friend_btn_selector);
				state_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// msg.obj carries the captured invite so the receiver knows which row was
						// tapped.
						Message msg = new Message();
						msg.what = 107;
						msg.obj = friendinvite;
						handler.sendMessage(msg);
					}
				});
			}else if(state == 2){
				// State 2 shows the raw phone number and swaps the button for a non-clickable
				// waiting label.
				friend_phonenum.setText(friendinvite.getPhone_num());
				state_text.setVisibility(View.VISIBLE);
				state_btn.setVisibility(View.GONE);
				state_text.setText("等待同意");
				state_text.setTextColor(Color.parseColor("#ff888888"));
			}else{
				friend_phonenum.setText("请求加你为好友");
				state_text.setVisibility(View.GONE);
				state_btn.setVisibility(View.VISIBLE);
				state_btn.setText("同意");
				state_btn.setTextColor(Color.parseColor("#FFFFFF"));
				state_btn.setBackgroundResource(R.drawable.add_friend_agree_selector);

				state_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 106;
						msg.obj = friendinvite;
						handler.sendMessage(msg);
					}
				});
			}

					
		}

		return view;
	}
}
