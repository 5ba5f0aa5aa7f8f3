// Stand-in for the AdMob ad view (not the ad service; it fetches nothing): once attached to its
// window it reports one blank ad to its listener.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private SimpleAdListener listener;
	private boolean reported;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(SimpleAdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null && !reported) {
			reported = true;
			listener.onReceiveAd(this);
		}
	}
}
