package com.almeto.wwyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.almeto.wwyx.activity.LoginActivity;
import com.almeto.wwyx.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Not part of the test run: starts the app from its launcher screen against the running stub back end
 * (README) and prints each screen it reaches. With -Dmobile and -Dpassword it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveAppRun {

	@Test
	public void run() throws Exception {
		Activity screen = Driver.open(StartActivity.class);
		show(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		screen = follow(screen);
		String mobile = System.getProperty("mobile");
		if (screen instanceof LoginActivity && mobile != null) {
			Driver.type(screen, R.id.et_username, mobile);
			Driver.type(screen, R.id.et_password, System.getProperty("password", ""));
			System.out.println("-- logging in as " + mobile);
			Driver.click(screen, R.id.btn_login);
			// A good login says so in a toast; a refused one in the tip dialog.
			Driver.waitFor(() -> ShadowToast.getLatestToast() != null || Driver.tip() != null);
			if (shadowOf(screen).peekNextStartedActivity() != null) {
				follow(screen);
			} else {
				show(screen);
			}
		}
	}

	static Activity follow(Activity from) throws Exception {
		Intent it = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> ctl = Driver.open(
				Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it);
		show(ctl.get());
		return ctl.get();
	}

	/** Lets the screen's replies arrive, then prints its texts, its last toast and any open dialog. */
	static void show(Activity screen) throws Exception {
		long end = System.currentTimeMillis() + 2000;
		Driver.waitFor(() -> System.currentTimeMillis() > end);
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.println("   " + Driver.texts(screen.getWindow().getDecorView()));
		System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		Dialog dlg = ShadowDialog.getLatestDialog();
		if (dlg != null && dlg.isShowing()) {
			System.out.println("   dialog: " + Driver.texts(dlg.getWindow().getDecorView()));
		}
	}
}
