/*
 * End-to-end Robolectric tests of the driver's day. Each test starts a StubServer and logs in,
 * either through Driver or through the login screen. It then drives the real screens with taps,
 * slider moves and camera results that are faked. Finally it checks what the screens show and what
 * the server recorded in server.state(). Tests that need a shift already under way set hasStart on
 * driver 1's arrangement before opening the main screen. A screen left behind another is paused
 * and stopped by hand, then restarted later to replay its return.
 */
package com.almeto.wwyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almeto.wwyx.AppContext;
import com.almeto.wwyx.Config;
import com.almeto.wwyx.Driver;
import com.almeto.wwyx.R;
import com.almeto.wwyx.api.ApiHelper;
import com.almeto.wwyx.service.ActionService;
import com.zenmevik.cache.SPUtils;
import com.zenmevik.ui.MyHorizontalScrollView;
import com.zenmevik.ui.slideunlock.SlideUnLockView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The driver's jobs against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	StubServer server;

	@Before
	public void setUp() {
		server = Driver.startServer();
	}

	@After
	public void tearDown() {
		Driver.closeAll();
		server.stop();
	}

	/**
	 * Finds a driver record by its string driverId, or null when none matches.
	 */
	JSONObject driver(String id) throws Exception {
		return Driver.find(server.state().getJSONArray("drivers"), "driverId", id);
	}

	/**
	 * Driver 1's arrangement. Tests change it in place to shape the server's replies, because
	 * changing the object returned here changes what the server replies.
	 */
	JSONObject arrangement() throws Exception {
		return Driver.find(server.state().getJSONArray("arrangements"), "driverId", "1");
	}

	/** The main screen once its day and orders are loaded. */
	ActivityController<MainActivity> main() throws Exception {
		final ActivityController<MainActivity> ctl = Driver.open(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// More than one list row is the sign that the day's orders have arrived.
		Driver.waitFor(() -> ((ListView) ctl.get().findViewById(R.id.listview)).getAdapter().getCount() > 1);
		return ctl;
	}

	/** Closes the tip dialog the way the driver does, with its OK button. */
	static void okTip() throws Exception {
		// The dialog may appear only after a reply, so it is waited for. The idle afterwards runs
		// whatever the OK button posted to the main looper.
		Driver.waitFor(() -> Driver.tip() != null);
		Driver.tip().findViewById(R.id.btnOk).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Photographs every item of a check screen (the camera returns a saved photo) and submits. */
	static void photographAllAndSubmit(DayCheckActivity check) throws Exception {
		GridView grid = (GridView) check.findViewById(R.id.gview);
		Driver.waitFor(() -> grid.getAdapter().getCount() > 0);
		// The fake photos go to a WWYX folder under public Pictures, the folder ScreensTest
		// expects CameraActivity to save into.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WWYX");
		dir.mkdirs();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid tap must start CameraActivity. Its result is then fed straight back, so no
			// camera runs.
			grid.performItemClick(null, i, i);
			Intent cam = shadowOf(check).getNextStartedActivity();
			assertEquals(CameraActivity.class.getName(), cam.getComponent().getClassName());
			File photo = new File(dir, "IMG_" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(photo);
			out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
			out.close();
			// Only the first item gets a fault text. The sign-in test reads that text back as the
			// comment of startDetection[0], and the other items send an empty ERROR.
			shadowOf(check).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("FILEPATH", photo.getPath())
					.putExtra("ERROR", i == 0 ? "有划痕" : ""));
		}
		Driver.click(check, R.id.btnCheck);
	}

	@Test
	public void loginOpensMainScreenWithOrdersAndMenu() throws Exception {
		LoginActivity login = Driver.open(LoginActivity.class);
		Driver.type(login, R.id.et_username, "13800000001");
		Driver.type(login, R.id.et_password, "123456");
		Driver.click(login, R.id.btn_login);
		// A good login finishes LoginActivity. The token kept in Config must then equal the one
		// the server holds for driver 1.
		Driver.waitFor(() -> login.isFinishing());
		assertEquals(driver("1").getString("accessToken"), Config.userInfo.getAccessToken());
		// The server state is expected to hold a device entry under the key anonymous after the
		// login.
		assertNotNull(server.state().getJSONObject("devices").opt("anonymous"));

		MainActivity main = Driver.next(login, MainActivity.class);
		// Three rows for driver 1's day.
		Driver.waitFor(() -> ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount() == 3);
		assertEquals("07:30", ((TextView) main.findViewById(R.id.tv_onts)).getText().toString());
		String texts = Driver.texts(main.findViewById(R.id.listview));
		assertTrue(texts, texts.contains("上海虹桥火车站") && texts.contains("35人/包车"));
		// The not-signed-in tip has to be closed before any row can be tapped.
		okTip(); // 您还没有签到
		((ListView) main.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		// Before sign-in, tapping an order only shows a toast and opens nothing.
		assertEquals("还没上班签到呢！", ShadowToast.getTextOfLatestToast());

		MyHorizontalScrollView menu = (MyHorizontalScrollView) main.findViewById(R.id.hscroller);
		assertEquals("张师傅", ((TextView) main.findViewById(R.id.laymenu).findViewById(R.id.tv_name)).getText().toString());
		// The title bar's left button opens the side menu. The first back press then closes the
		// menu, the second only warns, and the third finishes the screen.
		Driver.click(main, R.id.iv_fctitlebar_left);
		assertTrue(menu.isOpen());
		main.onBackPressed();
		assertFalse(menu.isOpen());
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void signInCheckUploadsEveryPhoto() throws Exception {
		Driver.login("13800000001", "123456");
		MainActivity main = main().get();
		okTip();
		main.findViewById(R.id.rlt_on).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		// The sign-in check is started with TYPE 1.
		assertEquals(1, it.getIntExtra("TYPE", 0));
		DayCheckActivity check = Driver.open(DayCheckActivity.class, it).get();
		GridView grid = (GridView) check.findViewById(R.id.gview);
		Driver.waitFor(() -> grid.getAdapter().getCount() == 3);
		// Submitting before any photo is taken names the first item still missing, in a toast.
		Driver.click(check, R.id.btnCheck);
		assertEquals("车头,还没拍照呢！", ShadowToast.getTextOfLatestToast());

		photographAllAndSubmit(check);
		// hasStart turning true shows the server accepted the check, and the three stored files
		// show one upload per photo.
		Driver.waitFor(() -> arrangement().getBoolean("hasStart"));
		assertEquals(3, server.state().getJSONObject("files").length());
		assertEquals("有划痕", arrangement().getJSONArray("startDetection").getJSONObject(0).getString("comment"));
		okTip(); // 签到成功
		assertTrue(check.isFinishing());
	}

	@Test
	public void signOffCheckEndsTheShift() throws Exception {
		// Marked as started before login, so the main screen treats the driver as on shift.
		arrangement().put("hasStart", true);
		Driver.login("13800000001", "123456");
		ActivityController<MainActivity> ctl = main();
		MainActivity main = ctl.get();
		main.findViewById(R.id.rlt_off).performClick();
		// Signing off with orders still open only warns in a toast. The sign-off check, TYPE -1,
		// is still started.
		assertEquals("您还有任务未完成呢！", ShadowToast.getTextOfLatestToast());
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(-1, it.getIntExtra("TYPE", 0));
		// Main is paused and stopped as it would be behind the check screen, so that restart and
		// resume later replay its return.
		ctl.pause().stop();
		DayCheckActivity check = Driver.open(DayCheckActivity.class, it).get();
		photographAllAndSubmit(check);
		Driver.waitFor(() -> arrangement().getBoolean("hasEnd"));
		// The sign-off check has two items.
		assertEquals(2, arrangement().getJSONArray("endDetection").length());
		okTip(); // 签退成功
		assertTrue(check.isFinishing());

		// back on the main screen the day is over: the tip closes the screen
		ctl.restart().resume();
		okTip();
		assertTrue(main.isFinishing());
	}

	@Test
	public void taskIsWorkedNodeByNodeToTheRatingCode() throws Exception {
		arrangement().put("hasStart", true);
		Driver.login("13800000001", "123456");
		ActivityController<MainActivity> mainCtl = main();
		MainActivity main = mainCtl.get();
		// a failed reload of the day keeps the day loaded before: still on shift
		JSONObject day = arrangement();
		// With driverId 0 the arrangement no longer belongs to driver 1, so the reload on resume
		// finds no schedule and shows a tip. The id is put back afterwards.
		day.put("driverId", "0");
		mainCtl.pause().resume();
		okTip(); // 今日没有排班
		day.put("driverId", "1");
		((ListView) main.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<TaskDetialActivity> ctl = Driver.open(TaskDetialActivity.class, open);
		TaskDetialActivity task = ctl.get();
		TextView node = (TextView) task.findViewById(R.id.tv_node);
		// The task opens at its first node, whose label is waited for.
		Driver.waitFor(() -> "到达上车点".equals(node.getText().toString()));

		slide(task);
		Driver.waitFor(() -> "乘客上车".equals(node.getText().toString()));
		slide(task); // this node has checks: the node check opens
		Intent it = shadowOf(task).getNextStartedActivity();
		// A node with checks starts DayCheckActivity with TYPE 100.
		assertEquals(100, it.getIntExtra("TYPE", 0));
		ctl.pause().stop();
		DayCheckActivity check = Driver.open(DayCheckActivity.class, it).get();
		photographAllAndSubmit(check);
		Driver.waitFor(() -> check.isFinishing());

		ctl.restart().resume();
		// Back from the node check, the task reloads and moves on to the destination node.
		Driver.waitFor(() -> "到达目的地".equals(node.getText().toString()));
		slide(task);
		okTip(); // 该任务已完成
		RateActivity rate = Driver.next(task, RateActivity.class);
		assertTrue(rate.getIntent().getStringExtra("RATEURL").contains("workOrderId=1"));
		// The last slide completes order 1 on the server and opens the rating screen for that
		// order.
		assertEquals("已完成", Driver.find(server.state().getJSONArray("orders"), "id", 1).getString("statusName"));
	}

	/**
	 * Fakes a full swipe: start tracking, raise the progress from 10 to 100 in steps of 10, then
	 * stop. The cast takes the slider's second child as its SeekBar.
	 */
	static void slide(TaskDetialActivity task) {
		SlideUnLockView slider = (SlideUnLockView) task.findViewById(R.id.slideunlockview);
		SeekBar bar = (SeekBar) slider.getChildAt(1);
		slider.onStartTrackingTouch(bar);
		for (int p = 10; p <= 100; p += 10) {
			bar.setProgress(p);
		}
		slider.onStopTrackingTouch(bar);
	}
	@Test
	public void historyPagesByTwentyAndOpensTheRatingCode() throws Exception {
		Driver.login("13800000001", "123456");
		HistoryActivity history = Driver.open(HistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.listview);
		// The first page brings 20 rows, and the footer adds one more.
		Driver.waitFor(() -> list.getAdapter().getCount() == 20 + 1); // and the footer
		assertEquals(View.VISIBLE, history.footView.getVisibility());
		history.footView.performClick();
		Driver.waitFor(() -> list.getAdapter().getCount() == 25 + 1);
		// The second page adds only 5 rows, making 25, and the footer is hidden.
		assertEquals(View.INVISIBLE, history.footView.getVisibility());

		list.performItemClick(null, 1, 1);
		// Row 1 is already rated and only shows a toast. Row 0 opens the rating screen for work
		// order 1001.
		assertEquals("已评价", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 0, 0);
		RateActivity rate = Driver.next(history, RateActivity.class);
		assertTrue(rate.getIntent().getStringExtra("RATEURL").endsWith("workOrderId=1001"));
	}

	@Test
	public void emptyHistoryIsToldAndClosed() throws Exception {
		// Driver 2 has no history, so the tip closes the screen.
		Driver.login("13800000002", "654321");
		HistoryActivity history = Driver.open(HistoryActivity.class);
		okTip(); // 暂无记录
		assertTrue(history.isFinishing());
	}

	@Test
	public void changePasswordStoresItAndLogsOut() throws Exception {
		Driver.login("13800000001", "123456");
		ChangePwdActivity pwd = Driver.open(ChangePwdActivity.class);
		Driver.type(pwd, R.id.et_username, "13800000001");
		Driver.type(pwd, R.id.et_oldpassword, "111111");
		Driver.type(pwd, R.id.et_newpassword, "abc123");
		Driver.click(pwd, R.id.btn_login);
		// A wrong old password shows a tip and clears the new-password field, and the server keeps
		// 123456.
		okTip(); // 原密码错误
		assertEquals("", ((TextView) pwd.findViewById(R.id.et_newpassword)).getText().toString());
		assertEquals("123456", driver("1").getString("password"));

		Driver.type(pwd, R.id.et_oldpassword, "123456");
		Driver.type(pwd, R.id.et_newpassword, "abc123");
		Driver.click(pwd, R.id.btn_login);
		// The right old password changes the stored password and logs the driver out.
		okTip(); // 密码修改成功，请重新登录
		assertTrue(pwd.isFinishing());
		assertNull(Config.userInfo);
		assertEquals("abc123", driver("1").getString("password"));
	}

	@Test
	public void menuRoutesAndLogoutEndsTheSession() throws Exception {
		Driver.login("13800000001", "123456");
		MainActivity main = main().get();
		// Each menu entry starts its own screen. Driver.next takes the started intents one by one,
		// in order.
		Driver.click(main, R.id.tv_checkUpdate);
		Driver.waitFor(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
		Driver.click(main, R.id.tv_history);
		Driver.next(main, HistoryActivity.class);
		Driver.click(main, R.id.tv_changepw);
		Driver.next(main, ChangePwdActivity.class);
		Driver.click(main, R.id.tv_myabout);
		Driver.next(main, AboutActivity.class);
		Driver.click(main, R.id.btn_logout);
		Driver.next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(Config.userInfo);
		// Logout also clears the driver's token on the server.
		assertEquals("", driver("1").getString("accessToken"));
	}

	@Test
	public void expiredSessionSendsTheDriverBackToLogin() throws Exception {
		Driver.login("13800000001", "123456");
		// The saved user keeps all fields except the token, which is replaced with one the server
		// does not know.
		Config.SaveUser(RuntimeEnvironment.getApplication(),
				new JSONObject(SPUtils.getString("USER_JSON")).put("accessToken", "expired"));
		// Opening the main screen with that token sends the driver back to login with a toast and
		// clears the user.
		MainActivity main = Driver.open(MainActivity.class);
		Driver.next(main, LoginActivity.class);
		assertTrue(ShadowToast.showedToast("用户信息过期，需重新登录"));
		assertTrue(main.isFinishing());
		assertNull(Config.userInfo);
	}

	@Test
	public void pushRegistrationIdIsUploadedAndKept() throws Exception {
		Driver.open(StartActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// StartActivity starts ActionService. The test builds the service from that intent and
		// runs it by hand.
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ActionService.class.getName(), it.getComponent().getClassName());
		Robolectric.buildService(ActionService.class, it).create().startCommand(0, 1);
		Driver.waitFor(() -> !SPUtils.getString("pushtoken").isEmpty());
		// With nobody logged in, the push token is uploaded under the device key anonymous and
		// also kept in SPUtils.
		assertEquals(SPUtils.getString("pushtoken"), server.state().getJSONObject("deviceTokens").getString("anonymous"));
	}

	@Test
	public void locationFixesAreSavedAndUploaded() throws Exception {
		Driver.login("13800000001", "123456");
		AppContext.getInstance().StartLocation();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		Driver.waitFor(() -> server.state().getJSONObject("locations").has("1"));
		// The latitude 31.23 is uploaded as locationX for driver 1, and the longitude 121.47 is
		// kept for ApiHelper.
		assertEquals("31.23", server.state().getJSONObject("locations").getJSONObject("1").getString("locationX"));
		assertEquals("121.47", ApiHelper.getLongitude());
		// Stopped so that no location updates carry over into later tests.
		AppContext.getInstance().StopLocation();
	}
}
