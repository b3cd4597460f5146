/*
 * Robolectric tests of XiPuUtil, the static helper that keeps the current Activity, shows one
 * shared loading dialog, saves screen captures, opens links and inspects the device. Before each
 * test, ParamUtil's cached map is cleared and init is called with a new activity, so all later
 * calls act on that activity through XiPuUtil's static fields. After each test, any dialog still
 * showing is cancelled so it cannot leak into the next test. Several tests read XiPuUtil's
 * non-private fields mActivity and mXiPuProgressDialog directly.
 */
package com.valtavo.msdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.custom.view.LoadingProgressDialogs;
import com.valtavo.msdk.ui.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class XiPuUtilTest {

	private Activity activity;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(ParamUtil.class, "mCommonParams", null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		XiPuUtil.init(activity);
	}

	@After
	public void tearDown() {
		XiPuUtil.cancelProgress();
	}

	@Test
	public void initKeepsTheActivityAndBuildsTheParamsOnce() {
		Map<String, String> params = ParamUtil.getCommonParams();
		assertEquals(activity.getPackageName(), params.get("package_name"));
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// A second init replaces the stored activity but keeps the map built by the first call,
		// which the assertSame on params confirms.
		XiPuUtil.init(other);
		assertSame(other, XiPuUtil.mActivity);
		assertSame(params, ParamUtil.getCommonParams());
	}

	@Test
	public void showProgressShowsOneDialogUntilCancelled() {
		XiPuUtil.showProgress(false);
		LoadingProgressDialogs dialog = XiPuUtil.mXiPuProgressDialog;
		assertTrue(dialog.isShowing());
		// Calling showProgress while the dialog is already showing opens no second dialog; only
		// one is ever recorded as shown.
		XiPuUtil.showProgress(false);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		XiPuUtil.cancelProgress();
		assertFalse(dialog.isShowing());

		// With true and a delay of 1000, idling the main looper for 1000 ms is enough for the
		// dialog to be dismissed and the field to be set back to null.
		XiPuUtil.showProgress(true, 1000);
		dialog = XiPuUtil.mXiPuProgressDialog;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(dialog.isShowing());
		assertNull(XiPuUtil.mXiPuProgressDialog);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenCaptureSavesThePngInSysgemOrTheCameraFolder() throws Exception {
		String name = "user1_" + activity.getPackageName() + ".png";
		// The capture is saved as userName_packageName.png, 390 dp wide, in sysgem under external
		// storage. A media-scan broadcast is then sent for that exact file.
		XiPuUtil.screenCapture(activity, "user1", "psw1");
		File png = new File(Environment.getExternalStorageDirectory(), "sysgem/" + name);
		BufferedImage image = ImageIO.read(png);
		assertEquals(SODensityUtil.dip2px(activity, 390), image.getWidth());
		assertTrue(image.getHeight() > 0);
		Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(png), scan.getData());

		File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
		// Once DCIM/Camera exists, the next capture is written there instead of sysgem.
		camera.mkdirs();
		XiPuUtil.screenCapture(activity, "user1", "psw1");
		assertTrue(new File(camera, name).isFile());
	}

	@Test
	public void openUrlStartsTheBrowserOrBrowserActivity() {
		XiPuUtil.openUrl(activity, "kwsdk://jump_url?url=https%3A%2F%2Fexample.com%2Fa");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/a", view.getDataString());
		XiPuUtil.openUrl(activity, "kwsdk://jump_url");
		assertNull(shadowOf(activity).getNextStartedActivity());
		XiPuUtil.openUrl(activity, "kwsdk:jump_url");
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Any other string, even one without a scheme, is opened in BrowserActivity.
		XiPuUtil.openUrl(activity, "example.com/c");
		assertEquals(BrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		XiPuUtil.openUrl(activity, "https://example.com/b");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		// Building BrowserActivity from the captured intent checks that the url extra reaches its
		// WebView.
		BrowserActivity browserActivity = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
		ViewGroup content = browserActivity.findViewById(android.R.id.content);
		assertEquals("https://example.com/b", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void hideBottomUIMenuSetsImmersiveFlags() {
		XiPuUtil.hideBottomUIMenu(activity);
		int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// Masking compares only these three bits, so other visibility flags set on the decor view
		// do not affect the result.
		assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
	}

	@Test
	public void developerCountIsTrueOnEveryFifthCall() {
		for (int i = 0; i < 4; i++) {
			// The counter is static and increments on every call; here the fifth call returns true
			// and the sixth returns false again.
			assertFalse(XiPuUtil.setDEVELOPER_COUNT());
		}
		assertTrue(XiPuUtil.setDEVELOPER_COUNT());
		assertFalse(XiPuUtil.setDEVELOPER_COUNT());
	}

	@Test
	public void isTranslucentOrFloatingFollowsTheActivityTheme() {
		// Takes no argument: it reads the theme of the activity stored by init, so changing that
		// activity's theme changes the result.
		assertFalse(XiPuUtil.isTranslucentOrFloating());
		activity.setTheme(android.R.style.Theme_Translucent);
		assertTrue(XiPuUtil.isTranslucentOrFloating());
	}

	@Test
	public void isVirtualMachineCountsSensorsThenAsksTheBuild() {
		// With no sensors registered, the device counts as a virtual machine. Adding a light
		// sensor and a step counter makes the check false. An emulator fingerprint then turns it
		// true again through the Build check, whatever the sensors say.
		assertTrue(XiPuUtil.isVirtualMachine(activity));
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] {Sensor.TYPE_LIGHT, Sensor.TYPE_STEP_COUNTER}) {
			Sensor sensor = ShadowSensor.newInstance(type);
			shadowOf(sensor).setName("sensor" + type);
			shadowOf(sensorManager).addSensor(sensor);
		}
		assertFalse(XiPuUtil.isVirtualMachine(activity));
		ShadowBuild.setFingerprint("generic/sdk_gphone/emulator");
		assertTrue(XiPuUtil.isVirtualMachine(activity));
	}

	@Test
	public void callbackIsHandedBack() {
		// The interface declares no methods, so an empty anonymous class is enough to implement
		// it.
		XiPuSDKCallback callback = new XiPuSDKCallback() {
		};
		XiPuUtil.setCallback(callback);
		assertSame(callback, XiPuUtil.getCallback());
	}
}
