package com.quarotix.unity.plugins.flurry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

// Does Unity's part, which can't run here: an activity in place of Unity's player activity, and the
// calls that a Unity script makes. Run: mvn -B test -Dtest=UnityExample -DapiKey=... -Dspace=...
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FlurryPlugin plugin = FlurryPlugin.instance();
		plugin.init(activity);
		plugin.setDebugToasts(true);
		plugin.startSession(System.getProperty("apiKey", "YOUR_API_KEY"));
		plugin.addUserCookie("level", "3");
		plugin.addUserCookie("player", "guest");
		plugin.applyUserCookies();
		plugin.getAd(System.getProperty("space", "FullScreenAd"));
		plugin.removeAd();
		plugin.endSession();
		for (Toast toast : shadowOf(activity.getApplication()).getShownToasts())
			System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
	}
}
