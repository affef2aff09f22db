/*
 * Shows the signed-in user's avatar and photo wall, and lets the user change the avatar, add
 * photos and delete photos on the server. getNet loads the photo list, and only after that
 * succeeds does request_mytouxiang load the avatar URL. An avatar change goes from the camera or
 * the gallery to the crop activity, then to SaveBitmap and sendIco, and every step uses the one
 * temp file at path. Picked photos are merged into list, shrunk by sendImage, shown by
 * detailsAdapter and posted by btn_upload, after which the photo list is reloaded.
 */
package com.fenmedor.hmss.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.DetailsAdapter;
import com.fenmedor.hmss.adapter.GetallimgAdapter;
import com.fenmedor.hmss.beans.AllImgBean;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.HuiyuanDetailBean;
import com.fenmedor.hmss.pop.PopSet;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.utils.Constants;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.MyGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyZhuyeUI extends BaseUI implements PopSet.OnPopSetSink {

	@ViewInject(R.id.iv_mytouxiang)
	private ImageView iv_mytouxiang;
	private ImageView iv;
	private BitmapUtils bitmapUtils;
	private DetailsAdapter detailsAdapter;
	private LayoutInflater inflater;
	/**
	 * Mixed list of image path Strings and Button placeholders that detailsAdapter renders.
	 * Whenever a Button is present, it is kept as the last entry.
	 */
	private List<Object> list;
	private MyGridView mgv_publish_deteals;
	// Image
	private final int MAX_IMG = 9;
	private final int IMG_MAX_COLUMN = 3;
	private LinearLayout ll = null;
	private Button photoAlbumIV = null;
	private int imgRange = -1;
	ArrayList<String> list_path = new ArrayList<String>();
	@ViewInject(R.id.mgv_my_photos)
	private MyGridView mgv_my_photos;
	private GetallimgAdapter getallimgAdapter;
	private List<AllImgBean> allimglist;
	private Bitmap photo;
	private static final int PHOTOHRAPH = 1;// 拍照
	private static final int PHOTOZOOM = 2; // 缩放
	private static final int PHOTORESOULT = 3;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * One shared temp file: the camera writes here, SaveBitmap overwrites it with the cropped
	 * avatar, and sendIco uploads it and then displays it.
	 */
	private final String path = Constants.PATH + "/DCIM/CameraRH/"
			+ "hmsstemp.png";
	private BitmapUtils bu;
	private HuiyuanDetailBean huiyuanDetailBean;
	/**
	 * Has the same value, 0, as Activity.RESULT_CANCELED, so onActivityResult ignores cancelled
	 * results.
	 */
	private static final int NONE = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.myzhuye_or_zuopin);
		inflater = LayoutInflater.from(this);
		list = new ArrayList<Object>();
		// The grid starts with only the placeholder Button, so it shows a single add cell.
		list.add(new Button(this));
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
		case R.id.mgv_publish_deteals:
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the three-choice popup; onPopSetSink receives the chosen button.
	 */
	@OnClick(R.id.iv_mytouxiang)
	public void iv_mytouxiang(View v) {
		PopSet popSet = new PopSet(findViewById(R.id.v_bottom), this,
				new String[] { "取消", "从相册选取", "拍照" });
		popSet.setOnPopSetSink(this);
	}

	@Override
	protected void findView_AddListener() {
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
		tv_left.setText("返回");
		mgv_publish_deteals = (MyGridView) findViewById(R.id.mgv_publish_deteals);
		mgv_publish_deteals.setSelector(new ColorDrawable(Color.TRANSPARENT));
		detailsAdapter = new DetailsAdapter(this, list);
		mgv_publish_deteals.setAdapter(detailsAdapter);
		mgv_my_photos = (MyGridView) findViewById(R.id.mgv_my_photos);
		mgv_my_photos.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Used for the avatar. If a load fails, ic_launcher is shown, and bitmaps are decoded as
		// RGB_565.
		bu = new BitmapUtils(this);
		bu.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bu.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		allimglist = new ArrayList<AllImgBean>();
		getallimgAdapter = new GetallimgAdapter(this, allimglist);
		mgv_my_photos.setAdapter(getallimgAdapter);
	}

	@Override
	protected void prepareData() {
		setTitle("我的照片");
		setVisibility();
	}

	@Override
	protected void getNet() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application mApplication = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		// The server gets the user id under the key "C".
		params.addQueryStringParameter("C", mApplication.getUid());
		String url = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_getimg));
		mApplication.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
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
						BaseBean parseObject = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							String data = parseObject.getData();
							// The old list is emptied and then the field is replaced by the parsed
							// array, so the adapter gets the new list through upData.
							allimglist.clear();
							allimglist = JSONObject.parseArray(data,
									AllImgBean.class);
							getallimgAdapter.upData(allimglist);
							// The avatar is requested only after the photo list loads
							// successfully; a failed list request leaves the avatar unloaded.
							request_mytouxiang();
						} else {
							// 判断失败情况
							Toast.makeText(getApplicationContext(),
									parseObject.getError_msg(),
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

	private void request_mytouxiang() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application mApplication = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		// The user id sent here is the same getUid() value that other requests send as "C" or "c".
		params.addQueryStringParameter("uid", mApplication.getUid());
		String url = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_GetUserInfo));
		mApplication.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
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
						BaseBean parseObject = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							String data = parseObject.getData();
							huiyuanDetailBean = JSONObject.parseObject(data,
									HuiyuanDetailBean.class);
							// BitmapUtils loads the returned headico value into the avatar view.
							bu.display(iv_mytouxiang,
									huiyuanDetailBean.getHeadico());
						} else {
							// 判断失败情况
							Toast.makeText(getApplicationContext(),
									parseObject.getError_msg(),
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

	/**
	 * A long press on a photo deletes it on the server, with the photo's id as "id" and the user
	 * as "c".
	 */
	@OnItemLongClick(R.id.mgv_my_photos)
	public boolean mgv_my_photos(final AdapterView<?> parent, View view,
			int position, long id) {
		// The item is read before the network check, so the callback can later remove this same
		// object.
		final AllImgBean obj = (AllImgBean) getallimgAdapter.getItem(position);
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return false;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application mApplication = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("c", mApplication.getUid());
		Intent intent = getIntent();
		params.addQueryStringParameter("id", obj.getId());
		String url = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_delimg));
		// Sets a cache expiry of 10000 on the shared HttpUtils before this GET is sent.
		mApplication.getHttpUtils().configCurrentHttpCacheExpiry(10000);
		mApplication.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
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
						BaseBean parseObject = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							String data = parseObject.getData();
							Toast.makeText(MyZhuyeUI.this, "删除成功！",
									Toast.LENGTH_SHORT).show();
							// The photo is removed locally, so the grid drops it without reloading
							// from the server.
							allimglist.remove(obj);
							getallimgAdapter.upData(allimglist);
						} else {
							Toast.makeText(MyZhuyeUI.this,
									parseObject.getError_msg(),
									Toast.LENGTH_SHORT).show();
						}
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyZhuyeUI.this, "连接服务器失败",
								Toast.LENGTH_SHORT).show();
						Utils.getUtils().dismissDialog();
					}
				});
		// Returns false when offline and true once the delete request has been sent.
		return true;
	}

	@OnClick(R.id.btn_upload)
	public void btn_upload(View v) {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application mApplication = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", mApplication.getUid());
		Intent intent = getIntent();
		// Typeid "2" marks wall photos; sendIco posts to the same url_addimage with Typeid "1" for
		// the avatar.
		params.addBodyParameter("Typeid", "2");
		if (list != null) {
			// Each file part is named after its list index. For example, [a.jpg, b.jpg, Button]
			// gives images1 and images2, and the trailing Button is skipped.
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				if (obj instanceof String) {
					String path = obj.toString();
					params.addBodyParameter("images" + (i + 1), new File(path));

				}
			}
		}
		String url = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_addimage));
		mApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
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
						BaseBean parseObject = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							String data = parseObject.getData();
							Toast.makeText(MyZhuyeUI.this, "上传成功！",
									Toast.LENGTH_SHORT).show();
							// After a successful upload, getNet runs 1000 ms later to reload the
							// wall, which also refreshes the avatar.
							Handler handler = new Handler();
							Runnable updateThread = new Runnable() {

								public void run() {
									getNet();
								}

							};
							handler.postDelayed(updateThread, 1 * 1000);
						} else {
							Toast.makeText(MyZhuyeUI.this,
									parseObject.getError_msg(),
									Toast.LENGTH_SHORT).show();
						}
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyZhuyeUI.this, "连接服务器失败",
								Toast.LENGTH_SHORT).show();
						Utils.getUtils().dismissDialog();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != NONE) {
			// The camera result ignores data and reads the file at path, because openXiangJi asked
			// the camera to write there.
			if (requestCode == PHOTOHRAPH) {
				File picture = new File(path);
				startPhotoZoom(Uri.fromFile(picture));
			}

			if (data != null) {
				// The gallery returns a content Uri, which goes to the same crop step as a camera
				// shot.
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				}
				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();
					// A crop result without the inline bitmap changes nothing.
					if (extras != null && extras.getParcelable("data") != null) {
						photo = extras.getParcelable("data");
						try {
							// The cropped 150x150 bitmap overwrites the same temp file the camera
							// wrote to, and sendIco uploads that file. A write failure is told to
							// the user, and in that case nothing is uploaded.
							SaveBitmap(photo);
							sendIco();
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Both the request code and the result code must equal REQUEST_PHOTOS, and the
				// result must carry the KEY_PHOTOS list.
				if (requestCode == SelectPhotosActivity.REQUEST_PHOTOS && resultCode == SelectPhotosActivity.REQUEST_PHOTOS
						&& null != data && data.hasExtra("KEY_PHOTOS")) {
					list_path = data.getStringArrayListExtra("KEY_PHOTOS");
					// Keying by path removes duplicates between existing and newly picked images.
					// HashMap iteration order is not insertion order, so the grid order can change
					// after a merge.
					Map<String, Object> map = new HashMap<String, Object>();
					// The merge runs only while list holds 1 to 9 entries, placeholder included.
					if (list.size() >= 1 && list.size() < 10) {
						for (int i = 0; i < list.size(); i++) {
							Object object = list.get(i);
							if (object instanceof String) {
								String string = (String) object;
								map.put(string, string);
							}
						}
						if (list_path != null && list_path.size() > 0) {
							for (int i = 0; i < list_path.size(); i++) {
								String string = list_path.get(i).toString();
								map.put(string, string);
							}
						}
						list.clear();
						for (Map.Entry<String, Object> entry : map.entrySet()) {
							list.add(entry.getValue());
						}
						// The cap counts the Button. Example: 8 unique paths plus a Button make 9
						// and show the toast; 9 paths get no Button; 12 paths are cut to the first
						// 9 in map order.
						if (list.size() < (MAX_IMG)) {
							list.add(new Button(this));
						}
						if (list.size() >= MAX_IMG) {
							list = list.subList(0, MAX_IMG);
							Toast.makeText(getApplicationContext(),
									"最多可以添加9张图片", Toast.LENGTH_LONG).show();
						}
						try {
							// Each path is replaced by a compressed copy. If a write fails, list
							// keeps the merged paths and the adapter is still refreshed.
							list = sendImage(list);
						} catch (IOException e) {
							e.printStackTrace();
						}
						detailsAdapter.upData(list);
					}
					// A tap on an item reads it but changes nothing.
					mgv_publish_deteals
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									Object obj = detailsAdapter
											.getItem(position);
									if (obj instanceof String) {
									}
								}
							});
					mgv_publish_deteals
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

								public boolean onItemLongClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									Object obj = detailsAdapter
											.getItem(position);
									// Only image paths can be removed by long press, and a list
									// that was full gets its add Button back. Pressing the add
									// Button returns true without changing anything.
									if (obj instanceof String) {
										list.remove(obj);
										// If the list was full of paths, removing one leaves a
										// String last, so the add Button comes back. Example: 9
										// paths, remove 1, giving 8 paths plus Button.
										if (!(list.get(list.size() - 1) instanceof Button)) {
											list.add(new Button(MyZhuyeUI.this));
										}
										detailsAdapter.upData(list);
									}
									return true;
								}
							});

				}
				// The superclass handler is reached only for results that are not cancelled and
				// carry data.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Uploads the cropped avatar from path. On success it shows that local file in the avatar view
	 * instead of reloading it from the server.
	 */
	private void sendIco() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application mApplication = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		params.addBodyParameter("Typeid", "1");
		params.addBodyParameter("uid", mApplication.getUid());
		params.addBodyParameter("headimg", new File(path));
		String url = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_addimage));
		mApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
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
						BaseBean parseObject = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							Toast.makeText(MyZhuyeUI.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							bu.display(iv_mytouxiang, path);
						} else {
							Toast.makeText(MyZhuyeUI.this,
									parseObject.getError_msg(),
									Toast.LENGTH_SHORT).show();
						}
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyZhuyeUI.this, "连接服务器失败",
								Toast.LENGTH_SHORT).show();
						Utils.getUtils().dismissDialog();
					}
				});

	}

	/**
	 * Overwrites the temp file at path with the cropped bitmap. PNG is lossless, so the quality
	 * value 100 has no effect. A failure propagates to onActivityResult, which then skips sendIco.
	 */
	private void SaveBitmap(Bitmap bitmap) throws IOException {
		FileOutputStream fOut = null;
		fOut = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		fOut.flush();
		fOut.close();
	}

	/**
	 * Starts the system crop activity at a 1:1 aspect ratio with 150x150 output. Its result comes
	 * back as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// With return-data set, the cropped bitmap comes back inline under the "data" extra, which
		// onActivityResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Returns a new list in which each image path is replaced by a downscaled JPEG copy in the
	 * CameraRH folder. Every other entry, such as the Button, is kept in its place.
	 */
	private List<Object> sendImage(List<Object> list) throws IOException {
		List<Object> imgList = new ArrayList<Object>();
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			if (obj instanceof String) {
				String path = obj.toString();
				// The file name is derived from the whole path by deleting every character that is
				// not a word character or a dot. For example, "/sdcard/DCIM/a b.jpg" becomes
				// "sdcardDCIMab.jpg", saved as "sdcardDCIMab.jpg.jpg".
				String name = path.replaceAll("[^\\w.]", "");
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;// 设置为true,decodeFile获取的就不是Bitmap，而是null
				BitmapFactory.decodeFile(path, opts);
				int width = opts.outWidth;
				// Aims at a width of about 300 pixels. A width of 1200 gives 4, 500 gives 1, and 0
				// from a failed bounds decode is raised to 1. The decoder rounds non-powers of 2
				// down, so 1000 (giving 3) decodes at 2.
				opts.inSampleSize = (width / 300);
				opts.inSampleSize = opts.inSampleSize > 1 ? opts.inSampleSize
						: 1;
				opts.inJustDecodeBounds = false;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;// 在不对图像质量影响不大的情况下，我们优先选择RGB_565来存储图像
				Bitmap bmp = BitmapFactory.decodeFile(path, opts);
				// A path that cannot be decoded is dropped from the result, so the returned list
				// can be shorter than the input.
				if (null != bmp) {
					File folderFile = new File(Constants.PATH
							+ "/DCIM/CameraRH/");
					if (!folderFile.exists()) {
						folderFile.mkdirs();
					}
					String tempPath = Constants.PATH + "/DCIM/CameraRH/" + name
							+ ".jpg";
					File tempfile = new File(tempPath);
					// If the copy already exists, createNewFile leaves it alone, and the stream
					// below truncates and rewrites it.
					tempfile.createNewFile();
					FileOutputStream fos = new FileOutputStream(tempfile);
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
					fos.close();
					imgList.add(tempPath);
				}
			} else {
				imgList.add(obj);
			}
		}
		return imgList;
	}

	@Override
	public void onPopSetSink(View v) {
		// btn_pop_set_3 opens the camera and btn_pop_set_2 opens the gallery; any other button,
		// including the first, only closes the choice without action.
		switch (v.getId()) {
		case R.id.btn_pop_set_3:
			openXiangJi();
			break;
		case R.id.btn_pop_set_2:
			openPic();
			break;
		default:
			break;
		}
	}

	private void openXiangJi() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to path, where the PHOTOHRAPH branch
		// reads it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * Opens a picker for openable images, and its result returns as PHOTOZOOM for cropping.
	 */
	@SuppressLint("InlinedApi")
	private void openPic() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, PHOTOZOOM);
	}

}
