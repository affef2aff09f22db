/*
 * Robolectric tests cover MyUI and the screens it opens: the profile home, the basic profile and
 * its editor, identities and the kind selector, account settings with phone binding and the
 * password screen, about-us and logout. model() and photographer() create a member through
 * BackendServer.addMember, fill the profile with ChangeUserInfo and log in through TestSupport.
 * Tests then build screens, wait for asynchronous replies with TestSupport.waitUntil, drive views,
 * and check both the widgets and what GetUserInfo now returns. A screen that another screen opens
 * is built from the intent that screen recorded, so its extras are exercised. Pausing and
 * resuming, or restarting, a controller replays a return to a screen, which triggers the reloads
 * the tests check.
 */
package com.fenmedor.hmss.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.TestSupport;
import com.fenmedor.hmss.ui.LoginUI;
import com.fenmedor.hmss.ui.TabUI;
import com.fenmedor.hmss.ui.WelcomeUI;
import com.fenmedor.hmss.utils.Constants;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.WheelView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Personal centre: jobs A8 and D1 to D8, from the 我的 tab screen MyUI against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {

	@Before
	public void setUp() {
		// Each test starts on a reset server and adds only the members it needs.
		TestSupport.freshServer();
	}

	/** A model (时装模特, 平面模特) in 北京 with a filled profile, logged in. */
	private String model() {
		// Two kind codes follow the password; d1 expects them shown as 时装模特 and 平面模特.
		String id = BackendServer.addMember("13800000001", "secret1", "10030", "10033");
		// istel "0" is shown as 是 by the basic profile and the editor, while the photographer's
		// "1" is shown as 否.
		BackendServer.call("ChangeUserInfo", "uid", id, "str_name", "林可", "sex", "2", "citycode", "110100", "awards", "新面孔大赛冠军",
				"height", "175", "weight", "52", "bust", "84", "waist", "61", "hip", "88", "shoulder", "40", "shoessize", "38",
				"hairlong", "长发", "skincolor", "白皙", "remark", "三年平面拍摄", "weixin", "linke", "istel", "0");
		TestSupport.loggedIn(id);
		return id;
	}

	/** A photographer (摄影师) in 上海 with a company, logged in. */
	private String photographer() {
		// A single kind code, so this member gets the non-model panel and the short forms.
		String id = BackendServer.addMember("13800000002", "secret2", "10041");
		BackendServer.call("ChangeUserInfo", "uid", id, "str_name", "周明", "sex", "1", "citycode", "310100", "awards", "金镜头奖",
				"company", "明光工作室", "weixin", "zhouming", "istel", "1");
		TestSupport.loggedIn(id);
		return id;
	}

	private static JSONObject info(String id) {
		// Reads the member straight from the server, bypassing the app, to check what a screen
		// actually saved.
		return JSON.parseObject(BackendServer.call("GetUserInfo", "uid", id)).getJSONObject("data");
	}


	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** MyUI as the tab host starts it, once the member's details have come. */
	private static MyUI myUI() {
		// Built without an intent, as the tab host starts it; a non-empty name means the first
		// profile reply has been applied.
		MyUI my = Robolectric.buildActivity(MyUI.class).setup().get();
		TestSupport.waitUntil(() -> TestSupport.text(my, R.id.tv_mine_myname).length() > 0);
		return my;
	}

	/** Clicks the view and starts the screen it opens, as the system would. */
	private static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> cls) {
		// The click's recorded intent is checked and then used to build the next screen, so the
		// extras it sets (such as Utype) reach that screen.
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}

	private static AlertDialog dialogTitled(String title) {
		TestSupport.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The title is compared through String.valueOf because getTitle returns a
			// CharSequence; a missing title becomes "null" and never matches.
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Turns the dialog's wheel to the item and presses 确定. */
	private static void pick(AlertDialog d, int item) {
		((WheelView) d.findViewById(R.id.commen)).setCurrentItem(item);
		// The positive button's listener writes the chosen item into the form; idling lets any
		// work it posts finish before the asserts.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass until the screen closes itself: some close a while after the server's answer. */
	private static void waitFinishing(Activity a) {
		TestSupport.waitUntil(() -> {
			// Each check advances the looper clock by 200 ms, so finish() calls posted with a
			// delay eventually run; without it the wait would never see them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return a.isFinishing();
		});
	}

	/** The view shows the server's 240-pixel picture (scaled to the view), not the 48-pixel launcher icon shown on failure. */
	private static boolean showsServerPicture(ImageView v) {
		// The drawable may be of another kind while loading or after a failure, so its type is
		// checked before reading the bitmap width.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() > 48;
	}

	/** D1: the profile home shows a model's name, awards, avatar, cover and kinds; each row opens its screen. */
	@Test
	public void d1_profileHomeShowsMember() {
		model();
		MyUI my = myUI();
		assertEquals("个人中心", TestSupport.text(my, R.id.title));
		assertEquals("林可", TestSupport.text(my, R.id.tv_mine_myname));
		assertEquals("新面孔大赛冠军", TestSupport.text(my, R.id.tv_mine_myward));
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_mote_base).getVisibility());
		assertEquals("时装模特", TestSupport.text(my, R.id.mote_zhiye_one));
		assertEquals("平面模特", TestSupport.text(my, R.id.mote_zhiye_two));
		// The model has two kinds, so the third slot is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, my.findViewById(R.id.mote_zhiye_three).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_my_shenfen).getVisibility());
		TestSupport.waitUntil(() -> showsServerPicture(my.findViewById(R.id.iv_mine_my_touxiang)) && showsServerPicture(my.findViewById(R.id.iv_mine_mybg)));

		// rows and screens are parallel arrays: the row at i must open screens[i]. Each
		// getNextStartedActivity call consumes one recorded start, so every click is checked on
		// its own.
		int[] rows = { R.id.ll_myzhuye, R.id.ll_my_base_sms, R.id.ll_my_base_mybaoming, R.id.ll_my_publish, R.id.ll_my_shoucang,
				R.id.ll_my_shenfen, R.id.ll_about_us, R.id.ll_shezhi_amount };
		Class<?>[] screens = { MyZhuyeUI.class, MyBaseMesUI.class, MyBaoMingUI.class, MyPublishUI.class, MyShouCangUI.class,
				MyShenfenUI.class, AboutUsUI.class, SheZhiAmountUI.class };
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** D1 for the other kinds: their panel instead of the model's with the company, no identities row, the award mark; both reach the menu rows. */
	@Test
	public void d1_otherKindGetsItsOwnPanel() {
		photographer();
		MyUI my = myUI();
		assertEquals("周明", TestSupport.text(my, R.id.tv_mine_myname));
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_zaoxingshi_base).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.ll_mote_base).getVisibility());
		// The identities row is hidden for non-model kinds, while the other menu rows stay.
		assertEquals(View.GONE, my.findViewById(R.id.ll_my_shenfen).getVisibility());
		assertNotNull(((ImageView) my.findViewById(R.id.iv_mote_award)).getDrawable());
		assertEquals("明光工作室", TestSupport.text(my, R.id.tv_company));
		my.findViewById(R.id.ll_my_base_sms).performClick();
		assertEquals(MyBaseMesUI.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	/** D1: kinds added since are shown when the profile home comes back. */
	@Test
	public void d1_reloadShowsAddedKinds() {
		String id = model();
		// Starting with one kind leaves the second slot invisible, which the wait below relies on.
		BackendServer.call("ChangeIdentity", "uid", id, "typeval", "10030");
		ActivityController<MyUI> ctl = Robolectric.buildActivity(MyUI.class).setup();
		MyUI my = ctl.get();
		TestSupport.waitUntil(() -> my.findViewById(R.id.mote_zhiye_two).getVisibility() == View.INVISIBLE);
		BackendServer.call("ChangeIdentity", "uid", id, "typeval", "10030,10033,10034");
		// Pause and resume must fetch the profile again and show all three kinds.
		ctl.pause().resume();
		TestSupport.waitUntil(() -> "广告模特".equals(TestSupport.text(my, R.id.mote_zhiye_three)));
		assertEquals(View.VISIBLE, my.findViewById(R.id.mote_zhiye_two).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.mote_zhiye_three).getVisibility());
	}

	/** A8: 注销 closes the tabs, opens login, and the next start goes to login. */
	@Test
	public void a8_logOutGoesToLogin() {
		model();
		// baseUIlist is static and outlives a test; clearing it keeps earlier tests' activities
		// out before this TabUI is built.
		TabUI.baseUIlist.clear();
		TabUI tabs = Robolectric.buildActivity(TabUI.class).setup().get();
		MyUI my = myUI();
		TextView logout = my.findViewById(R.id.tv_right);
		assertEquals("注销", logout.getText().toString());
		logout.performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		assertTrue(my.isFinishing());
		assertTrue(tabs.isFinishing());
		// The default is true, so a missing key fails as surely as a key still set.
		assertFalse(my.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("isLogin", true));

		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class).setup().get();
		// Runs the welcome screen's delayed routing; with isLogin false it must go to login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(LoginUI.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	/** D2: a picture from the album is cropped, saved under Constants.PATH, sent as the cover and shown; the camera also leads to the crop. */
	@Test
	public void d2_coverFromAlbumIsCroppedAndUploaded() throws Exception {
		String id = model();
		MyUI my = myUI();
		String before = info(id).getString("coverico");
		my.findViewById(R.id.iv_mine_mybg).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("从相册选取", text(pop.getContentView(), R.id.btn_pop_set_2));
		pop.getContentView().findViewById(R.id.btn_pop_set_2).performClick();
		Intent album = shadowOf(my).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		assertEquals("image/*", album.getType());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(my).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(my).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The cover is cropped to 340 pixels wide, where the avatar in MineListsTest is cropped to
		// 150.
		assertEquals(340, crop.getIntExtra("outputX", 0));

		// A crop result without the "data" bitmap must be ignored.
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputX", 340));
		assertFalse("a crop without its picture changes nothing", ShadowToast.showedToast("修改成功"));
		Bitmap photo = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		TestSupport.waitForToast("修改成功");
		ImageView cover = my.findViewById(R.id.iv_mine_mybg);
		// assertSame proves that the very bitmap from the crop result is shown.
		assertSame(photo, ((BitmapDrawable) cover.getDrawable()).getBitmap());
		File saved = new File(Constants.PATH + "/DCIM/CameraRH/hmsstemp.png");
		assertTrue(saved.length() > 0);
		String after = info(id).getString("coverico");
		assertFalse(after.equals(before));
		// The file at the new coverico URL has the same byte length as the saved PNG, so the saved
		// file is what was uploaded.
		try (InputStream in = new URL(after).openStream()) {
			assertEquals(saved.length(), in.readAllBytes().length);
		}

		my.findViewById(R.id.iv_mine_mybg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pop_set_3).performClick();
		Intent camera = shadowOf(my).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write into the same file, and that file's Uri is what goes to the
		// crop.
		assertEquals(Uri.fromFile(saved), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(my).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(saved), shadowOf(my).getNextStartedActivity().getData());
	}

	/** D3: the basic profile shows a model's full details, reached from the profile home; a reload without the server says so. */
	@Test
	public void d3_basicProfileShowsModelDetails() {
		model();
		ActivityController<MyBaseMesUI> ctl = open(myUI(), R.id.ll_my_base_sms, MyBaseMesUI.class);
		MyBaseMesUI base = ctl.get();
		// ll_mybase_80 becomes visible only once a model's details have been applied.
		TestSupport.waitUntil(() -> base.findViewById(R.id.ll_mybase_80).getVisibility() == View.VISIBLE);
		assertEquals("我的基本资料", TestSupport.text(base, R.id.title));
		assertEquals("林可", TestSupport.text(base, R.id.tv_mine_name));
		// Sex "2" shows as 女 and city code 110100 as 北京.
		assertEquals("女", TestSupport.text(base, R.id.tv_mine_sex));
		assertEquals("北京", TestSupport.text(base, R.id.tv_mine_city));
		assertEquals("175", TestSupport.text(base, R.id.tv_mine_shengao));
		assertEquals("61", TestSupport.text(base, R.id.tv_mine_yaowei));
		assertEquals("三年平面拍摄", TestSupport.text(base, R.id.tv_mine_congyejingli));
		assertEquals("是", TestSupport.text(base, R.id.tv_mine_myphone_isshow));

		BackendServer.stop();
		// Resuming with the server stopped reloads, fails with a toast, and must keep the details
		// already shown.
		ctl.pause().resume();
		TestSupport.waitForToast("连接服务器失败");
		assertEquals("林可", TestSupport.text(base, R.id.tv_mine_name));
	}

	/** D3 for the other kinds: their short profile is inflated instead of the model's, once however often it reloads. */
	@Test
	public void d3_otherKindGetsShortProfile() {
		photographer();
		ActivityController<MyBaseMesUI> ctl = open(myUI(), R.id.ll_my_base_sms, MyBaseMesUI.class);
		MyBaseMesUI base = ctl.get();
		LinearLayout ll70 = base.findViewById(R.id.ll_mybase_70);
		// Two children means the short profile has been inflated into ll_mybase_70 after its first
		// child.
		TestSupport.waitUntil(() -> ll70.getChildCount() == 2);
		View first = ll70.getChildAt(1);
		ctl.pause().resume();
		// The reload puts a new view in slot 1, and the count must stay two: the new view replaces
		// the old one rather than adding to it.
		TestSupport.waitUntil(() -> ll70.getChildAt(1) != first);
		assertEquals(2, ll70.getChildCount());
		View shown = ll70.getChildAt(1);
		assertEquals(View.GONE, base.findViewById(R.id.ll_mybase_80).getVisibility());
		assertEquals("周明", text(shown, R.id.tv_mine_name));
		assertEquals("男", text(shown, R.id.tv_mine_sex));
		assertEquals("上海", text(shown, R.id.tv_mine_city));
		assertEquals("金镜头奖", text(shown, R.id.tv_mine_jiangxiang_zhicheng));
		assertEquals("明光工作室", text(shown, R.id.tv_mine_company_gongzuoshi));
		assertEquals("否", text(shown, R.id.tv_mine_myphone_ishow2));
	}

	/** D4: a model edits the full form (the show-phone wheel, 从业经历), keeps the city, and sees the values on return. */
	@Test
	public void d4_editModelProfileShowsOnReturn() {
		String id = model();
		ActivityController<MyBaseMesUI> baseCtl = open(myUI(), R.id.ll_my_base_sms, MyBaseMesUI.class);
		MyBaseMesUI base = baseCtl.get();
		TestSupport.waitUntil(() -> "林可".equals(TestSupport.text(base, R.id.tv_mine_name)));
		EditBaseMesUI edit = open(base, R.id.user_right_bar2, EditBaseMesUI.class).get();
		// The profile screen is paused and stopped, as it would be under the editor; restarting it
		// later replays the return and its reload.
		baseCtl.pause().stop();
		TestSupport.waitUntil(() -> "林可".equals(TestSupport.text(edit, R.id.et_mine_name)));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_30).getVisibility());
		assertEquals("北京", TestSupport.text(edit, R.id.tv_mine_city));
		assertEquals("是", TestSupport.text(edit, R.id.et_mine_shi_or_no));

		((EditText) edit.findViewById(R.id.et_mine_name)).setText("林可儿");
		((EditText) edit.findViewById(R.id.et_mine_shengao)).setText("176");
		((EditText) edit.findViewById(R.id.et_mine_congyejingli)).setText("五年走秀经验");
		edit.findViewById(R.id.et_mine_shi_or_no).performClick();
		// Wheel item 1 is 否, as the next assert shows.
		pick(dialogTitled("选择是否显示电话"), 1);
		assertEquals("否", TestSupport.text(edit, R.id.et_mine_shi_or_no));
		edit.findViewById(R.id.btn_save).performClick();
		TestSupport.waitForToast("修改成功！");
		waitFinishing(edit);

		baseCtl.restart().start().resume();
		TestSupport.waitUntil(() -> "林可儿".equals(TestSupport.text(base, R.id.tv_mine_name)));
		assertEquals("176", TestSupport.text(base, R.id.tv_mine_shengao));
		assertEquals("五年走秀经验", TestSupport.text(base, R.id.tv_mine_congyejingli));
		assertEquals("否", TestSupport.text(base, R.id.tv_mine_myphone_isshow));
		assertEquals("北京", TestSupport.text(base, R.id.tv_mine_city));
		// The city is untouched in the form, so it must still be saved as 110100.
		assertEquals("110100", info(id).getJSONObject("citycode").getString("code"));
	}

	/** D4 for the other kinds: their short form, with the city wheel and the show-phone wheel. */
	@Test
	public void d4_editOtherKindWithCityWheel() {
		String id = photographer();
		// Opened directly, without the profile screen; the editor loads the member itself.
		EditBaseMesUI edit = Robolectric.buildActivity(EditBaseMesUI.class).setup().get();
		LinearLayout ll70 = edit.findViewById(R.id.ll_70);
		TestSupport.waitUntil(() -> ll70.getChildCount() == 2);
		View form = ll70.getChildAt(1);
		assertEquals(View.GONE, edit.findViewById(R.id.ll_30).getVisibility());
		assertEquals("上海", text(form, R.id.tv_mine_city));
		assertEquals("明光工作室", text(form, R.id.et_mine_company_gongzuoshi));

		form.findViewById(R.id.tv_mine_city).performClick();
		// City wheel item 6 is 南京, saved below as code 320100.
		pick(dialogTitled("选择城市"), 6);
		assertEquals("南京", text(form, R.id.tv_mine_city));
		form.findViewById(R.id.et_mine_shi_or_no2).performClick();
		// Show-phone item 0 is saved as is_show_tel "0".
		pick(dialogTitled("选择是否显示电话"), 0);
		((EditText) form.findViewById(R.id.et_mine_company_gongzuoshi)).setText("明光影像");
		form.findViewById(R.id.btn_save).performClick();
		TestSupport.waitForToast("修改成功！");
		JSONObject saved = info(id);
		assertEquals("320100", saved.getJSONObject("citycode").getString("code"));
		assertEquals("0", saved.getString("is_show_tel"));
		assertEquals("明光影像", saved.getString("company"));
		// Fields the test leaves alone, such as the name, must survive the save.
		assertEquals("周明", saved.getString("name"));
	}

	/** D4's checks in the model form: sex is needed and must be 男 or 女, 公开电话 是 or 否; a bad value saves nothing. */
	@Test
	public void d4_modelFormChecksSexAndShowPhone() {
		model();
		EditBaseMesUI edit = Robolectric.buildActivity(EditBaseMesUI.class).setup().get();
		TestSupport.waitUntil(() -> "林可".equals(TestSupport.text(edit, R.id.et_mine_name)));
		EditText sex = edit.findViewById(R.id.et_mine_sex);
		sex.setText("");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入性别", ShadowToast.getTextOfLatestToast());
		sex.setText("未知");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("性别格式不正确", ShadowToast.getTextOfLatestToast());
		// No progress dialog means the bad value was rejected before any request was sent.
		assertFalse(Utils.getUtils().isDialogShow());
		sex.setText("女");
		((TextView) edit.findViewById(R.id.et_mine_shi_or_no)).setText("也许");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入是或者否", ShadowToast.getTextOfLatestToast());
		assertFalse(Utils.getUtils().isDialogShow());
	}

	/** D4 for a member of none of the listed kinds: the short form shows the city and saving keeps it. */
	@Test
	public void d4_noKindFormKeepsCity() {
		// No kind codes, so this member falls outside the listed kinds.
		String id = BackendServer.addMember("13800000003", "secret3");
		BackendServer.call("ChangeUserInfo", "uid", id, "str_name", "陈一", "citycode", "310100");
		TestSupport.loggedIn(id);
		EditBaseMesUI edit = Robolectric.buildActivity(EditBaseMesUI.class).setup().get();
		LinearLayout ll70 = edit.findViewById(R.id.ll_70);
		TestSupport.waitUntil(() -> ll70.getChildCount() == 2);
		View form = ll70.getChildAt(1);
		assertEquals("上海", text(form, R.id.tv_mine_city));
		form.findViewById(R.id.btn_save).performClick();
		TestSupport.waitForToast("修改成功！");
		assertEquals("310100", info(id).getJSONObject("citycode").getString("code"));
	}

	/** D5: my identities lists the kinds and removes one; the last one is refused, however often it is tapped. */
	@Test
	public void d5_removeKindButNeverTheLast() {
		String id = model();
		MyShenfenUI mine = open(myUI(), R.id.ll_my_shenfen, MyShenfenUI.class).get();
		TestSupport.waitUntil(() -> "平面模特".equals(TestSupport.text(mine, R.id.tv_shefen2)));
		settle(); // the screen asks for the profile twice (create and resume): let both answers in
		assertEquals("时装模特", TestSupport.text(mine, R.id.tv_shefen1));
		assertEquals(View.GONE, mine.findViewById(R.id.btn_shefen3).getVisibility());

		// Removing the first kind leaves 10033 as the member's only kind, and its button becomes
		// invisible.
		mine.findViewById(R.id.btn_shefen1).performClick();
		TestSupport.waitUntil(() -> mine.findViewById(R.id.btn_shefen1).getVisibility() == View.INVISIBLE);
		assertEquals("10033", info(id).getJSONArray("typeval").getJSONObject(0).getString("code"));
		// Tapping twice, with the toast record reset each time, checks that the refusal repeats
		// and never sends a request.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			mine.findViewById(R.id.btn_shefen2).performClick();
			assertEquals("您至少要有一个身份！不能再删除了！", ShadowToast.getTextOfLatestToast());
			assertFalse(Utils.getUtils().isDialogShow());
		}
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_shefen2).getVisibility());
		assertEquals(1, info(id).getJSONArray("typeval").size());
	}

	/** D5: after a removal, my identities comes back with no slot past the remaining kinds. */
	@Test
	public void d5_returnHidesSlotsPastTheKinds() {
		model();
		ActivityController<MyShenfenUI> ctl = open(myUI(), R.id.ll_my_shenfen, MyShenfenUI.class);
		MyShenfenUI mine = ctl.get();
		TestSupport.waitUntil(() -> "平面模特".equals(TestSupport.text(mine, R.id.tv_shefen2)));
		settle();
		mine.findViewById(R.id.btn_shefen1).performClick();
		TestSupport.waitUntil(() -> mine.findViewById(R.id.btn_shefen1).getVisibility() == View.INVISIBLE);
		ctl.pause().resume();
		TestSupport.waitUntil(() -> "平面模特".equals(TestSupport.text(mine, R.id.tv_shefen1)));
		// One kind is left after the reload, so the second slot's button is GONE.
		assertEquals(View.GONE, mine.findViewById(R.id.btn_shefen2).getVisibility());
	}

	/** D5: a removal tried offline keeps the kind, so the next tap removes the kind shown; a reload offline leaves no slot to tap. */
	@Test
	public void d5_offlineRemovalKeepsTheKind() {
		String id = model();
		ActivityController<MyShenfenUI> ctl = open(myUI(), R.id.ll_my_shenfen, MyShenfenUI.class);
		MyShenfenUI mine = ctl.get();
		TestSupport.waitUntil(() -> "平面模特".equals(TestSupport.text(mine, R.id.tv_shefen2)));
		settle();
		NetworkInfo online = TestSupport.network(null);
		// The offline tap only toasts; the kind stays, so the same button removes it once the
		// device is back online.
		mine.findViewById(R.id.btn_shefen1).performClick();
		assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
		TestSupport.network(online);
		mine.findViewById(R.id.btn_shefen1).performClick();
		TestSupport.waitUntil(() -> mine.findViewById(R.id.btn_shefen1).getVisibility() == View.INVISIBLE);
		assertEquals("10033", info(id).getJSONArray("typeval").getJSONObject(0).getString("code"));
		assertEquals(1, info(id).getJSONArray("typeval").size());

		// A reload offline gets no profile, so no second slot is left to tap.
		TestSupport.network(null);
		ctl.pause().resume();
		assertEquals(View.GONE, mine.findViewById(R.id.btn_shefen2).getVisibility());
	}

	/** D6: opened offline, the kinds are not known, so a submit loads them instead of sending. */
	@Test
	public void d6_submitWithoutTheKindsLoadsThem() {
		model();
		// Opened offline, the selector never receives the list of kinds; the network is back
		// before the taps.
		NetworkInfo online = TestSupport.network(null);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ShenfenSelectUI.class).putExtra("Utype", "3");
		ShenfenSelectUI select = Robolectric.buildActivity(ShenfenSelectUI.class, it).setup().get();
		TestSupport.network(online);
		select.findViewById(R.id.tv_mote3).performClick();
		// With no kinds known, pressing finish loads them (tv_mote1 gets its label) and the screen
		// stays open.
		select.findViewById(R.id.select_shenfen_btn_finish).performClick();
		TestSupport.waitUntil(() -> "时装模特".equals(TestSupport.text(select, R.id.tv_mote1)));
		assertFalse(select.isFinishing());
	}

	/** D6: choosing the kinds anew replaces them, and my identities shows the new ones on return. */
	@Test
	public void d6_chooseKindsAnew() {
		String id = model();
		ActivityController<MyShenfenUI> mineCtl = open(myUI(), R.id.ll_my_shenfen, MyShenfenUI.class);
		MyShenfenUI mine = mineCtl.get();
		TestSupport.waitUntil(() -> "平面模特".equals(TestSupport.text(mine, R.id.tv_shefen2)));
		ShenfenSelectUI select = open(mine, R.id.user_right_bar2, ShenfenSelectUI.class).get();
		mineCtl.pause().stop();
		// MyShenfenUI passes Utype "3" for a model, which opens the model selector.
		assertEquals("3", select.getIntent().getStringExtra("Utype"));
		TestSupport.waitUntil(() -> "时装模特".equals(TestSupport.text(select, R.id.tv_mote1)));
		assertEquals("舞蹈演员", TestSupport.text(select, R.id.tv_mote6));
		// In the model selector the other kinds' boxes are disabled.
		assertFalse(select.findViewById(R.id.cb_other1).isEnabled());
		select.findViewById(R.id.tv_mote3).performClick();
		select.findViewById(R.id.cb_mote6).performClick();
		select.findViewById(R.id.select_shenfen_btn_finish).performClick();
		waitFinishing(select);
		// The toast is read only after the screen has finished, once the save has been answered.
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("10034", info(id).getJSONArray("typeval").getJSONObject(0).getString("code"));

		mineCtl.restart().start().resume();
		// Restarting my identities reloads it, and it must list the new kinds: 广告模特 first, then
		// 舞蹈演员.
		TestSupport.waitUntil(() -> "舞蹈演员".equals(TestSupport.text(mine, R.id.tv_shefen2)));
		assertEquals("广告模特", TestSupport.text(mine, R.id.tv_shefen1));
	}

	/** D6's rules: the other kinds stand alone (one at a time, the models' boxes shut), and an empty choice is refused. */
	@Test
	public void d6_otherKindsStandAloneAndNoneIsRefused() {
		String id = photographer();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ShenfenSelectUI.class).putExtra("Utype", "4");
		ShenfenSelectUI select = Robolectric.buildActivity(ShenfenSelectUI.class, it).setup().get();
		// Utype "4" opens the selector for the other kinds, with the models' boxes disabled.
		TestSupport.waitUntil(() -> "经济人".equals(TestSupport.text(select, R.id.tv_other3)));
		assertFalse(select.findViewById(R.id.cb_mote1).isEnabled());
		assertTrue(select.findViewById(R.id.cb_other1).isEnabled());
		CheckBox other1 = select.findViewById(R.id.cb_other1), other3 = select.findViewById(R.id.cb_other3);
		select.findViewById(R.id.tv_other1).performClick();
		assertTrue(other1.isChecked());
		// The other kinds are single choice: ticking the third unticks the first.
		select.findViewById(R.id.tv_other3).performClick();
		assertTrue(other3.isChecked());
		assertFalse(other1.isChecked());

		// A second tap on the third unticks it, leaving nothing chosen, so finish must be refused
		// and the server keep 10041.
		select.findViewById(R.id.tv_other3).performClick();
		select.findViewById(R.id.select_shenfen_btn_finish).performClick();
		TestSupport.waitForToast("您至少要有一个身份！");
		assertFalse(select.isFinishing());
		assertEquals("10041", info(id).getJSONArray("typeval").getJSONObject(0).getString("code"));
	}

	/** D7: the settings show the account, the password masked; a new phone is bound with an SMS code and logs in; the password screen returns to the settings. */
	@Test
	public void d7_bindNewPhoneThenLogInWithIt() {
		String id = model();
		// The settings screen shows the account and password from the "config" preferences, so
		// they are written before it opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("user", "13800000001").putString("psw", "secret1").commit();
		SheZhiAmountUI settings = open(myUI(), R.id.ll_shezhi_amount, SheZhiAmountUI.class).get();
		assertEquals("13800000001", TestSupport.text(settings, R.id.tv_my_telephone));
		TextView shownPsw = settings.findViewById(R.id.tv_login_psw);
		assertEquals("secret1", shownPsw.getText().toString());
		// getText returns the raw password; the laid-out text has passed through the
		// transformation, so masking is checked there.
		assertFalse("the password is masked", shownPsw.getLayout().getText().toString().contains("secret1"));

		BangNewPhoneNoUI bind = open(settings, R.id.tv_my_telephone, BangNewPhoneNoUI.class).get();
		((EditText) bind.findViewById(R.id.et_register_iphone_number1)).setText("13900000009");
		bind.findViewById(R.id.tv_timerpicker2).performClick();
		// Requesting a code starts a countdown in the button text and disables the button until it
		// ends.
		TestSupport.waitUntil(() -> TestSupport.text(bind, R.id.tv_timerpicker2).endsWith("秒后重发"));
		assertFalse(bind.findViewById(R.id.tv_timerpicker2).isEnabled());
		((EditText) bind.findViewById(R.id.et_lose_password_yanzhengma)).setText(BackendServer.lastCode("13900000009"));
		bind.findViewById(R.id.btn_regsiter_getyanzhengma1).performClick();
		TestSupport.waitUntil(bind::isFinishing);
		// A successful bind also rewrites the stored account number.
		assertEquals("13900000009", bind.getSharedPreferences("config", Context.MODE_PRIVATE).getString("user", ""));

		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_user)).setText("13900000009");
		((EditText) login.findViewById(R.id.et_login_pass)).setText("secret1");
		login.findViewById(R.id.btn_login_login).performClick();
		// The new number with the old password must log in and open TabUI.
		assertEquals(TabUI.class.getName(), TestSupport.waitForStarted(login));

		// The settings screen still opens the password screen, whose button returns to the
		// settings and finishes itself.
		XiugaiPswUI psw = open(settings, R.id.tv_login_psw, XiugaiPswUI.class).get();
		assertEquals("密码修改", TestSupport.text(psw, R.id.title));
		psw.findViewById(R.id.btn_password_xiugai).performClick();
		assertEquals(SheZhiAmountUI.class.getName(), shadowOf(psw).getNextStartedActivity().getComponent().getClassName());
		assertTrue(psw.isFinishing());
	}

	/** D7's checks: the new number is needed and valid, the code is needed and must be the one sent, and a held number gets no code. */
	@Test
	public void d7_bindPhoneChecks() {
		model();
		BackendServer.addMember("13700000003", "x");
		BangNewPhoneNoUI bind = Robolectric.buildActivity(BangNewPhoneNoUI.class).setup().get();
		EditText tel = bind.findViewById(R.id.et_register_iphone_number1), code = bind.findViewById(R.id.et_lose_password_yanzhengma);
		View send = bind.findViewById(R.id.tv_timerpicker2), submit = bind.findViewById(R.id.btn_regsiter_getyanzhengma1);
		send.performClick();
		assertEquals("新的手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Seven digits are rejected locally, before any request.
		tel.setText("1390000");
		submit.performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		// The server refuses to send a code to a number that already belongs to a member.
		tel.setText("13700000003");
		send.performClick();
		TestSupport.waitForToast("该手机号已注册");
		tel.setText("13900000009");
		submit.performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// No code was requested for this number, so any code is refused with 请先获取验证码 and the
		// screen stays open.
		code.setText("0000");
		submit.performClick();
		TestSupport.waitForToast("请先获取验证码");
		assertFalse(bind.isFinishing());
	}

	/** D8: about us shows the title, text and image from the server. */
	@Test
	public void d8_aboutUsShowsTitleTextAndImage() {
		model();
		AboutUsUI about = open(myUI(), R.id.ll_about_us, AboutUsUI.class).get();
		// The page title shows first; the image follows once the server's picture has loaded.
		TestSupport.waitUntil(() -> "关于我们".equals(TestSupport.text(about, R.id.tv_about_us_title)));
		assertEquals("关于我们", TestSupport.text(about, R.id.title));
		assertTrue(TestSupport.text(about, R.id.tv_about_us_remark).startsWith("hmss 是一个连接模特"));
		TestSupport.waitUntil(() -> showsServerPicture(about.findViewById(R.id.iv_about_us_img)));
	}

	/**
	 * Sleeps half a second of real time so background replies can arrive, then idles the main
	 * looper to run the callbacks they posted; an interrupt is rethrown unchecked so the test
	 * fails.
	 */
	private static void settle() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
