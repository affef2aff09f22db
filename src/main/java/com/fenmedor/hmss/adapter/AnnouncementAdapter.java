/*
 * Feeds a list widget with one announcement_lv_item row per AnnouncementBean, filling title,
 * author, up to four name tags, an optional time and a head image loaded asynchronously by xUtils
 * BitmapUtils. The adapter holds the caller's list by reference, and the row checkboxes write
 * their state straight into each bean's flag, so getList later shows what the user picked.
 * OnAnnouncementCallBack hears true whenever a box is checked and false only once no bean is
 * flagged. The two-argument constructor prepares the inflater and image loader, and
 * setOnAnnouncementCallBack is expected to have run before any checkbox is tapped.
 */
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

public class AnnouncementAdapter extends BaseAdapter
{
	/**
	 * Receives selection changes from the row checkboxes; it is called without a null check.
	 */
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
	 * Sets only the context; inflater and bitmapUtils, which getView uses, are created by the
	 * two-argument constructor.
	 */
	public AnnouncementAdapter(Context context)
	{
		this.context = context;
	}

	public AnnouncementAdapter(Context context, List<AnnouncementBean> list)
	{
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		
		// The launcher icon serves as both the loading and the failure image; RGB_565 stores 2
		// bytes per pixel instead of 4 and has no alpha.
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Returns the live list, including the flags the checkboxes have written.
	 */
	public List<AnnouncementBean> getList() {
		return list;
	}

	/**
	 * Swaps the list without notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void setList(List<AnnouncementBean> list) {
    this.list = list;
  }

	/**
	 * Appends into the current list in place; it must be non-null and mutable, and the caller
	 * triggers the redraw.
	 */
	public void addList(List<AnnouncementBean> list)
	{
		this.list.addAll(list);
	}

	/**
	 * Replaces the data and redraws the visible rows at once.
	 */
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
		// Ids are plain positions, so they change when rows shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ListItem item;
		// A ListItem is created once per inflated row and kept as its tag for reuse.
		if (convertView == null)
		{
			item = new ListItem();
			convertView = inflater.inflate(R.layout.announcement_lv_item, null);
			convertView.setTag(item);
		} else
		{
			item = (ListItem) convertView.getTag();
		}
		// These lookups run on every call, even for a recycled row whose holder already has the
		// views.
		item.tv_title = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_title);
		item.tv_people = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_people);
		item.tv_zhicheng1 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_zhicheng_1);
		item.tv_zhicheng2 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_zhicheng_2);
		item.tv_zhicheng3 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_zhicheng_3);
		item.tv_zhicheng4 = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_zhicheng_4);
		item.tv_time = (TextView) convertView
				.findViewById(R.id.tv_announcemnet_time);
		item.iv_touxiang = (RoundAngleImageView) convertView
				.findViewById(R.id.iv_tv_announcemnet_touxiang);
		item.cb = (CheckBox)convertView.findViewById(R.id.iv_comen_cbx);
		
		// Flag values are compared as trimmed text, so " 1 " matches. A null flag throws here.
		// When the flag is not "1", tv_time is hidden, as the layout first has it.
		if("1".equalsIgnoreCase(list.get(position).getFlagtime().toString().trim())){
			item.tv_time.setVisibility(View.VISIBLE);
			item.tv_time.setText(list.get(position).getDatetime());
		}else{
			item.tv_time.setVisibility(View.GONE);
		}
		// Only rows with delete flag "2" show the checkbox; others hide it, so a recycled row's
		// checkbox cannot be tapped for them.
		if("2".equalsIgnoreCase(list.get(position).getFlagdelete().toString().trim()))
		{
			item.cb.setVisibility(View.VISIBLE);
			final CheckBox cb=item.cb;
			item.cb.setChecked(list.get(position).isFlag());
			// The listener is replaced on each bind, so the captured position always matches the
			// row now shown.
			item.cb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Storing the state in the bean lets a recycled row restore it through
					// setChecked above.
					list.get(position).setFlag(cb.isChecked());
					// On uncheck the whole list is scanned: with rows 0 and 2 checked, clearing
					// row 2 sends nothing because row 0 is still flagged, and clearing row 0 then
					// sends false.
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
						// Checking sends true every time, even when other rows are already
						// checked.
						onAnnouncementCallBack.onAnnouncementCallBack(cb.isChecked());
					}
				}
			});
		}else{
			item.cb.setVisibility(View.GONE);
		}
		item.tv_title.setText(list.get(position).getTitle());
		item.tv_people.setText(list.get(position).getPeple());
		final List<AnnouncementErJiBean> zhichenglist=list.get(position)
				.getZhicheng();
		// Sizes 0 to 3 fill that many tag slots and make the rest INVISIBLE, which keeps their
		// space in the row.
		if (zhichenglist.size() == 3) {
			item.tv_zhicheng1.setText(zhichenglist.get(0).getName());
			item.tv_zhicheng1.setVisibility(View.VISIBLE);
			item.tv_zhicheng2.setText(zhichenglist.get(1).getName());
			item.tv_zhicheng2.setVisibility(View.VISIBLE);
			item.tv_zhicheng3.setText(zhichenglist.get(2).getName());
			item.tv_zhicheng3.setVisibility(View.VISIBLE);
			item.tv_zhicheng4.setVisibility(View.INVISIBLE);
		} else if (zhichenglist.size() == 2) {
			item.tv_zhicheng1.setText(zhichenglist.get(0).getName());
			item.tv_zhicheng1.setVisibility(View.VISIBLE);
			item.tv_zhicheng2.setText(zhichenglist.get(1).getName());
			item.tv_zhicheng2.setVisibility(View.VISIBLE);
			item.tv_zhicheng3.setVisibility(View.INVISIBLE);
			item.tv_zhicheng4.setVisibility(View.INVISIBLE);
		} else if (zhichenglist.size() == 1) {
			item.tv_zhicheng1.setText(zhichenglist.get(0).getName());
			item.tv_zhicheng1.setVisibility(View.VISIBLE);
			item.tv_zhicheng2.setVisibility(View.INVISIBLE);
			item.tv_zhicheng3.setVisibility(View.INVISIBLE);
			item.tv_zhicheng4.setVisibility(View.INVISIBLE);
		}else if (zhichenglist.size()==0)
		{
			item.tv_zhicheng1.setVisibility(View.INVISIBLE);
			item.tv_zhicheng2.setVisibility(View.INVISIBLE);
			item.tv_zhicheng3.setVisibility(View.INVISIBLE);
			item.tv_zhicheng4.setVisibility(View.INVISIBLE);
		} else {
			item.tv_zhicheng1.setText(zhichenglist.get(0).getName());
			item.tv_zhicheng1.setVisibility(View.VISIBLE);
			item.tv_zhicheng2.setText(zhichenglist.get(1).getName());
			item.tv_zhicheng2.setVisibility(View.VISIBLE);
			item.tv_zhicheng3.setText(zhichenglist.get(2).getName());
			item.tv_zhicheng3.setVisibility(View.VISIBLE);
			item.tv_zhicheng4.setText(zhichenglist.get(3).getName());
			item.tv_zhicheng4.setVisibility(View.VISIBLE);
		}
		// Loads the bean's head image asynchronously, showing the launcher icon while loading or
		// on failure.
		bitmapUtils.display(item.iv_touxiang, list.get(position)
				.getHeadimg());
		
		return convertView;
	}

	/**
	 * View holder for one row.
	 */
	public class ListItem
	{
		public TextView tv_title;
		public TextView tv_people;
		public TextView tv_zhicheng1;
		public TextView tv_zhicheng2;
		public TextView tv_zhicheng3;
		public TextView tv_zhicheng4;
		public TextView tv_time;
		public RoundAngleImageView iv_touxiang;
		public CheckBox cb;
	}
	/**
	 * chack is true when a box becomes checked and false when the last checked one is cleared.
	 */
	public interface OnAnnouncementCallBack {
		void onAnnouncementCallBack(boolean chack);
		}
	
}
