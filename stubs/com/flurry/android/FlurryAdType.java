// Stand-in for the Flurry SDK's ad types: the one kind of ad that the FlurryAds stand-in shows.
package com.flurry.android;

public enum FlurryAdType { PLACEHOLDER }
