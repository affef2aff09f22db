/*
 * Binds people rows from SearchBean entries with the search_lv_item layout, showing award text,
 * name, up to two title labels and a head image. Awards and name fall back to an empty string when
 * null or empty, so a recycled row never keeps an earlier entry's text. getList, setList and
 * upData give access to the list, and only upData redraws.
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
import com.fenmedor.hmss.beans.SearchBean;
import com.fenmedor.hmss.beans.SearchTypeval;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class RecomendDetailAdapter extends BaseAdapter {
	/**
	 * Row holder kept as the view's tag, so each recycled row reuses its looked-up views.
	 */
	public class ListItem {

		public TextView tv_award;
		public TextView tv_name;
		public TextView tv_zhicheng_1;
		public TextView tv_zhicheng_2;
		public TextView tv5;
		public TextView tv6;

		public ImageView iv_touxiang;
	}

	private LayoutInflater inflater;
	private Context context;
	private List<SearchBean> list;
	private BitmapUtils bitmapUtils;

	public RecomendDetailAdapter(Context context) {
		this.context = context;
	}

	public RecomendDetailAdapter(Context context, List<SearchBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

	}

	public void upData(List<SearchBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public List<SearchBean> getList() {
		return list;
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
	 * view to change.
	 */
	public void setList(List<SearchBean> list) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItem item = null;
		if (convertView == null) {
			item = new ListItem();
			convertView = inflater.inflate(R.layout.search_lv_item, null);
			item.tv_award = (TextView) convertView
					.findViewById(R.id.tv_search_award);
			item.tv_name = (TextView) convertView.findViewById(R.id.tv_search_name);
			item.tv_zhicheng_1 = (TextView) convertView
					.findViewById(R.id.tv_search_zhicheng_1);
			item.tv_zhicheng_2 = (TextView) convertView
					.findViewById(R.id.tv_search_zhicheng_2);
			item.iv_touxiang = (ImageView) convertView
					.findViewById(R.id.iv_serach_touxiang);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		// The empty check calls equals on the literal, so it is null-safe; the null check is
		// reached only when the value is not empty.
		if ("".equals(list.get(position).getAwards())
				|| list.get(position).getAwards() == null) {
			item.tv_award.setText("");
		} else {
			item.tv_award.setText(list.get(position).getAwards());
		}
		if ("".equals(list.get(position).getName())
				|| list.get(position).getName() == null) {
			item.tv_name.setText("");
		} else {
			item.tv_name.setText(list.get(position).getName());
		}
		// Both titles are shown first, so a recycled row shows the titles its new item fills. A
		// null list throws.
		List<SearchTypeval> zhichenglist = list.get(position).getSearchZhicheng();
		item.tv_zhicheng_1.setVisibility(View.VISIBLE);
		item.tv_zhicheng_2.setVisibility(View.VISIBLE);
		// Example: three titles take the last branch and show only the first two. One title fills
		// the first label and hides the second, whose old text stays but is invisible.
		if(zhichenglist.size() ==2){
			item.tv_zhicheng_1.setText(zhichenglist.get(0).getName());
			item.tv_zhicheng_2.setText(zhichenglist.get(1).getName());
		}else if(zhichenglist.size() ==1){
			item.tv_zhicheng_1.setText(zhichenglist.get(0).getName());
			item.tv_zhicheng_2.setVisibility(View.INVISIBLE);
		}else if(zhichenglist.size() ==0){
			// Both labels keep the space they take in the layout, since INVISIBLE is used rather
			// than GONE.
			item.tv_zhicheng_1.setVisibility(View.INVISIBLE);
			item.tv_zhicheng_2.setVisibility(View.INVISIBLE);
		}else{
			item.tv_zhicheng_1.setText(zhichenglist.get(0).getName());
			item.tv_zhicheng_2.setText(zhichenglist.get(1).getName());
		}
		
		// The launcher icon shows while the head image loads and if loading fails, as set in the
		// constructor.
		bitmapUtils.display(item.iv_touxiang, list.get(position).getHeadico());
		return convertView;
	}
}
