/*
 * Handles a click on a sub-live thumbnail. It walks every SubLiveItem in the center, marks only
 * the clicked one as selected, and switches playback to its live index when that item has a signal
 * and the index is valid. Switching stops the current video and shows the loading state. The
 * sub-live list is then hidden.
 */
package com.lecloud.skin.actionlive;

import android.view.View;
import android.view.View.OnClickListener;

class SubViewClickListener implements OnClickListener {
	final MultLivePlayCenter center;

	SubViewClickListener(MultLivePlayCenter center) {
		this.center = center;
	}

	/**
	 * 子直播列表单击时切换子直播播放内容，并隐藏子直播列表浮层
	 * 切换前，需查看该地址是否与当前播放的地址是同一个地址
	 */
	@Override
	public void onClick(View v) {
		// 点击不同子直播，切换直播源
		if (center.subLiveItems.size() > 0) {
			boolean currentSelected;
			for (SubLiveItem item : center.subLiveItems) {
				// Each item gets a selection update, so the items that were not clicked are shown
				// as deselected in the same pass.
				if (item.view.equals(v)) {
					currentSelected = true;
				} else {
					currentSelected = false;
				}
				center.updateSubLiveSelection(item, currentSelected);
				// 点击的View即为被选中的子直播切换项，切换的直播源与当前播放源
				if (currentSelected && item.visible
						&& center.activityInfo.getLiveInfos().size() > item.liveIndex)
				{
					// 切换的序号如果和当前直播源的一样，另说
					if (center.currentSubLiveIndex == item.liveIndex) {
						// Clicking the source that is already playing keeps the selection update
						// but skips the restart.
						continue;
					}
					// 直播源切换
					center.currentSubLiveIndex = item.liveIndex;
					// 标记播放,开始
					center.pendingPlay = true;
					// 主屏调正切换
					center.adjustSizeIsSet = false;
					// The flags are set before stopVideo, so the next play sees the new index, a
					// pending play and a fresh layout adjustment.
					center.isViewFirstInit = false;
					// 停止当前播放
					center.stopVideo();
					center.callFadeView(true);
					center.showLoadingLayout();
					// The toggle below runs even when the list is empty or nothing switched.
					center.seekBarListener.onLiveSwitched();
				}
			}
		}
		// 隐藏子直播列表
		center.toggleSubMultLiveView();
	}
}
