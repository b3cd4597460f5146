/* stubs/：代替外部库 com.startobj.util 的 SODensityUtil，只含本项目调用的方法 */
package com.startobj.util.device;

import android.content.Context;

public class SODensityUtil {

	/** dip 转 px */
	public static int dip2px(Context mContext, float dpValue) {
		return (int) (dpValue * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}
}
