/*
 * Covers the announcement list, its filters, publishing, the announcement detail and member
 * profiles, all against BackendServer with a logged-in member me created in setUp. Data is seeded
 * through BackendServer.call and the helper methods publish and member. The screens are then built
 * with Robolectric and polled through TestSupport until the server's answers reach the views. The
 * list helpers treat the first and last adapter positions of the paged ListView as its pull-down
 * header and load-more footer. failNextPageOnce stops the server, lets one page request fail, then
 * calls setUp again and replays the same data so the retry finds the same ids.
 */
package com.fenmedor.hmss.ui.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.TestSupport;
import com.fenmedor.hmss.beans.AnnouncementBean;
import com.fenmedor.hmss.beans.PublicDetailItemTouxiangImg;
import com.fenmedor.hmss.beans.PublicDetailPinglunBean;
import com.fenmedor.hmss.ui.TabUI;
import com.fenmedor.hmss.ui.mine.MoteMyPublishUI;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.ShowDialog;
import com.fenmedor.hmss.views.WheelView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
	/**
	 * Id of the logged-in member; setUp reassigns it, including when failNextPageOnce calls setUp
	 * again.
	 */
	private String me;

	@Before
	public void setUp() {
		TestSupport.freshServer();
		// The third argument gives me a member kind like the ones passed to member(); a later
		// profile call can change the city used as the first filter.
		me = BackendServer.addMember("13800000001", "pw1", "10030");
		TestSupport.loggedIn(me);
	}

	// ---- helpers ----

	private static String publish(String uid, String title, String city, String kinds) {
		// Calls the server's Announcement call directly, with a fixed price and remark that the
		// detail tests read back, and returns the new announcement's id from the first entry of
		// the answer's data array.
		String answer = BackendServer.call("Announcement", "Uid", uid, "title", title, "city", city, "typeval", kinds,
				"price", "500元", "remark", "身高170以上");
		return JSON.parseObject(answer).getJSONArray("data").getJSONObject(0).getString("id");
	}

	private static String member(String tel, String name, String... kinds) {
		// Creates the member and then sets a name, the city 110100 and an award, which the detail
		// and profile tests show as 北京 and 金奖.
		String id = BackendServer.addMember(tel, "pw", kinds);
		BackendServer.call("ChangeUserInfo", "uid", id, "str_name", name, "citycode", "110100", "awards", "金奖");
		return id;
	}

	private static int rows(ListView list) {
		// Counts only data rows: the adapter also holds the pull-down header and the load-more
		// footer, so for example 22 positions with one header and one footer give 20 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String title(ListView list, int row) {
		// Shifts by the header count, so row 0 is the first announcement and not the refresh
		// header.
		return ((AnnouncementBean) list.getItemAtPosition(row + list.getHeaderViewsCount())).getTitle();
	}

	private static View footer(ListView list) {
		ListAdapter a = list.getAdapter();
		// With header and footer views the adapter returns the footer view itself for the last
		// position, so this gets the view that the tests click to load more and whose visibility
		// they check.
		return a.getView(a.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}


	/** Lets the pending layout run, then scrolls to the bottom of the content. */
	private static void scrollToBottom(ScrollView scroll) {
		// Lets pending layout and posted work run first, so the content height is known when
		// scrolling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// ScrollView clamps scrollTo to its largest offset, so this large value lands exactly at
		// the bottom.
		scroll.scrollTo(0, 100000);
	}

	private static void click(AdapterView<?> view, int position) {
		// Passes no item view and uses the position as the id, which is enough for listeners that
		// only read the position.
		view.performItemClick(null, position, position);
	}

	/** Turns the wheel of the dialog with this title to index and confirms. */
	private static void pick(String dialogTitle, int index) {
		// Waits for a showing dialog with this title, since the wheel's data may still be loading
		// and an earlier dialog can still be the latest one.
		TestSupport.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && dialogTitle.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.commen)).setCurrentItem(index);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirm click, such as a new list request, before the caller
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Activity from, Class<?> expected) {
		// Returns the started Intent, so callers can build the next screen with Robolectric from
		// the same extras.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	private static PublishDetailUI detail(String annId) {
		PublishDetailUI ui = Robolectric.buildActivity(PublishDetailUI.class, new Intent().putExtra("id", annId)).setup().get();
		// The applicant count is filled only once the detail has arrived, so a non-empty count
		// marks the screen as loaded.
		TestSupport.waitUntil(() -> ((TextView) ui.findViewById(R.id.public_detail_Applyed_people_count)).length() > 0);
		return ui;
	}

	private static MoteDetailUI profile(String uid) {
		MoteDetailUI ui = Robolectric.buildActivity(MoteDetailUI.class, new Intent().putExtra("id", uid)).setup().get();
		// Which layout shows depends on the member's kind, so either one becoming visible means
		// the profile has arrived.
		TestSupport.waitUntil(() -> ui.findViewById(R.id.ll_mote_detail).getVisibility() == View.VISIBLE
				|| ui.findViewById(R.id.ll_other_detail).getVisibility() == View.VISIBLE);
		return ui;
	}


	private static void addPhotos(String uid, int count) throws Exception {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		// Typeid 2 is the only type this helper posts; each upload carries count files under the
		// field names img0, img1 and so on.
		params.addBodyParameter("Typeid", "2");
		for (int i = 0; i < count; i++) {
			File f = File.createTempFile("photo", ".png");
			// Each temporary file ends with its own index byte, so the uploaded files differ from
			// one another.
			Files.write(f.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', (byte) i });
			params.addBodyParameter("img" + i, f);
		}
		// An array lets the anonymous callback set the flag the lambda below reads.
		boolean[] done = { false };
		new HttpUtils().send(HttpRequest.HttpMethod.POST, BackendServer.host() + "/api/addimage", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				done[0] = JSON.parseObject(info.result).getBooleanValue("success");
			}

			@Override
			public void onFailure(HttpException e, String msg) {
			}
		});
		// The flag becomes true only when the server answers with success set; a failure leaves it
		// false, so this wait does not end on a failed upload.
		TestSupport.waitUntil(() -> done[0]);
	}

	/**
	 * With the server stopped, scrolls up and back to the bottom so the next page fails; then brings the
	 * server back with the same data (same ids) and scrolls to the bottom again.
	 */
	private void failNextPageOnce(ScrollView scroll, Runnable data) {
		BackendServer.stop();
		// Scrolling to the top first makes the next scroll to the bottom a real change, so the
		// screen sees a fresh bottom event and asks for the next page.
		scroll.scrollTo(0, 0);
		scrollToBottom(scroll);
		// The failed request is over once the app's loading dialog is gone; only then is the
		// server brought back, so the retry is a separate request.
		TestSupport.waitUntil(() -> !Utils.getUtils().isDialogShow());
		// setUp brings the server back through freshServer and logs in a new me; data must then
		// rebuild the same records in the same order so the ids match those already shown.
		setUp();
		data.run();
		scroll.scrollTo(0, 0);
		scrollToBottom(scroll);
	}

	// ---- B1 to B3: the list and its filters ----

	/** B1: 20 rows a page, load more appends, an empty page says so and stops; pull-down and coming back reload page 1. */
	@Test
	public void b1_listPagesAndRefreshes() {
		// 25 announcements make one full page of 20 and a second page of 5.
		for (int i = 1; i <= 25; i++) {
			publish(me, "通告" + i, "110100", "10030");
		}
		ActivityController<AnnouncementUI> tab = Robolectric.buildActivity(AnnouncementUI.class).setup();
		AnnouncementUI ui = tab.get();
		ListView list = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(list) == 20);
		assertEquals("全部", TestSupport.text(ui, R.id.tv_tonggao_city));
		// The newest comes first: row 0 is 通告25, and row 20, the first of page 2, is 通告5.
		assertEquals("通告25", title(list, 0));

		footer(list).performClick();
		TestSupport.waitUntil(() -> rows(list) == 25);
		assertEquals("通告5", title(list, 20));
		// A third page is empty: it shows the toast, adds no rows and hides the footer, which
		// stops further loading.
		footer(list).performClick();
		TestSupport.waitForToast("没有更多数据");
		assertEquals(25, rows(list));
		assertEquals(View.GONE, footer(list).getVisibility());

		publish(me, "通告26", "110100", "10030");
		TestSupport.pullDown(list);
		// Pull-down goes back to page 1, so the list shrinks to 20 rows with the newest
		// announcement first, even though 25 rows were loaded.
		TestSupport.waitUntil(() -> rows(list) == 20 && "通告26".equals(title(list, 0)));

		footer(list).performClick();
		TestSupport.waitUntil(() -> rows(list) == 26);
		// Pausing and resuming the screen must reload page 1 the same way, dropping the 26 rows
		// back to 20.
		tab.pause().resume();
		TestSupport.waitUntil(() -> rows(list) == 20 && "通告26".equals(title(list, 0)));
	}

	/** B1: an empty refresh ends its spinner; a load-more without a network ends, and asks for the same page later. */
	@Test
	public void b1_emptyRefreshAndOfflineLoadMoreEndTheirIndicators() {
		AnnouncementUI ui = Robolectric.buildActivity(AnnouncementUI.class).setup().get();
		ListView list = ui.findViewById(R.id.xlv);
		// With no announcements the first load already ends with the empty-page toast.
		TestSupport.waitForToast("没有更多数据");
		// Position 0 is the pull-down header, and the progress bar is looked up inside it.
		View spinner = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progressbar);
		TestSupport.pullDown(list);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The second toast is the empty answer to the pull-down; the spinner must be hidden by
		// then.
		TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(View.INVISIBLE, spinner.getVisibility());

		for (int i = 1; i <= 25; i++) {
			publish(me, "通告" + i, "110100", "10030");
		}
		TestSupport.pullDown(list);
		TestSupport.waitUntil(() -> rows(list) == 20);
		// TestSupport.network returns the earlier network info so it can be put back below.
		NetworkInfo net = TestSupport.network(null);
		footer(list).performClick();
		// The offline check runs before any request, so the toast is read at once and the next
		// page is not counted as loaded.
		assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
		TestSupport.network(net);
		footer(list).performClick();
		// Row 20 is 通告5, the first of page 2, which shows that the offline attempt did not move
		// the page number forward.
		TestSupport.waitUntil(() -> rows(list) == 25 && "通告5".equals(title(list, 20)));
	}

	/** B2: the city wheel filters the list; "全部" shows every city again. */
	@Test
	public void b2_filterByCity() {
		publish(me, "北京的通告", "110100", "10030");
		publish(me, "上海的通告", "310100", "10030");
		AnnouncementUI ui = Robolectric.buildActivity(AnnouncementUI.class).setup().get();
		ListView list = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(list) == 2);

		ui.findViewById(R.id.ll_city).performClick();
		// On this list's city wheel index 0 is 全部 and index 2 selects 上海, as the following
		// assertions check.
		pick("选择城市", 2);
		TestSupport.waitUntil(() -> rows(list) == 1 && "上海的通告".equals(title(list, 0)));
		assertEquals("上海", TestSupport.text(ui, R.id.tv_tonggao_city));

		ui.findViewById(R.id.ll_city).performClick();
		pick("选择城市", 0);
		TestSupport.waitUntil(() -> rows(list) == 2);
		assertEquals("全部", TestSupport.text(ui, R.id.tv_tonggao_city));
	}

	/** B3: the category wheel (models, then other kinds) filters the list; "全部" shows all. */
	@Test
	public void b3_filterByCategory() {
		publish(me, "车模通告", "110100", "10031");
		publish(me, "时装通告", "110100", "10030");
		publish(me, "摄影通告", "310100", "10041");
		AnnouncementUI ui = Robolectric.buildActivity(AnnouncementUI.class).setup().get();
		ListView list = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(list) == 3);

		ui.findViewById(R.id.ll_erji_type).performClick();
		// Index 4 of the category wheel selects 车模 and index 8 the kind given to the 摄影
		// announcement, as the waits below check; index 0 is 全部 again.
		pick("选择类别", 4);
		TestSupport.waitUntil(() -> rows(list) == 1 && "车模通告".equals(title(list, 0)));
		assertEquals("车模", TestSupport.text(ui, R.id.tv_tonggao_type));

		ui.findViewById(R.id.ll_erji_type).performClick();
		pick("选择类别", 8);
		TestSupport.waitUntil(() -> rows(list) == 1 && "摄影通告".equals(title(list, 0)));

		ui.findViewById(R.id.ll_erji_type).performClick();
		pick("选择类别", 0);
		TestSupport.waitUntil(() -> rows(list) == 3);
	}

	/** The member's own city is the first filter; a new filter shows page 1; an empty result says so. */
	@Test
	public void b2_profileCityFiltersAndNewFilterStartsAtPageOne() {
		// Setting my city to 110100 before the list opens makes 北京 its first filter, so the
		// Shanghai announcement never appears.
		BackendServer.call("ChangeUserInfo", "uid", me, "citycode", "110100");
		publish(me, "上海的通告", "310100", "10030");
		for (int i = 1; i <= 25; i++) {
			publish(me, "北京" + i, "110100", "10030");
		}
		AnnouncementUI ui = Robolectric.buildActivity(AnnouncementUI.class).setup().get();
		ListView list = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(list) == 20);
		assertEquals("北京", TestSupport.text(ui, R.id.tv_tonggao_city));
		footer(list).performClick();
		TestSupport.waitUntil(() -> rows(list) == 25);
		// Row 24 is the oldest of the 25 Beijing announcements, so the second page holds only that
		// city.
		assertEquals("only the city shown", "北京1", title(list, 24));

		ui.findViewById(R.id.ll_erji_type).performClick();
		pick("选择类别", 1);
		// Changing the category keeps the city and restarts at page 1: 20 rows, with 北京25 first
		// again.
		TestSupport.waitUntil(() -> rows(list) == 20 && "北京25".equals(title(list, 0)));
		assertEquals("时装模特", TestSupport.text(ui, R.id.tv_tonggao_type));

		// Clears the earlier toasts so that the toast awaited next can only come from this
		// filter's empty result.
		ShadowToast.reset();
		ui.findViewById(R.id.ll_erji_type).performClick();
		pick("选择类别", 4);
		TestSupport.waitForToast("没有更多数据");
		assertEquals(0, rows(list));
	}

	// ---- B4: publishing ----

	/** B4: 我要发布 → city and kinds → title, fee, description, agreement → the tabs, and the list shows it. */
	@Test
	public void b4_publishAppearsInList() {
		AnnouncementUI list = Robolectric.buildActivity(AnnouncementUI.class).setup().get();
		list.findViewById(R.id.btn_must_publish).performClick();
		// Builds the city picker from the Intent the list started, so the picker sees the same
		// extras.
		SelectCityUI select = Robolectric.buildActivity(SelectCityUI.class, next(list, SelectCityUI.class)).setup().get();
		// The kind labels come from a request, so the wait lasts until the first label shows its
		// name.
		TestSupport.waitUntil(() -> "时装模特".equals(TestSupport.text(select, R.id.tv_mote1)));
		assertEquals("经济人", TestSupport.text(select, R.id.tv_other3));
		select.findViewById(R.id.select_city_btn).performClick();
		// On this picker index 0 is 北京; it has no 全部 entry.
		pick("选择城市", 0);
		assertEquals("北京", TestSupport.text(select, R.id.select_city_btn));
		// Two model kinds can be chosen together; both appear on the published row in the order
		// asserted below.
		select.findViewById(R.id.tv_mote1).performClick();
		select.findViewById(R.id.tv_mote4).performClick();
		select.findViewById(R.id.select_city_next_btn).performClick();

		MustPublishUI publish = Robolectric.buildActivity(MustPublishUI.class, next(select, MustPublishUI.class)).setup().get();
		((EditText) publish.findViewById(R.id.et_publish_title)).setText("车展招模特");
		((EditText) publish.findViewById(R.id.et_publish_privce)).setText("800元/天");
		((EditText) publish.findViewById(R.id.et_publish_miaoshu)).setText("身高175以上");
		((CheckBox) publish.findViewById(R.id.cb_publish_xieyi)).setChecked(true);
		publish.findViewById(R.id.btn_must_publish).performClick();
		// The success toast comes first, then the tabs open and the publish screen finishes.
		TestSupport.waitForToast("发布成功！");
		assertEquals(TabUI.class.getName(), TestSupport.waitForStarted(publish));
		assertTrue(publish.isFinishing());

		AnnouncementUI again = Robolectric.buildActivity(AnnouncementUI.class).setup().get();
		ListView rows = again.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(rows) == 1);
		// Position 1 is the first announcement, because position 0 is the header.
		AnnouncementBean row = (AnnouncementBean) rows.getItemAtPosition(1);
		assertEquals("车展招模特", row.getTitle());
		assertEquals("时装模特", row.getZhicheng().get(0).getName());
		assertEquals("车模", row.getZhicheng().get(1).getName());
	}

	/** SelectCityUI: a city is needed, then a kind; models go together, an other kind goes alone. */
	@Test
	public void b4_selectCityNeedsCityAndOneKindGroup() {
		SelectCityUI select = Robolectric.buildActivity(SelectCityUI.class).setup().get();
		TestSupport.waitUntil(() -> "时装模特".equals(TestSupport.text(select, R.id.tv_mote1)));
		select.findViewById(R.id.tv_mote1).performClick();
		// The city is checked before the kinds: with a kind chosen but no city, the city toast
		// appears and nothing starts.
		select.findViewById(R.id.select_city_next_btn).performClick();
		assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());

		// This second tap unchecks the first model kind, so once the city is set the kind toast is
		// what blocks.
		select.findViewById(R.id.tv_mote1).performClick();
		select.findViewById(R.id.select_city_btn).performClick();
		pick("选择城市", 1);
		select.findViewById(R.id.select_city_next_btn).performClick();
		assertEquals("请选择你想要找的内容！", ShadowToast.getTextOfLatestToast());
		assertNull("no kind: publishing is not opened", shadowOf(select).getNextStartedActivity());

		int[] motes = { R.id.cb_mote1, R.id.cb_mote2, R.id.cb_mote3 };
		select.findViewById(R.id.tv_mote1).performClick();
		select.findViewById(R.id.tv_mote2).performClick();
		assertTrue(((CheckBox) select.findViewById(R.id.cb_mote2)).isChecked() && ((CheckBox) select.findViewById(R.id.cb_mote1)).isChecked());
		// Choosing an other kind clears every model kind, and choosing a model kind clears the
		// other kind again.
		select.findViewById(R.id.tv_other1).performClick();
		for (int id : motes) {
			assertFalse(((CheckBox) select.findViewById(id)).isChecked());
		}
		select.findViewById(R.id.tv_mote3).performClick();
		assertFalse(((CheckBox) select.findViewById(R.id.cb_other1)).isChecked());
		// These clicks go to the check boxes themselves; choosing other3 leaves only it checked,
		// clearing other2 and mote3.
		select.findViewById(R.id.cb_other2).performClick();
		select.findViewById(R.id.cb_other3).performClick();
		assertFalse(((CheckBox) select.findViewById(R.id.cb_mote3)).isChecked());
		assertFalse(((CheckBox) select.findViewById(R.id.cb_other2)).isChecked());

		select.findViewById(R.id.select_city_next_btn).performClick();
		Intent it = next(select, MustPublishUI.class);
		// The extras carry the city picked at index 1 and the one remaining kind as lastid, and no
		// shizhuangid extra.
		assertEquals("310100", it.getStringExtra("city_id"));
		assertEquals("10043", it.getStringExtra("lastid"));
		assertNull(it.getStringExtra("shizhuangid"));
	}

	/** MustPublishUI: title, fee, description and agreement are asked for in turn; nothing is sent before. */
	@Test
	public void b4_publishAsksForEachField() {
		// The Intent carries a city and a carid extra, so only the form fields and the agreement
		// remain to be checked.
		Intent it = new Intent().putExtra("test", "test").putExtra("city_id", "110100").putExtra("carid", "10031");
		MustPublishUI ui = Robolectric.buildActivity(MustPublishUI.class, it).setup().get();
		View publish = ui.findViewById(R.id.btn_must_publish);
		// Each empty field blocks before any request, so every toast is read at once and the
		// fields are checked in the order title, fee, description, agreement.
		publish.performClick();
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		((EditText) ui.findViewById(R.id.et_publish_title)).setText("车展");
		publish.performClick();
		assertEquals("请输入费用！", ShadowToast.getTextOfLatestToast());
		((EditText) ui.findViewById(R.id.et_publish_privce)).setText("面议");
		publish.performClick();
		assertEquals("请输入描述信息！", ShadowToast.getTextOfLatestToast());
		((EditText) ui.findViewById(R.id.et_publish_miaoshu)).setText("周末两天");
		publish.performClick();
		assertEquals("请选择服务协议！", ShadowToast.getTextOfLatestToast());
		// The server's list is still empty, so none of the blocked attempts sent a publish
		// request.
		assertEquals("[]", JSON.parseObject(BackendServer.call("GetAnnouncement")).getString("data"));
	}

	/** MustPublishUI without any kind: the server's refusal is shown and nothing is published. */
	@Test
	public void b4_publishWithoutKindIsRefused() {
		// Only a city is passed, with no kind extras, so the form passes its own checks and the
		// refusal comes from the server's answer.
		MustPublishUI ui = Robolectric.buildActivity(MustPublishUI.class, new Intent().putExtra("city_id", "110100")).setup().get();
		((EditText) ui.findViewById(R.id.et_publish_title)).setText("车展");
		((EditText) ui.findViewById(R.id.et_publish_privce)).setText("面议");
		((EditText) ui.findViewById(R.id.et_publish_miaoshu)).setText("周末两天");
		((CheckBox) ui.findViewById(R.id.cb_publish_xieyi)).setChecked(true);
		ui.findViewById(R.id.btn_must_publish).performClick();
		TestSupport.waitForToast("请选择你想要找的内容！");
		assertEquals("[]", JSON.parseObject(BackendServer.call("GetAnnouncement")).getString("data"));
	}

	// ---- B5 to B9: the announcement ----

	/** B5: a row opens the detail: announcement, publisher, avatar, applicants; call, applicant and avatar taps. */
	@Test
	public void b5_detailShowsPublisherApplicantsAndCalls() {
		String pub = member("13900000002", "王老师", "10041");
		String fan = member("13900000003", "小红", "10033");
		String ann = publish(pub, "平面拍摄", "110100", "10033");
		// Signs fan up for the announcement, so the detail shows one applicant.
		BackendServer.call("Registernow", "annID", ann, "uid", fan);

		AnnouncementUI list = Robolectric.buildActivity(AnnouncementUI.class).setup().get();
		ListView rows = list.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(rows) == 1);
		// Position 1 is the first announcement, after the header.
		click(rows, 1);
		Intent open = next(list, PublishDetailUI.class);
		assertEquals(ann, open.getStringExtra("id"));
		// The screen is created and resumed but not made visible yet, so the avatar tap below
		// happens before the publisher's profile has arrived.
		ActivityController<PublishDetailUI> shown = Robolectric.buildActivity(PublishDetailUI.class, open).create().start().postCreate(null).resume();
		PublishDetailUI ui = shown.get();
		ui.findViewById(R.id.publish_touxiang).performClick();
		assertNull("avatar before the publisher's profile", shadowOf(ui).getNextStartedActivity());
		// The detail fields are expected to fill only after visible(), so the wait comes after it.
		shown.visible();
		TestSupport.waitUntil(() -> "1人".equals(TestSupport.text(ui, R.id.public_detail_Applyed_people_count)));
		assertEquals("平面拍摄", TestSupport.text(ui, R.id.tv_public_detail_title));
		assertEquals("北京", TestSupport.text(ui, R.id.public_detail_city));
		assertEquals("500元", TestSupport.text(ui, R.id.public_detial_item_price));
		assertEquals("身高170以上", TestSupport.text(ui, R.id.public_public_detail_content));
		assertEquals("王老师", TestSupport.text(ui, R.id.public_detail_username));
		assertEquals("金奖", TestSupport.text(ui, R.id.public_detail_zhicheng_or_danwen));
		assertEquals("13900000002", TestSupport.text(ui, R.id.puclic_detail_phone));

		ui.findViewById(R.id.public_detail_ip_boda).performClick();
		Intent call = shadowOf(ui).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());

		AdapterView<?> grid = ui.findViewById(R.id.mgv_publish_deteals);
		assertEquals(1, grid.getCount());
		click(grid, 0);
		assertEquals(fan, next(ui, MoteDetailUI.class).getStringExtra("id"));

		ImageView avatar = ui.findViewById(R.id.publish_touxiang);
		// The avatar is tapped only once its image is set, when the publisher's profile has loaded
		// and the tap can open it.
		TestSupport.waitUntil(() -> avatar.getDrawable() != null);
		avatar.performClick();
		assertEquals(pub, next(ui, MoteDetailUI.class).getStringExtra("id"));
	}

	/** B6: 收藏 adds the announcement to the member's favourites. */
	@Test
	public void b6_collect() {
		String ann = publish(member("13900000002", "王老师", "10041"), "平面拍摄", "110100", "10033");
		PublishDetailUI ui = detail(ann);
		// tv_right in the title bar serves as the collect button on this screen.
		TextView collect = ui.findViewById(R.id.tv_right);
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		TestSupport.waitForToast("收藏成功！");
		// Reads back my favourites from the server; the collected announcement must be the first
		// entry.
		String favourites = BackendServer.call("MyCollection", "c", me);
		assertEquals(ann, JSON.parseObject(favourites).getJSONArray("data").getJSONObject(0).getString("id"));
	}

	/** B7: 报名 adds the member to the applicants: the count and the grid grow; a second time is refused. */
	@Test
	public void b7_signUpGrowsApplicants() {
		String ann = publish(member("13900000002", "王老师", "10041"), "平面拍摄", "110100", "10033");
		PublishDetailUI ui = detail(ann);
		assertEquals("0人", TestSupport.text(ui, R.id.public_detail_Applyed_people_count));
		ui.findViewById(R.id.btn_must_baoming).performClick();
		TestSupport.waitForToast("报名成功");
		// The call button still dials the publisher after signing up.
		ui.findViewById(R.id.public_detail_ip_boda).performClick();
		assertEquals("tel:13900000002", shadowOf(ui).getNextStartedActivity().getDataString());
		// Advances the main looper by a second so work posted after the sign-up can run before the
		// count is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		TestSupport.waitUntil(() -> "1人".equals(TestSupport.text(ui, R.id.public_detail_Applyed_people_count)));
		AdapterView<?> grid = ui.findViewById(R.id.mgv_publish_deteals);
		assertEquals(1, grid.getCount());
		assertEquals(me, ((PublicDetailItemTouxiangImg) grid.getItemAtPosition(0)).getId());

		// A second sign-up by the same member is refused by the server's answer.
		ui.findViewById(R.id.btn_must_baoming).performClick();
		TestSupport.waitForToast("您已报名该通告");
	}

	/** B8: comments load ten at a time at the bottom of the page; a new comment is sent and shown first. */
	@Test
	public void b8_commentAndReadComments() {
		String pub = member("13900000002", "王老师", "10041");
		// The remark is 80 lines long, so the content is taller than the screen and reaching the
		// bottom needs a real scroll.
		String ann = BackendServer.call("Announcement", "Uid", pub, "title", "长期招模特", "city", "110100", "typeval", "10030,",
				"price", "面议", "remark", new String(new char[80]).replace("\0", "要求\n"));
		ann = JSON.parseObject(ann).getJSONArray("data").getJSONObject(0).getString("id");
		for (int i = 1; i <= 12; i++) {
			BackendServer.call("AddEvaluationAnn", "Annid", ann, "c", pub, "Remark", "评论" + i);
		}
		PublishDetailUI ui = detail(ann);
		ListView comments = ui.findViewById(R.id.mlv_public_detail);
		ScrollView scroll = ui.findViewById(R.id.msv_public_detail);
		scrollToBottom(scroll);
		// Comments come ten a page, newest first, and the first page is asked for once the bottom
		// is reached.
		TestSupport.waitUntil(() -> comments.getAdapter() != null && comments.getCount() == 10);
		PublicDetailPinglunBean first = (PublicDetailPinglunBean) comments.getItemAtPosition(0);
		assertEquals("评论12", first.getRemark());
		assertEquals("王老师", first.getName());
		// A second bottom brings the remaining two comments, making 12.
		scrollToBottom(scroll);
		TestSupport.waitUntil(() -> comments.getCount() == 12);

		ui.findViewById(R.id.btn_pingjia).performClick();
		ShowDialog dialog = (ShowDialog) ShadowDialog.getLatestDialog();
		dialog.getTips().setText("很专业");
		dialog.findViewById(R.id.sure).performClick();
		// The dialog closes as soon as sure is clicked, before the server has answered.
		assertFalse(dialog.isShowing());
		TestSupport.waitForToast("评论成功！");
		// A new comment reloads the first page, so the count drops back to 10 with the new comment
		// on top.
		TestSupport.waitUntil(() -> comments.getCount() == 10
				&& "很专业".equals(((PublicDetailPinglunBean) comments.getItemAtPosition(0)).getRemark()));
		assertEquals(me, ((PublicDetailPinglunBean) comments.getItemAtPosition(0)).getUid());
	}

	/** B8: a comment page that fails is asked for again at the next bottom. */
	@Test
	public void b8_failedCommentPageIsAskedForAgain() {
		// An array holds the id, so the Runnable can set it each time failNextPageOnce replays the
		// data.
		String[] ann = new String[1];
		Runnable data = () -> {
			String pub = member("13900000002", "王老师", "10041");
			ann[0] = JSON.parseObject(BackendServer.call("Announcement", "Uid", pub, "title", "长期招模特", "city", "110100",
					"typeval", "10030", "price", "面议", "remark", new String(new char[80]).replace("\0", "要求\n")))
					.getJSONArray("data").getJSONObject(0).getString("id");
			for (int i = 1; i <= 12; i++) {
				BackendServer.call("AddEvaluationAnn", "Annid", ann[0], "c", pub, "Remark", "评论" + i);
			}
		};
		data.run();
		PublishDetailUI ui = detail(ann[0]);
		ListView comments = ui.findViewById(R.id.mlv_public_detail);
		ScrollView scroll = ui.findViewById(R.id.msv_public_detail);
		scrollToBottom(scroll);
		TestSupport.waitUntil(() -> comments.getAdapter() != null && comments.getCount() == 10);
		failNextPageOnce(scroll, data);
		TestSupport.waitUntil(() -> comments.getCount() == 12);
		// After the retry the list holds all 12, with the oldest comment last; the failed page did
		// not leave a gap.
		assertEquals("评论1", ((PublicDetailPinglunBean) comments.getItemAtPosition(11)).getRemark());
	}

	/** B8: an announcement that fits the screen loads its comments when the user drags it. */
	@Test
	@Config(qualifiers = "h640dp")
	public void b8_shortAnnouncementLoadsCommentsOnDrag() {
		String ann = publish(me, "平面拍摄", "110100", "10033");
		BackendServer.call("AddEvaluationAnn", "Annid", ann, "c", me, "Remark", "评论1");
		PublishDetailUI ui = detail(ann);
		ListView comments = ui.findViewById(R.id.mlv_public_detail);
		// Dragging the ScrollView is the only way left to ask for the comments, since no scroll
		// can reach a new bottom.
		TestSupport.pullDown(ui.findViewById(R.id.msv_public_detail));
		TestSupport.waitUntil(() -> comments.getAdapter() != null && comments.getCount() == 1);
	}

	/** B9: the title bar's share control opens the share dialog. */
	@Test
	public void b9_share() {
		PublishDetailUI ui = detail(publish(me, "平面拍摄", "110100", "10033"));
		View share = ui.findViewById(R.id.share);
		// The share control's parent must be visible, since a hidden parent would hide the
		// control.
		assertEquals(View.VISIBLE, ((View) share.getParent()).getVisibility());
		share.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("分享", String.valueOf(shadowOf(dialog).getTitle()));
	}

	// ---- B10 to B12: members ----

	/** B10: a model's profile: name, city, roles, measurements; the call button dials the member. */
	@Test
	public void b10_modelProfileAndCall() {
		String id = member("13900000005", "小美", "10030", "10033");
		// Sets the WeChat id, height and the three measurements shown below.
		BackendServer.call("ChangeUserInfo", "uid", id, "weixin", "xm01", "height", "172", "bust", "86", "waist", "61", "hip", "89");
		MoteDetailUI ui = profile(id);
		assertEquals(View.VISIBLE, ui.findViewById(R.id.ll_mote_detail).getVisibility());
		assertEquals(View.GONE, ui.findViewById(R.id.ll_other_detail).getVisibility());
		assertEquals("小美", TestSupport.text(ui, R.id.tv_mote_name));
		assertEquals("北京", TestSupport.text(ui, R.id.tv_city));
		assertEquals("金奖", TestSupport.text(ui, R.id.tv_award));
		assertEquals("时装模特", TestSupport.text(ui, R.id.mote_zhiye_one));
		assertEquals("平面模特", TestSupport.text(ui, R.id.mote_zhiye_two));
		// The unused third role slot is INVISIBLE, not GONE, so it still takes up its space.
		assertEquals(View.INVISIBLE, ui.findViewById(R.id.mote_zhiye_three).getVisibility());
		assertEquals("172", TestSupport.text(ui, R.id.tv_shengao));
		assertEquals("86/61/89", TestSupport.text(ui, R.id.tv_sanwei));
		assertEquals("xm01", TestSupport.text(ui, R.id.tv_weixin));

		ui.findViewById(R.id.iv_bodadianhua).performClick();
		Intent call = shadowOf(ui).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000005", call.getDataString());
	}

	/** Other kinds: their role, a withheld phone, and their announcements ten at a time at the bottom. */
	@Test
	public void b10_otherKindShowsRoleHidesPhoneAndPagesAnnouncements() {
		String id = member("13900000006", "老王", "10041");
		// istel 1 makes the profile withhold the phone: the call button shows a toast and starts
		// nothing.
		BackendServer.call("ChangeUserInfo", "uid", id, "company", "光影工作室", "istel", "1");
		for (int i = 1; i <= 12; i++) {
			publish(id, "拍摄" + i, "110100", "10030");
		}
		MoteDetailUI ui = profile(id);
		assertEquals(View.VISIBLE, ui.findViewById(R.id.ll_other_detail).getVisibility());
		assertEquals("摄影师", TestSupport.text(ui, R.id.feimote_shenfen));
		assertEquals("老王", TestSupport.text(ui, R.id.tv_mote_name2));
		assertEquals("光影工作室", TestSupport.text(ui, R.id.mote_zhiye_one2));
		ui.findViewById(R.id.iv_bodadianhua2).performClick();
		assertEquals("该电话暂时不公开", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ui).getNextStartedActivity());

		ListView list = ui.findViewById(R.id.mlv_other_publish);
		// This profile lists the member's announcements ten at a time, newest first, and the
		// bottom of the page brings the rest.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() == 10);
		scrollToBottom(ui.findViewById(R.id.mote_orno_mote_msv));
		TestSupport.waitUntil(() -> list.getCount() == 12);
		assertEquals("拍摄12", ((AnnouncementBean) list.getItemAtPosition(0)).getTitle());
		assertEquals("拍摄1", ((AnnouncementBean) list.getItemAtPosition(11)).getTitle());

		// This list has no header, so position 11 is the twelfth and oldest announcement.
		click(list, 11);
		Intent open = next(ui, PublishDetailUI.class);
		assertEquals(((AnnouncementBean) list.getItemAtPosition(11)).getId(), open.getStringExtra("id"));
	}

	/** B10: a page of a member's announcements that fails is asked for again at the next bottom. */
	@Test
	public void b10_failedAnnouncementPageIsAskedForAgain() {
		String[] id = new String[1];
		Runnable data = () -> {
			id[0] = member("13900000006", "老王", "10041");
			for (int i = 1; i <= 12; i++) {
				publish(id[0], "拍摄" + i, "110100", "10030");
			}
		};
		data.run();
		MoteDetailUI ui = profile(id[0]);
		ListView list = ui.findViewById(R.id.mlv_other_publish);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() == 10);
		// The replayed data rebuilds the same member and announcements, so the retried page
		// continues the list already shown.
		failNextPageOnce(ui.findViewById(R.id.mote_orno_mote_msv), data);
		TestSupport.waitUntil(() -> list.getCount() == 12);
		assertEquals("拍摄1", ((AnnouncementBean) list.getItemAtPosition(11)).getTitle());
	}

	/** B11: a photo tap opens the full-screen pager on the member's photos, at the tapped one. */
	@Test
	public void b11_photoOpensPager() throws Exception {
		String id = member("13900000005", "小美", "10030");
		// Uploads two photos so the grid and the pager each have two entries.
		addPhotos(id, 2);
		MoteDetailUI ui = profile(id);
		AdapterView<?> grid = ui.findViewById(R.id.mote_detail_img);
		assertEquals(2, grid.getCount());
		click(grid, 1);
		Intent open = next(ui, MotePhotos.class);
		// The tapped position goes into the Intent as the string cur, and the pager opens at that
		// page.
		assertEquals("1", open.getStringExtra("cur"));
		MotePhotos photos = Robolectric.buildActivity(MotePhotos.class, open).setup().get();
		ViewPager pager = photos.findViewById(R.id.mViewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	/** B12: a model's profile opens that model's own announcements, read-only, ten a page. */
	@Test
	public void b12_modelsOwnAnnouncements() {
		String id = member("13900000005", "小美", "10030");
		for (int i = 1; i <= 12; i++) {
			publish(id, "小美的通告" + i, "110100", "10030");
		}
		// An announcement by another member is added, so the own-announcements list must leave it
		// out.
		publish(me, "别人的通告", "110100", "10030");
		MoteDetailUI profile = profile(id);
		profile.findViewById(R.id.tv_mote_publish_self).performClick();
		Intent open = next(profile, MoteMyPublishUI.class);
		MoteMyPublishUI ui = Robolectric.buildActivity(MoteMyPublishUI.class, open).setup().get();
		assertEquals("小美的发布", TestSupport.text(ui, R.id.title));
		ListView list = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(list) == 10);
		footer(list).performClick();
		TestSupport.waitUntil(() -> rows(list) == 12);
		// Row 11 is the oldest, and only this member's twelve announcements are listed.
		assertEquals("小美的通告1", title(list, 11));
		// Adapter position 1 is the first data row; this read-only list shows its time and hides
		// the delete box.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("no delete box", View.GONE, row.findViewById(R.id.iv_comen_cbx).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_announcemnet_time).getVisibility());

		click(list, 1);
		assertEquals(((AnnouncementBean) list.getItemAtPosition(1)).getId(), next(ui, PublishDetailUI.class).getStringExtra("id"));

		// A member of kind 10020 gets no link to own announcements on the profile.
		MoteDetailUI foreign = profile(member("13900000007", "Anna", "10020"));
		assertEquals(View.GONE, foreign.findViewById(R.id.tv_mote_publish_self).getVisibility());
	}

	/** B12: a load-more offline stops spinning and, back online, brings the page it missed; a failed refresh stops spinning. */
	@Test
	public void b12_failedPagesStopSpinning() {
		String id = member("13900000005", "小美", "10030");
		for (int i = 1; i <= 11; i++) {
			publish(id, "小美的通告" + i, "110100", "10030");
		}
		MoteMyPublishUI ui = Robolectric.buildActivity(MoteMyPublishUI.class, new Intent().putExtra("moteid", id).putExtra("name", "小美")).setup().get();
		ListView list = ui.findViewById(R.id.xlv);
		// Both progress bars are looked up in the screen's views, so their visibility can be
		// checked after the offline load-more and the failed refresh.
		View header = ui.findViewById(R.id.xlistview_header_progressbar), footer = ui.findViewById(R.id.xlistview_footer_progressbar);
		TestSupport.waitUntil(() -> rows(list) == 10);
		NetworkInfo online = TestSupport.network(null);
		footer(list).performClick();
		// Offline, the load-more stops at once, so its spinner is already hidden without waiting.
		assertEquals(View.INVISIBLE, footer.getVisibility());
		TestSupport.network(online);
		footer(list).performClick();
		// The wait also ends on the empty-page toast, so the assertion below fails with a clear
		// count if the missed page never arrived.
		TestSupport.waitUntil(() -> rows(list) == 11 || ShadowToast.showedToast("没有更多数据"));
		assertEquals(11, rows(list));
		BackendServer.stop();
		TestSupport.pullDown(list);
		// With the server stopped the refresh fails with this toast, and its spinner must be
		// hidden too.
		TestSupport.waitForToast("连接服务器失败");
		assertEquals(View.INVISIBLE, header.getVisibility());
	}
}
