/*
 * Stateless helpers for the editing views: fitting a bitmap inside a box, turning dp into pixels
 * by screen density, and drawing a magnifier over a view while a finger traces or erases. Each
 * call builds its own matrix, shader and paint, and the bitmap drawn from is only read.
 */
package com.belrazo.cutpastephoto.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class ImageUtils {

    /**
     * Scales the bitmap up or down so that it fits inside maxWidth x maxHeight, keeping its aspect.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio keeps both sides within their limits. Example: 4000 x 3000 into 1000 x
        // 1000 gives min(0.25, 0.333) = 0.25, so 1000 x 750; a 100 x 50 bitmap is scaled up by 10
        // to 1000 x 500.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // At least 1, so a very thin bitmap never asks createScaledBitmap for a zero size.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int dpToPx(Context context, int dp) {
        // Example: 12 dp at density 2.75 gives 33 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Draws a circle in the top corner away from the finger at (x, y) showing the picture under the
     * finger enlarged twice. imageMatrix maps the picture onto the view of the given width.
     */
    public static void drawMagnifier(Canvas canvas, int viewWidth, Bitmap picture, Matrix imageMatrix, float x, float y) {
        // The loupe is a third of the view wide and touches the top edge.
        float radius = viewWidth / 6f;
        // A finger in the left half puts the loupe on the right, and the other way round, so the
        // finger does not cover it. Example: width 600 gives radius 100, and a touch at x 150
        // gives centre 500.
        float centerX = x < viewWidth / 2f ? viewWidth - radius : radius;
        Matrix matrix = new Matrix(imageMatrix);
        // The matrix first maps the picture onto the view, then doubles it around the finger, then
        // moves the finger's point to the loupe's centre at (centerX, radius).
        matrix.postScale(2, 2, x, y);
        matrix.postTranslate(centerX - x, radius - y);
        BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // grey shows through where the picture is transparent
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(centerX, radius, radius, paint);
        paint.setShader(shader);
        canvas.drawCircle(centerX, radius, radius, paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawCircle(centerX, radius, radius, paint);
        // A small ring marks the point under the finger.
        canvas.drawCircle(centerX, radius, 4, paint);
    }
}
