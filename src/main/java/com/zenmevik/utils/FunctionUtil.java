/*
 * Small helpers for strings and the app: empty and JSON checks, mainland mobile number checks, the
 * installed version name, and a two-part text whose second part is drawn at a scaled size.
 */
package com.zenmevik.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.util.regex.Pattern;

public class FunctionUtil {

	/**
	 * A 1, then a digit from 3 to 9, then nine more digits, e.g. 13000000000 matches while
	 * 12000000000 and any 12-digit number do not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		// Only null and length 0 count as empty, so " " is not empty.
		return str == null || str.length() == 0;
	}

	public static boolean isJson(String str) {
		return Utils.isJson(str);
	}

	/**
	 * 大陆11位手机号
	 */
	public static boolean isPhoneNumberValid(String phone) {
		// matches needs the whole string to fit, so spaces or a +86 prefix fail.
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 当前版本名，取不到返回 ""
	 */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * first + second，second 按 proportion 缩放字号
	 */
	public static SpannableString relativeSizeSpannableString(String first, String second, float proportion) {
		// The span runs from first.length() to the end, e.g. first "12" and second "km" with
		// proportion 0.5 draw only "km" at half size.
		SpannableString ss = new SpannableString(first + second);
		ss.setSpan(new RelativeSizeSpan(proportion), first.length(), ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
