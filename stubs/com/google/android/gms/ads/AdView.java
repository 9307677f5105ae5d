// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a banner that, once loaded,
// shows a plain solid strip of the banner's height where the ad stands.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private String adUnitId;
	private AdSize adSize;
	private boolean loaded;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF607D8B);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i("AdView", "banner loaded: " + adUnitId);
		requestLayout();
	}

	public void resume() {
		Log.i("AdView", "banner resumed");
	}

	public void pause() {
		Log.i("AdView", "banner paused");
	}

	public void destroy() {
		loaded = false;
		Log.i("AdView", "banner destroyed");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = loaded ? Math.round(adSize.heightDp * getResources().getDisplayMetrics().density) : 0;
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
	}
}
