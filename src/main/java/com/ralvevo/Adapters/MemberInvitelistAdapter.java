/*
 * Lists invitable members as rows, each with a check image showing getSelected, a nick and an
 * avatar loaded through Universal Image Loader. convertView is reused, and every field is set on
 * every call. The adapter only reads the selected flag and never changes it. After the flag
 * changes, the list needs notifyDataSetChanged to redraw.
 */
package com.ralvevo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.R;
import com.ralvevo.objects.Member_Invite;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberInvitelistAdapter extends BaseAdapter {

	private Context context;
	private int resourceId;
	private List<Member_Invite> memberinvitelist;
	private View view;
	private DisplayImageOptions options;
	
	public MemberInvitelistAdapter(Context context,List<Member_Invite> objects){
		this.context = context;
		memberinvitelist = objects;
	}
	@Override
	public int getCount() {
		return memberinvitelist.size();
	}

	@Override
	public Member_Invite getItem(int position) {
		return memberinvitelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Member_Invite member_invite = getItem(position);
		resourceId = R.layout.memberlist_invite_item1;
		if(convertView == null){
			view = View.inflate(context, resourceId, null);
		}else{
			view = convertView;
		}
		ImageView select_pic = (ImageView) view.findViewById(R.id.select_pic);
		// Both branches set the image, so a recycled row never keeps the previous row's check
		// mark.
		if(member_invite.getSelected()){
			select_pic.setImageResource(R.drawable.select_yes);
		}else{
			select_pic.setImageResource(R.drawable.select_no);
		}
		TextView friendname = (TextView) view.findViewById(R.id.friend_name);
		ImageView friendpic = (ImageView) view.findViewById(R.id.friend_pic);
		friendname.setText(member_invite.getNick());
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true) // 缓存到内存
		.cacheOnDisk(true) // 缓存到硬盘
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省大量的内存
		.build();
		ImageLoader.getInstance().displayImage(member_invite.getUser_pic(), friendpic,options);

		return view;
	}

}
