/*
 * Stand-in for the ad library's AdSize (play-services-ads, which no reachable registry serves).
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
