/*
 * Robolectric tests drive the four list screens that MyUI opens (my announcements, sign-ups,
 * favourites and photos) against BackendServer. Each test seeds members and records through
 * BackendServer.call, opens the screen with a plain intent and waits for the asynchronous rows. It
 * then acts on the views and checks both the widgets and what the server now returns. Shared
 * helpers count list rows without XListView's header and footer, and fetch row views only after
 * the main looper has idled. One common script takes the network down, refuses a refresh and stops
 * the server, then checks that the spinners stop and no loaded page is lost.
 */
package com.fenmedor.hmss.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.TestSupport;
import com.fenmedor.hmss.beans.AllImgBean;
import com.fenmedor.hmss.ui.announcement.PublishDetailUI;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** E1-E4: my announcements, sign-ups, favourites and photos, as MyUI opens them. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
	private Application app;
	/**
	 * Member id of the logged-in user; other is a second member whose announcements `me` signs up
	 * for or favourites, or that must stay out of `me`'s own list.
	 */
	private String me;
	private String other;

	@Before
	public void setUp() {
		TestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
		me = BackendServer.addMember("13800000011", "secret1", "10033");
		other = BackendServer.addMember("13800000012", "secret2", "10041");
		TestSupport.loggedIn(me);
	}

	/**
	 * Every server reply is a JSON object whose "data" array holds the records; publish and the
	 * server-side checks all read through this.
	 */
	private static JSONArray data(String answer) {
		return JSON.parseObject(answer).getJSONArray("data");
	}

	/**
	 * All announcements share one city, typeval and price, so only uid and title tell them apart;
	 * the new id is read from the first element of the reply's data array.
	 */
	private String publish(String uid, String title) {
		return data(BackendServer.call("Announcement", "Uid", uid, "title", title, "city", "110100", "typeval", "10033",
				"price", "100", "remark", "说明")).getJSONObject(0).getString("id");
	}

	/** Starts the screen as MyUI does: a plain intent, no extras. */
	private <T extends Activity> T open(Class<T> cls) {
		// setup() runs create, start and resume, so the first page request has already been sent
		// when this returns; callers still wait for the rows to arrive.
		return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
	}

	private static int rows(ListView lv) {
		// getCount includes XListView's header and footer views, so they are subtracted: if
		// getCount is 12 with one header and one footer, rows returns 10.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view at a list position (0 is XListView's refresh header). */
	private static View row(ListView lv, int position) {
		// Idling lets the adapter lay out pending rows. ListView keeps child views only for
		// visible rows, so the child index is the list position minus the first visible position.
		shadowOf(Looper.getMainLooper()).idle();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static CheckBox box(ListView lv, int position) {
		return (CheckBox) row(lv, position).findViewById(R.id.iv_comen_cbx);
	}

	private static String title(ListView lv, int position, int id) {
		return ((TextView) row(lv, position).findViewById(id)).getText().toString();
	}

	private static int icon(ImageView iv) {
		// The shadow records which resource the drawable came from, so the bin's current icon can
		// be compared with R.drawable ids.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** Taps a row and returns the "id" extra of the PublishDetailUI it opens. */
	private static String openRow(Activity ui, ListView lv, int position) {
		// Passes the list position (the header counts as 0) and the adapter's id, as a real tap
		// would; the shadow activity records the resulting start instead of launching it.
		lv.performItemClick(row(lv, position), position, lv.getItemIdAtPosition(position));
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals(PublishDetailUI.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("id");
	}


	/** Ticks rows 1 and 3: the title bar's button turns to 删除 and removes both. */
	private static void deleteFirstAndThird(Activity ui, ListView lv) {
		// With three rows, ticking positions 1 and 3 leaves only the middle record; the bin's icon
		// switches to delete_mybaoming as soon as anything is ticked.
		ImageView bin = ui.findViewById(R.id.user_right_bar2);
		box(lv, 1).performClick();
		box(lv, 3).performClick();
		assertEquals(R.drawable.delete_mybaoming, icon(bin));
		bin.performClick();
		TestSupport.waitForToast("删除成功！");
		assertEquals(1, rows(lv));
	}

	/**
	 * With eleven rows to show: a load-more offline stops spinning and, back online, brings the page it
	 * missed; a refresh the server refuses (where it can) and one that cannot reach it stop spinning too.
	 */
	private void failuresStopSpinningAndLoseNoPage(Activity ui, boolean refusable) {
		// Eleven records give a first page of ten, so exactly one is left for load-more.
		ListView lv = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(lv) == 10);
		// network(null) takes the device offline and returns the previous NetworkInfo, which is
		// handed back below to come online again.
		NetworkInfo online = TestSupport.network(null);
		View footer = ui.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
		assertFalse(TestSupport.spinning(lv));
		TestSupport.network(online);
		footer.performClick();
		// Waits for either outcome, so that a wrongly empty second page fails on the assert below.
		TestSupport.waitUntil(() -> rows(lv) == 11 || ShadowToast.showedToast("没有更多数据"));
		assertEquals(11, rows(lv));
		if (refusable) {
			((My_Application) app).setUid("0");
			TestSupport.pullDown(lv);
			TestSupport.waitForToast("用户不存在");
			assertFalse(TestSupport.spinning(lv));
		}
		// With the server stopped the refresh fails on connection; the list must keep all eleven
		// rows it already had.
		BackendServer.stop();
		TestSupport.pullDown(lv);
		TestSupport.waitForToast("连接服务器失败");
		assertFalse(TestSupport.spinning(lv));
		assertEquals(11, rows(lv));
	}

	/** E1: my announcements only, newest first; two ticked rows go in one delete; a row opens its detail. */
	@Test
	public void e1_myAnnouncementsListAndDelete() {
		// The other member's announcement comes first in time, so it would sit at the list's end
		// if it leaked into `me`'s list; the row count of three rules it out.
		publish(other, "别人的通告");
		publish(me, "通告一");
		String second = publish(me, "通告二");
		publish(me, "通告三");
		MyPublishUI ui = open(MyPublishUI.class);
		ListView lv = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(lv) == 3);
		assertEquals("我的发布", ((TextView) ui.findViewById(R.id.title)).getText().toString());
		assertEquals("通告三", title(lv, 1, R.id.tv_announcemnet_title));

		// Newest first means rows 1 and 3 hold 通告三 and 通告一, so only `second` remains, both on the
		// server and in row 1.
		deleteFirstAndThird(ui, lv);
		JSONArray left = data(BackendServer.call("GetAnnouncement", "c", me));
		assertEquals(1, left.size());
		assertEquals(second, left.getJSONObject(0).getString("id"));
		assertEquals(second, openRow(ui, lv, 1));
	}

	/** E1 rules: pages of ten, load-more to the end, pull-down back to page one; the delete button's states. */
	@Test
	public void e1_pagingAndTheDeleteButton() {
		// Eleven records: page one holds ten and page two holds one, so a second load-more finds
		// nothing and hides the footer.
		for (int i = 1; i <= 11; i++) {
			publish(me, "通告" + i);
		}
		MyPublishUI ui = open(MyPublishUI.class);
		ListView lv = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(lv) == 10);
		View footer = ui.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		TestSupport.waitUntil(() -> rows(lv) == 11);
		footer.performClick();
		TestSupport.waitForToast("没有更多数据");
		assertEquals(View.GONE, footer.getVisibility());
		// A pull-down reloads from page one, dropping the eleventh row again.
		TestSupport.pullDown(lv);
		TestSupport.waitUntil(() -> rows(lv) == 10);

		ImageView bin = ui.findViewById(R.id.user_right_bar2);
		// A delete request would show a dialog; with nothing ticked, the latest dialog must be the
		// same object as before.
		Dialog before = ShadowDialog.getLatestDialog();
		bin.performClick();
		assertSame("nothing ticked: no request", before, ShadowDialog.getLatestDialog());
		// Ticking and then unticking the same box must bring the bin back to its idle icon and
		// disable it.
		box(lv, 2).performClick();
		assertTrue(bin.isEnabled());
		box(lv, 2).performClick();
		assertEquals(R.drawable.user_right_bar2, icon(bin));
		assertFalse(bin.isEnabled());
	}

	/** E1: pages that fail offline or on the way stop the list's spinners and lose no page. */
	@Test
	public void e1_failedPagesStopSpinning() {
		for (int i = 1; i <= 11; i++) {
			publish(me, "通告" + i);
		}
		failuresStopSpinningAndLoseNoPage(open(MyPublishUI.class), false);
	}

	/** E2: my sign-ups; ticked ones are cancelled in one request, and a reused row shows its own box. */
	@Test
	public void e2_mySignUpsListAndCancel() {
		// The other member publishes and `me` signs up to each through Registernow, so the sign-up
		// list holds three rows, newest first.
		String[] anns = { publish(other, "报名一"), publish(other, "报名二"), publish(other, "报名三") };
		for (String a : anns) {
			BackendServer.call("Registernow", "annID", a, "uid", me);
		}
		MyBaoMingUI ui = open(MyBaoMingUI.class);
		ListView lv = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(lv) == 3);
		assertEquals("我的报名", ((TextView) ui.findViewById(R.id.title)).getText().toString());
		assertEquals("报名三", title(lv, 1, R.id.tv_mybaoming_title));

		// Rows 1 and 3 (报名三 and 报名一) are cancelled, so 报名二 moves into row 1.
		deleteFirstAndThird(ui, lv);
		assertEquals("报名二", title(lv, 1, R.id.tv_mybaoming_title));
		// Row 1's view now shows a different sign-up; its box must follow that record, not the
		// tick the view held before.
		assertFalse("the row now shows an unticked sign-up", box(lv, 1).isChecked());
		JSONArray left = data(BackendServer.call("Myapplication", "uid", me));
		assertEquals(1, left.size());
		assertEquals(anns[1], left.getJSONObject(0).getString("annID"));
		assertEquals(anns[1], openRow(ui, lv, 1));
	}

	/** E2: pages that fail offline, refused or on the way stop the list's spinners and lose no page. */
	@Test
	public void e2_failedPagesStopSpinning() {
		for (int i = 1; i <= 11; i++) {
			BackendServer.call("Registernow", "annID", publish(other, "报名" + i), "uid", me);
		}
		failuresStopSpinningAndLoseNoPage(open(MyBaoMingUI.class), true);
	}

	/** E3: my favourites; ticked ones are removed in one request; a row opens its detail. */
	@Test
	public void e3_myFavouritesListAndRemove() {
		String[] anns = { publish(other, "收藏一"), publish(other, "收藏二"), publish(other, "收藏三") };
		for (String a : anns) {
			BackendServer.call("AddCollection", "c", me, "annid", a);
		}
		MyShouCangUI ui = open(MyShouCangUI.class);
		ListView lv = ui.findViewById(R.id.xlv);
		TestSupport.waitUntil(() -> rows(lv) == 3);
		assertEquals("我的收藏", ((TextView) ui.findViewById(R.id.title)).getText().toString());

		// The two newest favourites, rows 1 and 2, are ticked, so the oldest, anns[0], is the one
		// left.
		box(lv, 1).performClick();
		box(lv, 2).performClick();
		ui.findViewById(R.id.user_right_bar2).performClick();
		TestSupport.waitForToast("删除成功！");
		assertEquals(1, rows(lv));
		JSONArray left = data(BackendServer.call("MyCollection", "c", me));
		assertEquals(1, left.size());
		// MyCollection's records carry the announcement id under "id".
		assertEquals(anns[0], left.getJSONObject(0).getString("id"));
		assertEquals(anns[0], openRow(ui, lv, 1));
	}

	/** E3: pages that fail offline, refused or on the way stop the list's spinners and lose no page. */
	@Test
	public void e3_failedPagesStopSpinning() {
		for (int i = 1; i <= 11; i++) {
			BackendServer.call("AddCollection", "c", me, "annid", publish(other, "收藏" + i));
		}
		failuresStopSpinningAndLoseNoPage(open(MyShouCangUI.class), true);
	}

	/** The device's pictures, added to the media store that SelectPhotosActivity lists. */
	private ArrayList<String> gallery(int count) throws IOException {
		// Each picture is inserted into MediaStore and its DATA column is read back to learn the
		// file path the store assigned. A 60x60 PNG is written there, so the picker lists real
		// image files. mkdirs makes sure the assigned directory exists before writing.
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "pic" + i + ".png");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			File file;
			try (Cursor c = app.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				c.moveToFirst();
				file = new File(c.getString(0));
			}
			file.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", file);
			paths.add(file.getPath());
		}
		return paths;
	}

	/** Taps the add cell of the picked grid and opens the picker it asks for. */
	private SelectPhotosActivity openPicker(MyZhuyeUI ui, GridView picked, IntentForResult[] request) {
		shadowOf(Looper.getMainLooper()).idle();
		// The add cell is the grid's last child; its btn asks for the picker with action
		// PHOTO_SELECTER and request code 10011.
		picked.getChildAt(picked.getChildCount() - 1).findViewById(R.id.btn).performClick();
		// The request is kept in request[0] so the test can later hand the picker's result back
		// against the same intent.
		request[0] = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals("com.hmss.intent.PHOTO_SELECTER", request[0].intent.getAction());
		assertEquals(10011, request[0].requestCode);
		return Robolectric.buildActivity(SelectPhotosActivity.class, new Intent(request[0].intent)).setup().get();
	}

	private static void tapPictures(SelectPhotosActivity picker, int count) {
		GridView gv = picker.findViewById(R.id.photo_selecter_gv);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < count; i++) {
			// Taps the first count cells in grid order; each tap selects one picture.
			gv.getChildAt(i).findViewById(R.id.photo_selecter_item_iv).performClick();
		}
	}

	/** E4: photos are picked, uploaded and shown; a long press deletes one. */
	@Test
	public void e4_myPhotosPickUploadAndDelete() throws IOException {
		gallery(2);
		MyZhuyeUI ui = open(MyZhuyeUI.class);
		assertEquals("我的照片", ((TextView) ui.findViewById(R.id.title)).getText().toString());
		GridView mine = ui.findViewById(R.id.mgv_my_photos);
		GridView picked = ui.findViewById(R.id.mgv_publish_deteals);
		IntentForResult[] request = new IntentForResult[1];
		SelectPhotosActivity picker = openPicker(ui, picked, request);
		tapPictures(picker, 2);
		// The confirm button finishes the picker with result code 10011, not RESULT_OK, and that
		// result is passed back to the screen by hand.
		picker.findViewById(R.id.head_view_right).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(10011, shadowOf(picker).getResultCode());
		shadowOf(ui).receiveResult(request[0].intent, 10011, shadowOf(picker).getResultIntent());
		// Two picked pictures plus the trailing add cell make three adapter items.
		assertEquals("two pictures and the add cell", 3, picked.getAdapter().getCount());

		ui.findViewById(R.id.btn_upload).performClick();
		TestSupport.waitForToast("上传成功！");
		assertEquals(2, data(BackendServer.call("getimg", "C", me)).size());
		// Lets delayed work on the main looper run before waiting for the photo grid to list both
		// uploads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSupport.waitUntil(() -> mine.getAdapter().getCount() == 2);

		shadowOf(Looper.getMainLooper()).idle();
		AdapterView.OnItemLongClickListener longPress = mine.getOnItemLongClickListener();
		// The long press goes straight to the listener with the first photo's view; the item left
		// must carry the id of the server's one remaining image.
		longPress.onItemLongClick(mine, mine.getChildAt(0), 0, 0);
		TestSupport.waitForToast("删除成功！");
		assertEquals(1, mine.getAdapter().getCount());
		JSONArray left = data(BackendServer.call("getimg", "C", me));
		assertEquals(1, left.size());
		assertEquals(left.getJSONObject(0).getString("id"), ((AllImgBean) mine.getAdapter().getItem(0)).getId());
	}

	/** E4 rules: the picker takes at most nine; the screen keeps at most nine and drops the add cell, which comes back when one is removed. */
	@Test
	public void e4_ninePhotoLimit() throws IOException {
		ArrayList<String> ten = gallery(10);
		MyZhuyeUI ui = open(MyZhuyeUI.class);
		GridView picked = ui.findViewById(R.id.mgv_publish_deteals);
		IntentForResult[] request = new IntentForResult[1];
		SelectPhotosActivity picker = openPicker(ui, picked, request);
		// The tenth tap is refused with a toast, so the picker's result carries nine paths.
		tapPictures(picker, 10);
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.head_view_right).performClick();
		assertEquals(9, shadowOf(picker).getResultIntent().getStringArrayListExtra("KEY_PHOTOS").size());

		// All ten paths are handed to the screen directly, bypassing the picker, to test the
		// screen's own limit.
		shadowOf(ui).receiveResult(request[0].intent, 10011, new Intent().putStringArrayListExtra("KEY_PHOTOS", ten));
		assertEquals("最多可以添加9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(9, picked.getAdapter().getCount());
		for (int i = 0; i < 9; i++) {
			assertTrue("no add cell at nine", picked.getAdapter().getItem(i) instanceof String);
		}
		// Removing one of nine pictures leaves eight, and the add cell (a Button) returns at index
		// 8, so the count stays nine.
		picked.getOnItemLongClickListener().onItemLongClick(picked, null, 0, 0);
		assertEquals(9, picked.getAdapter().getCount());
		assertTrue("the add cell is back", picked.getAdapter().getItem(8) instanceof Button);
	}

	/** E4: the avatar from the camera or the album is cropped to 150x150 and uploaded as Typeid 1. */
	@Test
	public void e4_avatarThroughPopSetAndCrop() {
		MyZhuyeUI ui = open(MyZhuyeUI.class);
		String before = JSON.parseObject(BackendServer.call("GetUserInfo", "uid", me)).getJSONObject("data").getString("headico");

		ui.findViewById(R.id.iv_mytouxiang).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		TextView album = pop.getContentView().findViewById(R.id.btn_pop_set_2);
		assertEquals("从相册选取", album.getText().toString());
		album.performClick();
		IntentForResult pick = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Any content Uri serves here; the test only checks that it is passed on to the crop.
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		shadowOf(ui).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		IntentForResult crop = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(chosen, crop.intent.getData());

		ui.findViewById(R.id.iv_mytouxiang).performClick();
		pop = shadowOf(app).getLatestPopupWindow();
		((TextView) pop.getContentView().findViewById(R.id.btn_pop_set_3)).performClick();
		IntentForResult camera = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera returns no data; the crop must use the EXTRA_OUTPUT Uri that the screen
		// supplied to the camera.
		shadowOf(ui).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(shot, crop.intent.getData());
		assertEquals(150, crop.intent.getIntExtra("outputX", 0));

		// A crop result without the "data" bitmap must neither upload nor show the success toast.
		shadowOf(ui).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("outputX", 150));
		assertFalse("a crop without its picture changes nothing", ShadowToast.showedToast("修改成功"));
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// A crop result carrying a 150x150 bitmap is uploaded, and the member's headico then
		// points under the server's /files/ path.
		shadowOf(ui).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		TestSupport.waitForToast("修改成功");
		String after = JSON.parseObject(BackendServer.call("GetUserInfo", "uid", me)).getJSONObject("data").getString("headico");
		assertNotEquals(before, after);
		assertTrue(after, after.startsWith(BackendServer.host() + "/files/"));
	}
}
