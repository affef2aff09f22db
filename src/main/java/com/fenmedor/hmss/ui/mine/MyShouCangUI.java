/*
 * Shows the signed-in user's collected announcements in a pull-to-refresh list loaded ten at a
 * time, with a toolbar button that deletes the checked items. prepareData binds the adapter to
 * newlist and calls request(). onRefresh and onLoadMore set refreshFlag and page first, and the
 * request callback then either replaces or appends to newlist. The adapter reports checkbox
 * changes through onAnnouncementCallBack, which switches the delete button's icon and enabled
 * state. onMyClick gathers the checked ids and request_delete swaps in the unchecked items once
 * the server reports success.
 */
package com.fenmedor.hmss.ui.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.AnnouncementAdapter;
import com.fenmedor.hmss.beans.AnnouncementBean;
import com.fenmedor.hmss.beans.AnnouncementErJiBean;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.ZhiyeBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.ui.announcement.PublishDetailUI;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyShouCangUI extends BaseUI implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, AnnouncementAdapter.OnAnnouncementCallBack {

	@ViewInject(R.id.xlv)
	private XListView mListView;
	/**
	 * The list shown by the adapter; refresh and load more change it in place and then pass it
	 * back through upData.
	 */
	private List<AnnouncementBean> newlist;
	/**
	 * True means the next successful response replaces the list, false means it is appended; it is
	 * cleared after a refresh response succeeds.
	 */
	private boolean refreshFlag;
	private AnnouncementBean announcementBean;
	private View commen;
	private AnnouncementAdapter ad;
	private List<ZhiyeBean> zhiyelistmote;
	private List<ZhiyeBean> zhiyelistother;
	private List<ZhiyeBean> zhiyelistall;
	private LayoutInflater inflater = null;
	@ViewInject(R.id.tv_tonggao_type)
	private TextView tv_tonggao_type;
	/**
	 * One-based page index sent as Pageindex; refresh resets it to 1 and load more raises it.
	 */
	private int page = 1;
	private TextView tv_left;
	/**
	 * Set in findView_AddListener.
	 */
	private ImageView iv_right;
	/**
	 * Checked ids joined with a trailing comma; newstr holds the same text without that last comma
	 * and is what the delete request sends.
	 */
	private String str_delet = "";
	private String newstr="";
	/**
	 * Unchecked items from the last delete click; it becomes newlist only after the server
	 * confirms the delete.
	 */
	private List<AnnouncementBean> temlist;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mypublish);
		inflater = LayoutInflater.from(this);

	}

	@Override
	protected void back() {
		finish();

	}

	@Override
	protected void onMyClick(View v) {

		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		// Delete button: split newlist into checked ids and kept items.
		case R.id.user_right_bar2:
			temlist=new ArrayList<AnnouncementBean>();
			str_delet = "";
			// Collect ids of checked items; the rest stay in the list after deletion
			for (AnnouncementBean tonggao : newlist) {
				if (tonggao.isFlag()) {
					str_delet = str_delet + tonggao.getId() + ",";
				} else {
					temlist.add(tonggao);	
				}
			
			}
			// With nothing checked the string has no comma, lastIndexOf gives -1 and no request is
			// sent.
			if (str_delet.lastIndexOf(",") < 0) {
				break;
			}
			// Example: checked ids 3 and 7 build "3,7," and this cut leaves "3,7".
			newstr=str_delet.substring(0,str_delet.lastIndexOf(","));
			request_delete();
			break;
		}
	}

	private void request_delete() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else {
			Utils.getUtils().showProgressDialog(this, null);
			My_Application application = (My_Application) getApplication();
			RequestParams params = new RequestParams();
			// The user id goes in "c" and the comma-joined ids go in "id", both as query
			// parameters of a GET.
			params.addQueryStringParameter("c", application.getUid());
			params.addQueryStringParameter("id",newstr);
			String url = getResources()
					.getString(R.string.service_host_address)
					.concat(getString(R.string.url_delCollection));

			// Sets a ten-second cache expiry on the shared HTTP helper before sending.
			application.getHttpUtils().configCurrentHttpCacheExpiry(10 * 1000);
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							BaseBean baseBean = JSONObject.parseObject(
									responseInfo.result, BaseBean.class);
							// Success is judged from the raw response text, while the error
							// message comes from the parsed BaseBean.
							if (Utils.getUtils().getNetSuccess(
									responseInfo.result)) {
								String data = baseBean.getData();
								Toast.makeText(MyShouCangUI.this, "删除成功！",
										Toast.LENGTH_SHORT).show();
								// The kept items replace the list in one step, so the checked rows
								// disappear without reloading from the server.
								newlist = temlist;
								ad.upData(newlist);

							} else {
								Toast.makeText(MyShouCangUI.this,
										baseBean.getError_msg(),
										Toast.LENGTH_SHORT).show();

							}

							// The progress dialog opened before sending is closed on both success
							// and error; onFailure closes it too.
							Utils.getUtils().dismissDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(MyShouCangUI.this, "连接服务器失败",
									Toast.LENGTH_SHORT).show();
							Utils.getUtils().dismissDialog();
						}
					});
		}
	}

	@Override
	protected void findView_AddListener() {
		// The delete button starts visible; onAnnouncementCallBack later changes its icon and
		// whether it accepts clicks.
		iv_right = (ImageView) findViewById(R.id.user_right_bar2);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(this);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("我的收藏");
		setVisibility();
		// The first load counts as a refresh of page 1, so its result replaces the empty list.
		refreshFlag = true;
		newlist = new ArrayList<AnnouncementBean>();
		// Load more stays off until a page comes back with items, so an empty first result never
		// offers it.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		ad = new AnnouncementAdapter(this, newlist);
		ad.setOnAnnouncementCallBack(this);
		mListView.setAdapter(ad);
		mListView.setOnItemClickListener(this);
		request();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Without a network only a toast is shown and no request is sent; a pull in progress is stopped
	 * and a load-more puts back the page it raised.
	 */
	private void request() {

		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			if (!refreshFlag) {
				page--;
			}
			onLoad();
		} else {
			Utils.getUtils().showProgressDialog(this, null);
			My_Application application = (My_Application) getApplication();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("c", application.getUid());
			// Page size is fixed at ten and matches the server-side paging that page steps
			// through.
			params.addQueryStringParameter("Pagesize", "10");
			params.addQueryStringParameter("Pageindex", page + "");
			String url = getResources()
					.getString(R.string.service_host_address)
					.concat(getString(R.string.url_MyCollection));

			application.getHttpUtils().configCurrentHttpCacheExpiry(10 * 1000);
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							BaseBean baseBean = JSONObject.parseObject(
									responseInfo.result, BaseBean.class);
							if (Utils.getUtils().getNetSuccess(
									responseInfo.result)) {
								String data = baseBean.getData();
								List<AnnouncementBean> list = JSONObject
										.parseArray(data,
												AnnouncementBean.class);
								// Typeval holds a nested JSON array, parsed into the item's
								// zhicheng list before the adapter draws it; a missing data field
								// gives a null list, which the branches below handle.
								if (list != null) {
									for (AnnouncementBean ab : list) {
										List<AnnouncementErJiBean> typeval = JSONObject
												.parseArray(ab.getTypeval(),
														AnnouncementErJiBean.class);
										ab.setZhicheng(typeval);
										// Every parsed item gets the same fixed flagtime and
										// flagdelete values before it reaches the adapter.
										ab.setFlagtime("1");
										ab.setFlagdelete("2");
									}
								}
								if (refreshFlag) {
									// A refresh drops the old rows before adding the new page, so
									// rows that no longer exist on the server vanish.
									if (MyShouCangUI.this.newlist.size() > 0) {
										MyShouCangUI.this.newlist.clear();
									}
									if (list != null && list.size() > 0) {
										MyShouCangUI.this.newlist.addAll(list);
										MyShouCangUI.this.ad
												.upData(MyShouCangUI.this.newlist);
										// A non-empty first page turns on load more, and an empty
										// one turns it off while leaving refresh on.
										mListView.setPullLoadEnable(true);
										mListView.setPullRefreshEnable(true);
										onLoad();
									} else {
										MyShouCangUI.this.ad
												.upData(MyShouCangUI.this.newlist);
										mListView.setPullLoadEnable(false);
										mListView.setPullRefreshEnable(true);
										onLoad();

									}
									refreshFlag = false;
								} else {
									// Load more appends to the current rows. An empty page shows a
									// toast and turns load more off, leaving page at that empty
									// index until a refresh resets it to 1.
									if (list != null && list.size() > 0) {
										MyShouCangUI.this.newlist.addAll(list);
										MyShouCangUI.this.ad
												.upData(MyShouCangUI.this.newlist);
										mListView.setPullLoadEnable(true);
										mListView.setPullRefreshEnable(true);
										onLoad();
									} else {
										Toast.makeText(MyShouCangUI.this,
												"没有更多数据",
												Toast.LENGTH_SHORT).show();
										mListView.setPullLoadEnable(false);
										mListView.setPullRefreshEnable(true);
										onLoad();

									}
								}

							} else {
								// Covers both refresh and load more: a server error leaves the
								// list unchanged, stops the pull animation and puts back the page
								// a load more raised.
								Toast.makeText(MyShouCangUI.this,
										baseBean.getError_msg(),
										Toast.LENGTH_SHORT).show();
								if (!refreshFlag) {
									page--;
								}
								onLoad();

							}

							Utils.getUtils().dismissDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(MyShouCangUI.this, "连接服务器失败",
									Toast.LENGTH_SHORT).show();
							// A connection failure is handled like a server error: the list stays
							// as it was and a raised page is put back.
							if (!refreshFlag) {
								page--;
							}
							onLoad();

							Utils.getUtils().dismissDialog();
						}
					});
		}
	}

	@Override
	public void onRefresh() {
		refreshFlag = true;
		// Resetting to page 1 together with refreshFlag makes the response clear and refill the
		// list.
		page = 1;
		request();

	}

	@Override
	public void onLoadMore() {
		refreshFlag = false;
		// Page is raised before the request and lowered again when the request fails.
		page++;
		request();

	}

	/**
	 * Both stop calls run together because the callbacks do not track which of the two gestures
	 * started the request.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		XListView listview = (XListView) parent;
		// The clicked row's bean is taken from the list view, and only its id is passed to the
		// detail screen.
		announcementBean = (AnnouncementBean) listview
				.getItemAtPosition(position);
		Intent intent = new Intent(MyShouCangUI.this, PublishDetailUI.class);
		intent.putExtra("id", announcementBean.getId());
		startActivity(intent);
	}

	@Override
	public void onAnnouncementCallBack(boolean isChack) {
		// True means at least one item is checked according to the adapter, so the delete icon
		// appears and the button accepts clicks; false greys it out by disabling it.
		if (isChack) {
			iv_right.setImageResource(R.drawable.delete_mybaoming);
			iv_right.setEnabled(true);
		} else {
			iv_right.setImageResource(R.drawable.user_right_bar2);
			iv_right.setEnabled(false);
		}

	}

}
