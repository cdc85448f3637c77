/*
 * Lets the user erase parts of a previously cut image and save what remains as a cropped PNG.
 * onCreate takes the bitmap from Utils.cutBitmap into mBmp, and the EraseView receives it only
 * once it calls back through onViewInflated. The floating buttons switch the view between zoom
 * mode and erase mode, and the magnify and brush-size controls are shown only in erase mode. The
 * seek bar sets the brush width. Choosing Done runs BackgroundTask, which takes the erased bitmap,
 * trims its fully transparent border, writes it to the cuts directory, then opens PasteActivity
 * and finishes this screen.
 */
package com.belrazo.cutpastephoto.Cut;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.belrazo.cutpastephoto.Paste.PasteActivity;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.DirManager;
import com.belrazo.cutpastephoto.Utils.Utils;
import com.belrazo.cutpastephoto.Views.EraseView;
import com.belrazo.cutpastephoto.Views.OnViewLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdvanceCutActivity extends AppCompatActivity implements OnViewLoadListener, View.OnClickListener {

    /**
     * Same Bitmap object as Utils.cutBitmap, not a copy. It is recycled in onDestroy or after an
     * out-of-memory failure.
     */
    Bitmap mBmp;
    /**
     * Magnifier state toggled by fabAdvanceCutMagnify. It starts true, so the first tap turns it
     * off.
     */
    boolean isMagnify = true;
    View viewAdvanceCutLine;
    FloatingActionButton fabAdvanceCutCut, fabAdvanceCutMagnify, fabAdvanceCutBrushSize, fabAdvanceCutZoom;
    SeekBar seekbarAdnvaceEdit;
    /**
     * Save progress dialog, created lazily by BackgroundTask and dismissed when the task finishes.
     */
    public ProgressDialog pd;
    private EraseView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_cut);
        getSupportActionBar().setTitle("Erase");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewAdvanceCutLine = findViewById(R.id.viewAdvanceCutLine);
        mView = findViewById(R.id.sticker);
        mView.setLoadListener(this);

        seekbarAdnvaceEdit = findViewById(R.id.seekbarAdnvaceEdit);
        // The screen opens in zoom mode, and the erase-only controls below are hidden to match.
        mView.setZoom(true);

        // If no cut bitmap was handed over, mBmp stays null and onViewInflated shows a failure
        // toast instead of loading.
        if (Utils.cutBitmap == null) {
            Toast.makeText(this, "No image to cut", Toast.LENGTH_SHORT).show();
        } else {
            mBmp = Utils.cutBitmap;
        }
        seekbarAdnvaceEdit.setProgress(50);
        seekbarAdnvaceEdit.setMax(100);
        seekbarAdnvaceEdit.setOnSeekBarChangeListener(new BrushSizeListener());
        fabAdvanceCutCut = findViewById(R.id.fabAdvanceCutCut);
        fabAdvanceCutBrushSize = findViewById(R.id.fabAdvanceCutBrushSize);
        fabAdvanceCutZoom = findViewById(R.id.fabAdvanceCutZoom);
        fabAdvanceCutMagnify = findViewById(R.id.fabAdvanceCutMagnify);
        viewAdvanceCutLine = findViewById(R.id.viewAdvanceCutLine);
        viewAdvanceCutLine.setVisibility(View.GONE);
        fabAdvanceCutMagnify.setVisibility(View.GONE);
        fabAdvanceCutBrushSize.setVisibility(View.GONE);

        fabAdvanceCutCut.setOnClickListener(this);
        fabAdvanceCutBrushSize.setOnClickListener(this);
        fabAdvanceCutZoom.setOnClickListener(this);
        fabAdvanceCutMagnify.setOnClickListener(this);
    }

    /**
     * Returns the display size, falling back to the older getWidth and getHeight calls when
     * getSize is absent at runtime and throws NoSuchMethodError.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Writes bmp as a quality-100 PNG into the cuts directory, named by the current time to the
     * second in the pattern yyyy_MM_dd_HH_mm_ss.png, then asks the media scanner to index it. The
     * scan callback does nothing.
     */
    private boolean saveOutput(Bitmap bmp) {
        String formattedDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
        File cutsDir = new DirManager().getCuts();
        File outputFile = new File(cutsDir + "/" + formattedDate + ".png");
        // try-with-resources closes the stream even if compress throws. saveOutput returns false
        // when the PNG can't be written.
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            // compress signals failure by returning false rather than throwing, so the failure is
            // turned into an IOException to reach the same false-returning path.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("PNG not written");
            }
            MediaScannerConnection.scanFile(AdvanceCutActivity.this,
                    new String[]{outputFile.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the smallest sub-bitmap that holds every pixel not exactly equal to
     * Color.TRANSPARENT (0), or null when there is no such pixel. It recycles the input in both
     * cases, so callers must not use bmp afterwards. Each pixel is read one at a time with
     * getPixel, so the cost grows with width times height.
     */
    private static Bitmap cropTransparentArea(Bitmap bmp) {

        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        //These hold the coordinates of the first non-transparent bit
        int smallX = 0, smallY = 0;
        //These hold the coordinates of the last non-transparent bit
        int bigX = 0, bigY = 0;

        // The minimums start at the far edge so the first opaque pixel replaces them. If none is
        // found, smallX stays at the width and bigX at 0, so a 100-wide image gives newWidth 0 -
        // 100 + 1 = -99 and no bitmap is created.
        smallX = imgWidth;
        smallY = imgHeight;

        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                //pixel is not transparent
                if (bmp.getPixel(i, j) != Color.TRANSPARENT) {
                    //Grow the bounding box of non-transparent pixels.
                    if (smallY > j) {
                        smallY = j;
                    }
                    if (bigY < j) {
                        bigY = j;
                    }
                    if (smallX > i) {
                        smallX = i;
                    }
                    if (bigX < i) {
                        bigX = i;
                    }
                }
            }

        }

        //Position and size of the crop area.
        int newX = smallX;
        int newY = smallY;
        // Both ends are inclusive, hence the +1: opaque columns 10 through 19 give a width of 10.
        int newWidth = bigX - smallX + 1;
        int newHeight = bigY - smallY + 1;
        Bitmap newBmp = null;
        if (newWidth > 0 && newHeight > 0) {
            newBmp = Bitmap.createBitmap(bmp, newX, newY, newWidth, newHeight);
        }
        bmp.recycle();
        return newBmp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Erase mode: shows the erase-only controls, stops the view treating touches as zoom,
            // and highlights cut instead of zoom.
            case R.id.fabAdvanceCutCut:
                viewAdvanceCutLine.setVisibility(View.VISIBLE);
                fabAdvanceCutMagnify.setVisibility(View.VISIBLE);
                fabAdvanceCutBrushSize.setVisibility(View.VISIBLE);
                mView.setZoom(false);
                fabAdvanceCutCut.setColorNormal(ContextCompat.getColor(this, R.color.colorAccent));
                fabAdvanceCutZoom.setColorNormal(ContextCompat.getColor(this, R.color.fab_normal));
                break;

            // Back to zoom mode. The seek bar is hidden as well, since only the erase-mode brush
            // button opens it.
            case R.id.fabAdvanceCutZoom:
                mView.setZoom(true);
                fabAdvanceCutCut.setColorNormal(ContextCompat.getColor(this, R.color.fab_normal));
                fabAdvanceCutZoom.setColorNormal(ContextCompat.getColor(this, R.color.colorAccent));
                viewAdvanceCutLine.setVisibility(View.GONE);
                fabAdvanceCutMagnify.setVisibility(View.GONE);
                fabAdvanceCutBrushSize.setVisibility(View.GONE);
                seekbarAdnvaceEdit.setVisibility(View.GONE);
                break;

            case R.id.fabAdvanceCutBrushSize:
                // The brush button toggles the seek bar without changing the mode.
                if (seekbarAdnvaceEdit.getVisibility() == View.VISIBLE) {
                    seekbarAdnvaceEdit.setVisibility(View.GONE);
                } else {
                    seekbarAdnvaceEdit.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.fabAdvanceCutMagnify:
                // The view setting and the button colour follow isMagnify: accent when on, normal
                // when off.
                if (isMagnify) {
                    isMagnify = false;
                    mView.setMagni(isMagnify);
                    fabAdvanceCutMagnify.setColorNormal(getResources().getColor(R.color.fab_normal));
                } else {
                    isMagnify = true;
                    mView.setMagni(isMagnify);
                    fabAdvanceCutMagnify.setColorNormal(getResources().getColor(R.color.colorAccent));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the view's resources, then frees the bitmap, which is the same object as
        // Utils.cutBitmap.
        mView.onDestroy();
        if (mBmp != null) {
            mBmp.recycle();
            mBmp = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void onViewInflated() {
        try {
            if (mBmp != null) {
                mView.setPickedBitmap(mBmp);
            } else {
                Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError error) {
            if (mBmp != null) {
                mBmp.recycle();
                mBmp = null;
                System.gc();
            }
            Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.advance_cut_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuAdvanceCutDone:
                // Saving runs off the UI thread, and the task then leaves this screen.
                new BackgroundTask().execute();
                break;
            // Undo and redo both leave zoom mode and hide the seek bar before stepping the view's
            // history.
            case R.id.menuAdvanceCutUndo:
                seekbarAdnvaceEdit.setVisibility(View.GONE);
                mView.setZoom(false);
                mView.onClickUndo();
                break;
            case R.id.menuAdvanceCutRedo:
                seekbarAdnvaceEdit.setVisibility(View.GONE);
                mView.setZoom(false);
                mView.onClickRedo();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the erased result. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread, so isSaved carries the outcome from the worker to the
     * toast.
     */
    class BackgroundTask extends AsyncTask<Void, Void, Void> {

        private boolean isSaved = false;

        @Override
        protected void onPreExecute() {
            isSaved = false;
            // The dialog is built and shown only when none exists yet. It is not cancelable, so
            // the user waits for the save to finish.
            if (pd == null) {
                pd = new ProgressDialog(AdvanceCutActivity.this);
                pd.setCancelable(false);
                pd.setTitle("Please Wait");
                pd.setMessage("Save process in progress....");
                pd.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The result of getErasedBitmap is consumed here: cropTransparentArea recycles it.
            Bitmap bmp = mView.getErasedBitmap();
            Bitmap finalbmp = cropTransparentArea(bmp);
            if (finalbmp != null) {
                // isSaved means a non-empty crop existed and was written.
                isSaved = saveOutput(finalbmp);
            } else {
                isSaved = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (pd != null) {
                pd.dismiss();
            }
            // The view's buffers are released and PasteActivity is started whether or not the save
            // worked. A failed save only adds the toast.
            mView.destroyAllocations();
            mView.destroyDrawingCache();
            if (!isSaved) {
                Toast.makeText(AdvanceCutActivity.this, "Unable to save", Toast.LENGTH_SHORT).show();
            }
            startActivity(new Intent(AdvanceCutActivity.this, PasteActivity.class));
            finish();
        }
    }

    class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            // Keep the brush at least 5 wide.
            if (progress < 6) {
                // Progress values 0 to 5 all give width 5. From 6 up, the width equals the
                // progress: 40 gives 40, up to the maximum of 100.
                mView.updateStrokeWidth(5);
            } else {
                mView.updateStrokeWidth(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
        }
    }
}
