/*
 * Sets up state for the whole process and keeps it for later callers. On start it configures the
 * image loader and picks a storage root, publishes it through Constants.PATH and creates the image
 * and download folders under it. It also keeps the current user id and one shared HttpUtils built
 * lazily.
 */
package com.fenmedor.hmss;

import android.app.Application;

import com.fenmedor.hmss.utils.Constants;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 应用：当前用户 id、共用的 HttpUtils、图片加载和存储路径
 */
public class My_Application extends Application {
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private String uid;// 当前用户 id
	private HttpUtils httpUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// A loader already initialised is destroyed first, so the default configuration below is
		// the one that gets applied.
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		File root = getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files directory is used instead.
		if (root == null) {
			root = getFilesDir();
		}
		Constants.PATH = root.getAbsolutePath();
		new File(Constants.PATH + Constants.IMG_PATH).mkdirs();
		new File(Constants.PATH + Constants.DOWN_PATH).mkdirs();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * This is synchronized so that concurrent first calls still create only one HttpUtils.
	 */
	public synchronized HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public boolean isMobileNO(String mobile) {
		// For example, 13812345678 matches, while a twelve-digit string or one starting with 2
		// fails.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
