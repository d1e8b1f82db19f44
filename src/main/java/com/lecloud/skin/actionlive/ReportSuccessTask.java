/*
 * Runnable that builds and shows a small titleless dialog with a white message and a leading icon
 * on a custom background, then schedules its dismissal one second later through DismissDialogTask
 * on the same main handler.
 */
package com.lecloud.skin.actionlive;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.skin.R;
import com.lecloud.skin.util.ScreenUtils;

class ReportSuccessTask implements Runnable {
    final ReportCallback outer;

    ReportSuccessTask(ReportCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // The context is cast to Activity, so the play center must hold an Activity context or
        // this throws ClassCastException.
        final Dialog dia = new Dialog((Activity) outer.outer.mContext);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout lay = new RelativeLayout(outer.outer.mContext);
        lay.setGravity(Gravity.CENTER);
        lay.setBackgroundResource(R.drawable.action_jubao_back);

        TextView text = new TextView(outer.outer.mContext);
        text.setText("举报成功");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        Drawable left = outer.outer.mContext.getResources().getDrawable(R.drawable.action_jubaosuccess_3);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; left at zero size the icon would not show.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        text.setCompoundDrawables(left, null, null, null);
        text.setCompoundDrawablePadding(ScreenUtils.dpToPx(outer.outer.mContext, 14));
        lay.addView(text);

        // Content is fixed at 173 by 80 dp, converted to pixels for the current density.
        dia.setContentView(lay, new LinearLayout.LayoutParams(ScreenUtils.dpToPx(outer.outer.mContext, 173), ScreenUtils.dpToPx(outer.outer.mContext, 80)));
        dia.show();

        outer.outer.mainHandler.postDelayed(new DismissDialogTask(this, dia), 1000);
    }
}
