/*
 * Robolectric tests of the paste screen. setUp writes two cuts into DirManager's cuts folder with
 * a known age order and a 60 by 30 background, left half red and right half blue, whose path goes
 * into Utils.PastePath before each start(). Tapping a thumbnail in the cuts strip adds a sticker
 * to the canvas rlActivityPasteSaver after the child already at index 0; each sticker is a group
 * whose child 0 is the cut's ImageView and child 1 the remove control. Done saves the canvas as a
 * JPEG in the creations folder and opens MyCreationActivity.
 */
package com.belrazo.cutpastephoto.Paste;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static com.belrazo.cutpastephoto.Cut.CutTest.twoFingers;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrazo.cutpastephoto.MyCreation.MyCreationActivity;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.DirManager;
import com.belrazo.cutpastephoto.Utils.Utils;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PasteActivityTest {

    private PasteActivity activity;
    private ViewGroup canvas;

    @Before
    public void setUp() throws Exception {
        File cuts = new DirManager().getCuts();
        // the older cut is 10 wide, the newer 20
        write(Bitmap.createBitmap(10, 20, ARGB_8888), new File(cuts, "a.png")).setLastModified(1000000);
        write(Bitmap.createBitmap(20, 10, ARGB_8888), new File(cuts, "b.png")).setLastModified(9000000);
        Bitmap back = Bitmap.createBitmap(60, 30, ARGB_8888); // left half red, right half blue
        back.eraseColor(Color.BLUE);
        // Columns 0 to 29 become red, so the halves split at x = 30.
        for (int x = 0; x < 30; x++) for (int y = 0; y < 30; y++) back.setPixel(x, y, Color.RED);
        // The background goes beside the cuts folder, not into it, so it is not among the cuts.
        Utils.PastePath = write(back, new File(cuts.getParentFile(), "back.png")).getPath();
    }

    private void start() {
        activity = Robolectric.buildActivity(PasteActivity.class).setup().get();
        canvas = activity.findViewById(R.id.rlActivityPasteSaver);
    }

    @Test
    public void tappedCutsBecomeStickersThatSelectMoveAndRemove() {
        start();
        RecyclerView strip = activity.findViewById(R.id.rvCutsImages);
        // Newest first: position 0 is b, 20 wide, and position 1 is a, 10 wide.
        View newest = thumb(strip, 0), older = thumb(strip, 1);
        View arrow = activity.findViewById(R.id.ivActivityPasteHideRv);

        // Adding a sticker selects it and hides the strip; the arrow toggles the strip back.
        newest.performClick();
        ViewGroup first = (ViewGroup) canvas.getChildAt(1);
        assertEquals(20, cutWidth(first));
        assertTrue(selected(first));
        assertEquals(View.GONE, strip.getVisibility());
        arrow.performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());

        // Selection moves to the newly added sticker.
        older.performClick();
        ViewGroup second = (ViewGroup) canvas.getChildAt(2);
        assertEquals(10, cutWidth(second));
        assertTrue(selected(second));
        assertFalse(selected(first));
        // Adding the second sticker hid the strip again, so two toggles end hidden.
        arrow.performClick();
        arrow.performClick();
        assertEquals(View.GONE, strip.getVisibility());

        // a one-finger drag selects and moves the first sticker
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        // A drag from (5, 5) to (35, 25) translates the sticker by (30, 20).
        touch(first, MotionEvent.ACTION_MOVE, 35, 25);
        touch(first, MotionEvent.ACTION_UP, 35, 25);
        assertEquals(30, first.getTranslationX(), 0.5f);
        assertEquals(20, first.getTranslationY(), 0.5f);
        assertTrue(selected(first));
        assertFalse(selected(second));
        // two fingers twice as far apart and turned a quarter scale and rotate it
        first.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 0));
        // The fingers start at (90, 100) and (110, 100), 20 apart horizontally, and move to (100,
        // 80) and (100, 120), 40 apart vertically: a scale of 40 / 20 = 2 and a turn of 90
        // degrees.
        first.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 20));
        assertEquals(2, first.getScaleX(), 0.01f);
        assertEquals(90, first.getRotation(), 0.01f);

        // Clicking the remove control detaches the sticker from the canvas.
        first.getChildAt(1).performClick();
        assertNull(first.getParent());
        second.getChildAt(1).performClick(); // renumbered to 0
        assertEquals(1, canvas.getChildCount());
    }

    @Test
    public void rotateTurnsBackgroundAndDoneSavesJpeg() throws Exception {
        start();
        ImageView back = activity.findViewById(R.id.ivBackImage);
        // Waits for the landscape background before rotating.
        waitBitmap(back, false);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuPasteRotate));
        // One rotate gives a 30-wide portrait picture, the red left half now on top at y 15 and
        // the blue at y 45.
        Bitmap b = waitBitmap(back, true);
        assertEquals(30, b.getWidth());
        assertEquals(Color.RED, b.getPixel(15, 15)); // left half now on top
        assertEquals(Color.BLUE, b.getPixel(15, 45));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuPasteRotate));
        b = waitBitmap(back, false);
        assertEquals(60, b.getWidth());
        assertEquals(Color.BLUE, b.getPixel(15, 15)); // 180 from the original, not compounded

        // Done writes one JPEG as wide as the canvas and opens the creations screen with from set
        // to paste.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.PasteMenuDone));
        File[] saved = new DirManager().getMyCreation().listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(canvas.getWidth(), o.outWidth);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("paste", next.getStringExtra("from"));
    }

    @Test
    public void doneThatCannotWriteStaysWithTheWork() throws Exception {
        start();
        File creations = new DirManager().getMyCreation();
        assertTrue(creations.delete() && creations.createNewFile()); // a file where the folder goes
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.PasteMenuDone));
        // A failed save shows a toast, starts no screen and keeps the activity open.
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutBackgroundACutIsRefused() {
        // An empty path means no background is shown.
        Utils.PastePath = "";
        start();
        thumb((RecyclerView) activity.findViewById(R.id.rvCutsImages), 0).performClick();
        assertEquals("first add background", ShadowToast.getTextOfLatestToast());
        // The canvas keeps only its one starting child.
        assertEquals(1, canvas.getChildCount());
    }

    private static View thumb(RecyclerView strip, int position) {
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llThumbClick);
    }

    private static int cutWidth(ViewGroup sticker) {
        // Width of the bitmap in the sticker's ImageView, which tells which cut was added.
        return ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap().getWidth();
    }

    /** A sticker's remove control (child 1, "Remove") shows only while it is selected. */
    private static boolean selected(ViewGroup sticker) {
        return sticker.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static Bitmap waitBitmap(ImageView view, boolean portrait) throws InterruptedException {
        // Polls up to 150 times, sleeping 20 ms, because Glide loads the background off the main
        // thread.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = view.getDrawable();
            // A crossfade wraps the result in a TransitionDrawable whose layer 1 is the new image.
            if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
            Bitmap b = d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
            // Orientation tells the wanted bitmap from the one still shown: after a rotate the old
            // landscape image may linger until the new one arrives.
            if (b != null && portrait == b.getHeight() > b.getWidth()) return b;
            Thread.sleep(20);
        }
        throw new AssertionError("background not shown");
    }

    /**
     * Returns the file so callers can chain setLastModified or getPath.
     */
    private static File write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
