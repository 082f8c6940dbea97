/*
 * Grid of members plus one trailing add cell; each member shows a nick and an avatar loaded with
 * Universal Image Loader. Friend state 1 colours the nick #FF7373, state 2 colours it #ff8c00, and
 * any other value keeps the layout's colour. Every cell is inflated fresh, so no colour carries
 * over between positions.
 */
package com.ralvevo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.R;
import com.ralvevo.objects.Member;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberGridviewAdapter extends BaseAdapter {
	private Context context;
	private int resourceId;
	private List<Member> memberlist;
	private View view;
	private DisplayImageOptions options;
	
	public MemberGridviewAdapter(Context context,List<Member> objects){
		this.context = context;
		memberlist = objects;
	}
	
	@Override
	public int getCount() {
		// The extra position is the add cell. With 4 members the count is 5, and position 4 is the
		// add cell.
		return memberlist.size() + 1;
	}

	@Override
	public Member getItem(int position) {
		return memberlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		resourceId = R.layout.memberpage_gridview_item;
		view = View.inflate(context, resourceId, null);
		TextView friendname = (TextView) view.findViewById(R.id.ItemText);
		ImageView friendpic = (ImageView) view.findViewById(R.id.ItemImage);
		// Only positions below memberlist.size() read a Member; the last position has no backing
		// item.
		if(position < getCount() - 1){
			Member member = getItem(position);
			friendname.setText(member.getNick());
			if(member.getFriend_state() == 1){
				friendname.setTextColor(Color.parseColor("#FF7373"));
			}else if(member.getFriend_state() == 2){
				friendname.setTextColor(Color.parseColor("#ff8c00"));
			}
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true) // 缓存到内存
			.cacheOnDisk(true) // 缓存到硬盘
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省大量的内存
			.build();
			ImageLoader.getInstance().displayImage(member.getUser_pic(), friendpic,options);
		}else{
			// The add cell gets a fixed icon and empty text, so it shows no name.
			friendpic.setImageResource(R.drawable.add_members);
			friendname.setText("");
		}
		
		return view;
	}
	
}
