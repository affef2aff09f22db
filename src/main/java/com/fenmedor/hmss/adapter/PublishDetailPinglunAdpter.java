/*
 * Binds comment rows for a list, each showing the commenter's name, time, remark text and avatar;
 * tapping the avatar opens MoteDetailUI with that commenter's uid as the "id" extra. The
 * two-argument constructor is the one that builds the inflater and image loader getView needs.
 * Rows are recycled through a ListItem holder stored as the view's tag. upData replaces the list
 * and redraws, while setList and addList change the data without redrawing.
 */
package com.fenmedor.hmss.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.PublicDetailPinglunBean;
import com.fenmedor.hmss.ui.announcement.MoteDetailUI;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class PublishDetailPinglunAdpter extends BaseAdapter {
	/**
	 * Holds the views found once per inflated row, so recycled rows skip the findViewById lookups.
	 */
	public class ListItem {

		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_time;
		public ImageView iv_touxiang;
	}

	private LayoutInflater inflater;
	private Context context;
	private List<PublicDetailPinglunBean> list;
	private BitmapUtils bitmapUtils;

	public PublishDetailPinglunAdpter(Context context) {
		this.context = context;
	}

	public PublishDetailPinglunAdpter(Context context,
			List<PublicDetailPinglunBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

	}

	public List<PublicDetailPinglunBean> getList() {
		return list;
	}

	public void setList(List<PublicDetailPinglunBean> list) {
		this.list = list;
	}

	/**
	 * Appends into the list object currently held, which may be the caller's own list, and does
	 * not call notifyDataSetChanged, so the view refreshes only after the caller does so.
	 */
	public void addList(List<PublicDetailPinglunBean > list){
		this.list.addAll(list);
	}
	
	public void upData(List<PublicDetailPinglunBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
		ListItem item = null;
		if (convertView == null) {
			item = new ListItem();
			convertView = inflater.inflate(
					R.layout.publish_detail_llistview_item_pinglun, null);
			item.tv_name = (TextView) convertView
					.findViewById(R.id.tv_pinglun_name);
			item.tv_content = (TextView) convertView
					.findViewById(R.id.tv_pinglun_content);
			item.tv_time = (TextView) convertView
					.findViewById(R.id.tv_pinglun_time);
			
			item.iv_touxiang = (ImageView) convertView
					.findViewById(R.id.iv_tv_pinglun_touxiang);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		// Only an exact empty name takes this branch. The other branch puts back the layout's
		// black, so a recycled view does not keep the grey for a later name.
		if("".equals(list.get(position).getName())){
			item.tv_name.setText("");
			item.tv_name.setTextColor(context.getResources().getColor(R.color.deepgray));
		}else{
			item.tv_name.setText(list.get(position).getName());
			item.tv_name.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		item.tv_time.setText(list.get(position).getDatetime());
		item.tv_content.setText(list.get(position).getRemark());
		bitmapUtils.display(item.iv_touxiang, list.get(position).getImg());
		// A new listener is set on every bind and replaces the one from the row's last item, so a
		// recycled avatar opens the uid of the position now shown. It reads the list at click
		// time, so a list changed in between may give a different uid.
		item.iv_touxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context,MoteDetailUI.class);
				it.putExtra("id", list.get(position).getUid());
				context.startActivity(it);
			}
		});

		return convertView;
	}
}
