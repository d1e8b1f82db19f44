/*
 * Popup that lists the available streams as tappable rows above an anchor view. show has
 * StreamUrlSelector sort the keys into "key;name" entries, splits them into parallel key and label
 * arrays, and inflates one row per non-empty key with the key as the row's tag. It then colours
 * the selected key's label and opens a non-focusable window above the anchor. Taps go to the
 * listener given to setItemClickListener, which can get the chosen key from the clicked row's tag;
 * set that listener before show.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lecloud.skin.R;
import com.lecloud.skin.util.StreamUrlSelector;

/**
 * Popup listing selectable streams above an anchor view. getInstance keeps the instance built from
 * the last Context passed; a call with another Context builds a new one in its place.
 */
public class StreamsPopup extends PopupBase {

    /**
     * The single shared instance, replaced whenever getInstance receives a Context object other
     * than the one it was built with.
     */
    private static StreamsPopup instance;
    private PopupWindow popupWindow;
    private int totalHeight;
    private View contentView;
    private String[] streamKeys;
    private StreamUrlSelector streamHelper;
    private LinearLayout streamLayout;
    private OnClickListener itemClickListener;
    private int itemWidth;
    private int itemHeight;

    public static StreamsPopup getInstance(Context context) {
        // Reference comparison: any different Context object produces a fresh popup with newly
        // inflated views.
        if (instance == null || instance.context != context) {
            instance = new StreamsPopup(context);
        }
        return instance;
    }

    public StreamsPopup(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        contentView = createContentView();
        streamLayout = (LinearLayout) contentView.findViewById(R.id.streamLayout);
    }

    @Override
    protected void afterInit() {
        streamHelper = StreamUrlSelector.getInstance();
        // Row size is read once here; show uses the width to centre the popup and the height to
        // raise it.
        itemWidth = (int) context.getResources().getDimension(R.dimen.streams_item_width);
        itemHeight = (int) context.getResources().getDimension(R.dimen.streams_item_height);
    }

    public void show(View view, String selectedStream, String[] streamUrlKeys, boolean autoFullScreen) {
        // Null or empty key arrays return at once, leaving the popup's state untouched.
        if (streamUrlKeys == null || streamUrlKeys.length == 0) {
            return;
        }
        String[] streamsSorted = streamHelper.buildResolutionList(streamUrlKeys, autoFullScreen);

        String[] streams = new String[streamsSorted.length];
        streamKeys = new String[streamsSorted.length];
        for (int i = 0; i < streamsSorted.length; ++i) {
            // A null entry leaves both slots null, and the row loop below skips it.
            if (streamsSorted[i] == null) {
                continue;
            }
            // Each non-null entry needs text on both sides of a ';', e.g. "a;B" gives key "a" and
            // label "B"; without a second part, index 1 throws.
            String[] streamAndName = streamsSorted[i].split(";");
            streamKeys[i] = streamAndName[0];
            streams[i] = streamAndName[1];
        }

        // Example: 3 keys with an item height of 40 px give 120, which lifts the popup above the
        // anchor.
        totalHeight = itemHeight * streamUrlKeys.length;
        // The layout is reused across calls, so rows from the previous show are cleared first.
        streamLayout.removeAllViews();
        for (int i = 0; i < streamKeys.length; ++i) {
            if (streamKeys[i] == null || streamKeys[i].equals("")) {
                continue;
            }
            LinearLayout line = (LinearLayout) inflater.inflate(R.layout.item_streams, null);
            line.setTag(streamKeys[i]);
            TextView streamName = (TextView) line.findViewById(R.id.item_stream);
            streamName.setText(streams[i]);
            streamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.letv_dimens_text_5));
            // TextUtils.equals matches two nulls, but null keys were skipped above, so a null
            // selectedStream highlights no row.
            if (TextUtils.equals(selectedStream, streamKeys[i])) {
                streamName.setTextColor(context.getResources().getColor(R.color.letv_color_ff00a0e9));
            }
            line.setVisibility(View.VISIBLE);
            // Each row keeps the listener current at this moment; a later setItemClickListener
            // does not reach rows already built.
            line.setOnClickListener(itemClickListener);
            streamLayout.addView(line);
        }

        // Wraps the reused content view in a new non-focusable window on each call.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Example: item width 200 and anchor width 80 give xOffset 60, so shifting left by 60
        // centres the 200-wide list over the anchor. The y offset moves the window up by
        // totalHeight, plus the anchor's height, plus 10, so a list of totalHeight ends 10 px
        // above the anchor's top.
        int xOffset = (itemWidth - view.getWidth()) / 2;
        popupWindow.showAsDropDown(view, -xOffset, -(totalHeight + view.getHeight() + 10));// -xOffset（偏移）
    }

    public void dismiss() {
        if (popupWindow == null) {
            return;
        }
        // Only a window that is still showing is dismissed.
        if (popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public View createContentView() {
        return inflater
                .inflate(R.layout.view_streams_layout, null);
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }


    public void setItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
