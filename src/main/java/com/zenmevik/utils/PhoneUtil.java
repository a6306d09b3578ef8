/*
 * Static telephony and device helpers. The identifier getters read from TelephonyManager, swallow
 * any exception, cache a usable value in SPUtils and fall back to the cached copy when the live
 * read is unusable. getProvidersCode builds on getImsi. The remaining helpers launch dial, SMS,
 * email and contact-pick intents, strip the country prefix from numbers, read system properties
 * via getprop and report build details.
 */
package com.zenmevik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenmevik.cache.SPUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtil {
/**
 * SPUtils keys under which the last usable identifier values are cached.
 */
public static final String SIMSERIALNUMBER="simSerialNumber";
public static final String SUBSCRIBERID="subscriberId";
public static final String DEVICEID="deviceId";
/** 
 * 获得用户手机的IMSI 
 *  
 * @param ct 
 * @return 
 */  
public static String getImsi(Context ct) {  
	String imsi="";
	// Any failure, such as a missing permission, leaves imsi at its empty default, and the cached
	// value is used instead.
	try {
		 TelephonyManager mTelephonyMgr = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);  
		 imsi= mTelephonyMgr.getSubscriberId();  
	} catch (Exception e) {
		 
	}
	// Only values that FunctionUtil.isEmpty accepts and that are at least 8 characters long are
	// cached.
	if(!FunctionUtil.isEmpty(imsi)&&imsi.length()>=8){
		  SPUtils.putString(SUBSCRIBERID, imsi);
	  }else{
		  imsi=SPUtils.getString(SUBSCRIBERID);
	  }
      return imsi;  
} 

public static String getImei(Context ct){
	String deviceId ="";
	try {
		TelephonyManager teleMgr = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);  
	    deviceId = teleMgr.getDeviceId();
	} catch (Exception e) {

	}
   // Empty values, "unknown" (any case) and values shorter than 8 characters fall back to the
   // cached value, then to a fixed constant.
   if(FunctionUtil.isEmpty(deviceId)||"unknown".equalsIgnoreCase(deviceId)|| deviceId.length()<8){
			deviceId=SPUtils.getString(DEVICEID);
			if(FunctionUtil.isEmpty(deviceId)) {
				return "100000000001";
			} else {
				return deviceId;
			}
	   }
	  SPUtils.putString(DEVICEID,deviceId);
	  return deviceId;
}  

public static String getSimSerialNumber(Context ct) {  
  String serialId = "";
  try {
	TelephonyManager phoneMgr = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);  
	phoneMgr.getPhoneType();
	serialId = phoneMgr.getSimSerialNumber();  
  } catch (Exception e) {

  }
  // The returned value is a live serial (which is cached), else the cached copy, else "".
  if(FunctionUtil.isEmpty(serialId)){
	  serialId = SPUtils.getString(SIMSERIALNUMBER);
	  if(TextUtils.isEmpty(serialId))
	   return "";
  }else{
	  SPUtils.putString(SIMSERIALNUMBER, serialId);
	  }
  return serialId;  
}  


/** 
 * 获取设备的IP地址 
 *  
 * @return 
 */  
public static String getLocalIpAddress() {  
    try {  
        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en  
                .hasMoreElements();) {  
            NetworkInterface intf = en.nextElement();  
            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr  
                    .hasMoreElements();) {  
                InetAddress inetAddress = enumIpAddr.nextElement();  
                // Returns the first non-loopback IPv4 address in interface enumeration order. IPv6
                // addresses are skipped, and "" is returned when none is found.
                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {  
                    return inetAddress.getHostAddress();  
                }  
            }  
        }  
    } catch (SocketException ex) {  
          
    }  
    return "";  
}  

/** 
 * 获取运营商代码 
 *  
 * @param ct 
 * @return 
 */  
public static int getProvidersCode(Context ct) {  
  int res = -1;  
  //  中国移动    46000  46002  46007  
  //  中国联通    46001  46006  
  //  中国电信    46003  46005  46011  
  String imsi = getImsi(ct);  
  if (imsi != null) {  
      // Results are 1, 2 and 0 for the three prefix groups listed above, in that order; for
      // example "46001…" gives 2. Any other or empty IMSI leaves -1.
      if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {  
    	  res = 1;  
      } else if(imsi.startsWith("46001") ||imsi.startsWith("46006")){  
    	  res = 2;  
      }else if(imsi.startsWith("46003") || imsi.startsWith("46011") || imsi.startsWith("46005")){  
    	  res = 0;  
      }  
  }  
  return res;  
}  

public static void makeCall(Activity activity,String phoneNumber) {
	// ACTION_DIAL only opens the dialer with the number filled in; the user must still start the
	// call.
	Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", phoneNumber)));
	try {
		// Failures such as no app handling the intent are reported to the user with a toast.
		activity.startActivity(dialIntent);
	} catch (Exception e) {
		Toast.makeText(activity, "无法拨打电话！可能本应用拨打电话的权限被安全软件禁用，请您检查后重试。", Toast.LENGTH_LONG).show();
	}
}

public static void sms(Activity activity,String receive,String content){
    Intent sendIntent =new Intent(Intent.ACTION_SENDTO,Uri.parse("sms://"));
    sendIntent.putExtra("address", receive);
    sendIntent.putExtra("sms_body",content);
    try {
        activity.startActivity(sendIntent);
	} catch (Exception e) {
		Toast.makeText(activity, "无法发送！可能本应用拨打电话的权限被安全软件禁用，请您检查后重试。", Toast.LENGTH_SHORT).show();
	}
}

public static void preSMS(Activity activity,String receive,String content){
    Uri smsToUri = Uri.parse(String.format("smsto:%s", receive));  
    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
    intent.putExtra("sms_body", content);
    // Unlike sms, there is no try/catch here, so an ActivityNotFoundException reaches the caller.
    activity.startActivity(intent);
}

public static void mailTo(Activity activity,String subject,String content,String...receives){
	Intent emailIntent = new Intent(Intent.ACTION_SEND);   
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);   
    emailIntent.putExtra(Intent.EXTRA_TEXT, content);   
    emailIntent.putExtra(Intent.EXTRA_EMAIL, receives);
    // The message/rfc822 type limits the chooser to apps that handle email.
    emailIntent.setType("message/rfc822");   
    activity.startActivity(emailIntent);
}

public static void pickContact(Activity activity){
	try {
        // The chosen contact is delivered to the activity's onActivityResult with request code 10.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 10);
	} catch (Exception e) {
	}
}

public static String getPhoneNum(Context context) {
	String number = "";
	try {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		number = tm.getLine1Number();
	} catch (Exception e) {
	}
	// The length is checked before stripping. For example, "8613912345678" passes and becomes
	// "13912345678" through the leading-"86" branch.
	if (FunctionUtil.isEmpty(number) || number.length() < 11) {
		number = "";
	} else {
		// "+86" is removed wherever it appears; then one leading "86" is removed.
		if (number.contains("+86")) {
			number = number.replace("+86", "");
		}
		if (number.startsWith("86")) {
			number = number.substring(2);
		}
	}
	return number;
}

public static String replacePhone86(String phone){
	String number = "";
	// Applies the same length rule and prefix stripping as getPhoneNum, but to a caller-supplied
	// number.
	if (FunctionUtil.isEmpty(phone) || phone.length() < 11) {
		number = "";
	} else {
		number = phone;
		if (number.contains("+86")) {
			number = number.replace("+86", "");
		}
		if (number.startsWith("86")) {
			number = number.substring(2);
		}
	}
	return number;
}

private void test(Context context) {  
    TelephonyManager tm = (TelephonyManager) context  
            .getSystemService(Context.TELEPHONY_SERVICE);  
    tm.getCallState();  
    tm.getCellLocation();  
    tm.getDeviceId();  
    tm.getDeviceSoftwareVersion();  
    tm.getLine1Number();  
    tm.getNeighboringCellInfo();  
    tm.getNetworkCountryIso();  
    tm.getNetworkOperator();  
    tm.getNetworkOperatorName();  
    tm.getNetworkType();  
    tm.getPhoneType();  
    tm.getSimCountryIso();  
    tm.getSimOperator();  
    tm.getSimOperatorName();  
    tm.getSimSerialNumber();  
    tm.getSimState();  
    tm.getSubscriberId();  
    tm.getVoiceMailAlphaTag();  
    tm.getVoiceMailNumber();  
    tm.hasIccCard();  
    tm.isNetworkRoaming();  
}  

/**
 * get system property
 * 
 * @param propName
 * @return
 */
public static String getSystemProperty(String propName) {
	String line;
	BufferedReader input = null;
	try {
		// Runs the getprop shell command and returns only the first line of its output, or null if
		// nothing is read or an IOException occurs.
		Process p = Runtime.getRuntime().exec(
				"getprop " + propName);
		input = new BufferedReader(new InputStreamReader(p.getInputStream()),
				1024);
		line = input.readLine();
		input.close();
		p.destroy();
	} catch (IOException ex) {
		LogUtil.e("ZZZ", "Unable to read sysprop " + propName, ex);
		return null;
	} finally {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				Log.e("ZZZ", "Exception while closing InputStream", e);
			}
		}
	}
	return line;
}

public static String versionNum(String verison, String type) {
	// Matches the first integer with at most one decimal part. With "V2.3.1" and type "android",
	// this returns "android2.3_flowcenter"; with no digits it returns null.
	String pattern = "\\d+(\\.\\d+)?";
	Pattern p = Pattern.compile(pattern);
	Matcher m = p.matcher(verison);
	if (m.find()) {
		return type + m.group() + "_flowcenter";
	}
	return null;
}

public static boolean isMarshmallow() {
	// True on API level 23 and above.
	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
}

public static String getModel() {
	String str = Build.MODEL;
	if (!Utils.IsEmpty(str)) {
		// Removes every space from the model name, so "ABC 12" becomes "ABC12".
		str = str.replace(" ", "");
	}
	return str;
}
}
