/*
 * Robolectric tests of the screens that need no server reply. They cover the start screen's timed
 * hand-off to login, the login input checks, the version text on the about screen, the fault text
 * editor, the rating QR code and the camera flow. setUp logs out any saved user so each screen
 * starts without one, and tearDown destroys the screens a test opened.
 */
package com.almeto.wwyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeto.wwyx.Config;
import com.almeto.wwyx.Driver;
import com.almeto.wwyx.R;
import com.almeto.wwyx.api.ApiHelper;
import com.almeto.wwyx.model.LoadDetection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The screens that work without the back end. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		// With no saved user, StartActivity has to route to login.
		Config.ExitUser(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		Driver.closeAll();
	}

	@Test
	public void startOpensLoginAfter800msWithoutSavedUser() throws Exception {
		ApiHelper.SaveLatitudeAndLongitude("30.1", "120.2");
		StartActivity start = Driver.open(StartActivity.class);
		// The saved latitude 30.1 is reset to "0" as soon as the start screen opens.
		assertEquals("0", ApiHelper.getLatitude());
		// Nothing has started after 700 ms. The login screen starts once 800 ms have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertNull(shadowOf(start).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Driver.next(start, LoginActivity.class);
		assertTrue(start.isFinishing());
	}

	@Test
	public void loginRefusesBadMobileAndEmptyPassword() {
		LoginActivity login = Driver.open(LoginActivity.class);
		// A ten-digit mobile is refused with the username tip.
		Driver.type(login, R.id.et_username, "1380000000");
		Driver.type(login, R.id.et_password, "123456");
		Driver.click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.tip_please_input_username), ShadowToast.getTextOfLatestToast());
		// An eleven-digit mobile with an empty password gets the password tip instead.
		Driver.type(login, R.id.et_username, "13800000001");
		Driver.type(login, R.id.et_password, "");
		Driver.click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.tip_please_input_password), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		Driver.click(login, R.id.tv_forget);
		Intent dial = shadowOf(login).getNextStartedActivity();
		// The forgot-password link opens the phone dialer.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
	}

	@Test
	public void aboutShowsVersion() {
		AboutActivity about = Driver.open(AboutActivity.class);
		// Joins APP_VERSION 1.2 and APP_VERSIONCODE 5 into V1.2.5.
		assertEquals("版本号:V1.2.5", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void faultTextIsReturnedAndEmptyTextRefused() {
		TextEditActivity edit = Driver.open(TextEditActivity.class);
		// An empty fault text is refused with a toast and the screen stays open.
		Driver.click(edit, R.id.btn_fctitlebar_right);
		assertEquals("请输入故障内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		Driver.type(edit, R.id.et_content, "左前轮胎压低");
		Driver.click(edit, R.id.btn_fctitlebar_right);
		assertTrue(edit.isFinishing());
		// The text typed is returned under newtext with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("左前轮胎压低", shadowOf(edit).getResultIntent().getStringExtra("newtext"));
	}

	@Test
	public void rateShowsQrCode() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), RateActivity.class);
		it.putExtra("RATEURL", "http://127.0.0.1/rate?workOrderId=1");
		RateActivity rate = Driver.open(RateActivity.class, it).get();
		ImageView iv = (ImageView) rate.findViewById(R.id.ivewm);
		// The QR bitmap is three quarters of the screen width, so a 1080-pixel screen gives 810.
		assertEquals(rate.getResources().getDisplayMetrics().widthPixels * 3 / 4,
				((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void cameraTakesCropsAndReturnsPhotoWithFault() throws Exception {
		// Mounted storage, the camera feature and a back-facing camera 0 are needed before
		// CameraActivity can take a photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		// the picked picture size (800x600 on this screen) is no preview size of this camera
		Camera.Parameters params = Camera.open(0).getParameters();
		// Offers two picture sizes, 320x240 and 800x600.
		params.set("picture-size-values", "320x240,800x600");
		LoadDetection item = new LoadDetection();
		item.setName("轮胎");
		item.setDescription("拍清楚胎纹");
		item.setLimitWidth(200);
		item.setLimitHeight(100);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
		it.putExtra("LOADDETECTION", item);
		ActivityController<CameraActivity> ctl = Driver.open(CameraActivity.class, it);
		CameraActivity camera = ctl.get();
		// The preview size picked has to be one the camera supports, even though the picture size
		// is not a preview size.
		assertTrue(params.getSupportedPreviewSizes().contains(params.getPreviewSize()));
		// Called by hand because no real surface is ever created.
		camera.surfaceCreated(null);

		camera.findViewById(R.id.btn_take).performClick();
		// After a photo is taken, the OK button shows.
		assertTrue(camera.findViewById(R.id.btn_ok).isShown());
		Thread.sleep(600); // a second tap within half a second is dropped
		camera.findViewById(R.id.iv_report).performClick();
		Intent edit = shadowOf(camera).getNextStartedActivity();
		assertEquals(TextEditActivity.class.getName(), edit.getComponent().getClassName());
		ctl.pause().stop();
		// The fault text comes back under newtext, as TextEditActivity returns it.
		shadowOf(camera).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("newtext", "胎纹磨平"));
		ctl.restart().resume();
		camera.surfaceCreated(null); // back from the report screen the photo stays
		Thread.sleep(600);
		// OK returns the saved photo and the fault text to the caller.
		camera.findViewById(R.id.btn_ok).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		Intent result = shadowOf(camera).getResultIntent();
		File photo = new File(result.getStringExtra("FILEPATH"));
		assertTrue(photo.length() > 0);
		// The photo is saved in the WWYX folder, and ERROR carries the fault text entered.
		assertEquals("WWYX", photo.getParentFile().getName());
		assertEquals("胎纹磨平", result.getStringExtra("ERROR"));
	}
}
