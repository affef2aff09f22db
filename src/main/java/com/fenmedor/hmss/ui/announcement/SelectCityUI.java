/*
 * Runs a screen where the user picks one city and one or more kinds before moving on to
 * MustPublishUI. On load, getNet fetches a type-value list and writes the six mote names and three
 * other names into the labels, keeping the parsed lists in allmote and allother. Tapping the city
 * button fetches a city list and shows it in a wheel dialog; confirming a row stores that city's
 * code. The checked-change handlers keep the boxes consistent: the mote boxes can be combined, but
 * an other box clears every box except itself. must_publish needs a stored city code and at least
 * one checked box, then copies the matching codes into the Intent.
 */
package com.fenmedor.hmss.ui.announcement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.CityAdapter;
import com.fenmedor.hmss.beans.AllShenFenBean;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.CityErji;
import com.fenmedor.hmss.beans.MoteBean;
import com.fenmedor.hmss.beans.RealCity;
import com.fenmedor.hmss.ui.BaseUI;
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
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.ArrayList;
import java.util.List;

public class SelectCityUI extends BaseUI {
	/**
	 * Each cb_/tv_ pair is one choice: tapping the text toggles its box, and the server fills the
	 * label from the list entry at the same position.
	 */
	@ViewInject(R.id.select_city_btn)
	private TextView select_city_btn;
	@ViewInject(R.id.cb_mote1)
	private CheckBox cb_mote1;
	@ViewInject(R.id.tv_mote1)
	private TextView tv_mote1;
	@ViewInject(R.id.cb_mote2)
	private CheckBox cb_mote2;
	@ViewInject(R.id.tv_mote2)
	private TextView tv_mote2;
	@ViewInject(R.id.cb_mote3)
	private CheckBox cb_mote3;
	@ViewInject(R.id.tv_mote3)
	private TextView tv_mote3;
	@ViewInject(R.id.cb_mote4)
	private CheckBox cb_mote4;
	@ViewInject(R.id.tv_mote4)
	private TextView tv_mote4;
	@ViewInject(R.id.cb_mote5)
	private CheckBox cb_mote5;
	@ViewInject(R.id.tv_mote5)
	private TextView tv_mote5;
	@ViewInject(R.id.cb_mote6)
	private CheckBox cb_mote6;
	@ViewInject(R.id.tv_mote6)
	private TextView tv_mote6;

	/**
	 * Checking an other box clears the other two and all six mote boxes, so at most one of these
	 * three is checked, and only while no mote box is.
	 */
	@ViewInject(R.id.cb_other1)
	private CheckBox cb_other1;
	@ViewInject(R.id.tv_other1)
	private TextView tv_other1;
	@ViewInject(R.id.cb_other2)
	private CheckBox cb_other2;
	@ViewInject(R.id.tv_other2)
	private TextView tv_other2;
	@ViewInject(R.id.cb_other3)
	private CheckBox cb_other3;
	@ViewInject(R.id.tv_other3)
	private TextView tv_other3;

	private String shizhuangid ="10030";
	private String carid ="10031";
	private String liyiid ="10032";
	private String pingmianid ="10033";
	private String guanggaoid ="10034";
	private String danceid ="10005";
	private String sheyingid ="10041";
	private String huazhuangid ="10042";
	/**
	 * select_city fills these, and RealCitylist is the flat city list whose index matches the
	 * wheel position.
	 */
	private List<CityErji> cityErji;
	private List<RealCity> RealCitylist;
	/**
	 * These hold the wheel and layout of the most recent city dialog, and the dialog's confirm
	 * handler reads the chosen row through commen.
	 */
	private WheelView select_depart;
	private LayoutInflater inflater;
	private View commen;
	/**
	 * Stays null until the user confirms a city in the dialog, and must_publish will not open the
	 * next screen while it is null or empty.
	 */
	private String code;
	/**
	 * getNet fills these lists, and must_publish reads codes from them by the same indexes that
	 * filled the labels.
	 */
	private List<MoteBean> allmote;
	private List<MoteBean> allother;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.select_city);

		// Kept so that select_city can inflate the wheel layout for each dialog.
		inflater = LayoutInflater.from(SelectCityUI.this);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		// Only the back text view is routed here, and any other id is ignored.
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
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		// Click events go to onMyClick through this activity as the listener.
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("选择城市");
		setVisibility();
	}

	/**
	 * 获取网络数据
	 */
	@Override
	protected void getNet() {
		// 1.检查网络连接是否正常
		if (!Utils.getUtils().isNetworkConnected(SelectCityUI.this)) {
			// When offline no request is sent, so the labels keep their layout text and allmote
			// and allother stay unset.
			Toast.makeText(SelectCityUI.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else {
			// 2.显示进度条对话框
			Utils.getUtils().showProgressDialog(SelectCityUI.this, null);
			//全部身份的模块 
			My_Application application = (My_Application) getApplication();

			RequestParams params = new RequestParams();

			// Asks for types 1, 3 and 4 in one call, and select_city uses the same endpoint with
			// type 6.
			params.addQueryStringParameter("Type", "1,3,4");

			// The full URL is the host string resource followed by the endpoint path resource.
			String url = getResources().getString(
					R.string.service_host_address)
					+ getString(R.string.url_GetTypeValNameList);

			// 3.发送请求
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}
				
						/**
						 * 请求成功时执行
						 * 
						 * @param responseInfo
						 *            --返回的结果对象
						 */
						@SuppressWarnings("static-access")
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 4.获得服务器返回的数据--以字符串返回（JSON数据）
							String json = responseInfo.result;
							// 5.解析json字符串
							BaseBean baseBean = JSONObject.parseObject(json,
									BaseBean.class);
							// 6.判断是非正常请求
							boolean success = Utils.getUtils().getNetSuccess(
									json);
							// Success is decided by Utils.getNetSuccess on the raw JSON, not by
							// the parsed BaseBean, and on failure the bean's error_msg is shown.
							if (success) {// 如果成功
								String data = baseBean.getData();

								List<AllShenFenBean> shefenlist = JSONObject
										.parseArray(data, AllShenFenBean.class);
								// Each entry replaces allmote, allother and the label texts, so
								// after the loop they hold only the last entry's lists.
								for (AllShenFenBean allShenFenBean : shefenlist) {
									String mote = allShenFenBean.getMote();
									allmote = JSONObject.parseArray(mote,
											MoteBean.class);
									// Needs at least six mote items and three other items, and
									// entry i fills label i+1 so that must_publish can later read
									// code i for box i+1.
									tv_mote1.setText(allmote.get(0).getName());
									tv_mote2.setText(allmote.get(1).getName());
									tv_mote3.setText(allmote.get(2).getName());
									tv_mote4.setText(allmote.get(3).getName());
									tv_mote5.setText(allmote.get(4).getName());
									tv_mote6.setText(allmote.get(5).getName());
									
									String other = allShenFenBean.getOther();
									allother = JSONObject.parseArray(other, MoteBean.class);
									tv_other1.setText(allother.get(0).getName());
									tv_other2.setText(allother.get(1).getName());
									tv_other3.setText(allother.get(2).getName());

								}

							}else {// 7.不成功走这里
								Toast.makeText(getApplicationContext(),
										baseBean.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}
							// 8.将进度条对话框取消
							Utils.getUtils().dismissDialog();
						}

						/**
						 * 请求失败时执行
						 * 
						 * @param error
						 * @param msg
						 */
						@Override
						public void onFailure(HttpException error, String msg) {
							// 1.将进度条对话框取消
							Utils.getUtils().dismissDialog();
							// On a transport failure the progress dialog is dismissed first, then
							// the library's message is shown.
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	/**
	 * Tapping the label works like tapping the box itself.
	 */
	@OnClick(R.id.tv_mote1)
	public void tv_mote1(View v){
		
		// setChecked fires onCheckedChanged1 when the state changes, so the other boxes are also
		// cleared by that listener.
		cb_mote1.setChecked(!cb_mote1.isChecked());
		if (cb_mote1.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
		
	}
	@OnCompoundButtonCheckedChange(R.id.cb_mote1)
	public void onCheckedChanged1(CompoundButton btn,boolean value){
		// Runs for both label taps and direct box taps, and the boxes cleared here call their own
		// listeners with false, which do nothing, so no loop starts.
		if (value) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
		
	}
	@OnClick(R.id.tv_mote2)
	public void tv_mote2(View v){
		cb_mote2.setChecked(!cb_mote2.isChecked());
		if (cb_mote2.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	
	}
	@OnCompoundButtonCheckedChange(R.id.cb_mote2)
	public void onCheckedChanged2(CompoundButton btn,boolean value){
		if (value) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
		
	}
	@OnClick(R.id.tv_mote3)
	public void tv_mote3(View v){
		cb_mote3.setChecked(!cb_mote3.isChecked());
		if (cb_mote3.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	
	}
	@OnCompoundButtonCheckedChange(R.id.cb_mote3)
	public void onCheckedChanged3(CompoundButton btn,boolean value){
		if (value) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
		
	}
	@OnClick(R.id.tv_mote4)
	public void tv_mote4(View v){
		cb_mote4.setChecked(!cb_mote4.isChecked());
		if (cb_mote4.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	}
	@OnCompoundButtonCheckedChange(R.id.cb_mote4)
	public void onCheckedChanged4(CompoundButton btn,boolean value){
		if (value) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
		
	}
	@OnClick(R.id.tv_mote5)
	public void tv_mote5(View v){
		cb_mote5.setChecked(!cb_mote5.isChecked());
		if (cb_mote5.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	
	}
	@OnCompoundButtonCheckedChange(R.id.cb_mote5)
	public void onCheckedChanged5(CompoundButton btn,boolean value){
		if (value) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
		
	}
	@OnClick(R.id.tv_mote6)
	public void tv_mote6(View v){
		cb_mote6.setChecked(!cb_mote6.isChecked());
		if (cb_mote6.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	
	}
	@OnCompoundButtonCheckedChange(R.id.cb_mote6)
	public void onCheckedChanged6(CompoundButton btn,boolean value){
		if (value) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
		
	}
	
	/**
	 * Tapping this label toggles its box, and checking it leaves it as the only checked box on the
	 * screen.
	 */
	@OnClick(R.id.tv_other1)
	public void tv_other1(View v){
		cb_other1.setChecked(!cb_other1.isChecked());
		if (cb_other1.isChecked()) {
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
			cb_mote1.setChecked(false);
			cb_mote2.setChecked(false);
			cb_mote3.setChecked(false);
			cb_mote4.setChecked(false);
			cb_mote5.setChecked(false);
			cb_mote6.setChecked(false);
		}
	}
	@OnCompoundButtonCheckedChange(R.id.cb_other1)
	public void onCheckedChangedother1(CompoundButton btn,boolean value){
		// Clearing the mote boxes fires their listeners with false, so they do not clear this box
		// in turn.
		if (value) {
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
			cb_mote1.setChecked(false);
			cb_mote2.setChecked(false);
			cb_mote3.setChecked(false);
			cb_mote4.setChecked(false);
			cb_mote5.setChecked(false);
			cb_mote6.setChecked(false);
		}
		
	}
	@OnClick(R.id.tv_other2)
	public void tv_other2(View v){
		cb_other2.setChecked(!cb_other2.isChecked());
		if (cb_other2.isChecked()) {
			cb_other1.setChecked(false);
			cb_other3.setChecked(false);
			cb_mote1.setChecked(false);
			cb_mote2.setChecked(false);
			cb_mote3.setChecked(false);
			cb_mote4.setChecked(false);
			cb_mote5.setChecked(false);
			cb_mote6.setChecked(false);
		}
		
	}
	@OnCompoundButtonCheckedChange(R.id.cb_other2)
	public void onCheckedChangedother2(CompoundButton btn,boolean value){
		if (value) {
			cb_other1.setChecked(false);
			cb_other3.setChecked(false);
			cb_mote1.setChecked(false);
			cb_mote2.setChecked(false);
			cb_mote3.setChecked(false);
			cb_mote4.setChecked(false);
			cb_mote5.setChecked(false);
			cb_mote6.setChecked(false);
		}
	}
	@OnClick(R.id.tv_other3)
	public void tv_other3(View v){
		cb_other3.setChecked(!cb_other3.isChecked());
		if (cb_other3.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_mote1.setChecked(false);
			cb_mote2.setChecked(false);
			cb_mote3.setChecked(false);
			cb_mote4.setChecked(false);
			cb_mote5.setChecked(false);
			cb_mote6.setChecked(false);
		}
	}
	@OnCompoundButtonCheckedChange(R.id.cb_other3)
	public void onCheckedChangedother3(CompoundButton btn,boolean value){
		if (value) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_mote1.setChecked(false);
			cb_mote2.setChecked(false);
			cb_mote3.setChecked(false);
			cb_mote4.setChecked(false);
			cb_mote5.setChecked(false);
			cb_mote6.setChecked(false);
		}
		
	}

	/**
	 * Sends the chosen city and kind codes to MustPublishUI, or shows a toast and stays when
	 * something is missing.
	 */
	@OnClick(R.id.select_city_next_btn)
	public void must_publish(View v){
	
		Intent it = new Intent(SelectCityUI.this,MustPublishUI.class);
		// This extra is added on every path that starts the next screen.
		it.putExtra("test", "test");
		// The city check runs first, so with no city the kind boxes are not checked at all and the
		// toast at the else branch shows.
		if (code!=null&&!"".equalsIgnoreCase(code)) {
			it.putExtra("city_id", code);
			if (cb_mote1.isChecked()||cb_mote2.isChecked()||cb_mote3.isChecked()||cb_mote4.isChecked()||cb_mote5.isChecked()||cb_mote6.isChecked()||cb_other1.isChecked()||cb_other2.isChecked()||cb_other3.isChecked()) {
				// Extras are added only for checked boxes, for example mote box 1 checked puts
				// allmote's code at index 0 under "shizhuangid" and the receiver finds no key for
				// unchecked boxes.
				if (cb_mote1.isChecked()) {
					it.putExtra("shizhuangid", allmote.get(0).getCode());
				}
				if (cb_mote2.isChecked()) {
					it.putExtra("pingmianid", allmote.get(1).getCode());
				}
				if (cb_mote3.isChecked()) {
					it.putExtra("guanggaoid", allmote.get(2).getCode());
				}
				if (cb_mote4.isChecked()) {
					it.putExtra("carid", allmote.get(3).getCode());
				}
				if (cb_mote5.isChecked()) {
					it.putExtra("liyiid", allmote.get(4).getCode());
				}
				if (cb_mote6.isChecked()) {
					it.putExtra("huazhuangid", allmote.get(5).getCode());
				}
				// Because the other boxes are exclusive, at most one of these three extras is set,
				// and when one is, no mote extras are.
				if (cb_other1.isChecked()) {
					it.putExtra("sheyingid", allother.get(0).getCode());
				}
				if (cb_other2.isChecked()) {
					it.putExtra("danceid", allother.get(1).getCode());
				}
				if (cb_other3.isChecked()) {
					it.putExtra("lastid", allother.get(2).getCode());
				}
			}else {
				// The message shows and the screen is not started without any kind ids.
				Toast.makeText(getApplicationContext(), "请选择你想要找的内容！", Toast.LENGTH_LONG).show();
				return;
			}
			

			// This is reached only when a city is set and at least one box is checked.
			startActivity(it);
		}else {
			Toast.makeText(getApplicationContext(), "请选择城市！", Toast.LENGTH_LONG).show();
		}
		
	}
	
	
	/**
	 * Every tap fetches the city list again and opens a new wheel dialog, and both callbacks
	 * dismiss the progress dialog.
	 */
	@OnClick(R.id.select_city_btn)
	public void select_city(View v){
		// 2.显示进度条对话框
		Utils.getUtils().showProgressDialog(SelectCityUI.this, null);
		My_Application application = (My_Application) getApplication();
		RequestParams params = new RequestParams();

		// Type 6 returns city groups, and each group carries its cities as a nested JSON string.
		params.addQueryStringParameter("Type", "6");

		String url = getResources().getString(
				R.string.service_host_address)
				+ getString(R.string.url_GetTypeValNameList);
		
		// Sets a cache expiry of 10*1000 ms on the shared HttpUtils before this request.
		application.getHttpUtils().configCurrentHttpCacheExpiry(10*1000);
		// 3.发送请求
		application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					/**
					 * 请求成功时执行
					 * 
					 * @param responseInfo
					 *            --返回的结果对象
					 */
					@SuppressWarnings("static-access")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 4.获得服务器返回的数据--以字符串返回（JSON数据）
						String json = responseInfo.result;
						// 5.解析json字符串
						BaseBean baseBean = JSONObject.parseObject(json,
								BaseBean.class);
						// 6.判断是非正常请求
						boolean success = Utils.getUtils().getNetSuccess(json);
						if (success) {// 如果成功
							String data = baseBean.getData();
							// Each group's other field is a JSON array string, parsed a second
							// time into RealCity items and added in group order.
							cityErji = JSONObject.parseArray(data, CityErji.class);
							// The wheel shows the cities of every group's "other" array.
							RealCitylist = new ArrayList<RealCity>();
							for (CityErji city : cityErji) {
								String other = city.getOther();

								RealCitylist.addAll(JSONObject.parseArray(other, RealCity.class));
		
							}
							// A fresh layout and wheel are inflated for each dialog, replacing the
							// fields from any earlier one.
							commen = inflater.inflate(R.layout.commen_select, null);
							select_depart = (WheelView) commen.findViewById(R.id.commen);
							// Text size is a share of screen height using integer division, for
							// example 1920 gives 1920/100 = 19 and then 19*4 = 76.
							select_depart.TEXT_SIZE = new ScreenInfo(SelectCityUI.this).getHeight()/100*4;
							// Five rows show at once, and the wheel starts on the first city each
							// time it opens.
							select_depart.setVisibleItems(5);
							select_depart.setAdapter(new CityAdapter(RealCitylist));
							select_depart.setCurrentItem(0);
							new AlertDialog.Builder(SelectCityUI.this).setTitle("选择城市").setView(commen).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									WheelView wv = (WheelView) commen.findViewById(R.id.commen);
									// The wheel's adapter was built from RealCitylist, so the
									// current item index points straight at the chosen city.
									select_city_btn.setText(RealCitylist.get(wv.getCurrentItem()).getName());
									// The button label shows the name, while the code kept here is
									// what must_publish sends as city_id.
									code = RealCitylist.get(wv.getCurrentItem()).getCode();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								// Cancel leaves the earlier code and label as they were.
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).show();

						}else {// 7.不成功走这里
							// A server-side failure shows the returned error_msg and opens no
							// dialog.
							Toast.makeText(getApplicationContext(),
									baseBean.getError_msg(),
									Toast.LENGTH_SHORT).show();
						}
						// 8.将进度条对话框取消
						Utils.getUtils().dismissDialog();
					}

					/**
					 * 请求失败时执行
					 * 
					 * @param error
					 * @param msg
					 */
					@Override
					public void onFailure(HttpException error, String msg) {
						// 1.将进度条对话框取消
						Utils.getUtils().dismissDialog();
						// On a network failure no dialog opens and the stored city code stays as
						// it was.
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
