/*
 * ArrayAdapter over Actlog stories. Each row shows the story name, the author nick, a chapter
 * count "共N章", the last update time, the cover picture and the author avatar. The layout id comes
 * from the constructor and must contain the six view ids looked up here.
 */
package com.ralvevo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.R;
import com.ralvevo.objects.Actlog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StorylistAdapter extends ArrayAdapter<Actlog> {

	private int resourceId;
	private int counts;
	private Context context;
	private View view;
	private DisplayImageOptions options;

	
	public StorylistAdapter(Context context,int resource,List<Actlog> objects){
		super(context,resource,objects);
		this.resourceId = resource;
		counts = objects.size();
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem reads from the list that ArrayAdapter holds, which was passed to super.
		Actlog story = getItem(position);
		// The row is reused when possible; all six views are overwritten below, so no stale data
		// remains.
		if(convertView == null){
			view = View.inflate(context, resourceId, null);
		}else{
			view = convertView;
		}
		TextView storylistName = (TextView) view.findViewById(R.id.act_name);
		TextView userNick = (TextView) view.findViewById(R.id.act_fqr_nick);
		TextView storyNum = (TextView) view.findViewById(R.id.story_num);
		TextView updateTime = (TextView) view.findViewById(R.id.update_time);
		ImageView actPic = (ImageView) view.findViewById(R.id.act_pic);
		ImageView userPic = (ImageView) view.findViewById(R.id.user_pic);
		storylistName.setText(story.getAct_name());
		userNick.setText(story.getAct_fqr_nick());
		storyNum.setText("共" + story.getAct_totalnum() + "章");
		updateTime.setText("最后更新："+ story.getAct_updatetime());
		
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true) // 缓存到内存
		.cacheOnDisk(true) // 缓存到硬盘
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省大量的内存
		.build();
		// The cover and the avatar share the same caching options.
		ImageLoader.getInstance().displayImage(story.getAct_pic(), actPic,options);
		ImageLoader.getInstance().displayImage(story.getAct_fqr_pic(), userPic,options);
		
		
		return view;
	}

	
}
