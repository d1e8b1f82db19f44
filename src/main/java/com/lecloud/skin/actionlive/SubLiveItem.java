/*
 * Holds the state of one sub-live thumbnail: its view, title, player and container. visible starts
 * true and is cleared by VideoStatusListener on status -1. liveIndex picks the entry in the
 * activity's live info list.
 */
package com.lecloud.skin.actionlive;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldanex.player.BjnStreamingPlayer;

class SubLiveItem {
	final MultLivePlayCenter center;
	View view;
	TextView titleView;
	BjnStreamingPlayer player;
	FrameLayout container;
	boolean visible; // 视频是否有信号
	int liveIndex; // 指向LiveInfo列表中的元素序号

	SubLiveItem(MultLivePlayCenter center) {
		this.center = center;
		visible = true;
	}
}
