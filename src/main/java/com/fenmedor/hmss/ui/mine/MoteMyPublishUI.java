/*
 * Shows a paged list of the announcements published by one user, whose id arrives in the "moteid"
 * intent extra and whose display name arrives in "name". prepareData wires the XListView to a
 * MoteAnnouncementAdapter over newlist and sends the first request. After that, onRefresh resets
 * page to 1 and onLoadMore advances it, and both call request. request fetches 10 items per page,
 * and refreshFlag decides whether a response replaces newlist or is appended to it. Tapping a row
 * opens PublishDetailUI with that announcement's id.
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
import com.fenmedor.hmss.adapter.MoteAnnouncementAdapter;
import com.fenmedor.hmss.beans.AnnouncementBean;
import com.fenmedor.hmss.beans.AnnouncementErJiBean;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.ZhiyeBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.ui.announcement.PublishDetailUI;
import com.fenmedor.hmss.utils.Log;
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

public class MoteMyPublishUI extends BaseUI implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	@ViewInject(R.id.xlv)
	private XListView mListView;
	/**
	 * Holds only the page parsed by the latest successful response; the rows on screen come from
	 * newlist.
	 */
	private List<AnnouncementBean> list;
	/**
	 * Same instance handed to the adapter in prepareData; onSuccess clears or extends it in place
	 * rather than replacing it.
	 */
	private List<AnnouncementBean> newlist;
	private List<ZhiyeBean> zhiyelistmote;
	private List<ZhiyeBean> zhiyelistother;
	private List<ZhiyeBean> zhiyelistall;
	/**
	 * Read inside request's callbacks to choose replace or append; onSuccess sets it false after a
	 * replacing load, so later pages append until onRefresh sets it again.
	 */
	private boolean refreshFlag;
	private MoteAnnouncementAdapter ad;
	/**
	 * 1-based page sent as Pageindex; onLoadMore increments it before the request, and every
	 * failing path decrements it again so the next pull asks for the same page.
	 */
	private int page = 1;
	private AnnouncementBean announcementBean;
	@ViewInject(R.id.tv_tonggao_type)
	private TextView tv_tonggao_type;
	private String str_delet = "";
	private String newstr = "";
	private List<AnnouncementBean> temlist;
	private View commen;
	private boolean isdelete = false;
	private ImageView iv_right;
	private TextView tv_left;
	private LayoutInflater inflater;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mote_mypublish);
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

		default:
			break;
		}

	}

	@Override
	protected void findView_AddListener() {
		// 初始化标题
		iv_right = (ImageView) findViewById(R.id.user_right_bar2);
		// The right-bar image is hidden here and onMyClick has no case for it, so this screen
		// offers no delete action.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(this);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {

		String name = getIntent().getStringExtra("name");
		setTitle(name + "的发布");
		setVisibility();

		// Flag为true时，表示下拉刷新如果为false表示上拉加载更多
		refreshFlag = true;
		newlist = new ArrayList<AnnouncementBean>();
		// Load-more stays off until a response with at least one item turns it on in onSuccess.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		ad = new MoteAnnouncementAdapter(MoteMyPublishUI.this, newlist);
		mListView.setAdapter(ad);
		mListView.setOnItemClickListener(this);
		// First load runs with page 1 and refreshFlag true, so its result replaces the (empty)
		// list.
		request();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	private void request() {
		// Offline path sends nothing, undoes a load-more's page increment, and calls onLoad so the
		// list's pull indicator stops.
		if (!Utils.getUtils().isNetworkConnected(MoteMyPublishUI.this)) {
			Toast.makeText(MoteMyPublishUI.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
					.show();
			if (!refreshFlag) {
				page--;
			}
			onLoad();
		} else {
			Utils.getUtils().showProgressDialog(MoteMyPublishUI.this, null);
			My_Application application = (My_Application) getApplication();
			RequestParams params = new RequestParams();
			// Scopes the query to the user whose id came in the "moteid" extra.
			params.addQueryStringParameter("c", getIntent().getStringExtra(
					"moteid"));
			params.addQueryStringParameter("Pagesize", "10");
			// Example: first load plus two load-mores leaves page at 3, so Pageindex=3 is sent.
			params.addQueryStringParameter("Pageindex", page + "");
			String url = getResources().getString(R.string.service_host_address)
					.concat(getString(R.string.url_GetAnnouncement));
			// Sets a 10000 ms cache expiry on the application-wide HttpUtils before this request.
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
							Log.e(responseInfo.result);
							if (Utils.getUtils().getNetSuccess(
									responseInfo.result)) {
								String data = baseBean.getData();
								list = JSONObject.parseArray(data,
										AnnouncementBean.class);

								// parseArray can yield null, so the loop and both branches below
								// check for it.
								if (list != null) {
									for (AnnouncementBean ab : list) {
										// Each item's typeval is itself a JSON array string; it is
										// parsed into AnnouncementErJiBean objects and stored with
										// setZhicheng, and the two flags are preset to "1" and ""
										// for the adapter.
										List<AnnouncementErJiBean> typeval = JSONObject
												.parseArray(ab.getTypeval(),
														AnnouncementErJiBean.class);
										ab.setZhicheng(typeval);
										ab.setFlagtime("1");
										ab.setFlagdelete("");
									}
								}

								// Refresh branch: old rows are cleared first; an empty page leaves
								// the list empty and turns load-more off.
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
										mListView.setPullLoadEnable(false);
										mListView.setPullRefreshEnable(true);
										onLoad();
									}
									refreshFlag = false;
								} else {
									// Append branch: e.g. 10 rows plus a 10-item page gives 20
									// rows; an empty page shows "no more data" and turns load-more
									// off, leaving page at that empty page's number.
									if (list != null && list.size() > 0) {
										newlist.addAll(list);
										ad.upData(newlist);

										mListView.setPullLoadEnable(true);
										mListView.setPullRefreshEnable(true);
										onLoad();
									} else {
										Toast.makeText(MoteMyPublishUI.this,
												"没有更多数据",
												Toast.LENGTH_SHORT).show();

										mListView.setPullLoadEnable(false);
										mListView.setPullRefreshEnable(true);
										onLoad();
									}
								}

								// The adapter is refreshed again on every success, whichever
								// branch ran.
								ad.upData(newlist);
							} else {
								Toast.makeText(MoteMyPublishUI.this,
										baseBean.getError_msg(),
										Toast.LENGTH_SHORT).show();
								// Server-reported error: its message is shown and a load-more's
								// page increment is undone.
								if (!refreshFlag) {
									page--;
								}
								onLoad();
							}

							// The progress dialog is dismissed on both the success and the error
							// outcome.
							Utils.getUtils().dismissDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(MoteMyPublishUI.this, "连接服务器失败",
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
		request();
	}

	@Override
	public void onLoadMore() {
		refreshFlag = false;
		page++;
		request();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		XListView listview = (XListView) parent;
		announcementBean = (AnnouncementBean) listview
				.getItemAtPosition(position);
		Intent intent = new Intent(MoteMyPublishUI.this, PublishDetailUI.class);
		intent.putExtra("id", announcementBean.getId());
		startActivity(intent);

	}
}
