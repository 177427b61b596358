// Stand-in for the Flurry SDK's analytics agent: it opens and closes a session and logs each under "Flurry".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	static boolean sessionOpen;

	public static void onStartSession(Context context, String apiKey) {
		sessionOpen = true;
		Log.i("Flurry", "session started with key " + apiKey);
	}

	public static void onEndSession(Context context) {
		sessionOpen = false;
		Log.i("Flurry", "session ended");
	}
}
