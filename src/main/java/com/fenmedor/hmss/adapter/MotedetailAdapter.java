/*
 * Shows each MotephotoBean's picture, found by getPicname, in an item_grid_view cell through
 * xUtils BitmapUtils. Failed loads show the launcher icon, and upData swaps the list and redraws.
 */
package com.fenmedor.hmss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.MotephotoBean;
import com.fenmedor.hmss.views.RoundAngleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MotedetailAdapter extends BaseAdapter
{
	private Context context;
	private List<MotephotoBean> list;
	private LayoutInflater inflater;
	private BitmapUtils bu;
	/**
	 * Sets up the image loader once per adapter, decoding in RGB_565 and falling back to the
	 * launcher icon on failure.
	 */
	public MotedetailAdapter(Context context, List<MotephotoBean> list)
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
	public void upData(List<MotephotoBean> list)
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
		final MotephotoBean obj=list.get(position);
		final ViewHoder viewHoder;
		// The image view is found once per inflated cell and reused from the tag afterwards.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.item_grid_view, null);
			viewHoder=new ViewHoder();
			// The cast requires item_iv in item_grid_view to be a RoundAngleImageView, or binding
			// throws ClassCastException.
			viewHoder.images=(RoundAngleImageView)convertView.findViewById(R.id.item_iv);
			convertView.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder)convertView.getTag();
		}
		
		// Each bind starts an asynchronous load that replaces the recycled cell's old picture.
		bu.display(viewHoder.images,list.get(position).getPicname());
		
		return convertView;
	}
	class ViewHoder
	{
	  public RoundAngleImageView images;
	}

}
