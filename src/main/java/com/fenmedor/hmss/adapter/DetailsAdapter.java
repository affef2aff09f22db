/*
 * Shows a photo grid from a list of mixed objects: each String is an image path loaded into the
 * cell's ImageView, and each Button entry becomes an add button. Tapping that button fires the
 * "com.hmss.intent.PHOTO_SELECTER" action with a limit of 9 photos, so the result comes back to
 * MyZhuyeUI under SelectPhotosActivity.REQUEST_PHOTOS. upData swaps the list and redraws the grid.
 */
package com.fenmedor.hmss.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.ui.mine.MyZhuyeUI;
import com.fenmedor.hmss.ui.mine.SelectPhotosActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class DetailsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Object> list;
	/**
	 * Typed as MyZhuyeUI so startActivityForResult delivers the picked photos to that activity.
	 */
	private MyZhuyeUI context;
	private BitmapUtils bu;
	
	public DetailsAdapter(MyZhuyeUI context, List<Object> list)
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
		return list.size();
	}
	public void upData(List<Object> list)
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
		final Object obj=list.get(position);
		final ViewHoder viewHoder;
		// Holder views are looked up only when a cell is first inflated and then reused through
		// its tag.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.item_grid_view2, null);
			viewHoder=new ViewHoder();
			viewHoder.images=(ImageView)convertView.findViewById(R.id.item_iv);
			viewHoder.btn=(Button)convertView.findViewById(R.id.btn);
			convertView.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder)convertView.getTag();
		}
		
		// Entries that are neither String nor Button leave a recycled cell showing whatever it
		// last held.
		if(obj instanceof String)
		{
			String path=(String)obj;
			bu.display(viewHoder.images,path);
			// The button is hidden explicitly because a recycled cell may have shown it before.
			viewHoder.btn.setVisibility(View.GONE);
			viewHoder.images.setVisibility(View.VISIBLE);
		}else if(obj instanceof Button)
		{
			viewHoder.images.setVisibility(View.GONE);
			viewHoder.btn.setVisibility(View.VISIBLE);
			
			viewHoder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// An implicit action, so whichever activity declares it handles the pick,
					// limited here to 9 photos.
					Intent intent = new Intent("com.hmss.intent.PHOTO_SELECTER");
					intent.putExtra("KEY_MAX_PHOTOS", 9);
					context.startActivityForResult(intent, SelectPhotosActivity.REQUEST_PHOTOS);
				}
			});
		}
		
		return convertView;
	}
	class ViewHoder
	{
		public Button btn;
		public ImageView images;
	}

}
