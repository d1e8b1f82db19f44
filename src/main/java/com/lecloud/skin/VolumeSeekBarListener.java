/*
 * Applies the vertical volume bar's progress to the player volume and sets the same value as the
 * sound icon's image level, for user and programmatic changes alike; touch start and stop do
 * nothing.
 */
package com.lecloud.skin;

import com.lecloud.skin.widget.VerticalSeekBar;
import com.lecloud.skin.widget.VerticalSeekBarListener;

class VolumeSeekBarListener implements VerticalSeekBarListener {
	final BasePlayCenter center;
	
	VolumeSeekBarListener(BasePlayCenter center) {
		this.center = center;
	}
	
	@Override
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(VerticalSeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
		center.mPlayController.setVolume(progress);
		center.mSoundImageView.setImageLevel(progress);
	}

}
