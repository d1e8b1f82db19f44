/*
 * Layout holding one SurfaceView that fills it, used as a video target. The layout registers
 * itself as the holder callback so isSurfaceAvailable can report whether a surface currently
 * exists. reGetSurfaceView swaps in a fresh SurfaceView set up the same way as the constructor's.
 * setFixedSize fixes the buffer size and remembers it in fixWidth and fixHeight.
 */
package com.letv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.eldanex.player.PlayerLog;

public class BaseSurfaceView extends RelativeLayout implements Callback {
    private static final String TAG = "libMediaPlayer";
    private Context context;
    public int fixHeight;
    public int fixWidth;
    private boolean isSurfaceAvailable;
    public SurfaceView surfaceView;

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isSurfaceAvailable = false;
        this.fixWidth = 0;
        this.fixHeight = 0;
        this.context = context;
        this.surfaceView = new SurfaceView(context);
        // Puts this surface above other regular surface views in the window, though still behind
        // the window itself.
        this.surfaceView.setZOrderMediaOverlay(true);
        this.surfaceView.getHolder().addCallback(this);
        // Clearing children first keeps exactly one SurfaceView in the layout.
        removeAllViews();
        addView(this.surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Both the holder and the public fields get the same size, so callers can read back the last
     * size set; both stay 0 until this is called.
     */
    public void setFixedSize(int width, int height) {
        this.surfaceView.getHolder().setFixedSize(width, height);
        this.fixWidth = width;
        this.fixHeight = height;
    }

    public SurfaceView getSurfaceView() {
        return this.surfaceView;
    }

    /**
     * Replaces the current surface with a new one and returns it; the old one is detached, so
     * callers must use the returned view.
     */
    public SurfaceView reGetSurfaceView() {
        this.surfaceView = new SurfaceView(this.context);
        this.surfaceView.setZOrderMediaOverlay(true);
        this.surfaceView.getHolder().addCallback(this);
        removeAllViews();
        addView(this.surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this.surfaceView;
    }

    /**
     * True only from surfaceCreated until the next surfaceDestroyed, so it is false before the
     * first surface exists.
     */
    public boolean isSurfaceAvailable() {
        return this.isSurfaceAvailable;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        log("surfaceCreated ");
        this.isSurfaceAvailable = true;
    }

    /**
     * Size and format changes are ignored; only creation and destruction change availability.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        log("surface destory");
        this.isSurfaceAvailable = false;
    }

    private void log(String message) {
        PlayerLog.d(TAG, "[surfaceView]" + message);
    }
}
