/* stubs/：代替外部库 com.startobj.util 的 SOCommonUtil，只含本项目调用的方法 */
package com.startobj.util.common;

import android.app.Activity;
import android.content.Context;

public class SOCommonUtil {

	/** context 不为空，且不是正在结束的 Activity */
	public static boolean hasContext(Context mContext) {
		return mContext != null && !(mContext instanceof Activity && ((Activity) mContext).isFinishing());
	}

	/** app 包中该名字的 layout 资源 id */
	public static int getRes4Lay(Context mContext, String name) {
		return mContext.getResources().getIdentifier(name, "layout", mContext.getPackageName());
	}

	/** app 包中该名字的 id 资源 id */
	public static int getRes4Id(Context mContext, String name) {
		return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
	}
}
