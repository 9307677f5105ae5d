// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the banner size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {

	/** A banner as wide as its holder, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
