/*
 * Robolectric tests of the account flows on MainActivity's side menu: logging in with field
 * checks, registering and then logging in with the new name, logging off through a confirmation
 * dialog, and leaving a message. A logged-out attempt to leave a message is sent to the login
 * screen first. Each test starts StandIn's web service and launches MainActivity. StandIn.toast
 * runs a click and returns the toast it raises, and StandIn.next returns the screen started next.
 */
package com.melnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.melnetra.view.MainActivity;
import com.melnetra.view.MenuMessageActivity;
import com.melnetra.view.UserActivity;
import com.melnetra.view.UserZhuceActivity;
import com.norrodex.ui.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.WebService;

/** Job 10 and 11: login, register, log off and leaving a message. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private WebService service;
	private ActivityController<MainActivity> launcher;
	private MainActivity main;

	@Before
	public void launcher() throws Exception {
		// The service is kept so the message test can count the messages it has stored.
		service = StandIn.start();
		launcher = Robolectric.buildActivity(MainActivity.class).setup();
		main = launcher.get();
	}

	@Test
	public void loginChecksFieldsAndPasswordThenShowsTheNameInTheMenu() throws Exception {
		main.findViewById(R.id.menu_btn_login).performClick();
		UserActivity user = StandIn.next(main, UserActivity.class);
		View login = user.findViewById(R.id.User_login);
		// Checks run in this order: empty name, then empty password, then the wrong password
		// "654321", and finally "123456", which logs in.
		assertEquals("用户名不能为空", StandIn.toast(login::performClick));
		type(user, R.id.User_name, "demo");
		assertEquals("密码不能为空", StandIn.toast(login::performClick));
		type(user, R.id.User_pwd, "654321");
		assertEquals("登录失败！", StandIn.toast(login::performClick));
		type(user, R.id.User_pwd, "123456");
		assertEquals("登陆成功！", StandIn.toast(login::performClick));
		assertTrue(user.isFinishing());

		// The menu is read after a pause and resume of MainActivity, the point where the test
		// expects it to show the stored login.
		launcher.pause().resume();
		assertEquals("demo", BrowseTest.text(main, R.id.menu_text_uname));
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_linear_logoff).getVisibility());
	}

	@Test
	public void registerChecksFieldsAndRefusesATakenName() throws Exception {
		main.findViewById(R.id.menu_btn_login).performClick();
		UserActivity user = StandIn.next(main, UserActivity.class);
		user.findViewById(R.id.btn_user_zhuce).performClick();
		UserZhuceActivity register = StandIn.next(user, UserZhuceActivity.class);
		View send = register.findViewById(R.id.User_zhuce);
		// The replies trace the checks. A name alone gives the empty message. Password "abc" with
		// no confirmation gives the mismatch even though the name is empty. A matching pair with
		// no name gives the empty message again.
		type(register, R.id.zhuce_name, "newcomer");
		assertEquals("用户名或者密码不能为空", StandIn.toast(send::performClick));
		type(register, R.id.zhuce_name, "");
		type(register, R.id.zhuce_pwd, "abc");
		assertEquals("密码输入不一致", StandIn.toast(send::performClick));
		type(register, R.id.zhuce_pwd_second, "abc");
		assertEquals("用户名或者密码不能为空", StandIn.toast(send::performClick));
		type(register, R.id.zhuce_name, "newcomer");
		assertEquals("注册成功！", StandIn.toast(send::performClick));
		assertTrue(register.isFinishing());
		// The same name sent again is refused, which shows the first registration was stored.
		assertEquals("注册失败！", StandIn.toast(send::performClick));

		// The UserActivity still open underneath accepts the new account.
		type(user, R.id.User_name, "newcomer");
		type(user, R.id.User_pwd, "abc");
		assertEquals("登陆成功！", StandIn.toast(user.findViewById(R.id.User_login)::performClick));
	}

	@Test
	public void logOffAsksThenClearsTheLogin() throws Exception {
		// Logs in directly through StandIn rather than through the login screen.
		StandIn.logIn("demo");
		launcher.pause().resume();
		main.findViewById(R.id.menu_linear_logoff).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog may close after the click returns, so the test waits before checking.
		StandIn.waitFor(() -> !dialog.isShowing());

		// The default of true in getBoolean means a missing "login" key also fails the check, so
		// log off must write false and drop login_uname.
		SharedPreferences login = main.getSharedPreferences("db_login", Context.MODE_PRIVATE);
		assertFalse(login.getBoolean("login", true));
		assertFalse(login.contains("login_uname"));
		assertEquals("帐号未登录", BrowseTest.text(main, R.id.menu_text_uname));
		assertEquals(View.GONE, main.findViewById(R.id.menu_linear_logoff).getVisibility());
	}

	@Test
	public void messageNeedsLoginAndEveryField() throws Exception {
		main.findViewById(R.id.menu_linear_ly).performClick();
		MenuMessageActivity message = StandIn.next(main, MenuMessageActivity.class);
		View send = message.findViewById(R.id.message_tijiao);
		type(message, R.id.message_content, "请联系我");
		type(message, R.id.message_name, "王先生");
		type(message, R.id.message_link, "13900001234");
		// The stored count is taken first, so the logged-out send can be shown to store nothing.
		int stored = service.messages.size();
		send.performClick();
		// A logged-out send opens UserActivity instead of submitting.
		StandIn.waitFor(() -> shadowOf(message).peekNextStartedActivity() != null);
		StandIn.next(message, UserActivity.class);
		assertEquals(stored, service.messages.size());

		StandIn.logIn("demo");
		// Once logged in, clearing only the contact field is enough to trigger the empty-field
		// toast.
		type(message, R.id.message_link, "");
		assertEquals("留言、姓名或联系方式不能为空", StandIn.toast(send::performClick));
		type(message, R.id.message_link, "13900001234");
		assertEquals("提交成功！", StandIn.toast(send::performClick));
		assertTrue(message.isFinishing());
		assertEquals(stored + 1, service.messages.size());
		// The new message is appended at index stored and keeps its content, name and link
		// unchanged.
		Map<String, String> last = service.messages.get(stored);
		assertEquals("请联系我", last.get("content"));
		assertEquals("王先生", last.get("name"));
		assertEquals("13900001234", last.get("link"));
	}

	/**
	 * Fills an EditText by id. The search test in this package uses it as well.
	 */
	static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
