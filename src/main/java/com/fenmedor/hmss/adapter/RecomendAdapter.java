/*
 * Binds recommendation rows, each showing a category name in pink and up to four head images taken
 * from that entry's image list. getView picks a branch by the image list's size, loads one image
 * per filled slot through a shared BitmapUtils, and sets each of the four slots visible or
 * invisible, so a recycled row never shows images left by an earlier entry. The two-argument
 * constructor builds the inflater and loader that getView relies on, and upData swaps the whole
 * list and redraws.
 */
package com.fenmedor.hmss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.RecomedBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class RecomendAdapter extends BaseAdapter {
	/**
	 * Row holder stored as the row's tag, holding the type label, four head slots and a more icon.
	 */
	public class ListItem {

		public TextView tv_type;
		public ImageView iv_head_1;
		public ImageView iv_head_2;
		public ImageView iv_head_3;
		public ImageView iv_head_4;
		public ImageView iv_more;
	}

	private LayoutInflater inflater;
	private Context context;
	private List<RecomedBean> list;
	private BitmapUtils bitmapUtils;

	public RecomendAdapter(Context context) {
		this.context = context;
	}

	public RecomendAdapter(Context context, List<RecomedBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		// Each slot shows the launcher icon while loading and on failure, and RGB_565 halves the
		// memory of ARGB_8888 by dropping alpha.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

	}

	public void upData(List<RecomedBean> list) {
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
		// Ids are list positions and change when upData replaces the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItem item = null;
		if (convertView == null) {
			item = new ListItem();
			convertView = inflater
					.inflate(R.layout.recomend_mlv_item, null);
			item.tv_type = (TextView) convertView
					.findViewById(R.id.tv_recomend_type);

			item.iv_head_1 = (ImageView) convertView
					.findViewById(R.id.iv_recomend_mlv_item_1);
			item.iv_head_2 = (ImageView) convertView
					.findViewById(R.id.iv_recomend_mlv_item_2);
			item.iv_head_3 = (ImageView) convertView
					.findViewById(R.id.iv_recomend_mlv_item_3);
			item.iv_head_4 = (ImageView) convertView
					.findViewById(R.id.iv_recomend_mlv_item_4);
			item.iv_more = (ImageView) convertView
					.findViewById(R.id.iv_recomend_more);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		// The colour is set on every bind, so each row's label is pink whatever the layout
		// declares.
		item.tv_type.setTextColor(context.getResources().getColor(R.color.pink));
		item.tv_type.setText(list.get(position).getSname());
		// Example: an entry with three images takes the size-3 branch, fills slots 1 to 3 from
		// indexes 0 to 2 and hides slot 4. Slots are hidden with INVISIBLE, not GONE, so they keep
		// their space and the row layout does not shift.
		if (list.get(position).getList_img().size() == 4) {
			bitmapUtils.display(item.iv_head_1,
					list.get(position).getList_img().get(0).getHeadico());
			bitmapUtils.display(item.iv_head_2,
					list.get(position).getList_img().get(1).getHeadico());
			bitmapUtils.display(item.iv_head_3,
					list.get(position).getList_img().get(2).getHeadico());
			bitmapUtils.display(item.iv_head_4,
					list.get(position).getList_img().get(3).getHeadico());
			item.iv_head_1.setVisibility(View.VISIBLE);
			item.iv_head_2.setVisibility(View.VISIBLE);
			item.iv_head_3.setVisibility(View.VISIBLE);
			item.iv_head_4.setVisibility(View.VISIBLE);
		} else if (list.get(position).getList_img().size() == 3) {
			bitmapUtils.display(item.iv_head_1,
					list.get(position).getList_img().get(0).getHeadico());
			bitmapUtils.display(item.iv_head_2,
					list.get(position).getList_img().get(1).getHeadico());
			bitmapUtils.display(item.iv_head_3,
					list.get(position).getList_img().get(2).getHeadico());
			item.iv_head_1.setVisibility(View.VISIBLE);
			item.iv_head_2.setVisibility(View.VISIBLE);
			item.iv_head_3.setVisibility(View.VISIBLE);
			item.iv_head_4.setVisibility(View.INVISIBLE);
		} else if (list.get(position).getList_img().size() == 2) {
			bitmapUtils.display(item.iv_head_1,
					list.get(position).getList_img().get(0).getHeadico());
			bitmapUtils.display(item.iv_head_2,
					list.get(position).getList_img().get(1).getHeadico());

			item.iv_head_1.setVisibility(View.VISIBLE);
			item.iv_head_2.setVisibility(View.VISIBLE);
			item.iv_head_3.setVisibility(View.INVISIBLE);
			item.iv_head_4.setVisibility(View.INVISIBLE);

		} else if (list.get(position).getList_img().size() == 1) {
			bitmapUtils.display(item.iv_head_1,
					list.get(position).getList_img().get(0).getHeadico());

			item.iv_head_1.setVisibility(View.VISIBLE);
			item.iv_head_2.setVisibility(View.INVISIBLE);
			item.iv_head_3.setVisibility(View.INVISIBLE);
			item.iv_head_4.setVisibility(View.INVISIBLE);
		} else {
			item.iv_head_1.setVisibility(View.INVISIBLE);
			item.iv_head_2.setVisibility(View.INVISIBLE);
			item.iv_head_3.setVisibility(View.INVISIBLE);
			item.iv_head_4.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
}
