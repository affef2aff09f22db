/*
 * Publishes an announcement from the text the user enters. The title, price and description must
 * be non-empty and the service-agreement box must be checked. It then joins the category ids
 * passed in as intent extras and sends everything as one GET request with the user id and city.
 * The launch intent is saved in prepareData and read again in btn_must_publish, so prepareData
 * must run before the publish button is tapped. A progress dialog covers the request; on success
 * the screen opens TabUI and closes itself, otherwise it shows the returned error text.
 */
package com.fenmedor.hmss.ui.announcement;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.ui.TabUI;
import com.fenmedor.hmss.ui.ZhecexieyiUI;
import com.fenmedor.hmss.utils.Log;
import com.fenmedor.hmss.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MustPublishUI extends BaseUI {

	@ViewInject(R.id.et_publish_title)//标题
	private EditText et_publish_title;
	@ViewInject(R.id.et_publish_privce)//金额
	private EditText et_publish_privce;
	@ViewInject(R.id.et_publish_miaoshu)//东西的描述信息
	private EditText et_publish_miaoshu;
	@ViewInject(R.id.cb_publish_xieyi)//同意服务协议
	private CheckBox cb_publish_xieyi;
	@ViewInject(R.id.tv_publish_xieyi)//服务协议
	private TextView tv_publish_xieyi;

	/**
	 * Each category id field holds the value copied from its intent extra during the last publish
	 * tap; a field is only written when its extra is non-empty.
	 */
	private String shizhuangid;//服饰id
	private String pingmianid;
	private String guanggaoid;
	private String carid;
	private String liyiid;
	private String huazhuangid;//化妆id
	private String sheyingid;//摄影id
	private String danceid;//舞蹈id
	private String lastid;

	/**
	 * Rebuilt from empty on every publish tap, so ids from an earlier tap are never sent twice.
	 */
	private String typesub="";//typesub=1,2,3,4,5,
	/**
	 * Assigned in prepareData; btn_must_publish dereferences it without a null check.
	 */
	private Intent intent;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.must_publish);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		// Handles the two header views that findView_AddListener registers with this screen as
		// their click listener.
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.user_right_bar:
			// The right bar only shows a long toast and opens nothing.
			Toast.makeText(getApplicationContext(), "没空弄侧边栏！忙着呢！", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		// Both header controls are made visible here and pointed at onMyClick.
		ImageView iv_right=(ImageView) findViewById(R.id.user_right_bar);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(this);
		
		TextView tv_left=(TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("立即发布");
		setVisibility();
		intent = getIntent();
		// Logs the "test" extra, which is null when the caller did not set it.
		Log.e(intent.getStringExtra("test"));
	}

	@OnClick(R.id.tv_publish_xieyi)
	public void tv_publish_xieyi(View v){
		// Opens the agreement screen without changing the checkbox, so the user must still tick
		// it.
		startActivity(new Intent(this, ZhecexieyiUI.class));
	}
	
	@OnClick(R.id.btn_must_publish)
	public void btn_must_publish(View v) {
		// Checks run in order: title, then price, then description, then the agreement box. The
		// first one that fails shows its toast and stops. Only an empty string is rejected, so
		// whitespace-only text passes and the price is not checked as a number.
		if(et_publish_title.getText().toString()!=null&&!"".equalsIgnoreCase(et_publish_title.getText().toString())){
			if(et_publish_privce.getText().toString()!=null&&!"".equalsIgnoreCase(et_publish_privce.getText().toString())){
				if(et_publish_miaoshu.getText().toString()!=null&&!"".equalsIgnoreCase(et_publish_miaoshu.getText().toString())){
					if(!cb_publish_xieyi.isChecked()){
						Toast.makeText(getApplicationContext(), "请选择服务协议！", Toast.LENGTH_LONG).show();
					}else{
				// Read without a check, so a missing extra sends a null city parameter.
				String city_id = intent.getStringExtra("city_id");
				// The category ids are read in a fixed order, and each non-empty one is appended
				// with a trailing comma to a typesub that starts empty on every tap. For example,
				// shizhuangid "3" and carid "7" give typesub "3,7,", sent as "3,7".
				typesub="";
				if( intent.getStringExtra("shizhuangid")!=null&& !"".equalsIgnoreCase(intent.getStringExtra("shizhuangid"))){
					shizhuangid = intent.getStringExtra("shizhuangid");
					typesub=typesub+shizhuangid+",";
				}
				if(intent.getStringExtra("pingmianid")!=null&&!"".equalsIgnoreCase(intent.getStringExtra("pingmianid"))){
					pingmianid= intent.getStringExtra("pingmianid");
					typesub=typesub+pingmianid+",";
				}
				if(intent.getStringExtra("guanggaoid") != null&& !"".equalsIgnoreCase(intent.getStringExtra("guanggaoid"))){
					guanggaoid= intent.getStringExtra("guanggaoid");
					typesub=typesub+guanggaoid+",";
				}
				if( intent.getStringExtra("carid")!=null&& !"".equalsIgnoreCase(intent.getStringExtra("carid"))){
					carid= intent.getStringExtra("carid");
					typesub=typesub+carid+",";
				}
				if(intent.getStringExtra("liyiid")!=null&& !"".equalsIgnoreCase(intent.getStringExtra("liyiid"))){
					liyiid= intent.getStringExtra("liyiid");
					typesub=typesub+liyiid+",";
				}
				if(intent.getStringExtra("huazhuangid")!=null&& !"".equalsIgnoreCase(intent.getStringExtra("huazhuangid"))){
					huazhuangid= intent.getStringExtra("huazhuangid");
					typesub=typesub+huazhuangid+",";
				}
				if(intent.getStringExtra("sheyingid")!=null&&!"".equalsIgnoreCase(intent.getStringExtra("sheyingid"))){
					sheyingid= intent.getStringExtra("sheyingid");
					typesub=typesub+sheyingid+",";
				}
				if(intent.getStringExtra("danceid")!=null&& !"".equalsIgnoreCase(intent.getStringExtra("danceid"))){
					danceid= intent.getStringExtra("danceid");
					typesub=typesub+danceid+",";
				}
				if(intent.getStringExtra("lastid")!=null&&!"".equalsIgnoreCase(intent.getStringExtra("lastid"))){
					lastid= intent.getStringExtra("lastid");
					typesub=typesub+lastid+",";
				}
				// Removes only the final comma, for example "3,7," becomes "3,7". An empty typesub
				// stays empty and is sent as is.
				if(typesub.endsWith(","))
					typesub=typesub.substring(0,typesub.lastIndexOf(","));
				// Shown before the request; onSuccess and onFailure both dismiss it, so neither
				// path leaves it open.
				Utils.getUtils().showProgressDialog(this, null);
				final My_Application application = (My_Application) getApplication();
				RequestParams params = new RequestParams();
				// Since the request is GET, every field, including the free-text remark, goes into
				// the query string.
				params.addQueryStringParameter("Uid",application.getUid());
				params.addQueryStringParameter("title", et_publish_title.getText().toString());
				params.addQueryStringParameter("city", city_id);
				params.addQueryStringParameter("typeval", typesub);
				params.addQueryStringParameter("price", et_publish_privce.getText().toString());
				params.addQueryStringParameter("remark", et_publish_miaoshu.getText().toString());
				// The endpoint is the host string resource followed by the announcement path
				// resource.
				String url=getResources().getString(R.string.service_host_address).concat(getString(R.string.url_Announcement));
				application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Parsed before the success check; the bean is used only for the error
						// message on the failure branch.
						BaseBean bean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
						// Success is decided by the utility's check of the raw response text, not
						// by the parsed bean.
						if(Utils.getUtils().getNetSuccess(responseInfo.result)){
							Toast.makeText(getApplicationContext(), "发布成功！", Toast.LENGTH_SHORT).show();
							// Finishing after opening TabUI removes this form from the back stack
							// once the post succeeds.
							startActivity(new Intent(MustPublishUI.this, TabUI.class));
							finish();
						}else{
							Toast.makeText(getApplicationContext(), bean.getError_msg(), Toast.LENGTH_SHORT).show();
						}
						Utils.getUtils().dismissDialog();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP failures show the library's message text directly.
						Utils.getUtils().dismissDialog();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
			}else{
				Toast.makeText(getApplicationContext(), "请输入描述信息！", Toast.LENGTH_LONG).show();
			}
			}else{
				Toast.makeText(getApplicationContext(), "请输入费用！", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "请输入标题！", Toast.LENGTH_LONG).show();
		}
	}
}
