/*
 * Lets the signed-in member view and change profile details. getNet loads the member record by uid
 * and looks at which characters its type string contains. Depending on that, it either fills the
 * full form already in the layout or inflates a shorter form into ll_70, which has its own pickers
 * and save button. Phone visibility and city are chosen in wheel dialogs; city choices are fetched
 * from the server on each tap, and the chosen code is kept in code or code2 until a save sends it.
 * Each save is a GET to the change-info endpoint with query parameters, and a success closes the
 * screen.
 */
package com.fenmedor.hmss.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.CityAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.CityErji;
import com.fenmedor.hmss.beans.HuiyuanDetailBean;
import com.fenmedor.hmss.beans.RealCity;
import com.fenmedor.hmss.beans.ShenFenBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.utils.SharedPreferencesUtils;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.ScreenInfo;
import com.fenmedor.hmss.views.WheelView;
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
 * @Description:修改基本资料
 */
public class EditBaseMesUI extends BaseUI {

    /**
     * Fields tagged with ViewInject name their views in edit_base_mes by id for xUtils injection.
     * The full form they make up is filled only when the member type takes the first branch of
     * getNet.
     */
    @ViewInject(R.id.et_mine_name)//姓名
    private EditText et_mine_name;
    @ViewInject(R.id.et_mine_sex)//性别
    private EditText et_mine_sex;
    @ViewInject(R.id.et_mine_shengao)//身高
    private EditText et_mine_shengao;
    @ViewInject(R.id.et_mine_tizhong)//体重
    private EditText et_mine_tizhong;
    @ViewInject(R.id.et_mine_xiongwei)//胸围
    private EditText et_mine_xiongwei;
    @ViewInject(R.id.et_mine_yaowei)//腰围
    private EditText et_mine_yaowei;
    @ViewInject(R.id.et_mine_tunwei)//臀围
    private EditText et_mine_tunwei;
    @ViewInject(R.id.et_mine_jiankuan)//肩宽
    private EditText et_mine_jiankuan;
    @ViewInject(R.id.et_mine_fuse)//肤色
    private EditText et_mine_fuse;
    @ViewInject(R.id.et_mine_xiema)//鞋码
    private EditText et_mine_xiema;
    /**
     * A TextView rather than an EditText. In the shown code its text is set only by the yes/no
     * wheel dialog or by getNet, and save maps 是 to istel 0 and 否 to istel 1.
     */
    @ViewInject(R.id.et_mine_shi_or_no)//电话是否对外显示
    private TextView et_mine_iphone_ishow;
    @ViewInject(R.id.et_mine_weixin)//微信号
    private EditText et_mine_weixin;
    @ViewInject(R.id.ll_mote_awards)//模特奖项线性布局
    private LinearLayout ll_mote_awards;
    @ViewInject(R.id.et_mine_awards)//模特奖项文本框
    private EditText et_mine_awards;
    @ViewInject(R.id.et_mine_congyejingli)//从业经历
    private EditText et_mine_congyejingli;
    @ViewInject(R.id.et_mine_company)//公司
    private EditText et_mine_company;
    @ViewInject(R.id.tv_mine_congyejingli)//从业经历
    private TextView tv_mine_congyejingli;
    @ViewInject(R.id.et_mine_fachang)//发长
    private EditText et_mine_fachang;
    /**
     * Shows the city name only. The matching code is kept separately in the code field, so
     * changing this text alone does not change what save sends as citycode.
     */
    @ViewInject(R.id.tv_mine_city)//城市
    private TextView tv_mine_city;
    private LayoutInflater inflater;
    /**
     * Holds the full form. getNet shows it for the first member-type branch and sets it to GONE
     * for the other two.
     */
    @ViewInject(R.id.ll_30)//30%
    private LinearLayout ll_30;
    /**
     * Container that the shorter newxiugai form is added to in the second and third getNet
     * branches. Each added copy has its own save button, wired inside getNet.
     */
    @ViewInject(R.id.ll_70)//70%
    private LinearLayout ll_70;
    @ViewInject(R.id.ll_gongsi_or_zuzhi)
    private LinearLayout ll_gongsi_or_zuzhi;//包含公司或者组织名称的父View
    /**
     * Member record parsed from the GetUserInfo response; every form is prefilled from it in
     * getNet.
     */
    private HuiyuanDetailBean huiyuanDetailBean;
    /**
     * Flat list of cities behind the open city wheel, rebuilt by every city fetch. Each confirm
     * handler indexes into it with the wheel's current position, so label and code always come
     * from the same entry.
     */
    private List<RealCity> RealCitylist;
    private WheelView select_depart;
    /**
     * City code sent as citycode by save and by the second getNet form. It is set from the loaded
     * record and replaced when a city is confirmed in either of those forms' pickers; otherwise it
     * keeps its initial value.
     */
    private String code = "";
    /**
     * Same role as code, but only the third getNet form's picker and save read and write it.
     */
    private String code2 = "";
    /**
     * Type entries parsed from the record's type string; the branch choice in getNet works on the
     * raw string instead.
     */
    private List<ShenFenBean> shenfenlist;
    /**
     * City groups from the last fetch; each group carries its own cities as a JSON string in its
     * other field.
     */
    private List<CityErji> cityErji;
    /**
     * Current city parsed from the record's citycode JSON as a name/code pair. It may be null, so
     * every form checks it before reading the name or code.
     */
    private ShenFenBean city;
    /**
     * Created empty in loadViewLayout; save writes a sex value into it before sending the request.
     */
    private HuiyuanDetailBean bean;
    /**
     * Dialog content of the city wheel, kept as a field so the confirm handler can find the wheel
     * again and read its position.
     */
    private View commen;
    /**
     * Dialog content of the full form's yes/no wheel, looked up again by that dialog's confirm
     * handler.
     */
    private View commen2;
    private String shifshow;
    /**
     * Preferences wrapper. After a successful save, both shorter forms store the saved city name
     * and code under the keys city and city_id.
     */
    private SharedPreferencesUtils util;
    private WheelView select_depart2;
    /**
     * Two-entry list for the full form's yes/no wheel: position 0 is 是 with code 0, and position 1
     * is 否 with code 1.
     */
    private List<RealCity> list;
    private Intent it;
    /**
     * Same yes/no list as list, kept apart for the third form's picker so the two pickers never
     * share entries.
     */
    private List<RealCity> list2;
    private WheelView select_depart3;
    /**
     * Dialog content of the third form's yes/no wheel.
     */
    private View commen3;

    /**
     * Sets the layout first, then creates the inflater used for every wheel and shorter form, the
     * preferences wrapper and the empty bean.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.edit_base_mes);
        inflater = LayoutInflater.from(getApplicationContext());
        util = new SharedPreferencesUtils(this);
        bean = new HuiyuanDetailBean();
    }

    /**
     * Back closes the screen without saving; nothing typed is kept.
     */
    @Override
    protected void back() {
        finish();
    }

    /**
     * Only the title bar's left view is handled here, and it closes the screen in the same way as
     * back().
     */
    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void findView_AddListener() {
        // Turns the title bar's left view into a visible 返回 button and registers the activity as
        // its click listener; onMyClick's case for this id closes the screen.
        TextView tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText("返回");
        tv_left.setOnClickListener(this);
    }

    @Override
    protected void prepareData() {
        setTitle("修改资料");
        setVisibility();
    }

    //电话是否显示
    @OnClick(R.id.et_mine_shi_or_no)
    public void et_mine_shi_or_no(View v) {
        // Opens a wheel with 是 and 否 for the full form's phone-visibility label. The list is
        // rebuilt on every tap. Save derives istel from the displayed text, 是 to 0 and 否 to 1,
        // which matches the codes set here.
        list = new ArrayList<RealCity>();
        RealCity yes = new RealCity();
        yes.setName("是");
        yes.setCode("0");
        list.add(yes);

        RealCity no = new RealCity();
        no.setName("否");
        no.setCode("1");
        list.add(no);

        // Inflated with a null parent because the view becomes the dialog's content through
        // setView.
        commen2 = inflater.inflate(R.layout.commen_select, null);
        select_depart2 = (WheelView) commen2
                .findViewById(R.id.commen);
        // Text size is 4 percent of screen height, computed as height / 100 * 4. For example, a
        // 1920-pixel height gives 19 * 4 = 76 with whole-number division.
        select_depart2.TEXT_SIZE = new ScreenInfo(this).getHeight() / 100 * 4;
        select_depart2.setVisibleItems(5);
        select_depart2.setAdapter(new CityAdapter(list));
        // Five rows are visible and position 0 (是) is preselected, so confirming without scrolling
        // picks 是.
        select_depart2.setCurrentItem(0);
        new AlertDialog.Builder(this).setTitle("选择是否显示电话").setView(commen2)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The wheel is found again in the dialog content and its position is read
                        // at confirm time. Cancel leaves the label unchanged.
                        WheelView t = (WheelView) commen2.findViewById(R.id.commen);
                        et_mine_iphone_ishow.setText(list.get(t.getCurrentItem()).getName());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    //选择城市
    @OnClick(R.id.tv_mine_city)
    public void tv_mine_city(View v) {
        // Fetches the city list on every tap instead of reusing an earlier one. A progress dialog
        // is shown first and dismissed in both onSuccess and onFailure; the request carries Type
        // set to 6.
        Utils.getUtils().showProgressDialog(this, null);
        My_Application application = (My_Application) getApplication();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Type", "6");
        // The URL is the host string resource followed by the endpoint path resource.
        String url = getResources().getString(R.string.service_host_address)
                .concat(getString(R.string.url_GetTypeValNameList));
        application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is parsed as BaseBean before the success check so that its error
                // message is available on the failure branch.
                BaseBean baseBean = JSON.parseObject(responseInfo.result, BaseBean.class);
                // getNetSuccess decides success from the raw response text, not from the parsed
                // bean.
                if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
                    String data = baseBean.getData();
                    // data is itself a JSON array string of groups, and each group's other field
                    // is again a JSON array string of RealCity, so cities are decoded in two
                    // levels.
                    cityErji = JSON.parseArray(data, CityErji.class);
                    // The wheel shows the cities of every group in the response.
                    RealCitylist = new ArrayList<RealCity>();
                    for (CityErji city : cityErji) {
                        String other = city.getOther();
                        // Groups are appended in response order; for example, two groups holding 3
                        // and 4 cities give a 7-entry list with the second group's cities at
                        // positions 3 to 6.
                        RealCitylist.addAll(JSON.parseArray(other, RealCity.class));
                    }
                    // Wheel setup matches the yes/no picker: same layout, 4 percent text size and
                    // five visible rows.
                    commen = inflater.inflate(R.layout.commen_select, null);
                    select_depart = (WheelView) commen
                            .findViewById(R.id.commen);
                    select_depart.TEXT_SIZE = new ScreenInfo(EditBaseMesUI.this).getHeight() / 100 * 4;
                    select_depart.setVisibleItems(5);
                    select_depart.setAdapter(new CityAdapter(RealCitylist));
                    // Starting at position 0 means an untouched confirm picks the first city of
                    // the first group.
                    select_depart.setCurrentItem(0);
                    new AlertDialog.Builder(EditBaseMesUI.this).setTitle("选择城市").setView(commen)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Name and code are taken from the same index, which keeps the
                                    // label and the citycode sent by save in step. Cancel changes
                                    // neither.
                                    WheelView t = (WheelView) commen.findViewById(R.id.commen);
                                    tv_mine_city.setText(RealCitylist.get(t.getCurrentItem()).getName());
                                    code = RealCitylist.get(t.getCurrentItem()).getCode();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                } else {
                    // Failure reported by the server: its error message is shown and no picker
                    // opens.
                    Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
                }
                // The progress dialog closes after either outcome of a completed response.
                Utils.getUtils().dismissDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failure: the progress dialog closes and the library's message is
                // shown.
                Utils.getUtils().dismissDialog();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //保存用户修改信息
    @OnClick(R.id.btn_save)
    public void save(View v) {
        // Checks run in order and stop at the first failure: empty sex, empty phone-visibility
        // text, then no network. None of them opens the progress dialog.
        if ("".equalsIgnoreCase(et_mine_sex.getText().toString().trim())) {
            Toast.makeText(this, "请输入性别", Toast.LENGTH_SHORT).show();
        } else if ("".equals(et_mine_iphone_ishow.getText().toString().trim())) {
            Toast.makeText(this, "请输入是或者否", Toast.LENGTH_SHORT).show();
        } else if (!Utils.getUtils().isNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
        } else {
            // From here on every exit must dismiss the progress dialog, which is why the two early
            // returns below dismiss it before returning.
            Utils.getUtils().showProgressDialog(this, null);
            My_Application application = (My_Application) getApplication();
            RequestParams params = new RequestParams();
            // Trimmed sex text maps 男 to 1 and 女 to 2. Any other text, such as M, stops the save
            // with a format message.
            if ("男".equalsIgnoreCase(et_mine_sex.getText().toString().trim())) {
                params.addQueryStringParameter("sex", "1");
                bean.setSex("1");
            } else if ("女".equalsIgnoreCase(et_mine_sex.getText().toString().trim())) {
                params.addQueryStringParameter("sex", "2");
                bean.setSex("");
            } else {
                Toast.makeText(this, "性别格式不正确", Toast.LENGTH_SHORT).show();
                Utils.getUtils().dismissDialog();
                return;
            }
            // uid comes from the application. The other text fields are sent as typed, without
            // trimming.
            params.addQueryStringParameter("uid", application.getUid());
            params.addQueryStringParameter("str_name", et_mine_name.getText().toString());//用户真实姓名
            params.addQueryStringParameter("height", et_mine_shengao.getText().toString());//身高
            params.addQueryStringParameter("weight", et_mine_tizhong.getText().toString());//体重
            params.addQueryStringParameter("bust", et_mine_xiongwei.getText().toString());//胸围
            params.addQueryStringParameter("waist", et_mine_yaowei.getText().toString());//腰围
            params.addQueryStringParameter("hip", et_mine_tunwei.getText().toString());//臀围
            params.addQueryStringParameter("shoulder", et_mine_jiankuan.getText().toString());//肩宽
            params.addQueryStringParameter("skincolor", et_mine_fuse.getText().toString());//肤色
            params.addQueryStringParameter("shoessize", et_mine_xiema.getText().toString());//鞋码
            params.addQueryStringParameter("weixin", et_mine_weixin.getText().toString());//微信号
            // code holds the value set by getNet or by a confirmed city pick, whichever happened
            // last.
            params.addQueryStringParameter("citycode", code);//城市代码
            params.addQueryStringParameter("hairlong", et_mine_fachang.getText().toString());//头发长度
            // This form always sends an empty company.
            params.addQueryStringParameter("company", "");
            params.addQueryStringParameter("awards", et_mine_awards.getText().toString());//奖项
            params.addQueryStringParameter("remark", et_mine_congyejingli.getText().toString());//从业经历
            //电话是否显示
            if ("是".equals(et_mine_iphone_ishow.getText().toString().trim())) {
                params.addQueryStringParameter("istel", "0");
            } else if ("否".equals(et_mine_iphone_ishow.getText().toString().trim())) {
                params.addQueryStringParameter("istel", "1");
            } else {
                Toast.makeText(getApplicationContext(), "请输入是或者否", Toast.LENGTH_SHORT).show();
                Utils.getUtils().dismissDialog();
                return;
            }
            String url = getResources().getString(R.string.service_host_address)
                    .concat(getString(R.string.url_ChangeUserInfo));
            // Sets the HTTP utility's cache expiry to 1000 * 10 ms, that is 10 seconds, before
            // this request is sent.
            application.getHttpUtils().configCurrentHttpCacheExpiry(1000 * 10);
            // Saving is a GET with every value in the query string, sent to the change-info
            // endpoint.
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
                            BaseBean baseBean = JSON.parseObject(responseInfo.result,
                                    BaseBean.class);
                            // On success the screen closes one second later through a Runnable
                            // posted to a Handler, after the success toast has appeared. The
                            // progress dialog is dismissed right away in both branches.
                            if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
                                Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT).show();
                                //延时关闭页面
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            } else {
                                Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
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

    //获取用户信息
    @Override
    protected void getNet() {
        // Without a network only a toast is shown, and no form is filled.
        if (!Utils.getUtils().isNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
        } else {
            Utils.getUtils().showProgressDialog(this, null);
            My_Application application = (My_Application) getApplication();
            RequestParams params = new RequestParams();
            // Requests the record for the uid held by the application.
            params.addQueryStringParameter("uid", application.getUid());
            String url = getResources().getString(R.string.service_host_address)
                    .concat(getString(R.string.url_GetUserInfo));
            application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The envelope is parsed first; its error message is used if the success check
                    // fails.
                    BaseBean baseBean = JSON.parseObject(responseInfo.result, BaseBean.class);
                    if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
                        String data = baseBean.getData();
                        // data is a JSON string inside the envelope and is parsed a second time
                        // into the member record.
                        huiyuanDetailBean = JSON.parseObject(data, HuiyuanDetailBean.class);
                        // A null type string becomes empty so the contains checks below cannot
                        // fail. An empty string matches none of them and takes the second branch.
                        String Typeval = huiyuanDetailBean.getTypeval() == null ? "" : huiyuanDetailBean.getTypeval();
                        shenfenlist = JSON.parseArray(Typeval, ShenFenBean.class);
                        String citycode = huiyuanDetailBean.getCitycode();
                        // citycode is parsed into a name/code pair. Each form uses it to show the
                        // current city.
                        city = JSON.parseObject(citycode, ShenFenBean.class);
                        // The form is chosen from the raw type text. 模 or 舞 anywhere selects the
                        // full form; otherwise, text with none of 经, 摄, 妆 and 师 gets the shorter
                        // form without weixin and phone rows, and the rest get the shorter form
                        // with them. The first match wins, so text with both 模 and 摄 takes the
                        // full form.
                        if (Typeval.contains("模") || Typeval.contains("舞")) {
                            // Full form: ll_30 and the awards row are shown, then every field is
                            // filled from the record.
                            ll_30.setVisibility(View.VISIBLE);//显示30%的布局
                            ll_mote_awards.setVisibility(View.VISIBLE);
                            et_mine_name.setText(huiyuanDetailBean.getName());//设置姓名
                            // Sex code 1 shows 男; anything else, including a missing value, shows
                            // 女.
                            if ("1".equalsIgnoreCase(huiyuanDetailBean.getSex())) {//设置性别
                                et_mine_sex.setText("男");
                            } else {
                                et_mine_sex.setText("女");
                            }
                            // is_show_tel "0" means the phone is shown; any other value, or none,
                            // shows 否.
                            if (huiyuanDetailBean.getIs_show_tel() != null
                                    && "0".equalsIgnoreCase(huiyuanDetailBean.getIs_show_tel().trim())) {
                                et_mine_iphone_ishow.setText("是");
                            } else {
                                et_mine_iphone_ishow.setText("否");
                            }
                            // Values are shown as returned; a null getter result leaves the field
                            // empty because TextView.setText treats null as empty text.
                            et_mine_awards.setText(huiyuanDetailBean.getAwards());
                            et_mine_shengao.setText(huiyuanDetailBean.getHeight());
                            et_mine_tizhong.setText(huiyuanDetailBean.getWeight());
                            et_mine_xiongwei.setText(huiyuanDetailBean.getBust());//胸围
                            et_mine_yaowei.setText(huiyuanDetailBean.getWaist());//腰围
                            et_mine_tunwei.setText(huiyuanDetailBean.getHip());//臀围
                            et_mine_jiankuan.setText(huiyuanDetailBean.getShoulder());//肩宽
                            et_mine_xiema.setText(huiyuanDetailBean.getShoessize());//鞋码
                            et_mine_fachang.setText(huiyuanDetailBean.getHairlong());
                            et_mine_fuse.setText(huiyuanDetailBean.getSkincolor());//肤色
                            et_mine_congyejingli.setText(huiyuanDetailBean.getRemark());//从业经历
                            et_mine_weixin.setText(huiyuanDetailBean.getWeixin());
                            // With a parsed city, both label and code are set from it, so save
                            // resends the same city unless another is picked.
                            if (city != null) {
                                tv_mine_city.setText(city.getName());
                                code = city.getCode();
                            }
                        } else if (!Typeval.contains("经") && !Typeval.contains("摄") && !Typeval.contains("妆") && !Typeval.contains("师")) {
                            // Second branch: ll_30 is hidden and a newly inflated newxiugai view
                            // is added to ll_70. The local views below are captured by the
                            // listeners, so each save reads the copy shown here.
                            ll_30.setVisibility(View.GONE);//显示70%的布局
                            //加载70%的View
                            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                            View view = inflater.inflate(R.layout.newxiugai, null);
                            ll_70.addView(view);
                            // Fields are looked up inside the inflated view because newxiugai
                            // reuses ids such as et_mine_name and tv_mine_city; the lookup returns
                            // this form's copies.
                            EditText et_name = (EditText) view.findViewById(R.id.et_mine_name);
                            et_name.setText(huiyuanDetailBean.getName());
                            EditText et_sex = (EditText) view.findViewById(R.id.et_mine_sex);
                            // Same sex display rule as the full form: code 1 shows 男, anything
                            // else shows 女.
                            if ("1".equalsIgnoreCase(huiyuanDetailBean.getSex())) {
                                et_sex.setText("男");
                            } else {
                                et_sex.setText("女");
                            }
                            // City label of this form, final so the picker and save callbacks can
                            // reach it. Its picker writes the shared code field, as the full
                            // form's picker does.
                            final TextView selectcity = (TextView) view.findViewById(R.id.tv_mine_city);
                            if (city != null) {
                                selectcity.setText(city.getName());
                                code = city.getCode();
                            }
                            // Same two-level city fetch and wheel as tv_mine_city, but confirm
                            // writes to this form's label. The chosen code still goes to code.
                            selectcity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getUtils().showProgressDialog(EditBaseMesUI.this, null);
                                    My_Application application = (My_Application) getApplication();
                                    RequestParams params = new RequestParams();
                                    params.addQueryStringParameter("Type", "6");
                                    String url = getResources().getString(R.string.service_host_address)
                                            .concat(getString(R.string.url_GetTypeValNameList));
                                    application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            BaseBean baseBean = JSON.parseObject(responseInfo.result, BaseBean.class);
                                            if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
                                                String data = baseBean.getData();
                                                cityErji = JSON.parseArray(data, CityErji.class);
                                                // As in the main picker, every group's cities are
                                                // kept.
                                                RealCitylist = new ArrayList<RealCity>();
                                                for (CityErji city : cityErji) {
                                                    String other = city.getOther();
                                                    RealCitylist.addAll(JSON.parseArray(other, RealCity.class));
                                                }
                                                // A fresh inflater and content view replace commen
                                                // and select_depart, so the confirm handler below
                                                // reads this wheel.
                                                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                                                commen = inflater.inflate(R.layout.commen_select, null);
                                                select_depart = commen
                                                        .findViewById(R.id.commen);
                                                select_depart.TEXT_SIZE = new ScreenInfo(EditBaseMesUI.this).getHeight() / 100 * 4;
                                                select_depart.setVisibleItems(5);
                                                select_depart.setAdapter(new CityAdapter(RealCitylist));
                                                select_depart.setCurrentItem(0);
                                                new AlertDialog.Builder(EditBaseMesUI.this).setTitle("选择城市").setView(commen)
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                WheelView t = (WheelView) commen.findViewById(R.id.commen);
                                                                // The index read from the wheel picks both name and
                                                                // code from RealCitylist as rebuilt by this fetch.
                                                                selectcity.setText(RealCitylist.get(t.getCurrentItem()).getName());
                                                                code = RealCitylist.get(t.getCurrentItem()).getCode();
                                                            }
                                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).show();
                                            } else {
                                                Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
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
                            });
                            // Awards and company from the record prefill this form's two extra
                            // text fields.
                            EditText et_jiangxiang_zhicheng = (EditText) view.findViewById(R.id.et_mine_jiangxiang_zhicheng);
                            et_jiangxiang_zhicheng.setText(huiyuanDetailBean.getAwards());
                            EditText et_company_gongzuoshi = (EditText) view.findViewById(R.id.et_mine_company_gongzuoshi);
                            et_company_gongzuoshi.setText(huiyuanDetailBean.getCompany());
                            Button btn_save = view.findViewById(R.id.btn_save);
                            // Save for the second form. Only the network check guards it; no field
                            // is validated.
                            btn_save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!Utils.getUtils().isNetworkConnected(EditBaseMesUI.this)) {
                                        Toast.makeText(EditBaseMesUI.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Utils.getUtils().showProgressDialog(EditBaseMesUI.this, null);
                                        My_Application application = (My_Application) getApplication();
                                        RequestParams params = new RequestParams();
                                        // Any sex text other than 男, including empty text, sends
                                        // 2.
                                        if ("男".equalsIgnoreCase(et_sex.getText().toString().trim())) {
                                            params.addQueryStringParameter("sex", "1");
                                        } else {
                                            params.addQueryStringParameter("sex", "2");
                                        }
                                        // Only name, sex, company, awards and citycode come from
                                        // this form; weixin and istel are not sent.
                                        params.addQueryStringParameter("uid", application.getUid());
                                        params.addQueryStringParameter("str_name", et_name.getText().toString());//用户真实姓名
                                        // Body measurements are sent as the fixed value 1, and
                                        // skin color and hair length as empty strings, rather than
                                        // anything typed here.
                                        params.addQueryStringParameter("height", "1");//身高
                                        params.addQueryStringParameter("weight", "1");//体重
                                        params.addQueryStringParameter("bust", "1");//胸围
                                        params.addQueryStringParameter("waist", "1");//腰围
                                        params.addQueryStringParameter("hip", "1");//臀围
                                        params.addQueryStringParameter("shoulder", "1");//肩宽
                                        params.addQueryStringParameter("skincolor", "");//肤色
                                        params.addQueryStringParameter("shoessize", "1");//鞋码
                                        params.addQueryStringParameter("hairlong", "");//头发长度
                                        // Looking up the awards field again in the same view
                                        // returns the field filled above.
                                        EditText et_jiangxiang_zhicheng = view.findViewById(R.id.et_mine_jiangxiang_zhicheng);
                                        params.addQueryStringParameter("company", et_company_gongzuoshi.getText().toString());//公司
                                        params.addQueryStringParameter("awards", et_jiangxiang_zhicheng.getText().toString());//奖项
                                        // code is whatever getNet set from the record or a
                                        // confirmed pick in this form last wrote.
                                        params.addQueryStringParameter("citycode", code);
                                        String url = getResources().getString(R.string.service_host_address)
                                                .concat(getString(R.string.url_ChangeUserInfo));
                                        application.getHttpUtils().send(HttpRequest.HttpMethod.GET,
                                                url, params, new RequestCallBack<String>() {
                                                    @Override
                                                    public void onStart() {
                                                    }

                                                    @Override
                                                    public void onLoading(long total, long current,
                                                                          boolean isUploading) {
                                                    }

                                                    @Override
                                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                                        BaseBean baseBean = JSON.parseObject(responseInfo.result, BaseBean.class);
                                                        // After a success, the trimmed city label and code
                                                        // are stored in preferences under city and city_id,
                                                        // and the screen closes at once without the delay
                                                        // used elsewhere.
                                                        if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
                                                            Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT).show();
                                                            util.setString("city", selectcity.getText().toString().trim());
                                                            util.setString("city_id", code);
                                                            finish();
                                                        } else {
                                                            Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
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
                            });
                        }else {
                            // Third branch: as in the second, a newxiugai view is added to ll_70,
                            // but this form also fills weixin and the phone-visibility row and
                            // keeps its city code in code2.
                            ll_30.setVisibility(View.GONE);
                            //加载70%的View
                            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                            View view = inflater.inflate(R.layout.newxiugai, null);
                            ll_70.addView(view);
                            EditText et_name = (EditText) view.findViewById(R.id.et_mine_name);
                            et_name.setText(huiyuanDetailBean.getName());
                            EditText et_sex = (EditText) view.findViewById(R.id.et_mine_sex);
                            // This local hides the injected et_mine_weixin field, so only the
                            // inflated copy is filled here.
                            EditText et_mine_weixin = (EditText) view.findViewById(R.id.et_mine_weixin);//微信号
                            et_mine_weixin.setText(huiyuanDetailBean.getWeixin());
                            if ("1".equalsIgnoreCase(huiyuanDetailBean.getSex())) {
                                et_sex.setText("男");
                            } else {
                                et_sex.setText("女");
                            }

                            final TextView et_mine_shi_or_no2 = (TextView) view.findViewById(R.id.et_mine_shi_or_no2);
                            // is_show_tel is compared here without trimming: 0 shows 是, while
                            // null, empty or padded values such as " 0" show 否.
                            if ("0".equalsIgnoreCase(huiyuanDetailBean.getIs_show_tel())) {
                                et_mine_shi_or_no2.setText("是");
                            } else {
                                et_mine_shi_or_no2.setText("否");
                            }
                            // Phone-visibility picker for this form. It uses list2, commen3 and
                            // select_depart3, so it does not touch the full form's picker state.
                            et_mine_shi_or_no2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    list2 = new ArrayList<RealCity>();
                                    RealCity yes = new RealCity();
                                    yes.setName("是");
                                    yes.setCode("0");
                                    list2.add(yes);

                                    RealCity no = new RealCity();
                                    no.setName("否");
                                    no.setCode("1");
                                    list2.add(no);

                                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                                    commen3 = inflater.inflate(R.layout.commen_select, null);
                                    select_depart3 = (WheelView) commen3
                                            .findViewById(R.id.commen);
                                    // Same sizing as the other wheels: 4 percent of screen height,
                                    // with five visible rows and 是 preselected.
                                    select_depart3.TEXT_SIZE = new ScreenInfo(EditBaseMesUI.this).getHeight() / 100 * 4;
                                    select_depart3.setVisibleItems(5);
                                    select_depart3.setAdapter(new CityAdapter(list2));
                                    select_depart3.setCurrentItem(0);
                                    new AlertDialog.Builder(EditBaseMesUI.this).setTitle("选择是否显示电话").setView(commen3)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    WheelView t = (WheelView) commen3.findViewById(R.id.commen);
                                                    // Confirm sets only the label; save turns 是 into
                                                    // istel 0 and 否 into istel 1.
                                                    et_mine_shi_or_no2.setText(list2.get(t.getCurrentItem()).getName());
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                                }
                            });
                            final TextView selectcity = (TextView) view.findViewById(R.id.tv_mine_city);
                            // Only a parsed city fills the label and code2; otherwise code2 keeps
                            // its earlier value.
                            if (city != null && !city.equals("")) {
                                selectcity.setText(city.getName());
                                code2 = city.getCode();
                            }
                            // City picker of the third form: the same fetch and two-level decoding
                            // as the others, but a confirm writes code2.
                            selectcity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getUtils().showProgressDialog(EditBaseMesUI.this, null);
                                    My_Application application = (My_Application) getApplication();
                                    RequestParams params = new RequestParams();
                                    params.addQueryStringParameter("Type", "6");
                                    String url = getResources().getString(R.string.service_host_address)
                                            .concat(getString(R.string.url_GetTypeValNameList));
                                    application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            BaseBean baseBean = JSON.parseObject(responseInfo.result, BaseBean.class);
                                            if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
                                                String data = baseBean.getData();
                                                cityErji = JSON.parseArray(data, CityErji.class);
                                                // As in the main picker, every group's cities are
                                                // kept.
                                                RealCitylist = new ArrayList<RealCity>();
                                                for (CityErji city : cityErji) {
                                                    String other = city.getOther();
                                                    RealCitylist.addAll(JSON.parseArray(other, RealCity.class));
                                                }
                                                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                                                commen = inflater.inflate(R.layout.commen_select, null);
                                                select_depart = (WheelView) commen
                                                        .findViewById(R.id.commen);
                                                select_depart.TEXT_SIZE = new ScreenInfo(EditBaseMesUI.this).getHeight() / 100 * 4;
                                                select_depart.setVisibleItems(5);
                                                select_depart.setAdapter(new CityAdapter(RealCitylist));
                                                select_depart.setCurrentItem(0);
                                                new AlertDialog.Builder(EditBaseMesUI.this).setTitle("选择城市").setView(commen)
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                WheelView t = commen.findViewById(R.id.commen);
                                                                selectcity.setText(RealCitylist.get(t.getCurrentItem()).getName());
                                                                // code2 is written so this form's save sends the
                                                                // picked city, independent of the code field used by
                                                                // the other forms.
                                                                code2 = RealCitylist.get(t.getCurrentItem()).getCode();
                                                            }
                                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).show();
                                            } else {
                                                Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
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
                            });
                            // Awards and company prefill, as in the second form.
                            EditText et_jiangxiang_zhicheng = (EditText) view.findViewById(R.id.et_mine_jiangxiang_zhicheng);
                            et_jiangxiang_zhicheng.setText(huiyuanDetailBean.getAwards());
                            EditText et_company_gongzuoshi = (EditText) view.findViewById(R.id.et_mine_company_gongzuoshi);
                            et_company_gongzuoshi.setText(huiyuanDetailBean.getCompany());
                            Button btn_save = view.findViewById(R.id.btn_save);
                            // Save for the third form, guarded only by the network check.
                            btn_save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!Utils.getUtils().isNetworkConnected(EditBaseMesUI.this)) {
                                        Toast.makeText(EditBaseMesUI.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Utils.getUtils().showProgressDialog(EditBaseMesUI.this, null);
                                        My_Application application = (My_Application) getApplication();
                                        RequestParams params = new RequestParams();
                                        // Values are read again from the inflated view at click
                                        // time. Sex text other than 男 or 女 adds no sex parameter
                                        // at all.
                                        EditText et_sex = (EditText) view.findViewById(R.id.et_mine_sex);
                                        if ("男".equalsIgnoreCase(et_sex.getText().toString().trim())) {
                                            params.addQueryStringParameter("sex", "1");
                                        } else if ("女".equalsIgnoreCase(et_sex.getText().toString().trim())) {
                                            params.addQueryStringParameter("sex", "2");
                                        }
                                        params.addQueryStringParameter("uid", application.getUid());
                                        EditText et_name = (EditText) view.findViewById(R.id.et_mine_name);
                                        params.addQueryStringParameter("str_name", et_name.getText().toString());//用户真实姓名
                                        // weixin is sent from this form's own field, unlike the
                                        // second form, which omits it.
                                        EditText et_weixin = (EditText) view.findViewById(R.id.et_mine_weixin);
                                        params.addQueryStringParameter("weixin", et_weixin.getText().toString());//微信号
                                        // As in the second form, fixed measurement values and
                                        // empty skin color and hair length are sent.
                                        params.addQueryStringParameter("height", "1");//身高
                                        params.addQueryStringParameter("weight", "1");//体重
                                        params.addQueryStringParameter("bust", "1");//胸围
                                        params.addQueryStringParameter("waist", "1");//腰围
                                        params.addQueryStringParameter("hip", "1");//臀围
                                        params.addQueryStringParameter("shoulder", "1");//肩宽
                                        params.addQueryStringParameter("skincolor", "");//肤色
                                        params.addQueryStringParameter("shoessize", "1");//鞋码
                                        params.addQueryStringParameter("hairlong", "");//头发长度
                                        EditText et_jiangxiang_zhicheng = view.findViewById(R.id.et_mine_jiangxiang_zhicheng);
                                        EditText et_company_gongzuoshi = view.findViewById(R.id.et_mine_company_gongzuoshi);
                                        params.addQueryStringParameter("company", et_company_gongzuoshi.getText().toString());//公司
                                        params.addQueryStringParameter("awards", et_jiangxiang_zhicheng.getText().toString());//奖项
                                        // code2, not code, supplies the city here.
                                        params.addQueryStringParameter("citycode", code2);

                                        // istel is added only for 是 (0) or 否 (1); other text
                                        // leaves it out.
                                        if ("是".equalsIgnoreCase(et_mine_shi_or_no2.getText().toString().trim())) {
                                            params.addQueryStringParameter("istel", "0");
                                        } else if ("否".equalsIgnoreCase(et_mine_shi_or_no2.getText().toString().trim())) {
                                            params.addQueryStringParameter("istel", "1");
                                        }
                                        String url = getResources().getString(R.string.service_host_address)
                                                .concat(getString(R.string.url_ChangeUserInfo));
                                        application.getHttpUtils().send(HttpRequest.HttpMethod.GET,
                                                url, params, new RequestCallBack<String>() {
                                                    @Override
                                                    public void onStart() {
                                                    }

                                                    @Override
                                                    public void onLoading(long total, long current,
                                                                          boolean isUploading) {
                                                    }

                                                    @Override
                                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                                        BaseBean baseBean = JSON.parseObject(responseInfo.result, BaseBean.class);
                                                        // On success, the city label and code2 go to
                                                        // preferences under city and city_id, and the screen
                                                        // closes two seconds later.
                                                        if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
                                                            Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT).show();
                                                            util.setString("city", selectcity.getText().toString().trim());
                                                            util.setString("city_id", code2);
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    finish();
                                                                }
                                                            }, 2000);
                                                        } else {
                                                            Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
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
                            });
                        }
                    } else {
                        // Failure reported by the server leaves every form unfilled and shows its
                        // error message.
                        Toast.makeText(getApplicationContext(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after either branch, once the chosen form has been built.
                    Utils.getUtils().dismissDialog();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Transport failure: the progress dialog closes, the library's message is
                    // shown, and no form is filled.
                    Utils.getUtils().dismissDialog();
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
