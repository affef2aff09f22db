// Stand-in for xUtils 2's BitmapUtils, written for this app: display() hands the image on to universal-image-loader
// with the configured loading and failure images, and drops a load whose view has been given another picture since.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class BitmapUtils {
	/** What the latest display() for each view left in it. */
	private static final Map<View, Drawable> LEFT = new WeakHashMap<View, Drawable>();

	private final Context context;
	private int loadingImage;
	private int failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	/** Shows uri (http URL, file:// URL or plain file path) in the ImageView; null or "" shows the failure image. */
	public <T extends View> void display(T container, String uri) {
		if (!(container instanceof ImageView)) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(failedImage)
				.showImageOnFail(failedImage)
				.bitmapConfig(bitmapConfig)
				.cacheInMemory(true)
				.build();
		CurrentImageAware aware = new CurrentImageAware((ImageView) container);
		loader.displayImage(uri, aware, options);
		LEFT.put(container, ((ImageView) container).getDrawable());
		aware.returned = true;
	}

	/** Once display() has returned, a finished load only replaces the picture that the latest display() left in the view. */
	private static class CurrentImageAware extends ImageViewAware {
		private boolean returned;

		CurrentImageAware(ImageView view) {
			super(view);
		}

		private boolean current(View view) {
			return !returned || ((ImageView) view).getDrawable() == LEFT.get(view);
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
			if (current(view)) {
				super.setImageDrawableInto(drawable, view);
			}
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			if (current(view)) {
				super.setImageBitmapInto(bitmap, view);
			}
		}
	}
}
