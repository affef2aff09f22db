/*
 * Feeds a grid with one round-cornered image per list entry, loading each entry's head image
 * through a single BitmapUtils built in the constructor. Views are recycled through a holder kept
 * as the view's tag, and upData swaps in a new list and redraws the grid.
 */
package com.fenmedor.hmss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.PublicDetailItemTouxiangImg;
import com.fenmedor.hmss.views.RoundAngleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MygirdviewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private BitmapUtils bu;
	private List<PublicDetailItemTouxiangImg> list;
	
	public MygirdviewAdapter(Context context,List<PublicDetailItemTouxiangImg> list){
		
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bu = new BitmapUtils(context);
		// Images that fail to load show the launcher icon, and RGB_565 uses two bytes per pixel
		// with no alpha, half the memory of ARGB_8888.
		bu.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bu.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	

	@Override
	public int getCount() {
		return list.size();
	}
	public void upData(List<PublicDetailItemTouxiangImg> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever upData replaces the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		PublicDetailItemTouxiangImg item = list.get(position);
		
		ViewHoder vh = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_grid_view, null);
			vh = new ViewHoder();
			vh.images = (RoundAngleImageView) convertView.findViewById(R.id.item_iv);
			convertView.setTag(vh);
		}else{
			vh = (ViewHoder)convertView.getTag();
		}
		
		bu.display(vh.images, list.get(position).getHeadimg());
	
		return convertView;
	}
	
	
	 class ViewHoder{
			public RoundAngleImageView images;
		}

}
