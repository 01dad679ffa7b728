/*
 * Stand-in for the ad library's AdRequest (play-services-ads, which no reachable registry serves).
 * It carries nothing: no ad is ever requested.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
