/*
 * Handles taps on stream-rate choices whose view tag holds the rate string; a rate other than the
 * current one shows loading and switches definition.
 */
package com.lecloud.skin;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.lecloud.common.base.util.LeLog;

class DefinitionClickListener implements OnClickListener {
	final BasePlayCenter center;
	
	DefinitionClickListener(BasePlayCenter center) {
		this.center = center;
	}
	
	public void onClick(View view) {
		String rate = (String) view.getTag();
		// An untagged view does nothing, not even closing the popup.
		if (rate == null) {
			return;
		}
		LeLog.d("BasePlayCenter", "click stream  "+ rate);
		if (!TextUtils.equals(rate,center.mCurrentRateType)) {
			center.showLoadingLayout();
			center.setDefinition(rate);
		}
		if (center.mStreamPopWindow.isShowing()) {
			center.mStreamPopWindow.dismiss();
		}
	}

}
