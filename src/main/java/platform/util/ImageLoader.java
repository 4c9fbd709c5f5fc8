/*
 * Wraps one static Picasso instance that has a memory LruCache and an OkHttp downloader whose disk
 * cache lives under the app cache directory. init must run first; before it the load, fetch and
 * prefetch methods return without doing anything and isCached returns false. load and loadTagged
 * use the view's tag to remember the url that last loaded, so a repeat request for that url skips
 * Picasso and calls back at once, while loadScaled ignores the tag. isCached builds a memory cache
 * key from the url and then scans the OkHttp disk cache entries.
 */
package platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class ImageLoader {
	private static Picasso loader;
	private static LruCache cache;
	private static OkHttpDownloader downloader;
	/**
	 * Calling init again replaces the loader and both caches held in these fields.
	 */
	public static void init(Context context) {
		cache = new LruCache(context);
		downloader = new OkHttpDownloader(context);
		loader = new Picasso.Builder(context)
				.memoryCache(cache)
				.downloader(downloader)
				.build();
	}

	public static void load(final ImageView view, final String url) {
		// Zero means no placeholder and no error image, since only positive resource ids are
		// applied.
		load(view, url, 0);
	}

	public static void load(final ImageView view, final String url, int placeholder) {
		load(view, url, placeholder, 0);
	}

	/**
	 * To avoid callback when you assign imageview's resource destructively,
	 * View#setTag must also be manipulated destructively
	 *
	 * @param view the image view
	 * @param url the image url
	 * @param placeholder before resource loaded, show image in placeholder resource
	 * @param error if error occurs, show image in error resource
	 */
	public static void load(final ImageView view, final String url, int placeholder, int error) {
		loadTagged(view, url, placeholder, error, new Callback() {
			@Override
			public void onError() {
			}

			@Override
			public void onSuccess() {
				// The tag is set only on success, so after a failed load it stays null and the
				// next call for the same url tries again.
				view.setTag(url);
			}
		});
	}

	public static void loadTagged(final ImageView view, final String url, int placeholder, int error,
								  final Callback callback) {
		// Calls made before init or with a null view are ignored.
		if (loader == null || view == null)
			return;
		if (TextUtils.isEmpty(url)) {
			// set placeholder
			if (placeholder > 0) {
				view.setImageResource(placeholder);
			}
			// With the tag cleared, a later non-empty url is never taken as already shown.
			view.setTag(null);
		} else {
			// The tag must be a String or null, since any other type throws ClassCastException
			// here. When the tag already equals the url, onSuccess runs synchronously with no
			// request, so the callback must be non-null.
			String tag = view.getTag()!=null ? (String) view.getTag():"";
			if(tag.equals(url)) {
				callback.onSuccess();
				return;
			}
			// A different url is being requested, so the view no longer holds the tagged image.
			view.setTag(null);
			final RequestCreator creator = loader.load(url);
			if (placeholder > 0) {
				creator.placeholder(placeholder);
			}
			// With only a placeholder given, such as placeholder > 0 and error 0, the placeholder
			// is also shown on failure.
			if (error > 0) {
				creator.error(error);
			} else if (placeholder > 0) {
				creator.error(placeholder);
			}

			// fit() needs the view's size, so it is applied only when the view is measured or has
			// positive fixed layout sizes; WRAP_CONTENT (-2) and MATCH_PARENT (-1) fail the layout
			// check.
			if ((view.getHeight()!=0 && view.getWidth()!=0)
					|| (view.getLayoutParams() !=null && view.getLayoutParams().height > 0 && view.getLayoutParams().width > 0)) { // the view will be fixed size
				// CENTER_CROP and CENTER_INSIDE are repeated on the request so the decoded bitmap
				// is cut the way the view draws it; every other scale type only fits.
				switch (view.getScaleType()) {
					case CENTER_CROP:
						creator.fit();
						creator.centerCrop();
						break;
					case CENTER_INSIDE:
						creator.fit();
						creator.centerInside();
						break;
					case FIT_XY: default:
						creator.fit();
						break;
				}
			}
			// RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
			// memory but drops alpha.
			creator.config(Bitmap.Config.RGB_565).into(view, callback);
		}
	}

	/**
	 * Works like loadTagged but applies no fit or crop, so the bitmap is decoded at full size. The
	 * tag is kept until the callback changes it.
	 */
	public static void loadUnscaled(final ImageView view, final String url, int placeholder, int error,
									final Callback callback) {
		if (loader == null || view == null) return;
		if (TextUtils.isEmpty(url)) {
			// set placeholder
			if (placeholder > 0) {
				view.setImageResource(placeholder);
			}
			view.setTag(null);
		} else {
			String tag = view.getTag()!=null ? (String) view.getTag():"";
			if(tag.equals(url)) {
				callback.onSuccess();
				return;
			}

			final RequestCreator creator = loader.load(url);
			if (placeholder > 0) {
				creator.placeholder(placeholder);
			}
			if (error > 0) {
				creator.error(error);
			} else if (placeholder > 0) {
				creator.error(placeholder);
			}

			creator.config(Bitmap.Config.RGB_565).into(view, callback);
		}
	}

	public static void loadAndShow(final ImageView view, final String url) {
		loadAndShow(view, url, 0);
	}

	public static void loadAndShow(final ImageView view, final String url, int placeholder) {
		loadAndShow(view, url, placeholder, 0);
	}

	public static void loadAndShow(final ImageView view, final String url, int placeholder, int error) {
		loadScaled(view, url, placeholder, error, new Callback() {
			@Override
			public void onError() {
			}

			@Override
			public void onSuccess() {
				// On failure the visibility stays as the caller left it.
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The tag is neither read nor written, so every call with a url sends a Picasso request; an
	 * empty url only sets the placeholder and never calls the callback.
	 */
	public static void loadScaled(final ImageView view, final String url, int placeholder, int error,
								  final Callback callback) {
		if (loader == null || view == null)
			return;
		if (TextUtils.isEmpty(url)) {
			// set placeholder
			if (placeholder > 0) {
				view.setImageResource(placeholder);
			}
		} else {
			final RequestCreator creator = loader.load(url);
			if (placeholder > 0) {
				creator.placeholder(placeholder);
			}
			if (error > 0) {
				creator.error(error);
			} else if (placeholder > 0) {
				creator.error(placeholder);
			}

			if ((view.getHeight()!=0 && view.getWidth()!=0)
                    || (view.getLayoutParams() !=null && view.getLayoutParams().height > 0 && view.getLayoutParams().width > 0)) { // the view will be fixed size
				switch (view.getScaleType()) {
					case CENTER_CROP:
						creator.fit();
						creator.centerCrop();
						break;
					case CENTER_INSIDE:
						creator.fit();
						creator.centerInside();
						break;
					case FIT_XY: default:
						creator.fit();
						break;
				}
			}

			creator.config(Bitmap.Config.RGB_565).into(view, callback);
		}
	}

	public static void fetch(String url, Target target) {
		if (loader == null || TextUtils.isEmpty(url)) return;
		// An empty url does nothing, and the target is never called.
		loader.load(url).into(target);
	}

	public static void fetch(String url, int placeholder, Target target) {
		if (loader == null || TextUtils.isEmpty(url)) return;
		loader.load(url).placeholder(placeholder).into(target);
	}

	public static void prefetch(String url) {
		prefetch(url, null);
	}

	public static void prefetch(String url, Callback callback) {
		if (loader == null || TextUtils.isEmpty(url)) return;
		// Loads into the caches without a view or target; prefetch(url) passes a null callback.
		loader.load(url).fetch(callback);
	}

	/**
	 * Looks the url up in the memory cache, then in the okhttp disk cache.
	 * @param url    the url to check
	 * @return if the url is in cache
	 */
	public static boolean isCached(String url) {
		if (loader == null || TextUtils.isEmpty(url)) return false;
		// The key holds only the url line, so it matches memory entries stored without resize,
		// rotation, crop or transformations.
		com.squareup.picasso.Request target = new com.squareup.picasso.Request.Builder(Uri.parse(url)).build();
		StringBuilder stringBuilder = new StringBuilder();
		String cacheKey = buildCacheKey(target, stringBuilder);
		if (cache.get(cacheKey) != null) return true;

		try {
			// urls() walks the disk cache entries and compares them by exact string. An
			// IOException is printed and counts as not cached.
			Iterator<String> strings = downloader.getClient().cache().urls();
			while(strings.hasNext()) {
				String next = strings.next();
				if (next.equals(url)) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Extra builder capacity beyond the key's first line, for the suffix lines.
	 */
	private static final int EXTRA_CAPACITY = 50;
	static final char NEWLINE  = '\n';

	static class OkHttpDownloader implements Downloader {
		private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
		private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50M
		private static final String CACHE_DIR_NAME = "picasso-cache";

		/**
		 * Timeouts in milliseconds: 15 s to connect, 20 s for each read or write.
		 */
		final static int READ_TIMEOUT_MS = 20000;
		final static int WRITE_TIMEOUT_MS = 20000;
		final static int CONNECT_TIMEOUT_MS = 15000;


		private static OkHttpClient createClient(Cache cache) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			builder.readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			builder.writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			// A null cache gives a client with no disk cache, but every constructor path here
			// passes a Cache.
			if (cache != null) {
				builder.cache(cache);
			}

			return builder.build();
		}

		static File createCacheDir(Context context) {
			File cacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR_NAME);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			return cacheDir;
		}

		static long calculateDiskCacheSize(File dir) {
			long size = MIN_DISK_CACHE_SIZE;

			try {
				StatFs statFs = new StatFs(dir.getAbsolutePath());
				// The product is the partition's total size, not its free space. A 32 GiB
				// partition gives about 655 MiB, capped at 50 MB; a 100 MB partition gives 2 MB,
				// raised to 5 MB. If StatFs throws, size stays at 5 MB.
				long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
				// Target 2% of the total space.
				size = available / 50;
			} catch (IllegalArgumentException ignored) {
			}
			// Bound inside min/max size for disk cache.
			return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
		}

		private final OkHttpClient client;

		/**
		 * The constructors chain as context, cache directory, size from calculateDiskCacheSize,
		 * Cache, then client.
		 */
		public OkHttpDownloader(Context context) {
			this(createCacheDir(context));
		}

		public OkHttpDownloader(File cacheDir) {
			this(cacheDir, calculateDiskCacheSize(cacheDir));
		}

		public OkHttpDownloader(Context context, long maxSize) {
			this(createCacheDir(context), maxSize);
		}

		public OkHttpDownloader(File cacheDir, long maxSize) {
			this(createClient(new Cache(cacheDir, maxSize)));
		}

		public OkHttpDownloader(OkHttpClient client) {
			this.client = client;
		}

		protected final OkHttpClient getClient() {
			return client;
		}

		@Override
		public Response load(Uri uri, int networkPolicy) throws IOException {
			CacheControl cacheControl = null;
			// A policy of 0 adds no CacheControl, so OkHttp follows the HTTP caching headers.
			// Offline-only forces the cache, and on a cache miss OkHttp answers 504, which the
			// status check below turns into an exception.
			if (networkPolicy != 0) {
				if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
					cacheControl = CacheControl.FORCE_CACHE;
				} else {
					CacheControl.Builder builder = new CacheControl.Builder();
					if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
						builder.noCache();
					}
					if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
						builder.noStore();
					}
					cacheControl = builder.build();
				}
			}

			Request.Builder builder = new Request.Builder().url(uri.toString());
			if (cacheControl != null) {
				builder.cacheControl(cacheControl);
			}

			okhttp3.Response response = client.newCall(builder.build()).execute();
			int responseCode = response.code();
			// Any status of 300 or above, including redirects that were not followed and a
			// forced-cache miss, closes the body and throws with the status code and policy so
			// Picasso sees a failed load.
			if (responseCode >= 300) {
				response.body().close();
				throw new ResponseException(responseCode + " " + response.message(), networkPolicy,
						responseCode);
			}

			// A non-null cacheResponse means the disk cache supplied the response, including a
			// revalidated 304.
			boolean fromCache = response.cacheResponse() != null;

			ResponseBody responseBody = response.body();
			// contentLength is -1 when the length is unknown; the open stream passes to Picasso,
			// which reads and closes it.
			return new Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
		}

		@Override
		public void shutdown() {
			// Closes only the disk cache and ignores an IOException from closing it.
			Cache cache = client.cache();
			if (cache != null) {
				try {
					cache.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	// Builds the memory cache key of a request
	static String buildCacheKey(com.squareup.picasso.Request data, StringBuilder builder) {
		// The first line is stableKey, or else the uri, or else the resource id. With url "u",
		// resize 100x50 and centerCrop, the key is "u\nresize:100x50\ncenterCrop\n".
		if (data.stableKey != null) {
			builder.ensureCapacity(data.stableKey.length() + EXTRA_CAPACITY);
			builder.append(data.stableKey);
		} else if (data.uri != null) {
			String path = data.uri.toString();
			builder.ensureCapacity(path.length() + EXTRA_CAPACITY);
			builder.append(path);
		} else {
			builder.ensureCapacity(EXTRA_CAPACITY);
			builder.append(data.resourceId);
		}
		builder.append(NEWLINE);

		if (data.rotationDegrees != 0) {
			builder.append("rotation:").append(data.rotationDegrees);
			if (data.hasRotationPivot) {
				builder.append('@').append(data.rotationPivotX).append('x').append(data.rotationPivotY);
			}
			builder.append(NEWLINE);
		}

		if (data.hasSize()) {
			builder.append("resize:").append(data.targetWidth).append('x').append(data.targetHeight);
			builder.append(NEWLINE);
		}
		if (data.centerCrop) {
			builder.append("centerCrop").append(NEWLINE);
		} else if (data.centerInside) {
			builder.append("centerInside").append(NEWLINE);
		}

		if (data.transformations != null) {
			// Transformation keys are added in list order, so the same transformations in a
			// different order give a different key.
			for (int i = 0, count = data.transformations.size(); i < count; i++) {
				builder.append(data.transformations.get(i).key());
				builder.append(NEWLINE);
			}
		}

		return builder.toString();
	}
}
