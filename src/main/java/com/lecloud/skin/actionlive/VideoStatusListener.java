/*
 * A player callback for one sub-live window that reacts to the player's status codes. It reads
 * shared sizes and the context from the center and writes only its own item, layout and surface.
 * Status 14 sizes the surface to fill the sub-live window while keeping the video's aspect ratio.
 * Status -1 clears the item's visible flag, which stops SubViewClickListener from switching to it,
 * and overlays a no-video layout. Status 8 mutes the player.
 */
package com.lecloud.skin.actionlive;

import android.view.View;
import android.widget.FrameLayout;

import com.eldanex.player.BjnStreamingPlayer;
import com.lecloud.skin.R;
import com.letv.player.BaseSurfaceView;
import com.letv.player.PlayerCallback;

/**
 * 子直播双屏显示中，根据视频信号状态设置SurfaceView尺寸
 */
class VideoStatusListener implements PlayerCallback {
	final MultLivePlayCenter center;
	private final BjnStreamingPlayer player;
	private final SubLiveItem item;
	private final FrameLayout layout;
	private final BaseSurfaceView surfaceView;

	VideoStatusListener(MultLivePlayCenter center, BjnStreamingPlayer player,
			SubLiveItem item, FrameLayout layout, BaseSurfaceView surfaceView) {
		this.center = center;
		this.player = player;
		this.item = item;
		this.layout = layout;
		this.surfaceView = surfaceView;
	}
	/**
	 * 信号状态回调
	 */
	@Override
	public void videoStatus(int status, int arg1, int arg2) {
		switch (status) {
			case 14:
				// 获取子直播视频实际宽高
				float vWidth = player.GetActualVideoWidth();
				float vHeight= player.GetActualVideoHeight();
				// 获取子直播展示View的宽高
				int width = center.subLiveItemParams.width; // 子直播窗口的宽度
				int height = center.subLiveItemParams.height; // 子直播窗口的高度
				/** 按宽高使View撑满处理 */
				// 根据实际视频宽高比重设定SurfaceView的宽高
				if (vWidth > width) {
					vHeight = width * vHeight / vWidth;
					vWidth = width;
				}
				if (vHeight > height) {
					vWidth = height * vWidth / vHeight;
					vHeight = height;
				}
				if (vWidth < width) {
					vHeight = width * vHeight / vWidth;
					vWidth = width;
					if (vHeight > height) {
						vWidth = height * vWidth / vHeight;
						vHeight = height;
					}
				}
				// setFixedSize takes ints, so fractional results are cut off.
				surfaceView.getSurfaceView().getHolder().setFixedSize((int)vWidth, (int)vHeight);

				break;
		case -1:// 没有信号，播放默认背景
			item.visible = false;
			View v = View.inflate(center.mContext, R.layout.action_layout_no_video, null);
			// The overlay uses the center's subLiveViewParams and is added on top of the existing
			// children of this window's layout.
			layout.addView(v, center.subLiveViewParams);

			break;
		case 8:// 音量置0
			player.setVolume(0, 0);
			break;
		default:
			break;
		}
	}

}
