/*
 * Pages through photo beans in a ViewPager, creating one ImageView per page on demand and removing
 * it when the pager drops the page. One BitmapUtils, built in the constructor, loads each page's
 * image from its picname and shows the launcher icon while loading or on failure.
 */
package com.fenmedor.hmss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.MotephotoBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 全屏翻看照片：每页一张 MotephotoBean 的图片
 */
public class ImagesAdapter extends PagerAdapter {
	private Context context;
	private List<MotephotoBean> list;
	private BitmapUtils bu;

	public ImagesAdapter(Context context, List<MotephotoBean> list) {
		this.context = context;
		this.list = list;
		bu = new BitmapUtils(context);
		bu.configDefaultLoadingImage(R.drawable.ic_launcher);
		bu.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		// RGB_565 takes two bytes per pixel, half of ARGB_8888, and has no alpha channel.
		bu.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the ImageView itself, so an identity
		// comparison matches it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bu.display(iv, list.get(position).getPicname());
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
