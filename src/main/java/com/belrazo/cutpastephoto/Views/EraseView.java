/*
 * Erases parts of a picture by finger while keeping the original, so strokes can be undone.
 * setPickedBitmap keeps the given bitmap and makes a mutable ARGB_8888 copy, which is shown and
 * drawn on with a CLEAR paint. Every stroke is stored as a path in picture pixels with its width:
 * undo rebuilds the copy from the original and replays the remaining strokes, while redo draws
 * just the restored stroke. In zoom mode, or with no picture, touches go to TouchableImageView for
 * panning and zooming. The listener hears once, when the view first gets a size.
 */
package com.belrazo.cutpastephoto.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belrazo.cutpastephoto.ZoomImage.TouchableImageView;

import java.util.ArrayList;

/**
 * Shows a picture to erase. In zoom mode fingers pan and pinch-zoom it; in erase mode a finger's
 * path clears the picture's pixels. Each stroke is one step for undo and redo.
 */
public class EraseView extends TouchableImageView {

    private OnViewLoadListener loadListener;
    boolean isZoom = true;
    /**
     * Whether onDraw shows the magnifier while a finger is erasing.
     */
    boolean isMagni = true;
    /**
     * Set on ACTION_DOWN in erase mode and cleared on up or cancel. Only while it is set do moves
     * extend the last stroke, so a gesture that began in zoom mode adds nothing.
     */
    boolean isTouching = false;
    /**
     * The last touch in view coordinates, which the magnifier is centred on.
     */
    float touchX, touchY;
    /**
     * Brush width in screen pixels.
     */
    float strokeWidth = 50;

    /**
     * The picture as handed in, and the copy that strokes are erased from.
     */
    private Bitmap pickedBitmap, erasedBitmap;
    private Canvas erasedCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Strokes in the picture's pixels, each with its own width.
     */
    private final ArrayList<Path> strokes = new ArrayList<>(), redoStrokes = new ArrayList<>();
    /**
     * widths holds the width of the stroke at the same index; the two lists are always added to
     * and removed from together, as are the redo pair.
     */
    private final ArrayList<Float> widths = new ArrayList<>(), redoWidths = new ArrayList<>();

    public EraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setLoadListener(OnViewLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old size of 0 x 0 means the first layout, so the listener is told once and not on
        // later resizes.
        if (loadListener != null && oldw == 0 && oldh == 0) {
            loadListener.onViewInflated();
        }
    }

    public void setPickedBitmap(Bitmap bitmap) {
        pickedBitmap = bitmap;
        // The copy is mutable, so a Canvas can draw into it, and the picture handed in stays
        // untouched as the source for undo.
        erasedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        erasedCanvas = new Canvas(erasedBitmap);
        // Steps taken on an earlier picture do not belong to this one, so they are dropped.
        strokes.clear();
        widths.clear();
        redoStrokes.clear();
        redoWidths.clear();
        setImageBitmap(erasedBitmap);
    }

    public void setZoom(boolean isZoom) {
        this.isZoom = isZoom;
    }

    public void setMagni(boolean isMagni) {
        this.isMagni = isMagni;
    }

    public void updateStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Zoom mode hands every touch to the parent's pan and zoom; with no picture there is
        // nothing to erase.
        if (isZoom || erasedBitmap == null) {
            return super.onTouchEvent(event);
        }
        // from the screen onto the picture's pixels
        Matrix inverse = new Matrix();
        // Example: with the picture shown at scale 0.5 and no offset, a touch at (100, 40) maps to
        // pixel (200, 80).
        getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(point[0], point[1]);
                strokes.add(path);
                // mapRadius turns the screen brush width into picture pixels: at display scale 0.5
                // a 50 px brush becomes 100 px, so the erased band looks the same on screen at any
                // zoom. The width is fixed when the stroke starts.
                widths.add(inverse.mapRadius(strokeWidth));
                // A new stroke ends the redo history.
                redoStrokes.clear();
                redoWidths.clear();
                isTouching = true;
                // falls through: the first point erases a dot
            case MotionEvent.ACTION_MOVE:
                if (isTouching) {
                    // Each event draws the stroke's whole path on the copy again; clearing pixels
                    // that are already clear changes nothing.
                    strokes.get(strokes.size() - 1).lineTo(point[0], point[1]);
                    drawStroke(strokes.size() - 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    private void drawStroke(int index) {
        erasePaint.setStrokeWidth(widths.get(index));
        erasedCanvas.drawPath(strokes.get(index), erasePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The magnifier shows only while a finger is down in erase mode with magnifying on.
        if (isMagni && isTouching && erasedBitmap != null) {
            ImageUtils.drawMagnifier(canvas, getWidth(), erasedBitmap, getImageMatrix(), touchX, touchY);
        }
    }

    public void onClickUndo() {
        if (strokes.isEmpty()) {
            return;
        }
        // The stroke moves to the redo lists together with its width.
        redoStrokes.add(strokes.remove(strokes.size() - 1));
        redoWidths.add(widths.remove(widths.size() - 1));
        // start again from the picture and erase the strokes that are left
        erasedBitmap.eraseColor(0);
        erasedCanvas.drawBitmap(pickedBitmap, 0, 0, null);
        for (int i = 0; i < strokes.size(); i++) {
            drawStroke(i);
        }
        invalidate();
    }

    public void onClickRedo() {
        if (redoStrokes.isEmpty()) {
            return;
        }
        strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
        widths.add(redoWidths.remove(redoWidths.size() - 1));
        // Redo only clears more pixels, so drawing the one stroke on the current copy is enough.
        drawStroke(strokes.size() - 1);
        invalidate();
    }

    /**
     * A new bitmap of the picture's size, the erased pixels transparent. The caller recycles it.
     */
    public Bitmap getErasedBitmap() {
        // A copy, so later strokes or destroyAllocations do not change what the caller holds.
        return erasedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Frees the erased copy and the steps. The picture handed in stays its owner's.
     */
    public void destroyAllocations() {
        // The drawable is detached first, so the view does not draw a recycled bitmap.
        setImageDrawable(null);
        if (erasedBitmap != null) {
            // After this, only setPickedBitmap brings erasing back; onTouchEvent and onDraw check
            // erasedBitmap for null.
            erasedBitmap.recycle();
            erasedBitmap = null;
        }
        strokes.clear();
        widths.clear();
        redoStrokes.clear();
        redoWidths.clear();
    }

    public void onDestroy() {
        destroyAllocations();
        // The view no longer holds the listener after this.
        loadListener = null;
    }
}
