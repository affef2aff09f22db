/*
 * Shows the announcements the server returns for the application's uid in a pull-to-refresh list,
 * lets the user tick entries and delete them on the server, and opens a detail screen when an
 * entry is tapped. prepareData binds the XListView and adapter to the shared newlist and requests
 * page 1. onRefresh and onLoadMore set refreshFlag and page before calling request, whose callback
 * either replaces or appends to newlist. Deleting splits newlist into ticked ids and unticked
 * entries, and only a successful server reply swaps the unticked entries in. The adapter's
 * callback switches the delete button's icon and enabled state.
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

/**
 * 我的发布
 */
public class MyPublishUI extends BaseUI implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener,  AnnouncementAdapter.OnAnnouncementCallBack{
	private TextView tv_left;
	/**
	 * onAnnouncementCallBack uses it to switch the delete button's icon and enabled state.
	 */
	private ImageView iv_right;
	
	/**
	 * Entries parsed from the latest page response, before they are merged into newlist.
	 */
	private List<AnnouncementBean> list;	
	/**
	 * List shown by the adapter; refresh clears it, load-more appends to it, and a successful
	 * delete replaces it with temlist.
	 */
	private List<AnnouncementBean>  newlist;
	/**
	 * Unticked entries collected on each delete click; they become newlist only once the server
	 * confirms the delete.
	 */
	private List<AnnouncementBean>  temlist;
	@ViewInject(R.id.xlv)
	private XListView mListView;
	private AnnouncementAdapter ad;	
	@ViewInject(R.id.tv_tonggao_type)
	private TextView tv_tonggao_type;
	private View commen;
	private AnnouncementBean announcementBean;
	/**
	 * True means the next page response replaces newlist, false means it is appended; also decides
	 * whether a failed request rolls back page.
	 */
	private boolean refreshFlag;
	/**
	 * 1-based page index sent as Pageindex, with 10 entries per page.
	 */
	private int page = 1;
	private List<ZhiyeBean> zhiyelistmote;
	private List<ZhiyeBean> zhiyelistother;
	private List<ZhiyeBean> zhiyelistall;
	/**
	 * Ticked ids each followed by a comma, e.g. "3,7,".
	 */
	private String str_delet ="";
	/**
	 * str_delet without its last comma, e.g. "3,7", sent as the id parameter.
	 */
	private String newstr = "";
	private boolean isdelete = false;
	private LayoutInflater inflater;
	
	/**
	 * 子类layout实现
	 */
	@Override
	protected void loadViewLayout() {
		// 解析UI
		setContentView(R.layout.mypublish);
		// 获取布局填充器
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void back() {
		this.finish();
	}

	/**
	 * 单击事件处理方法
	 */
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		// Delete button: rebuilds str_delet and temlist from scratch on each click so earlier
		// attempts leave nothing behind.
		case R.id.user_right_bar2:
			str_delet = "";
			temlist = new ArrayList<AnnouncementBean>();
			// Each entry goes either into the id string (ticked) or into temlist (kept), so
			// temlist is exactly what remains after a successful delete.
			for(AnnouncementBean tonggao : newlist){
				if(tonggao.isFlag()){
					str_delet += tonggao.getId()+",";
				}else{
					temlist.add(tonggao);
				}
			}
			// 没有选中任何条目
			if (str_delet.isEmpty()) {
				break;
			}
			// Cuts at the last comma: "3,7," becomes "3,7". The empty check above guarantees a
			// comma exists.
			newstr = str_delet.substring(0, str_delet.lastIndexOf(","));	
			request_delete();					
			break;
		}
	}
	 private void request_delete() {
		// 判断网络连接是否正常
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else {
			Utils.getUtils().showProgressDialog(this,
					null);

			// 获取应用程序全局对象
			My_Application application = (My_Application) getApplication();
			// 创建网络访问的请求参数对象
			RequestParams params = new RequestParams();
			// 使用addBodyParameter 添加post参数
			// 使用addQueryStringParameter添加get参数
			// 添加请求参数
			params.addQueryStringParameter("c", application.getUid());
			// One request carries all ticked ids as a single comma-separated value.
			params.addQueryStringParameter("id",newstr);
			// 获取请求地址
			String url = getResources().getString(
					R.string.service_host_address).concat(
					getString(R.string.url_Delete_information));// 删除发布信息
			// 设置缓存的时间
			application.getHttpUtils().configCurrentHttpCacheExpiry(10000l);
			// 调用HttpUtils的send异步请求网络 通过RequestCallBack的泛型确定解析的类型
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
							
							// Json 解析返回字符串
							BaseBean baseBean = JSONObject.parseObject(
									responseInfo.result, BaseBean.class);
							// 判断是否有数据
							if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
								Toast.makeText(MyPublishUI.this, "删除成功！", Toast.LENGTH_SHORT).show();
								// The list is swapped only on success; on an error reply newlist
								// keeps its ticked entries so the user can retry.
								newlist = temlist;
								ad.upData(newlist);								
							} else {
								Toast.makeText(MyPublishUI.this,
										baseBean.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}
							// The progress dialog is closed in both branches; onFailure closes it
							// as well.
							Utils.getUtils().dismissDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(MyPublishUI.this, "连接服务器失败",
									Toast.LENGTH_SHORT).show();
							Utils.getUtils().dismissDialog();
						}
					});
		}
	}

	@Override
	protected void findView_AddListener() {
		
		iv_right = (ImageView) findViewById(R.id.user_right_bar2);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(this);
		
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
		
	}

	/**
	 * 初始化方法
	 */
	@Override
	protected void prepareData() {
		setTitle("我的发布");
		setVisibility();		
		// First response must replace, not append.
		refreshFlag = true;
		newlist = new ArrayList<AnnouncementBean>();
		// Load-more stays off until a non-empty page arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);	
		// The adapter is given newlist at construction; later changes reach it through upData.
		ad = new AnnouncementAdapter(this,newlist);	
		ad.setOnAnnouncementCallBack(this);
		mListView.setAdapter(ad);
		mListView.setOnItemClickListener(this);		
		request();	
	}

	@Override
	protected void onResume() {	
		super.onResume();	
	}

	private void request() {
		// 判断网络连接是否正常
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			// When offline during load-more, undo the increment from onLoadMore so the next
			// attempt asks for the same page.
			if (!refreshFlag) {
				page--;
			}
			onLoad();
		} else {
			Utils.getUtils().showProgressDialog(this,
					null);

			// 获取应用程序全局对象
			My_Application application = (My_Application) getApplication();
			// 创建网络访问的请求参数对象
			RequestParams params = new RequestParams();
			// 使用addBodyParameter 添加post参数
			// 使用addQueryStringParameter添加get参数
			// 添加请求参数
			params.addQueryStringParameter("c", application.getUid());
			// 每页显示10条数据
			params.addQueryStringParameter("Pagesize", "10");
			// 正在加载的页数
			params.addQueryStringParameter("Pageindex",
					new StringBuilder(String.valueOf(page)).toString());

			// 获取请求地址
			String url = getResources().getString(
					R.string.service_host_address).concat(
					getString(R.string.url_GetAnnouncement));
			// 设置缓存的时间
			application.getHttpUtils().configCurrentHttpCacheExpiry(10000l);
			// 调用HttpUtils的send异步请求网络 通过RequestCallBack的泛型确定解析的类型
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

							// Json 解析返回字符串
							BaseBean baseBean = JSONObject.parseObject(
									responseInfo.result, BaseBean.class);
							Log.e(responseInfo.result);
							// 判断是否有数据
							if (Utils.getUtils()
									.getNetSuccess(responseInfo.result)) {
								// 分页处理
								String data = baseBean.getData();
								list = JSONObject.parseArray(data,
										AnnouncementBean.class);
								if (list != null) {
									// Each entry's typeval field is a JSON string; it is parsed
									// into a list and stored with setZhicheng, and the two flag
									// fields are set to fixed values before display.
									for (AnnouncementBean mAnnouncementBean : list) {
										List<AnnouncementErJiBean> typeval = JSONObject.parseArray(
												mAnnouncementBean.getTypeval(), 
												AnnouncementErJiBean.class);
										mAnnouncementBean.setZhicheng(typeval);
										mAnnouncementBean.setFlagtime("1");
										mAnnouncementBean.setFlagdelete("2");
									}
								}
								// Refresh: newlist is cleared even if the new page is empty, so an
								// empty reply empties the screen and disables load-more.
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
										mListView.setPullRefreshEnable(true);//下拉刷新
										onLoad();
									}
									// From here on, responses append until the next onRefresh.
									refreshFlag = false;
								} else {
									if (list != null && list.size() > 0) {
										newlist.addAll(list);
										ad.upData(newlist);
										mListView.setPullLoadEnable(true);
										mListView.setPullRefreshEnable(true);//下拉刷新
										onLoad();
									} else {
										// Load-more returned nothing: load-more is switched off
										// and page stays incremented.
										Toast.makeText(MyPublishUI.this,
												"没有更多数据", Toast.LENGTH_SHORT)
												.show();
										mListView.setPullLoadEnable(false);
										mListView.setPullRefreshEnable(true);//下拉刷新
										onLoad();
									}
								}
								ad.upData(newlist);

							} else {
								Toast.makeText(MyPublishUI.this,
										baseBean.getError_msg(),
										Toast.LENGTH_SHORT).show();
								// Error reply: roll back a load-more page increment; page 1 on
								// refresh needs no rollback.
								if (!refreshFlag) {
									page--;
								}
								onLoad();
							}
							Utils.getUtils().dismissDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(MyPublishUI.this, "连接服务器失败",
									Toast.LENGTH_SHORT).show();
							// Same rollback as the error branch, so page always points to the last
							// page that loaded.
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
		// Refresh always restarts from the first page.
		page = 1;
		request();
	}

	@Override
	public void onLoadMore() {
		refreshFlag = false;
		// page goes up before the request and is rolled back if the request fails, but not if it
		// returns nothing.
		page++;
		request();
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Both indicators are stopped because the same request path serves refresh and load-more.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	/**
	 * 为listview子元素绑定点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The entry is looked up through the list view rather than newlist, so the view maps
		// position to its own data.
		XListView listview = (XListView) parent;
		announcementBean = (AnnouncementBean) listview.getItemAtPosition(position);
		Intent intent = new Intent(this,
				PublishDetailUI.class);
		// The detail screen receives only the entry's id.
		intent.putExtra("id", announcementBean.getId());
		startActivity(intent);
	}


	@Override
	public void onAnnouncementCallBack(boolean isChack) {
		
		// true shows the delete icon and enables the button; false restores the default icon and
		// disables it, so a click does nothing while nothing is ticked.
		if(isChack){
			iv_right.setImageResource(R.drawable.delete_mybaoming);
			iv_right.setEnabled(true);
			
		}else{
			iv_right.setImageResource(R.drawable.user_right_bar2);
			iv_right.setEnabled(false);
		}			
	}
	
}
