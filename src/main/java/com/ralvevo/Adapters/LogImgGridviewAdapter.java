/*
 * Grid of chosen image paths followed by one trailing "add" cell. Image cells load through the
 * project's ImageLoader and show a delete button that posts what 108 with arg1 set to the cell
 * position. The trailing cell shows add_members and posts what 109 when tapped. Both messages go
 * to the handler set by SetHandler.
 */
package com.ralvevo.Adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvevo.R;
import com.ralvevo.utils.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class LogImgGridviewAdapter extends BaseAdapter {
	private Context context;
	private int resourceId;
	private List<String> imglist = new LinkedList<String>();
	private View view;
	private Handler handler;
	
	
	public LogImgGridviewAdapter(Context context,List<String> objects){
		this.context = context;
		imglist = objects;
	}
	
	public void SetHandler(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public int getCount() {
		// The extra cell is the add button. With two paths the count is 3: positions 0 and 1 are
		// images and 2 is the add cell.
		return imglist.size() + 1;
	}

	@Override
	public String getItem(int position) {
		return imglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		resourceId = R.layout.create_log_gridview_item;
		view = View.inflate(context, resourceId, null);
		Button delete = (Button) view.findViewById(R.id.log_imgs_item_delete);
		ImageView img = (ImageView) view.findViewById(R.id.log_imgs_item_img);
		// This holds exactly when position < imglist.size(). getItem is only called here, because
		// getItem on the last position would be out of range.
		if(position < getCount() - 1){
			String Img = getItem(position);
			delete.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(3,ImageLoader.Type.LIFO).loadImage(Img, img);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 108;
					// arg1 tells the receiver which path to remove.
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
				
			});
		}else{
			img.setImageResource(R.drawable.add_members);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 109;
					handler.sendMessage(msg);
				}
			});
			delete.setVisibility(View.GONE);
		}

		return view;
	}
}
