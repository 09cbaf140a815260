/*
 * Loads images from URLs on background tasks and keeps decoded bitmaps in a memory cache; a list
 * view's rows are found by the URL stored as each ImageView's tag, and a loaded bitmap is shown
 * only if the view still carries that URL. loadImages needs both the list view and setmUrls first;
 * cancelAllTask stops pending work.
 */
package com.jalletec.zsxc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 异步加载网络图片，带内存缓存
 */
public class ImageLoader {
	private ListView mListView;
	private String[] mUrls;
	private Set<ImageTask> mTasks = new HashSet<>();
	/**
	 * Sized in bytes at an eighth of the heap limit, so a 256 MB limit allows about 32 MB of
	 * bitmaps.
	 */
	private LruCache<String, Bitmap> mCaches = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public ImageLoader() {
	}

	public ImageLoader(ListView listView) {
		mListView = listView;
	}

	public void setmUrls(String[] urls) {
		mUrls = urls;
	}

	/**
	 * 有缓存直接显示，否则后台下载，下载完时imageView的tag仍是url才显示
	 */
	public void showImageByAsyncTask(ImageView imageView, String url) {
		Bitmap bitmap = mCaches.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// A cache miss starts its own task even if the same URL is already loading.
			ImageTask task = new ImageTask(imageView, url);
			mTasks.add(task);
			task.execute();
		}
	}

	/**
	 * 加载ListView中[start, end)行的图片
	 */
	public void loadImages(int start, int end) {
		for (int i = start; i < end && i < mUrls.length; i++) {
			ImageView imageView = (ImageView) mListView.findViewWithTag(mUrls[i]);
			if (imageView != null) {
				showImageByAsyncTask(imageView, mUrls[i]);
			}
		}
	}

	public void cancelAllTask() {
		for (ImageTask task : mTasks) {
			// Cancelled tasks skip onPostExecute, so their results are neither cached nor shown.
			task.cancel(false);
		}
		mTasks.clear();
	}

	private class ImageTask extends AsyncTask<Void, Void, Bitmap> {
		private ImageView mImageView;
		private String mUrl;

		ImageTask(ImageView imageView, String url) {
			mImageView = imageView;
			mUrl = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try (InputStream in = new URL(mUrl).openStream()) {
				return BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			mTasks.remove(this);
			if (bitmap != null) {
				mCaches.put(mUrl, bitmap);
				// Guards recycled rows: a view rebound to another URL keeps its new image.
				if (mUrl.equals(mImageView.getTag())) {
					mImageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
