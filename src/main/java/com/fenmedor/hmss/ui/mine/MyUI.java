/*
 * Shows the signed-in member's personal center. On every resume it fetches the member's profile by
 * uid over HTTP and parses it with fastjson. It then lays out either a row of role tags or a
 * company line, depending on which kinds the type text mentions. Tapping the cover image opens a
 * three-choice popup; both gallery picks and camera shots go through the system crop activity. The
 * cropped bitmap is written as a PNG to the one fixed path field and uploaded from there, and
 * logout clears the stored login flag before opening the login screen.
 */
package com.fenmedor.hmss.ui.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.HuiyuanDetailBean;
import com.fenmedor.hmss.beans.ShenFenBean;
import com.fenmedor.hmss.pop.PopSet;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.ui.LoginUI;
import com.fenmedor.hmss.ui.TabUI;
import com.fenmedor.hmss.utils.Constants;
import com.fenmedor.hmss.utils.SharedPreferencesUtils;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.RoundAngleImageView;
import com.fenmedor.hmss.views.ScreenInfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implements PopSet.OnPopSetSink so the taps on the cover-image popup's buttons come back to
 * onPopSetSink.
 */
public class MyUI extends BaseUI implements PopSet.OnPopSetSink{
	/**
	 * Replaced on each successful profile response and read only inside that callback.
	 */
	private HuiyuanDetailBean huiyuanDetailBean;
	private Intent it;
	@ViewInject(R.id.iv_mine_my_touxiang)
	private RoundAngleImageView iv_mine_my_touxiang;
	@ViewInject(R.id.tv_mine_myname)
	private TextView tv_mine_myname;
	@ViewInject(R.id.tv_mine_myward)
	private TextView tv_mine_myward;
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.ll_mote_base)
	private LinearLayout ll_mote_base;
	@ViewInject(R.id.tv_company)
	private TextView tv_company;
	@ViewInject(R.id.ll_my_shenfen)
	private LinearLayout ll_my_shenfen;
	@ViewInject(R.id.iv_mote_award)
	private ImageView iv_mote_award;
	@ViewInject(R.id.mote_zhiye_one)
	private TextView mote_zhiye_one;
	@ViewInject(R.id.mote_zhiye_two)
	private TextView mote_zhiye_two;
	@ViewInject(R.id.mote_zhiye_three)
	private TextView mote_zhiye_three;
	@ViewInject(R.id.mote_zhiye_four)
	private TextView mote_zhiye_four;
	@ViewInject(R.id.ll_zaoxingshi_base)
	private LinearLayout ll_zaoxingshi_base;
	@ViewInject(R.id.iv_mine_mybg)
	private ImageView iv_mine_mybg;
	/**
	 * Image loader for the head and cover pictures, configured in prepareData before the first
	 * request can use it.
	 */
	private BitmapUtils bu;
	/**
	 * Created in loadViewLayout, so it exists before any profile callback writes realtype into it.
	 */
	private SharedPreferencesUtils util;
	private List<ShenFenBean> shenfenlist;
	/**
	 * Parsed from the profile's citycode on each successful load.
	 */
	private ShenFenBean city;
	/**
	 * The "login" preferences, fetched only when the member logs out.
	 */
	private SharedPreferences sp;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mine_shouye);
		util = new SharedPreferencesUtils(this);
	}

	@Override
	protected void back() {
		exit();
	}

	@Override
	protected void onMyClick(View v) {
		// Only the title bar's right button is handled here; any other id falls through and does
		// nothing.
		switch (v.getId()) {
		case R.id.tv_right:
			// Assumes TabUI.baseUIlist holds at least one activity, since get(0) on an empty list
			// throws.
			TabUI.baseUIlist.get(0).finish();
			TabUI.baseUIlist.clear();
			sp = getSharedPreferences("login",MODE_PRIVATE);
			Editor edit = sp.edit();
			// commit writes synchronously, so isLogin is already false when LoginUI starts.
			edit.putBoolean("isLogin", false).commit();
			Intent it = new Intent(MyUI.this,LoginUI.class);
			startActivity(it);
			// Finishing this screen keeps Back on the login screen from returning to the
			// logged-out center.
			finish();
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		// The logout button is looked up here rather than injected; this activity is its listener,
		// and the tv_right case of onMyClick runs the logout.
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("注销");
		tv_right.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("个人中心");
		setVisibility();
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) iv_mine_mybg.getLayoutParams(); //取控件当前的布局参数 
		linearParams.height = new ScreenInfo(this).getWidth();// 控件的高设成屏幕宽度
		iv_mine_mybg.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
		// Head and cover loads that fail show the launcher icon, and RGB_565 stores 2 bytes per
		// pixel instead of ARGB_8888's 4, halving bitmap memory.
		bu = new BitmapUtils(this);
		bu.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bu.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from an edit screen reloads the name, awards, tags
		// and pictures.
		request();
		super.onResume();
	}
	/**
	 * The "uid" parameter comes from application.getUid(). The progress dialog is dismissed in both
	 * callbacks, so every path that shows it must reach one of them.
	 */
	protected void request() {
		// When offline only a toast is shown and no progress dialog is opened, so nothing is left
		// to dismiss.
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else {
			Utils.getUtils().showProgressDialog(this, null);
			My_Application application = (My_Application) getApplication();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid",application.getUid());

			// Endpoint is the host string resource with the user-info path appended.
			String url = getResources().getString(R.string.service_host_address).concat(
					getString(R.string.url_GetUserInfo));

			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Parsed before the success check so that error_msg is available to the else
					// branch.
					BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
					if (Utils.getUtils().getNetSuccess(responseInfo.result)){
						String data = baseBean.getData();
						huiyuanDetailBean = JSONObject.parseObject(data, HuiyuanDetailBean.class);
						// Typeval is a JSON array of ShenFenBean. A member without it is taken as
						// one of none of the kinds.
						String Typeval = huiyuanDetailBean.getTypeval() == null ? "" : huiyuanDetailBean.getTypeval();
						shenfenlist = JSONObject.parseArray(Typeval, ShenFenBean.class);
						String citycode = huiyuanDetailBean.getCitycode();
						city = JSONObject.parseObject(citycode, ShenFenBean.class);
						
						// The branch is picked by substring tests on the raw Typeval JSON text,
						// not on the parsed list, and the first test wins. For example, a Typeval
						// naming both a "舞" kind and a "摄" kind shows the tag row and never
						// reaches the company branch.
						if(Typeval.contains("模")||Typeval.contains("舞")){
							ll_my_shenfen.setVisibility(View.VISIBLE);
							ll_my_shenfen.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									startActivity(new Intent(MyUI.this,MyShenfenUI.class));
								}
							});
							// Stores realtype "mote" in util's preferences; neither of the other
							// branches writes this key.
							util.setString("realtype", "mote");
							ll_mote_base.setVisibility(View.VISIBLE);
							mote_zhiye_two.setVisibility(View.VISIBLE);
							mote_zhiye_three.setVisibility(View.VISIBLE);
							mote_zhiye_four.setVisibility(View.VISIBLE);
							// The number of filled slots follows the list size. For example, with
							// size 2, slots one and two get the first two names and slots three
							// and four are hidden; slot one is never hidden.
							if(shenfenlist.size()==1){
								mote_zhiye_one.setText(shenfenlist.get(0).getName());
								// Unused slots are set INVISIBLE rather than GONE, so the row
								// keeps its width. Each reload shows the slots again first.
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
								// Lists longer than four fill all four slots, and the remaining
								// names are not shown.
								mote_zhiye_one.setText(shenfenlist.get(0).getName());
								mote_zhiye_two.setText(shenfenlist.get(1).getName());
								mote_zhiye_three.setText(shenfenlist.get(2).getName());
								mote_zhiye_four.setText(shenfenlist.get(3).getName());
							}
							
						}else if(Typeval.contains("经")|| Typeval.contains("摄")|| Typeval.contains("妆")){
							ll_my_shenfen.setVisibility(View.GONE);
							ll_zaoxingshi_base.setVisibility(View.VISIBLE);
							iv_mote_award.setImageResource(R.drawable.beyand_mote_other_award_iv);
							// A company that is blank after trimming is shown as a single space;
							// otherwise the untrimmed value is shown.
							if ("".equalsIgnoreCase(huiyuanDetailBean.getCompany().toString().trim())) {
								tv_company.setText(" ");
							}else{
								tv_company.setText(huiyuanDetailBean.getCompany());
							}	
						}
						else{
							ll_zaoxingshi_base.setVisibility(View.VISIBLE);
							iv_mote_award.setImageResource(R.drawable.beyand_mote_other_award_iv);
							if ("".equalsIgnoreCase(huiyuanDetailBean.getCompany().toString().trim())) {
								tv_company.setText(" ");
							}else{
								tv_company.setText(huiyuanDetailBean.getCompany());
							}
						}
						// Name and awards that are blank after trimming are shown as empty text;
						// otherwise the untrimmed value is shown.
						if ("".equalsIgnoreCase(huiyuanDetailBean.getName().toString().trim())) {
							tv_mine_myname.setText("");
						}else{
							tv_mine_myname.setText(huiyuanDetailBean.getName());
						}
						if ("".equalsIgnoreCase(huiyuanDetailBean.getAwards().toString().trim())) {
							tv_mine_myward.setText("");
						}else{
							tv_mine_myward.setText(huiyuanDetailBean.getAwards());
						}
						// Both pictures load asynchronously from the profile's URLs; a failed load
						// falls back to the launcher icon set in prepareData.
						bu.display(iv_mine_my_touxiang, huiyuanDetailBean.getHeadico());
						bu.display(iv_mine_mybg, huiyuanDetailBean.getCoverico());
					}else {
						Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
					}
					// Reached after both the success and the error-message branch, so the dialog
					// closes in either case.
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
	
	@OnClick(R.id.ll_myzhuye)
	public void ll_myzhuye(View v){
		startActivity(new Intent(this,MyZhuyeUI.class));
	}
	@OnClick(R.id.iv_mine_mybg)
	public void iv_mine_mybg(View v){
		// Popup anchored at v_bottom; onPopSetSink maps btn_pop_set_2 to the gallery and
		// btn_pop_set_3 to the camera, matching the second and third labels.
		PopSet popSet = new PopSet(findViewById(R.id.v_bottom), this, new String[] { "取消", "从相册选取", "拍照" });
		popSet.setOnPopSetSink(this);
	}
	@Override
	public void onPopSetSink(View v) {
		// Any other button, such as cancel, has no case here and does nothing.
		switch (v.getId()) {
		case R.id.btn_pop_set_2:
			openPic();
			break;
		case R.id.btn_pop_set_3:
			openXiangJi();
			break;
		}
	}
	/**
	 * NONE equals Activity.RESULT_CANCELED, which is also 0, so onActivityResult skips cancelled
	 * results. The other three values are request codes for the camera, gallery and crop steps.
	 */
	private static final int NONE = 0;
	private static final int PHOTOHRAPH = 1;// 拍照
	private static final int PHOTOZOOM = 2; // 缩放
	private static final int PHOTORESOULT = 3;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * A single file is shared by the whole flow: the camera writes it, SaveBitmap overwrites it
	 * with the crop, and sendIco uploads it.
	 */
	private final String path = new StringBuilder(String.valueOf(Constants.PATH)).append("/DCIM/CameraRH/").append("hmsstemp.png").toString();
	/**
	 * Kept in a field so that the upload's success callback can show the same bitmap that was
	 * sent.
	 */
	private Bitmap photo;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != NONE) {
			// Tested before the null check on data, because a camera told to write to EXTRA_OUTPUT
			// may return no intent; the photo is read back from path instead.
			if (requestCode == PHOTOHRAPH) {
				File picture = new File(path);
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (data != null) {
				// The gallery returns the picked image's Uri, which is passed straight to the crop
				// step.
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				}

				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();
					// The crop activity returns the bitmap inline ("return-data"), at most
					// 340x340 as requested in startPhotoZoom; a result without it changes nothing.
					if (extras != null && extras.getParcelable("data") != null) {
						photo = extras.getParcelable("data");
						try {
							// The bitmap must be written to path before sendIco, because the
							// upload reads the file and not the bitmap.
							SaveBitmap(photo);
							sendIco();
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Sends a multipart POST with Typeid "0", the uid and the file at path as "headimg"; it must
	 * run only after SaveBitmap has written that file.
	 */
	private void sendIco() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else {
			Utils.getUtils().showProgressDialog(this, null);
			My_Application application = (My_Application) getApplication();
			RequestParams params = new RequestParams();
			params.addBodyParameter("Typeid", "0");
			params.addBodyParameter("uid",application.getUid());
			params.addBodyParameter("headimg",new File(path));
			
			String url = getResources().getString(R.string.service_host_address).concat(
					getString(R.string.url_addimage));
			
			application.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
					if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
						Toast.makeText(MyUI.this, "修改成功", Toast.LENGTH_SHORT).show();
						// On success the local cropped bitmap is shown at once with FIT_CENTER,
						// and the next onResume reloads the cover from the server.
						iv_mine_mybg.setImageBitmap(photo);
						iv_mine_mybg.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else {
						Toast.makeText(MyUI.this, baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
					}
					Utils.getUtils().dismissDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(MyUI.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					Utils.getUtils().dismissDialog();
				}
			});
		}
	}
	
	@SuppressWarnings("static-access")
	private void SaveBitmap(Bitmap bitmap) throws IOException {
		FileOutputStream fOut = new FileOutputStream(path);// 将要保存图片的路径
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		fOut.flush();
		fOut.close();
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 340x340. Because return-data is true, the bitmap
		// comes back in the "data" extra, and the result arrives with request code PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	private void openXiangJi() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));// 指定调用相机拍照后照片的储存路径
		// The camera result arrives as PHOTOHRAPH, and onActivityResult then crops the file at
		// path.
		startActivityForResult(intent, PHOTOHRAPH);
	}
	
	private void openPic() {
		Intent intent = new Intent();
		// GET_CONTENT with the openable category limits the picker to images that can be opened as
		// a stream; the choice returns as PHOTOZOOM.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(IMAGE_UNSPECIFIED);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PHOTOZOOM);
	}
	
	/**
	 * Both the model info block and the basic-info row open the same MyBaseMesUI screen.
	 */
	@OnClick({R.id.ll_mote_base, R.id.ll_my_base_sms})
	public void mybasemes(View v){
		startActivity(new Intent(this,MyBaseMesUI.class));
	}
	/**
	 * Both the stylist block and the sign-up row open the same MyBaoMingUI screen.
	 */
	@OnClick({R.id.ll_zaoxingshi_base, R.id.ll_my_base_mybaoming})
	public void mybasebaoming(View v){
		startActivity(new Intent(this,MyBaoMingUI.class));
	}
	@OnClick(R.id.ll_my_publish)
	public void mypublish(View v){
		startActivity(new Intent(this,MyPublishUI.class));
	}
	@OnClick(R.id.ll_my_shoucang)
	public void my_shoucang(View v){
		startActivity(new Intent(this,MyShouCangUI.class));
	}
	@OnClick(R.id.ll_about_us)
	public void aboutus(View v){
		startActivity(new Intent(this,AboutUsUI.class));
	}
	@OnClick(R.id.ll_shezhi_amount)
	public void shezhiamount(View v){
		startActivity(new Intent(this,SheZhiAmountUI.class));
	}
}
