/*
 * Bridges a Unity game to the Flurry SDK on Android. Unity-facing methods start and end sessions,
 * fetch fullscreen ads into the activity's root view, and pass user cookies to Flurry. The
 * FlurryAdListener callbacks send ad events back to Unity through UnitySendMessage. Every session,
 * ad, cookie and toast method uses the stored activity, so init must run before any of them. View
 * work is posted to the activity's UI thread. When an ad arrives, a bottom-aligned layout tagged
 * "flurryLayout" is found or created on the root view and the ad is shown inside it; removeAd
 * detaches that layout.
 */
package com.quarotix.unity.plugins.flurry;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class FlurryPlugin implements FlurryAdListener {

	/**
	 * Created on the first call to instance() and reused by every later call.
	 */
	private static FlurryPlugin m_instance;
	
	private boolean debugToasts = false;
	/**
	 * Name of the Unity GameObject that receives each message sent by callUnity.
	 */
	private String proxyGameObject = "FlurryPlugin";
	
	/**
	 * Holds the cookies gathered by addUserCookie; they reach Flurry only when applyUserCookies
	 * runs.
	 */
	private HashMap<String, String> cookiesMap = new HashMap<String, String>();
	
	public static FlurryPlugin instance() {
		if (m_instance == null) {
			m_instance = new FlurryPlugin();
		}
		return m_instance;
	}
	
	public Activity currentActivity = null;  
	
	public FlurryPlugin()
	{		
		// Registers this object as Flurry's ad listener, so the callbacks below receive ad events.
		FlurryAds.setAdListener(this);
	}

	public void init(Activity activity)
	{
		// Stores the activity on the shared instance rather than on this object; the UI-thread
		// posts and session calls read it from there.
		FlurryPlugin.instance().currentActivity = activity;
	}
	
	public void setDebugToasts(boolean value)
	{
		debugToasts = value;
	}
	
	public void startSession(String apiKey)
	{
		if(debugToasts) showToast("Starting Session");
		FlurryAgent.onStartSession(currentActivity, apiKey);
	}
	
	public void endSession()
	{
		if(debugToasts) showToast("Ending Session");
		FlurryAgent.onEndSession(currentActivity);
	}
	
	public void getAd(final String adSpace)
	{
		if(debugToasts) showToast("Getting Ad");
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				ViewGroup topView = (ViewGroup) currentActivity.getWindow().getDecorView().getRootView();
				// Requests a fullscreen ad for the root view; the ad is shown later, when
				// spaceDidReceiveAd runs.
				FlurryAds.fetchAd(currentActivity, adSpace, topView, FlurryAdSize.FULLSCREEN);
			}
		});
	}
	
	public void removeAd()
	{
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				ViewGroup topView = (ViewGroup) currentActivity.getWindow().getDecorView().getRootView();
				// Stops at the first child tagged flurryLayout; the break keeps the loop from
				// continuing after the removal shifts the child indices.
				for(int i=0; i<topView.getChildCount(); i++)
				{
					String containerTag = (String) topView.getChildAt(i).getTag();
					if(containerTag != null)
					{
						if(containerTag == "flurryLayout")
						{
							topView.removeView(topView.getChildAt(i));
							break;
						}
					}
				}
			}
		});	
	}

	public void clearUserCookies()
	{
		if(debugToasts) showToast("Clearing user cookies");
		cookiesMap.clear();		
	}

	public void addUserCookie(String key, String value)
	{
		if(debugToasts) showToast("Adding key " + key + " with value " + value);
		cookiesMap.put(key, value);
	}

	public void applyUserCookies()
	{
		if(debugToasts) showToast("Applying user cookies");
		// Copies the map so that addUserCookie or clearUserCookies calls made before the UI thread
		// runs cannot change what is passed to Flurry.
		final HashMap<String, String> cookies = new HashMap<String, String>(cookiesMap);
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAds.setUserCookies(cookies);
			}
		});		
	}
	
	/**************************************************************************
	 * 
	 * Flurry ad listener implementation
	 * 
	 **************************************************************************/
	
	@Override
	public void onAdClicked(String spaceName) {
		callUnity("adClicked", "");
	}

	@Override
	public void onAdClosed(String spaceName) {
		callUnity("adClosed", "");
	}

	@Override
	public void onAdOpened(String spaceName) {
		callUnity("adOpened", "");
	}

	@Override
	public void onApplicationExit(String spaceName) { }

	@Override
	public void onRenderFailed(String spaceName) { }

	@Override
	public void onVideoCompleted(String spaceName) {
		callUnity("adVideoCompleted", "");
	}

	@Override
	public boolean shouldDisplayAd(String spaceName, FlurryAdType type) {
		// Lets every ad space and ad type display.
		return true;
	}

	@Override
	public void onRendered(String spaceName) { }
	
	@Override
	public void spaceDidFailToReceiveAd(String spaceName) {
		callUnity("adFailed", "");
	}

	@Override
	public void spaceDidReceiveAd(final String spaceName) {
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				ViewGroup flurryContainer = null;
				ViewGroup topView = (ViewGroup) currentActivity.getWindow().getDecorView().getRootView();
				for(int i=0; i < topView.getChildCount(); i++)
				{
					String containerTag = (String) topView.getChildAt(i).getTag();
					if(containerTag != null)
					{
						if(containerTag == "flurryLayout")
						{
							// Takes the FrameLayout that was added as the layout's first child
							// when the layout was created below.
							flurryContainer = (ViewGroup)((ViewGroup)topView.getChildAt(i)).getChildAt(0);
							break;
						}
					}
				}
				// Creates the wrapper layout and container only once; later ads reuse them until
				// removeAd detaches the layout.
				if(flurryContainer == null)
				{
					LinearLayout layout = new LinearLayout(currentActivity);
					layout.setGravity(Gravity.BOTTOM);
					layout.setTag("flurryLayout");
					flurryContainer = new FrameLayout(currentActivity);
					flurryContainer.setTag("flurryContainer");
					layout.addView(flurryContainer);
					topView.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
				// Shows the ad in the space that was received and reports that space to Unity.
				FlurryAds.displayAd(currentActivity, spaceName, flurryContainer);
				callUnity("adLoaded", spaceName);
			}			
		});
	}
	
	/**************************************************************************
	 * 
	 * Utils
	 * 
	 **************************************************************************/
	
	public void callUnity(String methodName, String args)
	{
		if(debugToasts) showToast("Calling unity -> " + methodName + " : " + args);
		// Calls the named method on proxyGameObject; args is empty for every event except
		// adLoaded, which passes the space name.
		UnityPlayer.UnitySendMessage(proxyGameObject, methodName, args);
	}
	
	public void showToast(final String message)
	{
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(currentActivity.getApplicationContext(), message, Toast.LENGTH_SHORT);
				toast.show();
			}
		});		
	}
}
