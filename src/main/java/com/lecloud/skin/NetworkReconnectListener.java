/*
 * On each network change, calls reNetWorkChange with true and an empty string if the network is
 * available; otherwise it shows a short retry toast, but only when hasSkin is set.
 */
package com.lecloud.skin;

import android.widget.Toast;

import com.lecloud.skin.util.NetworkUtils;
import com.lecloud.skin.widget.NetworkChangeListener;

class NetworkReconnectListener implements NetworkChangeListener {
	final BasePlayCenter center;
	
	NetworkReconnectListener(BasePlayCenter center) {
		this.center = center;
	}

	@Override
	public void onNetworkChanged() {
		if (NetworkUtils.isNetworkAvailable(center.mContext)) {
			center.reNetWorkChange(NetworkUtils.isNetworkAvailable(center.mContext), "");
		} else {
			if(center.hasSkin) {
				Toast.makeText(center.mContext, "网络还没有恢复连接，请稍后再试!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
