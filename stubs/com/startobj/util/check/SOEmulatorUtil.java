/* stubs/：代替外部库 com.startobj.util 的 SOEmulatorUtil，只含本项目调用的方法 */
package com.startobj.util.check;

import android.content.Context;
import android.os.Build;

public class SOEmulatorUtil {

	/** 按 android.os.Build 中的模拟器特征判断 */
	public static boolean isEmulator(Context mContext) {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk");
	}
}
