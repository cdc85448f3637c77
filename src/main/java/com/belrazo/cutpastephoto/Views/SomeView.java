/*
 * Records a freehand outline over a picture and draws it in red. Every down and move event adds
 * the touch point, and lifting the finger closes the path back to its start. onDraw rebuilds the
 * path from all points on each frame, and while a finger is down with magnifying on it shows the
 * ImageUtils magnifier over the bitmap. The points list is static, so every SomeView shares it and
 * it keeps its points until resetView clears them.
 */
package com.belrazo.cutpastephoto.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture an outline is traced on. FreeCropActivity sizes this view to its bitmap, so the
 * points are the bitmap's pixels.
 */
public class SomeView extends ImageView {

    /**
     * The traced outline, in the order the finger drew it.
     */
    public static List<Point> points = new ArrayList<>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Turns the magnifier on or off.
     */
    boolean isMagnify = true;
    /**
     * Set when the finger is lifted: the outline is then drawn back to its first point.
     */
    boolean isClosed = false;
    boolean isTouching = false;
    float touchX, touchY;

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ImageUtils.dpToPx(context, 2));
        linePaint.setColor(Color.RED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Point holds ints, so positions are cut to whole pixels. A new touch after the
                // outline was closed appends to the same list instead of starting over; only
                // resetView starts a fresh outline.
                points.add(new Point((int) event.getX(), (int) event.getY()));
                // The drawn path stays open while the finger is down.
                isClosed = false;
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isClosed = true;
                isTouching = false;
                break;
        }
        // The last touch in view coordinates, which the magnifier is centred on.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt each frame from the list, so points added or cleared elsewhere show on the next
        // draw.
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        // close adds a straight line from the last point back to the first.
        if (isClosed) {
            path.close();
        }
        canvas.drawPath(path, linePaint);

        // The instanceof check also covers a null drawable.
        if (isMagnify && isTouching && getDrawable() instanceof BitmapDrawable) {
            ImageUtils.drawMagnifier(canvas, getWidth(), ((BitmapDrawable) getDrawable()).getBitmap(),
                    getImageMatrix(), touchX, touchY);
        }
    }

    public void resetView() {
        // Empties the shared list, so every SomeView loses its outline.
        points.clear();
        isClosed = false;
    }

    public void setMagnify(boolean isMagnify) {
        this.isMagnify = isMagnify;
    }
}
