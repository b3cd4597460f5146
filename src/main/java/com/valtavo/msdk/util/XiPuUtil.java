/*
 * Static helpers shared across the SDK: a single loading dialog, rendering account details into a
 * PNG, opening links, immersive mode, a tap counter, a reflective window-style check, emulator
 * detection and the app callback holder. init must run first, because it stores the Activity that
 * showProgress and isTranslucentOrFloating read. Dialog state lives in one static field, so
 * showProgress and cancelProgress pair up across all callers. screenCapture inflates a layout,
 * sizes it off-screen with layoutView, renders it with getViewBitmap, and writes the result to
 * storage and the media gallery.
 */
package com.valtavo.msdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.startobj.util.check.SOEmulatorUtil;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.file.SOFileUtil;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.custom.view.LoadingProgressDialogs;
import com.valtavo.msdk.ui.BrowserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class XiPuUtil {

	public static final String TAG = "XiPuSDK_TAG";
	/**
	 * Null when no dialog is showing. showProgress only creates a dialog while this is null, so
	 * repeated calls never stack dialogs.
	 */
	public static LoadingProgressDialogs mXiPuProgressDialog;
	/**
	 * Held statically after init; the dialog helpers return early while this has no valid context.
	 */
	public static Activity mActivity;

	/** 静态实例化app与sdk交互的接口 */
	private static XiPuSDKCallback mCallback;

	public static void init(Activity activity) {
		mActivity = activity;
		// Common params are only loaded the first time, while ParamUtil has none cached.
		if (ParamUtil.getCommonParams() == null) {
			ParamUtil.getCommonParams(activity);
		}
	}

	public static void showProgress(boolean cancelable) {
		// A delay of 0 means the dialog is never dismissed automatically.
		showProgress(cancelable, 0);
	}

	/**
	 * 显示进度对话框（自定义）
	 * 
	 * @param cancelable
	 * @param millis
	 */
	public static void showProgress(boolean cancelable, long millis) {
		if (!SOCommonUtil.hasContext(mActivity)) {
			return;
		}
		// A second call while a dialog is already showing is ignored, including its cancelable and
		// millis values.
		if (mXiPuProgressDialog == null) {
			try {
				mXiPuProgressDialog = new LoadingProgressDialogs(mActivity); // 转转可取消
				mXiPuProgressDialog.setCancelable(cancelable);
				mXiPuProgressDialog.show();
			} catch (Exception e) {
				// If construction or show throws, the field is reset so a later call can try
				// again.
				mXiPuProgressDialog = null;
			}
			if (millis > 0) {
				// The current dialog is captured so the delayed task can tell whether it is still
				// the one showing. The Handler runs on the calling thread's Looper.
				final LoadingProgressDialogs dialog = mXiPuProgressDialog;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The task only dismisses the dialog it was scheduled for. If that dialog
						// was already cancelled and a new one shown, the new one stays up.
						if (mXiPuProgressDialog == dialog) {
							cancelProgress();
						}
					}
				}, millis);
			}
		}
	}

	/**
	 * 取消进度对话框
	 */
	public static void cancelProgress() {
		try {
			if (mXiPuProgressDialog != null) {
				mXiPuProgressDialog.cancel();
				mXiPuProgressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 屏幕截屏
	 * 
	 * @param act
	 * @param userName
	 * @param accountPsw
	 */
	@SuppressWarnings("unused")
	public static void screenCapture(Activity act, String userName, String accountPsw) {
		Bitmap bitmap = captureScreen(act, userName, accountPsw);
		// 设置保存参数
		String imgName = userName + "_" +act.getPackageName() +".png";
		String path = SOFileUtil.getSDPath(act, false) + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
		 // Uses DCIM/Camera under the storage root from SOFileUtil.getSDPath when that folder
		 // exists; otherwise it falls back to obtainFilePath under "sysgem".
		 boolean isSuccess = SOFileUtil.isFolderExist(path);
		 if (isSuccess){
		 	path += imgName;
		 }else{
		 	path = SOFileUtil.obtainFilePath(act,"sysgem",imgName);
		 }

		FileOutputStream fos = null;
		File file = null;
		// Nothing is written or broadcast when rendering produced no bitmap.
		if (bitmap != null) {
			try {
				file = new File(path);// 保存图片
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
			} finally {
				// The stream is closed in finally so a failed compress still releases the file
				// handle.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			//把文件插入到系统图库
			try {
				// Adds a gallery entry from the same bitmap, then broadcasts a media scan of the
				// written file. Failures here are only printed.
				MediaStore.Images.Media.insertImage(act.getContentResolver(), bitmap, path, null);
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				act.sendBroadcast(intent);// 发送广播
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 截取屏幕
	 * 
	 * @param mActivity
	 * @return
	 */
	private static Bitmap captureScreen(Activity mActivity, String userName, String accountPsw) {
		// The card size is fixed at 390 by 270 dp, converted to pixels for the current screen
		// density.
		int width = SODensityUtil.dip2px(mActivity, 390); // 设置view的宽度
		int height = SODensityUtil.dip2px(mActivity, 270); // 设置view的高度

		// 由xml文件转换成view
		final View inflate = LayoutInflater.from(mActivity).inflate(SOCommonUtil.getRes4Lay(mActivity, "xp_layout_saveaccount"), null);
		// The inflated view is never attached to a window, so it must be measured and laid out by
		// hand before it has a size to draw.
		layoutView(mActivity, inflate, width, height); // 动态计算layout
		// Both text views are looked up by resource name. If the layout lacks either one,
		// findViewById returns null and the setText call below throws.
		TextView tv_username = inflate.findViewById(SOCommonUtil.getRes4Id(mActivity, "xp_et_saveaccount_username"));
		TextView tv_password = inflate.findViewById(SOCommonUtil.getRes4Id(mActivity, "xp_et_saveaccount_password"));
		tv_username.setText(userName);
		tv_password.setText(accountPsw);

		return getViewBitmap(mActivity, inflate);
	}

	/**
	 * 将view转化为Bitmap
	 * 
	 * @param mActivity
	 * @param v
	 * @return
	 */
	public static Bitmap getViewBitmap(Activity mActivity, View v) {
		// The drawing cache is tried first; when it yields nothing, the view is drawn by hand
		// instead.
		v.setDrawingCacheEnabled(true);

		v.buildDrawingCache();

		// 调用getDrawingCache()获取到view缓存的bitmap
		Bitmap b = v.getDrawingCache();

		Bitmap bitmap;
		if (b == null) {
			// Draws the view onto a new ARGB_8888 bitmap of its laid-out size. createBitmap throws
			// if that width or height is 0.
			bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			v.draw(c);
		} else {
			// The cache is copied so the result stays valid after the cache is disabled below;
			// alpha is then turned off on the copy.
			bitmap = Bitmap.createBitmap(b);
			if (bitmap == null) {
				return null;
			} else {
				v.setDrawingCacheEnabled(false);
				bitmap.setHasAlpha(false);
				bitmap.prepareToDraw();
			}
		}
		return bitmap;

	}

	/**
	 * 动态计算layout
	 * 
	 * @param mActivity
	 *            上下文
	 * @param v
	 *            View
	 * @param width
	 *            宽度
	 * @param height
	 *            长度
	 */
	private static void layoutView(Activity mActivity, View v, int width, int height) {
		// 整个View的大小 参数是左上角 和右下角的坐标
		v.layout(0, 0, width, height);

		/** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。 */
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		// Width is forced to exactly the given value, while height may come out smaller than the
		// limit. The final layout uses the measured sizes, so the card can end up shorter than 270
		// dp.
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);

		/**
		 * 按照指定的模式和宽高给View做onMeasure计算以决定view的真实尺寸
		 */
		v.measure(measuredWidth, measuredHeight);

		/**
		 * 调用完measure()函数之后，也仅仅是把所有子View的尺寸测量完毕，此时View的大小和位置还是没有和实际等同，因此还需要调用一下layout()函数
		 * 
		 */
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

	}

	/**
	 * 打开浏览器
	 * 
	 */
	public static void openUrl(Activity mActivity, String url) {
		Uri uri = Uri.parse(url);
		final String scheme = uri.getScheme();
		final String host = uri.getHost();
		// 是否为自定义协议
		if ("kwsdk".equals(scheme)) {
			if ("jump_url".equals(host)) {
				// 打开系统浏览器
				String mRequestUrl = uri.getQueryParameter("url");
				if (!TextUtils.isEmpty(mRequestUrl)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(mRequestUrl);
					intent.setData(content_url);
					// startActivity throws ActivityNotFoundException when no installed app can
					// handle the target.
					mActivity.startActivity(intent);
				}
			}
		} else {
			// 显示WebView
			Intent intent = new Intent(mActivity, BrowserActivity.class);
			intent.putExtra("url", url);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 关掉底部虚拟按钮，全屏显示
	 */
	public static void hideBottomUIMenu(final Activity mActivity){
		// Above Honeycomb but below KitKat, only navigation is hidden. From KitKat on, fullscreen
		// and sticky immersive flags are added, so swiped-in bars show only transiently; at
		// Honeycomb or below nothing changes.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			View v = mActivity.getWindow().getDecorView();
			if (v != null){
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			View decorView = mActivity.getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			if (decorView != null){
				decorView.setSystemUiVisibility(uiOptions);
			}
		}
	}

	/**
	 * Static, so one count is shared by every caller.
	 */
	private static int DEVELOPER_COUNT = 1;
	public static boolean setDEVELOPER_COUNT() {
		boolean flag = true;
		// Cycles through 1 to 5. The first four calls increment and return false, and the fifth
		// resets to 1 and returns true; for example, calls 1 to 4 give false, call 5 gives true
		// and call 6 gives false again.
		if (DEVELOPER_COUNT < 5) {
			DEVELOPER_COUNT++;
			flag = false;
		} else {
			DEVELOPER_COUNT = 1;
		}
		return flag;
	}
	
	public static boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window styleable array by reflection and applies the
            // hidden ActivityInfo.isTranslucentOrFloating to mActivity's theme attributes. Any
            // failure, including init not having run or the hidden members being unavailable, is
            // printed and yields false.
            int [] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = mActivity.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
	}
	
	/**
	 * 判断当前设备是否虚拟机
	 * @param mContext
	 * @return
	 */
	public static boolean isVirtualMachine(Context mContext) {
		// Without a sensor service the device is reported as virtual (see the final return).
		SensorManager mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			Sensor lightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);// 亮度传感器
			Sensor proximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);// 距离传感器
			// A sensor counts only when it exists and reports a non-empty name.
			boolean hasLightSensor=(lightSensor != null && !TextUtils.isEmpty(lightSensor.getName()));
			boolean hasProximitySensor=(proximitySensor != null && !TextUtils.isEmpty(proximitySensor.getName()));
			int lowHardWareNum=0;
			if(hasLightSensor){
				lowHardWareNum++;
			}
			if(hasProximitySensor){
				lowHardWareNum++;
			}
	
			// Android 4.4及以上版本
			Sensor stepDetectorSensor = null;
			Sensor stepCounterSensor = null;
			// Step sensor types are only queried from KitKat on; below that both stay null and add
			// nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				stepDetectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);// 步行检测传感器
				stepCounterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);// 计步传感器
			}
	
			boolean hasStepDetectorSensor=(stepDetectorSensor != null && !TextUtils.isEmpty(stepDetectorSensor.getName()));
			boolean hasStepCounterSensor=(stepCounterSensor != null && !TextUtils.isEmpty(stepCounterSensor.getName()));
			int highHardWareNum=0;
			if(hasStepDetectorSensor){
				highHardWareNum++;
			}
			if(hasStepCounterSensor){
				highHardWareNum++;
			}
	
			int sumHardWareNum=lowHardWareNum+highHardWareNum;
			// Having at most one of the four sensors counts as virtual. For example, a light
			// sensor alone gives a sum of 1 and returns true, while light plus proximity gives 2
			// and is passed on for a second check.
			boolean isVir= sumHardWareNum <= 1;
			return confirmIsVirtual(mContext,isVir);
		}
		return true;
	}

	/*
	* 对已认定为非虚拟机的场景在做一次确认
	* @return true-是虚拟机,false-非虚拟机
	* */
	private static boolean confirmIsVirtual(Context mContext, boolean isVir){
		// A true result from the sensor count is final; only a false result is handed to
		// SOEmulatorUtil.isEmulator, which then decides alone.
		if (isVir){
			return isVir;
		}

		return SOEmulatorUtil.isEmulator(mContext); //模拟器是否虚拟机
	}

    /**
     * Only one callback is kept: a later call replaces the earlier one, and getCallback returns
     * null until one is set.
     */
    public static void setCallback(XiPuSDKCallback callback) {
		XiPuUtil.mCallback = callback;
	}

	public static XiPuSDKCallback getCallback() {
		return mCallback;
	}
}
