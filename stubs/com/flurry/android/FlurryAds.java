// Stand-in for the Flurry SDK's ad service: it answers fetches by whether a session is open and
// displays one plain placeholder ad that shows the space name. Each call is logged under "Flurry".
package com.flurry.android;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public final class FlurryAds {
	private static FlurryAdListener listener;

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	public static void fetchAd(Context context, String space, ViewGroup viewGroup, FlurryAdSize size) {
		Log.i("Flurry", "fetchAd " + space + " " + size);
		if (FlurryAgent.sessionOpen) listener.spaceDidReceiveAd(space);
		else listener.spaceDidFailToReceiveAd(space);
	}

	public static void displayAd(Context context, final String space, ViewGroup container) {
		Log.i("Flurry", "displayAd " + space);
		if (!listener.shouldDisplayAd(space, FlurryAdType.PLACEHOLDER)) return;
		TextView ad = new TextView(context);
		ad.setText(space);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(0, 90, 160));
		ad.setOnClickListener(view -> listener.onAdClicked(space));
		container.addView(ad);
		listener.onAdOpened(space);
	}

	public static void setUserCookies(Map<String, String> cookies) {
		Log.i("Flurry", "setUserCookies " + cookies);
	}
}
