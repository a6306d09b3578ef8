/*
 * Robolectric tests of the rules beneath the screens, each against a new StubServer from
 * Driver.startServer, which also logs out any saved user; tearDown destroys the opened screens and
 * stops that server. They check which reply fields make a BaseResponse succeed, how
 * Command.makeHttpGetUrl signs a GET url, that the public key outlives a stopped server, how
 * LoginActivity reports a refused and a failed login, and that ApiHelper.uploadFileListAndFinish
 * completes a check whose first photo already carries a file id.
 */
package com.almeto.wwyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;

import com.almeto.wwyx.activity.LoginActivity;
import com.almeto.wwyx.api.Api;
import com.almeto.wwyx.api.ApiHelper;
import com.almeto.wwyx.api.Command;
import com.almeto.wwyx.model.BaseResponse;
import com.almeto.wwyx.model.LoadDetection;
import com.zenmevik.cache.SPUtils;
import com.zenmevik.utils.MD5Security;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import stubserver.StubServer;

/** Replies, request signing, the public key cache, failed replies and resubmitted checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Built anew in every setUp, so server.state() always belongs to the current test's server.
	 */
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

	@Test
	public void replySucceedsOnlyWithCode0000AndSuccessAndMustShow() {
		// Only this reply succeeds: it has code "0000", success true and a mustShow field. Setting
		// success to false, changing the code, or dropping mustShow each makes it fail.
		assertTrue(new BaseResponse("{\"code\":\"0000\",\"success\":true,\"mustShow\":0}").isSuccess());
		assertFalse(new BaseResponse("{\"code\":\"0000\",\"success\":false,\"mustShow\":0}").isSuccess());
		assertFalse(new BaseResponse("{\"code\":\"3001\",\"success\":true,\"mustShow\":0}").isSuccess());
		assertFalse(new BaseResponse("{\"code\":\"0000\",\"success\":true}").isSuccess());
		// An empty data object gives null base data, not an empty object.
		assertNull(new BaseResponse("{\"code\":\"0000\",\"success\":true,\"mustShow\":0,\"data\":{}}").getBaseData());
		// A body that is not JSON gives no response object at all, rather than a failed one.
		assertNull(BaseResponse.toTransBaseResponse("<html>"));
	}

	@Test
	public void signCoversTheUserAndTheSortedNonEmptyParameters() throws Exception {
		Config.SaveUser(RuntimeEnvironment.getApplication(), new JSONObject()
				.put("driverId", "7").put("accessToken", "tok").put("consumerId", "3"));
		// Parameters go in as key, value pairs: b holds a space and non-ASCII text, and a is
		// empty, so it must be left out of the url.
		Uri url = Uri.parse(Command.makeHttpGetUrl("http://127.0.0.1/v1/x", "b", "上 海", "a", ""));
		assertNull(url.getQueryParameter("a"));
		// The TreeMap puts the decoded parameters in key order, the order the sign is built in.
		TreeMap<String, String> signed = new TreeMap<>();
		for (String key : url.getQueryParameterNames()) {
			signed.put(key, url.getQueryParameter(key));
		}
		String sign = signed.remove("authSign");
		assertEquals("YOUR_APP_KEY", signed.remove("authAppkey"));
		// The sign input is the app key, then each remaining key=value in key order with no
		// separator, then the app secret. For example it starts with the app key followed by
		// accessToken=tok.
		StringBuilder pre = new StringBuilder("YOUR_APP_KEY");
		for (String key : signed.keySet()) {
			pre.append(key).append('=').append(signed.get(key));
		}
		// driverId, accessToken and consumerId come from the saved user, and authTimespan is added
		// by the url builder.
		assertEquals("[accessToken, authTimespan, b, consumerId, driverId]", signed.keySet().toString());
		assertEquals("上 海", signed.get("b"));
		assertEquals(MD5Security.EncoderByMd5(pre + "YOUR_APP_SECRET"), sign);
	}

	@Test
	public void publicKeyIsCachedAndKeptWhenTheServerIsDown() {
		String key = Api.requestPublickey();
		assertFalse(key.isEmpty());
		// With the server stopped, the second call can only return the cached key.
		server.stop();
		assertEquals(key, Api.requestPublickey());
		// Backdating the save time by 73 hours makes the cache stale. The old key is still
		// returned because no new one can be fetched.
		SPUtils.putString("PUBLIC_KEY_SAVE_TIME", "" + (System.currentTimeMillis() - 73 * 3600 * 1000L));
		assertEquals(key, Api.requestPublickey());
	}

	@Test
	public void failedReplyShowsItsMessageOrARetryToast() throws Exception {
		LoginActivity login = Driver.open(LoginActivity.class);
		Driver.type(login, R.id.et_username, "13800000001");
		Driver.type(login, R.id.et_password, "000000");
		Driver.click(login, R.id.btn_login);
		// A wrong password gets the server's message in the tip dialog, and the login screen stays
		// open.
		Driver.waitFor(() -> Driver.tip() != null
				&& Driver.texts(Driver.tip().getWindow().getDecorView()).contains("手机号或密码错误"));
		assertFalse(login.isFinishing());

		// With the server down the request itself fails, so a retry toast shows and no user is
		// kept.
		server.stop();
		Driver.click(login, R.id.btn_login);
		Driver.waitFor(() -> "请求失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Config.userInfo);
	}

	@Test
	public void resubmittedCheckSendsThePhotosUploadedBefore() throws Exception {
		Driver.login("13800000001", "123456");
		ArrayList<LoadDetection> items = new ArrayList<>();
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Three items, ids 1 to 3, each backed by a three-byte photo file.
		for (long id = 1; id <= 3; id++) {
			File photo = new File(dir, id + ".jpg");
			FileOutputStream out = new FileOutputStream(photo);
			out.write(new byte[]{1, 2, 3});
			out.close();
			LoadDetection item = new LoadDetection();
			item.setId(id);
			item.setLocalPath(photo.getPath());
			items.add(item);
		}
		// the first photo went up in an earlier submit that failed later on
		items.get(0).setFileId(Api.uploadFile(items.get(0).getLocalPath()).getId());
		ApiHelper.uploadFileListAndFinish(1, items, 101);
		// The same JSONObject from the server state is polled inside waitFor, so the server's
		// change to hasStart shows up without a new lookup.
		JSONObject arrangement = Driver.find(server.state().getJSONArray("arrangements"), "arrangeId", 101);
		Driver.waitFor(() -> arrangement.getBoolean("hasStart"));
		// Three files in all: the one uploaded before plus two new ones. Had the first photo been
		// uploaded again there would be four.
		assertEquals(3, server.state().getJSONObject("files").length());
	}
}
