/*
 * Builds a map of app and device parameters from a Context and caches it in a static field. Later
 * code without a Context can then read the same map through the no-argument getter, which returns
 * null until the Context version has run at least once.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共参数工具
 *
 */
public class ParamUtil {

	private static Map<String, String> mCommonParams;

	/**
	 * 获取公共参数，未生成时为 null
	 *
	 * @return
	 */
	public static Map<String, String> getCommonParams() {
		return mCommonParams;
	}

	/**
	 * 生成并保存公共参数
	 *
	 * @param mContext
	 * @return
	 */
	public static Map<String, String> getCommonParams(Context mContext) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("package_name", mContext.getPackageName());
		try {
			// If the package lookup fails, the exception is swallowed and version_name is simply
			// absent from the map, not empty.
			params.put("version_name", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		params.put("model", Build.MODEL);
		params.put("os_version", Build.VERSION.RELEASE);
		// The channel is read from the kwd_info preferences and is an empty string when none has
		// been saved.
		params.put("xp_channel", mContext.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getString("xp_channel", ""));
		// Each call replaces the cached map with a new one, so the channel and other values
		// reflect the moment of the latest call.
		mCommonParams = params;
		return mCommonParams;
	}
}
