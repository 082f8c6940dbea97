/*
 * Binds a list of Actlog entries to rows inflated from R.layout.act_log. Each row gets its text
 * fields, a grid of up to nine thumbnail images placed inside a RelativeLayout, and a nested reply
 * list. The adapter never acts on clicks itself: each image, the comment button, the edit button,
 * the delete icon and each reply item build a Message and post it to the Handler given through
 * SetHandler, so the owning screen decides what happens. SetDM, SetHandler and setUser_id must be
 * called before the first getView, because getView reads dm, posts to handler and calls equals on
 * User_id. Rows are recycled, so each bind writes every per-row setting again.
 */
package com.ralvevo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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

/**
 * One row per Actlog; getCount, getItem and getItemId all index straight into loglists by
 * position.
 */
public class ActloglistAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to create the image views and the nested reply adapter.
	 */
	private Context context;
	/**
	 * The constructor stores the caller's list itself, not a copy, so changes the caller makes to
	 * it show up when the list view next asks for counts and rows.
	 */
	private ArrayList<Actlog> loglists;
	/**
	 * Set to R.layout.act_log at the start of every getView call.
	 */
	private int resourceId;

	/**
	 * Row view being bound; overwritten on every getView call and returned from it.
	 */
	private View view;
	/**
	 * Rebuilt on each getView call and shared by every image load in that row.
	 */
	private DisplayImageOptions options;
	/**
	 * Receives every click Message; it must be set before any row is clicked.
	 */
	private Handler handler;
	private DisplayMetrics dm;
	/**
	 * Pixel width available to the image grid, derived in SetDM; it stays 0 until SetDM runs.
	 */
	private int width;
	/**
	 * Compared with each entry's user id to decide whether the edit and delete controls appear.
	 */
	private String User_id;
	/**
	 * Used only as the denominator of the per-row position label.
	 */
	private int totalpages;

	public ActloglistAdapter(Context context, ArrayList<Actlog> objects) {
		this.context = context;
		this.loglists = objects;
		// Logs width, which is still 0 here because only SetDM assigns it.
		Log.d("ActPageActivity", "l width is" + width);
	}

	public void SetHandler(Handler handler) {
		this.handler = handler;
	}

	public void SetDM(DisplayMetrics dm) {
		this.dm = dm;
		// Reserves 160 dp of horizontal space for the rest of the row and converts it to pixels.
		// For example, widthPixels 1080 at density 3 gives 1080 - 480 = 600 pixels of grid width.
		this.width = (int) (dm.widthPixels - 160 * dm.density);
	}

	public void setUser_id(String User_id) {
		this.User_id = User_id;

	}

	public void Settotalpages(int totalpages) {
		this.totalpages = totalpages;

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
		// The position doubles as the id, so ids are not stable if entries are reordered or
		// removed.
		return position;
	}

	/**
	 * Builds one row. It reuses convertView when the list view offers one, fills the text, picks
	 * one of nine fixed image layouts by image count, wires click listeners that post Messages,
	 * and attaches a fresh adapter for replies. A recycled view keeps whatever the previous entry
	 * set, so visibility is set explicitly in both directions.
	 */
	@Override
	public View getView(final int actlogpisition, View convertView,
			ViewGroup parent) {
		final Actlog actlog = getItem(actlogpisition);
		resourceId = R.layout.act_log;
		// 设置存入缓存
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 创建视图
		if (convertView == null) {
			view = View.inflate(context, resourceId, null);
		} else {
			// A recycled row still holds the previous entry's images, visibility and listeners;
			// the code below overwrites each of them.
			view = convertView;
		}

		TextView page = (TextView) view.findViewById(R.id.log_num);
		// Shows the one-based row position over totalpages between runs of dashes; position 2 with
		// totalpages 10 shows 3/10.
		page.setText("————第" + (actlogpisition + 1) + "/" + totalpages + "章————");
		// Despite its name this is a RelativeLayout. Every image except the single-image case is
		// placed in it by top and left margins measured from its top-left corner.
		final RelativeLayout imglist_linearlayout = (RelativeLayout) view
				.findViewById(R.id.imglist_linearlayout);

		TextView log_time = (TextView) view.findViewById(R.id.log_time);
		TextView log_address = (TextView) view.findViewById(R.id.log_address);
		TextView log_content = (TextView) view.findViewById(R.id.log_content);
		TextView log_nick = (TextView) view.findViewById(R.id.log_nick);
		TextView log_addtime = (TextView) view.findViewById(R.id.log_addtime);

		Button send_comment = (Button) view.findViewById(R.id.send_comment);
		Button edit_comment = (Button) view.findViewById(R.id.edit_comment);
		ImageView log_delete = (ImageView) view.findViewById(R.id.log_delete);
		ImageView tuding = (ImageView) view.findViewById(R.id.tuding);
		ImageView tuding2 = (ImageView) view.findViewById(R.id.tuding2);
		LinearLayout re_loglist_linearlayout = (LinearLayout) view
				.findViewById(R.id.re_loglist_linearlayout);
		RelogListview re_loglist_view = (RelogListview) view
				.findViewById(R.id.re_loglist_view);
		// Time and address are collapsed when their string is empty so they take no space. The
		// VISIBLE branch undoes a GONE left behind on a recycled row.
		if (actlog.getLogtime().length() > 0) {
			log_time.setText(actlog.getLogtime());
			log_time.setVisibility(View.VISIBLE);
		} else {
			log_time.setVisibility(View.GONE);
		}
		if (actlog.getLogaddress().length() > 0) {
			log_address.setText(actlog.getLogaddress());
			log_address.setVisibility(View.VISIBLE);
		} else {
			log_address.setVisibility(View.GONE);
		}
		final ArrayList<String> arraylog_imglist = actlog.getarraylog_imglist();

		// The gap between tiles is 3 dp in pixels. The same value pads each tile, so its #FFFAE8
		// background shows as a frame around the picture.
		int photospase = (int) (3 * dm.density);
		int photospadding = (int) (3 * dm.density);
		// width1 leaves room for one gap (two tiles per row) and width2 for two gaps (three tiles
		// per row).
		int width1 = width - photospase;
		int width2 = width - (2 * photospase);
		// width32 is a tile two thirds wide plus the gap it spans, so width32 + gap + width31
		// fills the grid. With width 600 and density 3: gap 9, width1 591, width2 582, width31
		// 194, width32 397, width21 295. Then 397 + 9 + 194 = 600 and 3 × 194 + 2 × 9 = 600, and
		// two width31 tiles stacked with a gap also make 397.
		int width32 = 2 * width2 / 3 + photospase;
		int width31 = width2 / 3;
		// Two halves plus a gap give 295 + 9 + 295 = 599 in the example, one pixel short because
		// of integer division.
		int width21 = width1 / 2;
		// Each count from 1 to 9 has its own hard-coded arrangement, and any other count,
		// including 0, falls to the final else. Each branch clears the container first, because a
		// recycled row may still hold tiles from another entry.
		if (arraylog_imglist.size() == 1) {
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			final ImageView img = new ImageView(context);
			// The single image uses plain ViewGroup.LayoutParams with no margins, so it sits at
			// the container's top-left as one width32 square.
			img.setLayoutParams(new ViewGroup.LayoutParams(width32, width32));

			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setBackgroundColor(Color.parseColor("#FFFAE8"));
			img.setPadding(photospadding, photospadding, photospadding,
					photospadding);
			imglist_linearlayout.addView(img);
			// The string "60" is appended to each stored entry before it is passed to the image
			// loader. The click Message carries the unmodified list.
			String u = arraylog_imglist.get(0) + "60";
			// getInstance requires the loader to have been initialised with a configuration.
			// displayImage loads asynchronously, caching in memory and on disk, and decodes to
			// RGB_565, which uses 2 bytes per pixel.
			ImageLoader.getInstance().displayImage(u, img, options);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Message 110 carries the whole image list in obj and the tapped tile's index
					// in arg1, so the receiver gets the full set along with the chosen picture.
					Message msg = new Message();
					msg.what = 110;
					msg.obj = arraylog_imglist;
					msg.arg1 = 0;
					handler.sendMessage(msg);

				}
			});
		} else if (arraylog_imglist.size() == 2) {
			// Two images: the first is a width32 square at the top-left. The second is a width31
			// square whose top and left margins are both width32 + gap, which places it below and
			// to the right of the first.
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final ImageView img = new ImageView(context);
				if (i == 0) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width32, width32);

					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				}
				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding,
						photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				String u = arraylog_imglist.get(i) + "60";
				ImageLoader.getInstance().displayImage(u, img, options);
				// m copies the loop index into a final local so that each anonymous listener
				// captures its own tile index; i itself cannot be captured because it changes.
				final int m = i;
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
			// Three images: a width32 square at the top-left, then two width31 squares in the row
			// under it, at left offsets width31 + gap and width32 + gap.
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final ImageView img = new ImageView(context);
				if (i == 0) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width32, width32);

					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					relLayoutParams.leftMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 2) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				}
				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding,
						photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				String u = arraylog_imglist.get(i) + "60";
				ImageLoader.getInstance().displayImage(u, img, options);
				final int m = i;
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
			// Four images: a width32 square at the top-left. The second tile sits at left width32
			// + gap and top width31 + gap. The third and fourth sit in the row under the large
			// square, at left width32 + gap and width31 + gap in that order.
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final ImageView img = new ImageView(context);
				if (i == 0) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width32, width32);

					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width31 + photospase;
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 2) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 3) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					relLayoutParams.leftMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				}
				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding,
						photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				String u = arraylog_imglist.get(i) + "60";
				ImageLoader.getInstance().displayImage(u, img, options);
				final int m = i;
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
			// Five images: two width31 tiles are stacked in the left column, the second at top
			// width31 + gap, with a width32 square beside them at left width31 + gap. Below them
			// are two width21 tiles side by side at top width32 + gap. The stacked column height
			// matches the square, 397 in the example.
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final ImageView img = new ImageView(context);
				if (i == 0) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);

					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 2) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width32, width32);
					relLayoutParams.leftMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 3) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width21, width21);
					relLayoutParams.topMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 4) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width21, width21);
					relLayoutParams.topMargin = width32 + photospase;
					relLayoutParams.leftMargin = width21 + photospase;
					img.setLayoutParams(relLayoutParams);
				}
				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding,
						photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				String u = arraylog_imglist.get(i) + "60";
				ImageLoader.getInstance().displayImage(u, img, options);
				final int m = i;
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
			// Six images: a width32 square at the top-left with two width31 tiles stacked to its
			// right, then a row of three width31 tiles at top width32 + gap.
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final ImageView img = new ImageView(context);
				if (i == 0) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width32, width32);

					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 2) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width31 + photospase;
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 3) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 4) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					relLayoutParams.leftMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 5) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				}
				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding,
						photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				String u = arraylog_imglist.get(i) + "60";
				ImageLoader.getInstance().displayImage(u, img, options);
				final int m = i;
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
			// Seven images: rows of two halves, three thirds and two halves. The bottom row's top
			// margin adds the heights of the first two rows plus a gap after each, which is 295 +
			// 9 + 194 + 9 = 507 in the example.
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final ImageView img = new ImageView(context);
				if (i == 0) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width21, width21);

					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width21, width21);
					relLayoutParams.leftMargin = width21 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 2) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width21 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 3) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width21 + photospase;
					relLayoutParams.leftMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 4) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width21 + photospase;
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 5) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width21, width21);
					relLayoutParams.topMargin = (width21 + photospase)
							+ (width31 + photospase);
					img.setLayoutParams(relLayoutParams);
				} else if (i == 6) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width21, width21);
					relLayoutParams.topMargin = (width21 + photospase)
							+ (width31 + photospase);
					relLayoutParams.leftMargin = width21 + photospase;
					img.setLayoutParams(relLayoutParams);
				}
				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding,
						photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				String u = arraylog_imglist.get(i) + "60";
				ImageLoader.getInstance().displayImage(u, img, options);
				final int m = i;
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
		} else if (arraylog_imglist.size() == 8) {
			// Eight images: rows of three thirds, two halves and three thirds. The last row's top
			// margin is width21 + gap + width31 + gap.
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final ImageView img = new ImageView(context);
				if (i == 0) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);

					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.leftMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 2) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 3) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width21, width21);
					relLayoutParams.topMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 4) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width21, width21);
					relLayoutParams.topMargin = width31 + photospase;
					relLayoutParams.leftMargin = width21 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 5) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = (width21 + photospase)
							+ (width31 + photospase);
					img.setLayoutParams(relLayoutParams);
				} else if (i == 6) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = (width21 + photospase)
							+ (width31 + photospase);
					relLayoutParams.leftMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 7) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = (width21 + photospase)
							+ (width31 + photospase);
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				}
				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding,
						photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				String u = arraylog_imglist.get(i) + "60";
				ImageLoader.getInstance().displayImage(u, img, options);
				final int m = i;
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

		} else if (arraylog_imglist.size() == 9) {
			// Nine images: a 3 × 3 grid of width31 tiles. Column and row offsets are 0, width31 +
			// gap and width32 + gap; in the example these are 0, 203 and 406, and 406 equals 2 ×
			// 194 + 2 × 9.
			imglist_linearlayout.setVisibility(View.VISIBLE);
			imglist_linearlayout.removeAllViews();
			for (int i = 0; i < arraylog_imglist.size(); i++) {
				final ImageView img = new ImageView(context);
				if (i == 0) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);

					img.setLayoutParams(relLayoutParams);
				} else if (i == 1) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.leftMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 2) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 3) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 4) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width31 + photospase;
					relLayoutParams.leftMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 5) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width31 + photospase;
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 6) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 7) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					relLayoutParams.leftMargin = width31 + photospase;
					img.setLayoutParams(relLayoutParams);
				} else if (i == 8) {
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							width31, width31);
					relLayoutParams.topMargin = width32 + photospase;
					relLayoutParams.leftMargin = width32 + photospase;
					img.setLayoutParams(relLayoutParams);
				}
				img.setBackgroundColor(Color.parseColor("#FFFAE8"));
				img.setPadding(photospadding, photospadding, photospadding,
						photospadding);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imglist_linearlayout.addView(img);
				String u = arraylog_imglist.get(i) + "60";
				ImageLoader.getInstance().displayImage(u, img, options);
				final int m = i;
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
			// With zero images or more than nine the container is hidden. Its old children are not
			// removed here, but they are not shown.
			imglist_linearlayout.setVisibility(View.GONE);
		}
		// Content, nickname and add time are set on every bind; the nickname is prefixed with a
		// dash run.
		log_content.setText(actlog.getLogcontent());
		log_nick.setText("——" + actlog.getLognick());
		log_addtime.setText(actlog.getLog_addtime());

		// Message 100 carries the entry and its row position. The listener is replaced on every
		// bind, so a recycled button always posts the entry it currently shows.
		send_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 100;
				msg.obj = actlog;
				msg.arg1 = actlogpisition;
				handler.sendMessage(msg);

			}
		});
		// Edit and delete appear only for entries whose user id equals User_id, which is the
		// receiver of equals and must therefore be set before binding. The else branch hides both
		// again, because a recycled row may have shown them.
		if (User_id.equals(actlog.getUserID())) {
			edit_comment.setVisibility(View.VISIBLE);
			// Edit posts Message 104 and delete posts Message 102, each with the entry in obj and
			// the row position in arg1.
			edit_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 104;
					msg.obj = actlog;
					msg.arg1 = actlogpisition;
					handler.sendMessage(msg);

				}
			});
			log_delete.setVisibility(View.VISIBLE);
			log_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 102;
					msg.obj = actlog;
					msg.arg1 = actlogpisition;
					handler.sendMessage(msg);

				}
			});
		} else {
			edit_comment.setVisibility(View.GONE);
			log_delete.setVisibility(View.GONE);
		}

		List<Actrelog> actreloglist = actlog.getarraylog_relist();

		// When there are replies, a new ActReloglistAdapter is built for the nested list on every
		// bind and both tuding images are shown. Without replies, the section and both images are
		// hidden.
		if (actreloglist.size() > 0) {

			re_loglist_linearlayout.setVisibility(View.VISIBLE);
			ActReloglistAdapter reloglistadapter = new ActReloglistAdapter(
					context, actreloglist);
			re_loglist_view.setAdapter(reloglistadapter);
			re_loglist_view
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Message 101 carries the entry in obj, the row position in arg1 and
							// the tapped reply's position within the nested list in arg2.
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
			re_loglist_linearlayout.setVisibility(View.GONE);
			tuding.setVisibility(View.GONE);
			tuding2.setVisibility(View.GONE);
		}

		// Returns the same view held in the view field, whether it was inflated or recycled.
		return view;
	}

}
