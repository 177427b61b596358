/*
 * Tests the Unity bridge for Flurry ads under Robolectric by driving the object from
 * FlurryPlugin.instance() with a real activity. Results are read back from three places: messages
 * logged under "Unity" and "Flurry", views tagged in the activity's decor view, and shown toasts.
 * Every test starts after setUp, which binds the activity, turns toasts off and opens a session,
 * so a test that needs no session must end it first.
 */
package com.quarotix.unity.plugins.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAdType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlurryPluginTest {
	private final FlurryPlugin plugin = FlurryPlugin.instance();
	private ViewGroup decor;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		plugin.init(activity);
		// Toasts start off so that only debugToastsOnlyWhenOn, which turns them on itself,
		// produces any.
		plugin.setDebugToasts(false);
		plugin.startSession("key");
		decor = (ViewGroup) activity.getWindow().getDecorView();
	}

	/**
	 * Collects the message texts logged under one tag, in the order they were logged.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/**
	 * Counts only direct children of the decor view that carry the "flurryLayout" tag, which shows
	 * how many ad layouts are on screen.
	 */
	private List<View> layouts() {
		List<View> found = new ArrayList<>();
		for (int i = 0; i < decor.getChildCount(); i++)
			if ("flurryLayout".equals(decor.getChildAt(i).getTag())) found.add(decor.getChildAt(i));
		return found;
	}

	@Test
	public void sessionAdShowsInOneBottomLayout() {
		plugin.getAd("space");
		// A second ad for another space is expected to join the same layout and container, not add
		// a new layout.
		plugin.spaceDidReceiveAd("other");
		assertEquals(1, layouts().size());
		LinearLayout layout = (LinearLayout) layouts().get(0);
		// The mask drops any horizontal gravity bits so that only the vertical placement is
		// compared.
		assertEquals(Gravity.BOTTOM, layout.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		ViewGroup container = (ViewGroup) layout.getChildAt(0);
		assertEquals("flurryContainer", container.getTag());
		assertEquals("space", ((TextView) container.getChildAt(0)).getText().toString());
		assertEquals("other", ((TextView) container.getChildAt(1)).getText().toString());
		assertTrue(logs("Unity").contains("FlurryPlugin.adOpened()"));
		assertTrue(logs("Unity").contains("FlurryPlugin.adLoaded(space)"));
	}

	@Test
	public void adFailsWithoutSession() {
		plugin.endSession();
		plugin.getAd("space");
		// Comparing the whole list shows that a failed fetch sends adFailed and nothing else.
		assertEquals(List.of("FlurryPlugin.adFailed()"), logs("Unity"));
		assertEquals(0, layouts().size());
	}

	@Test
	public void removeAdTakesLayoutOff() {
		plugin.getAd("space");
		plugin.removeAd();
		// The second removeAd, with no ad left, must not throw.
		plugin.removeAd();
		assertEquals(0, layouts().size());
	}

	@Test
	public void cookiesReachSdkUntilCleared() throws InterruptedException {
		plugin.addUserCookie("a", "1");
		plugin.addUserCookie("b", "2");
		// Cookies are applied from a thread other than the main one, and join waits for it to
		// finish.
		Thread unity = new Thread(plugin::applyUserCookies);
		unity.start();
		unity.join();
		plugin.clearUserCookies();
		// Idling the main looper runs any work the calls posted there before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		plugin.applyUserCookies();
		List<String> flurry = logs("Flurry");
		// Entries are read from the end because the Flurry log also holds session and fetch lines.
		assertEquals("setUserCookies {a=1, b=2}", flurry.get(flurry.size() - 2));
		assertEquals("setUserCookies {}", flurry.get(flurry.size() - 1));
	}

	@Test
	public void adEventsReachUnity() {
		plugin.onAdClicked("space");
		plugin.onAdClosed("space");
		plugin.onAdOpened("space");
		plugin.onVideoCompleted("space");
		assertEquals(List.of("FlurryPlugin.adClicked()", "FlurryPlugin.adClosed()", "FlurryPlugin.adOpened()",
				"FlurryPlugin.adVideoCompleted()"), logs("Unity"));
		assertTrue(plugin.shouldDisplayAd("space", FlurryAdType.PLACEHOLDER));
	}

	@Test
	public void debugToastsOnlyWhenOn() {
		plugin.setDebugToasts(true);
		plugin.getAd("space");
		assertEquals("Calling unity -> adLoaded : space", ShadowToast.getTextOfLatestToast());
		plugin.setDebugToasts(false);
		int shown = ShadowToast.shownToastCount();
		plugin.endSession();
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
