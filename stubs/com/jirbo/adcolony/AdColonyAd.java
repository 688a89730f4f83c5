/* Stand-in for AdColony's ad, handed to AdColonyAdListener; no ad is ever shown here. */
package com.jirbo.adcolony;

public class AdColonyAd {
}
