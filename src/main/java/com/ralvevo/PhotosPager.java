/*
 * Pages through the image URLs in the imgs extra, one ImageView per page, and loads each image
 * with the universal image loader when the pager creates that page. The adapter adds and removes
 * page views on demand, and the first page shown comes from position_currentphoto, which defaults
 * to 0.
 */
package com.ralvevo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 篇章的图片（imgs）原图，一页一张，左右滑动，从点的那张（position_currentphoto）开始。
 */
public class PhotosPager extends Activity {

	private ArrayList<String> imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActPageActivity.initDefaultImageLoader(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photospager);
		imgs = getIntent().getStringArrayListExtra("imgs");
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are identified by the view itself, because instantiateItem returns the
				// view it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = View.inflate(PhotosPager.this, R.layout.photospager_item, null);
				ImageLoader.getInstance().displayImage(imgs.get(position),
						(ImageView) view.findViewById(R.id.photo_pager_item_image));
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pairs with addView above, so only the pages the pager keeps near the current one
				// stay attached.
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the index is valid; for example 2 opens the third image.
		viewPager.setCurrentItem(getIntent().getIntExtra("position_currentphoto", 0));
	}
}
