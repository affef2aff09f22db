package com.fenmedor.hmss.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.TestSupport;
import com.fenmedor.hmss.beans.RecomedBean;
import com.fenmedor.hmss.beans.SearchBean;
import com.fenmedor.hmss.ui.announcement.MoteDetailUI;
import com.fenmedor.hmss.ui.recommend.RecomendetailUI;
import com.fenmedor.hmss.ui.recommend.RecomendetailWaimoUI;
import com.fenmedor.hmss.ui.recommend.RecommendUI;
import com.fenmedor.hmss.views.WheelView;
import com.fenmedor.hmss.views.XListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchRecommendTest {
	private static final List<String> ALL = Arrays.asList("张三", "李四", "王五", "赵六", "外模甲",
			"成员1", "成员2", "成员3", "成员4", "成员5", "成员6", "成员7");
	private String zhangsan, wangwu, waimo;

	@Before
	public void setUp() {
		TestSupport.freshServer();
		zhangsan = member("13800000001", "张三", "北京", "1", "10033");
		member("13800000002", "李四", "北京", "2", "10030");
		wangwu = member("13800000003", "王五", "上海", "2", "10033");
		member("13800000004", "赵六", "上海", "1", "10041");
		waimo = member("13800000005", "外模甲", "北京", "2", "10020");
		for (int i = 1; i <= 7; i++) {
			member("1390000000" + i, "成员" + i, "杭州", "1", "10031");
		}
	}

	private static String member(String tel, String name, String city, String sex, String kind) {
		String id = BackendServer.addMember(tel, "pw", kind);
		BackendServer.call("ChangeUserInfo", "uid", id, "str_name", name, "citycode", city, "sex", sex);
		return id;
	}

	/** The names of the rows the list's adapter holds (XListView wraps it with its header and footer). */
	private static List<String> rows(XListView xlv) {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = ((HeaderViewListAdapter) xlv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			names.add(row instanceof SearchBean ? ((SearchBean) row).getName() : ((RecomedBean) row).getSname());
		}
		return names;
	}

	private static void waitForRows(XListView xlv, String... names) {
		TestSupport.waitUntil(() -> rows(xlv).equals(Arrays.asList(names)));
	}

	/** Opens a wheel picker by its filter label, turns the wheel to item and confirms. */
	private static void pick(SearchUI ui, int label, String title, int item) {
		ui.findViewById(label).performClick();
		TestSupport.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.commen)).setCurrentItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}


	/** Taps the row showing name and returns the member id MoteDetailUI is started with. */
	private static String openMember(Activity screen, XListView xlv, String name) {
		shadowOf(xlv).clickFirstItemContainingText(name);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MoteDetailUI.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("id");
	}

	/** C1: pages of 10, load-more appends until "没有更多数据", pull-refresh starts again; a row opens the member. */
	@Test
	public void c1_searchListsPagesAndOpensMember() {
		SearchUI ui = Robolectric.buildActivity(SearchUI.class).setup().get();
		assertEquals("搜索用户", ((TextView) ui.findViewById(R.id.title)).getText().toString());
		XListView xlv = ui.findViewById(R.id.xlv);
		waitForRows(xlv, ALL.subList(0, 10).toArray(new String[0]));
		View more = xlv.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		waitForRows(xlv, ALL.toArray(new String[0]));
		more.performClick();
		TestSupport.waitForToast("没有更多数据");
		assertEquals(12, rows(xlv).size());
		assertEquals(View.GONE, more.getVisibility());

		TestSupport.pullDown(xlv);
		waitForRows(xlv, ALL.subList(0, 10).toArray(new String[0]));
		assertEquals(wangwu, openMember(ui, xlv, "王五"));
	}

	/** C1: city, category and sex filters, each "全部" leaving its filter out; a new filter starts at page 1. */
	@Test
	public void c1_filtersByCityCategoryAndSex() {
		SearchUI ui = Robolectric.buildActivity(SearchUI.class).setup().get();
		XListView xlv = ui.findViewById(R.id.xlv);
		waitForRows(xlv, ALL.subList(0, 10).toArray(new String[0]));
		xlv.findViewById(R.id.xlistview_footer_content).performClick();
		waitForRows(xlv, ALL.toArray(new String[0]));

		pick(ui, R.id.ll_tonggao_city, "选择城市", 1);
		assertEquals("北京", ((TextView) ui.findViewById(R.id.tv_tonggao_city)).getText().toString());
		waitForRows(xlv, "张三", "李四", "外模甲");
		pick(ui, R.id.ll_tonggao_type, "选择类别", 2);
		assertEquals("平面模特", ((TextView) ui.findViewById(R.id.tv_tonggao_type)).getText().toString());
		waitForRows(xlv, "张三");
		pick(ui, R.id.ll_xingbie_type, "选择性别", 2);
		assertEquals("女", ((TextView) ui.findViewById(R.id.tv_xingbie_type)).getText().toString());
		waitForRows(xlv);
		TestSupport.waitForToast("没有更多数据");
		assertEquals(View.GONE, xlv.findViewById(R.id.xlistview_footer_content).getVisibility());
		TestSupport.pullDown(xlv);
		TestSupport.waitUntil(() -> !TestSupport.spinning(xlv));
		pick(ui, R.id.ll_tonggao_city, "选择城市", 0);
		waitForRows(xlv, "王五");
		pick(ui, R.id.ll_tonggao_type, "选择类别", 0);
		waitForRows(xlv, "李四", "王五", "外模甲");
		pick(ui, R.id.ll_xingbie_type, "选择性别", 0);
		waitForRows(xlv, ALL.subList(0, 10).toArray(new String[0]));
	}

	/** C2: the name search lists, as typed, the members whose name holds the text; 取消 clears it. */
	@Test
	public void c2_searchByNameAsTyped() {
		SearchUI search = Robolectric.buildActivity(SearchUI.class).setup().get();
		search.findViewById(R.id.ll_name_type).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchnameUI.class.getName(), next.getComponent().getClassName());
		SearchnameUI ui = Robolectric.buildActivity(SearchnameUI.class, next).setup().get();
		XListView xlv = ui.findViewById(R.id.xlv);
		assertEquals(View.GONE, ui.findViewById(R.id.ll_search).getVisibility());
		EditText field = ui.findViewById(R.id.et_title);
		field.setText("成员");
		waitForRows(xlv, "成员1", "成员2", "成员3", "成员4", "成员5", "成员6", "成员7");
		field.setText("四");
		waitForRows(xlv, "李四");
		TextView cancel = ui.findViewById(R.id.tv_right);
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		assertEquals("", field.getText().toString());
		waitForRows(xlv, ALL.toArray(new String[0]));
		assertEquals(zhangsan, openMember(ui, xlv, "张三"));
		ui.findViewById(R.id.back).performClick();
		assertTrue(ui.isFinishing());
	}

	/**
	 * Offline, a pull-down and a load-more stop spinning; then a load-more the server cannot answer
	 * stops too. The server comes back fresh, with setUp()'s members; returns the load-more footer.
	 */
	private View failedLoadsStopSpinning(XListView xlv) {
		View more = xlv.findViewById(R.id.xlistview_footer_content);
		NetworkInfo net = TestSupport.network(null);
		TestSupport.pullDown(xlv);
		more.performClick();
		assertFalse(TestSupport.spinning(xlv));
		TestSupport.network(net);
		BackendServer.stop();
		more.performClick();
		TestSupport.waitForToast("连接服务器失败");
		assertFalse(TestSupport.spinning(xlv));
		setUp();
		return more;
	}

	/** C1: a failed or offline load-more or refresh stops its indicator, and the next load-more asks for the page that failed. */
	@Test
	public void c1_failedLoadsStopIndicatorsAndKeepPage() {
		SearchUI ui = Robolectric.buildActivity(SearchUI.class).setup().get();
		XListView xlv = ui.findViewById(R.id.xlv);
		waitForRows(xlv, ALL.subList(0, 10).toArray(new String[0]));
		View more = failedLoadsStopSpinning(xlv);
		more.performClick();
		waitForRows(xlv, ALL.toArray(new String[0]));
	}

	/** C2: a name search that fails, finds nobody or has no network stops its indicators and keeps its page; rows cleared by typing leave the list. */
	@Test
	public void c2_failedOrEmptySearchStopsIndicatorsAndKeepsPage() {
		Runnable more20 = () -> {
			for (int i = 8; i <= 21; i++) {
				member(String.format("139000001%02d", i), "成员" + i, "杭州", "1", "10031");
			}
		};
		more20.run();
		SearchnameUI ui = Robolectric.buildActivity(SearchnameUI.class).setup().get();
		XListView xlv = ui.findViewById(R.id.xlv);
		EditText field = ui.findViewById(R.id.et_title);
		field.setText("无此人");
		TestSupport.waitForToast("没有更多数据");
		TestSupport.pullDown(xlv);
		TestSupport.waitUntil(() -> !TestSupport.spinning(xlv));
		field.setText("成员");
		TestSupport.waitUntil(() -> rows(xlv).size() == 20);
		View more = failedLoadsStopSpinning(xlv);
		more20.run();
		more.performClick();
		TestSupport.waitUntil(() -> rows(xlv).size() == 21);
		TestSupport.network(null);
		field.setText("成");
		assertEquals(2, xlv.getCount());
	}

	/** C2: two quick keystrokes and a pull-down: each answer replaces the rows, only those for the latest text are shown. */
	@Test
	public void c2_latestTypedNameWins() throws InterruptedException {
		SearchnameUI ui = Robolectric.buildActivity(SearchnameUI.class).setup().get();
		XListView xlv = ui.findViewById(R.id.xlv);
		EditText field = ui.findViewById(R.id.et_title);
		field.setText("李");
		field.setText("张");
		TestSupport.pullDown(xlv);
		TestSupport.waitUntil(() -> rows(xlv).contains("张三"));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("张三"), rows(xlv));
	}

	private static void assertImages(View row, int visible) {
		int[] ids = { R.id.iv_recomend_mlv_item_1, R.id.iv_recomend_mlv_item_2, R.id.iv_recomend_mlv_item_3, R.id.iv_recomend_mlv_item_4 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(i < visible ? View.VISIBLE : View.INVISIBLE, row.findViewById(ids[i]).getVisibility());
		}
	}

	/** C3: the columns from the data file, each with its name and up to four of its members' avatars. */
	@Test
	public void c3_recommendListsColumnsWithAvatars() {
		RecommendUI ui = Robolectric.buildActivity(RecommendUI.class).setup().get();
		assertEquals("推荐", ((TextView) ui.findViewById(R.id.title)).getText().toString());
		XListView xlv = ui.findViewById(R.id.xlv);
		waitForRows(xlv, "外模", "模特", "舞蹈", "摄影化妆", "经济人");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertImages(shadowOf(xlv).findItemContainingText("外模"), 1);
		assertImages(shadowOf(xlv).findItemContainingText("模特"), 4);
		assertImages(shadowOf(xlv).findItemContainingText("舞蹈"), 0);
	}

	/** C3: a refresh that fails, finds no columns or has no network stops its header. */
	@Test
	public void c3_refreshStopsWhenFailedEmptyOrOffline() {
		RecommendUI ui = Robolectric.buildActivity(RecommendUI.class).setup().get();
		XListView xlv = ui.findViewById(R.id.xlv);
		waitForRows(xlv, "外模", "模特", "舞蹈", "摄影化妆", "经济人");
		BackendServer.stop();
		TestSupport.pullDown(xlv);
		TestSupport.waitUntil(() -> !TestSupport.spinning(xlv));

		BackendServer.start(8765);
		BackendServer.setData("columns", "[]");
		TestSupport.pullDown(xlv);
		TestSupport.waitForToast("没有更多数据");
		assertFalse(TestSupport.spinning(xlv));
		TestSupport.network(null);
		TestSupport.pullDown(xlv);
		assertFalse(TestSupport.spinning(xlv));
	}

	/** C4: a column opens its member list, only that column's members; a row opens the member. */
	@Test
	public void c4_columnOpensItsMembers() {
		RecommendUI rec = Robolectric.buildActivity(RecommendUI.class).setup().get();
		XListView list = rec.findViewById(R.id.xlv);
		waitForRows(list, "外模", "模特", "舞蹈", "摄影化妆", "经济人");
		shadowOf(list).clickFirstItemContainingText("模特");
		Intent next = shadowOf(rec).getNextStartedActivity();
		assertEquals(RecomendetailUI.class.getName(), next.getComponent().getClassName());
		assertEquals("20001", next.getStringExtra("code"));

		RecomendetailUI ui = Robolectric.buildActivity(RecomendetailUI.class, next).setup().get();
		assertEquals("模特", ((TextView) ui.findViewById(R.id.title)).getText().toString());
		XListView xlv = ui.findViewById(R.id.xlv);
		waitForRows(xlv, "张三", "李四", "王五", "成员1", "成员2", "成员3", "成员4", "成员5", "成员6", "成员7");
		assertEquals(wangwu, openMember(ui, xlv, "王五"));
		TextView left = ui.findViewById(R.id.tv_left);
		assertEquals("返回", left.getText().toString());
		left.performClick();
		assertTrue(ui.isFinishing());
	}

	/** C4: a row reused for a member with more kinds shows each kind label again. */
	@Test
	public void c4_reusedRowShowsAllKinds() {
		BackendServer.call("ChangeIdentity", "uid", zhangsan, "typeval", "10033,10030");
		RecomendetailUI ui = Robolectric.buildActivity(RecomendetailUI.class, new Intent().putExtra("code", "20001")).setup().get();
		XListView xlv = ui.findViewById(R.id.xlv);
		waitForRows(xlv, "张三", "李四", "王五", "成员1", "成员2", "成员3", "成员4", "成员5", "成员6", "成员7");
		ListAdapter adapter = ((HeaderViewListAdapter) xlv.getAdapter()).getWrappedAdapter();
		View row = adapter.getView(0, adapter.getView(1, null, xlv), xlv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_search_zhicheng_2).getVisibility());
	}

	/** C4: a column's refresh that fails, finds no members or has no network stops its header. */
	@Test
	public void c4_refreshStopsWhenFailedEmptyOrOffline() {
		RecomendetailUI ui = Robolectric.buildActivity(RecomendetailUI.class, new Intent().putExtra("code", "20001")).setup().get();
		XListView xlv = ui.findViewById(R.id.xlv);
		waitForRows(xlv, "张三", "李四", "王五", "成员1", "成员2", "成员3", "成员4", "成员5", "成员6", "成员7");
		BackendServer.stop();
		TestSupport.pullDown(xlv);
		TestSupport.waitForToast("连接服务器失败");
		assertFalse(TestSupport.spinning(xlv));

		BackendServer.start(8765); // a fresh server: the column has no members now
		TestSupport.pullDown(xlv);
		TestSupport.waitForToast("没有更多数据");
		assertFalse(TestSupport.spinning(xlv));
		TestSupport.network(null);
		TestSupport.pullDown(xlv);
		assertFalse(TestSupport.spinning(xlv));
	}

	/** C5: the 外模 column opens its own screen, the server's banner above its members. */
	@Test
	public void c5_waimoColumnShowsBannerAndMembers() {
		RecommendUI rec = Robolectric.buildActivity(RecommendUI.class).setup().get();
		XListView list = rec.findViewById(R.id.xlv);
		waitForRows(list, "外模", "模特", "舞蹈", "摄影化妆", "经济人");
		shadowOf(list).clickFirstItemContainingText("外模");
		Intent next = shadowOf(rec).getNextStartedActivity();
		assertEquals(RecomendetailWaimoUI.class.getName(), next.getComponent().getClassName());

		RecomendetailWaimoUI ui = Robolectric.buildActivity(RecomendetailWaimoUI.class, next).setup().get();
		assertEquals("外模", ((TextView) ui.findViewById(R.id.title)).getText().toString());
		XListView xlv = ui.findViewById(R.id.xlv);
		waitForRows(xlv, "外模甲");
		ImageView banner = xlv.findViewById(R.id.tv_waimo);
		assertEquals(ui.getResources().getDisplayMetrics().widthPixels / 2, banner.getLayoutParams().height);
		TestSupport.waitUntil(() -> {
			Drawable d = banner.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 240;
		});
		assertEquals(waimo, openMember(ui, xlv, "外模甲"));
	}

	/** C5: a load-more without network stops and asks for the same page next time; a failed or empty refresh stops. */
	@Test
	public void c5_failedLoadMoreAndRefreshStop() {
		for (int i = 10; i < 30; i++) {
			member("137000000" + i, "外模" + i, "北京", "2", "10020");
		}
		RecomendetailWaimoUI ui = Robolectric.buildActivity(RecomendetailWaimoUI.class,
				new Intent().putExtra("code", "10020").putExtra("itemname", "外模")).setup().get();
		XListView xlv = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(xlv).size() == 20);
		NetworkInfo online = TestSupport.network(null);
		View more = xlv.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		assertEquals(View.INVISIBLE, xlv.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		TestSupport.network(online);
		more.performClick();
		TestSupport.waitUntil(() -> rows(xlv).size() == 21);

		BackendServer.stop();
		TestSupport.pullDown(xlv);
		TestSupport.waitForToast("连接服务器失败");
		assertFalse(TestSupport.spinning(xlv));
		BackendServer.start(8765); // a fresh server: the column has no members now
		TestSupport.pullDown(xlv);
		TestSupport.waitForToast("没有更多数据");
		assertFalse(TestSupport.spinning(xlv));
	}

	/** Without a network the screens say so and send nothing. */
	@Test
	public void noNetworkShowsMessageAndSendsNothing() {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SearchUI ui = Robolectric.buildActivity(SearchUI.class).setup().get();
		assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(RecommendUI.class).setup();
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(rows((XListView) ui.findViewById(R.id.xlv)).isEmpty());
	}
}
