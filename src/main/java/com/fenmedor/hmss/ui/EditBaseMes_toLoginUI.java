/*
 * Loads a member's profile by the id passed in the starting Intent, lets the user edit name, sex,
 * city, company and award, and sends the edits to the server before opening the login screen.
 * getNet fetches the profile only to decide whether the company row is shown, and that visibility
 * later decides whether save demands a company. The city field is filled from a wheel picker that
 * tv_mine_city builds from a server list; the picker also stores the chosen city code in the field
 * code, which save writes to preferences. Every request shows a progress dialog that each of its
 * callback paths dismisses.
 */
package com.fenmedor.hmss.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.CityAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.CityErji;
import com.fenmedor.hmss.beans.HuiyuanDetailBean;
import com.fenmedor.hmss.beans.RealCity;
import com.fenmedor.hmss.beans.ShenFenBean;
import com.fenmedor.hmss.utils.SharedPreferencesUtils;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.ScreenInfo;
import com.fenmedor.hmss.views.WheelView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑基本资料
 * 注册时编辑信息成功后跳转到登录页面
 * 完善个人资料 修改成功后上传修改后的数据
 */
public class EditBaseMes_toLoginUI extends BaseUI {

	@ViewInject(R.id.et_mine_name)
	private EditText et_mine_name;
	@ViewInject(R.id.et_mine_sex)
	private EditText et_mine_sex;
	@ViewInject(R.id.tv_mine_city)
	private TextView tv_mine_city;
	@ViewInject(R.id.et_mine_company_gongzuoshi)
	private EditText et_mine_company_gongzuoshi;
	@ViewInject(R.id.et_mine_jiangxiang_zhicheng)
	private EditText et_mine_jiangxiang_zhicheng;
	
	@ViewInject(R.id.ll_company)
	private LinearLayout ll_company;
	/**
	 * Profile parsed in getNet; only its typeval is read here.
	 */
	private HuiyuanDetailBean huiyuanDetailBean;
	private WheelView select_depart;
	private View commen;
	private LayoutInflater inflater;
	private SharedPreferencesUtils util;
	private List<ShenFenBean> shenfenlist;
	private ShenFenBean city;
	private List<CityErji> cityErji;
	/**
	 * Flat list of cities behind the picker; it is rebuilt on each tap of the city field and
	 * indexed by the wheel position when OK is pressed.
	 */
	private List<RealCity> RealCitylist;
	private Intent it ;
	/**
	 * City code of the last confirmed picker choice; it stays null until the picker is confirmed,
	 * and save then passes null as city_id.
	 */
	private String code;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.newxiugai3);
		// Kept for inflating the picker layout in tv_mine_city.
		inflater = LayoutInflater.from(getApplicationContext());
		
	}
	
	@Override
	protected void back() {
		finish();
	}
	

	@Override
	protected void onMyClick(View v) {
		// Only the top-left return text is handled, and it closes the screen just as back() does.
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
		// The left title text becomes a visible 返回 button with this activity as its click
		// listener.
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);

		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("修改信息");
		setVisibility();
	}


	@Override
	protected void getNet() {
		// Without a connection the profile is not loaded, so the company row keeps the visibility
		// set in the layout.
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		// The user id comes from the Intent extra id; save sends the same value again.
		params.addQueryStringParameter("uid", getIntent().getStringExtra("id"));
		String path = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_GetUserInfo));

		application.getHttpUtils().send(HttpRequest.HttpMethod.GET, path, params,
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
						// Success is judged from the raw response text by getNetSuccess, while the
						// error message and data come from the parsed BaseBean.
						if (Utils.getUtils()
								.getNetSuccess(responseInfo.result)) {
							// 请求数据成功
							String data = baseBean.getData();
							huiyuanDetailBean = JSONObject.parseObject(data,
									HuiyuanDetailBean.class);
							// Any type value containing 模 or 舞 hides the company row; for example
							// 舞蹈演员 hides it, and save then skips the company check.
							String  typeval=huiyuanDetailBean.getTypeval();
							// 模特、舞蹈类不需要填写公司
							if(typeval.contains("模")|| typeval.contains("舞"))
							{ll_company.setVisibility(View.GONE);}
							else
							{ll_company.setVisibility(View.VISIBLE);}
						} else { // 请求失败获取失败信息
							Toast.makeText(
									getApplicationContext(),
									baseBean.getError_msg(),
									Toast.LENGTH_SHORT).show();
						}
						// Runs after both branches so the progress dialog is closed whatever the
						// server answered.
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.getUtils().dismissDialog();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	//保存资料后跳转到登录页面
	@OnClick(R.id.btn_save)
	public void save(View v){
		// Inputs are trimmed only for the emptiness checks below; the request later sends the
		// untrimmed text.
		String sex=et_mine_sex.getText().toString().trim();
		String name=et_mine_name.getText().toString().trim();
		String city=tv_mine_city.getText().toString().trim();

		String company=et_mine_company_gongzuoshi.getText().toString().trim();
		String award=et_mine_jiangxiang_zhicheng.getText().toString().trim();
		
	// Checks run in order and only the first empty field is reported; the company check applies
	// only while the company row is visible, which getNet sets from the member type.
	if("".equalsIgnoreCase(name)){
		Toast.makeText(getApplicationContext(), "请输入姓名！",Toast.LENGTH_LONG).show();
	}else if ("".equalsIgnoreCase(sex)) {
			Toast.makeText(getApplicationContext(), "请填写性别",Toast.LENGTH_LONG).show();
	}else if("".equalsIgnoreCase(city)){
		Toast.makeText(getApplicationContext(), "请输入城市！",Toast.LENGTH_LONG).show();
	}else if(ll_company.getVisibility()==View.VISIBLE&&"".equalsIgnoreCase(company)){
		Toast.makeText(getApplicationContext(), "请输入公司！",Toast.LENGTH_LONG).show();
	}else if("".equalsIgnoreCase(award)){
		Toast.makeText(getApplicationContext(), "请输入荣誉或职称！",Toast.LENGTH_LONG).show();
	}else{
		//判断网络
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress dialog is shown before the sex is parsed, so the invalid-sex branch has to
		// dismiss it itself before returning.
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		//判断性别
		if("男".equalsIgnoreCase(et_mine_sex.getText().toString().trim()))
		{params.addQueryStringParameter("sex", "1");}
		else if("女".equalsIgnoreCase(et_mine_sex.getText().toString().trim()))
	   {params.addQueryStringParameter("sex", "2");}
		
		else{Toast.makeText(this, "性别格式不正确！",Toast.LENGTH_SHORT ).show();
			Utils.getUtils().dismissDialog();
			return;}


		
		params.addQueryStringParameter("uid", getIntent().getStringExtra("id"));//用户id
		params.addQueryStringParameter("str_name", et_mine_name.getText()
				.toString());//姓名
		// The displayed city name is sent as citycode; the picker's code is used only for the
		// preferences written on success.
		params.addQueryStringParameter("citycode", tv_mine_city.getText()
				.toString());//城市
		params.addQueryStringParameter("company", et_mine_company_gongzuoshi.getText()
				.toString());//公司
		params.addQueryStringParameter("awards", et_mine_jiangxiang_zhicheng.getText()
				.toString());//奖项或职称
		
		String path = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_ChangeUserInfo));

		// The update is sent as a GET with every value in the query string.
		application.getHttpUtils().send(HttpRequest.HttpMethod.GET, path, params,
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
						if (Utils.getUtils()
								.getNetSuccess(responseInfo.result)) {
							// 请求数据成功
							Toast.makeText(
									getApplicationContext(),
									"修改成功！",
									Toast.LENGTH_SHORT).show();
				
							// Saves the shown city name and the picker code under city and city_id
							// before moving on to login.
							util=new SharedPreferencesUtils(EditBaseMes_toLoginUI.this);
								util.setString("city", tv_mine_city.getText().toString().trim());
								util.setString("city_id", code);

						
							// Login opens and this screen finishes; the dismiss below still runs
							// afterwards.
							startActivity(new Intent(EditBaseMes_toLoginUI.this,LoginUI.class));
							finish();
						} else { // 请求失败获取失败信息
							Toast.makeText(
									getApplicationContext(),
									baseBean.getError_msg(),
									Toast.LENGTH_SHORT).show();
						}
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.getUtils().dismissDialog();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	}
	
	//选择城市的方法
	@OnClick(R.id.tv_mine_city)
	public void tv_mine_city(View v){
		// Each tap requests the list again with Type 6 and rebuilds the wheel from scratch.
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Type", "6");
		String path = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_GetTypeValNameList));

		application.getHttpUtils().send(HttpRequest.HttpMethod.GET, path, params,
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
						if (Utils.getUtils()
								.getNetSuccess(responseInfo.result)) { // 请求数据成功
							String data = baseBean.getData();
							cityErji = JSONObject
									.parseArray(data, CityErji.class);
							// Every entry's cities are added, so the wheel shows the cities of
							// all regions in the answer.
							RealCitylist = new ArrayList<RealCity>();
							for (CityErji city : cityErji) {
								
								// Each entry's other field holds a JSON array of RealCity objects
								// as a string, parsed and appended in response order.
								String other = city.getOther();


								RealCitylist.addAll(JSONObject.parseArray(other,
										RealCity.class));
								
							}
							commen = inflater.inflate(R.layout.commen_select,
									null);
							select_depart = (WheelView) commen
									.findViewById(R.id.commen);
							// Text size scales with the screen, about four percent of the height
							// reported by ScreenInfo.
							select_depart.TEXT_SIZE = (new ScreenInfo(
									EditBaseMes_toLoginUI.this).getHeight() / 100 * 4);
							// Five rows are visible and the first city is preselected.
							select_depart.setVisibleItems(5);
							select_depart.setAdapter(new CityAdapter(
									RealCitylist));
							select_depart.setCurrentItem(0);
							new AlertDialog.Builder(EditBaseMes_toLoginUI.this)
									.setTitle("选择城市").setView(commen)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// The wheel is looked up again from commen at click
											// time, and its one current index selects both the
											// shown name and the code from RealCitylist, so the
											// two stay in step.
											WheelView wheel = (WheelView) commen
													.findViewById(R.id.commen);
											tv_mine_city.setText(RealCitylist.get(
															wheel.getCurrentItem())
															.getName());
											 code=RealCitylist.get(
													 wheel.getCurrentItem())
												 .getCode();
										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										// Cancel leaves both the city text and code unchanged.
										public void onClick(DialogInterface dialog, int which) {
										}
									})
									.show();

						} else { // 请求失败获取失败信息
							Toast.makeText(getApplicationContext(),
									baseBean.getError_msg(), Toast.LENGTH_SHORT)
									.show();
						}
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.getUtils().dismissDialog();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	
	}

	
}
