/*
 * Shows one announcement, picked by the "id" string extra of the starting intent, and lets the
 * user collect it, share it, sign up for it, and post or page through comments. Each onResume
 * calls request(). Its success fills the text views, the applicant avatar grid and the call
 * button, then chains into request_touxiang for the publisher's profile and avatar. Every server
 * call is a GET through the application's HTTP utilities that shows the shared progress dialog
 * first and dismisses it in its callbacks. Comments load a page at a time, with blGetCont and
 * Pageindex shared by onScroll, request_pinglun and the comment dialog's listener.
 */
package com.fenmedor.hmss.ui.announcement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.MygirdviewAdapter;
import com.fenmedor.hmss.adapter.PublishDetailPinglunAdpter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.HuiyuanDetailBean;
import com.fenmedor.hmss.beans.PinglunBean;
import com.fenmedor.hmss.beans.PublicDetailBean;
import com.fenmedor.hmss.beans.PublicDetailItemBean;
import com.fenmedor.hmss.beans.PublicDetailItemTouxiangImg;
import com.fenmedor.hmss.beans.PublicDetailPinglunBean;
import com.fenmedor.hmss.beans.ShenFenBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.utils.Log;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.MyGridView;
import com.fenmedor.hmss.views.MyListView;
import com.fenmedor.hmss.views.MyScrollView;
import com.fenmedor.hmss.views.RoundAngleImageView;
import com.fenmedor.hmss.views.ShowDialog;
import com.lidroid.xutils.BitmapUtils;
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
 * findView_AddListener registers this activity as msv_public_detail's scroll listener, so scroll
 * positions reach onScroll, which drives comment paging.
 */
@SuppressWarnings("unused")
public class PublishDetailUI extends BaseUI implements MyScrollView.OnScroll{
    @ViewInject(R.id.public_detail_ip_boda)
	private ImageView public_detail_ip_boda;
    @ViewInject(R.id.tv_public_detail_title)
    private TextView tv_public_detail_title;
	@ViewInject(R.id.public_detail_city)
	private TextView public_detail_city;
	@ViewInject(R.id.public_detail_time)
	private TextView public_detail_time;
	@ViewInject(R.id.public_detial_item_price)
	private TextView public_detial_item_price;
	@ViewInject(R.id.public_public_detail_content)
	private TextView public_public_detail_content;
	@ViewInject(R.id.public_detail_username)
	private TextView public_detail_username;
	@ViewInject(R.id.public_detail_zhicheng_or_danwen)
	private TextView public_detail_zhicheng_or_danwen;
	@ViewInject(R.id.puclic_detail_phone)
	private TextView puclic_detail_phone;
	@ViewInject(R.id.public_detail_Applyed_people_count)
	private TextView public_detail_Applyed_people_count;
	/**
	 * Holds the announcement parsed from the latest request() response. onResume swaps in an empty
	 * bean before reloading, and a successful sign-up sets it to null until the delayed reload, so
	 * its uid is read only inside request()'s success path.
	 */
	private PublicDetailBean publicDetailBean;
	private PublishDetailPinglunAdpter publishDetailPinglunAdpter;
	 /**
	  * A new OnekeyShare is built on every showShare call, so this holds only the most recent
	  * share setup.
	  */
	 public OnekeyShare oks;
	@ViewInject(R.id.mgv_publish_deteals)
	private MyGridView mgv_publish_deteals;
	@ViewInject(R.id.mlv_public_detail)
	private MyListView mlv_public_detail;
	private MygirdviewAdapter adapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Holds the applicants shown in the avatar grid. request() replaces this reference with the
	 * freshly parsed list and hands it to adapter.upData.
	 */
	private List<PublicDetailItemTouxiangImg> pblicDetailItemTouxiangImg;
	private List<PublicDetailItemBean> detailItemlist;
	/**
	 * Holds only the last comment page parsed by request_pinglun, not the whole thread; the
	 * adapter receives each page through setList or addList.
	 */
	private List<PublicDetailPinglunBean> publicDetailPinglunBean;
	private List<ShenFenBean> shenfenlist;
	@ViewInject(R.id.msv_public_detail)
	private MyScrollView msv_public_detail;
	@ViewInject(R.id.ll_public_detail)
	private LinearLayout ll_public_detail;
	private List<PinglunBean> pinglunlist;
	/**
	 * True while more comment pages may exist and no page load is running; request_pinglun returns
	 * at once while it is false.
	 */
	private boolean blGetCont = true;
	/**
	 * Number of the next comment page to ask for, starting at 1.
	 */
	private int Pageindex = 1;
	/**
	 * Comments per page; a page returning fewer items than this ends paging.
	 */
	private final int Pagesize = 10;
	/**
	 * Publisher profile set by request_touxiang; it stays null until that call succeeds.
	 */
	private HuiyuanDetailBean huiyuanDetailBean;
	@ViewInject(R.id.publish_touxiang)
	private RoundAngleImageView publish_touxiang;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.publish_detail);
		// Initialises ShareSDK with this activity so showShare can open OnekeyShare later.
		ShareSDK.initSDK(this);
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
		case R.id.tv_right:
			request_shoucang();
			break;
		case R.id.share:
			showShare();
			break;

		default:
			break;
		}

	}

	private  void showShare() {
		 oks = new OnekeyShare();

		// Not silent, so the share edit page is shown and the user confirms before anything is
		// sent.
		oks.setSilent(false);

		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();

		// Authorization goes through the SDK's web page rather than single sign-on through an
		// installed client app.
		oks.disableSSOWhenAuthorize();
		oks.disableSSOWhenAuthorize();

		// 设置Notification
		 oks.setNotification(R.drawable.ic_launcher,getString(R.string.app_name));
		// 分享标题
		 oks.setTitle(getString(R.string.share));
		// 标题链接
		 oks.setTitleUrl("http://www.baidu.com/");
		// 分享文本
		 oks.setText("蓝图助手");
		// 分享图片地址
		oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/05/21/oESpJ78_533x800.jpg");
		// 分享链接
		 oks.setUrl("http://sharesdk.cn");
		// 评论
		 oks.setComment("我是测试评论文本");
		// 网站名称
		 oks.setSite(getString(R.string.app_name));
		// 网站地址
		 oks.setSiteUrl("http://www.site.example/");

		// 启动分享GUI
		 oks.show(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	/**
	 * Opens the publisher's profile. huiyuanDetailBean is assigned only when request_touxiang
	 * succeeds, so a tap before that response or after its failure does nothing.
	 */
	@OnClick(value={R.id.publish_touxiang})
	public void onPublshTouxiang(View v){
		if (huiyuanDetailBean == null)
			return;
		Intent inte = new Intent(PublishDetailUI.this,MoteDetailUI.class);
		inte.putExtra("id", huiyuanDetailBean.getId().toString());
		startActivity(inte);
	}
	/**
	 * Asks the server to add this announcement to the user's collection, sending the application's
	 * uid as "c" and the announcement id as "annid". The progress dialog shown before sending is
	 * dismissed in both the success and failure callbacks, and a refusal shows the server's
	 * error_msg.
	 */
	private void request_shoucang() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(PublishDetailUI.this, "请检查网络连接是否正常",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.getUtils().showProgressDialog(PublishDetailUI.this, null);
		My_Application my_Application =(My_Application) getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("c", my_Application.getUid());
		params.addQueryStringParameter("annid", getIntent().getStringExtra("id"));
		String url = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_AddCollection));
		my_Application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response is parsed as a BaseBean first so its error_msg is at hand,
						// while getNetSuccess decides success from the raw string.
						BaseBean bean = JSONObject.parseObject(responseInfo.result,
								BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							int i = 0;
							// i starts at 0 here, so the first message shows on every success; a
							// repeated collect is refused by the server with its own message.
							if(++i==1){
								Toast.makeText(PublishDetailUI.this, "收藏成功！", Toast.LENGTH_SHORT)
								.show();
							} else {
								Toast.makeText(PublishDetailUI.this, "已收藏！", Toast.LENGTH_SHORT)
								.show();
							}
							
						} else {
							Toast.makeText(PublishDetailUI.this, bean.getError_msg(),
									Toast.LENGTH_SHORT).show();
						}
						Utils.getUtils().dismissDialog();
						
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(PublishDetailUI.this, "连接服务器失败", Toast.LENGTH_SHORT)
						.show();
						Utils.getUtils().dismissDialog();
						
					}
				});
	}	
	@Override
	protected void findView_AddListener() {
		// The title bar's right text becomes the collect button and the separate shoucang view is
		// hidden, so collecting goes only through tv_right and onMyClick.
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("收藏");
		tv_right.setOnClickListener(this);
		findViewById(R.id.ll_share_and_shoucang).setVisibility(View.VISIBLE);
		findViewById(R.id.shoucang).setVisibility(View.GONE);
		findViewById(R.id.share).setOnClickListener(this);

		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText("返回");
		tv_left.setOnClickListener(this);
		public_detail_ip_boda = (ImageView)findViewById(R.id.public_detail_ip_boda);
        // Scroll events now reach onScroll, where the bottom check starts comment loading.
        msv_public_detail.setOnScroll(this);
        // Opens the page scrolled to the top.
        msv_public_detail.smoothScrollTo(0, 0);
        // Keeps the comment list from taking focus; a focused child inside a scroll view can make
        // the view jump to that child when the list fills.
        mlv_public_detail.setFocusable(false);

	}

	@Override
	protected void prepareData() {
		setTitle("通告详情");
		setVisibility();
		publicDetailPinglunBean = new ArrayList<PublicDetailPinglunBean>();
		publishDetailPinglunAdpter = new PublishDetailPinglunAdpter(this, publicDetailPinglunBean);
		pblicDetailItemTouxiangImg = new ArrayList<PublicDetailItemTouxiangImg>();
		adapter = new MygirdviewAdapter(this, pblicDetailItemTouxiangImg);
		detailItemlist = new ArrayList<PublicDetailItemBean>();
		bitmapUtils = new BitmapUtils(getApplicationContext());
		// An avatar that fails to load falls back to the launcher icon.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		// RGB_565 stores two bytes per pixel instead of four and drops alpha, halving the memory
		// of decoded avatars.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
	}

	@Override
	protected void onResume() {
		// Every resume, including a return from a profile screen, discards the previous
		// announcement and loads it again.
		publicDetailBean = new PublicDetailBean();
		request();
		// These clears run right after request() is sent and before its callback can run on this
		// thread, so they only empty the old lists. The success callback then assigns new list
		// objects.
		detailItemlist.clear();
		pblicDetailItemTouxiangImg.clear();
		publicDetailPinglunBean.clear();
		pblicDetailItemTouxiangImg.clear();
		super.onResume();
	}

	/**
	 * Fetches the publisher's profile by the uid of the loaded announcement. It needs
	 * publicDetailBean filled, so it is called only from request()'s success path. On success it
	 * stores huiyuanDetailBean, which enables the avatar tap, parses its typeval into shenfenlist
	 * and loads the head icon into publish_touxiang.
	 */
	private void request_touxiang() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
				Toast.makeText(PublishDetailUI.this, "请检查网络连接是否正常",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Utils.getUtils().showProgressDialog(PublishDetailUI.this, null);
			My_Application my_Application =(My_Application) getApplication();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", publicDetailBean.getUid());
			String url = getResources().getString(R.string.service_host_address)
										.concat(getString(R.string.url_GetUserInfo));
			my_Application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseBean bean = JSONObject.parseObject(responseInfo.result,
									BaseBean.class);
							if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
								String data = bean.getData();
								huiyuanDetailBean  = JSONObject.parseObject(data,HuiyuanDetailBean.class);
								String typeval = huiyuanDetailBean.getTypeval();
								// typeval is a JSON array string, parsed here into ShenFenBean
								// entries.
								shenfenlist = JSONObject.parseArray(typeval, ShenFenBean.class);
								bitmapUtils.display(publish_touxiang,
										huiyuanDetailBean.getHeadico());
							
							} else {
								Toast.makeText(getApplicationContext(), bean.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}
							Utils.getUtils().dismissDialog();

						}

						@Override
						public void onFailure(HttpException e, String msg) {
							Utils.getUtils().dismissDialog();
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
									.show();
						}
					});
		
	}
	

	/**
	 * Signs the user up for this announcement, sending the announcement id as "annID" and the
	 * application's uid as "uid".
	 */
	@OnClick(value={R.id.btn_must_baoming})
	public void btn_must_baoming(View v){
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(PublishDetailUI.this, "请检查网络连接是否正常",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.getUtils().showProgressDialog(PublishDetailUI.this, null);
		My_Application my_Application =(My_Application) getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("annID", getIntent().getStringExtra("id"));
		params.addQueryStringParameter("uid", my_Application.getUid());
		String url = getResources().getString(R.string.service_host_address)
									.concat(getString(R.string.url_Registernow));
		my_Application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseBean bean = JSONObject.parseObject(responseInfo.result,
								BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							
							Toast.makeText(getApplicationContext(), "报名成功",
									   Toast.LENGTH_SHORT).show();
							// After a successful sign-up the applicant data is dropped. request()
							// is posted one second later on a Handler created on the main thread,
							// so the refreshed count and avatar grid come from the server;
							// publicDetailBean stays null during that second.
							pblicDetailItemTouxiangImg.clear();
							detailItemlist.clear();
							publicDetailBean=null;
							Handler handler = new Handler(); 
							 Runnable updateThread = new Runnable(){ 	         
							      public void run() { 	           
							           request();
							       } 
							     };
							 handler.postDelayed(updateThread, 1000); 
							
						} else {
							Toast.makeText(getApplicationContext(), bean.getError_msg(),
									Toast.LENGTH_SHORT).show();
						}
						Utils.getUtils().dismissDialog();

					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Utils.getUtils().dismissDialog();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
		
	}
	/**
	 * Kept so onSure can read the typed comment through getTips and closeDialog can dismiss it.
	 */
	private 	ShowDialog mShowDialog = null;
	 @OnClick(value={R.id.btn_pingjia})
     public void btn_pingjia(View v){
		// Opens an empty input dialog with a prompt; exitLis runs when the user confirms.
		mShowDialog=new ShowDialog(PublishDetailUI.this, "请输入评价内容", "", exitLis);
		mShowDialog.show();
	}
	/**
	 * Posts the entered text as a comment, sending "Annid", the application's uid as "c" and the
	 * text as "Remark". The text is read into the request before closeDialog at the end dismisses
	 * and drops the dialog. That happens as soon as the request is sent, without waiting for the
	 * reply.
	 */
	private ShowDialog.OnExitListener exitLis = new ShowDialog.OnExitListener() {
		@Override
		public void onSure() {
			if (!Utils.getUtils().isNetworkConnected(PublishDetailUI.this)) {
				Toast.makeText(PublishDetailUI.this, "请检查网络连接是否正常",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Utils.getUtils().showProgressDialog(PublishDetailUI.this, null);
			My_Application my_Application =(My_Application) getApplication();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("Annid", getIntent().getStringExtra("id"));
			params.addQueryStringParameter("c", my_Application.getUid());
			params.addQueryStringParameter("Remark", mShowDialog.getTips().getText().toString());
			String url = getResources().getString(R.string.service_host_address)
										.concat(getString(R.string.url_AddEvaluationAnn));
			my_Application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseBean bean = JSONObject.parseObject(responseInfo.result,
									BaseBean.class);
							if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
								String data = bean.getData();
								JSONObject.parseArray(data,PinglunBean.class);
			 					Toast.makeText(getApplicationContext(), "评论成功！", Toast.LENGTH_SHORT)
								.show();
			 					// Restarts comment paging from page 1. blGetCont must be set back
			 					// to true first, because request_pinglun returns at once while it
			 					// is false. The adapter is handed the now empty list straight
			 					// away, and the new first page arrives with request_pinglun's
			 					// response.
			 					publicDetailPinglunBean.clear();
			 					blGetCont=true;
			 					Pageindex=1;
			 			request_pinglun();
			    		publishDetailPinglunAdpter.upData(publicDetailPinglunBean);
							} else {
								Toast.makeText(getApplicationContext(), bean.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}
							Utils.getUtils().dismissDialog();

						}

						@Override
						public void onFailure(HttpException e, String msg) {
							Utils.getUtils().dismissDialog();
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
									.show();
						}
					});
			closeDialog();
		}
	};
    /**
     * When no dialog is open this only clears the field.
     */
    private void closeDialog() {
		if (mShowDialog != null) {
			mShowDialog.dismiss();
		}
		mShowDialog = null;
	}
	
	
	/**
	 * Loads the announcement named by the intent's "id" extra and fills the whole page from it.
	 * The data string becomes publicDetailBean: its typeval holds the type items and its people
	 * field holds the applicants for the grid. request_touxiang starts once the bean exists, and
	 * the grid and call-button listeners are set again on every successful load.
	 */
	private void request() {
		Utils.getUtils().showProgressDialog( PublishDetailUI.this, null);
		My_Application my_Application =(My_Application) getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Id", getIntent().getStringExtra("id"));
		String url = getResources().getString(R.string.service_host_address)
									.concat(getString(R.string.url_AnnouncementInfo));
		my_Application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseBean bean = JSONObject.parseObject(responseInfo.result,
								BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							
							String data = bean.getData();
							publicDetailBean = JSONObject.parseObject(data,PublicDetailBean.class);
							
							String typeval=publicDetailBean.getTypeval();
							//通告类型
							
							request_touxiang();
							detailItemlist=JSONObject.parseArray(typeval, PublicDetailItemBean.class);
							
							String people = publicDetailBean.getPeople();
							public_detail_city.setText(publicDetailBean.getCityname());
							//报名人头像
							pblicDetailItemTouxiangImg = JSONObject.parseArray(people,PublicDetailItemTouxiangImg.class);	
							
							tv_public_detail_title.setText(publicDetailBean.getTitle());
							
							public_detail_time.setText(publicDetailBean.getAddtime());
							public_detial_item_price.setText(publicDetailBean.getPrice());
							public_public_detail_content.setText(publicDetailBean.getRemark());
							public_detail_username.setText(publicDetailBean.getName());
							public_detail_zhicheng_or_danwen.setText(publicDetailBean.getAwards());
							puclic_detail_phone.setText(publicDetailBean.getPhone());
							// The listener dials the phone read here, so it still works while
							// publicDetailBean is null during the reload after signing up. ACTION_CALL
							// places the call directly and needs the CALL_PHONE permission.
							final String phone = publicDetailBean.getPhone();
							public_detail_ip_boda.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent("android.intent.action.CALL",
				  		                      Uri.parse("tel:"+phone));
				  		                 startActivity(intent);
								}
							});
							// Shows the applicant count with the 人 suffix; a pcount of 3 shows
							// "3人".
							public_detail_Applyed_people_count.setText(publicDetailBean.getPcount()+"人");
							
							// A transparent selector removes the pressed highlight on grid cells.
							mgv_publish_deteals.setSelector(new ColorDrawable(Color.TRANSPARENT));
							mgv_publish_deteals.setAdapter(adapter);
						
							adapter.upData(pblicDetailItemTouxiangImg);
							
							
							mgv_publish_deteals.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									MyGridView gridview = (MyGridView)parent;
									// Each cell's item is an applicant, and its id opens that
									// applicant's profile in MoteDetailUI.
									PublicDetailItemTouxiangImg item = (PublicDetailItemTouxiangImg) gridview.getItemAtPosition(position);
									Intent inte = new Intent(PublishDetailUI.this,MoteDetailUI.class);
									inte.putExtra("id", item.getId());
									startActivity(inte);
								}
							});
							
						} else {
							Toast.makeText(getApplicationContext(), bean.getError_msg(),
									Toast.LENGTH_SHORT).show();
						}
						Utils.getUtils().dismissDialog();

					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Utils.getUtils().dismissDialog();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}
	
	
	/**
	 * Loads the next comment page when the scroll view reaches the bottom. The inner layout height
	 * minus the viewport height is the largest scroll offset, and being within one pixel of it
	 * counts as the bottom. For example, a 2000 px layout in an 800 px view counts from scrollY
	 * 1199 upward. request_pinglun starts only here and after posting a comment, so the first page
	 * shows once the user reaches the bottom.
	 */
	@Override
	public void onScroll(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
				if (ll_public_detail.getHeight() - msv_public_detail.getHeight() - scrollY<= 1) {
					Log.e("到底了");
					// No load starts while any progress dialog is up or while blGetCont is false,
					// so scroll events during a request do not queue more loads.
					if (!Utils.getUtils().isDialogShow() && blGetCont) {
						request_pinglun();
					}
				}

				
			
		
	}
	/**
	 * Loads one page of comments. blGetCont is cleared before the call goes out so scroll events
	 * arriving meanwhile cannot start a second load. Pageindex is advanced as soon as the request
	 * is built, so the number sent is the page being fetched and the field then holds the next
	 * page; a failed page puts it back.
	 */
	private void request_pinglun() {
		if (!blGetCont) {
			return;
		}
		if (!Utils.getUtils().isNetworkConnected(PublishDetailUI.this)) {
			Toast.makeText(PublishDetailUI.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		blGetCont = false;
		Utils.getUtils().showProgressDialog(PublishDetailUI.this, null);
		My_Application my_Application =(My_Application) getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Annid", getIntent().getStringExtra("id"));
		params.addQueryStringParameter("Pagesize", String.valueOf(Pagesize));
		params.addQueryStringParameter("Pageindex", String.valueOf(Pageindex));
			Pageindex++;
		String url = getResources().getString(R.string.service_host_address)
										.concat(getString(R.string.url_GetEvaluationAnn));
		my_Application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseBean bean = JSONObject.parseObject(responseInfo.result,
								BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							String data = bean.getData();
							
							// Each successful response replaces the field with just this page.
							publicDetailPinglunBean = JSONObject.parseArray(data,PublicDetailPinglunBean.class);
							
							// A null or short page ends paging. A full page of 10 lets the next
							// bottom scroll ask for the following page, while 7 items stop it.
							if (publicDetailPinglunBean == null
																			|| publicDetailPinglunBean.size() < Pagesize) {
																		blGetCont = false;
																	} else {
																		blGetCont= true;
																		
																	}
							
							// The same adapter is attached again on every successful page.
							mlv_public_detail.setAdapter(publishDetailPinglunAdpter);

							if (Pageindex == 1) {
								publishDetailPinglunAdpter.setList(publicDetailPinglunBean);
							} else {
								publishDetailPinglunAdpter.addList(publicDetailPinglunBean);
							}
							publishDetailPinglunAdpter.notifyDataSetChanged();
							
						} else {
							Toast.makeText(getApplicationContext(), bean.getError_msg(),
									Toast.LENGTH_SHORT).show();
							// A server error or failed connection re-enables loading and puts
							// Pageindex back, so the next scroll to the bottom asks for the same
							// page again.
							blGetCont = true;
							Pageindex--;
						}
						Utils.getUtils().dismissDialog();
						
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						blGetCont = true;
						Pageindex--;
						Utils.getUtils().dismissDialog();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
								.show();
						
					}
				});
	}	
}
