/*
 * Loads local image files into ImageViews off the main thread. loadImage serves a cache hit at
 * once; otherwise it queues a decode task and submits one pool job, which takes a task from the
 * head or tail of the queue depending on Type. The task decodes a bitmap sized for the view,
 * caches it and posts it to the main thread, where the view's tag decides whether it is still
 * wanted.
 */
package com.ralvevo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把本机的图片文件加载到 ImageView：后台线程按 FIFO 或 LIFO 取任务，按控件大小压缩，内存缓存。
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private final LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
	private Type mType;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		// The cache holds up to an eighth of the heap limit, counted in bytes through sizeOf.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(threadCount);
	}

	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		// Only the first call's threadCount and type take effect; later arguments are ignored once
		// the instance exists.
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	public void loadImage(final String path, final ImageView imageView) {
		//控件复用时，只显示最后请求的那张
		imageView.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		int screenWidth = imageView.getResources().getDisplayMetrics().widthPixels;
		// A view not yet laid out reports 0, so a third of the screen width is used for that side,
		// which is 360 on a 1080 px screen.
		final int width = imageView.getWidth() > 0 ? imageView.getWidth() : screenWidth / 3;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight() : screenWidth / 3;
		synchronized (mTaskQueue) {
			mTaskQueue.add(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = decodeSampledBitmap(path, width, height);
					// A file that fails to decode is neither cached nor shown.
					if (bitmap == null) {
						return;
					}
					mLruCache.put(path, bitmap);
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							if (path.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		// Each request adds one task and one pool job, so every job finds a task. Under LIFO, a
		// job runs the newest queued task, which is not necessarily the one its own call added.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (mTaskQueue) {
					task = mType == Type.FIFO ? mTaskQueue.removeFirst() : mTaskQueue.removeLast();
				}
				task.run();
			}
		});
	}

	private static Bitmap decodeSampledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The larger ratio wins so both sides fit: a 4000x3000 file for a 400x400 view gives
		// ratios 10 and 7, so the sample size is 10. A smaller file gives 0 and falls back to 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
