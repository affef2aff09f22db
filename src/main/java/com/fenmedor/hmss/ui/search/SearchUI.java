/*
 * Shows a paged list of members from the server and lets the user narrow it by city, category and
 * sex, each picked on a wheel inside a dialog. Every path that changes the query first sets page
 * and refreshFlag, then calls request. These paths are the first display from prepareData, picking
 * a filter, pull to refresh and load more. request builds its parameters from the labels shown in
 * the three TextViews plus the fields code, zhiyecode and sexcode, and its callback either
 * replaces or extends newlist before onLoad stops the list's indicators. The city and category
 * pickers fetch their options from the server first, while the sex options are fixed; tapping a
 * row opens a detail screen for that row's id.
 */
package com.fenmedor.hmss.ui.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.CityAdapter;
import com.fenmedor.hmss.adapter.SearchAdapter;
import com.fenmedor.hmss.adapter.SexAdapter;
import com.fenmedor.hmss.adapter.ZhiyeAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.CityErji;
import com.fenmedor.hmss.beans.RealCity;
import com.fenmedor.hmss.beans.SearchBean;
import com.fenmedor.hmss.beans.SearchTypeval;
import com.fenmedor.hmss.beans.ZhiyeBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.ui.announcement.MoteDetailUI;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.ScreenInfo;
import com.fenmedor.hmss.views.WheelView;
import com.fenmedor.hmss.views.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SearchUI extends BaseUI implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private LayoutInflater inflater;
	/**
	 * Layout of the picker dialog inflated most recently; all three pickers overwrite it, and
	 * their OK listeners read it at click time.
	 */
	private View commen;
	private WheelView select_depart;
	/**
	 * City code from the city picker: an empty string when 全部 (all) is picked, null until the
	 * picker is first confirmed.
	 */
	private String code;
	private List<SearchBean> list;
	/**
	 * True when the next response should replace the rows rather than append them; the callbacks
	 * also use it to tell a load-more, whose raised page must be put back when it fails.
	 */
	private boolean refreshFlag;
	private SearchAdapter searchAdapter;
	private SearchBean searchBean;
	/**
	 * 1-based page index sent as Pageindex, with 10 rows per page.
	 */
	private int page=1;
	/**
	 * sexcode holds the label picked from sexlist, and zhiyecode holds the code picked in the
	 * category dialog.
	 */
	private String sexcode,zhiyecode;
	private List<String> sexlist;
	@ViewInject(R.id.tv_tonggao_city)
	private TextView tv_tonggao_city;
	@ViewInject(R.id.tv_tonggao_type)
	private TextView tv_tonggao_type;
	@ViewInject(R.id.tv_xingbie_type)
	private TextView tv_xingbie_type;
	
	@ViewInject(R.id.xlv)
	private XListView mListView;
	
	private String sexid;
	private List<RealCity> RealCitylist;
	private List<CityErji> cityErji;
	private List<ZhiyeBean> zhiyelistall;
	private List<ZhiyeBean> zhiyelistmote;
	private List<ZhiyeBean> zhiyelistother;
	/**
	 * Rows on screen; the adapter is built with this list and is handed it again after each
	 * change.
	 */
	private List<SearchBean> newlist;


	@SuppressWarnings("static-access")
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.searchui);
		inflater= LayoutInflater.from(this);
	}

	@Override
	protected void back() {
		exit();

	}

	@Override
	protected void onMyClick(View v) {
	}

	@Override
	protected void findView_AddListener() {
		
	}

	@Override
	protected void prepareData() {
		setTitle("搜索用户");
		setVisibility();
		
		// Fixed sex options; index 0, 全部 (all), leads request to send no Sex parameter.
		sexlist=new ArrayList<String>();
		sexlist.add("全部");
		sexlist.add("男");
		sexlist.add("女");
		
		
		refreshFlag=true;
		newlist=new ArrayList<SearchBean>();
		// Load-more stays off until a response brings rows.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		searchAdapter=new SearchAdapter(this, newlist);
		mListView.setAdapter(searchAdapter);
		mListView.setOnItemClickListener(this);
		
		// The first query starts from page 1 and replaces whatever the list holds.
		page=1;
		refreshFlag=true;
		newlist.clear();
		request();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
	
	}
	/**
	 * When there is no network, a message is shown and nothing is sent: the indicators stop and a
	 * load-more puts back the page it raised.
	 */
	private void request() {
		if(!Utils.getUtils().isNetworkConnected(this)){
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			onLoad();
			if(!refreshFlag) page--;
		}else{
			Utils.getUtils().showProgressDialog(this, null);
			My_Application application=(My_Application) getApplication();
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("type", "2");
			// The filter is chosen by the shown labels, not by whether code or zhiyecode is set,
			// and a label reading 全部 drops its parameter. For example, city 全部 with a category
			// picked sends only code, both 全部 sends neither, and both picked sends city and code.
			// Every branch sends Pagesize 10 and the current page.
			if("全部".equals(tv_tonggao_city.getText().toString().trim())&&!"全部".equals(tv_tonggao_type.getText().toString().trim())){
				params.addQueryStringParameter("code", zhiyecode);
				params.addQueryStringParameter("Pagesize","10");
				params.addQueryStringParameter("Pageindex", page+"");
			}else if("全部".equals(tv_tonggao_type.getText().toString().trim())&& !"全部".equals(tv_tonggao_city.getText().toString().trim())){
				params.addQueryStringParameter("city", code);
				params.addQueryStringParameter("Pagesize","10");
				params.addQueryStringParameter("Pageindex", page+"");
			} else if ("全部".equals(tv_tonggao_city.getText().toString().trim()) && "全部".equals(tv_tonggao_type.getText().toString().trim())) {
				params.addQueryStringParameter("Pagesize","10");
				params.addQueryStringParameter("Pageindex", page + "");
			}else{
				params.addQueryStringParameter("city", code);
				params.addQueryStringParameter("code", zhiyecode);
				params.addQueryStringParameter("Pagesize","10");
				params.addQueryStringParameter("Pageindex", page+"");
			}
			// Sex is sent as 1 for 男 and 2 for 女; 全部, or no pick yet while sexcode is null, sends
			// no Sex parameter.
			if("男".equalsIgnoreCase(sexcode)){
				sexid="1";
				params.addQueryStringParameter("Sex", sexid);
			}else if("女".equalsIgnoreCase(sexcode)){
				sexid="2";
				params.addQueryStringParameter("Sex",sexid);
			}
			String url=getResources().getString(R.string.service_host_address).concat(getString(R.string.url_GetMemberList));
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Each quote followed by an underscore loses the underscore before parsing, so
					// a key written "_Id" is read as "Id".
					responseInfo.result=responseInfo.result.replaceAll("\"_", "\"");
					BaseBean baseBean=JSONObject.parseObject(responseInfo.result,BaseBean.class);
					if(baseBean.isSuccess()){
						String data=baseBean.getData();
						list=JSONObject.parseArray(data,SearchBean.class);
						if(list!=null){
							for(SearchBean bean:list){
								// Each row's typeval field is itself a JSON array string; it is
								// parsed into SearchTypeval objects and stored back on the row for
								// the adapter.
								List<SearchTypeval> typeval = JSONObject.parseArray(bean.getTypeval(), SearchTypeval.class);
								bean.setSearchZhicheng(typeval);
							}
						}
						// A refresh clears the rows first. New rows turn load-more on, an empty
						// array shows a no-more-data message, and no array at all just shows the
						// empty list; both of the last two turn load-more off.
						if (refreshFlag) {
							if (newlist.size() > 0) {
								newlist.clear();
							}
							if (list != null && list.size() > 0) {
								newlist.addAll(list);
								searchAdapter.upData(newlist);
								mListView.setPullLoadEnable(true);
								mListView.setPullRefreshEnable(true);
								onLoad();
							}else if(list!=null&&list.size()==0){
								searchAdapter.upData(newlist);
								Toast.makeText(SearchUI.this, "没有更多数据", Toast.LENGTH_SHORT)
										.show();
								mListView.setPullLoadEnable(false);
								onLoad();
							}else {
								searchAdapter.upData(newlist);
								mListView.setPullLoadEnable(false);
								mListView.setPullRefreshEnable(true);
								onLoad();
							}
							// From here on the flag stays false until onRefresh or a picker sets
							// it back to true.
							refreshFlag = false;
						}else{
							// A load-more appends; an empty or missing page turns load-more off
							// and leaves page at the value just asked for.
							if(list!=null&&list.size()>0){
								newlist.addAll(list);
								searchAdapter.upData(newlist);
								mListView.setPullLoadEnable(true);
								mListView.setPullRefreshEnable(true);
								onLoad();
							}else{
								Toast.makeText(SearchUI.this, "没有更多数据", Toast.LENGTH_SHORT).show();
								mListView.setPullLoadEnable(false);
								mListView.setPullRefreshEnable(true);
								onLoad();
							}
						}
					}else{
						Toast.makeText(SearchUI.this, baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
						onLoad();
						if(!refreshFlag) page--;
					}
					// The progress dialog is dismissed after both the success and the server-error
					// outcomes.
					Utils.getUtils().dismissDialog();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(SearchUI.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					onLoad();
					// A failed load-more puts back the page it raised, so the next one asks again.
					if(!refreshFlag) page--;
					Utils.getUtils().dismissDialog();
				}
			});	
		}
	
	}
	
	@OnClick(R.id.ll_tonggao_city)
	public void select_city(View v){
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application=(My_Application) getApplication();
		RequestParams params=new RequestParams();
		// Type 6 asks the option service for cities; each group in the response holds its cities
		// as a JSON array string in its other field.
		params.addQueryStringParameter("Type", "6");
		String url=getResources().getString(R.string.service_host_address).concat(getString(R.string.url_GetTypeValNameList));
		application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseBean baseBean=JSONObject.parseObject(responseInfo.result,BaseBean.class);
				// Success here is judged from the raw response by Utils.getNetSuccess, while
				// baseBean supplies the data and the error message.
				if(Utils.getUtils().getNetSuccess(responseInfo.result)){
					String data=baseBean.getData();
					cityErji = JSONObject.parseArray(data, CityErji.class);
					// RealCitylist is reassigned on each pass, so after the loop it holds the
					// cities of the last group.
					for(CityErji city:cityErji){
						String other=city.getOther();
						RealCitylist=JSONObject.parseArray(other, RealCity.class);
					}
					//添加全部
					RealCity rc=new RealCity();
					// A 全部 entry with an empty code goes to index 0, so wheel position 0 means no
					// city filter.
					rc.setCode("");
					rc.setName("全部");
					RealCitylist.add(0,rc);
					
					commen=inflater.inflate(R.layout.commen_select, null);
					select_depart=(WheelView) commen.findViewById(R.id.commen);
					// Text size is 4 per 100 of the screen height, for example 40 for a height of
					// 1000.
					select_depart.TEXT_SIZE = new ScreenInfo(SearchUI.this)
							.getHeight()
							/ 100 * 4;
					select_depart.setVisibleItems(5);
					CityAdapter cityAdapter=new CityAdapter(RealCitylist);
					select_depart.setAdapter(cityAdapter);
					// The wheel opens on 全部, so confirming without scrolling clears the city
					// filter.
					select_depart.setCurrentItem(0);
					new AlertDialog.Builder(SearchUI.this)
					.setTitle("选择城市")
					.setView(commen)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The wheel is found again through the commen field, and its
								// position is used directly as the index into RealCitylist, which
								// lines up because the adapter was built from that list.
								WheelView wheel = (WheelView) commen.findViewById(R.id.commen);
								tv_tonggao_city.setText(RealCitylist.get(wheel.getCurrentItem()).getName());
								code = RealCitylist.get(wheel.getCurrentItem()).getCode();
								mListView.setPullRefreshEnable(true);
								// A new filter restarts the list from page 1, replacing rows instead
								// of appending them.
								page=1;
								refreshFlag=true;
								request();
							}
						})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							// Cancelling keeps the current filter and sends no request.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
				}else{
					Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
				}
				Utils.getUtils().dismissDialog();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getUtils().dismissDialog();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	  }
	
	@OnClick(R.id.ll_xingbie_type)
	public void tv_xingbie_type(View v){
		// The sex options need no request, so this picker opens without a progress dialog.
		commen = inflater.inflate(R.layout.commen_select, null);
		select_depart = (WheelView) commen.findViewById(R.id.commen);
		select_depart.TEXT_SIZE = new ScreenInfo(this)
				.getHeight()
				/ 100 * 4;
		select_depart.setVisibleItems(5);
		SexAdapter sexAdapter=new SexAdapter(sexlist);
		select_depart.setAdapter(sexAdapter);
		select_depart.setCurrentItem(0);
		new AlertDialog.Builder(SearchUI.this)
		.setTitle("选择性别")
		.setView(commen)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					WheelView wheel = (WheelView) commen.findViewById(R.id.commen);
					// Label and sexcode both take the picked string, which request then compares
					// with 男 and 女.
					tv_xingbie_type.setText(sexlist.get(wheel.getCurrentItem()));
					sexcode = sexlist.get(wheel.getCurrentItem());
					mListView.setPullRefreshEnable(true);
					page=1;
					refreshFlag=true;
					request();
				}
			})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
	}
	
	@OnClick(R.id.ll_tonggao_type)
	public void erjitype(View v){
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application=(My_Application) getApplication();
		RequestParams params=new RequestParams();
		// Type 3,4 asks for categories; each group carries two JSON array strings, mote and other.
		params.addQueryStringParameter("Type", "3,4");
		String url=getResources().getString(R.string.service_host_address).concat(getString(R.string.url_GetTypeValNameList));
		application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseBean baseBean=JSONObject.parseObject(responseInfo.result,BaseBean.class);
				if(Utils.getUtils().getNetSuccess(responseInfo.result)){
					String data=baseBean.getData();
					cityErji = JSONObject.parseArray(data, CityErji.class);
					zhiyelistall=new ArrayList<ZhiyeBean>();
					//用来保存第二级所有数据
					for(CityErji city:cityErji){
						String other=city.getOther();
						String mote=city.getMote();
						
						zhiyelistmote =JSONObject.parseArray(mote, ZhiyeBean.class);
						zhiyelistall.addAll(zhiyelistmote);
						zhiyelistother=JSONObject.parseArray(other, ZhiyeBean.class);
						zhiyelistall.addAll(zhiyelistother);
					}
					
					//添加全部
					ZhiyeBean bean=new ZhiyeBean();
					bean.setCode("");
					bean.setName("全部");
					zhiyelistall.add(0,bean);
					commen=inflater.inflate(R.layout.commen_select, null);
					select_depart=(WheelView) commen.findViewById(R.id.commen);
					select_depart.TEXT_SIZE = new ScreenInfo(SearchUI.this)
							.getHeight()
							/ 100 * 4;
					select_depart.setVisibleItems(5);
					ZhiyeAdapter zhiyeAdapter=new ZhiyeAdapter(zhiyelistall);
					select_depart.setAdapter(zhiyeAdapter);
					select_depart.setCurrentItem(0);
					new AlertDialog.Builder(SearchUI.this)
					.setTitle("选择类别")
					.setView(commen)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								WheelView wheel = (WheelView) commen.findViewById(R.id.commen);
								tv_tonggao_type.setText(zhiyelistall.get(wheel.getCurrentItem()).getName());
								// Picking 全部 stores an empty code, but request leaves code out
								// anyway because the label then reads 全部.
								zhiyecode = zhiyelistall.get(wheel.getCurrentItem()).getCode();
								mListView.setPullRefreshEnable(true);
								page=1;
								refreshFlag=true;
								request();
							}
						})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
				}else{
					Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
				}
				Utils.getUtils().dismissDialog();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getUtils().dismissDialog();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	 }
	
	
	
	@Override
	public void onRefresh() {
		// Pull to refresh reloads page 1 with the current filters and replaces the rows.
		refreshFlag=true;
		page=1;
		request();
	}

	@Override
	public void onLoadMore() {
		refreshFlag=false;
		// The page is raised before the request, and request's failure paths lower it again.
		page++;
		request();		
	}

	private void onLoad(){
		// Stops both indicators whichever one is running; every outcome of request calls this.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	@OnClick(R.id.ll_name_type)
	public void tv_name_type(View v){
		// Search by name is a separate screen, started with no extras.
		startActivity(new Intent(this, SearchnameUI.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is taken through the list view's own item lookup, and its id is passed to
		// MoteDetailUI as the extra named id.
		searchBean = (SearchBean) parent.getItemAtPosition(position);
		Intent intent=new Intent(this, MoteDetailUI.class);
		intent.putExtra("id", searchBean.getId());
		
		startActivity(intent);
	}
	
	

}
