/*
 * Shows the member's basic profile, using the uid held by My_Application, and lets the user open
 * the edit screen. On each resume a worker thread GETs the user-info URL through readUrl and posts
 * the raw body to mHandler. showUserInfo then parses that body on the main thread into
 * HuiyuanDetailBean. The text of typeval picks the layout: a model or dancer role fills the fixed
 * ll_mybase_80 block, and any other case hides that block and inflates a fresh newmybasemes view
 * into ll_mybase_70, replacing the copy from the last load. request() does the same fetch and
 * rendering through the application's xUtils HttpUtils behind a progress dialog, and the last
 * parsed bean, city and inflated view stay in fields between loads.
 */
package com.fenmedor.hmss.ui.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

public class MyBaseMesUI extends BaseUI {
	/**
	 * Container for the non-model layout: the other branches add one inflated newmybasemes view to
	 * it per load, after removing the one added before.
	 */
	@ViewInject(R.id.ll_mybase_70)
	private LinearLayout ll_mybase_70;
	/**
	 * Block of body measurements and other model fields; made visible only when typeval contains 模
	 * or 舞, and set to GONE in every other case.
	 */
	@ViewInject(R.id.ll_mybase_80)
	private LinearLayout ll_mybase_80;
	@ViewInject(R.id.tv_mine_award)
	// 获奖信息
	private TextView tv_mine_award;
	@ViewInject(R.id.tv_mine_city)
	// 地点
	private TextView tv_mine_city;
	@ViewInject(R.id.tv_mine_name)
	// 用户名
	private TextView tv_mine_name;
	@ViewInject(R.id.tv_mine_sex)
	// 性别
	private TextView tv_mine_sex;
	@ViewInject(R.id.tv_mine_shengao)
	// 身高
	private TextView tv_mine_shengao;
	@ViewInject(R.id.tv_mine_tizhong)
	// 体重
	private TextView tv_mine_tizhong;
	@ViewInject(R.id.tv_mine_xiongwei)
	// 胸围
	private TextView tv_mine_xiongwei;
	@ViewInject(R.id.tv_mine_yaowei)
	// 腰围
	private TextView tv_mine_yaowei;
	@ViewInject(R.id.tv_mine_tunwei)
	// 臀围
	private TextView tv_mine_tunwei;
	@ViewInject(R.id.tv_mine_jiankuan)
	// 肩宽
	private TextView tv_mine_jiankuan;
	@ViewInject(R.id.tv_mine_xiema)
	// 鞋码
	private TextView tv_mine_xiema;
	@ViewInject(R.id.tv_mine_fachang)
	// 发长
	private TextView tv_mine_fachang;
	@ViewInject(R.id.tv_mine_fuse)
	// 肤色
	private TextView tv_mine_fuse;
	@ViewInject(R.id.tv_mine_congyejingli)
	// 从业经历
	private TextView tv_mine_congyejingli;
	@ViewInject(R.id.tv_mine_myphone_isshow)
	// 是否公开电话号码
	private TextView tv_mine_myphone_isshow;
	@ViewInject(R.id.tv_mine_weixin)
	// 微信号
	private TextView tv_mine_weixin;

	/**
	 * Member profile from the most recent successful load; each load replaces it instead of
	 * merging into it.
	 */
	private HuiyuanDetailBean huiyuanDetailBean;
	private Intent it;
	/**
	 * City parsed from the member's citycode, which holds a JSON object whose name is what the
	 * city views show; the display code treats it as possibly null.
	 */
	private ShenFenBean citylist;
	private List<ShenFenBean> shenfenlist;
	private String citycode;

	/**
	 * Last newmybasemes view added to ll_mybase_70, kept so the next load can remove it before
	 * adding a new one; null until the first non-model load.
	 */
	private View inflatedView;


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mybasemesui);
	}

	@Override
	protected void back() {
		// Finishes with no result set, the same effect as tapping the 返回 text in the bar.
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		// Clicks from the two bar items wired in findView_AddListener arrive here; any other view
		// id is ignored.
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.user_right_bar2:
			// Started with no extras and not for a result, so nothing comes back through
			// onActivityResult; the refresh relies on the reload in onResume.
			Intent it = new Intent(MyBaseMesUI.this, EditBaseMesUI.class);
			startActivity(it);
			break;
		default:
			break;
		}

	}

	@Override
	protected void findView_AddListener() {
		// The right bar icon and the left text are made visible and routed to onMyClick, with this
		// activity as their listener.
		ImageView iv_right = (ImageView) findViewById(R.id.user_right_bar2);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(this);
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("我的基本资料");
		setVisibility();
	}

	/**
	 * Reloads the profile on every resume, so edits made in EditBaseMesUI show up on return. The
	 * request runs on a worker thread because readUrl blocks on network I/O.
	 */
	@Override
	protected void onResume() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only the uid and resource strings are read on this worker thread; no view is
				// touched here.
				My_Application my_Application = (My_Application) getApplication();
				String url = getResources().getString(
						R.string.service_host_address).concat(
						getString(R.string.url_GetUserInfo));
				// The uid goes into the query string as it is, giving host + path + ?uid=<uid>,
				// the same request that request() builds with addQueryStringParameter.
				url += "?uid=" + my_Application.getUid();

				Message msg = new Message();
				msg.what = 1;
				// If the request fails, readUrl returns "", and showUserInfo then reports the
				// failed connection.
				msg.obj = readUrl(url);
				// sendMessage queues the body on the main looper, so showUserInfo runs on the main
				// thread, where it may touch views.
				mHandler.sendMessage(msg);
			}
		}).start();
		// super.onResume runs at once; the network result arrives later as a message, so nothing
		// here waits for it.
		super.onResume();
	}

	/**
	 * Created in a field initializer during activity construction, so it is bound to the main
	 * thread's looper. It hands every message's obj to showUserInfo, whatever the value of what.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			showUserInfo((String) msg.obj);
			super.handleMessage(msg);
		};
	};

	private void showUserInfo(String result) {

		// Parsed before the success test so the failure branch below can read the server's
		// error_msg, or fall back to its own text when no bean could be parsed.
		BaseBean baseBean = JSONObject.parseObject(result,
				BaseBean.class);

		// Success is decided by Utils.getNetSuccess on the raw text, not by a field of baseBean;
		// only after that are data and the nested JSON parsed.
		if (Utils.getUtils().getNetSuccess(result)) {

			String data = baseBean.getData();

			huiyuanDetailBean = null;

			// data is itself a JSON string, so it is parsed a second time into the member bean.
			huiyuanDetailBean = JSONObject.parseObject(data,
					HuiyuanDetailBean.class);

			// A null typeval becomes an empty string so the contains checks below cannot throw; an
			// empty typeval matches no role and falls through to the last branch.
			String typeval = huiyuanDetailBean.getTypeval() == null ? "" : huiyuanDetailBean.getTypeval();

			shenfenlist = null;

			// typeval is parsed as a JSON array of ShenFenBean. The branches below also test it as
			// plain text for role characters; a member without it has none of the roles.
			shenfenlist = JSONObject.parseArray(typeval, ShenFenBean.class);

			citycode = null;

			citycode = huiyuanDetailBean.getCitycode();

			citylist = null;

			citylist = JSONObject.parseObject(citycode, ShenFenBean.class);

			// Order matters: a typeval containing both 模 and 摄, for example, takes this model
			// branch, because the first matching test wins.
			if (typeval.contains("模") || typeval.contains("舞")) {

				ll_mybase_80.setVisibility(View.VISIBLE);
				// In this branch values go straight into the views without checks, so a null field
				// shows as empty text.
				tv_mine_award.setText(huiyuanDetailBean.getAwards()); // 获奖经历

				if (citylist == null) {
					tv_mine_city.setText("");
				} else {
					tv_mine_city.setText(citylist.getName()); // 当前所在地
				}

				tv_mine_name.setText(huiyuanDetailBean.getName());

				// Only "1" maps to 男; "2", "" or a null sex all show 女 here, unlike the other
				// branches, where a null or blank sex gives empty text.
				if ("1".equalsIgnoreCase(huiyuanDetailBean.getSex())) {
					tv_mine_sex.setText("男");
				} else {
					tv_mine_sex.setText("女");
				}

				tv_mine_shengao.setText(huiyuanDetailBean.getHeight());
				tv_mine_tizhong.setText(huiyuanDetailBean.getWeight());
				tv_mine_xiongwei.setText(huiyuanDetailBean.getBust());
				tv_mine_yaowei.setText(huiyuanDetailBean.getWaist());
				tv_mine_tunwei.setText(huiyuanDetailBean.getHip());
				tv_mine_jiankuan.setText(huiyuanDetailBean.getShoulder());
				tv_mine_xiema.setText(huiyuanDetailBean.getShoessize());
				tv_mine_fachang.setText(huiyuanDetailBean.getHairlong());
				tv_mine_fuse.setText(huiyuanDetailBean.getSkincolor());
				tv_mine_congyejingli.setText(huiyuanDetailBean.getRemark());
				tv_mine_weixin.setText(huiyuanDetailBean.getWeixin()); // 微信号

				// The value "0" is shown as 是 and any other value, or none, as 否.
				if (huiyuanDetailBean.getIs_show_tel() != null
						&& "0".equals(huiyuanDetailBean.getIs_show_tel().trim())) {
					tv_mine_myphone_isshow.setText("是");
				} else {

					tv_mine_myphone_isshow.setText("否");
				}

			} else if (typeval.contains("经") || typeval.contains("摄")
					|| typeval.contains("妆") || typeval.contains("师")) {

				// Hides the model block so a previous model render does not stay on screen beside
				// the inflated view.
				ll_mybase_80.setVisibility(View.GONE);
				// Removing the copy from the previous load keeps ll_mybase_70 at one inflated view
				// however many times onResume reloads; on the first such load inflatedView is
				// still null.
				ll_mybase_70.removeViewInLayout(inflatedView);
				// 在ll_mybase_70添加的子视图推出屏幕

				LayoutInflater inflater = LayoutInflater
						.from(getApplicationContext());
				// Inflated with a null root, so the XML root's own layout attributes are not
				// applied and addView gives the view ll_mybase_70's default layout params.
				inflatedView = inflater.inflate(R.layout.newmybasemes, null);
				ll_mybase_70.addView(inflatedView);

				// Looked up inside inflatedView, so these ids resolve to the new copy's children
				// and not to the activity's injected tv_mine_* fields that share some of the same
				// ids.
				final TextView name = (TextView) inflatedView
						.findViewById(R.id.tv_mine_name);
				final TextView sex = (TextView) inflatedView
						.findViewById(R.id.tv_mine_sex);

				final TextView city = (TextView) inflatedView
						.findViewById(R.id.tv_mine_city);
				final TextView jiangxiang_zhicheng = (TextView) inflatedView
						.findViewById(R.id.tv_mine_jiangxiang_zhicheng);

				final TextView company_gongzuoshi = (TextView) inflatedView
						.findViewById(R.id.tv_mine_company_gongzuoshi);

				final TextView weixinhao = (TextView) inflatedView
						.findViewById(R.id.tv_mine_weixin);

				final TextView tv_mine_myphone_ishow2 = (TextView) inflatedView
						.findViewById(R.id.tv_mine_myphone_ishow2);
				// 是否显示个人电话号码

				if (huiyuanDetailBean.getIs_show_tel() == null
						|| "".equals(huiyuanDetailBean.getIs_show_tel().trim())) {

					tv_mine_myphone_ishow2.setText("");

				} else {

					if ("0".equals(huiyuanDetailBean.getIs_show_tel().trim())) {

						tv_mine_myphone_ishow2.setText("是");

					} else {

						tv_mine_myphone_ishow2.setText("否");
					}

				}

				// A value of only spaces counts as blank and shows empty text; otherwise the
				// untrimmed value is shown.
				if (huiyuanDetailBean.getWeixin() == null
						|| "".equals(huiyuanDetailBean.getWeixin().trim())) {
					weixinhao.setText("");
				} else {
					weixinhao.setText(huiyuanDetailBean.getWeixin());
				}

				if (huiyuanDetailBean.getName() == null
						|| "".equals(huiyuanDetailBean.getName().trim())) {

					name.setText("");
				} else {

					name.setText(huiyuanDetailBean.getName());
				}

				// Trimmed before comparing, so " 1 " shows 男; a null or blank sex shows nothing
				// instead of defaulting to 女.
				if (huiyuanDetailBean.getSex() == null
						|| "".equals(huiyuanDetailBean.getSex().trim())) {

					sex.setText("");

				} else {

					if ("1".equalsIgnoreCase(huiyuanDetailBean.getSex()
							.trim())) {

						sex.setText("男");

					} else {
						sex.setText("女");
					}

				}

				// Guards against both a missing city object and a missing or blank name.
				if (citylist == null || citylist.getName() == null
						|| "".equals(citylist.getName().trim())) {
					city.setText("");
				} else {

					city.setText(citylist.getName());
				}

				if (huiyuanDetailBean.getAwards() == null
						|| "".equals(huiyuanDetailBean.getAwards().trim())) {
					jiangxiang_zhicheng.setText("");
				} else {
					jiangxiang_zhicheng.setText(huiyuanDetailBean.getAwards());
				}

				if (huiyuanDetailBean.getCompany() == null
						|| "".equals(huiyuanDetailBean.getCompany().trim())) {
					company_gongzuoshi.setText(huiyuanDetailBean.getCompany());
				} else {
					company_gongzuoshi
							.setText(huiyuanDetailBean.getCompany());
				}

			} else {
				// Reached when typeval has none of the role characters, including when it was null
				// or empty; renders the same newmybasemes layout as the branch above, by the same
				// rules.
				ll_mybase_80.setVisibility(View.GONE);
				// Same removal as above, so repeated loads do not stack copies.
				ll_mybase_70.removeViewInLayout(inflatedView);
				LayoutInflater inflater = LayoutInflater
						.from(getApplicationContext());
				inflatedView = inflater.inflate(R.layout.newmybasemes, null);
				ll_mybase_70.addView(inflatedView);

				final TextView name = (TextView) inflatedView
						.findViewById(R.id.tv_mine_name);
				final TextView sex = (TextView) inflatedView
						.findViewById(R.id.tv_mine_sex);

				final TextView city = (TextView) inflatedView
						.findViewById(R.id.tv_mine_city);
				final TextView jiangxiang_zhicheng = (TextView) inflatedView
						.findViewById(R.id.tv_mine_jiangxiang_zhicheng);

				final TextView company_gongzuoshi = (TextView) inflatedView
						.findViewById(R.id.tv_mine_company_gongzuoshi);

				final TextView weixinhao = (TextView) inflatedView
						.findViewById(R.id.tv_mine_weixin);
				final TextView tv_mine_myphone_ishow2 = (TextView) inflatedView
						.findViewById(R.id.tv_mine_myphone_ishow2);

				if (huiyuanDetailBean.getIs_show_tel() == null
						|| "".equals(huiyuanDetailBean.getIs_show_tel().trim())) {
					tv_mine_myphone_ishow2.setText("");
				} else {

					if ("0".equals(huiyuanDetailBean.getIs_show_tel().trim())) {

						tv_mine_myphone_ishow2.setText("是");

					} else {

						tv_mine_myphone_ishow2.setText("否");
					}

				}

				if (huiyuanDetailBean.getWeixin() == null
						|| "".equals(huiyuanDetailBean.getWeixin().trim())) {
					weixinhao.setText("");
				} else {
					weixinhao.setText(huiyuanDetailBean.getWeixin());
				}

				if (huiyuanDetailBean.getName() == null
						|| "".equals(huiyuanDetailBean.getName().trim())) {

					name.setText("");
				} else {

					name.setText(huiyuanDetailBean.getName());
				}

				if (huiyuanDetailBean.getSex() == null
						|| "".equals(huiyuanDetailBean.getSex().trim())) {

					sex.setText("");

				} else {

					if ("1".equalsIgnoreCase(huiyuanDetailBean.getSex()
							.trim())) {

						sex.setText("男");

					} else {
						sex.setText("女");
					}

				}

				if (citylist == null || citylist.getName() == null
						|| "".equals(citylist.getName().trim())) {
					city.setText("");
				} else {

					city.setText(citylist.getName());
				}

				if (huiyuanDetailBean.getAwards() == null
						|| "".equals(huiyuanDetailBean.getAwards().trim())) {
					jiangxiang_zhicheng.setText("");
				} else {
					jiangxiang_zhicheng.setText(huiyuanDetailBean.getAwards());
				}

				if (huiyuanDetailBean.getCompany() == null
						|| "".equals(huiyuanDetailBean.getCompany().trim())) {
					company_gongzuoshi.setText(huiyuanDetailBean.getCompany());
				} else {
					company_gongzuoshi
							.setText(huiyuanDetailBean.getCompany());
				}

			}
		} else {

			// The server's error_msg is shown as a toast, or a failed connection when no answer
			// came, and the current views keep their previous content.
			Toast.makeText(getApplicationContext(),
					baseBean == null ? "连接服务器失败" : baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
		}

		// Runs after both success and failure; the reload started by onResume opens no dialog
		// itself, and the matching show is in request().
		Utils.getUtils().dismissDialog();
	}

	/**
	 * Same profile load as onResume, but asynchronous through the application's HttpUtils, with a
	 * network check first and a progress dialog while it runs; the callback repeats the rendering
	 * rules of showUserInfo.
	 */
	protected void request() {
		// Without a network only a toast is shown: no request is sent and no dialog is opened, so
		// nothing is left to dismiss.
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else {
			Utils.getUtils().showProgressDialog(this, null);

			My_Application my_Application = (My_Application) getApplication();

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", my_Application.getUid());

			String url = getResources().getString(R.string.service_host_address)
					.concat(getString(R.string.url_GetUserInfo));

			// The callback's onSuccess or onFailure dismisses the dialog opened above; the empty
			// onStart and onLoading hooks do nothing.
			my_Application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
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

							// responseInfo.result is the raw body, handled like the body that
							// readUrl returns.
							BaseBean baseBean = JSONObject.parseObject(
									responseInfo.result, BaseBean.class);

							if (Utils.getUtils().getNetSuccess(
									responseInfo.result)) {

								String data = baseBean.getData();

								huiyuanDetailBean = null;

								huiyuanDetailBean = JSONObject.parseObject(
										data, HuiyuanDetailBean.class);

								String typeval = huiyuanDetailBean.getTypeval() == null ? "" : huiyuanDetailBean.getTypeval();

								shenfenlist = null;

								shenfenlist = JSONObject.parseArray(typeval,
										ShenFenBean.class);

								citycode = null;

								citycode = huiyuanDetailBean.getCitycode();

								citylist = null;

								citylist = JSONObject.parseObject(citycode,
										ShenFenBean.class);

								// Same role order as showUserInfo: a model or dancer match wins over
								// the other role characters.
								if (typeval.contains("模") || typeval.contains("舞")) {

									// Model branch of the callback: it fills the fixed block with
									// the same fields and rules as showUserInfo, apart from the
									// city handling noted below.
									ll_mybase_80.setVisibility(View.VISIBLE);
									tv_mine_award.setText(huiyuanDetailBean
											.getAwards());

									// Unlike showUserInfo, this path has no null check on citylist
									// before reading its name.
									tv_mine_city.setText(citylist.getName());

									tv_mine_name.setText(huiyuanDetailBean
											.getName());

									if ("1".equalsIgnoreCase(huiyuanDetailBean
											.getSex())) {
										tv_mine_sex.setText("男");
									} else {
										tv_mine_sex.setText("女");
									}

									tv_mine_shengao.setText(huiyuanDetailBean
											.getHeight());
									tv_mine_tizhong.setText(huiyuanDetailBean
											.getWeight());
									tv_mine_xiongwei.setText(huiyuanDetailBean
											.getBust());
									tv_mine_yaowei.setText(huiyuanDetailBean
											.getWaist());
									tv_mine_tunwei.setText(huiyuanDetailBean
											.getHip());
									tv_mine_jiankuan
											.setText(huiyuanDetailBean
													.getShoulder());
									tv_mine_xiema
											.setText(huiyuanDetailBean
													.getShoessize());
									tv_mine_fachang.setText(huiyuanDetailBean
											.getHairlong());
									tv_mine_fuse
											.setText(huiyuanDetailBean
													.getSkincolor());
									tv_mine_congyejingli
											.setText(huiyuanDetailBean
													.getRemark());
									tv_mine_weixin.setText(huiyuanDetailBean
											.getWeixin());

									// The value "0" is shown as 是 and any other value, or none, as
									// 否, as in showUserInfo.
									if (huiyuanDetailBean.getIs_show_tel() != null
											&& "0".equals(huiyuanDetailBean
											.getIs_show_tel().trim())) {

										tv_mine_myphone_isshow.setText("是");

									} else {

										tv_mine_myphone_isshow.setText("否");
									}

								} else if (typeval.contains("经")
										|| typeval.contains("摄")
										|| typeval.contains("妆")
										|| typeval.contains("师")) {

									// Hides the model block and swaps the previous inflated view
									// for a fresh one, as in showUserInfo, so that ll_mybase_70
									// holds one copy.
									ll_mybase_80.setVisibility(View.GONE);
									ll_mybase_70
											.removeViewInLayout(inflatedView);

									LayoutInflater inflater = LayoutInflater
											.from(getApplicationContext());

									inflatedView = inflater.inflate(
											R.layout.newmybasemes, null);

									ll_mybase_70.addView(inflatedView);

									final TextView name = (TextView) inflatedView
											.findViewById(R.id.tv_mine_name);
									final TextView sex = (TextView) inflatedView
											.findViewById(R.id.tv_mine_sex);

									final TextView city = (TextView) inflatedView
											.findViewById(R.id.tv_mine_city);
									final TextView jiangxiang_zhicheng = (TextView) inflatedView
											.findViewById(R.id.tv_mine_jiangxiang_zhicheng);

									final TextView company_gongzuoshi = (TextView) inflatedView
											.findViewById(R.id.tv_mine_company_gongzuoshi);

									final TextView weixinhao = (TextView) inflatedView
											.findViewById(R.id.tv_mine_weixin);

									final TextView tv_mine_myphone_ishow2 = (TextView) inflatedView
											.findViewById(R.id.tv_mine_myphone_ishow2);
									// Same three-way rule as in showUserInfo; the value is
									// compared after trimming, so surrounding spaces do not change
									// the result.
									if (huiyuanDetailBean
											.getIs_show_tel() == null
											|| "".equals(huiyuanDetailBean
													.getIs_show_tel().trim())) {

										tv_mine_myphone_ishow2.setText("");
									} else {

										if ("0".equals(huiyuanDetailBean
												.getIs_show_tel().trim())) {

											tv_mine_myphone_ishow2
													.setText("是");

										} else {

											tv_mine_myphone_ishow2
													.setText("否");
										}

									}

									if (huiyuanDetailBean.getWeixin() == null
											|| "".equals(huiyuanDetailBean
													.getWeixin().trim())) {
										weixinhao.setText("");
									} else {
										weixinhao.setText(huiyuanDetailBean
												.getWeixin());
									}

									if (huiyuanDetailBean.getName() == null
											|| "".equals(huiyuanDetailBean.getName()
													.trim())) {

										name.setText("");
									} else {

										name.setText(huiyuanDetailBean
												.getName());
									}

									if (huiyuanDetailBean.getSex() == null
											|| "".equals(huiyuanDetailBean.getSex()
													.trim())) {

										sex.setText("");

									} else {

										// equalsIgnoreCase on a digit behaves like equals; only
										// "1" after trimming gives 男.
										if ("1".equalsIgnoreCase(huiyuanDetailBean
												.getSex().trim())) {

											sex.setText("男");

										} else {
											sex.setText("女");
										}

									}

									// Here the city guard is the full one, covering a null
									// citylist as well as a blank name.
									if (citylist == null
											|| citylist.getName() == null
											|| "".equals(citylist.getName()
													.trim())) {
										city.setText("");
									} else {

										city.setText(citylist.getName());
									}

									if (huiyuanDetailBean.getAwards() == null
											|| "".equals(huiyuanDetailBean.getAwards()
													.trim())) {
										jiangxiang_zhicheng.setText("");
									} else {
										jiangxiang_zhicheng
												.setText(huiyuanDetailBean
														.getAwards());
									}

									if (huiyuanDetailBean.getCompany() == null
											|| "".equals(huiyuanDetailBean
													.getCompany().trim())) {
										company_gongzuoshi
												.setText(huiyuanDetailBean
														.getCompany());
									} else {
										company_gongzuoshi
												.setText(huiyuanDetailBean
														.getCompany());
									}

								} else {

									// No role character matched; the view is rendered with the
									// same layout and rules as the branch above.
									ll_mybase_80.setVisibility(View.GONE);

									ll_mybase_70
											.removeViewInLayout(inflatedView);

									LayoutInflater inflater = LayoutInflater
											.from(getApplicationContext());

									inflatedView = inflater.inflate(
											R.layout.newmybasemes, null);

									ll_mybase_70.addView(inflatedView);

									final TextView name = (TextView) inflatedView
											.findViewById(R.id.tv_mine_name);
									final TextView sex = (TextView) inflatedView
											.findViewById(R.id.tv_mine_sex);

									final TextView city = (TextView) inflatedView
											.findViewById(R.id.tv_mine_city);
									final TextView jiangxiang_zhicheng = (TextView) inflatedView
											.findViewById(R.id.tv_mine_jiangxiang_zhicheng);
									final TextView company_gongzuoshi = (TextView) inflatedView
											.findViewById(R.id.tv_mine_company_gongzuoshi);

									final TextView weixinhao = (TextView) inflatedView
											.findViewById(R.id.tv_mine_weixin);
									final TextView tv_mine_myphone_ishow2 = (TextView) inflatedView
											.findViewById(R.id.tv_mine_myphone_ishow2);

									if (huiyuanDetailBean
											.getIs_show_tel() == null
											|| "".equals(huiyuanDetailBean
													.getIs_show_tel().trim())) {

										tv_mine_myphone_ishow2.setText("");
									} else {

										if ("0".equals(huiyuanDetailBean
												.getIs_show_tel().trim())) {

											tv_mine_myphone_ishow2
													.setText("是");

										} else {

											tv_mine_myphone_ishow2
													.setText("否");
										}

									}

									if (huiyuanDetailBean.getWeixin() == null
											|| "".equals(huiyuanDetailBean
													.getWeixin().trim())) {
										weixinhao.setText("");
									} else {
										weixinhao.setText(huiyuanDetailBean
												.getWeixin());
									}

									if (huiyuanDetailBean.getName() == null
											|| "".equals(huiyuanDetailBean.getName()
													.trim())) {

										name.setText("");
									} else {

										name.setText(huiyuanDetailBean
												.getName());
									}

									if (huiyuanDetailBean.getSex() == null
											|| "".equals(huiyuanDetailBean.getSex()
													.trim())) {

										sex.setText("");

									} else {

										if ("1".equalsIgnoreCase(huiyuanDetailBean
												.getSex().trim())) {

											sex.setText("男");

										} else {
											sex.setText("女");
										}

									}

									if (citylist == null
											|| citylist.getName() == null
											|| "".equals(citylist.getName()
													.trim())) {
										city.setText("");
									} else {

										city.setText(citylist.getName());
									}

									if (huiyuanDetailBean.getAwards() == null
											|| "".equals(huiyuanDetailBean.getAwards()
													.trim())) {
										jiangxiang_zhicheng.setText("");
									} else {
										jiangxiang_zhicheng
												.setText(huiyuanDetailBean
														.getAwards());
									}

									if (huiyuanDetailBean.getCompany() == null
											|| "".equals(huiyuanDetailBean
													.getCompany().trim())) {
										company_gongzuoshi
												.setText(huiyuanDetailBean
														.getCompany());
									} else {
										company_gongzuoshi
												.setText(huiyuanDetailBean
														.getCompany());
									}
								}
							} else {

								// The server's error text is toasted, and the views keep whatever
								// the previous load put there.
								Toast.makeText(getApplicationContext(),
										baseBean.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}

							// Dismissed whether the body reported success or not.
							Utils.getUtils().dismissDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport failures arrive here instead of in onSuccess; the dialog
							// is closed first and the message text from xUtils is toasted.
							Utils.getUtils().dismissDialog();
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();

						}
					});
		}
	}


	/**
	 * Performs a blocking GET and returns the body decoded as UTF-8, so it must not be called on
	 * the main thread. Lines are joined with no separator, which leaves JSON intact. Any
	 * exception, including a failed open, yields "", never a part of an answer.
	 */
	public String readUrl(String Url) {
		String result = "";
		try {
			URL url = new URL(Url);
			// The body is decoded as UTF-8 whatever charset the server declares.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					url.openStream(), "UTF-8"));
			String Line = "";
			while ((Line = in.readLine()) != null) {
				result += Line;
			}
			in.close();
		} catch (Exception ex) {
			result = "";
		}
		return result;
	}
}
