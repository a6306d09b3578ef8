/*
 * Provides static wrappers for the server's "v1" endpoints, built with Config.getServerUrl. Most
 * send a GET through Command.makeHttpGet with name/value pairs and, on HTTP 200, parse the body
 * into a typed response; on any other outcome they return null. Login, CheckBind and Logout first
 * run doUploadDeviceInfo, which re-sends device details whenever the stored version marker is
 * missing or differs from the app version. Login and UpdatePwd RSA-encrypt the credentials with a
 * public key from requestPublickey, which caches that key through Config. uploadFile is the only
 * POST, sent as multipart through FinalHttp.
 */
package com.almeto.wwyx.api;

import android.content.Context;

import com.almeto.wwyx.AppContext;
import com.almeto.wwyx.Config;
import com.almeto.wwyx.model.ArrageGetResponse;
import com.almeto.wwyx.model.ArrangeCurrentResponse;
import com.almeto.wwyx.model.ArrangeEndResponse;
import com.almeto.wwyx.model.ArrangeFinishEndResponse;
import com.almeto.wwyx.model.ArrangeFinishStartResponse;
import com.almeto.wwyx.model.ArrangeStartResponse;
import com.almeto.wwyx.model.BaseResponse;
import com.almeto.wwyx.model.CheckBindResponse;
import com.almeto.wwyx.model.FileUploadResponse;
import com.almeto.wwyx.model.FinishNodeResponse;
import com.almeto.wwyx.model.LoginResponse;
import com.almeto.wwyx.model.LogoutResponse;
import com.almeto.wwyx.model.PwdResponse;
import com.almeto.wwyx.model.RateTaskResponse;
import com.almeto.wwyx.model.TaskHistoryResponse;
import com.almeto.wwyx.model.TaskResponse;
import com.zenmevik.cache.SPUtils;
import com.zenmevik.network.HttpUtils;
import com.zenmevik.utils.FunctionUtil;
import com.zenmevik.utils.LogUtil;
import com.zenmevik.utils.MD5Security;
import com.zenmevik.utils.PhoneUtil;
import com.zenmevik.utils.RSAUtil;
import com.zenmevik.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class Api {

    public static String requestPublickey() {

        // The cached key is the default result and is returned unchanged whenever the refresh
        // below is skipped or fails before a JSON body is read.
        String publicKey = Config.GetCacheData("PUBLIC_KEY_JSON");

        // Refetches when Config reports the cached entry is no longer valid for the 72.0F window,
        // or when the cached key is empty.
        if (!Config.IsCacheDataAvailable(72.0F,
                "PUBLIC_KEY_SAVE_TIME", "PUBLIC_KEY_JSON") || Utils.IsEmpty(publicKey)) {
            HttpUtils.HttpResponseData res = Command.doHttpGetSync(Config.getServerUrl("v1", Command.CMD_COMMOND_PUBLICKEY));
            if(res != null && res.getCode() == 200){
                BaseResponse response = BaseResponse.toTransBaseResponse(res.getDataString());
                // Only a server code of "0000" counts as success here; other codes leave the
                // cached value as the result.
                if(response != null && "0000".equals(response.getCode())){
                    JSONObject json = (JSONObject)response.getBaseData();
                    if(json != null){
                        // optString yields an empty string when "publicKey" is absent, and that
                        // empty value is then returned.
                        publicKey = json.optString("publicKey");
                        // Only a non-empty key is cached, so an empty one makes the next call
                        // fetch again.
                        if(!FunctionUtil.isEmpty(publicKey))
                            Config.SetCacheData("PUBLIC_KEY_SAVE_TIME", "PUBLIC_KEY_JSON", publicKey);
                    }
                }
            }
        }

        return publicKey;
    }

    /**
     * 检查设备信息 是否需要重新发送网络请求
     * 返回值：1不需要重新发送  2系统第一次安装，需重新发送 3系统版本不一样  重新发送
     */
    private static int checkUploadDeviceInfo(Context context) {
        // The stored "is_first_time_launch" value is the app version saved after the last
        // successful upload; for example, stored "1.0" with current "1.1" gives 3, and nothing
        // stored gives 2.
        int value = 1;
        String vCode = FunctionUtil.getCurrentVersion(context);
        String oldVCode = SPUtils.getString("is_first_time_launch");
        if (FunctionUtil.isEmpty(oldVCode)) {
            value = 2;
        } else if (!oldVCode.equals(vCode)) {
            value = 3;
        }
        return value;
    }

    /**
     * 执行 设备信息上传  uploadDeviceInfo
     */
    public static boolean doUploadDeviceInfo() {
        // Returns true when no upload is needed or the upload succeeded, and false only when a
        // needed upload fails.
        boolean rs = true;
        if (1 != checkUploadDeviceInfo(AppContext.getInstance())) {
            BaseResponse baseResponse = uploadDeviceInfo();
            if (baseResponse != null && baseResponse.isSuccess()) {
                // The version is recorded only after a successful response, so a failed upload is
                // tried again on the next call.
                SPUtils.putString("is_first_time_launch", FunctionUtil.getCurrentVersion(AppContext.getInstance()));
            } else {
                rs = false;
            }
        }
        return rs;
    }

    /**
     * 上传终端信息
     */
    public static BaseResponse uploadDeviceInfo() {
        // Sends the IMSI, the IMEI as deviceNum, the model, and the constant deviceType "1" as GET
        // parameters.
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", Command.CMD_DEVICE_UPLOADDEVICEINFO),
                "imsi", PhoneUtil.getImsi(AppContext.getInstance()),
                "deviceNum", PhoneUtil.getImei(AppContext.getInstance()),
                "model", PhoneUtil.getModel(),
                "deviceType", "1");
        BaseResponse entity = null;

        if (null != res && res.getCode() == 200) {
            entity = BaseResponse.toTransBaseResponse(res.getDataString());
        }

        return entity;
    }

    /**
     * 上传终端通讯信息
     */
    public static BaseResponse uploadDeviceToken(String deviceToken) {
        HttpUtils.HttpResponseData res = Command.makeHttpGet(Config.getServerUrl("v1", Command.CMD_DEVICE_UPLOADDEVICETOKEN),
                "token", deviceToken);
        BaseResponse entity = null;

        if (null != res && res.getCode() == 200) {
            entity = BaseResponse.toTransBaseResponse(res.getDataString());
        }

        return entity;
    }

    /**
     * 登录
     */
    public static LoginResponse Login(String mobile, String password) {
        LoginResponse entity = null;

        // A failed device upload stops the login before any key fetch or encryption takes place.
        if (!doUploadDeviceInfo()) {
            return null;
        }

        String publicKey = requestPublickey();

        String encryptMobile = null;
        String encryptPassword = null;
        try {
            // The mobile is encrypted as is, while the password is MD5-hashed first and then
            // encrypted with the same key.
            encryptMobile = RSAUtil.encryptByCertificate(mobile, publicKey);
            encryptPassword = RSAUtil.encryptByCertificate(MD5Security.EncoderByMd5(password),
                                                           publicKey);
        } catch (Exception e) {
            // Any encryption failure is logged and turns into a null result, the same result as a
            // network failure.
            LogUtil.e("XX", "Login", e);
            return null;
        }

        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", Command.CMD_USER_LOGIN),
                "mobile", encryptMobile,
                "password", encryptPassword);

        if (null != res && res.getCode() == 200) {
            entity = new LoginResponse(res.getDataString());
        }
        return entity;
    }

    /**
     * 修改密码
     */
    public static PwdResponse UpdatePwd(String mobile, String oldpwd, String newpwd) {
        PwdResponse entity = null;
        // Unlike Login, this skips the device upload and encrypts both passwords without
        // MD5-hashing them.
        String publicKey = requestPublickey();
        String encryptMobile = null;
        String encryptOldPwd = null;
        String encryptnewpwd = null;
        try {
            encryptMobile = RSAUtil.encryptByCertificate(mobile, publicKey);
            encryptOldPwd = RSAUtil.encryptByCertificate(oldpwd, publicKey);
            encryptnewpwd = RSAUtil.encryptByCertificate(newpwd, publicKey);
        } catch (Exception e) {
            LogUtil.e("XX", "Login", e);
            return null;
        }

        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", Command.CMD_USER_UPDATEPWD),
                "mobile", encryptMobile,
                "oldPassword", encryptOldPwd,
                "newPassword", encryptnewpwd);

        if (null != res && res.getCode() == 200) {
            entity = new PwdResponse(res.getDataString());
        }
        return entity;
    }

    /**
     * 检查当前终端设备的绑定状态
     */
    public static CheckBindResponse CheckBind() {
        CheckBindResponse entity = null;

        // Like Login, binding is checked only after any pending device upload succeeds; otherwise
        // the result is null.
        if (!doUploadDeviceInfo()) {
            return null;
        }

        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", Command.CMD_USER_CHECK_BIND));

        if (null != res && res.getCode() == 200) {
            entity = new CheckBindResponse(res.getDataString());
        }
        return entity;
    }

    /**
     * 注销
     */
    public static LogoutResponse Logout() {
        LogoutResponse entity = null;

        // A failed device upload returns null without sending the logout request.
        if (!doUploadDeviceInfo()) {
            return null;
        }

        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", Command.CMD_USER_LOGOUT));

        if (null != res && res.getCode() == 200) {
            entity = new LogoutResponse(res.getDataString());
        }
        return entity;
    }

    /**
     * 上传GPS定位信息
     *
     * @param locationX
     * @param locationY
     */
    public static BaseResponse uploadLocation(String locationX, String locationY) {
        // The coordinates are passed through unchanged as strings.
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", Command.CMD_DRIVER_LOCATION_UPLOAD),
                "locationX", locationX,
                "locationY", locationY);
        BaseResponse entity = null;

        if (null != res && res.getCode() == 200) {
            entity = BaseResponse.toTransBaseResponse(res.getDataString());
        }

        return entity;
    }

    /***
     * 上传文件
     * 地址 /file/upload
     * 请求方式：POST
     * 参数：file  multipart 类型
     */
    public static FileUploadResponse uploadFile(String filePath) {
        // Posts the file as a multipart "file" part through FinalHttp's synchronous call, not
        // through Command.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        try {
            File file = new File(filePath);
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // The target URL comes from Command.makeHttpGetUrl; no HTTP status is checked, and any
        // non-null result is cast to String and parsed.
        Object res = fh.postSync(Command.makeHttpGetUrl(
                        Config.getServerUrl("v1", Command.CMD_FILE_UPLOAD)),
                params);
        FileUploadResponse result = null;
        if (null != res) {
            result = new FileUploadResponse((String) res);
        }
        return result;
    }

    /**
     * 订单(工单)获取
     */
    public static ArrageGetResponse arrageGet() {
        // The path is a literal here rather than a Command constant.
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", "driver/arrange/get"));

        ArrageGetResponse entity = null;
        if (null != res && res.getCode() == 200) {
            entity = new ArrageGetResponse(res.getDataString());
        }
        return entity;
    }

    /**
     * 到达发车点上报
     * 地址 /driver/arrange/start
     * 请求方式：GET
     * 参数：
     * (Long) arrangeId -- 我的工单id
     * (String) locationX -- 当前经度
     * (String) locationY -- 当前纬度
     */
    public static ArrangeStartResponse arrageStart(long arrangeId, String locationX, String locationY) {
        // The id is turned into a String before being sent, whereas arrageFinishStart and
        // arrageEnd pass the long to makeHttpGet directly.
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", Command.CMD_ARRANGE_START),
                "arrangeId", "" + arrangeId,
                "locationX", locationX,
                "locationY", locationY);

        ArrangeStartResponse entity = null;
        if (null != res && res.getCode() == 200) {
            entity = new ArrangeStartResponse(res.getDataString());
        }
        return entity;
    }

    /**
     * 发车点检测上报
     * 地址 /driver/arrange/finishStart
     * 请求方式：GET
     * 参数：
     * (long) arrangeId -- 我的工单id
     * (String) detectionData -- 检测信息(json格式的字符串)
     * (String) locationX -- 当前经度
     * (String) locationY -- 当前纬度
     */
    public static ArrangeFinishStartResponse arrageFinishStart(long arrangeId, String detectionData, String
            locationX, String locationY) {
        // Sends detectionData exactly as given, already formatted as a JSON string by the caller,
        // next to the id and coordinates.
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", "driver/arrange/finishStart"),
                "arrangeId", arrangeId,
                "detectionData", detectionData,
                "locationX", locationX,
                "locationY", locationY);

        ArrangeFinishStartResponse entity = null;
        if (null != res && res.getCode() == 200) {
            entity = new ArrangeFinishStartResponse(res.getDataString());
        }
        return entity;
    }

    /***
     * 到达收车点上报
     * 地址 /driver/arrange/end
     * 请求方式：Get
     * 参数：
     * (long) arrangeId -- 我的工单Id
     * (String) locationX -- 当前经度
     * (String) locationY -- 当前纬度
     */
    public static ArrangeEndResponse arrageEnd(long arrangeId, String locationX, String locationY) {
        // Same shape as arrageStart but uses Command.CMD_ARRANGE_END and passes the id as a long.
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", Command.CMD_ARRANGE_END),
                "arrangeId", arrangeId,
                "locationX", locationX,
                "locationY", locationY);

        ArrangeEndResponse entity = null;
        if (null != res && res.getCode() == 200) {
            entity = new ArrangeEndResponse(res.getDataString());
        }
        return entity;
    }

    /***
     * 到达收车点检测上报
     * 地址 /driver/arrange/finishEnd
     * 请求方式 Get
     * 参数
     * (long) arrangeId --  我的订单工单Id
     * (String) detectionData -- 检测信息(json格式的字符串)
     * (String) locationX -- 当前经度
     * (String) locationY -- 当前纬度
     */
    public static ArrangeFinishEndResponse arrageFinishEnd(long arrangeId, String detectionData, String
            locationX, String locationY) {
        // Mirrors arrageFinishStart, but for the end-point check at "driver/arrange/finishEnd".
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", "driver/arrange/finishEnd"),
                "arrangeId", arrangeId,
                "detectionData", detectionData,
                "locationX", locationX,
                "locationY", locationY);

        ArrangeFinishEndResponse entity = null;
        if (null != res && res.getCode() == 200) {
            entity = new ArrangeFinishEndResponse(res.getDataString());
        }
        return entity;
    }

    /***
     * 查询当前司机未完成工单
     * 地址 /workOrder/getMyWorkOrderList
     * 请求方式：GET
     */
    public static TaskResponse getMyWorkOrderList() {
        // Takes no parameters besides what Command.makeHttpGet adds itself, and returns null
        // unless the status is 200.
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", Command.CMD_WORKORDER_LIST));

        TaskResponse taskResponse = null;
        if (null != res && res.getCode() == 200) {
            taskResponse = new TaskResponse(res.getDataString());
        }

        return taskResponse;
    }

    /***
     * 查询当前司机历史工单 分页
     * 地址 /workOrder/getMyHistoryWorkOrderList
     * 请求方式：GET
     */
    public static TaskHistoryResponse getMyHistoryWorkOrderList(int pageIndex,int pageSize) {
        // pageIndex and pageSize are forwarded as ints; whether paging starts at 0 or 1 is left to
        // the server.
        HttpUtils.HttpResponseData res = Command.makeHttpGet(Config.getServerUrl("v1",
                        Command.CMD_WORKORDER_HISTORYLIST),
                        "pageIndex", pageIndex,
                "pageSize", pageSize);

        TaskHistoryResponse taskResponse = null;
        if (null != res && res.getCode() == 200) {
            taskResponse = new TaskHistoryResponse(res.getDataString());
        }

        return taskResponse;
    }

    /***
     * 获取当前司机当前进行中工单节点信息
     * 地址 /workOrder/getCurrentWorkOrderNode
     * 请求方式：GET
     * 参数：
     * workOrderId : 工单Id
     */
    public static ArrangeCurrentResponse getCurrentWorkOrderNode(long workOrderId) {
        // The id is sent as a decimal string, for example 42 becomes "42".
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", "workOrder/getCurrentWorkOrderNode"),
                "workOrderId", "" + workOrderId);

        ArrangeCurrentResponse taskResponse = null;
        if (null != res && res.getCode() == 200) {
            taskResponse = new ArrangeCurrentResponse(res.getDataString());
        }

        return taskResponse;
    }

    /***
     * 完成当前工单节点
     * 地址 /workOrder/finishNode
     * 请求方式：GET
     * 参数：
     * nodeId ：当前节点id
     * locationx：当前经度
     * locationy：当前纬度
     * detectionData：检测数据 (json字符串)
     */
    public static FinishNodeResponse finishNode(String nodeId, String locationX, String locationY,
                                                String detectionData) {
        // Unlike the arrange calls, the node id is already a String, and detectionData is sent
        // last.
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", "workOrder/finishNode"),
                "nodeId", nodeId,
                "locationX", locationX,
                "locationY", locationY,
                "detectionData", detectionData);

        FinishNodeResponse taskResponse = null;
        if (null != res && res.getCode() == 200) {
            taskResponse = new FinishNodeResponse(res.getDataString());
        }
        return taskResponse;
    }

    /***
     * 工单评价
     * 地址 /workOrder/toRated
     * 请求方式：GET
     * 参数： workOrderId : 订单Id
     */
    public static RateTaskResponse rateTask(long worderId) {
        // The parameter is named worderId but is sent as the "workOrderId" query value in string
        // form.
        HttpUtils.HttpResponseData res = Command.makeHttpGet(
                Config.getServerUrl("v1", "workOrder/toRated"),
                "workOrderId", "" + worderId);

        RateTaskResponse rateTaskResponse = null;
        if (null != res && res.getCode() == 200) {
            rateTaskResponse = new RateTaskResponse(res.getDataString());
        }
        return rateTaskResponse;
    }

}
