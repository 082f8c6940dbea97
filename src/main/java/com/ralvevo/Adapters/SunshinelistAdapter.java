/*
 * Binds each log entry to a row of R.layout.sunshine_log. A row shows the activity name and
 * picture, a tiled grid of up to nine photos, time, address, text, author and add time, and a
 * nested list of replies. The adapter does not act on taps itself: each tap on the header, a
 * photo, the comment button or a reply becomes a Message sent to the Handler from SetHandler.
 * msg.what gives the kind (100, 101, 105, 110), and obj, arg1 and arg2 carry the entry, the photo
 * list and positions. Grid cell sizes come from the width set in SetDM, so SetDM and SetHandler
 * must be called before rows are shown or tapped. Rows are recycled, so getView resets each child
 * view it uses on every call.
 */
package com.ralvevo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevo.R;
import com.ralvevo.RelogListview;
import com.ralvevo.objects.Actlog;
import com.ralvevo.objects.Actrelog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SunshinelistAdapter extends BaseAdapter {
	/**
	 * Backing list. The adapter keeps the caller's reference, so later edits to that list reach
	 * the rows only after notifyDataSetChanged.
	 */
	private ArrayList<Actlog> loglists;


	/**
	 * Row bound by the latest getView call. It is overwritten on each call and returned at the
	 * end.
	 */
	private View view;
	/**
	 * Image options shared by every ImageLoader call in getView. They are rebuilt at the start of
	 * each getView.
	 */
	private DisplayImageOptions options;
	private int resourceId;
	private Context context;
	private String User_id;
	private int totalpages;
	/**
	 * Screen metrics. getView reads density for gaps and padding, and SetDM derives width from
	 * them.
	 */
	private DisplayMetrics dm;
	/**
	 * Receives every click message from the rows. It must be set before any row can be tapped,
	 * because the listeners call it directly.
	 */
	private Handler handler;
	/**
	 * Pixel width available to the photo grid. Every cell size in getView is derived from it.
	 */
	private int width;
	public  void SetHandler(Handler handler){
	 this.handler =handler; 
	}
	/**
	 * Stores the screen metrics and recomputes width from them. Call it before rows are laid out,
	 * or the grid is sized from the placeholder metrics made in the constructor.
	 */
	public  void SetDM(DisplayMetrics dm){
		this.dm=dm; 
		// Screen width minus 160 dp. For example, 1080 px at density 3 gives 1080 - 480 = 600 px.
		width=(int) (dm.widthPixels - 160 * dm.density);
		}
	
	public void setUser_id(String User_id) {
		this.User_id = User_id;
	}

	public void Settotalpages(int totalpages) {
		this.totalpages = totalpages;
	}

	/**
	 * Uses the caller's list as the data source. Display metrics and the handler must be supplied
	 * afterwards through SetDM and SetHandler.
	 */
	public SunshinelistAdapter(Context context, ArrayList<Actlog> objects) {
		super();
		this.context = context;
		this.loglists = objects;
		// A freshly constructed DisplayMetrics holds zero sizes, so width starts at 0 here. The
		// real value appears only once SetDM is called.
		dm = new DisplayMetrics();
		width=(int) (dm.widthPixels - 160 * dm.density);
	}

	@Override
	public int getCount() {
		return loglists.size();
	}

	@Override
	public Actlog getItem(int position) {
		return loglists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they shift whenever loglists changes.
		return position;
	}

	/**
	 * Fills one row for the entry at position in a fixed order: header, photo grid chosen by photo
	 * count, text fields, comment button, then the reply list. Every view is set or hidden
	 * explicitly, because a recycled row may still show the previous entry.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Position copy sent as arg1 in messages 100 and 101.
		final int actlogpisition=position;
		final Actlog actlog = getItem(position);
		// Caches in memory and on disk, and decodes as RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		resourceId = R.layout.sunshine_log;
		// A recycled convertView is reused as it stands, with no holder. Each lookup below
		// therefore runs on every bind.
		if (convertView == null) {
			view = View.inflate(context, resourceId, null);
		} else {
			view = convertView;
		}
		ImageView log_act_pic = (ImageView) view.findViewById(R.id.log_act_pic);
		TextView act_name = (TextView) view.findViewById(R.id.log_act_name);
		act_name.setText(actlog.getAct_name());

		ImageLoader.getInstance().displayImage(actlog.getAct_pic(), log_act_pic,options);
		LinearLayout storypicandname = (LinearLayout) view
				.findViewById(R.id.storypicandname);
		
		// Tapping the picture-and-name block sends message 105 with the whole entry as obj.
		storypicandname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Message msg = new Message();
				msg.what = 105;
				msg.obj = actlog;

				handler.sendMessage(msg);
			}
		});


		//判断这个故事有那个comment,然后填好故事，然后配好评论
		 
		RelativeLayout imglist_linearlayout = ( RelativeLayout) view.findViewById(R.id.imglist_linearlayout);
		TextView log_time = (TextView) view.findViewById(R.id.log_time);
		TextView log_address = (TextView) view.findViewById(R.id.log_address);
		TextView log_content = (TextView) view.findViewById(R.id.log_content);
		TextView log_nick = (TextView) view.findViewById(R.id.log_nick);
		TextView log_addtime = (TextView) view.findViewById(R.id.log_addtime);

 
		 
		Button send_comment = (Button) view.findViewById(R.id.send_comment);
		final ImageView tuding = (ImageView) view
				.findViewById(R.id.tuding);
		final ImageView tuding2 = (ImageView) view
				.findViewById(R.id.tuding2);
		List<Actrelog> actreloglist=new ArrayList<Actrelog>();

		LinearLayout re_loglist_linearlayout = (LinearLayout) view
				.findViewById(R.id.re_loglist_linearlayout);
		RelogListview re_loglist_view = (RelogListview) view
				.findViewById(R.id.re_loglist_view);
	    // This entry's photo URLs. The list size selects one of the fixed layouts below.
	    final ArrayList<String> arraylog_imglist=actlog.getarraylog_imglist();
	    
		 // Gap between cells and padding inside each cell are both 3 dp, which is 9 px at density
		 // 3.
		 int photospase = (int) (3 * dm.density); 
		  int photospadding = (int) (3 * dm.density); 
		  // With width 600 and gap 9: width1 = 591 (two columns, one gap), width2 = 582 (three
		  // columns, two gaps) and width32 = 388 + 9 = 397 (two thirds plus the gap they span).
		  // width31 = 194 and width21 = 295. A two-thirds cell, a gap and a third fill the row
		  // exactly: 397 + 9 + 194 = 600.
		  int width1 = width - (photospase);
		  int width2 = width - (photospase * 2);
		  int width32 = (width2 * 2) / 3 + photospase;
		 int width31 = width2 / 3;
		  int width21 = width1 / 2;    
		
		// Counts from 1 to 9 each get their own arrangement inside the RelativeLayout. Cells are
		// placed by topMargin and leftMargin offsets from its top-left corner.
		if (arraylog_imglist.size() == 1) {
			
			imglist_linearlayout.setVisibility(View.VISIBLE);
			// A recycled row still holds the previous entry's ImageViews. They are cleared first;
			// otherwise pictures from several entries would pile up in one grid.
			imglist_linearlayout.removeAllViews();
			ImageView img = new ImageView(context);
  
			// One photo is a single square of width32 at the corner. No margins are needed, so
			// plain ViewGroup params are used.
			ViewGroup.LayoutParams relLayoutParams = new ViewGroup.LayoutParams(width32,width32);
			img.setLayoutParams(relLayoutParams);
		

			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Padding lets this background colour show as a frame around the cropped picture.
			img.setBackgroundColor(Color.parseColor("#FFFAE8"));
			img.setPadding(photospadding, photospadding, photospadding, photospadding);
			imglist_linearlayout.addView(img);
			// Each thumbnail loads the list entry with "60" appended. The click message still
			// carries the unchanged list.
			ImageLoader.getInstance().displayImage(
					arraylog_imglist.get(0) + "60",
					img, options);

			// Message 110 carries the whole photo list as obj and the tapped index as arg1, here
			// 0.
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Message msg = new Message();
					msg.what = 110;
					msg.obj = arraylog_imglist;
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}
			});
		} else if (arraylog_imglist.size() == 2) {
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				// Final copy of i, so each listener reports its own photo index rather than the
				// loop's last value.
				final int m = i;

				ImageView img = new ImageView(context);
				if (i == 0) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width32,width32);
					img.setLayoutParams(relLayoutParams);
				

				} else if (i == 1) { 

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					// Two photos: the large square at the origin, and one third-size square offset
					// by width32 + gap on both axes (406 px in the example). That square ends at
					// 406 + 194 = 600.
					relLayoutParams.topMargin = width32+photospase;
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);
				  }

				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding, photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				ImageLoader.getInstance().displayImage(
						arraylog_imglist.get(i) + "60",
						img, options);

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = new Message();
						msg.what = 110;
						msg.obj = arraylog_imglist;
						msg.arg1 = m;
						handler.sendMessage(msg);
					}
				});

			}

		} else if (arraylog_imglist.size() == 3) {
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final int m = i;
				ImageView img = new ImageView(context);
				 
				if (i == 0) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width32,width32);
					img.setLayoutParams(relLayoutParams);
				 
				} else if (i == 1) {

					// Three photos: the large square, then two small squares on the bottom row
					// (top 406). They sit at left offsets width31 + gap (203) and width32 + gap
					// (406).
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width32+photospase;
					relLayoutParams.leftMargin = width31+photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 2) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width32+photospase;
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);
				}

				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding, photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				ImageLoader.getInstance().displayImage(
						arraylog_imglist.get(i) + "60",
						img, options);

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = new Message();
						msg.what = 110;
						msg.obj = arraylog_imglist;
						msg.arg1 = m;
						handler.sendMessage(msg);
					}
				});

			}

		} else if (arraylog_imglist.size() == 4) {
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final int m = i;
				ImageView img = new ImageView(context);
				 
				if (i == 0) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width32,width32);
					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {

					// Four photos: the large square, then small squares at (top 203, left 406),
					// (top 406, left 406) and (top 406, left 203), following the code order.
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width31+photospase;
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);

				} else if (i == 2) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width32+photospase;
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);

				} else if (i == 3) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width32+photospase;
					relLayoutParams.leftMargin = width31+photospase;
					img.setLayoutParams(relLayoutParams);
				 

				}
				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding, photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				ImageLoader.getInstance().displayImage(
						arraylog_imglist.get(i) + "60",
						img, options);

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = new Message();
						msg.what = 110;
						msg.obj = arraylog_imglist;
						msg.arg1 = m;
						handler.sendMessage(msg);
					}
				});

			}

		} else if (arraylog_imglist.size() == 5) {
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final int m = i;
				ImageView img = new ImageView(context);
				 
				if (i == 0) {

					// Five photos: two small squares stacked in the left column, then the large
					// square to their right at left 203, ending at 600. Below at top 406 come two
					// half-width squares at left 0 and 304.
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					img.setLayoutParams(relLayoutParams);

				 
				} else if (i == 1) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width31+photospase;
					img.setLayoutParams(relLayoutParams);

				} else if (i == 2) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width32,width32);
					relLayoutParams.leftMargin = width31+photospase;
					 img.setLayoutParams(relLayoutParams);

				} else if (i == 3) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width21,width21);
					relLayoutParams.topMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);
				

				} else if (i == 4) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width21,width21);
					relLayoutParams.topMargin = width32+photospase;
					relLayoutParams.leftMargin = width21+photospase;
					img.setLayoutParams(relLayoutParams);
				}

				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding, photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				ImageLoader.getInstance().displayImage(
						arraylog_imglist.get(i) + "60",
						img, options);

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = new Message();
						msg.what = 110;
						msg.obj = arraylog_imglist;
						msg.arg1 = m;
						handler.sendMessage(msg);
					}
				});

			}

		} else if (arraylog_imglist.size() == 6) {
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final int m = i;
				ImageView img = new ImageView(context);
				 
				if (i == 0) {

					// Six photos: the large square, two small squares stacked to its right at left
					// 406 (tops 0 and 203), then three small squares across the bottom row at top
					// 406.
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width32,width32);
					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);
				 
				} else if (i == 2) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width31+photospase;
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);

				} else if (i == 3) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width32+photospase;
					 img.setLayoutParams(relLayoutParams);

				} else if (i == 4) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width32+photospase;
					relLayoutParams.leftMargin = width31+photospase;
					 img.setLayoutParams(relLayoutParams);

				} else if (i == 5) {
				 

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width32+photospase;
					relLayoutParams.leftMargin = width32+photospase;
					 img.setLayoutParams(relLayoutParams);
				}

				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding, photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				ImageLoader.getInstance().displayImage(
						arraylog_imglist.get(i) + "60",
						img, options);

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = new Message();
						msg.what = 110;
						msg.obj = arraylog_imglist;
						msg.arg1 = m;
						handler.sendMessage(msg);
					}
				});

			}

		} else if (arraylog_imglist.size() == 7) {
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final int m = i;
				ImageView img = new ImageView(context);
				 
				if (i == 0) {

					// Seven photos use three rows: two half-width squares, three third-width
					// squares at top width21 + gap (304), then two half-width squares at top 295 +
					// 9 + 194 + 9 = 507.
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width21,width21);
					img.setLayoutParams(relLayoutParams);

				} else if (i == 1) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width21,width21);
					relLayoutParams.leftMargin = width21+photospase;
					img.setLayoutParams(relLayoutParams);

				} else if (i == 2) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width21+photospase;
					 img.setLayoutParams(relLayoutParams);

				} else if (i == 3) { 
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width21+photospase;
					relLayoutParams.leftMargin = width31+photospase;
					 img.setLayoutParams(relLayoutParams);

				} else if (i == 4) {
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width21+photospase;
					relLayoutParams.leftMargin = width32+photospase;
					 img.setLayoutParams(relLayoutParams);

				} else if (i == 5) {
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width21,width21);
					relLayoutParams.topMargin = width21+photospase+width31+photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 6) {
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width21,width21);
					relLayoutParams.topMargin = width21+photospase+width31+photospase;
					relLayoutParams.leftMargin = width21+photospase;
					 img.setLayoutParams(relLayoutParams);
				}

				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding, photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				ImageLoader.getInstance().displayImage(
						arraylog_imglist.get(i) + "60",
						img, options);

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = new Message();
						msg.what = 110;
						msg.obj = arraylog_imglist;
						msg.arg1 = m;
						handler.sendMessage(msg);
					}
				});

			}

		} else if (arraylog_imglist.size() ==8) {
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final int m = i;
				ImageView img = new ImageView(context);
				 
				if (i == 0) {

					// Eight photos: three small squares at top 0, two halves at top width31 + gap
					// (203), then three small squares at top width21 + gap + width31 + gap (507).
					// That is just below the 295-pixel halves.
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.leftMargin = width31+photospase;
					img.setLayoutParams(relLayoutParams);
				 
				} else if (i == 2) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);
				 

				} else if (i == 3) {
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width21,width21);
					relLayoutParams.topMargin = width31+photospase;
					img.setLayoutParams(relLayoutParams);
				

				} else if (i == 4) {
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width21,width21);
					relLayoutParams.topMargin = width31+photospase;
					relLayoutParams.leftMargin = width21+photospase;
					img.setLayoutParams(relLayoutParams);
				 

				} else if (i == 5) { 

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width21+photospase+width31+photospase;
					img.setLayoutParams(relLayoutParams);
				 

				} else if (i == 6) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width21+photospase+width31+photospase;
					relLayoutParams.leftMargin = width31+photospase;
					img.setLayoutParams(relLayoutParams);
				 

				} else if (i == 7) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width21+photospase+width31+photospase;
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);
				}

				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding, photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				ImageLoader.getInstance().displayImage(
						arraylog_imglist.get(i) + "60",
						img, options);

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = new Message();
						msg.what = 110;
						msg.obj = arraylog_imglist;
						msg.arg1 = m;
						handler.sendMessage(msg);
					}
				});

			}

		} else if (arraylog_imglist.size() ==9) {
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final int m = i;
				ImageView img = new ImageView(context);
				 
				if (i == 0) {

					// Nine photos form a 3x3 grid. The third row's offset width32 + gap equals two
					// cells plus two gaps when width2 divides by three: 397 + 9 = 406 = 2 × (194 +
					// 9).
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.leftMargin = width31+photospase;
					img.setLayoutParams(relLayoutParams);
				 
				} else if (i == 2) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);
				 

				} else if (i == 3) {
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width31+photospase;
					img.setLayoutParams(relLayoutParams);

				} else if (i == 4) {
					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width31+photospase;
					relLayoutParams.leftMargin = width31+photospase;
					img.setLayoutParams(relLayoutParams);

				} else if (i == 5) { 

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width31+photospase;
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);

				} else if (i == 6) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);

				} else if (i == 7) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width32+photospase;
					relLayoutParams.leftMargin = width31+photospase;
					img.setLayoutParams(relLayoutParams);

				} else if (i == 8) {

					RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(width31,width31);
					relLayoutParams.topMargin = width32+photospase;
					relLayoutParams.leftMargin = width32+photospase;
					img.setLayoutParams(relLayoutParams);
				}

				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding, photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				ImageLoader.getInstance().displayImage(
						arraylog_imglist.get(i) + "60",
						img, options);

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = new Message();
						msg.what = 110;
						msg.obj = arraylog_imglist;
						msg.arg1 = m;
						handler.sendMessage(msg);
					}
				});

			}

		} else {

			// Reached both for zero photos and for more than nine.
			imglist_linearlayout.setVisibility(View.GONE); // 没有图片。
		}

		
		// Time and address are shown only when their strings are non-empty, and hidden otherwise
		// so a recycled row keeps nothing stale. length() is called on them, so the getters must
		// not return null.
		if (actlog.getLogtime().length() > 0) {

			log_time.setVisibility(View.VISIBLE);
			log_time.setText(actlog.getLogtime());
		} else {
			log_time.setVisibility(View.GONE);
		}
		if (actlog.getLogaddress().length() > 0) {
			log_address.setVisibility(View.VISIBLE);
			log_address.setText(actlog.getLogaddress());
		} else {

			log_address.setVisibility(View.GONE);
		}

		log_content.setText(actlog.getLogcontent());
		// The author nick is shown prefixed with a dash.
		log_nick.setText("——"+actlog.getLognick());
		log_addtime.setText(actlog.getLog_addtime());
		// Message 100 carries the entry as obj and its list position as arg1, so the receiver can
		// tell which row asked to comment.
		send_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Message msg = new Message();
				msg.what =100;  
				msg.obj = actlog;
				msg.arg1 = actlogpisition;
			     handler.sendMessage(msg);

			}
		});
		 

		actreloglist = actlog.getarraylog_relist();
		// Replies go into the nested RelogListview through a new ActReloglistAdapter on each bind.
		// The two tuding images are shown only together with that list.
		if (actreloglist.size() > 0) {
			re_loglist_linearlayout.setVisibility(View.VISIBLE);
			ActReloglistAdapter reloglistadapter = new ActReloglistAdapter(
					context, actreloglist);
			re_loglist_view.setAdapter(reloglistadapter);
			// Message 101 carries the entry, its position in this list as arg1 and the tapped
			// reply's position as arg2.
			re_loglist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Message msg = new Message();
					msg.what = 101;
					msg.obj = actlog;
					msg.arg2 = position;
					msg.arg1 = actlogpisition;
					handler.sendMessage(msg);
				}
			});

			tuding.setVisibility(View.VISIBLE);
			tuding2.setVisibility(View.VISIBLE);
		} else {
			// With no replies, the reply block and both tuding images are hidden. This clears what
			// a recycled row showed before.
			re_loglist_linearlayout.setVisibility(View.GONE);
			tuding.setVisibility(View.GONE);
			tuding2.setVisibility(View.GONE);
		}

		return view;
	}

}
