package com.fenmedor.hmss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.AnnouncementBean;
import com.fenmedor.hmss.beans.AnnouncementErJiBean;
import com.fenmedor.hmss.views.RoundAngleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Same row layout and selection rules as AnnouncementAdapter, but the avatar comes from getImg()
 * instead of getHeadimg().
 */
public class MoteAnnouncementAdapter extends BaseAdapter
{
	private OnAnnouncementCallBack onAnnouncementCallBack;

	public void setOnAnnouncementCallBack(
			OnAnnouncementCallBack onAnnouncementCallBack) {
		this.onAnnouncementCallBack = onAnnouncementCallBack;
	}

	private Context context;
	private List<AnnouncementBean> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	/**
	 * This constructor leaves list, inflater and bitmapUtils null; use the two-argument one before
	 * attaching.
	 */
	public MoteAnnouncementAdapter(Context context)
	{
		this.context = context;
	}

	public MoteAnnouncementAdapter(Context context, List<AnnouncementBean> list)
	{
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public List<AnnouncementBean> getList() {
		return list;
	}

	public void setList(List<AnnouncementBean> list) {
    this.list = list;
  }

	/**
	 * Adds to the current list without notifying; the caller must call notifyDataSetChanged.
	 * Throws if the list is null.
	 */
	public void addList(List<AnnouncementBean> list)
	{
		this.list.addAll(list);
	}

	public void upData(List<AnnouncementBean> list) {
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
		if (convertView == null)
		{
			item = new ListItem();
			convertView = inflater.inflate(R.layout.announcement_lv_item, null);
			convertView.setTag(item);
		} else
		{
			item = (ListItem) convertView.getTag();
		}
		item.tv1 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_title);
		item.tv2 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_people);
		item.tv3 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_zhicheng_1);
		item.tv4 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_zhicheng_2);
		item.tv5 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_zhicheng_3);
		item.tv6 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_zhicheng_4);
		item.tv7 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_time);
		item.iv1 = (RoundAngleImageView) convertView
				.findViewById(R.id.iv_tv_announcemnet_touxiang);
		item.cb = (CheckBox)convertView.findViewById(R.id.iv_comen_cbx);
		
		// A null flag throws. A non-"1" value hides tv7, as the layout first has it.
		if("1".equalsIgnoreCase(list.get(position).getFlagtime().toString().trim())){
			item.tv7.setVisibility(View.VISIBLE);
			item.tv7.setText(list.get(position).getDatetime());
		}else{
			item.tv7.setVisibility(View.GONE);
		}
		// The checkbox appears only for delete flag "2"; other rows hide it, so a recycled row's
		// checkbox cannot be tapped for them.
		if("2".equalsIgnoreCase(list.get(position).getFlagdelete().toString().trim()))
		{
			item.cb.setVisibility(View.VISIBLE);
			// The checked state is restored from the bean before the listener is attached, so the
			// restore fires no callback.
			item.cb.setChecked(list.get(position).isFlag());
			final CheckBox cb=item.cb;
			item.cb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					list.get(position).setFlag(cb.isChecked());
					// Unchecking reports false only when no announcement is still flagged;
					// checking always reports true. The listener must be set or this throws.
					if(cb.isChecked()==false){
						boolean isChack=false;
						for (AnnouncementBean announcedelete:list) {
							if(announcedelete.isFlag()){
								isChack=true;
							}
						}
						if(isChack==false){
							onAnnouncementCallBack.onAnnouncementCallBack(isChack);
						}
					}else{
						onAnnouncementCallBack.onAnnouncementCallBack(cb.isChecked());
					}
				}
			});
		}else{
			item.cb.setVisibility(View.GONE);
		}
		item.tv1.setText(list.get(position).getTitle());
		item.tv2.setText(list.get(position).getPeple());
		List<AnnouncementErJiBean> zhichenglist=list.get(position)
				.getZhicheng();
		// Fills one tag view per entry and hides the rest as INVISIBLE. With five or more entries
		// only four are shown.
		if (zhichenglist.size() == 3) {
			item.tv3.setText(zhichenglist.get(0).getName());
			item.tv3.setVisibility(View.VISIBLE);
			item.tv4.setText(zhichenglist.get(1).getName());
			item.tv4.setVisibility(View.VISIBLE);
			item.tv5.setText(zhichenglist.get(2).getName());
			item.tv5.setVisibility(View.VISIBLE);
			item.tv6.setVisibility(View.INVISIBLE);
		} else if (zhichenglist.size() == 2) {
			item.tv3.setText(zhichenglist.get(0).getName());
			item.tv3.setVisibility(View.VISIBLE);
			item.tv4.setText(zhichenglist.get(1).getName());
			item.tv4.setVisibility(View.VISIBLE);
			item.tv5.setVisibility(View.INVISIBLE);
			item.tv6.setVisibility(View.INVISIBLE);
		} else if (zhichenglist.size() == 1) {
			item.tv3.setText(zhichenglist.get(0).getName());
			item.tv3.setVisibility(View.VISIBLE);
			item.tv4.setVisibility(View.INVISIBLE);
			item.tv5.setVisibility(View.INVISIBLE);
			item.tv6.setVisibility(View.INVISIBLE);
		}else if (zhichenglist.size() == 0)
		{
			item.tv3.setVisibility(View.INVISIBLE);
			item.tv4.setVisibility(View.INVISIBLE);
			item.tv5.setVisibility(View.INVISIBLE);
			item.tv6.setVisibility(View.INVISIBLE);
		}else {
			item.tv3.setText(zhichenglist.get(0).getName());
			item.tv3.setVisibility(View.VISIBLE);
			item.tv4.setText(zhichenglist.get(1).getName());
			item.tv4.setVisibility(View.VISIBLE);
			item.tv5.setText(zhichenglist.get(2).getName());
			item.tv5.setVisibility(View.VISIBLE);
			item.tv6.setText(zhichenglist.get(3).getName());
			item.tv6.setVisibility(View.VISIBLE);
		}
		bitmapUtils.display(item.iv1, list.get(position)
				.getImg());
		
		return convertView;
	}

	public class ListItem
	{
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
		public TextView tv5;
		public TextView tv6;
		public TextView tv7;
		public RoundAngleImageView iv1;
		public CheckBox cb;
	}
	/**
	 * Receives true when a row is checked, and false only once no row is checked.
	 */
	public interface OnAnnouncementCallBack {
		void onAnnouncementCallBack(boolean chack);
		}
	
}
