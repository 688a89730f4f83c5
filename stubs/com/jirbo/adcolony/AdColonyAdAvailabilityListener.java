/* Stand-in for AdColony's listener of a zone's ad availability (see AdColony). */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
