/*
 * Parses the reply envelope shared by the response types: code, success flag, messages, a mustShow
 * number and a free-form data value that subclasses read after this constructor returns. A reply
 * counts as successful only when code is "0000" and success is true; for example, code "0000" with
 * success false gives isSuccess false.
 */
package com.almeto.wwyx.model;

import com.zenmevik.utils.FunctionUtil;
import com.zenmevik.utils.Utils;

import org.json.JSONObject;

public class BaseResponse {

	public BaseResponse() {
		super();
	}

	public BaseResponse(boolean isSuccess) {
		super();
		this.setSuccess(isSuccess);
	}

	public BaseResponse(String jsonStr) {
		super();

		try {
			// A string this helper does not accept as JSON leaves every field at its default, so
			// isSuccess stays false and jsonData null.
			if (FunctionUtil.isJson(jsonStr)) {

				JSONObject jsonObj = new JSONObject(jsonStr);

				this.code = jsonObj.optString("code");
				this.isSuccess = !FunctionUtil.isEmpty(code) && "0000".equals(code) &&
                        jsonObj.optBoolean("success");
				msg = jsonObj.optString("msg");
				confirmMsg = jsonObj.optString("confirmMsg");
				mustShow = jsonObj.getInt("mustShow");
				jsonData = jsonObj.opt("data");

				if (Utils.IsEmpty(jsonData))
					jsonData = null;

			}
		} catch (Exception ex) {
			// Any exception while reading marks the reply failed, but fields read before it keep
			// their values.
			this.isSuccess = false;
		}

	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

    Object jsonData;

    public Object getBaseData() {
        return jsonData;
    }

    public void setBaseData(JSONObject data) {
        this.jsonData = data;
    }

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return Utils.noEmptyString(msg);
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	String code;
	String msg;
	int mustShow;

	boolean isSuccess;

	public int getMustShow() {
		return mustShow;
	}

	public void setMustShow(int mustShow) {
		this.mustShow = mustShow;
	}

	public static BaseResponse toTransBaseResponse(String jsonStr) {
		if (!Utils.isJson(jsonStr))
			return null;

		BaseResponse resp = new BaseResponse(jsonStr);

		return resp;
	}

	String confirmMsg;

	public String getConfirmMsg() {
		return confirmMsg;
	}

	public void setConfirmMsg(String confirmMsg) {
		this.confirmMsg = confirmMsg;
	}

}
