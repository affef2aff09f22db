/*
 * Shows the members recommended under the code passed in the launching Intent, as a
 * pull-to-refresh list where tapping a row opens MoteDetailUI with that row's id. The base class
 * callbacks set the layout, wire the back button and build the adapter over shownlist. onResume,
 * onRefresh and onLoadMore each empty shownlist and call request, whose callback refills it with
 * only the rows whose recommendation code matches the Intent's code. The page field is never
 * changed in this class, so each request asks for Pageindex 1 with Pagesize 20.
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
 * 推荐更多库
 * 
 */
public class RecomendetailUI extends BaseUI implements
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
	private int page = 1;
	private boolean refreshFlag;
	private List<SearchBean> shownlist;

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
		// The cast holds only while the image's parent in that header layout is a LinearLayout;
		// any other parent type makes this throw ClassCastException.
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
		newlist = new ArrayList<SearchBean>();
		shownlist = new ArrayList<SearchBean>();
		ad = new RecomendDetailAdapter(this, shownlist);
		mListView.setAdapter(ad);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void onResume() {
		// Runs on first show and again on each return from the detail screen, so the rows are
		// fetched anew each time instead of keeping the earlier ones.
		shownlist.clear();
		ad.notifyDataSetChanged();
		request();
		super.onResume();
	}
	
	/**
	 * With no network only a toast is shown and any running pull animation is stopped; otherwise
	 * the progress dialog opened here is closed by whichever callback answers.
	 */
	protected void request() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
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
						// Drops an underscore that directly follows a double quote, so a key
						// written as "_success" becomes "success" and fastjson can bind it to
						// BaseBean; the response text is rewritten in place before parsing.
						responseInfo.result = responseInfo.result.replaceAll(
								"\"_", "\"");
						BaseBean baseBean = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (baseBean.isSuccess()) {
							String data = baseBean.getData();
							newlist = JSONObject
									.parseArray(data, SearchBean.class);
							// parseArray gives null for a response without data: no rows then.
							if (newlist == null) {
								newlist = new ArrayList<SearchBean>();
							}
							// Only rows whose recommendation code equals the trimmed Intent code
							// are kept, and only those have their typeval JSON parsed into
							// SearchTypeval objects; the other rows are dropped.
							for (SearchBean ab : newlist) {
								if(it.getStringExtra("code").trim().equals(ab.getLanmu_tuijiancode())){
									shownlist.add(ab);
									List<SearchTypeval> typeval = JSONObject
											.parseArray(ab.getTypeval(),
													SearchTypeval.class);
									ab.setSearchZhicheng(typeval);
								}
							}
							// When the list is empty, the adapter is still refreshed so earlier
							// rows disappear, and onLoad stops the pull-refresh header.
							if (shownlist != null && shownlist.size() > 0) {
								ad.upData(shownlist);
								mListView.setPullLoadEnable(false);
								mListView.setPullRefreshEnable(true);
								onLoad();
							} else if (shownlist.size() == 0) {
								ad.upData(shownlist);
								onLoad();
								Toast.makeText(RecomendetailUI.this, "没有更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								mListView.setPullLoadEnable(false);
								mListView.setPullRefreshEnable(true);
								onLoad();
							}
						} else {
							// When the server reports no success, its own error message is shown
							// and the list stays as it was cleared before the request.
							Toast.makeText(RecomendetailUI.this,
									baseBean.getError_msg(), Toast.LENGTH_SHORT)
									.show();
							onLoad();
						}
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(RecomendetailUI.this, "连接服务器失败",
								Toast.LENGTH_SHORT).show();
						Utils.getUtils().dismissDialog();
						onLoad();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// Position 0 is taken by the list's refresh header, so the first row arrives as position 1
		// and maps to shownlist index 0.
		searchBean = shownlist.get(position - 1);
		Intent intent = new Intent(this,MoteDetailUI.class);
		intent.putExtra("id", searchBean.getId());
		startActivity(intent);
		
	}

	@Override
	public void onRefresh() {
		// Both refresh and load-more clear the rows (telling the adapter) and refetch the same first
		// page, so the result replaces the list rather than extending it.
		shownlist.clear();
		ad.notifyDataSetChanged();
		request();
		
	}

	@Override
	public void onLoadMore() {
		shownlist.clear();
		ad.notifyDataSetChanged();
		request();
	}

	/**
	 * Ends both the refresh and the load-more animation; each branch of request ends by calling
	 * this so the pull header stops spinning.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
}
