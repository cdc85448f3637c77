/*
 * Moves, scales and rotates the touched view from raw touch events, and tells the listener which
 * view a finger went down on. The first two pointers of each event are mapped through the view's
 * own matrix into its parent's space and compared with the values saved from the previous event.
 * One finger shifts the translation; two change the scale by the ratio of their distances and the
 * rotation by the change in their angle. The saved values are updated after every event, so each
 * move applies only the change since the last one.
 */
package com.belrazo.cutpastephoto.Paste;

import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker's touch handling: a finger down focuses it, one finger drags it, two fingers scale and
 * rotate it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private final OnTextStickerListeners listener;
    /**
     * The first finger, the fingers' distance and their angle, at the last event.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public MultiTouchListener(OnTextStickerListeners listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The view moves, turns and scales under the fingers, so they are taken in its parent's
        // coordinates.
        float[] points = new float[Math.min(event.getPointerCount(), 2) * 2];
        for (int i = 0; i < points.length / 2; i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        // getX and getY are relative to the view as it is moved and turned; mapping through its
        // matrix gives positions that do not shift when the view itself shifts, so a drag does not
        // feed back into itself.
        view.getMatrix().mapPoints(points);

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            listener.onTextFocusChanged(view);
        } else if (action == MotionEvent.ACTION_MOVE && points.length == 2) {
            view.setTranslationX(view.getTranslationX() + points[0] - lastX);
            view.setTranslationY(view.getTranslationY() + points[1] - lastY);
        } else if (action == MotionEvent.ACTION_MOVE && lastDistance > 0) {
            // Example: fingers 100 px apart before and 150 px now on a sticker at scale 1 give
            // scale 1.5; both axes get the same value, so the sticker keeps its aspect.
            float scale = view.getScaleX() * distance(points) / lastDistance;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(view.getRotation() + angle(points) - lastAngle);
        }

        lastX = points[0];
        lastY = points[1];
        // When the first finger lifts, the other becomes pointer 0 on the next event, so its
        // position is taken as the drag origin to avoid a jump.
        if (action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) {
            // the second finger goes on alone
            lastX = points[2];
            lastY = points[3];
        }
        // Distance and angle are refreshed only while two fingers are down, so after a lift they
        // keep the last pair's values.
        if (points.length == 4) {
            lastDistance = distance(points);
            lastAngle = angle(points);
        }
        return true;
    }

    private static float distance(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    private static float angle(float[] points) {
        // Degrees from -180 to 180 of the line from the first finger to the second, with y
        // pointing down, so a growing angle turns clockwise on screen just as View.setRotation
        // does.
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
