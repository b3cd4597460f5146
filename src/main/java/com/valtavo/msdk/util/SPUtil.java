/*
 * Stores small SDK flags and per-user values in the private SharedPreferences file "kwd_info", and
 * appends text to a log file through SOFileUtil. Every method first checks the context with
 * SOCommonUtil.hasContext. When that check fails, it does nothing or returns a default. Writers
 * use commit, so the value is on disk before the call returns, and each getter reads back the same
 * key its setter writes. Per-user keys are built by appending the username to a fixed prefix.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.file.SOFileUtil;

/**
 * SharedPreferences 缓存工具
 *
 */
public class SPUtil {

	/**
	 * Writes result to "log.info" under the "sysgem" location resolved by
	 * SOFileUtil.obtainFilePath; nothing happens when the context check fails.
	 */
	public static void recordCpInfo(Context mContext, String result){
		if(SOCommonUtil.hasContext(mContext)){
			try {
				SOFileUtil.writeFileSdcardFile(SOFileUtil.obtainFilePath(mContext,"sysgem","log.info"), result,true);
			} catch (Exception e) {
				return;
			}

		}
	}

	/**
	 * 判断sdk是否激活过
	 *
	 * @param mContext
	 * @return
	 */
	public static Boolean isActivate(Context mContext) {
		if (!SOCommonUtil.hasContext(mContext)) {
			return false;
		} else {
			SharedPreferences sp = mContext.getSharedPreferences("kwd_info",
					Context.MODE_PRIVATE);
			// A missing key reads as false, so a fresh install falls through to the activation
			// step below.
			boolean isActivate = sp.getBoolean("xp_activate", false);
			if (isActivate) {
				return true;
			}
			// Activation is a side effect of the check: only the first call on an install returns
			// false, and every later call returns true.
			setActivate(mContext);
			return false;
		}

	}

	/**
	 * 激活
	 *
	 * @param mContext
	 */
	public static void setActivate(Context mContext) {
		if (SOCommonUtil.hasContext(mContext)) {
			SharedPreferences sp = mContext.getSharedPreferences("kwd_info",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor user_Editor = sp.edit();
			user_Editor.putBoolean("xp_activate", true);
			user_Editor.commit();
		}
	}

	/**
	 * 第一次登录
	 *
	 * @param mContext
	 */
	public static void setIsFirst(Context mContext) {
		if (SOCommonUtil.hasContext(mContext)) {
			SharedPreferences sp = mContext.getSharedPreferences("kwd_info",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor user_Editor = sp.edit();
			// Stores false, after which getIsFirst stops returning its default of true.
			user_Editor.putBoolean("xp_isfirst", false);
			user_Editor.commit();
		}
	}

	public static boolean getIsFirst(Context mContext) {
		if (SOCommonUtil.hasContext(mContext)) {
			// The default true covers both a never-written key and a failed context check, so
			// "first" is also reported when no context is available.
			return mContext.getSharedPreferences("kwd_info",
					Context.MODE_PRIVATE).getBoolean("xp_isfirst", true);
		} else {
			return true;
		}
	}

	public static Long getNotRemindBindPhone(Context mContext, String username) {// 仅对单个用户
		if (!SOCommonUtil.hasContext(mContext) || TextUtils.isEmpty(username)) {
			return 0L;
		}
		SharedPreferences sp = mContext.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
		// The stored value is a millisecond timestamp. 0 means no mark for this user, and 0 is
		// also returned for an empty username or a failed context check.
		return sp.getLong("xp_notremind_bindphone" + username, 0L);
	}

	public static void setNotRemindBindPhone(Context mContext, String username, Long... notRemindTime) {
		if (!SOCommonUtil.hasContext(mContext) || TextUtils.isEmpty(username)) {
			return;
		}
		SharedPreferences sp = mContext.getSharedPreferences("kwd_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor user_Editor = sp.edit();
		// The varargs let callers omit the time. With no argument the current time is stored;
		// otherwise only the first element is used and any extra ones are ignored. For example, a
		// call with username "u1" and no time stores now under "xp_notremind_bindphoneu1".
		user_Editor.putLong("xp_notremind_bindphone" + username, notRemindTime.length == 0 ? System.currentTimeMillis() : notRemindTime[0]);
		user_Editor.commit();
	}

	public static void removeNotRemindBindPhone(Context mContext, String username) {// 删除指定用户的不再提醒标记
		// The extra read skips the write when nothing is stored. A mark explicitly saved as 0 is
		// treated the same as no mark and is left in place.
		if (SOCommonUtil.hasContext(mContext) && !TextUtils.isEmpty(username) && getNotRemindBindPhone(mContext, username) != 0) {
			SharedPreferences sp = mContext.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor user_Editor = sp.edit();
			user_Editor.remove("xp_notremind_bindphone" + username);
			user_Editor.commit();
		}
	}
	
	/**
	 * 获取上一次的登录角色信息
	 * 
	 * @param mContext
	 * @return
	 */
	public static Boolean isRoleExist(Context mContext, String mIdentity) {
		if (!SOCommonUtil.hasContext(mContext)) {
			return false;
		} else {
			SharedPreferences sp = mContext.getSharedPreferences("kwd_info",
					Context.MODE_PRIVATE);
			// The identity string itself is the key, so it shares one namespace with the "xp_"
			// keys; an identity never passed to setRoleExist reads as false.
			return sp.getBoolean(mIdentity, false);
		}

	}

	/**
	 * 设置用户角色信息
	 * 
	 * @param mContext
	 */
	public static void setRoleExist(Context mContext, String mIdentity) {
		if (SOCommonUtil.hasContext(mContext)) {
			SharedPreferences sp = mContext.getSharedPreferences("kwd_info",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor user_Editor = sp.edit();
			user_Editor.putBoolean(mIdentity, true);
			user_Editor.commit();
		}
	}

	public static void setChannel(Context mContext, String channelNO) {
		// An empty channel is ignored, which keeps any previously stored channel.
		if (SOCommonUtil.hasContext(mContext)
				&& !TextUtils.isEmpty(channelNO)) {
			SharedPreferences sp = mContext.getSharedPreferences("kwd_info",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor user_Editor = sp.edit();
			user_Editor.putString("xp_channel", channelNO);
			user_Editor.commit();
		}
	}

	public static String getTuiaID(Activity act) {
		if (!SOCommonUtil.hasContext(act)) {
			return "";
		}
		// Returns "" both when no id was ever saved and when the context check fails.
		return act.getSharedPreferences("kwd_info", Context.MODE_PRIVATE)
				.getString("xp_tuiaid", "");
	}

	public static void setTuiaID(Context mContext, String tuiaID) {
		// Empty ids are rejected, so an existing stored id is never overwritten by an empty one.
		if (!SOCommonUtil.hasContext(mContext)
				|| TextUtils.isEmpty(tuiaID)) {
			return;
		} else {
			SharedPreferences sp = mContext.getSharedPreferences("kwd_info",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor user_Editor = sp.edit();
			user_Editor.putString("xp_tuiaid", tuiaID);
			user_Editor.commit();
		}
	}

}
