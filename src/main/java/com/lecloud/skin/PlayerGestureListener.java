/*
 * Turns single taps into toggling the floating controls and vertical drags in landscape into
 * volume or brightness changes, chosen by the screen area where the drag began. onDown records the
 * start point, and onScroll measures the whole drag from it against a base level taken when the
 * level popup first appears, so the base stays fixed while the popup stays open.
 */
package com.lecloud.skin;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;

import com.lecloud.common.base.util.LeLog;
import com.lecloud.skin.util.ScreenUtils;

class PlayerGestureListener implements OnGestureListener {
	final BasePlayCenter center;
	
	private float startX;
	private float startY;
	private float currentY;
	private int baseLevel;
	
	PlayerGestureListener(BasePlayCenter center) {
		this.center = center;
		baseLevel = 0;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		LeLog.d("BasePlayCenter", "onSingleTapUP");
		if (center.isBottomLayoutVisible()) {
			center.hideFloatingView();
		} else {
			center.showFloatingView();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent old, MotionEvent current, float velocityX, float velocityY) {
		// Portrait ignores drags entirely.
		if (center.mScreenState == Configuration.ORIENTATION_PORTRAIT)// 竖屏拖动不产生效果
			return false;
		// Per the OnGestureListener contract the last two arguments are scroll distances since the
		// previous event; a mostly horizontal step is consumed without change.
		if (Math.abs(velocityX) > Math.abs(velocityY))
			return true;
		currentY = current.getY();
		// Drag distance as a percentage of screen height, truncated toward zero: on a 1920-pixel
		// screen, dragging up 192 pixels gives +10 and down 100 gives -5.
		int levelGap = ((int) (startY - currentY))*100 / ScreenUtils.getScreenHeight(center.mContext);
		if (ScreenUtils.isVolumeArea(center.mContext,
				(int) old.getX())) {
			if (!center.volumeLevelPopWindow.isShowing()) {
				center.volumeLevelPopWindow.show(center);
				baseLevel = center.mPlayController.getVolume();// 基准等级.如果popwindow
																// 已显示，原基准等级不变。
			}
			int targetLevel = baseLevel + levelGap;
			targetLevel = (targetLevel > 100 ? 100
					: (targetLevel < 0 ? 0 : targetLevel));
			center.mPlayController.setVolume(targetLevel);
			center.volumeLevelPopWindow.setProgress(targetLevel);
			center.volumePopWindow.setProgress(targetLevel);
			return true;
		} else if (ScreenUtils.isBrightnessArea(center.mContext,
				(int) old.getX())) {
			if (!center.brightnessLevelPopWindow.isShowing()) {
				center.brightnessLevelPopWindow.show(center);
				baseLevel = center.mPlayController
						.getScreenBrightness((Activity) center.mContext);
				// Converts the 0-255 brightness reading to 0-100, e.g. 128 becomes 50.
				baseLevel = baseLevel*100 / 255;
				center.brightnessLevelPopWindow.setProgress(baseLevel);
				LeLog.d("BasePlayCenter", "level:" + (baseLevel * 255));
				center.mPlayController.setScreenBrightness((Activity) center.mContext,
						baseLevel);
			}
			int targetLevel = baseLevel + levelGap;
			targetLevel = (targetLevel > 100 ? 100
					: (targetLevel < 0 ? 0 : targetLevel));
			// Scaled back to 0-255: target 60 is written as 153.
			center.mPlayController.setScreenBrightness((Activity) center.mContext,
					targetLevel*255/100);
			center.brightnessLevelPopWindow.setProgress(targetLevel);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		startX = e.getX();
		startY = e.getY();
		return true;
	}
}
