/*
 * A Glide bitmap transformation that returns a copy of the loaded bitmap turned by a fixed number
 * of degrees. The result is sized to the turned bounds rather than to outWidth and outHeight, so
 * at 90 degrees a 400 x 300 picture becomes 300 x 400.
 */
package com.belrazo.cutpastephoto.Paste;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Turns the loaded picture by the given degrees.
 */
public class RotateTransformation extends BitmapTransformation {

    private final float degrees;

    public RotateTransformation(Context context, float degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the pixels at angles that are not multiples of 90.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // Glide caches by this id, so each angle has its own.
        return "RotateTransformation" + degrees;
    }
}
