/*
 * Runnable that shows the BasePlayCenter's floating controls when run.
 */
package com.lecloud.skin;

class ShowFloatingRunnable implements Runnable {
	final BasePlayCenter center;
	
	ShowFloatingRunnable(BasePlayCenter center) {
		this.center = center;
	}
	
	@Override
	public void run() {
		center.showFloatingView();
	}
}
