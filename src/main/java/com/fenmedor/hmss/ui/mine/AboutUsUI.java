/*
 * Shows an about-us screen: the image view is made as tall as the screen is wide, then a GET
 * request fetches a list of about entries and fills a title, a remark and an image from them. The
 * layout, back handling, listeners and data set-up are hooks overridden from BaseUI. getNet does
 * the network work, and the shared progress dialog from Utils is opened just before the request
 * and closed on every response path.
 */
package com.fenmedor.hmss.ui.mine;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.AboutUsBean;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.ScreenInfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AboutUsUI extends BaseUI
{
	// 头标题
	@ViewInject(R.id.tv_about_us_title)
	private TextView tv_about_us_title;
	// 描述
	@ViewInject(R.id.tv_about_us_remark)
	private TextView tv_about_us_remark;
	// 配图
	@ViewInject(R.id.iv_about_us_img)
	private ImageView iv_about_us_img;
	/**
	 * Created inside the success callback, so it stays null until the first successful response
	 * arrives.
	 */
	private BitmapUtils bitmapUtils;

	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void back()
	{
		finish();
	}

	@Override
	protected void onMyClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView_AddListener()
	{
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData()
	{
		setTitle("关于我们");
		setVisibility();
		ScreenInfo si = new ScreenInfo(this);
		// The cast holds only while the image's parent is a LinearLayout, because the type of the
		// layout params comes from the parent.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_about_us_img.getLayoutParams(); // 取控件当前的布局参数
		// On a screen 1080 pixels wide, the image becomes 1080 pixels tall, which makes it square
		// when its width also fills the screen.
		linearParams.height = si.getWidth();// 控件的高强制设成屏幕宽度
		iv_about_us_img.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
	}

	@Override
	protected void getNet()
	{
		// With no network, only a toast is shown and no dialog is opened, so there is nothing to
		// dismiss.
		if (!Utils.getUtils().isNetworkConnected(this))
		{
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else
		{
			Utils.getUtils().showProgressDialog(this, null);
			final My_Application application = (My_Application) getApplication();
			RequestParams params = new RequestParams();
			// Pid is sent as the fixed value 5 on every request.
			params.addQueryStringParameter("Pid", "5");
			// 获取到请求的URL
			String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_GetAbout));
			// Cached responses for the next send stay valid for 10000 ms, that is 10 seconds.
			application.getHttpUtils().configCurrentHttpCacheExpiry(10000);
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					// The bean is parsed before the success check so that its error message is
					// ready for the failure toast.
					BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);// 通过基类获取到返回的标识
					if (Utils.getUtils().getNetSuccess(responseInfo.result))
					{
						String data = baseBean.getData();
						// 获取到关于我们列表
						List<AboutUsBean> list = JSONObject.parseArray(data, AboutUsBean.class);
						// While an image loads, and if it fails, the launcher icon shows in its
						// place, and decoded bitmaps use RGB_565.
						bitmapUtils = new BitmapUtils(AboutUsUI.this);
						bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
						bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
						bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
						// Each entry overwrites the same three views, so with several entries the
						// last one stays on screen. An empty list leaves the views as the layout
						// set them.
						for (AboutUsBean aboutUsBean : list)
						{
							tv_about_us_title.setText(aboutUsBean.getTitle());
							tv_about_us_remark.setText(aboutUsBean.getRemark());
							bitmapUtils.display(iv_about_us_img, aboutUsBean.getImg());
						}
					} else
					{
						Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
					}
					// This runs after both branches, so the dialog closes whether the server
					// reports success or an error.
					Utils.getUtils().dismissDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					Utils.getUtils().dismissDialog();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
