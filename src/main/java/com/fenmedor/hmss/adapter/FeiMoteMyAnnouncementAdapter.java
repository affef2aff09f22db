/*
 * Binds announcement beans to list rows. getView inflates a row once, caches its text views in a
 * ListItem tag and refills them whenever the row is reused. The adapter reads the caller's list
 * directly, and setList swaps that list without notifying anyone, so the caller must refresh the
 * adapter for the change to show.
 */
package com.fenmedor.hmss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.AnnouncementBean;
import com.fenmedor.hmss.beans.AnnouncementErJiBean;

import java.util.List;

/**
 * 用户资料页里他人发布的通告：标题、人数、最多四个职称、时间（flagtime 为 "1" 时）。
 * 看的是别人的通告，所以没有删除勾选框。
 */
public class FeiMoteMyAnnouncementAdapter extends BaseAdapter
{
	/**
	 * This is the caller's list, kept as given; a null list yields zero rows.
	 */
	private List<AnnouncementBean> list;
	private LayoutInflater inflater;

	public FeiMoteMyAnnouncementAdapter(Context context, List<AnnouncementBean> list)
	{
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<AnnouncementBean> list) {
		this.list = list;
	}

	/**
	 * Adds to the current list without notifying; the caller calls notifyDataSetChanged.
	 */
	public void addList(List<AnnouncementBean> list)
	{
		this.list.addAll(list);
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListItem item;
		// A recycled row already carries its ListItem tag, so the findViewById lookups run only
		// for newly inflated rows.
		if (convertView == null)
		{
			item = new ListItem();
			convertView = inflater.inflate(R.layout.feimote_announcement_lv_item, null);
			item.tv_title = (TextView) convertView.findViewById(R.id.tv_announcemnet_title);
			item.tv_people = (TextView) convertView.findViewById(R.id.tv_announcemnet_people);
			item.tv_zhicheng = new TextView[] {
					(TextView) convertView.findViewById(R.id.tv_announcemnet_zhicheng_1),
					(TextView) convertView.findViewById(R.id.tv_announcemnet_zhicheng_2),
					(TextView) convertView.findViewById(R.id.tv_announcemnet_zhicheng_3),
					(TextView) convertView.findViewById(R.id.tv_announcemnet_zhicheng_4) };
			item.tv_time = (TextView) convertView.findViewById(R.id.tv_announcemnet_time);
			convertView.setTag(item);
		} else
		{
			item = (ListItem) convertView.getTag();
		}
		AnnouncementBean bean = list.get(position);
		item.tv_title.setText(bean.getTitle());
		item.tv_people.setText(bean.getPeple());
		List<AnnouncementErJiBean> zhichenglist = bean.getZhicheng();
		// All four slots are set on every bind because a reused row may still show labels from an
		// earlier item. For example, two zhicheng entries fill slots 0 and 1 and hide slots 2 and
		// 3, and any entry past the fourth is never shown.
		int size = zhichenglist == null ? 0 : zhichenglist.size();
		for (int i = 0; i < item.tv_zhicheng.length; i++) {
			if (i < size) {
				item.tv_zhicheng[i].setText(zhichenglist.get(i).getName());
				item.tv_zhicheng[i].setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE, so the hidden slots keep taking up layout space.
				item.tv_zhicheng[i].setVisibility(View.INVISIBLE);
			}
		}
		// The constant-first equals treats a null flagtime as not "1", which hides the time.
		if ("1".equals(bean.getFlagtime())) {
			item.tv_time.setVisibility(View.VISIBLE);
			item.tv_time.setText(bean.getDatetime());
		} else {
			item.tv_time.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds one row's views and is stored as that row's tag.
	 */
	class ListItem
	{
		TextView tv_title;
		TextView tv_people;
		TextView[] tv_zhicheng;
		TextView tv_time;
	}
}
