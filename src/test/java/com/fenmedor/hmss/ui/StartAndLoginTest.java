/*
 * Drives the splash, login and tab screens in Robolectric against a BackendServer instance that is
 * reset before each test. splashTarget advances the main looper's clock to see where the splash
 * screen goes, based on the kept login state. The other tests click real views, wait on toasts,
 * dialogs and started activities through TestSupport, and read the application's uid to check who
 * is logged in. The exit test puts in its own SecurityManager so that the app's exit call throws
 * instead of ending the JVM, and puts the previous manager back afterwards.
 */
package com.fenmedor.hmss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.TestSupport;
import com.fenmedor.hmss.utils.Utils;

import java.security.Permission;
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

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from the server state
		// TestSupport.freshServer leaves, whatever an earlier test stored.
		TestSupport.freshServer();
	}

	/**
	 * Builds a new WelcomeUI and returns the class name of the activity it starts; it can be
	 * called several times in one test, each call using a new splash.
	 */
	private String splashTarget() {
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class).setup().get();
		// After 2900 ms of looper time nothing may be started yet, and after 3100 ms the next
		// screen must be open, so the splash delay has to fall between those two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(welcome.isFinishing());
		// The splash finishes itself as it starts the next screen, so it is not left on the back
		// stack.
		return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
	}

	/** A1: the splash waits, then opens login, or the tabs when the kept isLogin and usersId say so. */
	@Test
	public void a1_splashRoutesByKeptLogin() {
		assertEquals(LoginUI.class.getName(), splashTarget());
		// Writes only the kept usersId, under the same preference file name the app reads, leaving
		// isLogin unset.
		RuntimeEnvironment.getApplication().getSharedPreferences("uiddata", Context.MODE_PRIVATE).edit().putString("usersId", "1001").commit();
		assertEquals("a kept id without isLogin is no login", LoginUI.class.getName(), splashTarget());
		// With the login kept through TestSupport.loggedIn, the splash must go to the tabs and
		// also put the kept id into the application as its uid.
		TestSupport.loggedIn("1001");
		assertEquals(TabUI.class.getName(), splashTarget());
		assertEquals("1001", ((My_Application) RuntimeEnvironment.getApplication()).getUid());
	}

	/** A1: Back during the splash closes it, and no screen opens after the delay. */
	@Test
	public void a1_splashLeftByBackOpensNothing() {
		ActivityController<WelcomeUI> controller = Robolectric.buildActivity(WelcomeUI.class).setup();
		// Back is sent straight to onKeyDown while the delay is still pending.
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(controller.get().isFinishing());
		// The activity is taken through pause, stop and destroy before the clock passes the delay,
		// so a timer that is still pending would start a screen and show up in the next assertion.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	/** A2: a newer version on the server offers the update; a package not signed as this app is refused. */
	@Test
	public void a2_newerVersionOffersUpdate() {
		BackendServer.setData("editions", "[{\"info_type\":\"1\",\"names\":\"2\",\"upd_address\":\"${host}/files/android.apk\"}]");
		Robolectric.buildActivity(LoginUI.class).setup();
		// ProgressDialog is a subclass of AlertDialog, so a progress dialog shown during the
		// version check would otherwise match; the wait lasts until a real alert dialog is the
		// latest one.
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要升级", shadowOf(dialog).getTitle().toString());
		// Accepting the update fetches the package at upd_address; the test expects that refusal
		// toast, not an install.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitForToast("安装包无效");
	}

	/** A3: the login checks, the server's refusal, and a login that opens the tabs and keeps the password. */
	@Test
	public void a3_loginWithPhoneAndPassword() {
		String id = BackendServer.addMember("13800000001", "secret1");
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		EditText user = login.findViewById(R.id.et_login_user);
		EditText pass = login.findViewById(R.id.et_login_pass);
		// The empty checks run before any request, so their toasts are read at once; the account
		// is checked before the password.
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		user.setText("13800000001");
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		pass.setText("wrong");
		login.findViewById(R.id.btn_login_login).performClick();
		// The wrong password needs a server round trip, so this toast is awaited rather than read
		// directly.
		TestSupport.waitForToast("密码错误");
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("the server's version is not newer: no update offered", shown == null || !"需要升级".equals(String.valueOf(shadowOf(shown).getTitle())));

		pass.setText("secret1");
		// Tapping the label, not the box, must toggle the remember check box.
		login.findViewById(R.id.tv_login_remember).performClick();
		assertTrue(((CheckBox) login.findViewById(R.id.cb_login_remember)).isChecked());
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals(TabUI.class.getName(), TestSupport.waitForStarted(login));
		assertEquals(id, ((My_Application) login.getApplication()).getUid());
		assertTrue(login.isFinishing());

		// A new LoginUI must prefill both fields from what the remembered login kept.
		LoginUI again = Robolectric.buildActivity(LoginUI.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_login_user)).getText().toString());
		assertEquals("secret1", ((EditText) again.findViewById(R.id.et_login_pass)).getText().toString());
	}

	/** A4: the four buttons switch the tabs by their tags; Back twice within two seconds exits. */
	@Test
	public void a4_tabsSwitchAndDoubleBackExits() {
		TestSupport.loggedIn("1001");
		TabUI tabs = Robolectric.buildActivity(TabUI.class).setup().get();
		TabHost host = tabs.getTabHost();
		// buttons and tags are parallel arrays: clicking buttons[i] must make tags[i] the current
		// tab.
		int[] buttons = { R.id.rb_tab_search, R.id.rb_tab_recommend, R.id.rb_tab_my, R.id.rb_tab_tonggao };
		String[] tags = { "book", "work", "publish", "home" };
		for (int i = 0; i < buttons.length; i++) {
			tabs.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], host.getCurrentTabTag());
		}
		// After the loop the last click selected rb_tab_tonggao, so rb_tab_my must have been
		// cleared by the radio group.
		assertFalse(((android.widget.RadioButton) tabs.findViewById(R.id.rb_tab_my)).isChecked());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back goes through dispatchKeyEvent as a full down-up pair, the way a real key
		// press arrives.
		tabs.dispatchKeyEvent(back);
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("the first Back only warns", tabs.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		SecurityManager old = System.getSecurityManager();
		// The replacement manager allows every permission check, so setting it and later putting
		// back the old one are not blocked, and turns any System.exit into a SecurityException the
		// test can catch.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// No looper time passes between the two presses, so this second Back falls within the
			// two-second window and must reach the exit call.
			tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the second Back exits");
		} catch (SecurityException expected) {
			// The activity finishes before the exit call is made, and no new toast replaces the
			// warning.
			assertTrue(tabs.isFinishing());
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restored in finally so that later tests in the same JVM run under the previous
			// manager even when an assertion fails.
			System.setSecurityManager(old);
		}
	}
}
