/*
 * Holds the server endpoint paths and builds signed GET requests on one shared HttpUtils client.
 * makeHttpGet and makeHttpGetUrl assemble the same query: a GMT+8 timestamp, the driver's id,
 * token and consumer id when ApiHelper reports a driver id, then the caller's name/value pairs.
 * All of these go into a map whose keys are sorted and joined between the app key and secret, and
 * the MD5 of that text becomes authSign. makeHttpGet sends the query, while makeHttpGetUrl only
 * returns it.
 */
package com.almeto.wwyx.api;

import com.almeto.wwyx.Config;
import com.zenmevik.network.HttpUtils;
import com.zenmevik.utils.MD5Security;
import com.zenmevik.utils.Utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Command {

	public static final String CMD_COMMOND_PUBLICKEY = "common/getPublicKey";
	//上传设备信息
	public static final String CMD_DEVICE_UPLOADDEVICEINFO = "device/common/uploadDeviceInfo";
	public static final String CMD_DEVICE_UPLOADDEVICETOKEN = "device/common/uploadDeviceToken";
	//登陆
	public static final String CMD_USER_LOGIN = "driver/user/login";
	//登出
	public static final String CMD_USER_LOGOUT = "driver/user/logout";
	//修改密码
	public static final String CMD_USER_UPDATEPWD = "driver/user/updatePwd";
	//检查绑定状态
	public static final String CMD_USER_CHECK_BIND = "driver/user/checkBinding";

	public static final String CMD_DRIVER_TICKET_GETTICKETLISTBYSTATION = "driver/ticket/getTicketListByStation";

	//行程开始
	public static final String CMD_ARRANGE_START = "driver/arrange/start";
	//行程结束
	public static final String CMD_ARRANGE_END = "driver/arrange/end";
	//经过该站点
	public static final String CMD_DRIVER_ARRANGE_PASS_STATION = "driver/arrange/passStation";


	//获取故障列表
	public static final String CMD_DRIVER_GET_FAULTLIST = "driver/dispatch/fault/getFaultReasonList";
	//上传故障信息
	public static final String CMD_DRIVER_UPLOAD_FAULTINFO = "driver/dispatch/fault/uploadFaultInfo";

	//上传司机位置信息
	public static final String CMD_DRIVER_UPLOAD_LOCATION = "driver/location";

	//获取我的工单列表
	public static final String CMD_WORKORDER_LIST = "workOrder/getMyWorkOrderList";
	//工单历史记录列表
	public static final String CMD_WORKORDER_HISTORYLIST = "workOrder/getMyHistoryWorkOrderList";

	//文件上传
	public static final String CMD_FILE_UPLOAD = "file/upload";

	public static final String CMD_DRIVER_LINE_DETIAL = "driver/line/getLineDetail";
	//上传司机位置
	public static final String CMD_DRIVER_LOCATION_UPLOAD = "driver/location/upload";
	//验证车票
	public static final String CMD_DRIVER_TICKET_VERIFYTICKET = "driver/ticket/verifyTicket";

	/**
	 * One static client serves every request from this class, including those made on ApiHelper's
	 * pool threads.
	 */
	static HttpUtils http = new HttpUtils(null, 15000, 15000);

	/**
	 * Sends the URL exactly as given, with no timestamp, credentials or signature added.
	 */
	public static HttpUtils.HttpResponseData doHttpGetSync(String url) {
		return http.doHttpGet(url, true);
	}

	public static HttpUtils.HttpResponseData makeHttpGet(String url, Object... nameValues) {
		// Arguments come as alternating name and value, e.g. ("mobile", m, "password", p); an odd
		// count throws before any work is done.
		if (nameValues.length % 2 != 0) {
			throw new IllegalArgumentException("nameValues should be paired. key,value,key,value...");
		}

		StringBuffer pramBuffer = new StringBuffer();
		// A new SimpleDateFormat is made per call because the class is not thread-safe and
		// requests run on several pool threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		final String authTimespan = sdf.format(Calendar.getInstance().getTime());

		// Two structures are kept in step: pramBuffer is the query string in insertion order,
		// while params feeds the signature.
		pramBuffer.append("authTimespan").append("=").append(authTimespan);
		Map<String, String> params = new HashMap<>();
		params.put("authTimespan", authTimespan);
		{
			String driverId = ApiHelper.GetDriverId();
			String accesstoken = ApiHelper.GetAccessToken();
			// A non-empty id from GetDriverId means Config.userInfo was non-null there, which the
			// getConsumerId call below relies on.
			if (!Utils.IsEmpty(driverId) && !params.containsKey("driverId")) {
				params.put("driverId", driverId);
				pramBuffer.append("&" + "driverId" + "=" + driverId);
				params.put("accessToken", accesstoken);
				pramBuffer.append("&" + "accessToken" + "=" + accesstoken);
				String consumerId = "" + Config.userInfo.getConsumerId();
				params.put("consumerId", consumerId);
				pramBuffer.append("&" + "consumerId" + "=" + consumerId);
			}
		}
		for (int i = 0; i < nameValues.length; i += 2) {
			Object name = nameValues[i];
			Object value = nameValues[i + 1];
			// A pair with an empty name or value is left out of both the query and the signature.
			if (Utils.IsEmpty(name) || Utils.IsEmpty(value)) {
				continue;
			}
			String val = null;
			try {
				// The query carries the URL-encoded value but the map keeps the raw one, so the
				// signature is computed over unencoded values.
				val = URLEncoder.encode(value.toString(), "UTF-8");
			} catch (Exception e) {
			}
			params.put(name.toString(), value.toString());
			pramBuffer.append("&").append(name.toString()).append("=").append(val);
		}
		// String sort is case-sensitive, so a logged-in request signs accessToken, authTimespan,
		// consumerId, driverId, then lower-case caller names such as mobile, joined as key=value
		// with no separators.
		List<String> keys = new ArrayList<String>(params.keySet());
		StringBuffer prestr = new StringBuffer("YOUR_APP_KEY");
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			try {
				String key = keys.get(i);
				String value = params.get(key);
				prestr.append(key).append("=").append(value);
			} catch (Exception e) {
			}
		}
		prestr.append("YOUR_APP_SECRET");
		String mysign = MD5Security.EncoderByMd5(prestr.toString());

		// authAppkey and authSign are appended only after hashing, so neither is part of the
		// signed text.
		pramBuffer.append("&").append("authAppkey").append("=").append("YOUR_APP_KEY").append("&").append("authSign").append("=").append(mysign);

		return http.doHttpGet(url + "?" + pramBuffer.toString(), false);
	}


	/**
	 * Repeats every step of makeHttpGet, so any change to the signing must be made in both to keep
	 * their signatures equal.
	 */
	public static String makeHttpGetUrl(String url, Object... nameValues) {
		if (nameValues.length % 2 != 0) {
			throw new IllegalArgumentException("nameValues should be paired. key,value,key,value...");
		}

		StringBuffer pramBuffer = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		final String authTimespan = sdf.format(Calendar.getInstance().getTime());

		pramBuffer.append("authTimespan").append("=").append(authTimespan);
		Map<String, String> params = new HashMap<>();
		params.put("authTimespan", authTimespan);
		{
			String driverId = ApiHelper.GetDriverId();
			String accesstoken = ApiHelper.GetAccessToken();
			if (!Utils.IsEmpty(driverId) && !params.containsKey("driverId")) {
				params.put("driverId", driverId);
				pramBuffer.append("&" + "driverId" + "=" + driverId);
				params.put("accessToken", accesstoken);
				pramBuffer.append("&" + "accessToken" + "=" + accesstoken);
				String consumerId = "" + Config.userInfo.getConsumerId();
				params.put("consumerId", consumerId);
				pramBuffer.append("&" + "consumerId" + "=" + consumerId);
			}
		}
		for (int i = 0; i < nameValues.length; i += 2) {
			Object name = nameValues[i];
			Object value = nameValues[i + 1];
			if (Utils.IsEmpty(name) || Utils.IsEmpty(value)) {
				continue;
			}
			String val = null;
			try {
				val = URLEncoder.encode(value.toString(), "UTF-8");
			} catch (Exception e) {
			}
			params.put(name.toString(), value.toString());
			pramBuffer.append("&").append(name.toString()).append("=").append(val);
		}
		List<String> keys = new ArrayList<String>(params.keySet());
		StringBuffer prestr = new StringBuffer("YOUR_APP_KEY");
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			try {
				String key = keys.get(i);
				String value = params.get(key);
				prestr.append(key).append("=").append(value);
			} catch (Exception e) {
			}
		}
		prestr.append("YOUR_APP_SECRET");
		String mysign = MD5Security.EncoderByMd5(prestr.toString());

		pramBuffer.append("&").append("authAppkey").append("=").append("YOUR_APP_KEY").append("&").append("authSign").append("=").append(mysign);

		// Nothing is sent; the timestamp in the returned URL is the time of this call, not of any
		// later request made with it.
		return url + "?" + pramBuffer.toString();
	}
}
