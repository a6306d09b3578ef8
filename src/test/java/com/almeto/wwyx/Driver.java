package com.almeto.wwyx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almeto.wwyx.api.Api;
import com.almeto.wwyx.model.LoginResponse;
import com.zenmevik.dlg.SureDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Drives the app in tests the way a driver does: screens, taps, waiting for the back end's replies. */
public class Driver {

	public static StubServer startServer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Config.ExitUser(RuntimeEnvironment.getApplication());
		StubServer server = new StubServer(Uri.parse(RuntimeEnvironment.getApplication()
				.getString(R.string.server_url)).getPort());
		server.start();
		return server;
	}

	/** Logs in through the app's own Api and keeps the user, as LoginActivity does. */
	public static void login(String mobile, String password) {
		LoginResponse rsp = Api.Login(mobile, password);
		Config.SaveUser(RuntimeEnvironment.getApplication(), (JSONObject) rsp.getBaseData());
	}

	/** Runs the main looper until the condition holds (replies come from worker threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	static final List<ActivityController<?>> opened = new ArrayList<>();

	/** Opens a screen as the system does; close() destroys it again after the test. */
	public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent it) {
		ActivityController<T> ctl = Robolectric.buildActivity(cls, it).setup();
		opened.add(ctl);
		return ctl;
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).get();
	}

	/** Waits for the screen the given one starts, which must be of the given class, and opens it. */
	public static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return open(cls, it).get();
	}

	/** Destroys every screen a test opened, so none stays on the event bus for the next test. */
	public static void closeAll() {
		for (ActivityController<?> ctl : opened) {
			try {
				ctl.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		opened.clear();
	}

	public static void click(Activity aty, int id) {
		aty.findViewById(id).performClick();
	}

	public static void type(Activity aty, int id, String text) {
		((TextView) aty.findViewById(id)).setText(text);
	}

	/** The tip dialog on screen, or null. */
	public static Dialog tip() {
		Dialog dlg = ShadowDialog.getLatestDialog();
		return dlg instanceof SureDialog && dlg.isShowing() ? dlg : null;
	}

	/** All the texts a screen shows, in view order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	public static JSONObject find(JSONArray array, String key, Object value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (String.valueOf(value).equals(array.getJSONObject(i).optString(key))) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}
}
