/*
 * Lists MineBaoming entries in mybaoming_lv_item rows with a title, a time and a checkbox that
 * every row shows. Check states live in each bean's flag, so they survive view recycling and can
 * be read back from the list. OnMineBaomingCallBack hears true on every check and false only after
 * the last checked entry is cleared, and it must be set before any box is tapped.
 */
package com.fenmedor.hmss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.MineBaoming;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MineBaomingAdapter extends BaseAdapter
{
	private OnMineBaomingCallBack onMineBaomingCallBack;

	public void setOnMineBaomingCallBack(
			OnMineBaomingCallBack onMineBaomingCallBack) {
		this.onMineBaomingCallBack = onMineBaomingCallBack;
	}

	private Context context;
	private List<MineBaoming> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	/**
	 * Sets only the context; getView needs the inflater from the two-argument constructor.
	 */
	public MineBaomingAdapter(Context context)
	{
		this.context = context;
	}

	public MineBaomingAdapter(Context context, List<MineBaoming> list)
	{
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Replaces the list and redraws the rows.
	 */
	public void upData(List<MineBaoming> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ListItem item;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null)
		{
			item = new ListItem();
			convertView = inflater.inflate(R.layout.mybaoming_lv_item, null);
			item.tv_title = (TextView) convertView
					.findViewById(R.id.tv_mybaoming_title);
			item.tv_time = (TextView) convertView
					.findViewById(R.id.tv_mybaoming_time);
			item.iv_img = (ImageView) convertView.findViewById(R.id.iv_mybaoming_img);
			item.cb = (CheckBox)convertView.findViewById(R.id.iv_comen_cbx);
			convertView.setTag(item);
		} else
		{
			item = (ListItem) convertView.getTag();
		}
		// iv_img is never bound.
		item.tv_title.setText(list.get(position).getInfotitle());
		item.tv_time.setText(list.get(position).getAddtime());
		
		final CheckBox cb=item.cb;
		// Restores the bean's saved state, since a recycled checkbox still shows its previous
		// row's state.
		item.cb.setChecked(list.get(position).isFlag());
		
		// Rebound on each call so the captured position matches the current row.
		item.cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.get(position).setFlag(cb.isChecked());
				// Unchecking scans every entry and sends false only when none is flagged; with two
				// rows checked, clearing one sends nothing.
				if(cb.isChecked()==false){
					boolean isChack=false;
					for (MineBaoming announcedelete:list) {
						if(announcedelete.isFlag()){
							isChack=true;
						}
					}
					if(isChack==false){
						onMineBaomingCallBack.onMineBaomingCallBack(isChack);
					}
				}else{
					// Checking always sends true, whatever the other rows hold.
					onMineBaomingCallBack.onMineBaomingCallBack(cb.isChecked());
				}
			}
		});
		
		return convertView;
	}

	public class ListItem
	{
		public TextView tv_title;
		public TextView tv_time;
		public ImageView iv_img;
		public CheckBox cb;
	}
	/**
	 * chack is true when a box is checked and false once no entry is flagged.
	 */
	public interface OnMineBaomingCallBack {
		void onMineBaomingCallBack(boolean chack);
	}
}
