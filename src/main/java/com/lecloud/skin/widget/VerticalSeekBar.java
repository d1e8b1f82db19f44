/*
 * Seek bar drawn and touched vertically by turning AbsSeekBar sideways: measurement and size
 * changes swap width and height, onDraw rotates the canvas by -90 degrees, and touches become
 * progress from the finger's Y position. Touch handling replaces the base class's own and reaches
 * its private mIsUserSeekable, mTouchProgressOffset, mThumb and attemptClaimDrag, and
 * ProgressBar's two-argument setProgress, through reflection. Each lookup catches its own
 * exception, prints it and carries on with a default. Events go to a VerticalSeekBarListener in
 * the order start, progress changes, stop.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VerticalSeekBar extends AbsSeekBar {

    /**
     * Optional; each notify method and updateThumb check it for null.
     */
    private VerticalSeekBarListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs,
                           final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(VerticalSeekBarListener listener) {
        this.listener = listener;
    }

    void notifyStartTracking() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    void notifyStopTracking() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    /**
     * s is the fraction 0..1 along the track. If the mThumb lookup fails, mThumb stays null, the
     * catch in positionThumb absorbs the resulting exception, and the thumb stays where it was,
     * while the listener still gets the current progress.
     */
    void updateThumb(float s, boolean fromUser) {
        Drawable mThumb = null;
        try {
            // private Drawable mThumb of AbsSeekBar
            Field m = this
                    .getClass()
                    .getSuperclass()
                    .getDeclaredField("mThumb");
            m.setAccessible(true);
            mThumb = (Drawable) m.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer.MIN_VALUE tells positionThumb to keep the thumb's current top and bottom.
        positionThumb(this.getWidth(), mThumb, s, Integer.MIN_VALUE);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this,this.getProgress(),fromUser);
        }
    }

    private void positionThumb(int w, Drawable mThumb, float s, int endflag) {
        try {
            final int thumbWidth = mThumb.getIntrinsicWidth();
            final int thumbHeight = mThumb.getIntrinsicHeight();
            final int paddingTop = getPaddingTop();
            final int paddingBottom = getPaddingBottom();
            // the track runs along the view's height, since the bar is drawn rotated
            final int trackWidth = getHeight() - paddingTop - paddingBottom;
            // Example: a 300 px track, a 20 px thumb, thumb offset 0 and s 0.5 give a left bound
            // of 140 in the rotated drawing space.
            int thumbH = (int) (s * (trackWidth - thumbWidth + getThumbOffset() * 2));

            int top, bottom;
            if (endflag == Integer.MIN_VALUE) {
                Rect oldBounds = mThumb.getBounds();
                top = oldBounds.top;
                bottom = oldBounds.bottom;
            } else {
                top = endflag;
                bottom = endflag + thumbHeight;
            }
            mThumb.setBounds(thumbH, top, thumbH + thumbWidth, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back, so a bar given 40 wide by
        // 300 tall is measured by the base class as roughly 300 by 40 and reported as 40 by 300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Applied together, the translate and the rotation map drawing x = 0 to the view's bottom
        // and x = height to its top, so the horizontal bar is drawn upright, with progress growing
        // upward.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the new size swapped, so the base class lays its track out along the height.
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Defaults to true, so the bar stays touchable if the reflective read fails.
        boolean mIsUserSeekable = true;
        try {
            // mIsUserSeekable boolean of AbsSeekBar
            Field m = this.getClass().
                    getSuperclass().
                    getDeclaredField("mIsUserSeekable");
            m.setAccessible(true);
            mIsUserSeekable = m.getBoolean(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false for a disabled or non-seekable bar leaves the event to parent views.
        if (!mIsUserSeekable || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // The listener hears of the start before the first progress update from this
                // touch.
                notifyStartTracking();

                updateTouchProgress(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateTouchProgress(event);
                // private void attemptClaimDrag();
                try {
                    Method m = this.getClass().
                            getSuperclass().
                            getDeclaredMethod("attemptClaimDrag");
                    m.setAccessible(true);
                    m.invoke(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                updateTouchProgress(event);
                notifyStopTracking();
                setPressed(false);
                invalidate();
                break;
            // A cancelled gesture ends tracking without a final progress update.
            case MotionEvent.ACTION_CANCEL:
                notifyStopTracking();
                setPressed(false);
                invalidate();

                break;
        }
        return true;
    }

    protected void updateTouchProgress(MotionEvent event) {
        // The height serves as the track length, the left and right paddings as the track's ends,
        // and Y is flipped so the bottom edge counts as 0.
        int w = this.getHeight();
        int width = w - getPaddingLeft() - getPaddingRight();
        // Example: height 300, paddings 10 and a touch at y 90 give mx 210 and scale (210 - 10) /
        // 280 ≈ 0.714; with max 100, v is 71.4 and progress becomes 71.
        int mx = (int) (w - event.getY());
        float scale;
        float progress = 0;
        // A touch beyond either end clamps to 0 or 1 and skips the offset read, leaving progress
        // at 0.
        if (mx < getPaddingLeft()) {
            scale = 0.0f;
        } else if (mx > w - getPaddingRight()) {
            scale = 1.0f;
        } else {
            scale = (mx - getPaddingLeft()) / (float) width;

            try {
                // private float mTouchProgressOffset;
                Field m = this.getClass().
                        getSuperclass().
                        getDeclaredField("mTouchProgressOffset");
                m.setAccessible(true);
                progress = m.getFloat(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        float v = progress + scale * getMax();
        try {
            // Two getSuperclass steps reach ProgressBar, where the two-argument setProgress is
            // declared; it is called with true. If the call fails, the progress keeps its old
            // value, but the thumb still moves.
            Method m = this.getClass().
                    getSuperclass().
                    getSuperclass().
                    getDeclaredMethod("setProgress", int.class, boolean.class);
            m.setAccessible(true);
            m.invoke(this, (int) v, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The thumb fraction uses the unrounded v, so the thumb can sit slightly off the integer
        // progress.
        updateThumb(v / getMax(), true);
    }
}
