/*
 * Shows one user's profile, fetched by the "id" intent extra, in one of two layouts picked from
 * the role text in the response. onResume resets the paging state and calls request, whose success
 * callback fills either the model/dancer section or the agent/photographer/make-up section. Only
 * the second path then calls request_my_announce, which loads that user's announcements page by
 * page into a list. onScroll asks for further pages when the scroll view reaches the bottom, gated
 * by blGetCont and the progress dialog. Taps on the photo grids open MotePhotos with imglist and
 * the tapped position.
 */
package com.fenmedor.hmss.ui.announcement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.FeiMoteMyAnnouncementAdapter;
import com.fenmedor.hmss.adapter.MotedetailAdapter;
import com.fenmedor.hmss.beans.AnnouncementBean;
import com.fenmedor.hmss.beans.AnnouncementErJiBean;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.HuiyuanDetailBean;
import com.fenmedor.hmss.beans.MotephotoBean;
import com.fenmedor.hmss.beans.ShenFenBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.ui.mine.MoteMyPublishUI;
import com.fenmedor.hmss.utils.Log;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.MyGridView;
import com.fenmedor.hmss.views.MyListView;
import com.fenmedor.hmss.views.MyScrollView;
import com.fenmedor.hmss.views.ScreenInfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the scroll listener for msv_public_detail, to page announcements, and as the item-click
 * listener for both photo grids.
 */
public class MoteDetailUI extends BaseUI implements
		com.fenmedor.hmss.views.MyScrollView.OnScroll ,AdapterView.OnItemClickListener{
	@ViewInject(R.id.mote_detail_img)
	private MyGridView mote_detail_img;
	@ViewInject(R.id.iv_bodadianhua)
	private ImageView iv_bodadianhua;
	@ViewInject(R.id.iv_bodadianhua2)
	private ImageView iv_bodadianhua2;
	@ViewInject(R.id.tv_mote_name)
	private TextView tv_mote_name;//名字
	@ViewInject(R.id.tv_award)//荣誉
	private TextView tv_award;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_weixin)//微信
	private TextView tv_weixin;
	@ViewInject(R.id.mote_detail_bg_img)
	private ImageView mote_detail_bg_img;
	@ViewInject(R.id.tv_shengao)
	private TextView tv_shengao;
	@ViewInject(R.id.tv_tizhong)
	private TextView tv_tizhong;
	@ViewInject(R.id.mote_zhiye_one)
	private TextView mote_zhiye_one;
	@ViewInject(R.id.mote_zhiye_two)
	private TextView mote_zhiye_two;
	@ViewInject(R.id.mote_zhiye_three)
	private TextView mote_zhiye_three;
	@ViewInject(R.id.mote_zhiye_four)
	private TextView mote_zhiye_four;
	@ViewInject(R.id.tv_sanwei)
	private TextView tv_sanwei;
	@ViewInject(R.id.tv_jiankuang)
	private TextView tv_jiankuang;
	@ViewInject(R.id.tv_fuse)
	private TextView tv_fuse;
	@ViewInject(R.id.tv_xiema)
	private TextView tv_xiema;
	@ViewInject(R.id.tv_fachang)
	private TextView tv_fachang;
	@ViewInject(R.id.tv_congyejingli)
	private TextView tv_congyejingli;	
	@ViewInject(R.id.tv_mote_publish_self)
	private TextView tv_mote_publish_self;
	@ViewInject(R.id.other_mote_detail_img)
	private MyGridView other_mote_detail_img;
	@ViewInject(R.id.feimote_shenfen)
	private TextView feimote_shenfen;//非模身份
	@ViewInject(R.id.feimote_shenfen)
	private TextView feimote_shenfen5;//非模身份
	@ViewInject(R.id.mote_detail_bg_img2) private ImageView mote_detail_bg_img2;
	@ViewInject(R.id.tv_award2) private TextView tv_award2;
	@ViewInject(R.id.tv_city2)private TextView tv_city2;
	@ViewInject(R.id.tv_weixin2)private TextView tv_weixin2;
	@ViewInject(R.id.tv_mote_name2)
	private TextView tv_mote_name2;//名字
	@ViewInject(R.id.mote_zhiye_one2)
	private TextView mote_zhiye_one2;//公司
	/**
	 * Backs the photo grids and is read again by onItemClick. The response callbacks replace the
	 * reference, so adapter and onItemClick must both be handed the new list.
	 */
	private List<MotephotoBean> imglist;
	private MotedetailAdapter adapter;
	private BitmapUtils bu;
	private Intent it;
	/**
	 * Parsed from the profile's citycode JSON. A null value, or a null or blank name, is shown as
	 * 未知.
	 */
	private ShenFenBean city;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mote_detail);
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
		}
	}

	@Override
	protected void findView_AddListener() {
		TextView tv_left=(TextView)findViewById(R.id.tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText("返回");
		tv_left.setOnClickListener(MoteDetailUI.this);
		
		iv_bodadianhua=(ImageView)findViewById(R.id.iv_bodadianhua);
		msv_public_detail.setOnScroll(this);
		msv_public_detail.smoothScrollTo(0, 0);
		mlv_public_detail.setFocusable(false);

	
	}
	@ViewInject(R.id.mlv_other_publish)private MyListView mlv_public_detail;
	@ViewInject(R.id.ll_public_detail)private LinearLayout ll_public_detail; 
	@ViewInject(R.id.mote_orno_mote_msv)private MyScrollView msv_public_detail;
	@ViewInject(R.id.ll_mote_detail)private LinearLayout ll_mote_detail;
	@ViewInject(R.id.ll_other_detail)private LinearLayout ll_other_detail;
	private FeiMoteMyAnnouncementAdapter ad;
	private List<AnnouncementBean> list;
	/**
	 * True while another announcement page may be fetched. It is cleared while a request is in
	 * flight and when a short page shows the end was reached.
	 */
	private boolean blGetCont = true;
	/**
	 * One-based number of the next announcement page to ask for. It moves ahead when a request is
	 * sent and moves back if that request fails.
	 */
	private int Pageindex = 1;
	private final int Pagesize = 10;
	/**
	 * Role entries parsed from the profile's Typeval JSON array. They fill up to four role slots,
	 * or one label in the non-model layout.
	 */
	private List<ShenFenBean> shenfenlist;
	@Override
	protected void prepareData() {
		setTitle("用户信息");
		setVisibility();
		
		// Sets the cover image height to the screen width, so a 1080 px wide screen gives a 1080
		// px tall cover area.
		LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) mote_detail_bg_img2.getLayoutParams();
		linearParams.height = new ScreenInfo(this).getWidth();
		mote_detail_bg_img2.setLayoutParams(linearParams);
		
		
		
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, at the cost of
		// transparency.
		bu=new BitmapUtils(this);
		bu.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bu.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// onResume clears imglist and list, so both must be created here before the first resume.
		imglist=new ArrayList<MotephotoBean>();
		adapter=new MotedetailAdapter(this,imglist);
		mote_detail_img.setAdapter(adapter);
	    mote_detail_img.setOnItemClickListener(this);
	    
	    list = new ArrayList<AnnouncementBean>();
	    ad = new FeiMoteMyAnnouncementAdapter(this, list);
	    // This grid is given the photo adapter, not ad, so both grids show imglist. ad is only
	    // attached to the announcement list once a page arrives.
	    other_mote_detail_img.setAdapter(adapter);
	    other_mote_detail_img.setOnItemClickListener(this);
		
	}
	@Override
	protected void onResume() {
		// Every return to the screen drops the old data and resets paging, so the profile and the
		// first announcement page are loaded fresh each time.
		imglist.clear();
		list.clear();
		Pageindex=1;
		huiyuanDetailBean = null;
		blGetCont = true;
		request();
		super.onResume();
	}
private HuiyuanDetailBean huiyuanDetailBean;
	/**
	 * With no network it only shows a toast, and nothing retries until the next resume. Otherwise
	 * it sends a GET with uid set to the "id" extra. On success it decodes the data field as the
	 * profile and fills the view. On a server error or a failed call it only shows the message and
	 * dismisses the dialog.
	 */
	private void request() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else {
			Utils.getUtils().showProgressDialog(this, null);
			My_Application application = (My_Application) getApplication();
			RequestParams params = new RequestParams();
			it=getIntent();
			params.addQueryStringParameter("uid", it.getStringExtra("id"));

			String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_GetUserInfo));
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
							  // The envelope is parsed before the success check, so baseBean is
							  // also available for the error message in the else branch.
							  BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
							if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
								String data = baseBean.getData();
								huiyuanDetailBean = JSONObject.parseObject(data,HuiyuanDetailBean.class);
								// Typeval is raw JSON text. The contains checks below therefore
								// match a character anywhere in it, role names included.
								final String Typeval=huiyuanDetailBean.getTypeval();
								 shenfenlist = JSONObject.parseArray(Typeval, ShenFenBean.class);
								 String citycode = huiyuanDetailBean.getCitycode();
								 city = JSONObject.parseObject(citycode, ShenFenBean.class);
								

								
								// 模特/舞者显示模特资料，经纪人/摄影师/化妆师显示其他资料
								if (Typeval.contains("模")||Typeval.contains("舞")) {
									ll_other_detail.setVisibility(View.GONE);
									ll_mote_detail.setVisibility(View.VISIBLE);
									mote_detail_bg_img = (ImageView)ll_mote_detail.findViewById(R.id.mote_detail_bg_img);
									LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) mote_detail_bg_img.getLayoutParams();
									linearParams.height = new ScreenInfo(MoteDetailUI.this).getWidth();
									mote_detail_bg_img.setLayoutParams(linearParams);
									// Profiles whose roles contain 外 get no "my publications"
									// button. Otherwise a tap opens MoteMyPublishUI with this
									// user's name and id.
									if (Typeval.contains("外")) {
										tv_mote_publish_self.setVisibility(View.GONE);
									}else{
										tv_mote_publish_self.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent it = new Intent(MoteDetailUI.this,MoteMyPublishUI.class);
												it.putExtra("name", huiyuanDetailBean.getName());
												it.putExtra("moteid", huiyuanDetailBean.getId());
												startActivity(it);
											}
										});
									}
									// City, name and awards each fall back to 未知 when missing or
									// blank after trimming.
									if (city==null) {
										 tv_city.setText("未知");
									 }else{
										 if (city.getName()==null||"".equals(city.getName().toString().trim())) {
											 tv_city.setText("未知");
										 }else{
											 tv_city.setText(city.getName());
										 }
									 }
									if (huiyuanDetailBean.getName()!=null&&!"".equals(huiyuanDetailBean.getName().toString().trim())) {
										 tv_mote_name.setText(huiyuanDetailBean.getName());
									 }else{
										 tv_mote_name.setText("未知");
									 }
										if (huiyuanDetailBean.getAwards()!=null&&!"".equals(huiyuanDetailBean.getAwards().toString().trim())) {
											tv_award.setText(huiyuanDetailBean.getAwards());
										}else{
											tv_award.setText("未知");
										}
	
								// Role names fill up to four slots in order, and unused slots turn
								// INVISIBLE so the row keeps its spacing. For example, two roles
								// fill slots one and two and hide three and four. With five or
								// more roles, only the first four are shown.
								if (shenfenlist.size()==1) {
									mote_zhiye_one.setText(shenfenlist.get(0).getName());
									mote_zhiye_two.setVisibility(View.INVISIBLE);
									mote_zhiye_three.setVisibility(View.INVISIBLE);
									mote_zhiye_four.setVisibility(View.INVISIBLE);
								}else if(shenfenlist.size()==2){
									mote_zhiye_one.setText(shenfenlist.get(0).getName());
									mote_zhiye_two.setText(shenfenlist.get(1).getName());
									mote_zhiye_three.setVisibility(View.INVISIBLE);
									mote_zhiye_four.setVisibility(View.INVISIBLE);
								}else if(shenfenlist.size()==3){
									mote_zhiye_one.setText(shenfenlist.get(0).getName());
									mote_zhiye_two.setText(shenfenlist.get(1).getName());
									mote_zhiye_three.setText(shenfenlist.get(2).getName());
									mote_zhiye_four.setVisibility(View.INVISIBLE);
								}else if(shenfenlist.size()==4){
									mote_zhiye_one.setText(shenfenlist.get(0).getName());
									mote_zhiye_two.setText(shenfenlist.get(1).getName());
									mote_zhiye_three.setText(shenfenlist.get(2).getName());
									mote_zhiye_four.setText(shenfenlist.get(3).getName());
								}else{
									mote_zhiye_one.setText(shenfenlist.get(0).getName());
									mote_zhiye_two.setText(shenfenlist.get(1).getName());
									mote_zhiye_three.setText(shenfenlist.get(2).getName());
									mote_zhiye_four.setText(shenfenlist.get(3).getName());
								}
								 // When is_show_tel is "1" the number is withheld with a toast.
								 // Any other value starts a direct call intent to the stored phone
								 // number. The listener reads huiyuanDetailBean when tapped, so it
								 // uses the latest loaded profile.
								 iv_bodadianhua.setOnClickListener(new View.OnClickListener(){
									public void onClick(View v){
										 if ("1".equals(huiyuanDetailBean.getIs_show_tel().trim())) {
										    	Toast.makeText(getApplicationContext(), "该电话暂时不公开", Toast.LENGTH_LONG).show();
												}else{
													 Intent phoneIntent = new Intent("android.intent.action.CALL", 
															 Uri.parse("tel:" + huiyuanDetailBean.getTelphone())); 
													 startActivity(phoneIntent);
												}
                                   }
							});
						  
								tv_weixin.setText(huiyuanDetailBean.getWeixin());
								tv_shengao.setText(huiyuanDetailBean.getHeight());
								tv_tizhong.setText(huiyuanDetailBean.getWeight());
								// The three measurements are joined with slashes, such as
								// 86/61/89.
								tv_sanwei.setText(new StringBuilder()
								.append(huiyuanDetailBean.getBust())
								.append("/")
								.append(huiyuanDetailBean.getWaist())
								.append("/")
								.append(huiyuanDetailBean.getHip()).toString());
								tv_jiankuang.setText(huiyuanDetailBean.getShoulder());
								tv_xiema.setText(huiyuanDetailBean.getShoessize());
								tv_fuse.setText(huiyuanDetailBean.getSkincolor());
								tv_congyejingli.setText(huiyuanDetailBean.getRemark());
								tv_fachang.setText(huiyuanDetailBean.getHairlong());
								// ImageLoader loads the cover URL asynchronously into the square
								// cover view sized above.
								ImageLoader.getInstance().displayImage(huiyuanDetailBean.getCoverico(), mote_detail_bg_img);
								 String photo=huiyuanDetailBean.getPhoto();
						         // imglist is replaced by the parsed list, and onItemClick later
						         // reads that same reference, so the photo viewer's indexes line
						         // up with the grid. A profile without photos gives an empty list.
						         imglist = JSONObject.parseArray(photo, MotephotoBean.class);
						         if (imglist == null)
						         	imglist = new ArrayList<MotephotoBean>();
								 adapter.upData(imglist);	
								 
								}else if(Typeval.contains("经")||Typeval.contains("摄")||Typeval.contains("妆")) {
									ll_other_detail.setVisibility(View.VISIBLE);
									ll_mote_detail.setVisibility(View.GONE);
									
									feimote_shenfen5.setText(shenfenlist.get(0).getName());
									// Only the first role entry is shown here, with 未知 when its
									// name is empty or null.
									if (!"".equals(shenfenlist.get(0).getName())&&shenfenlist.get(0).getName()!=null){
										 feimote_shenfen.setText(shenfenlist.get(0).getName());
									 } else {
										 feimote_shenfen.setText("未知");
									}
									if (!"".equals(huiyuanDetailBean.getName())&&huiyuanDetailBean.getName()!=null) {
										tv_mote_name2.setText(huiyuanDetailBean.getName());
									}else{
										tv_mote_name2.setText("未知");
									}
									if (!"".equals(huiyuanDetailBean.getAwards())&&huiyuanDetailBean.getAwards()!=null) {
										tv_award2.setText(huiyuanDetailBean.getAwards());
									}else{
										tv_award2.setText("未知");
									}
									ImageLoader.getInstance().displayImage(huiyuanDetailBean.getCoverico(), mote_detail_bg_img2);
								
									if (!"".equals(huiyuanDetailBean.getWeixin())&&huiyuanDetailBean.getWeixin()!=null) {
										tv_weixin2.setText(huiyuanDetailBean.getWeixin());
									}else{
										tv_weixin2.setText("未知");
									}
									if (!"".equals(huiyuanDetailBean.getCompany())&&huiyuanDetailBean.getCompany()!=null) {
										mote_zhiye_one2.setText(huiyuanDetailBean.getCompany());
									}else{
										mote_zhiye_one2.setText("未知");
									}
									if (city==null) {
										 tv_city2.setText("未知");
									 }else{
										 if ("".equals(city.getName())||city.getName()==null) {
											 tv_city2.setText("未知");
										 }else{
											 tv_city2.setText(city.getName());
										 }
									 }
									 // The photo JSON is read here and parsed after the call
									 // listener is set. The list is handled as in the model
									 // branch, with an empty list in place of missing photos.
									 final String photo=huiyuanDetailBean.getPhoto();
									 iv_bodadianhua2.setOnClickListener(new View.OnClickListener(){
											 public void onClick(View v){
												 if ("1".equals(huiyuanDetailBean.getIs_show_tel().trim())) {
												    	Toast.makeText(getApplicationContext(), "该电话暂时不公开", Toast.LENGTH_LONG).show();
														}else{
															 Intent phoneIntent = new Intent("android.intent.action.CALL", 
																	 Uri.parse("tel:" + huiyuanDetailBean.getTelphone())); 
															 startActivity(phoneIntent);
														}
					                           }
									});
									 imglist = JSONObject.parseArray(photo, MotephotoBean.class);
									 if (imglist == null)
									 	imglist = new ArrayList<MotephotoBean>();
									 adapter.upData(imglist);	
									 // Paging is reset before the first request, so page 1
									 // replaces whatever the announcement adapter held.
									 list.clear();
													blGetCont = true;
													Pageindex = 1;
													request_my_announce();
								}
							} else {
								Toast.makeText(getApplicationContext(),baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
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
	}

	/**
	 * Runs only while blGetCont is true. It sends the user id as "c" together with Pagesize and
	 * Pageindex. The response replaces the adapter's content for page 1 and appends it for later
	 * pages. A short page stops further loading.
	 */
	private void request_my_announce() {
		if (blGetCont) {
			if (!Utils.getUtils().isNetworkConnected(this)) {
				Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			} else {
				// Cleared before sending, so repeated scroll events cannot start a second request.
				// It is set back to true on failure or on a server error so the user can retry, and
				// Pageindex goes back to the page that failed.
				blGetCont = false;
				Utils.getUtils().showProgressDialog(this, null);
						My_Application application = (My_Application) getApplication();
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("c", getIntent().getStringExtra("id"));
						// Captures the page number of this request, because Pageindex moves ahead
						// before the response arrives. The callbacks use this copy to choose
						// between replace and append and to roll back on failure.
						int FPageindex = Pageindex;
						params.addQueryStringParameter("Pagesize", String.valueOf(Pagesize));
						params.addQueryStringParameter("Pageindex", String.valueOf(Pageindex));
						// The first call sends Pageindex=1 and leaves Pageindex at 2, so the next
						// scroll asks for page 2.
						Pageindex++;

						
						String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_GetAnnouncement));
						application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,params,
										new RequestCallBack<String>() {
											
                     private List<AnnouncementErJiBean> mingxinglist;
											@Override
											public void onStart() {
											}

											@Override
											public void onLoading(long total,long current,boolean isUploading) {
											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												BaseBean baseBean = JSONObject.parseObject(responseInfo.result,BaseBean.class);
												Log.e(responseInfo.result);
												if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
													String data=baseBean.getData();
										              // The list field is replaced by this page's items
										              // alone. ad keeps the running total through setList
										              // and addList.
										              list = JSONObject.parseArray(data, AnnouncementBean.class);
										              // Missing data counts as an empty page.
										              if (list == null)
										              	list = new ArrayList<AnnouncementBean>();
										              for (AnnouncementBean ab : list){
										                  // Each announcement's own Typeval JSON is parsed
										                  // into sub-entries and stored as zhicheng. The two
										                  // flag values are fixed strings for every item, and
										                  // FeiMoteMyAnnouncementAdapter reads them.
										                  mingxinglist = JSONObject.parseArray(ab.getTypeval(), AnnouncementErJiBean.class);
										                  ab.setZhicheng(mingxinglist);
										                  ab.setFlagtime("1");
										                  ab.setFlagdelete("2");
										              }
									                	// A full page suggests more may follow. For example,
									                	// 10 items keep loading on, while 7 items mean the
									                	// last page was reached and scrolling stops
									                	// requesting.
									                	if (list != null && list.size() >= Pagesize) {
															blGetCont = true;
														} else {
															blGetCont = false;
														}
									                	// The adapter is attached again on each response.
									                	// Page 1 goes through setList and later pages
									                	// through addList.
									                	mlv_public_detail.setAdapter(ad);
													if (FPageindex == 1) {
														ad.setList(list);
													} else {
														ad.addList(list);
													}
									                	ad.notifyDataSetChanged();
									                	
									                	// A tap looks up the announcement through the list
									                	// view's adapter and opens PublishDetailUI with its
									                	// id.
									                	mlv_public_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									                		@Override
									                		public void onItemClick(AdapterView<?> parent, View arg1,int position, long arg3) {
									                			MyListView listview=(MyListView)parent;
									                			AnnouncementBean announcementBean = (AnnouncementBean) listview.getItemAtPosition(position);

									                			Intent it = new Intent(MoteDetailUI.this, PublishDetailUI.class);
									                			it.putExtra("id", announcementBean.getId());
									                			startActivity(it);	
									                		}
									                	});
												} else {
													// A server-side error restores blGetCont and the
													// page number, so the next bottom scroll asks for
													// the same page again.
													Toast.makeText(MoteDetailUI.this, baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
													blGetCont = true;
													Pageindex = FPageindex;
												}
												Utils.getUtils().dismissDialog();
											}

											@Override
											public void onFailure(
													HttpException error, String msg) {
												// A failed connection is handled like a server
												// error: the same page can be requested again.
												blGetCont = true;
												Pageindex = FPageindex;
												Toast.makeText(MoteDetailUI.this, "连接服务器失败",Toast.LENGTH_SHORT).show();
												Utils.getUtils().dismissDialog();
											}
										});
			}
		}
	}
	@Override
	public void onScroll(int x, int y, boolean x_b, boolean y_b) {
		// Distance left to the bottom is content height minus viewport height minus the scroll
		// offset. With 2000 px of content, an 800 px viewport and y = 1199, num is 1, which counts
		// as the bottom.
		int num = ll_public_detail.getHeight() - msv_public_detail.getHeight() - y;
		if (num <= 1) {
			Log.e("到底了");
			// The dialog check skips scroll events that arrive while a profile or page request
			// still shows its progress dialog.
			if (!Utils.getUtils().isDialogShow() && blGetCont) {
				// Reaching the bottom loads the next page, which is appended to the list.
				request_my_announce();
			}
		} 
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Used by both photo grids. It passes the current imglist as an array with the tapped
		// position as a string, so MotePhotos opens at the photo that was tapped.
		Intent intent = new Intent(this, MotePhotos.class);
		intent.putExtra("imglist", imglist.toArray());
		intent.putExtra("cur", String.valueOf(position));
		startActivity(intent);
	}

	

}
