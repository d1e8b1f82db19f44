package com.lecloud.skin;

import android.content.res.Configuration;
import android.view.View;

class ResetLayoutRunnable implements Runnable {
	final BasePlayCenter center;
	
	ResetLayoutRunnable(BasePlayCenter center) {
		this.center = center;
	}
	
	/**
	 * Landscape shows the full-screen bottom bar and any other state the half-screen one, so
	 * exactly one stays visible.
	 */
	@Override
	public void run() {
		center.callFadeView(false);
		if (center.mScreenState == Configuration.ORIENTATION_LANDSCAPE) {
			center.mFullBottomLayout.setVisibility(View.VISIBLE);
			center.mHalfBottomLayout.setVisibility(View.GONE);
		} else {
			center.mHalfBottomLayout.setVisibility(View.VISIBLE);
			center.mFullBottomLayout.setVisibility(View.GONE);
		}
		center.hideLoadingLayout();
	}
}
