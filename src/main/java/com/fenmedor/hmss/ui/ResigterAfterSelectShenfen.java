/*
 * Lets a newly registered user pick identities. getNet loads the identity names from the server
 * into six "mote" labels and three "other" labels. The checkboxes follow one rule: any mix of mote
 * boxes may be checked, but an other box excludes every other box. select_finish sends the chosen
 * codes for the user id passed in the "reg_id" extra, and reloads the lists instead of submitting
 * while allmote or allother is null. After a successful submit a ShowDialog2 opens, and its close
 * listener moves on to EditBaseMes_toLoginUI with the same id and ends this screen.
 */
package com.fenmedor.hmss.ui;

import android.content.Intent;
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
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.ShowDialog2;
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
 * 此页面在注册后选择身份时用
 */
public class ResigterAfterSelectShenfen extends BaseUI {
	/**
	 * Set when a submit succeeds; closeDialog dismisses it if present and clears the reference in
	 * either case.
	 */
	private ShowDialog2 mShowDialog;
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
	@ViewInject(R.id.tv_mote1)
	private TextView tv_mote1;// 模特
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
	@ViewInject(R.id.cb_other1)
	private CheckBox cb_other1;
	@ViewInject(R.id.cb_other2)
	private CheckBox cb_other2;
	@ViewInject(R.id.cb_other3)
	private CheckBox cb_other3;
	@ViewInject(R.id.tv_other1)
	private TextView tv_other1;// 其他
	@ViewInject(R.id.tv_other2)
	private TextView tv_other2;
	@ViewInject(R.id.tv_other3)
	private TextView tv_other3;
	/**
	 * Null until getNet succeeds; entry i supplies the text of tv_mote(i+1) and the code sent when
	 * cb_mote(i+1) is checked.
	 */
	private List<MoteBean> allmote;
	private List<MoteBean> allother;

	private String shizhuangid = "10030";
	private String carid = "10031";
	private String liyiid = "10032";
	private String pingmianid = "10033";
	private String guanggaoid = "10034";
	private String danceid = "10005";
	private String sheyingid = "10041";
	private String huazhuangid = "10042";

	/**
	 * Passes the "reg_id" extra on as "id", then finishes, so going back from the next screen does
	 * not return here.
	 */
	private ShowDialog2.OnExitListener2 exitLis = new ShowDialog2.OnExitListener2() {
		@Override
		public void onclose() {
			Intent it = new Intent(ResigterAfterSelectShenfen.this,EditBaseMes_toLoginUI.class);
			it.putExtra("id", getIntent().getStringExtra("reg_id"));
			startActivity(it);
			finish();
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.select_shenfen);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {// 返回键
		case R.id.tv_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void closeDialog() {
		if (mShowDialog != null) {
			mShowDialog.dismiss();
		}
		mShowDialog = null;
	}

	@Override
	protected void findView_AddListener() {
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("选择身份");
		setVisibility();
	}

	@Override
	protected void getNet() {
		// With no connection, only a toast is shown and nothing is requested, so allmote and
		// allother keep their previous values.
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress dialog shown here is dismissed at the end of onSuccess and in onFailure.
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		// Requests the identity groups in a single call; the value is passed through as given.
		params.addQueryStringParameter("Type", "1,3,4");
		String url = getResources().getString(R.string.service_host_address)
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
						// Parsed before the success check so that the error branch can show
						// error_msg.
						BaseBean baseBean = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							String data = baseBean.getData();
							List<AllShenFenBean> shefenlist = JSONObject
									.parseArray(data, AllShenFenBean.class);
							// Each element overwrites allmote and allother, so after the loop they
							// hold the last element's lists; an empty data list leaves them as
							// they were.
							for (AllShenFenBean allShenFenBean : shefenlist) {
								String mote = allShenFenBean.getMote();// 对应模特的数据
								allmote = JSONObject.parseArray(mote,
										MoteBean.class);
								// Needs at least six mote entries here and three other entries
								// below; with fewer, get throws IndexOutOfBoundsException.
								tv_mote1.setText(allmote.get(0).getName());
								tv_mote2.setText(allmote.get(1).getName());
								tv_mote3.setText(allmote.get(2).getName());
								tv_mote4.setText(allmote.get(3).getName());
								tv_mote5.setText(allmote.get(4).getName());
								tv_mote6.setText(allmote.get(5).getName());

								String other = allShenFenBean.getOther();// 其他的数据
								allother = JSONObject.parseArray(other,
										MoteBean.class);
								tv_other1.setText(allother.get(0).getName());
								tv_other2.setText(allother.get(1).getName());
								tv_other3.setText(allother.get(2).getName());
							}
						} else {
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

	/**
	 * Tapping the label toggles its checkbox; setChecked also fires onCheckedChanged1 when the
	 * state changes, so the clearing below repeats what that handler does.
	 */
	@OnClick(R.id.tv_mote1)
	public void tv_mote1(View v) {
		cb_mote1.setChecked(!cb_mote1.isChecked());
		if (cb_mote1.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	}

	/**
	 * Mote boxes do not clear each other, so several can be checked together; checking any mote
	 * box clears all three other boxes.
	 */
	@OnCompoundButtonCheckedChange(R.id.cb_mote1)
	public void onCheckedChanged1(CompoundButton btn, boolean value) {
		if (value) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	}

	@OnClick(R.id.tv_mote2)
	public void tv_mote2(View v) {
		cb_mote2.setChecked(!cb_mote2.isChecked());
		if (cb_mote2.isChecked()) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	}

	@OnCompoundButtonCheckedChange(R.id.cb_mote2)
	public void onCheckedChanged2(CompoundButton btn, boolean value) {
		if (value) {
			cb_other1.setChecked(false);
			cb_other2.setChecked(false);
			cb_other3.setChecked(false);
		}
	}

	@OnClick(R.id.tv_mote3)
	public void tv_mote3(View v) {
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

	@OnClick(R.id.tv_mote4)
	public void tv_mote4(View v) {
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

	@OnClick(R.id.tv_mote5)
	public void tv_mote5(View v) {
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

	@OnClick(R.id.tv_mote6)
	public void tv_mote6(View v) {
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
	 * An other box is exclusive: checking it clears the two remaining other boxes and all six mote
	 * boxes, so at most one other identity is ever sent.
	 */
	@OnClick(R.id.tv_other1)
	public void tv_other1(View v) {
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
	 * Applies the same exclusion as tv_other1 when the box itself is tapped or set in code.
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

	@OnClick(R.id.tv_other2)
	public void tv_other2(View v) {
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
	public void onCheckedChangedother2(CompoundButton btn, boolean value) {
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
	public void tv_other3(View v) {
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

	/********* 完成修改身份 ************/
	@OnClick(R.id.select_shenfen_btn_finish)
	public void select_finish(View v) {
		// Checked before the null-list test, so an offline tap neither reloads the lists nor
		// submits.
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		// The identity lists have not loaded (their request failed or is still out): load them
		// again, and the user finishes once the names are shown.
		if (allmote == null || allother == null) {
			getNet();
			return;
		}
		// This progress dialog is dismissed in both callbacks below.
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		String type = "";
		// Codes are appended in box order, each followed by a comma; for example, cb_mote2 and
		// cb_mote5 checked with codes a and e give "a,e,", which the trim below turns into "a,e".
		// With nothing checked, type stays "" and an empty typeval is sent.
		if (cb_mote1.isChecked()) {
			type += allmote.get(0).getCode() + ",";
		}
		if (cb_mote2.isChecked()) {
			type += allmote.get(1).getCode() + ",";
		}
		if (cb_mote3.isChecked()) {
			type += allmote.get(2).getCode() + ",";
		}
		if (cb_mote4.isChecked()) {
			type += allmote.get(3).getCode() + ",";
		}
		if (cb_mote5.isChecked()) {
			type += allmote.get(4).getCode() + ",";
		}
		if (cb_mote6.isChecked()) {
			type += allmote.get(5).getCode() + ",";
		}
		if (cb_other1.isChecked()) {
			type += allother.get(0).getCode() + ",";
		}
		if (cb_other2.isChecked()) {
			type += allother.get(1).getCode() + ",";
		}
		if (cb_other3.isChecked()) {
			type += allother.get(2).getCode() + ",";
		}
		// 去掉末尾的逗号（未选择时为空）
		if (type.lastIndexOf(",") >= 0) {
			type = type.substring(0, type.lastIndexOf(","));
		}
		// exitLis forwards the same reg_id extra, so this request and the next screen refer to one
		// user.
		params.addQueryStringParameter("uid",
				getIntent().getStringExtra("reg_id"));
		params.addQueryStringParameter("typeval", type);
		String url = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_ChangeIdentity));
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
						// On success a dialog opens, and closing it runs exitLis; on a server error
						// the screen stays open so the user can change the selection and try again.
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
							Toast.makeText(getApplicationContext(),
									"修改成功！", Toast.LENGTH_SHORT).show();
							// exitLis runs when this dialog is closed; keeping the reference in
							// mShowDialog lets closeDialog dismiss it.
							mShowDialog = new ShowDialog2(ResigterAfterSelectShenfen.this, "提示", "请完善个人资料", exitLis);
							mShowDialog.show();
						} else {
							Toast.makeText(getApplicationContext(),
									baseBean.getError_msg(), Toast.LENGTH_SHORT)
									.show();
						}
						// Runs after either branch, so the progress dialog closes whether or not
						// the server accepted the change.
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure shows the library's message and leaves the
						// checkboxes as they are for another try.
						Utils.getUtils().dismissDialog();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
