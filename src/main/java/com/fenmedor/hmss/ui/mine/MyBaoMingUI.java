/*
 * Lists the current user's registrations page by page and lets the user cancel the checked ones.
 * getNet loads 10 items per page for the application's uid into newlist, which is shown by a
 * MineBaomingAdapter. refreshFlag chooses replace or append, and page is rolled back when a
 * load-more fails, as driven by onRefresh and onLoadMore. The adapter reports check state through
 * onMineBaomingCallBack, which swaps the right-bar icon. Tapping that icon collects the ids of
 * flagged items into a comma-separated string and keeps the rest in temlist; request_delete sends
 * the ids and, on success, shows temlist as the new list.
 */
package com.fenmedor.hmss.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.MineBaomingAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.MineBaoming;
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

public class MyBaoMingUI extends BaseUI implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, MineBaomingAdapter.OnMineBaomingCallBack {
	@ViewInject(R.id.xlv)
	private XListView mListView;
	/**
	 * Backing list for the adapter; after a successful cancel it is reassigned to temlist.
	 */
	private List<MineBaoming> newlist;
	/**
	 * true makes the next getNet response replace newlist, false appends it; onSuccess sets it
	 * false after a replacing load.
	 */
	private boolean refreshFlag;
	private MineBaomingAdapter ad;
	/**
	 * 1-based page index; onLoadMore increments it first and failing paths decrement it back.
	 */
	private int page = 1;
	private MineBaoming mineBaoming;
	/**
	 * Comma-joined ids of flagged items, with a trailing comma, built on each delete click.
	 */
	private String str_delet = "";
	/**
	 * Unflagged items from the last delete click; shown as the list only if the cancel request
	 * succeeds.
	 */
	private List<MineBaoming> temlist;
	/**
	 * Set in findView_AddListener; the getter and setter reach it from outside.
	 */
	private ImageView iv_right;
	/**
	 * str_delet without its trailing comma, sent as the "id" parameter.
	 */
	private String newstr = "";

	public ImageView getIv_right() {
		return iv_right;
	}

	public void setIv_right(ImageView iv_right) {
		this.iv_right = iv_right;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mybaoming);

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
		case R.id.user_right_bar2:
			// temlist and str_delet are rebuilt on every click, so nothing from an earlier click
			// is carried over.
			temlist = new ArrayList<MineBaoming>();
			str_delet = "";

			// Example: ids 4, 7, 9 with 4 and 9 flagged gives str_delet "4,9," and temlist [7].
			for (MineBaoming mm : newlist) {
				if (mm.isFlag()) {
					str_delet = str_delet + mm.getId() + ",";
				} else {
					temlist.add(mm);
				}
			}
			// 没有选中的报名时不发请求
			if (str_delet.length() == 0) {
				break;
			}
			// Drops the trailing comma: "4,9," becomes "4,9".
			newstr = str_delet.substring(0, str_delet.lastIndexOf(","));
			request_delete();
			break;

		default:
			break;
		}

	}

	private void request_delete() {
		// Offline: only a toast is shown; newlist and the item flags stay as they were.
		if (!Utils.getUtils().isNetworkConnected(MyBaoMingUI.this)) {
			Toast.makeText(MyBaoMingUI.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
					.show();
		} else {
			Utils.getUtils().showProgressDialog(MyBaoMingUI.this, null);
			My_Application application = (My_Application) getApplication();
			RequestParams params = new RequestParams();
			// "c" carries the application's uid and "id" the comma-separated registration ids.
			params.addQueryStringParameter("c", application.getUid());
			params.addQueryStringParameter("id", newstr);
			String url = getResources().getString(R.string.service_host_address)
					.concat(getString(R.string.url_Cancellation_registration));
			application.getHttpUtils().configCurrentHttpCacheExpiry(10000);
			application.getHttpUtils().send(
					HttpRequest.HttpMethod.GET,
					url,
					params,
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
								Toast.makeText(MyBaoMingUI.this, "删除成功！", Toast.LENGTH_SHORT).show();
								// newlist now refers to temlist, so later getNet calls clear or
								// extend that list and pass it to upData.
								newlist =temlist;
								ad.upData(newlist);
							} else {
								// Server-reported error: the list and its flags are left
								// unchanged, so the same selection can be sent again.
								Toast.makeText(MyBaoMingUI.this,
										baseBean.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}

							Utils.getUtils().dismissDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(MyBaoMingUI.this, "连接服务器失败",
									Toast.LENGTH_SHORT).show();
							Utils.getUtils().dismissDialog();
						}
					});
		}
	}

	@Override
	protected void findView_AddListener() {
		// 初始化标题
		iv_right = (ImageView) findViewById(R.id.user_right_bar2);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(this);
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText("返回");
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		// Only sets up the list here; prepareData sends no request itself.
		setTitle("我的报名");
		setVisibility();

		// Flag为true时，表示下拉刷新如果为false表示上拉加载更多
		refreshFlag = true;
		newlist = new ArrayList<MineBaoming>();
		// Load-more stays off until a response with items enables it.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		ad = new MineBaomingAdapter(MyBaoMingUI.this, newlist);
		// Lets the adapter report check-state changes back to onMineBaomingCallBack.
		ad.setOnMineBaomingCallBack(this);
		mListView.setAdapter(ad);
		mListView.setOnItemClickListener(this);

		
	}

	@Override
	protected void getNet() {
		if (!Utils.getUtils().isNetworkConnected(MyBaoMingUI.this)) {
			Toast.makeText(MyBaoMingUI.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
					.show();
			// Offline during load-more: the page increment is undone so the next pull retries the
			// same page.
			if (!refreshFlag) {
				page--;
			}
			onLoad();
		} else {
			Utils.getUtils().showProgressDialog(MyBaoMingUI.this, null);
			My_Application application = (My_Application) getApplication();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", application.getUid());
			params.addQueryStringParameter("Pagesize", "10");
			params.addQueryStringParameter("Pageindex", page + "");
			String url = getResources().getString(R.string.service_host_address)
					.concat(getString(R.string.url_Myapplication));
			application.getHttpUtils().configCurrentHttpCacheExpiry(10000);
			application.getHttpUtils().send(
					HttpRequest.HttpMethod.GET,
					url,
					params,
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
								List<MineBaoming> list = JSONObject.parseArray(data,
										MineBaoming.class);

								// Refresh replaces the rows; an empty page shows an empty list and
								// disables load-more.
								if (refreshFlag) {
									if (newlist.size() > 0) {
										newlist.clear();
									}
									if (list != null && list.size() > 0) {
										newlist.addAll(list);
										ad.upData(newlist);
										mListView.setPullLoadEnable(true);
										mListView.setPullRefreshEnable(true);
										onLoad();
									} else {
										// The adapter is updated even when nothing came back, so
										// the cleared list is displayed.
										ad.upData(newlist);
										mListView.setPullLoadEnable(false);
										mListView.setPullRefreshEnable(true);
										onLoad();
									}
									refreshFlag = false;
								} else {
									// Append branch: an empty page shows "no more data" and
									// disables load-more without rolling page back.
									if (list != null && list.size() > 0) {
										newlist.addAll(list);
										ad.upData(newlist);
										mListView.setPullLoadEnable(true);
										mListView.setPullRefreshEnable(true);
										onLoad();
									} else {
										Toast.makeText(MyBaoMingUI.this,
												"没有更多数据",
												Toast.LENGTH_SHORT).show();
										mListView.setPullLoadEnable(false);
										mListView.setPullRefreshEnable(true);
										onLoad();
									}
								}
							} else {
								Toast.makeText(MyBaoMingUI.this,
										baseBean.getError_msg(),
										Toast.LENGTH_SHORT).show();
								// A load-more that the server rejects is undone so page again
								// matches the last loaded page.
								if (!refreshFlag) {
									page--;
								}
								onLoad();
							}

							Utils.getUtils().dismissDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(MyBaoMingUI.this, "连接服务器失败",
									Toast.LENGTH_SHORT).show();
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
		page = 1;
		getNet();
	}

	@Override
	public void onLoadMore() {
		refreshFlag = false;
		page++;
		getNet();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		XListView listview = (XListView) parent;
		MineBaoming baoming = (MineBaoming) listview
				.getItemAtPosition(position);
		Intent intent = new Intent(MyBaoMingUI.this, PublishDetailUI.class);
		// Opens the announcement the registration belongs to, using getAnnID rather than the
		// registration's own id.
		intent.putExtra("id", baoming.getAnnID());
		startActivity(intent);
	}

	@Override
	public void onMineBaomingCallBack(boolean isChack) {
		if(isChack){
			iv_right.setImageResource(R.drawable.delete_mybaoming);
		}else{
			iv_right.setImageResource(R.drawable.user_right_bar2);
		}
	}

}
