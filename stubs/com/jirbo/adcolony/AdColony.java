/*
 * Stand-in for AdColony's ad SDK, which no registry reached here serves. There is no ad
 * server behind it, so it never reports an ad by itself: announce() does what the server
 * does once a zone's ad has loaded, and only a test calls it.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdColony {

	public static String appId;
	public static List<String> zoneIds;
	public static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<AdColonyAdAvailabilityListener>();

	/**
	 * Only stores the ids; AdColony starts loading ads here.
	 */
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		AdColony.appId = appId;
		AdColony.zoneIds = List.of(zoneIds);
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		listeners.add(listener);
	}

	/** Tells every listener that the zone's ad is, or is no longer, ready to show. */
	public static void announce(boolean available, String zoneId) {
		for (AdColonyAdAvailabilityListener listener : listeners) {
			listener.onAdColonyAdAvailabilityChange(available, zoneId);
		}
	}

	public static void resume(Activity activity) {
	}

	public static void pause() {
	}
}
