/*
 * An ImageView in matrix mode that fits its picture centred into the view and lets fingers pan and
 * pinch-zoom it. The picture is fitted again whenever the drawable or the view size changes, which
 * drops any pan or zoom. Each touch event reduces the fingers to their centroid and mean distance
 * from it. A move shifts the matrix by the change in centroid and, with two or more fingers,
 * scales it about the centroid by the ratio of spans. Values from the last event are kept, so each
 * move applies only the change since then.
 */
package com.belrazo.cutpastephoto.ZoomImage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be dragged with one finger and pinch-zoomed
 * with two.
 */
public class TouchableImageView extends ImageView {

    /**
     * The one matrix that every pan and zoom builds on and that is handed to setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Centre of the fingers and their mean distance from it, at the last event.
     */
    private float lastX, lastY, lastSpan;

    public TouchableImageView(Context context) {
        this(context, null);
    }

    public TouchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // With no drawable or no size there is nothing to fit; onSizeChanged fits again once the
        // view is laid out.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio, fits the whole picture and centres it. Example: a 2000 x
        // 1000 picture in a 1000 x 1000 view is drawn 1000 x 500, starting at y 250.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger going up no longer counts, so the picture does not jump to the ones left.
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event, so its index is left out.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float x = 0, y = 0, span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        // count is at least 1, since ACTION_POINTER_UP always comes with two or more fingers.
        x /= count;
        y /= count;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                // Example: fingers at (0,0) and (100,0) give centre (50,0) and span 50; moved to
                // (0,0) and (200,0) they give span 100, so the picture doubles about (100,0).
                span += (float) Math.hypot(event.getX(i) - x, event.getY(i) - y) / count;
            }
        }

        // Only moves change the matrix; down and up events just record the starting values.
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            // A single finger has span 0, so this check keeps the ratio from dividing by zero.
            if (count > 1 && lastSpan > 0) {
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
