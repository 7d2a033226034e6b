package com.jalvivik.app.lazyloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures (user photos, topic icons, thumbnails) off the main thread. Each picture is kept
 * in a memory cache shared by all loaders and in a file cache in the app's cache folder, so it is
 * downloaded once.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/** Up to an eighth of the heap, counted in kilobytes. */
	private static final LruCache<String, Bitmap> memoryCache =
			new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};

	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	/** The url each view is waiting for: a recycled list row shows only its latest picture. */
	private final Map<ImageView, String> imageViews =
			Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "LazyList");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Shows the picture at url (a web address or a file path) in imageView. The placeholder stays
	 * while it loads, and for an empty url or a picture that cannot be loaded.
	 */
	public void DisplayImage(String url, ImageView imageView, int placeholder) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.trim().length() == 0 || url.equals("null")) {
			imageViews.remove(imageView);
			imageView.setImageResource(placeholder);
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		executorService.submit(new PhotoLoader(url, imageView, placeholder));
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;
		private final int placeholder;

		PhotoLoader(String url, ImageView imageView, int placeholder) {
			this.url = url;
			this.imageView = imageView;
			this.placeholder = placeholder;
		}

		@Override
		public void run() {
			if (isReused()) {
				return;
			}
			final Bitmap bitmap = getBitmap(url);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (isReused()) {
						return;
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(placeholder);
					}
				}
			});
		}

		private boolean isReused() {
			return !url.equals(imageViews.get(imageView));
		}
	}

	/** From the file cache, a local file, or the web (then saved in the file cache). */
	private Bitmap getBitmap(String url) {
		File local = new File(url);
		if (!url.startsWith("http") && local.exists()) {
			return BitmapFactory.decodeFile(local.getAbsolutePath());
		}
		File cached = new File(cacheDir, String.valueOf(url.hashCode()));
		if (cached.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		HttpURLConnection connection = null;
		File part = null;
		try {
			connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = connection.getInputStream();
			part = File.createTempFile("part", null, cacheDir);
			OutputStream os = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = is.read(buffer)) != -1) {
					os.write(buffer, 0, count);
				}
			} finally {
				os.close();
				is.close();
			}
			if (!part.renameTo(cached)) {
				part.delete();
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
			if (bitmap == null) {
				cached.delete();
			}
			return bitmap;
		} catch (IOException e) {
			Log.e(TAG, "cannot load " + url, e);
			if (part != null) {
				part.delete();
			}
			cached.delete();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
