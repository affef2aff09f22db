/*
 * Lets the user change their identity. getNet loads the selectable names and codes into allmote
 * (six entries) and allother (three) and puts the names on the matching text views. select_finish
 * joins the codes of the checked boxes into a comma list and sends it with the user's uid.
 * prepareData enables only one group: the other rows when Utype is "4", the mote rows otherwise.
 * Paired label-click and checked-change handlers allow any set of mote boxes, or a single other
 * box on its own.
 */
package com.fenmedor.hmss.ui.mine;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.AllShenFenBean;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.MoteBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.List;

/**
 * 此类描述的是：修改用户身份 
 */
public class ShenfenSelectUI extends BaseUI{
	@ViewInject(R.id.cb_mote1)
	private CheckBox cb_mote1;
	@ViewInject(R.id.cb_mote2)
	private CheckBox cb_mote2;
	@ViewInject(R.id.cb_mote3)
	private CheckBox cb_mote3;
	@ViewInject(R.id.cb_mote4)
	private CheckBox cb_mote4;
	@ViewInject(R.id.cb_mote5)
	private CheckBox cb_mote5;
	@ViewInject(R.id.cb_mote6)
	private CheckBox cb_mote6;
	@ViewInject(R.id.cb_other1)
	private CheckBox cb_other1;
	@ViewInject(R.id.cb_other2)
	private CheckBox cb_other2;
	@ViewInject(R.id.cb_other3)
	private CheckBox cb_other3;
	@ViewInject(R.id.tv_mote1)
	private TextView tv_mote1;
	@ViewInject(R.id.tv_mote2)
	private TextView tv_mote2;
	@ViewInject(R.id.tv_mote3)
	private TextView tv_mote3;
	@ViewInject(R.id.tv_mote4)
	private TextView tv_mote4;
	@ViewInject(R.id.tv_mote5)
	private TextView tv_mote5;
	@ViewInject(R.id.tv_mote6)
	private TextView tv_mote6;
	@ViewInject(R.id.tv_other1)
	private TextView tv_other1;
	@ViewInject(R.id.tv_other2)
	private TextView tv_other2;
	@ViewInject(R.id.tv_other3)
	private TextView tv_other3;
	/**
	 * Filled by getNet; entry i backs cb_mote(i+1) and tv_mote(i+1). It stays null until a
	 * successful load, which select_finish checks before reading it.
	 */
	private List<MoteBean> allmote;
	/**
	 * Filled by getNet; entry i backs cb_other(i+1) and tv_other(i+1), with the same null rule as
	 * allmote.
	 */
	private List<MoteBean> allother;
	/**
	 * Set in loadViewLayout and read in prepareData, so prepareData relies on loadViewLayout
	 * having run first.
	 */
	private Intent it;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.select_shenfen);
		it = getIntent();
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		//此锚点为公用的返回键，把返回键的实现，在BaseUI 中被调用
		case R.id.tv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		
		//此锚点为公用的返回键，把返回键的实现，在BaseUI 中被调用
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("身份选择");
		setVisibility();
		// A missing extra gives null, which fails this test, so the else branch runs and the other
		// rows are disabled.
		if ("4".equals(it.getStringExtra("Utype"))) {
			tv_mote1.setEnabled(false);
			cb_mote1.setEnabled(false);
			tv_mote2.setEnabled(false);
			cb_mote2.setEnabled(false);
			tv_mote3.setEnabled(false);
			cb_mote3.setEnabled(false);
			tv_mote4.setEnabled(false);
			cb_mote4.setEnabled(false);
			tv_mote5.setEnabled(false);
			cb_mote5.setEnabled(false);
			tv_mote6.setEnabled(false);
			cb_mote6.setEnabled(false);
		}else {
			tv_other1.setEnabled(false);
			cb_other1.setEnabled(false);
			tv_other2.setEnabled(false);
			cb_other2.setEnabled(false);
			tv_other3.setEnabled(false);
			cb_other3.setEnabled(false);
		}
	}
	/**
	 * 此注解的功能是，提交身份选择
	 * @param v
	 */
	@OnClick(R.id.select_shenfen_btn_finish)
	public void select_finish(final View v) {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		// The identity lists have not loaded (their request failed or is still out): load them
		// again, and the user submits once the names are shown.
		if (allmote == null || allother == null) {
			getNet();
			return;
		}
		// This dialog is dismissed in both callbacks below, on success and on failure.
		Utils.getUtils().showProgressDialog(this, null);
		My_Application app = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		// Codes are appended in box order, other1 to other3 and then mote1 to mote6, each followed
		// by a comma.
		String type="";
		if (cb_other1.isChecked()) {
			type+=allother.get(0).getCode().toString().trim()+",";
		}
		if (cb_other2.isChecked()) {
			type+=allother.get(1).getCode().toString().trim()+",";
		}
		if (cb_other3.isChecked()) {
			type+=allother.get(2).getCode().toString().trim()+",";
		}
		if (cb_mote1.isChecked()) {
			type+=allmote.get(0).getCode().toString().trim()+",";
		}
		if (cb_mote2.isChecked()) {
			type+=allmote.get(1).getCode().toString().trim()+",";
		}
		if (cb_mote3.isChecked()) {
			type+=allmote.get(2).getCode().toString().trim()+",";
		}		
		if (cb_mote4.isChecked()) {
			type+=allmote.get(3).getCode().toString().trim()+",";
		}		
		if (cb_mote5.isChecked()) {
			type+=allmote.get(4).getCode().toString().trim()+",";
		}		
		if (cb_mote6.isChecked()) {
			type+=allmote.get(5).getCode().toString().trim()+",";
		}
		
		// 去掉末尾的逗号（未选择任何身份时 type 为空）
		if (type.length() > 0) {
			// With only cb_mote1 and cb_mote3 checked and codes "a" and "c", type is "a,c," here
			// and becomes "a,c". The length test keeps lastIndexOf from returning -1 on an empty
			// string.
			type = type.substring(0, type.lastIndexOf(","));
		}
		params.addQueryStringParameter("uid", app.getUid());
		// When nothing is checked, an empty typeval is still sent.
		params.addQueryStringParameter("typeval", type);
		String url = getResources().getString(R.string.service_host_address).concat(
				getString(R.string.url_ChangeIdentity));
		app.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Parsed before the success test because its error message is only needed
						// in the failure branch.
						BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							
							// 延迟一秒后提示并关闭页面
							Handler handler = new Handler();
							Runnable updateThread = new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT).show();
									finish();
								}
							}; 
							handler.postDelayed(updateThread, 1000);
						} else {
							Toast.makeText(getApplicationContext(), baseBean.getError_msg(),
									Toast.LENGTH_SHORT).show();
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
	protected void getNet() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application app = (My_Application) getApplication();
		RequestParams params = new RequestParams();
			// The fixed Type value selects which name lists the server returns.
			params.addQueryStringParameter("Type", "1,3,4");
		String url = getResources().getString(R.string.service_host_address).concat(
				getString(R.string.url_GetTypeValNameList));
		app.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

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
							String objs = baseBean.getData();
							List<AllShenFenBean> shefenlist = JSONObject.parseArray(objs, AllShenFenBean.class);
							// Each bean overwrites allmote and allother, so with several beans the
							// last one's lists are kept. With an empty list both fields stay as
							// they were.
							for (AllShenFenBean bean : shefenlist) {
								String mote = bean.getMote();
								allmote = JSONObject.parseArray(mote, MoteBean.class);
								
								// The mote list must hold at least six entries and the other list
								// at least three, or get() throws IndexOutOfBoundsException.
								tv_mote1.setText(allmote.get(0).getName());
								tv_mote2.setText(allmote.get(1).getName());
								tv_mote3.setText(allmote.get(2).getName());
								tv_mote4.setText(allmote.get(3).getName());
								tv_mote5.setText(allmote.get(4).getName());
								tv_mote6.setText(allmote.get(5).getName());
								
								String other = bean.getOther();
								allother = JSONObject.parseArray(other, MoteBean.class);
								
								tv_other1.setText(allother.get(0).getName());
								tv_other2.setText(allother.get(1).getName());
								tv_other3.setText(allother.get(2).getName());
							}
						} else {
							Toast.makeText(getApplicationContext(), baseBean.getError_msg(),
									Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Tapping the label toggles its box. When the state changes, setChecked also fires
	 * onCheckedChanged1, which repeats the clearing. Both paths are needed because the box itself
	 * can be tapped directly.
	 */
	@OnClick(R.id.tv_mote1)
	public void tv_mote1(View v){
		cb_mote1.setChecked(!cb_mote1.isChecked());
		if (cb_mote1.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	}
	/**
	 * Checking a mote box unchecks all three other boxes but leaves the other mote boxes alone, so
	 * mote identities can be combined. A false value does nothing, so the setChecked(false) calls
	 * made by other handlers end here without cascading.
	 */
	@OnCompoundButtonCheckedChange(R.id.cb_mote1)
	public void onCheckedChanged1(CompoundButton btn, boolean value) {
		if (value) {																				
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
			
		}
	}
	/**
	 * Works the same way as tv_mote1, for the second mote row.
	 */
	@OnClick(R.id.tv_mote2)
	public void tv_mote2(View v){
		cb_mote2.setChecked(!cb_mote2.isChecked());
		if (cb_mote2.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	}
	/**
	 * Same rule as onCheckedChanged1: checking this box clears only the other boxes.
	 */
	@OnCompoundButtonCheckedChange(R.id.cb_mote2)
	public void onCheckedChanged2(CompoundButton btn, boolean value) {
		if (value) {																				
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
			
		}
	}


	/**
	 * Works the same way as tv_mote1, for the third mote row.
	 */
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
	public void onCheckedChanged3(CompoundButton btn, boolean value) {
		if (value) {																				
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
			
		}
	}

	
	/**
	 * Works the same way as tv_mote1, for the fourth mote row.
	 */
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
	public void onCheckedChanged4(CompoundButton btn, boolean value) {
		if (value) {																				
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
			
		}
	}

	/**
	 * Works the same way as tv_mote1, for the fifth mote row.
	 */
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
	public void onCheckedChanged5(CompoundButton btn, boolean value) {
		if (value) {																				
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
			
		}
	}

	
	/**
	 * Works the same way as tv_mote1, for the sixth mote row.
	 */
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
	public void onCheckedChanged6(CompoundButton btn, boolean value) {
		if (value) {																				
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
			
		}
	}

	
	/**
	 * An other identity excludes every other choice. Checking this box clears the two remaining
	 * other boxes and all six mote boxes.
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
	/**
	 * Runs whether the label or the box was tapped. Unchecking does nothing.
	 */
	@OnCompoundButtonCheckedChange(R.id.cb_other1)
	public void onCheckedChangedother1(CompoundButton btn, boolean value) {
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
	
	/**
	 * Works the same way as tv_other1, for the second other row.
	 */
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
	/**
	 * Keeps the second other box exclusive against the other eight boxes.
	 */
	@OnCompoundButtonCheckedChange(R.id.cb_other2)
	public void onCheckedChangedother2(CompoundButton btn, boolean value) {
		if (value) {																				
			cb_other1.setChecked(false);
			cb_other3.setChecked(false);
			cb_mote1.setChecked(false);
			cb_mote2.setChecked(false);
			cb_mote3.setChecked(false);
			cb_mote4.setChecked(false);
			cb_mote5.setChecked(false);
			cb_mote6.setChecked(false);		}
	}
	
	/**
	 * Works the same way as tv_other1, for the third other row.
	 */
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
	/**
	 * Keeps the third other box exclusive against the other eight boxes.
	 */
	@OnCompoundButtonCheckedChange(R.id.cb_other3)
	public void onCheckedChangedother3(CompoundButton btn, boolean value) {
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

}
