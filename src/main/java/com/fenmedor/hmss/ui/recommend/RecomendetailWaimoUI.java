/*
 * Shows the external-member recommendation list under a banner image, fetched in two chained
 * requests: requestHeader loads the banner and, on success, calls request for one page of members
 * under the Intent's code. refreshFlag and page are shared between the gesture callbacks and the
 * response handler. A refresh sets the flag and page 1 so the response replaces newlist, while a
 * load-more clears the flag and advances page so the response is appended. newlist is the
 * adapter's backing list, and a tapped row opens MoteDetailUI by id, with positions shifted by the
 * two header rows.
 */
package com.fenmedor.hmss.ui.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.RecomendDetailAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.SearchBean;
import com.fenmedor.hmss.beans.SearchTypeval;
import com.fenmedor.hmss.beans.WaimoBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.ui.announcement.MoteDetailUI;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.ScreenInfo;
import com.fenmedor.hmss.views.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐 外聘人员
 * 
 */
public class RecomendetailWaimoUI extends BaseUI implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private Intent it;
	@ViewInject(R.id.xlv)
	private XListView mListView;
	private RecomendDetailAdapter ad;
	private SearchBean searchBean;
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private View headerView;
	private ImageView iv;
	private List<SearchBean> newlist;
	private List<SearchBean> list;
	private int page = 1;
	private boolean refreshFlag;
	private WaimoBean waimobean;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.recomend_detail);
		inflater = LayoutInflater.from(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		headerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.recomend_waimo_top_img, null);
		iv = (ImageView) headerView.findViewById(R.id.tv_waimo);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv
				.getLayoutParams(); // 取图片控件当前的布局参数
		linearParams.height = new ScreenInfo(this).getWidth() / 2;// 高度设为屏幕宽度的一半
		iv.setLayoutParams(linearParams); // 使设置好的布局参数应用到图片控件
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		switch(v.getId()){
		case R.id.tv_left:
			finish();
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		it = getIntent();
		this.setTitle(it.getStringExtra("itemname"));
		setVisibility();
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		refreshFlag = true;
		newlist = new ArrayList<SearchBean>();
		ad = new RecomendDetailAdapter(this, newlist);
		mListView.setAdapter(ad);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		// Removing the header before adding it keeps a single copy of it when the screen resumes
		// again. Resetting page to 1 and refreshFlag to true makes the coming response replace the
		// list.
		newlist.clear();
		mListView.removeHeaderView(headerView);
		page = 1;
		refreshFlag = true;
		mListView.addHeaderView(headerView);
		requestHeader();
		super.onResume();
	}
	
	// 先加载头部图片，成功后再加载列表数据
	@SuppressWarnings("unchecked")
	private void requestHeader() {
		// Without a network neither request is sent and page is left as the caller set it, which
		// is 1 for both resume and refresh.
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			onLoad();
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		String url = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_get_topmeber));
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
						// An underscore right after a double quote is removed, so a key such as
						// "_data" becomes "data" and can bind to BaseBean.
						responseInfo.result = responseInfo.result.replaceAll(
								"\"_", "\"");
						BaseBean baseBean = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (baseBean.isSuccess()) {
							String data = baseBean.getData();
							waimobean = JSONObject.parseObject(data, WaimoBean.class);
							// A missing banner or image URL is passed as an empty string, and
							// BitmapUtils then shows the configured fallback image.
							bitmapUtils.display(iv, waimobean == null || waimobean.getImg() == null
									? "" : waimobean.getImg().toString());
							// The member list is asked for only from here, so when the banner call
							// fails or reports no success, no member request is sent until the
							// next refresh or resume.
							request();
						} else {
							Toast.makeText(RecomendetailWaimoUI.this,
									baseBean.getError_msg(), Toast.LENGTH_SHORT)
									.show();
							onLoad();
						}
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(RecomendetailWaimoUI.this, "连接服务器失败",
								Toast.LENGTH_SHORT).show();
						Utils.getUtils().dismissDialog();
						onLoad();
					}
				});
	}

	protected void request() {
		// A load-more that finds no network undoes its page++ so the next attempt asks for the
		// same index. A refresh leaves page at 1.
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			if (!refreshFlag){
				page--;
			}
			onLoad();
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "1");
		it = getIntent();
		params.addQueryStringParameter("code", it.getStringExtra("code"));
		params.addQueryStringParameter("Pagesize", "20");
		params.addQueryStringParameter("Pageindex",page+"");
		String url = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_GetMemberList));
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
						responseInfo.result = responseInfo.result.replaceAll(
								"\"_", "\"");
						BaseBean baseBean = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (baseBean.isSuccess()) {
							String data = baseBean.getData();
							list = JSONObject
									.parseArray(data, SearchBean.class);
							// parseArray gives null for a response without data: no rows then.
							if (list == null) {
								list = new ArrayList<SearchBean>();
							}
							// All returned rows are kept, with no filter on code, and each row's
							// typeval JSON is parsed into SearchTypeval objects.
							for (SearchBean ab : list) {
								List<SearchTypeval> typeval = JSONObject
										.parseArray(ab.getTypeval(),
												SearchTypeval.class);
								ab.setSearchZhicheng(typeval);
							}
							// A refresh response replaces the contents of newlist. The flag is
							// cleared afterwards, so later responses are appended until the next
							// refresh or resume sets it again.
							if (refreshFlag){
								if (newlist.size() > 0){
									newlist.clear();
								}
								// A first page with rows turns load-more on, so after a page of 20
								// rows a pull-up asks for Pageindex 2.
								if (list != null && list.size() > 0) {
									newlist.addAll(list);
									ad.upData(newlist);
									mListView.setPullLoadEnable(true);
									mListView.setPullRefreshEnable(true);
									onLoad();
								}else if(list.size() == 0){
									// The empty first page still refreshes the adapter so the
									// cleared list is drawn, and stops the refresh header.
									ad.upData(newlist);
									onLoad();
									Toast.makeText(RecomendetailWaimoUI.this, "没有更多数据", Toast.LENGTH_SHORT).show();
								}else{
									mListView.setPullLoadEnable(false);
									mListView.setPullRefreshEnable(true);
									onLoad();
								}
								refreshFlag = false;
							}else{
								// A load-more appends the new rows after the existing ones. An
								// empty page shows the no-more-data toast and turns load-more off,
								// and page keeps the index of that empty page until a refresh
								// resets it.
								if (list != null && list.size() > 0) {
									newlist.addAll(list);
									ad.upData(newlist);
									mListView.setPullLoadEnable(true);
									mListView.setPullRefreshEnable(true);
									onLoad();
								} else {
									Toast.makeText(RecomendetailWaimoUI.this, "没有更多数据",
											Toast.LENGTH_SHORT).show();
									mListView.setPullLoadEnable(false);
									mListView.setPullRefreshEnable(true);
									onLoad();
								}
							}
						} else {
							Toast.makeText(RecomendetailWaimoUI.this,
									baseBean.getError_msg(), Toast.LENGTH_SHORT)
									.show();
							// As in the no-network case, only a load-more rolls page back; a
							// refresh keeps page at 1.
							if (!refreshFlag){
								page--;
							}
							onLoad();
						}
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(RecomendetailWaimoUI.this, "连接服务器失败",
								Toast.LENGTH_SHORT).show();
						Utils.getUtils().dismissDialog();
						if (!refreshFlag){
							page--;
						}
						onLoad();
					}
				});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// 前两个位置是列表刷新头和顶部图片
		if (position > 1){
			// With the two header rows counted, position 2 is the first member and maps to newlist
			// index 0, while taps on positions 0 and 1 are ignored.
			searchBean = newlist.get(position - 2);
			Intent intent = new Intent(this,MoteDetailUI.class);
			intent.putExtra("id", searchBean.getId());
			startActivity(intent);
		}		
	}

	@Override
	public void onRefresh() {
		// Setting the flag makes the coming response replace newlist instead of appending to it.
		refreshFlag = true;
		// A refresh resets to page 1 and reloads the banner too, because requestHeader chains into
		// request.
		page = 1;
		requestHeader();
	}

	@Override
	public void onLoadMore() {
		// Clearing the flag makes the coming response be appended to newlist.
		refreshFlag = false;
		// page is increased before the request, so after the first page the next call sends
		// Pageindex 2. A failed request puts page back, so the next load-more asks for that index
		// again.
		page++;
		request();		
	}

	/**
	 * Stops both pull animations. Each failing branch of requestHeader and each branch of request
	 * calls this, while a successful banner call passes on to request.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
}
