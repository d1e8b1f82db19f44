package com.lecloud.skin;

import android.view.View;

class ResetLayoutRunnable implements Runnable {
	final BasePlayCenter center;
	
	ResetLayoutRunnable(BasePlayCenter center) {
		this.center = center;
	}
	
	/**
	 * mScreenState 2 shows the full-screen bottom bar and any other value the half-screen one, so
	 * exactly one stays visible.
	 */
	@Override
	public void run() {
		center.callFadeView(false);
		if (center.mScreenState == 2) {
			center.mFullBottomLayout.setVisibility(View.VISIBLE);
			center.mHalfBottomLayout.setVisibility(View.GONE);
		} else {
			center.mHalfBottomLayout.setVisibility(View.VISIBLE);
			center.mFullBottomLayout.setVisibility(View.GONE);
		}
		center.hideLoadingLayout();
	}
}
