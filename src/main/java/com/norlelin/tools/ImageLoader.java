/*
 * Shows a URL's bitmap in an ImageView, either at once from a MemoryCache shared by every loader
 * or else after a download on a pool of three threads, also shared. While the download runs, the
 * view shows the stub_id placeholder. imageViews holds the last URL asked for each view. When a
 * download ends, its bitmap is cached and posted to the main thread, where it is set only if the
 * view still maps to that URL, so a recycled view never shows an older image. A failed download
 * leaves the placeholder in place.
 */
package com.norlelin.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.norlelin.wiwsport.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from their URL: from the memory cache at once, else the stub_id placeholder until
 * the download ends.
 */
public class ImageLoader {
	/**
	 * Static, so ImageLoaderLogo and every other instance read and fill the same cache.
	 */
	private static final MemoryCache memoryCache = new MemoryCache();
	/**
	 * Static and fixed at three threads, so at most three downloads run at once across all
	 * loaders, and further requests wait in its queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let a view that is no longer used be collected without removing its entry, and the
	 * synchronized wrapper makes each put and get atomic.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Bound to the main looper, so the bitmap is set on the UI thread even though it is decoded on
	 * a pool thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Placeholder shown while an image loads or when it can't be had.
	 */
	public int stub_id = R.drawable.defaut_image;

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so a download started earlier for this view no longer
		// matches and is dropped when it ends.
		imageViews.put(imageView, url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears whatever a recycled view showed before, until the download ends.
		imageView.setImageResource(stub_id);
		// A null or empty URL stops here: the view keeps the placeholder and nothing is queued.
		if (url == null || url.length() == 0) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap downloaded = download(url);
				if (downloaded == null) {
					return;
				}
				// Cached before the post, so a later call for the same URL hits the cache even if
				// this view has since moved to another URL.
				memoryCache.put(url, downloaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been recycled for another url meanwhile
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(downloaded);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null on any exception: a malformed URL, a 15-second connect or read timeout, or an
	 * HTTP error status, which makes getInputStream throw. It also returns null when decodeStream
	 * can't decode the body.
	 */
	private static Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			try {
				InputStream in = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} finally {
				// Runs on success and on failure, so the connection is released even if decoding
				// throws.
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
