/*
 * Robolectric tests of SPUtil, the helper that reads and writes flags and values in the app's
 * private preferences and a log file on external storage. Each test starts from a fresh
 * application context, so a first read always sees the default value. The last test checks how a
 * null or finishing context and empty keys are handled.
 */
package com.valtavo.msdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void isActivateIsFalseOnlyTheFirstTime() {
		// The first call reports false and, as the second assertion shows, also records the
		// activation, so these two lines only pass in this order.
		assertFalse(SPUtil.isActivate(context));
		assertTrue(SPUtil.isActivate(context));
	}

	@Test
	public void getIsFirstIsTrueUntilSetIsFirst() {
		assertTrue(SPUtil.getIsFirst(context));
		SPUtil.setIsFirst(context);
		assertFalse(SPUtil.getIsFirst(context));
	}

	@Test
	public void notRemindBindPhoneIsKeptPerUser() {
		// Captured before the one-argument setter runs, so the time it stores for user1 can be
		// bounded between this value and a later read of the clock.
		long before = System.currentTimeMillis();
		SPUtil.setNotRemindBindPhone(context, "user1");
		// The overload with an explicit time stores 123 as given, which lets the last assertion
		// show that removing user1 leaves user2 untouched.
		SPUtil.setNotRemindBindPhone(context, "user2", 123L);
		long now = SPUtil.getNotRemindBindPhone(context, "user1");
		assertTrue(now >= before && now <= System.currentTimeMillis());
		SPUtil.removeNotRemindBindPhone(context, "user1");
		// After removal, the read falls back to 0, the same value an unknown user gives.
		assertEquals(0L, (long) SPUtil.getNotRemindBindPhone(context, "user1"));
		assertEquals(123L, (long) SPUtil.getNotRemindBindPhone(context, "user2"));
	}

	@Test
	public void roleExistOnlyForTheIdentitySet() {
		SPUtil.setRoleExist(context, "server1_role1");
		assertTrue(SPUtil.isRoleExist(context, "server1_role1"));
		assertFalse(SPUtil.isRoleExist(context, "server1_role2"));
	}

	@Test
	public void channelShowsInTheCommonParams() {
		// Clears ParamUtil's cached map so that init below builds it anew and picks up the channel
		// saved just before; a map left over from another test would still hold the old channel.
		ReflectionHelpers.setStaticField(ParamUtil.class, "mCommonParams", null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SPUtil.setChannel(activity, "1001");
		XiPuUtil.init(activity);
		assertEquals("1001", ParamUtil.getCommonParams().get("xp_channel"));
	}

	@Test
	public void tuiaIDIsKept() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("", SPUtil.getTuiaID(activity));
		SPUtil.setTuiaID(activity, "tuia1");
		assertEquals("tuia1", SPUtil.getTuiaID(activity));
	}

	@Test
	public void recordCpInfoAppendsToLogInfo() throws Exception {
		SPUtil.recordCpInfo(context, "a;");
		SPUtil.recordCpInfo(context, "b;");
		// recordCpInfo appends to sysgem/log.info under external storage, so the two calls join
		// with no separator, giving "a;b;".
		File log = new File(Environment.getExternalStorageDirectory(), "sysgem/log.info");
		assertEquals("a;b;", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
	}

	@Test
	public void noContextEmptyUserChannelOrTuiaIDChangeNothing() {
		// With a null context, each read returns its default without touching preferences: false,
		// true, false and 0.
		assertFalse(SPUtil.isActivate(null));
		assertTrue(SPUtil.getIsFirst(null));
		assertFalse(SPUtil.isRoleExist(null, "role"));
		assertEquals(0L, (long) SPUtil.getNotRemindBindPhone(null, "user"));

		// An empty user id is ignored by the setter, so the later read still gives 0 rather than
		// 5.
		SPUtil.setNotRemindBindPhone(context, "", 5L);
		assertEquals(0L, (long) SPUtil.getNotRemindBindPhone(context, ""));

		SPUtil.setChannel(context, "1001");
		// An empty channel does not overwrite the saved one, so "1001" survives.
		SPUtil.setChannel(context, "");
		assertEquals("1001", context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getString("xp_channel", null));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SPUtil.setTuiaID(activity, "tuia1");
		SPUtil.setTuiaID(activity, "");
		assertEquals("tuia1", SPUtil.getTuiaID(activity));
		// Once the activity is finishing, getTuiaID returns the empty default even though "tuia1"
		// is still stored.
		activity.finish();
		assertEquals("", SPUtil.getTuiaID(activity));
	}
}
