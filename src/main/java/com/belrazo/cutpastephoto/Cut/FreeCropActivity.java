/*
 * Lets the user cut a free-form region out of a chosen image. The image is loaded from the
 * "selectedImagePath" extra, fitted to the screen and shown in SomeView, which collects an outline
 * in its static points list. When Done is tapped, the outline becomes a blurred mask that keeps
 * only the image pixels inside it. The result goes to AdvanceCutActivity through Utils.cutBitmap.
 */
package com.belrazo.cutpastephoto.Cut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionButton;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.Utils;
import com.belrazo.cutpastephoto.Views.ImageUtils;
import com.belrazo.cutpastephoto.Views.SomeView;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {

    SomeView freeCropView;
    FloatingActionButton fabFreeCropDone, fabFreeCropReset, fabFreeCropMagnify;
    String path;
    Bitmap bitmap;

    /**
     * Starts true and is flipped by the magnify button, which shows colorAccent while it is true
     * and fab_normal while it is false.
     */
    boolean isMagnify = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);

        bind();
        init();
        listener();
    }

    /**
     * True only when the connectivity service reports an active network that is also connected; a
     * null active network counts as offline.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The view is reset and redrawn on every resume, not only after creation.
        freeCropView.resetView();
        freeCropView.invalidate();
    }

    private void bind() {

        freeCropView = findViewById(R.id.freeCropView);
        fabFreeCropDone = findViewById(R.id.fabFreeCropDone);
        fabFreeCropReset = findViewById(R.id.fabFreeCropReset);
        fabFreeCropMagnify = findViewById(R.id.fabFreeCropMagnify);
    }

    private void init() {

        getSupportActionBar().setTitle("Free Crop");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The image is read from the path extra, then fitted inside the screen width and the
        // screen height less 120 dp.
        path = getIntent().getStringExtra("selectedImagePath");

        bitmap = BitmapFactory.decodeFile(path);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        bitmap = ImageUtils.resizeBitmap(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels - ImageUtils.dpToPx(this, 120));
        freeCropView.setImageBitmap(bitmap);

        // The cast requires a RelativeLayout parent. Sizing the view to the resized bitmap means
        // the outline points fall on the same grid as the bitmap-sized canvas in done(), which
        // draws them unscaled.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) freeCropView.getLayoutParams();
        layoutParams.width = bitmap.getWidth();
        layoutParams.height = bitmap.getHeight();

        freeCropView.setLayoutParams(layoutParams);

    }

    private void listener() {

        fabFreeCropDone.setOnClickListener(this);
        fabFreeCropReset.setOnClickListener(this);
        fabFreeCropMagnify.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fabFreeCropDone:
                done();
                break;
            case R.id.fabFreeCropReset:

                freeCropView.resetView();
                freeCropView.invalidate();
                break;
            case R.id.fabFreeCropMagnify:

                // Each tap flips the flag, passes it to the view, resets and redraws it, and
                // recolors the button.
                if (isMagnify) {
                    isMagnify = false;

                    freeCropView.setMagnify(isMagnify);
                    freeCropView.resetView();
                    freeCropView.invalidate();

                    fabFreeCropMagnify.setColorNormal(getResources().getColor(R.color.fab_normal));
                } else {
                    isMagnify = true;

                    freeCropView.setMagnify(isMagnify);
                    freeCropView.resetView();
                    freeCropView.invalidate();

                    fabFreeCropMagnify.setColorNormal(getResources().getColor(R.color.colorAccent));
                }
                break;

        }
    }

    private void done() {

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);

        Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), scaledBitmap.getConfig());

        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        // A blur radius of 40 feathers the mask's edge, so the cut fades out instead of ending on
        // a hard line.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        // The outline starts at its first point. With an empty point list the path is empty and
        // ret stays fully transparent.
        Path pathCut = new Path();
        if (SomeView.points.size() > 0) {
            pathCut.moveTo(SomeView.points.get(0).x, SomeView.points.get(0).y);
        }
        for (int i = 0; i < SomeView.points.size(); i++) {
            pathCut.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
        }

        // The paint's default style is FILL, so the open polyline is filled as if it were closed
        // from the last point back to the first.
        canvas.drawPath(pathCut, paint);
        // SRC_IN keeps image pixels only where the mask has alpha, scaled by that alpha. Pixels
        // outside the outline stay transparent, and pixels at the edge become partly transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledBitmap, 0, 0, paint);

        // The result is passed in a static field, not the intent, and this screen finishes so Back
        // does not return to it.
        Utils.cutBitmap = ret;
        startActivity(new Intent(this, AdvanceCutActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
