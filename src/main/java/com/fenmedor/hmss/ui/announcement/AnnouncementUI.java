/*
 * Shows a paged list of announcements that can be filtered by city and by a type code, each chosen
 * from a wheel in a dialog. On every resume it fetches the user's profile, takes the profile city
 * as the starting city filter, then calls request() for page 1. request() builds its query from
 * the two filter labels and the codes in code and zhiyecode. Its callback either replaces or
 * appends rows in newlist, depending on refreshFlag, which onRefresh, onLoadMore and the two
 * filter dialogs set together with page. Tapping a row opens a detail screen with that row's id.
 */
package com.fenmedor.hmss.ui.announcement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.AnnouncementAdapter;
import com.fenmedor.hmss.adapter.CityAdapter;
import com.fenmedor.hmss.adapter.ZhiyeAdapter;
import com.fenmedor.hmss.beans.AnnouncementBean;
import com.fenmedor.hmss.beans.AnnouncementErJiBean;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.CityErji;
import com.fenmedor.hmss.beans.HuiyuanDetailBean;
import com.fenmedor.hmss.beans.RealCity;
import com.fenmedor.hmss.beans.ShenFenBean;
import com.fenmedor.hmss.beans.ZhiyeBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.utils.SharedPreferencesUtils;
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

public class AnnouncementUI extends BaseUI implements AdapterView.OnItemClickListener,XListView.IXListViewListener {

	@ViewInject(R.id.xlv)
	private XListView mListView;
	@ViewInject(R.id.tv_tonggao_city)
	private TextView tv_tonggao_city;
	@ViewInject(R.id.tv_tonggao_type)
	private TextView tv_tonggao_type;
	
	/**
	 * One-based page index sent as Pageindex. onLoadMore raises it before sending, and a load-more
	 * that is not sent or fails lowers it again, so the next pull asks for the same page.
	 */
	private int page=1;
	/**
	 * Holds the page parsed by the last successful request(); that callback replaces the reference
	 * with a new list each time.
	 */
	private List<AnnouncementBean> list;
	/**
	 * Rows on screen. The same list object is handed to the adapter here and to upData later, so
	 * clearing it clears the adapter's data too.
	 */
	private List<AnnouncementBean> newlist;
	/**
	 * True when the next response must replace the shown rows rather than append to them. It also
	 * tells the error paths whether page needs to be given back, since only a load-more raised it.
	 */
	private boolean refreshFlag;

	private AnnouncementAdapter ad;
	private AnnouncementBean announcementBean;
	
	private ShenFenBean city;
	private List<CityErji> cityErji;
	private List<RealCity> RealCitylist;
	private List<ZhiyeBean> zhiyelistmote;
	private List<ZhiyeBean> zhiyelistother;
	private List<ZhiyeBean> zhiyelistall;
	
	private boolean isfirst=true;
	
	private LayoutInflater inflater;
	/**
	 * Holds the wheel layout of the dialog opened last; each OK handler looks its wheel up through
	 * it, so it must not be replaced while a dialog is open.
	 */
	private View commen;
	private WheelView select_depart;
	private SharedPreferencesUtils util;
	/**
	 * City and type codes sent as City and Code. request() sends each one only while its label
	 * does not read 全部. Both start null until the profile or a dialog sets them, and the 全部 wheel
	 * entries set them to an empty string.
	 */
	private String code,zhiyecode;
	private HuiyuanDetailBean huiyuanDetailBean;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.announcement);
		inflater = LayoutInflater.from(this);
		util=new SharedPreferencesUtils(this);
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
		setTitle("通告");
		setVisibility();
		refreshFlag=true;
		newlist=new ArrayList<AnnouncementBean>();
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		ad=new AnnouncementAdapter(AnnouncementUI.this, newlist);
		mListView.setAdapter(ad);
		
		mListView.setOnItemClickListener(this);
		 
		list = new ArrayList<AnnouncementBean>();
		String uid=getSharedPreferences("uiddata", MODE_PRIVATE).getString("usersId", "");
		Log.i("info", "uidtabui-->="+uid);
	}
	
	/**
	 * Both lists are cleared and refreshFlag is set before requestUserInfo(), so the announcements that
	 * come back replace the old rows instead of being appended to them.
	 */
	@Override
	protected void onResume() {
		newlist.clear();
		list.clear();
		refreshFlag=true;
		page=1;
		// Because this runs on every resume, the profile city resets the city label each time the
		// screen returns, replacing a city picked in the dialog. The type label and zhiyecode are
		// kept.
		requestUserInfo();
		super.onResume();
	}
	
	/**
	 * Fetches the profile for the application's uid and, on success, sets the city label before
	 * loading page 1. On an error response or a failed connection request() is not called, so the
	 * list stays as empty as onResume left it.
	 */
	private void requestUserInfo() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(AnnouncementUI.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else {
			Utils.getUtils().showProgressDialog(AnnouncementUI.this, null);
			My_Application application = (My_Application) this.getApplication();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid",
					application.getUid());
			String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_GetUserInfo));
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
					if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
						String data = baseBean.getData();
						huiyuanDetailBean = JSONObject.parseObject(data, HuiyuanDetailBean.class);
						String citycode=huiyuanDetailBean.getCitycode();//城市
						// The profile's citycode field is itself a JSON object string, so it is
						// parsed a second time into ShenFenBean.
						city=JSONObject.parseObject(citycode, ShenFenBean.class);
						// When the profile city is used as the label, its code becomes the City
						// filter, so the list matches the city shown.
						if (city!=null&&!"".equals(city.getName().trim())) {
							tv_tonggao_city.setText(city.getName());
							code=city.getCode();
						}else {
							// code keeps whatever value it had, but request() ignores it while
							// this label reads 全部.
							tv_tonggao_city.setText("全部");
						}
						request();
					} else {
						Toast.makeText(AnnouncementUI.this, baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
					}
					Utils.getUtils().dismissDialog();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(AnnouncementUI.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					Utils.getUtils().dismissDialog();
				}
			});
		}
	}
	
	/**
	 * Sends one request for 20 rows at the current page, with filters taken from the labels and
	 * codes. If the network is down, nothing is sent, and the list's loading indicators are
	 * stopped right away.
	 */
	private void request() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(AnnouncementUI.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
					.show();
			// A load-more that is not sent gives back the page it raised, and both pull gestures end.
			if (!refreshFlag)
				page--;
			onLoad();
		} else {
			Utils.getUtils().showProgressDialog(AnnouncementUI.this, null);
			My_Application application = (My_Application) this.getApplication();
			RequestParams params = new RequestParams();
			// The two labels give four cases: only the type chosen sends Code; only the city
			// chosen sends City; both 全部 sends neither; both chosen sends both. For example, with
			// the city label 全部, a type name shown and page 3, the query is Code=zhiyecode,
			// Pagesize=20, Pageindex=3, with no City.
			if ("全部".equals(tv_tonggao_city.getText().toString().trim())&&!"全部".equals(tv_tonggao_type.getText().toString().trim())) {
				params.addQueryStringParameter("Code", zhiyecode);
				params.addQueryStringParameter("Pagesize","20");
				params.addQueryStringParameter("Pageindex", page + "");
			}else if ("全部".equals(tv_tonggao_type.getText().toString().trim())&&!"全部".equals(tv_tonggao_city.getText().toString().trim())) {
				params.addQueryStringParameter("City", code);
				params.addQueryStringParameter("Pagesize","20");
				params.addQueryStringParameter("Pageindex", page + "");
			}else if ("全部".equals(tv_tonggao_city.getText().toString().trim())&&"全部".equals(tv_tonggao_type.getText().toString().trim())) {
				params.addQueryStringParameter("Pagesize","20");
				params.addQueryStringParameter("Pageindex", page + "");
			}else {
				params.addQueryStringParameter("City", code);
				params.addQueryStringParameter("Code", zhiyecode);
				params.addQueryStringParameter("Pagesize","20");
				params.addQueryStringParameter("Pageindex", page + "");
			}
			String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_GetAnnouncement));
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
					if (Utils.getUtils().getNetSuccess(responseInfo.result)) {	
						String data=baseBean.getData();
						list.clear();
						// The parsed array replaces the old list reference, so the list.clear()
						// above only empties the previous object. Missing data counts as an empty
						// page.
						list = JSONObject.parseArray(data, AnnouncementBean.class);
						if (list == null)
							list = new ArrayList<AnnouncementBean>();
						for (AnnouncementBean ab : list) {
							String val = ab.getTypeval();// 职称要求
							// Each row's typeval is a JSON array string of its title requirements.
							// It is parsed per row into AnnouncementErJiBean items so the adapter
							// can read them as a list.
							List<AnnouncementErJiBean> zhicheng= JSONObject.parseArray(val, AnnouncementErJiBean.class);
							ab.setZhicheng(zhicheng);
							
							ab.setFlagtime("");
							ab.setFlagdelete("");
						}
						// A refresh replaces all shown rows, and an empty result clears the list,
						// shows a toast and turns off pull-to-load. When loading more, rows are
						// appended, and an empty page turns off pull-to-load so no further pages
						// are requested.
						if (refreshFlag) {
							if (newlist.size() > 0)
								newlist.clear();
							if (list != null && list.size() > 0) {
								newlist.addAll(list);
								ad.upData(newlist);
								mListView.setPullLoadEnable(true);
								mListView.setPullRefreshEnable(true);
								onLoad();
							} else if (list.size() == 0) {
								ad.upData(newlist);
								Toast.makeText(AnnouncementUI.this, "没有更多数据",Toast.LENGTH_SHORT).show();
								mListView.setPullLoadEnable(false);
								onLoad();
							} else {
								mListView.setPullLoadEnable(false);
								mListView.setPullRefreshEnable(true);
								onLoad();
							}
							// From here on, responses append until a pull-down refresh, a filter
							// choice or a resume sets the flag back to true.
							refreshFlag = false;
						} else {
							if (list != null && list.size() > 0) {
								newlist.addAll(list);
								ad.upData(newlist);
								mListView.setPullLoadEnable(true);
								mListView.setPullRefreshEnable(true);
								onLoad();
							} else {
								Toast.makeText(AnnouncementUI.this, "没有更多数据",Toast.LENGTH_SHORT).show();
								mListView.setPullLoadEnable(false);
								mListView.setPullRefreshEnable(true);
								onLoad();
							}
						}
					} else {
						Toast.makeText(AnnouncementUI.this, baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
						// An error response on a load-more gives back the page it raised; a
						// refresh keeps page at 1.
						if (!refreshFlag)
							page--;
						onLoad();
					}
					// The progress dialog shown at the start of request() is dismissed on every
					// success-callback path, whatever the result.
					Utils.getUtils().dismissDialog();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(AnnouncementUI.this, "连接服务器失败", Toast.LENGTH_SHORT)
							.show();
					if (!refreshFlag)
						page--;
					onLoad();
					Utils.getUtils().dismissDialog();
				}
			});
		}
	}
	
	/**
	 * 我要发布
	 * 
	 */
	@OnClick(R.id.btn_must_publish)
	public void must_publish(View v) {
		Intent it=new Intent(AnnouncementUI.this, SelectCityUI.class);
		startActivity(it);
	}
	
	/**
	 * 城市
	 * 
	 */
	@OnClick(R.id.ll_city)
	public void select_city(View v) {
		Utils.getUtils().showProgressDialog(AnnouncementUI.this, null);
		My_Application application = (My_Application) this.getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Type", "6");
		
		String url = getResources()
				.getString(R.string.service_host_address)
				.concat(getString(R.string.url_GetTypeValNameList));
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
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							String data = baseBean.getData();
							cityErji = JSONObject.parseArray(
									data, CityErji.class);
							
							// The cities of every CityErji's "other" array are joined into one list.
							RealCitylist = new ArrayList<RealCity>();
							for (CityErji city : cityErji) {
								String other = city.getOther();
								RealCitylist.addAll(JSONObject
										.parseArray(other, RealCity.class));
							}
							// Index 0 is the 全部 entry with code "", and the wheel opens on it, so
							// pressing OK without scrolling clears the city filter.
							RealCity rc=new RealCity();
							rc.setCode("");
							rc.setName("全部");
							RealCitylist.add(0, rc);
							
							commen = inflater.inflate(R.layout.commen_select,
									null);
							select_depart = (WheelView) commen
									.findViewById(R.id.commen);
							// Text size is scaled to about four hundredths of the screen height,
							// so the wheel reads the same on different screens.
							select_depart.TEXT_SIZE = (new ScreenInfo(
									AnnouncementUI.this)).getHeight() / 100 * 4;
							select_depart.setVisibleItems(5);
							CityAdapter da = new CityAdapter(RealCitylist);
							select_depart.setAdapter(da);
							select_depart.setCurrentItem(0);

							new AlertDialog.Builder(AnnouncementUI.this)
									.setTitle("选择城市")
									.setView(commen)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													WheelView t = (WheelView) commen.findViewById(R.id.commen);
												// The label is set before request() runs, because
												// request() reads it to decide which parameters to
												// send. The new filter is queried from page 1.
												tv_tonggao_city.setText(RealCitylist.get(t.getCurrentItem()).getName());
												code = RealCitylist.get(t.getCurrentItem()).getCode();
												mListView.setPullRefreshEnable(true);
												refreshFlag=true;
												page=1;
												request();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											}).show();
						} else {
							Toast.makeText(getApplicationContext(),
									baseBean.getError_msg(), Toast.LENGTH_SHORT)
									.show();
						}
						// Only the progress dialog is dismissed here; the city dialog shown above
						// stays open for the user.
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.getUtils().dismissDialog();
						// On failure the message text comes from the HTTP library's msg rather
						// than a fixed string.
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 二级类型
	 * 
	 */
	@OnClick(R.id.ll_erji_type)
	public void erjitype(View v) {
		Utils.getUtils().showProgressDialog(AnnouncementUI.this, null);
		My_Application application = (My_Application) this.getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Type", "2,3,4");
		String url = getResources()
				.getString(R.string.service_host_address)
				.concat(getString(R.string.url_GetTypeValNameList));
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
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							String data = baseBean.getData();
							cityErji = JSONObject.parseArray(data, CityErji.class);
							
							zhiyelistall=new ArrayList<ZhiyeBean>();
							for (CityErji city : cityErji) {
								String other = city.getOther();
								String mote = city.getMote();
								// For each item, its mote entries are added before its other
								// entries, so the wheel lists them grouped per item in that order,
								// after the leading 全部.
								zhiyelistmote=JSONObject.parseArray(mote, ZhiyeBean.class);
								zhiyelistall.addAll(zhiyelistmote);
								zhiyelistother = JSONObject.parseArray(other,ZhiyeBean.class);
								zhiyelistall.addAll(zhiyelistother);
							}
							
							ZhiyeBean zhiyeBean=new ZhiyeBean();
							zhiyeBean.setCode("");
							zhiyeBean.setName("全部");
							zhiyelistall.add(0, zhiyeBean);

							commen = inflater.inflate(R.layout.commen_select,
									null);
							select_depart = (WheelView) commen.findViewById(R.id.commen);
							select_depart.TEXT_SIZE = (new ScreenInfo(AnnouncementUI.this)).getHeight() / 100 * 4;
							select_depart.setVisibleItems(5);
							ZhiyeAdapter da = new ZhiyeAdapter(zhiyelistall);
							select_depart.setAdapter(da);
							select_depart.setCurrentItem(0);

							new AlertDialog.Builder(AnnouncementUI.this)
									.setTitle("选择类别")
									.setView(commen)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
												WheelView t = (WheelView) commen.findViewById(R.id.commen);
												tv_tonggao_type.setText(zhiyelistall.get(t.getCurrentItem()).getName());
												zhiyecode = zhiyelistall.get(t.getCurrentItem()).getCode();
												mListView.setPullRefreshEnable(true);
												refreshFlag=true;
												page=1;
												request();
													}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											}).show();
						} else {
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
		refreshFlag=true;
		page=1;
		request();
	}

	@Override
	public void onLoadMore() {
		refreshFlag = false;
		page++;
		this.request();
	}

	/**
	 * Ends both the pull-down and pull-up indicators. Every outcome path of request() calls it, so
	 * the list does not stay in a loading state.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,long arg3) {
		XListView listview=(XListView) parent;
		announcementBean= (AnnouncementBean) listview.getItemAtPosition(position);
		Intent intent=new Intent(AnnouncementUI.this, PublishDetailUI.class);
		intent.putExtra("id", announcementBean.getId());
		startActivity(intent);
	}
		
}
