/*
 * Name-search screen for members. findView_AddListener reuses the shared search layout, hides its
 * title and filter bar, and shows an editable search field with a cancel button. prepareData then
 * attaches a watcher to that field, so it depends on et_title already being set. Every edit resets
 * to page one and calls request, which fetches one page of 20 members by typed name, city code and
 * profession code. The callback parses the reply into SearchBean items and either replaces or
 * extends newlist, the list the SearchAdapter shows, according to refreshFlag. Tapping a row opens
 * MoteDetailUI for that member.
 */
package com.fenmedor.hmss.ui.search;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.SearchAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.CityErji;
import com.fenmedor.hmss.beans.RealCity;
import com.fenmedor.hmss.beans.SearchBean;
import com.fenmedor.hmss.beans.SearchTypeval;
import com.fenmedor.hmss.beans.ZhiyeBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.ui.announcement.MoteDetailUI;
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
 * 搜索姓名Table
 */
public class SearchnameUI extends BaseUI implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	// 列表界面
	@ViewInject(R.id.xlv)
	private XListView mListView;
	// 标题栏
	private EditText et_title;
	// 职业
	private String zhiyecode;
	// 类的集合
	private List<ZhiyeBean> zhiyelistmote;
	private List<ZhiyeBean> zhiyelistother;
	// 城市地区
	private String code;
	private List<RealCity> RealCitylist;
	// 城市地区二级联动的集合
	private List<CityErji> cityErji;
	private SearchBean searchBean;
	private List<ZhiyeBean> zhiyelistall;
	// 列表数据
	private List<SearchBean> newlist;
	// 加载
	private View commen;
	// 页面
	private int page = 1;
	// 集合对象
	private SearchAdapter ad;
	// 判定上拉下拉的flag
	private boolean refreshFlag;
	private String sexid;
	private LayoutInflater inflater;
	private String sexcode;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.searchui);
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * 点击事件
	 */
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// 清空标题
			et_title = (EditText) findViewById(R.id.et_title);
			// Clearing the text fires afterTextChanged, so cancelling starts a fresh page-one
			// request with an empty name.
			et_title.setText("");
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @注释 获取 控件 进行控件初始化
	 */
	@Override
	protected void findView_AddListener() {
		// 隐藏标题
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setVisibility(View.GONE);
		// 开启编辑框
		et_title = (EditText) findViewById(R.id.et_title);
		et_title.setVisibility(View.VISIBLE);
		et_title.setFocusable(true);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("取消");
		tv_right.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// 清空过滤布局
		LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setVisibility(View.GONE);

	}

	/**
	 * 准备数据
	 */
	@Override
	protected void prepareData() {
		// 标记用户操作是刷新还是加载
		refreshFlag = true;
		// 设置数据
		newlist = new ArrayList<SearchBean>();
		// 设置上下拉控件显示状态
		mListView.setPullLoadEnable(false);
		// Load-more stays off until a refresh returns at least one row; the success handler then
		// turns it on.
		mListView.setPullRefreshEnable(true);
		// 为控件设置事件侦听
		mListView.setXListViewListener(this);
		// 为控件的item添加单击事件
		mListView.setOnItemClickListener(this);
		// 为集合对象赋值
		ad = new SearchAdapter(this, newlist);
		// 为控件设置对象
		mListView.setAdapter(ad);
		// 控件设置点击事件
		mListView.setOnItemClickListener(this);
		// 标题栏的实时更新
		et_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including one that yields the same text, drops the shown rows and any
				// selected bean, then asks again from page one.
				newlist.clear();
				ad.upData(newlist);
				searchBean = null;
				// 标记用户操作是刷新还是加载
				refreshFlag = true;
				page = 1;
				request();
			}
		});
	}

	/**
	 * 联网请求
	 */
	private void request() {
		// 判断网络是否连接
		// With no network a toast is shown, the indicators stop and a load-more puts back the page
		// it raised; no progress dialog was opened, so none needs closing.
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			onLoad();
			if (!refreshFlag) page--;
		} else {
			// 联网请求数据
			// 开启加载
			Utils.getUtils().showProgressDialog(this, null);
			// 提交请求参数
			My_Application application = (My_Application) getApplication();
			RequestParams params = new RequestParams();
			// The city and code parameters come from the fields code and zhiyecode as they stand
			// when the request is built.
			params.addQueryStringParameter("type", "2");
			params.addQueryStringParameter("city", code);
			params.addQueryStringParameter("code", zhiyecode);
			// 设置分页
			params.addQueryStringParameter("Pagesize", "20");
			// 设置页面
			params.addQueryStringParameter("Pageindex", page + "");
			// The name filter is the trimmed field text, so a field holding only spaces sends an
			// empty uname. The reply is used only while the field still holds that text, and
			// replaces or extends the list as this request was meant to.
			final String uname = et_title.getText().toString().trim();
			final boolean refresh = refreshFlag;
			params.addQueryStringParameter("uname", uname);

			// 设置ip和连接
			String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_GetMemberList));
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					if (!uname.equals(et_title.getText().toString().trim())) {
						return;
					}
					// Every quote followed by an underscore loses the underscore, so a key such as
					// "_id" becomes "id" and can bind to the bean properties. String values that
					// begin with an underscore are changed the same way.
					String result = response.result.replaceAll("\"_", "\"");
					// 解析json数据
					BaseBean baseBean = JSONObject.parseObject(result,
							BaseBean.class);
					if (baseBean.isSuccess()) {
						String data = baseBean.getData();

						// The data field is itself a JSON array in string form. Each item's
						// typeval holds a further embedded array, which is parsed into
						// SearchTypeval objects and stored on the bean.
						List<SearchBean> list = JSONObject.parseArray(data,
								SearchBean.class);
						if (list != null) {
							for (SearchBean bean : list) {
								List<SearchTypeval> typeval = JSONObject.parseArray(
										bean.getTypeval(), SearchTypeval.class);
								bean.setSearchZhicheng(typeval);
							}
						}
						// 判断是刷新还是加载
						// 为控件设置对象
						if (refresh) {
							// 加载列表
							// 处理集合
							if (newlist.size() > 0) {
								// A refresh replaces the whole list rather than appending, even
								// when another refresh for the same text answered first.
								newlist.clear();
							}
							if (list != null && list.size() > 0) {
								newlist.addAll(list);
								ad.upData(newlist);
								// 恢复初始化状态
								mListView.setPullLoadEnable(true);
								mListView.setPullRefreshEnable(true);
								onLoad();
							} else if (list != null && list.size() == 0) {
								// An empty first page still pushes the now-empty list to the
								// adapter, so rows from the earlier query disappear.
								ad.upData(newlist);
								Toast.makeText(SearchnameUI.this, "没有更多数据",
										Toast.LENGTH_SHORT).show();
								mListView.setPullLoadEnable(false);
								onLoad();
							} else {
								ad.upData(newlist);
								// 设置控件的上拉刷新
								mListView.setPullLoadEnable(false);
								// 设置控件的下拉刷新
								mListView.setPullRefreshEnable(true);
								onLoad();
							}
							// 关闭刷新
							refreshFlag = false;
						} else {
							// 加载更多
							// 判断是否有数据
							if (list != null && list.size() > 0) {
								// 有数据进行处理
								newlist.addAll(list);
								// Load-more appends to the rows already held, so page 2 after 20
								// rows leaves up to 40 in the list.
								ad.upData(newlist);
								// 设置控件的上拉刷新
								mListView.setPullLoadEnable(true);
								// 设置控件的下拉刷新
								mListView.setPullRefreshEnable(true);
								onLoad();
							} else {
								// An empty or null page is treated as the end of the data.
								// Pull-load is switched off so no further page is requested.
								Toast.makeText(SearchnameUI.this, "没有更多数据",
										Toast.LENGTH_SHORT).show();
								// 设置控件的上拉刷新
								mListView.setPullLoadEnable(false);
								// 设置控件的下拉刷新
								mListView.setPullRefreshEnable(true);
								onLoad();
							}
						}

					} else {
						// A reply the server marks unsuccessful shows its error_msg. The progress
						// dialog is closed after both branches.
						Toast.makeText(SearchnameUI.this,
								baseBean.getError_msg(), Toast.LENGTH_SHORT)
								.show();
						onLoad();
						if (!refresh) page--;
					}
					// 关闭加载
					Utils.getUtils().dismissDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On a transport failure the list is left as it was, the indicators stop
					// and a load-more puts back the page it raised.
					Toast.makeText(SearchnameUI.this, "连接服务器失败",
							Toast.LENGTH_SHORT).show();
					onLoad();
					if (!refresh) page--;
					// 关闭加载
					Utils.getUtils().dismissDialog();
				}
			});

		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// 标记用户操作是刷新还是加载
		refreshFlag = true;
		// Resetting page means the next successful load-more asks for page 2.
		page = 1;
		request();

	}

	/**
	 * 用户加载操作
	 */
	@Override
	public void onLoadMore() {
		// 标记用户操作是刷新还是加载
		refreshFlag = false;
		// page is advanced before the request is sent, so the request carries the next index.
		page++;
		request();
	}

	/**
	 * 停止刷新或者加载
	 */
	private void onLoad() {
		// Both indicators are stopped, because the same path ends refreshes and load-mores.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 点击接续控件发生事件的处理
	 * 
	 * @param parent
	 *            接续控件
	 * @param view
	 *            控件对应的view视图
	 * @param position
	 *            item的位置
	 * @param id
	 *            自定义id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bean is also kept in searchBean, and its id is passed to MoteDetailUI under the key
		// "id".
		searchBean = (SearchBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, MoteDetailUI.class);
		intent.putExtra("id", searchBean.getId());
		startActivity(intent);
	}



}
