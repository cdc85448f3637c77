/*
 * Robolectric tests drive the cutting screens with synthetic touches: a free-crop trace on
 * FreeCropActivity, then pan, pinch, erase, undo, redo and save on AdvanceCutActivity's EraseView.
 * Pictures pass between screens through the static Utils.cutBitmap, so tests set it before
 * building an activity and read it after a Done click. Strokes aimed at picture pixels are first
 * mapped through the view's image matrix by onScreen, which keeps them on target whatever the fit
 * or zoom. Saving ends with the activity finishing later, so waitForFinish pumps the main looper
 * until it does before files or the next screen are checked.
 */
package com.belrazo.cutpastephoto.Cut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.belrazo.cutpastephoto.Paste.PasteActivity;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.DirManager;
import com.belrazo.cutpastephoto.Utils.Utils;
import com.belrazo.cutpastephoto.Views.EraseView;
import com.belrazo.cutpastephoto.Views.SomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CutTest {

    @Test
    public void freeCropKeepsOnlyTheTracedSquare() throws Exception {
        // The picked image is a 200 by 200 opaque blue PNG in the cache folder, handed over only
        // by its path in the selectedImagePath extra.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            opaque(200, 200, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared so that a non-null result below can only come from the Done click.
        Utils.cutBitmap = null;
        Activity crop = Robolectric.buildActivity(FreeCropActivity.class,
                new Intent().putExtra("selectedImagePath", png.getPath())).setup().get();
        View view = crop.findViewById(R.id.freeCropView);
        // The cut is checked in view coordinates, so its pixels line up with the trace: for w =
        // 400 the square runs from 100 to 300, its centre 200 must be blue and the corners (0, 0)
        // and (399, 399) fully transparent.
        int w = view.getLayoutParams().width;
        float a = w / 4f, b = 3 * w / 4f;
        // not closed by hand: the outline ends at the bottom-left corner
        float[] square = {a, a, b, a, b, b, a, b};

        stroke(view, square);
        // Reset must empty the static SomeView.points list, which is why the same square is traced
        // again before Done.
        crop.findViewById(R.id.fabFreeCropReset).performClick();
        assertTrue(SomeView.points.isEmpty());

        stroke(view, square);
        crop.findViewById(R.id.fabFreeCropDone).performClick();

        Bitmap cut = Utils.cutBitmap;
        assertEquals(Color.BLUE, cut.getPixel(w / 2, w / 2));
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(0, Color.alpha(cut.getPixel(w - 1, w - 1)));
        // Done also opens the erase screen on the cut.
        assertStarted(crop, AdvanceCutActivity.class);
    }

    @Test
    public void eraseUndoRedoThenSaveCroppedCut() throws Exception {
        AdvanceCutActivity cut = startErase(opaque(100, 100, Color.RED));
        EraseView view = cut.findViewById(R.id.sticker);
        // zoom mode, the start: one finger pans, two fingers spreading zoom, and nothing is erased
        float[] centre = onScreen(view, 50, 50);
        stroke(view, new float[]{centre[0], centre[1], centre[0] + 30, centre[1]});
        assertEquals(centre[0] + 30, onScreen(view, 50, 50)[0], 0.5f);
        // mapRadius(1) reads the matrix's current scale, so the pinch below can be checked as a
        // ratio.
        float scale = view.getImageMatrix().mapRadius(1);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down with pointer index 1 packed into the action; twoFingers with
        // dx 50 puts the fingers at x 50 and 150, 100 apart, and the move to dx 100 spreads them
        // to 0 and 200, so the scale doubles.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 0));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 0));
        assertEquals(2 * scale, view.getImageMatrix().mapRadius(1), 0.01f);
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 50, 0));
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        // Panning and zooming left the picture whole, so zoom mode erased nothing.
        assertEquals(Color.RED, erased(view, 50, 50));

        // Switches from zoom to cut mode, where one finger erases.
        cut.findViewById(R.id.fabAdvanceCutCut).performClick();
        // a full-height band down the left side of the picture
        stroke(view, onScreen(view, 5, 0, 5, 100));
        // Column 5 is now transparent while column 60, well outside the band, is untouched.
        assertEquals(0, Color.alpha(erased(view, 5, 50)));
        assertEquals(Color.RED, erased(view, 60, 50));

        // Undo restores the band and redo removes it again, both read from the erased bitmap.
        cut.onOptionsItemSelected(new RoboMenuItem(R.id.menuAdvanceCutUndo));
        assertEquals(Color.RED, erased(view, 5, 50));
        cut.onOptionsItemSelected(new RoboMenuItem(R.id.menuAdvanceCutRedo));
        assertEquals(0, Color.alpha(erased(view, 5, 50)));

        cut.onOptionsItemSelected(new RoboMenuItem(R.id.menuAdvanceCutDone));
        waitForFinish(cut);
        File[] saved = new DirManager().getCuts().listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(100, png.getHeight());
        // Transparent columns are trimmed from the 100-pixel-wide picture, leaving a width above
        // 80 and below 95; a range is used because the band's width follows the brush size rather
        // than a fixed figure.
        assertTrue("cropped width " + png.getWidth(), png.getWidth() < 95 && png.getWidth() > 80);
        // The right edge stays red, so trimming took only the erased side.
        assertEquals(Color.RED, png.getPixel(png.getWidth() - 1, 50));
        assertStarted(cut, PasteActivity.class);
    }

    @Test
    public void erasingEverythingSavesNothing() throws Exception {
        AdvanceCutActivity cut = startErase(opaque(40, 8, Color.GREEN));
        EraseView view = cut.findViewById(R.id.sticker);
        cut.findViewById(R.id.fabAdvanceCutCut).performClick();
        // 100 screen px covers the 8-pixel-high strip drawn 64 px high; the default 50 would not
        ((SeekBar) cut.findViewById(R.id.seekbarAdnvaceEdit)).setProgress(100);
        // The stroke starts 5 pixels before and ends 5 pixels past the strip so both end columns
        // are fully covered.
        stroke(view, onScreen(view, -5, 4, 45, 4));

        cut.onOptionsItemSelected(new RoboMenuItem(R.id.menuAdvanceCutDone));
        waitForFinish(cut);
        // With no opaque pixel left nothing is written and the user is told so.
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DirManager().getCuts().listFiles().length);
    }

    private static Bitmap opaque(int w, int h, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /**
     * The picture goes into Utils.cutBitmap before the activity is built, and idling the main
     * looper runs the work it posted during setup before tests read its image matrix.
     */
    private static AdvanceCutActivity startErase(Bitmap picture) {
        Utils.cutBitmap = picture;
        AdvanceCutActivity cut = Robolectric.buildActivity(AdvanceCutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return cut;
    }

    private static float[] onScreen(EraseView view, float... picturePoints) {
        // mapPoints converts in place, so the varargs array itself comes back holding screen
        // coordinates as x, y pairs.
        view.getImageMatrix().mapPoints(picturePoints);
        return picturePoints;
    }

    private static int erased(EraseView view, int x, int y) {
        return view.getErasedBitmap().getPixel(x, y);
    }

    /** Down on the first point, a move to each of the others, up on the last. */
    private static void stroke(View view, float[] xy) {
        // Needs at least one x, y pair; with only one the stroke is a down and an up on the same
        // spot.
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event is recycled right after dispatch, so a view under test must not keep it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers at (100, 100) - (dx, dy) and (100, 100) + (dx, dy). */
    public static MotionEvent twoFingers(int action, float dx, float dy) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100 - dx;
        at[0].y = 100 - dy;
        at[1].x = 100 + dx;
        at[1].y = 100 + dy;
        // After the coordinates come meta state and button state 0, x and y precision 1, then
        // device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void waitForFinish(Activity activity) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about two seconds, because finishing follows
        // work that a single idle may not complete.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
        // next screen started.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
