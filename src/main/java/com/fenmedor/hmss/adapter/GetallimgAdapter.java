/*
 * Fills a grid with one item_grid_view cell per AllImgBean, loading each bean's getImg path
 * through xUtils BitmapUtils. A cell whose load fails shows the launcher icon, and bitmaps are
 * decoded as RGB_565. upData replaces the list and redraws the grid.
 */
package com.fenmedor.hmss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.AllImgBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GetallimgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AllImgBean> list;
	private Context context;
	private BitmapUtils bu;
	
	public GetallimgAdapter(Context context, List<AllImgBean> list)
	{
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
		bu=new BitmapUtils(context);
		bu.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bu.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	
	@Override
	public int getCount() {
		// Both branches return list.size(), so 12 images give 12 cells.
		return list.size()>9?list.size():list.size();
	}
	public void upData(List<AllImgBean> list)
	{
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AllImgBean obj=list.get(position);
		final ViewHoder viewHoder;
		// The ImageView is found once per inflated cell and kept in the tag for recycled cells.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.item_grid_view, null);
			viewHoder=new ViewHoder();
			viewHoder.images=(ImageView)convertView.findViewById(R.id.item_iv);
			convertView.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder)convertView.getTag();
		}
		// Each bind starts a new asynchronous load into the recycled ImageView, replacing what it
		// showed before.
		bu.display(viewHoder.images,list.get(position).getImg());
		
		return convertView;
	}
	class ViewHoder
	{
		public ImageView images;
	}

}
