/*
 * Drives the registration, identity choice, profile and lost-password screens in Robolectric
 * against the local backend, which setUp resets before each test. Each step's view is reached
 * through its pager fragment. Fields are filled by setting text, buttons are pressed with
 * performClick, and backend answers are awaited by running the main looper until a condition
 * holds. Screens are chained by building each activity from the intent the previous one started.
 * BackendServer calls read stored member data and the latest SMS code, to check what the screens
 * sent and to type real codes.
 */
package com.fenmedor.hmss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.TestSupport;
import com.fenmedor.hmss.utils.Utils;
import com.fenmedor.hmss.views.ShowDialog2;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The Robolectric runner shadows activities, toasts and dialogs and lets the tests drive the main
 * looper themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		// The reset keeps members added by one test, such as the pre-registered phone numbers,
		// from affecting the next one.
		TestSupport.freshServer();
	}

	/** The next activity this one started (waiting for it), as an intent to build it with. */
	private static Intent next(Activity activity) {
		final Intent[] it = new Intent[1];
		// The lambda stores the intent through the array because it cannot assign a local
		// variable. getNextStartedActivity removes what it returns, so each started intent is read
		// once.
		TestSupport.waitUntil(() -> (it[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return it[0];
	}

	/** Waits until the pager shows step n (0-based) and returns that step's view. */
	private static View step(FragmentActivity a, int n) {
		ViewPager pager = a.findViewById(R.id.pager);
		// Both the page index and the fragment under the tag android:switcher:<pager
		// id>:<position> are awaited, so the lookup below finds a fragment that has a view.
		TestSupport.waitUntil(() -> pager.getCurrentItem() == n && a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + n) != null);
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + n).getView();
	}

	private static void type(View page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	private static void click(View page, int id) {
		page.findViewById(id).performClick();
	}

	/** Register's first step with a good number: cktel and SendCode pass and the code step opens. */
	private static View toCodeStep(ResigsterUI reg, String tel) {
		View phone = step(reg, 0);
		type(phone, R.id.et_register_iphone_number1, tel);
		((CheckBox) phone.findViewById(R.id.cb_regsiter_xieyi)).setChecked(true);
		click(phone, R.id.btn_regsiter_getyanzhengma1);
		return step(reg, 1);
	}

	private static ResigsterUI register() {
		ResigsterUI reg = Robolectric.buildActivity(ResigsterUI.class).setup().get();
		// Idling once runs work the activity posted during setup before any step is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return reg;
	}

	private static String info(String id) {
		return BackendServer.call("GetUserInfo", "uid", id);
	}

	/** A5: phone, SMS code and password, then identities and profile, back to login where the member logs in. */
	@Test
	public void a5_registerChooseIdentitiesAndProfileThenLogIn() {
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		// tv_right starts registration; building ResigsterUI from that intent carries any extras
		// along.
		login.findViewById(R.id.tv_right).performClick();
		ResigsterUI reg = Robolectric.buildActivity(ResigsterUI.class, next(login)).setup().get();
		View code = toCodeStep(reg, "13800000002");
		// The confirmation keeps the first three and last four digits, so 13800000002 appears as
		// 138****0002.
		assertEquals("验证码短信已发送到138****0002", ((TextView) code.findViewById(R.id.cb_login_remember)).getText().toString());
		// lastCode returns the code the backend generated for this number, so the test can type
		// the real one.
		type(code, R.id.et_register_iphone_number, BackendServer.lastCode("13800000002"));
		click(code, R.id.btn_regsiter_getyanzhengma);
		View pwd = step(reg, 2);
		type(pwd, R.id.et_register_psw, "pw123");
		type(pwd, R.id.et_register_repeat_psw, "pw123");
		click(pwd, R.id.btn_must_regsiter);
		Intent toKinds = next(reg);
		assertTrue(reg.isFinishing());
		// Finishing the password step closes registration and hands the new member id to the
		// identity screen as reg_id.
		String id = toKinds.getStringExtra("reg_id");

		ResigterAfterSelectShenfen kinds = Robolectric.buildActivity(ResigterAfterSelectShenfen.class, toKinds).setup().get();
		TextView mote3 = kinds.findViewById(R.id.tv_mote3);
		// The identity labels load from the backend, so the test waits for the expected third
		// model label before clicking.
		TestSupport.waitUntil(() -> "广告模特".equals(mote3.getText().toString()));
		// Clicking a label toggles its box, so these two clicks select two model kinds together.
		kinds.findViewById(R.id.tv_mote1).performClick();
		mote3.performClick();
		kinds.findViewById(R.id.select_shenfen_btn_finish).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowDialog2);
		// Both chosen kinds must already be stored by the time the confirmation dialog shows.
		assertTrue(info(id).contains("\"时装模特\"") && info(id).contains("\"广告模特\""));
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		Intent toProfile = next(kinds);
		// The profile screen receives the same id under the key id, not reg_id.
		assertEquals(id, toProfile.getStringExtra("id"));
		assertTrue(kinds.isFinishing());

		EditBaseMes_toLoginUI profile = Robolectric.buildActivity(EditBaseMes_toLoginUI.class, toProfile).setup().get();
		// The company row goes away once the data loads, because this member chose only model
		// kinds; a5_profileChecks covers the visible case.
		TestSupport.waitUntil(() -> profile.findViewById(R.id.ll_company).getVisibility() == View.GONE);
		// The profile screen has no pager, so its fields are found under the window content.
		type(profile.findViewById(android.R.id.content), R.id.et_mine_name, "张三");
		type(profile.findViewById(android.R.id.content), R.id.et_mine_sex, "女");
		type(profile.findViewById(android.R.id.content), R.id.et_mine_jiangxiang_zhicheng, "新人奖");
		profile.findViewById(R.id.tv_mine_city).performClick();
		TestSupport.waitUntil(() -> "选择城市".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// Confirming the city dialog straight away picks its initial entry, which shows as the
		// label below and is saved as 110100.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", ((TextView) profile.findViewById(R.id.tv_mine_city)).getText().toString());
		profile.findViewById(R.id.btn_save).performClick();
		Intent toLogin = next(profile);
		assertEquals(LoginUI.class.getName(), toLogin.getComponent().getClassName());
		String saved = info(id);
		// The record must hold sex code 2 for the typed value, plus the city code and the title;
		// the message argument prints the record if the check fails.
		assertTrue(saved, saved.contains("\"张三\"") && saved.contains("\"sex\":\"2\"") && saved.contains("110100") && saved.contains("新人奖"));

		LoginUI again = Robolectric.buildActivity(LoginUI.class, toLogin).setup().get();
		type(again.findViewById(android.R.id.content), R.id.et_login_user, "13800000002");
		type(again.findViewById(android.R.id.content), R.id.et_login_pass, "pw123");
		again.findViewById(R.id.btn_login_login).performClick();
		// Reaching TabUI with the new phone and password shows that registration stored the
		// password.
		assertEquals(TabUI.class.getName(), next(again).getComponent().getClassName());
	}

	/** A5: every check of the three register steps, the server's refusals included. */
	@Test
	public void a5_registerStepChecks() {
		// Pre-registering this number makes the third attempt hit the server's already-registered
		// refusal.
		BackendServer.addMember("13800000011", "x");
		ResigsterUI reg = register();
		View phone = step(reg, 0);
		click(phone, R.id.btn_regsiter_getyanzhengma1);
		// Local checks toast at once, so the latest toast can be read directly; server refusals
		// below arrive later and need waitForToast.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.et_register_iphone_number1, "13800000011");
		click(phone, R.id.btn_regsiter_getyanzhengma1);
		assertEquals("请选择用户注册协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) phone.findViewById(R.id.cb_regsiter_xieyi)).setChecked(true);
		click(phone, R.id.btn_regsiter_getyanzhengma1);
		TestSupport.waitForToast("该手机号已注册");
		type(phone, R.id.et_register_iphone_number1, "1380000");
		click(phone, R.id.btn_regsiter_getyanzhengma1);
		TestSupport.waitForToast("手机号码不正确");
		// None of the refusals moves the pager off the first step.
		assertEquals(0, ((ViewPager) reg.findViewById(R.id.pager)).getCurrentItem());

		View code = toCodeStep(reg, "13800000012");
		click(code, R.id.btn_regsiter_getyanzhengma);
		// An empty code is refused locally, while a wrong code has to wait for the server's reply.
		assertEquals("输入验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(code, R.id.et_register_iphone_number, "0000");
		click(code, R.id.btn_regsiter_getyanzhengma);
		TestSupport.waitForToast("验证码不正确");
		assertEquals(1, ((ViewPager) reg.findViewById(R.id.pager)).getCurrentItem());
		type(code, R.id.et_register_iphone_number, BackendServer.lastCode("13800000012"));
		click(code, R.id.btn_regsiter_getyanzhengma);

		View pwd = step(reg, 2);
		click(pwd, R.id.btn_must_regsiter);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.et_register_psw, "a1");
		click(pwd, R.id.btn_must_regsiter);
		assertEquals("重复密码不能为空", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.et_register_repeat_psw, "a2");
		click(pwd, R.id.btn_must_regsiter);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		// Every password refusal is local, and none of them starts another activity.
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	/** A5: the resend button counts down 120 seconds, then sends the code again. */
	@Test
	public void a5_codeResendAfterCountdown() {
		ResigsterUI reg = register();
		View code = toCodeStep(reg, "13800000013");
		TextView resend = code.findViewById(R.id.btn_getyanzhengma);
		assertFalse(resend.isEnabled());
		assertTrue(resend.getText().toString().endsWith("秒后重发"));
		// In virtual time, the button is still disabled after 119 seconds; 2 more seconds pass the
		// 120-second countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertFalse(resend.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(resend.isEnabled());
		assertEquals("重新发送", resend.getText().toString());
		resend.performClick();
		// Resending starts a fresh countdown only after the backend answers, so the test waits for
		// the button to disable.
		TestSupport.waitUntil(() -> !resend.isEnabled());
		assertTrue(resend.getText().toString().endsWith("秒后重发"));
	}

	/** A5: model kinds combine, an other kind stands alone; no kind at all is refused. */
	@Test
	public void a5_identityChoiceRules() {
		String id = BackendServer.addMember("13800000014", "x");
		ResigterAfterSelectShenfen kinds = Robolectric.buildActivity(ResigterAfterSelectShenfen.class,
				new Intent().putExtra("reg_id", id)).setup().get();
		// The test waits for the last other-kind label, so the finish below runs with every kind
		// loaded.
		TestSupport.waitUntil(() -> "经济人".equals(((TextView) kinds.findViewById(R.id.tv_other3)).getText().toString()));
		kinds.findViewById(R.id.select_shenfen_btn_finish).performClick();
		TestSupport.waitForToast("您至少要有一个身份！");
		// With nothing chosen, the refusal toast appears and no confirmation dialog opens.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ShowDialog2);

		int[] mote = { R.id.cb_mote1, R.id.cb_mote2, R.id.cb_mote3, R.id.cb_mote4, R.id.cb_mote5, R.id.cb_mote6 };
		kinds.findViewById(R.id.tv_mote1).performClick();
		// Clicking the box itself toggles it, just as clicking its label does.
		kinds.findViewById(R.id.cb_mote6).performClick();
		assertTrue(checked(kinds, R.id.cb_mote1) && checked(kinds, R.id.cb_mote6));
		kinds.findViewById(R.id.tv_other1).performClick();
		assertTrue(checked(kinds, R.id.cb_other1));
		// Choosing an other kind clears every model box.
		for (int m : mote) {
			assertFalse(checked(kinds, m));
		}
		kinds.findViewById(R.id.cb_other2).performClick();
		// Other kinds also exclude each other.
		assertFalse(checked(kinds, R.id.cb_other1));
		kinds.findViewById(R.id.tv_mote6).performClick();
		// Choosing a model kind clears the chosen other kind.
		assertFalse(checked(kinds, R.id.cb_other2));
		kinds.findViewById(R.id.tv_mote4).performClick();
		kinds.findViewById(R.id.select_shenfen_btn_finish).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowDialog2);
		String saved = info(id);
		// The save holds the kinds of mote6 and mote4, but not mote1's, which the other-kind click
		// cleared.
		assertTrue(saved, saved.contains("\"车模\"") && saved.contains("\"舞蹈演员\"") && !saved.contains("时装模特"));
	}

	/** A5: finish tapped while the kinds failed to load loads them again instead of crashing; then it saves. */
	@Test
	public void a5_identityFinishBeforeKindsLoaded() {
		// With the backend stopped, loading the kinds fails; the test waits for the loading dialog
		// to close.
		BackendServer.stop();
		ResigterAfterSelectShenfen kinds = Robolectric.buildActivity(ResigterAfterSelectShenfen.class,
				new Intent().putExtra("reg_id", "1001")).setup().get();
		TestSupport.waitUntil(() -> !Utils.getUtils().isDialogShow());
		TestSupport.freshServer();
		String id = BackendServer.addMember("13800000018", "x");
		// A fresh server gives the first added member the id 1001, the same id the screen was
		// built with.
		assertEquals("1001", id);
		kinds.findViewById(R.id.tv_mote1).performClick();
		// This first finish, made while the kinds are unloaded, loads them again instead of
		// saving.
		kinds.findViewById(R.id.select_shenfen_btn_finish).performClick();
		TestSupport.waitUntil(() -> "时装模特".equals(((TextView) kinds.findViewById(R.id.tv_mote1)).getText().toString()));
		// The second finish, with the labels loaded, saves the kind.
		kinds.findViewById(R.id.select_shenfen_btn_finish).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowDialog2);
		assertTrue(info(id).contains("\"时装模特\""));
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	/** A5: the profile's checks; company is asked only of non-models; a bad sex saves nothing. */
	@Test
	public void a5_profileChecks() {
		// The extra argument gives a member for whom the company row is shown, which the assertion
		// below checks.
		String id = BackendServer.addMember("13800000015", "x", "10041");
		EditBaseMes_toLoginUI profile = Robolectric.buildActivity(EditBaseMes_toLoginUI.class,
				new Intent().putExtra("id", id)).setup().get();
		TestSupport.waitUntil(() -> !Utils.getUtils().isDialogShow());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_company).getVisibility());
		View page = profile.findViewById(android.R.id.content);
		String[] toasts = { "请输入姓名！", "请填写性别", "请输入城市！", "请输入公司！", "请输入荣誉或职称！", "性别格式不正确！" };
		int[] fields = { R.id.et_mine_name, R.id.et_mine_sex, R.id.tv_mine_city, R.id.et_mine_company_gongzuoshi, R.id.et_mine_jiangxiang_zhicheng };
		String[] values = { "李四", "男人", "上海", "光影工作室", "金奖" };
		// Each save reports the first field still wrong, then the loop fills that field, so
		// toasts[i] lines up with fields[i]. The sixth save has every field filled and fails only
		// on the sex value.
		for (int i = 0; i < toasts.length; i++) {
			profile.findViewById(R.id.btn_save).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				type(page, fields[i], values[i]);
			}
		}
		TestSupport.waitUntil(() -> !Utils.getUtils().isDialogShow());
		assertNull(shadowOf(profile).getNextStartedActivity());
		// The failed save stored nothing: no screen starts and the stored name is still empty.
		assertTrue(info(id).contains("\"name\":\"\""));

		type(page, R.id.et_mine_sex, "男");
		profile.findViewById(R.id.btn_save).performClick();
		assertEquals(LoginUI.class.getName(), next(profile).getComponent().getClassName());
		String saved = info(id);
		// With a valid sex the save returns to login, and the record holds sex code 1, the company
		// and 310100 for the typed city.
		assertTrue(saved, saved.contains("\"sex\":\"1\"") && saved.contains("光影工作室") && saved.contains("310100"));
	}

	/** A6: the agreement link opens the agreement screen, whose 返回 closes it. */
	@Test
	public void a6_agreementLinkOpensAgreement() {
		ResigsterUI reg = register();
		click(step(reg, 0), R.id.tv_regsiter_xieyi);
		Intent it = next(reg);
		assertEquals(ZhecexieyiUI.class.getName(), it.getComponent().getClassName());
		ZhecexieyiUI agreement = Robolectric.buildActivity(ZhecexieyiUI.class, it).setup().get();
		assertEquals("注册协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
		agreement.findViewById(R.id.tv_left).performClick();
		// Pressing tv_left finishes the agreement screen instead of starting another one.
		assertTrue(agreement.isFinishing());
	}

	/** Lost password's first step with its check code, then the SMS sent from the second: returns the second. */
	private static View toSmsCodeStep(LosePasswordUI lose, String tel) {
		View phone = step(lose, 0);
		type(phone, R.id.et_register_iphone_number1, tel);
		// The first step shows its check code in tv_timerpicker, so copying that text passes the
		// local code check.
		type(phone, R.id.et_lose_password_yanzhengma, ((TextView) phone.findViewById(R.id.tv_timerpicker)).getText().toString());
		click(phone, R.id.btn_regsiter_getyanzhengma1);
		View code = step(lose, 1);
		// The second step repeats the phone number entered in the first step.
		assertEquals(tel, ((TextView) code.findViewById(R.id.tv_register_iphone_number1)).getText().toString());
		click(code, R.id.tv_timerpicker2);
		// The send label disables once the SMS request is answered, so the code is then available
		// from lastCode.
		TestSupport.waitUntil(() -> !code.findViewById(R.id.tv_timerpicker2).isEnabled());
		return code;
	}

	/** A7: phone and check code, SMS code, new password twice; back on login the new password works. */
	@Test
	public void a7_lostPasswordThenLogInWithNewOne() {
		BackendServer.addMember("13800000016", "old1");
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		login.findViewById(R.id.tv_lose_password).performClick();
		LosePasswordUI lose = Robolectric.buildActivity(LosePasswordUI.class, next(login)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View code = toSmsCodeStep(lose, "13800000016");
		type(code, R.id.et_lose_password_yanzhengma, BackendServer.lastCode("13800000016"));
		click(code, R.id.btn_regsiter_getyanzhengma1);
		View pwd = step(lose, 2);
		// On the password step the same field ids hold the new password and its repeat.
		type(pwd, R.id.et_register_iphone_number1, "new2");
		type(pwd, R.id.et_lose_password_yanzhengma, "new2");
		click(pwd, R.id.btn_regsiter_getyanzhengma1);
		Intent toLogin = next(lose);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		// Success closes the lost-password screen and starts login.
		assertTrue(lose.isFinishing());

		LoginUI again = Robolectric.buildActivity(LoginUI.class, toLogin).setup().get();
		type(again.findViewById(android.R.id.content), R.id.et_login_user, "13800000016");
		type(again.findViewById(android.R.id.content), R.id.et_login_pass, "new2");
		again.findViewById(R.id.btn_login_login).performClick();
		// Logging in with the new password reaches TabUI, so the change was stored.
		assertEquals(TabUI.class.getName(), next(again).getComponent().getClassName());
	}

	/** A7: the checks of the three steps; a number the server does not hold keeps the screen open with its message. */
	@Test
	public void a7_lostPasswordChecks() {
		LosePasswordUI lose = Robolectric.buildActivity(LosePasswordUI.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View phone = step(lose, 0);
		// Each row holds the expected toast, the phone to type and the code to type. A null leaves
		// that field as it was, so later rows build on earlier input.
		String[][] steps = { { "手机号不能为空", null, null }, { "手机号码不正确", "123", null },
				{ "验证码不能为空", "13800000017", null }, { "验证码输入不正确", "13800000017", "zzzz" } };
		for (String[] s : steps) {
			if (s[1] != null) {
				type(phone, R.id.et_register_iphone_number1, s[1]);
			}
			if (s[2] != null) {
				type(phone, R.id.et_lose_password_yanzhengma, s[2]);
			}
			click(phone, R.id.btn_regsiter_getyanzhengma1);
			assertEquals(s[0], ShadowToast.getTextOfLatestToast());
		}
		// Every refusal keeps the pager on the first step.
		assertEquals(0, ((ViewPager) lose.findViewById(R.id.pager)).getCurrentItem());

		View code = toSmsCodeStep(lose, "13800000017");
		click(code, R.id.btn_regsiter_getyanzhengma1);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(code, R.id.et_lose_password_yanzhengma, "0000");
		click(code, R.id.btn_regsiter_getyanzhengma1);
		TestSupport.waitForToast("验证码不正确");
		// A wrong SMS code keeps the pager on the second step.
		assertEquals(1, ((ViewPager) lose.findViewById(R.id.pager)).getCurrentItem());
		type(code, R.id.et_lose_password_yanzhengma, BackendServer.lastCode("13800000017"));
		click(code, R.id.btn_regsiter_getyanzhengma1);
		View pwd = step(lose, 2);

		// Unlike the first table, every row here overwrites both fields.
		String[][] pw = { { "新密码不能为空", "", "" }, { "重复密码不能为空", "p1", "" }, { "两次密码不一样", "p1", "p2" } };
		for (String[] s : pw) {
			type(pwd, R.id.et_register_iphone_number1, s[1]);
			type(pwd, R.id.et_lose_password_yanzhengma, s[2]);
			click(pwd, R.id.btn_regsiter_getyanzhengma1);
			assertEquals(s[0], ShadowToast.getTextOfLatestToast());
		}
		type(pwd, R.id.et_lose_password_yanzhengma, "p1");
		click(pwd, R.id.btn_regsiter_getyanzhengma1);
		// The phone number 13800000017 was never added, so the server refuses the change and the
		// screen stays open without starting login.
		TestSupport.waitForToast("该手机号未注册");
		assertFalse(lose.isFinishing());
		assertNull(shadowOf(lose).getNextStartedActivity());
	}
}
