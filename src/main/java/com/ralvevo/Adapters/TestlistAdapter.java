/*
 * Shows a list of Friend objects as list rows. getView inflates a new row for each position, puts
 * the friend's name into the text view and passes the picture URL to the ImageLoader singleton,
 * which fills the image view asynchronously using the options built once in the constructor.
 */
package com.ralvevo.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.R;
import com.ralvevo.objects.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class TestlistAdapter extends ArrayAdapter<Friend>{

	private int resourceId;
	private int counts;
	private DisplayImageOptions options;

	public TestlistAdapter(Context context, int textViewResourceId,
			List<Friend> objects) {
		super(context, textViewResourceId, objects);
		counts = objects.size();
		// Every row shares this one options object: the launcher icon is shown while loading, for
		// an empty URI and on failure, and images are cached in memory and on disk and drawn with
		// a 20-pixel corner radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Friend friend = getItem(position);
		resourceId = R.layout.friendlist_my_item;
		View view;
		view = LayoutInflater.from(getContext()).inflate(resourceId,null);
		TextView friendName = (TextView) view.findViewById(R.id.friend_name);
		friendName.setText(friend.getName());
		
		ImageView friendPic = (ImageView) view.findViewById(R.id.friend_image);
		ImageLoader.getInstance().displayImage(friend.getImageURL(), friendPic, options);
		return view;
	}

	
}
