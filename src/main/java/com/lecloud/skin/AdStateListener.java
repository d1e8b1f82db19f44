/*
 * Turns ad-module events into player-screen changes on the shared BasePlayCenter: some events hand
 * the screen back from the ad to the video player, one puts the ad view in front, and two switch
 * orientation. It writes the center's fields directly, so isAdPlayer tracks whether the ad owns
 * the screen.
 */
package com.lecloud.skin;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.View;

import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.letv.admodule.AdCallback;

class AdStateListener implements AdCallback {
	final BasePlayCenter center;
	
	AdStateListener(BasePlayCenter center) {
		this.center = center;
	}

	@Override
	public void onAdEvent(int type) {
		switch (type) {
		// Events 1, 3 and 4 share one path, with 4 alone logging a warning first; after a player
		// is created the ad view is stopped and hidden and playAd(false) is called.
		case 1:
		case 3:
		case 4:
			if (type == 4) {
				LeLog.w(LeLogMode.KLogConsoleFile, "BasePlayCenter",  "广告播放错误或者没有广告");
			}
			center.isAdPlayer = false;
			center.mPlaySurfaceView.setVisibility(View.VISIBLE);
			center.showMultLiveView = true;
			center.showMultLiveViewBtn(); //显示切换直播源的按钮
			center.showLoadingLayout();	
			center.mPlayController.createOnePlayer();
			if (center.adView != null) {
				center.adView.stopUpdates();
				center.adView.setVisibility(View.GONE);
			}
			center.mPlayController.playAd(false);
			center.showFloatingView();
			break;
		// Event 2 makes the surface transparent and hides it along with the floating controls and
		// loading layout, so the ad view is what shows.
		case 2:
			center.mPlaySurfaceView
					.refreshDrawableState();
			center.mPlaySurfaceView.getSurfaceView()
					.getHolder().setFormat(PixelFormat.TRANSPARENT);
			center.mPlaySurfaceView.setVisibility(View.GONE);
			center.hideFloatingView();
			center.isAdPlayer = true;
			if (center.adView != null) {
				center.adView.setVisibility(View.VISIBLE);
			}
			center.hideLoadingLayout();
			break;
		case 5:
			// Events 5 and 6 change the orientation and then report the half- and full-screen
			// icon to onClickCallback when one is set, as the skin's own icons do.
			center.changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
			if (center.onClickCallback != null) {
				center.onClickCallback.onClick(OnClickCallback.ONCLICK_HALFSCREEN_IV);
			}
			break;
		case 6:
			center.changeOrientation(Configuration.ORIENTATION_PORTRAIT);
			if (center.onClickCallback != null) {
				center.onClickCallback.onClick(OnClickCallback.ONCLICK_FULLSCREEN_IV);
			}
			break;
		default:
			break;
		}

	}

}
