/*
 * Runnable that hides the BasePlayCenter's floating controls when run.
 */
package com.lecloud.skin;

class HideFloatingRunnable implements Runnable {
	final BasePlayCenter center;
	
	HideFloatingRunnable(BasePlayCenter center) {
		this.center = center;
	}
	
	@Override
	public void run() {
		center.hideFloatingView();
	}
}
