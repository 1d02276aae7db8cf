/*
 * Loads network images through one shared Volley ImageLoader backed by an in-memory LRU cache of
 * bitmaps. getImageLoader builds the loader lazily and rebuilds it, with a fresh queue and cache,
 * whenever MyApplication's context changes. loadImage routes every request through it.
 * getImageListener only wraps Volley's default listener.
 */
package com.dorvetix.cloudbutler.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.dorvetix.cloudbutler.MyApplication;

// 网络图片加载，内存缓存
public class ImageCacheManager {
	private static ImageLoader imageLoader;
	private static Context context;

	// 每个Application一个加载器（测试中每次都是新的Application）
	private static ImageLoader getImageLoader() {
		// A new context means a new request queue and an empty cache. The old loader is replaced,
		// not reused.
		if (imageLoader == null || context != MyApplication.getContext()) {
			context = MyApplication.getContext();
			// The limit is 8,388,608 bytes measured with getByteCount, e.g. a 1000x1000 ARGB_8888
			// bitmap takes 4,000,000 bytes, so a third such image evicts the least recently used
			// one.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			imageLoader = new ImageLoader(Volley.newRequestQueue(MyApplication.getContext()), new ImageLoader.ImageCache() {
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	/**
	 * A static Volley helper that shows defaultImage while loading and errorImage on failure. It
	 * does not build or touch the shared loader.
	 */
	public static ImageListener getImageListener(ImageView view, int defaultImage, int errorImage) {
		return ImageLoader.getImageListener(view, defaultImage, errorImage);
	}

	public static void loadImage(String url, ImageListener listener) {
		getImageLoader().get(url, listener);
	}
}
