/*
 * Shows a pull-to-refresh list of recommendations fetched from a remote service and opens a detail
 * screen for the tapped row. Each resume and each pull calls request, which checks connectivity,
 * shows a progress dialog and sends a GET. The JSON response is unwrapped from a BaseBean
 * envelope, and its data is parsed into RecomedBean rows. Each row's members text is parsed into
 * image beans before the adapter is updated. Every outcome of request, including no connection, a
 * server-side error and an HTTP failure, ends in onLoad, which stops the list's indicators. The
 * list field is shared by the response handler, the refresh handlers and the click handler, which
 * indexes into it.
 */
package com.fenmedor.hmss.ui.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.RecomendAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.RecomedBean;
import com.fenmedor.hmss.beans.RecomedBeanImg;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself in prepareData as both the item-click listener and the XListView refresh and
 * load-more listener, so the two interface callbacks below are driven by mListView.
 */
public class RecommendUI extends BaseUI implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    /**
     * Holds the rows currently shown. Each successful response replaces it, the refresh handlers
     * clear it, and onItemClick reads it with an offset of one from the list position.
     */
    private List<RecomedBean> list;

    private RecomendAdapter ad;

    @ViewInject(R.id.xlv)
    private XListView mListView;

    private BitmapUtils bitmapUtils;

    private boolean refreshFlag;

    private int page = 1;
    private RecomedBean recomedBean;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.recomend);
    }

    @Override
    protected void findView_AddListener() {

    }

    /**
     * Sets up the image loader, an empty row list and the adapter wrapping that list.
     * Pull-to-refresh is enabled and pull-load is disabled. mListView must already be injected
     * when this runs, because it is used directly.
     */
    @Override
    protected void prepareData() {
        setTitle("推荐");
        setVisibility();
        bitmapUtils = new BitmapUtils(this);
        list = new ArrayList<RecomedBean>();
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        ad = new RecomendAdapter(this, list);
        mListView.setAdapter(ad);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void back() {
        exit();
    }

    @Override
    protected void onResume() {
        // request runs on every resume, not only on first creation, so coming back from a detail
        // screen loads the rows again.
        request();
        super.onResume();
    }

    /**
     * The progress dialog is shown only on the connected branch. The callback closes it, either at
     * the end of onSuccess or at the start of onFailure.
     */
    protected void request() {
        // Without a connection no request is sent and no dialog is shown. The refresh indicator is
        // stopped on this path too.
        if (!Utils.getUtils().isNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
            onLoad(); // 停止刷新
        } else {
            Utils.getUtils().showProgressDialog(this, null);
            My_Application application = (My_Application) getApplication();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("Count", "4");
            // The endpoint URL is the host string resource followed by the path resource, with
            // Count set to 4 as a query parameter.
            String url = getResources().getString(R.string.service_host_address)
                    + getString(R.string.url_GetMembersAll);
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
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            // The envelope is parsed before success is checked, so that baseBean
                            // can supply getError_msg in the failure branch further down.
                            BaseBean baseBean = JSONObject.parseObject(
                                    responseInfo.result, BaseBean.class);
                            Log.i("info", "" + responseInfo);
                            // getNetSuccess is given the raw response text, not the parsed
                            // baseBean.
                            if (Utils.getUtils().getNetSuccess(
                                    responseInfo.result) == true) {
                                String data = baseBean.getData();
                                List<RecomedBean> parsedList = JSONObject
                                        .parseArray(data, RecomedBean.class);
                                // From here on, list refers to the freshly parsed response, no
                                // longer the instance passed to the adapter in prepareData. The
                                // adapter only sees the new rows through ad.upData. fastjson's
                                // parseArray returns null for null or empty text, so a response
                                // without data gives an empty list instead.
                                list = parsedList != null ? parsedList : new ArrayList<RecomedBean>();
                                Log.i("info", "" + list);
                                List<RecomedBeanImg> list_img;
                                if (list != null) {
                                    // Each recommendation carries its members as JSON text. That
                                    // text is parsed into RecomedBeanImg items and attached with
                                    // setList_img, so the adapter gets rows that already hold
                                    // their image entries.
                                    for (RecomedBean rb : list) {
                                        String meb = rb.getMembers();
                                        list_img = JSONObject.parseArray(meb, RecomedBeanImg.class);
                                        rb.setList_img(list_img);
                                    }
                                }
                                // Non-empty results replace the adapter content and stop the
                                // refresh indicator. An empty result clears the adapter, stops the
                                // indicator too and tells the user there is no more data.
                                if (list != null && list.size() > 0) {
                                    // Example: a response with three rows passes all three to the
                                    // adapter. Pull-load stays off, pull-to-refresh stays on, and
                                    // both indicators are stopped.
                                    ad.upData(list);
                                    //----------关闭上拉加载功能----
                                    mListView.setPullLoadEnable(false);
                                    mListView.setPullRefreshEnable(true);
                                    onLoad(); // 停止刷新
                                } else if (list != null && list.size() == 0) {
                                    ad.upData(list);
                                    onLoad(); // 停止刷新
                                    Toast.makeText(RecommendUI.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    //----------关闭上拉加载功能----
                                    mListView.setPullLoadEnable(false);
                                    mListView.setPullRefreshEnable(true);
                                    onLoad(); // 停止刷新
                                }


                            } else {
                                Toast.makeText(getApplicationContext(),
                                        baseBean.getError_msg(),
                                        Toast.LENGTH_SHORT).show();
                                onLoad(); // 停止刷新
                            }

                            // The dialog is closed only after the result has been handled,
                            // whichever branch above ran.
                            Utils.getUtils().dismissDialog();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Utils.getUtils().dismissDialog();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            onLoad(); // 停止刷新
                        }
                    });
        }

    }


    @Override
    protected void onMyClick(View v) {

    }

    /**
     * Opens a detail screen for the tapped row and passes its code and sname as the "code" and
     * "itemname" extras. The row is read from list at position - 1, so a tap at position 1 reads
     * element 0. A code equal to "10020" after trimming opens RecomendetailWaimoUI, and any other
     * code opens RecomendetailUI.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long arg3) {
        recomedBean = (RecomedBean) parent.getItemAtPosition(position);
        if ("10020".equals(list.get(position - 1).getCode().toString().trim())) {
            Intent it = new Intent(RecommendUI.this,
                    RecomendetailWaimoUI.class);
            it.putExtra("code", list.get(position - 1).getCode());
            it.putExtra("itemname", list.get(position - 1).getSname());
            startActivity(it);
        } else {
            Intent it = new Intent(RecommendUI.this, RecomendetailUI.class);
            it.putExtra("code", list.get(position - 1).getCode());
            it.putExtra("itemname", list.get(position - 1).getSname());
            startActivity(it);
        }

    }

    @Override
    public void onRefresh() {
        // The current list is emptied before the new request, and the adapter told so. The rows are
        // filled again when the response arrives.
        list.clear();
        ad.notifyDataSetChanged();
        request();
    }

    /**
     * Does the same as onRefresh: it clears the rows and requests the whole set again. No paging
     * value is added to the request.
     */
    @Override
    public void onLoadMore() {
        list.clear();
        ad.notifyDataSetChanged();
        request();
    }

    /**
     * Stops both the refresh and the load-more indicators. Every branch of request and of its
     * callback calls this, so a pull never leaves the indicator running, whatever the outcome.
     */
    private void onLoad() {

        mListView.stopRefresh();

        mListView.stopLoadMore();
    }
}
