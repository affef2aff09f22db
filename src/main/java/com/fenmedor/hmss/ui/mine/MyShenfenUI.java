/*
 * Shows the signed-in user's identities in six fixed slots and lets the user drop one by tapping
 * its slot. Each resume clears the screen and calls getNet, which fetches the user record, derives
 * a type code for the selection screen and fills slots from the parsed identity list. A slot tap
 * takes the matching entry out of shenfenlist into removed, then chang_shenfen sends the remaining
 * codes to the server. The slot is hidden on success; on refusal, network failure or an empty
 * remainder, removed is appended back to shenfenlist. removed holds only the latest tapped entry,
 * so a second tap before the reply replaces it.
 */
package com.fenmedor.hmss.ui.mine;

import android.content.Intent;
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
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.utils.Utils;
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
 * 我的身份
 */
public class MyShenfenUI extends BaseUI {

	/**
	 * Slot n pairs with tv_shefenn below and shows list entry n-1 after a load.
	 */
	@ViewInject(R.id.btn_shefen1)
	private LinearLayout btn_shefen1;// 第一个职能俩
	@ViewInject(R.id.btn_shefen2)
	private LinearLayout btn_shefen2;// 第二个职能俩
	@ViewInject(R.id.btn_shefen3)
	private LinearLayout btn_shefen3;// 第三个职能俩
	@ViewInject(R.id.btn_shefen4)
	private LinearLayout btn_shefen4;// 第四个职能俩
	@ViewInject(R.id.btn_shefen5)
	private LinearLayout btn_shefen5;// 第五个职能俩
	@ViewInject(R.id.btn_shefen6)
	private LinearLayout btn_shefen6;// 第六个职能俩

	@ViewInject(R.id.tv_shefen1)
	private TextView tv_shefen1;// 第一个身份框
	@ViewInject(R.id.tv_shefen2)
	private TextView tv_shefen2;// 第二个身份框
	@ViewInject(R.id.tv_shefen3)
	private TextView tv_shefen3;// 第三个身份框
	@ViewInject(R.id.tv_shefen4)
	private TextView tv_shefen4;// 第四个身份框
	@ViewInject(R.id.tv_shefen5)
	private TextView tv_shefen5;// 第五个身份框
	@ViewInject(R.id.tv_shefen6)
	private TextView tv_shefen6;// 第六个身份框

	private Intent it;
	private HuiyuanDetailBean huiyuanDetailBean;
	/**
	 * Type code derived in getNet and passed to the selection screen. It stays null until a load
	 * succeeds and is not cleared on resume.
	 */
	private String Utype;
	/**
	 * Working copy of the identities. Entries leave it on a tap and come back at the end, so its
	 * order can drift from the slot order.
	 */
	private List<ShenFenBean> shenfenlist;
	/**
	 * Slot index 0 to 5 of the last tap. The reply handler in chang_shenfen reads its own
	 * parameter of the same name, not this field.
	 */
	private int postion = 0;
	private ShenFenBean removed;// 刚移出列表的身份，拒绝删除时放回
	private ShenFenBean city;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.myshenfen);

	}

	@Override
	protected void back() {
		finish();

	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		// 返回按钮事件
		case R.id.tv_left:
			finish();
			break;

		case R.id.user_right_bar2:

			// Utype is null here if no load has succeeded yet.
			it = new Intent(MyShenfenUI.this, ShenfenSelectUI.class);
			it.putExtra("Utype", Utype);
			startActivity(it);
			break;

		}

	}

	@Override
	protected void findView_AddListener() {

		// Both title-bar controls use this activity as listener, so their taps arrive in
		// onMyClick.
		ImageView iv_right = (ImageView) findViewById(R.id.user_right_bar2);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(this);
		TextView tv_left = (TextView) findViewById((R.id.tv_left));
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {

		setTitle("我的身份");
		setVisibility();
		// onResume clears this list, so it must exist before the first resume.
		shenfenlist = new ArrayList<ShenFenBean>();

	}

	@Override
	protected void onResume() {

		// This state is reset on every resume so that names and slots from an earlier load are not
		// shown while the new request runs, nor left to tap when it fails. The fetch starts before
		// super.onResume().
		huiyuanDetailBean = null;
		shenfenlist.clear();
		for (View slot : new View[] { btn_shefen1, btn_shefen2, btn_shefen3, btn_shefen4, btn_shefen5, btn_shefen6 }) {
			slot.setVisibility(View.GONE);
		}

		tv_shefen1.setText("");
		tv_shefen2.setText("");
		tv_shefen3.setText("");
		tv_shefen4.setText("");
		tv_shefen5.setText("");
		tv_shefen6.setText("");

		getNet();
		super.onResume();
	}

	@Override
	protected void getNet() {
		// When offline, the method returns before any dialog is shown, and the slots cleared in
		// onResume stay hidden.
		if (!Utils.getUtils().isNetworkConnected(this))// 先检查网络是否正常连接，如未连接则提示
		{
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", application.getUid());
		String url = getResources().getString(R.string.service_host_address)
				.concat(getString(R.string.url_GetUserInfo));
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
						// The envelope is parsed before the success check so that its error_msg
						// can be shown on refusal.
						BaseBean baseBean = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (Utils.getUtils()
								.getNetSuccess(responseInfo.result)) {

							String data = baseBean.getData();
							huiyuanDetailBean = JSONObject.parseObject(data,
									HuiyuanDetailBean.class);
							// This value is replaced by one of the three branches below.
							Utype = huiyuanDetailBean.getUtype().toString()
									.trim();

							String Typeval = huiyuanDetailBean.getTypeval();

							// The raw identity string is tested for substrings. "模" or "舞" gives
							// "3", any of the next three gives "4", and anything else gives "0".
							// The first matching branch wins.
							if (Typeval.contains("模")
									|| Typeval.contains("舞")) {
								Utype = "3";

							} else if (Typeval.contains("经济人")
									|| Typeval.contains("摄影师")
									|| Typeval.contains("化妆师")) {

								Utype = "4";

							} else {
								Utype = "0";
							}

							// The same string is then read as a JSON array of identity entries,
							// and this replaces the list object cleared in onResume.
							shenfenlist = JSONObject.parseArray(Typeval,
									ShenFenBean.class);

							// Slots fill in list order, from slot 1 upward. An empty list or one
							// longer than six fills no slot at all. Slots past the list size are
							// hidden.
							for (View slot : new View[] { btn_shefen1, btn_shefen2, btn_shefen3, btn_shefen4, btn_shefen5, btn_shefen6 }) {
								slot.setVisibility(View.GONE);
							}
							// Each size branch shows the first n slots and copies names from list
							// positions 0 to n-1. For example, size 3 shows slots 1 to 3 with
							// entries 0, 1 and 2.
							if (shenfenlist.size() == 6) {
								btn_shefen1.setVisibility(View.VISIBLE);
								btn_shefen2.setVisibility(View.VISIBLE);
								btn_shefen3.setVisibility(View.VISIBLE);
								btn_shefen4.setVisibility(View.VISIBLE);
								btn_shefen5.setVisibility(View.VISIBLE);
								btn_shefen6.setVisibility(View.VISIBLE);

								tv_shefen1
										.setText(shenfenlist.get(0).getName());
								tv_shefen2
										.setText(shenfenlist.get(1).getName());
								tv_shefen3
										.setText(shenfenlist.get(2).getName());
								tv_shefen4
										.setText(shenfenlist.get(3).getName());
								tv_shefen5
										.setText(shenfenlist.get(4).getName());
								tv_shefen6
										.setText(shenfenlist.get(5).getName());

							} else if (shenfenlist.size() == 5) {

								btn_shefen1.setVisibility(View.VISIBLE);
								btn_shefen2.setVisibility(View.VISIBLE);
								btn_shefen3.setVisibility(View.VISIBLE);
								btn_shefen4.setVisibility(View.VISIBLE);
								btn_shefen5.setVisibility(View.VISIBLE);

								tv_shefen1
										.setText(shenfenlist.get(0).getName());
								tv_shefen2
										.setText(shenfenlist.get(1).getName());
								tv_shefen3
										.setText(shenfenlist.get(2).getName());
								tv_shefen4
										.setText(shenfenlist.get(3).getName());
								tv_shefen5
										.setText(shenfenlist.get(4).getName());

							} else if (shenfenlist.size() == 4) {

								btn_shefen1.setVisibility(View.VISIBLE);
								btn_shefen2.setVisibility(View.VISIBLE);
								btn_shefen3.setVisibility(View.VISIBLE);
								btn_shefen4.setVisibility(View.VISIBLE);
								tv_shefen1
										.setText(shenfenlist.get(0).getName());
								tv_shefen2
										.setText(shenfenlist.get(1).getName());
								tv_shefen3
										.setText(shenfenlist.get(2).getName());
								tv_shefen4
										.setText(shenfenlist.get(3).getName());

							} else if (shenfenlist.size() == 3) {

								btn_shefen1.setVisibility(View.VISIBLE);
								btn_shefen2.setVisibility(View.VISIBLE);
								btn_shefen3.setVisibility(View.VISIBLE);
								tv_shefen1
										.setText(shenfenlist.get(0).getName());
								tv_shefen2
										.setText(shenfenlist.get(1).getName());
								tv_shefen3
										.setText(shenfenlist.get(2).getName());

							} else if (shenfenlist.size() == 2) {

								btn_shefen1.setVisibility(View.VISIBLE);
								btn_shefen2.setVisibility(View.VISIBLE);
								tv_shefen1
										.setText(shenfenlist.get(0).getName());
								tv_shefen2
										.setText(shenfenlist.get(1).getName());

							} else if (shenfenlist.size() == 1) {

								btn_shefen1.setVisibility(View.VISIBLE);
								tv_shefen1
										.setText(shenfenlist.get(0).getName());
							}

						} else {
							Toast.makeText(getApplicationContext(),
									baseBean.getError_msg(), Toast.LENGTH_SHORT)
									.show();
						}
						// The dialog is dismissed on both the success and refusal paths, and
						// onFailure dismisses it too.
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

	@OnClick(R.id.btn_shefen1)
	public void btn_shefen1(View v) {

		postion = 0;
		// If no name matches, this stays 0 and the first list entry is the one removed.
		int loc_postion = 0;

		// The slot is matched by name, not by index, because re-appended entries change list
		// positions. Names are trimmed and compared case-insensitively, and the last match wins.
		// Example: the list [A,B,C] becomes [A,C,B] after a failed removal of B, and a tap on slot
		// 2 (showing B) then finds index 2.
		for (int i = 0; i < shenfenlist.size(); i++) {

			if (tv_shefen1.getText().toString().trim()
					.equalsIgnoreCase(shenfenlist.get(i).getName().toString().trim()) )
			loc_postion = i;
		}
		// The entry leaves the local list before the request is sent. chang_shenfen sends whatever
		// remains as the user's new full identity set, and puts the entry back when the change does
		// not go through.
		removed = shenfenlist.remove(loc_postion);

		chang_shenfen(postion);

	}

	@OnClick(R.id.btn_shefen2)
	public void btn_shefen2(View v) {

		postion = 1;
		int loc_postion = 0;
		for (int i = 0; i < shenfenlist.size(); i++) {

			if (tv_shefen2.getText().toString().trim()
					.equalsIgnoreCase(shenfenlist.get(i).getName().toString().trim()) )
			loc_postion = i;
		}
		// Slots 2 to 6 follow the same steps as slot 1 and differ only in the slot index and the
		// TextView they read.
		removed = shenfenlist.remove(loc_postion);
		chang_shenfen(postion);
	}

	@OnClick(R.id.btn_shefen3)
	public void btn_shefen3(View v) {

		postion = 2;
		int loc_postion = 0;
		for (int i = 0; i < shenfenlist.size(); i++) {

			if (tv_shefen3.getText().toString().trim()
					.equalsIgnoreCase(shenfenlist.get(i).getName().toString().trim()) )
			loc_postion = i;
		}
		removed = shenfenlist.remove(loc_postion);
		chang_shenfen(postion);

	}

	@OnClick(R.id.btn_shefen4)
	public void btn_shefen4(View v) {

		postion = 3;
		int loc_postion = 0;
		for (int i = 0; i < shenfenlist.size(); i++) {

			if (tv_shefen4.getText().toString().trim()
					.equalsIgnoreCase(shenfenlist.get(i).getName().toString().trim()) )
			loc_postion = i;
		}
		removed = shenfenlist.remove(loc_postion);
		chang_shenfen(postion);
	}

	@OnClick(R.id.btn_shefen5)
	public void btn_shefen5(View v) {

		postion = 4;
		int loc_postion = 0;
		for (int i = 0; i < shenfenlist.size(); i++) {

			if (tv_shefen5.getText().toString().trim()
					.equalsIgnoreCase(shenfenlist.get(i).getName().toString().trim()) )
			loc_postion = i;
		}
		removed = shenfenlist.remove(loc_postion);
		chang_shenfen(postion);
	}

	@OnClick(R.id.btn_shefen6)
	public void btn_shefen6(View v) {

		postion = 5;
		int loc_postion = 0;
		for (int i = 0; i < shenfenlist.size(); i++) {

			if (tv_shefen6.getText().toString().trim()
					.equalsIgnoreCase(shenfenlist.get(i).getName().toString().trim()) )
			loc_postion = i;
		}
		removed = shenfenlist.remove(loc_postion);
		chang_shenfen(postion);
	}

	public void chang_shenfen(final int postion) {

		// Offline, the tapped entry is returned to the list at once and no request is sent.
		if (!Utils.getUtils().isNetworkConnected(this))// 先检查网络是否正常连接，如未连接则提示
		{
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			shenfenlist.add(removed);
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		My_Application application = (My_Application) getApplication();
		RequestParams params = new RequestParams();
		String type = "";
		// An empty list here means the user removed their only identity. It is put back, nothing is
		// sent and no slot is hidden.
		if (shenfenlist.size() == 0) {
			shenfenlist.add(removed);
			Utils.getUtils().dismissDialog();
			Toast.makeText(this, "您至少要有一个身份！不能再删除了！", Toast.LENGTH_SHORT).show();
			return;
		} else {

			// Codes are joined in current list order with a trailing comma. For example, codes 2
			// and 5 give "2,5," before trimming.
			for (int i = 0; i < shenfenlist.size(); i++) {

				type = type+shenfenlist.get(i).getCode().toString()+",";

			}
			// Cutting at the last comma drops only the trailing one: "2,5," becomes "2,5", and a
			// single "7," becomes "7".
			type = type.substring(0, type.lastIndexOf(","));

		}
		params.addQueryStringParameter("uid", application.getUid());
		// typeval carries the full remaining set, not the removed code.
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
						if (Utils.getUtils()
								.getNetSuccess(responseInfo.result)) {

							// INVISIBLE keeps the slot's layout space, so the other slots do not
							// shift and their texts still line up with the tap handlers.
							if (postion == 0) {
								btn_shefen1.setVisibility(View.INVISIBLE);
							} else if (1 == postion) {

								btn_shefen2.setVisibility(View.INVISIBLE);
							} else if (2 == postion) {

								btn_shefen3.setVisibility(View.INVISIBLE);
							} else if (3 == postion) {

								btn_shefen4.setVisibility(View.INVISIBLE);
							} else if (4 == postion) {

								btn_shefen5.setVisibility(View.INVISIBLE);
							} else if (5 == postion) {

								btn_shefen6.setVisibility(View.INVISIBLE);
							}

						} else {
							Toast.makeText(getApplicationContext(),
									baseBean.getError_msg(), Toast.LENGTH_SHORT)
									.show();
							// The server refused, so the entry is appended at the end of the list
							// while its slot stays visible with the same name.
							shenfenlist.add(removed);
						}
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.getUtils().dismissDialog();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
						// On a transport failure the entry is restored the same way, so a later
						// tap on that slot finds it again by name.
						shenfenlist.add(removed);
					}
				});

	}
}
