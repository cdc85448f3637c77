/*
 * Lets the user pick a background, paste cut images over it as movable stickers, and save the
 * result as a JPEG. The background path is kept in the shared static Utils.PastePath: onResume
 * loads whatever path is set, and onDestroy clears it. Cuts from the cuts directory fill a
 * horizontal strip through PasteAdapter. Tapping one calls addImageStickerView, which adds a
 * MyStickerView to the saver layout and records it in arrMyStickers. Done clears every selection,
 * captures the saver layout into the creations directory, has the media scanner index the file,
 * and opens MyCreationActivity.
 */
package com.belrazo.cutpastephoto.Paste;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.belrazo.cutpastephoto.CustomGallery.ImageAlbumListActivity;
import com.belrazo.cutpastephoto.MyCreation.MyCreationActivity;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.DirManager;
import com.belrazo.cutpastephoto.Utils.Utils;
import com.belrazo.cutpastephoto.Views.MyStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class PasteActivity extends AppCompatActivity implements View.OnClickListener{
    LinearLayout llActivityPasteAddButton;
    ImageView ivBackImage;
    RecyclerView rvCutsImages;
    RelativeLayout rlActivityPasteSaver, rlActivityPasteMain;
    ArrayList<String> arrayList;
    PasteAdapter adapter;
    TextView tvActivityPasteNoCuts;
    ImageView ivActivityPasteHideRv;
    LinearLayout llRecv;
    FloatingActionButton fabPasteAddBackground;
    /**
     * True while the cuts strip is hidden; it also decides which arrow icon the toggle shows.
     */
    boolean isRvHide = false;
    /**
     * Stickers in the order they were added. Each sticker's myId equals its index here, and
     * removeSticker renumbers them to keep that true.
     */
    ArrayList<MyStickerView> arrMyStickers;
    String currentCutPath = "";
    /**
     * Current background rotation in degrees, always one of 0, 90, 180 or 270.
     */
    int rotate = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paste);

        // bind must run first because listener and loadCutsImages use the views it finds, and init
        // creates the sticker list before any sticker can be added.
        bind();
        init();
        listener();
        loadCutsImages();

        getSupportActionBar().setTitle("Paste");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bind() {
        tvActivityPasteNoCuts = findViewById(R.id.tvActivityPasteNoCuts);
        fabPasteAddBackground = findViewById(R.id.fabPasteAddBackground);
        llActivityPasteAddButton = findViewById(R.id.llActivityPasteAddButton);
        ivBackImage = findViewById(R.id.ivBackImage);
        rlActivityPasteMain = findViewById(R.id.rlActivityPasteMain);
        rvCutsImages = findViewById(R.id.rvCutsImages);
        rlActivityPasteSaver = findViewById(R.id.rlActivityPasteSaver);
        ivActivityPasteHideRv = findViewById(R.id.ivActivityPasteHideRv);

        fabPasteAddBackground.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Sets the shared gallery mode before opening the album list; when this screen
                // returns, onResume reads Utils.PastePath again.
                Utils.GalleryMode = 1;
                startActivity(new Intent(PasteActivity.this,ImageAlbumListActivity.class));
            }
        });

        llRecv = findViewById(R.id.llRecv);
        // The cuts strip slides up once, when the screen is created.
        Animation slideup = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        llRecv.startAnimation(slideup);
    }

    private void init() {

        arrMyStickers = new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every return, so a newly picked background shows up. It is loaded unturned,
        // so the rotation starts again from 0. An empty path means there is no background yet, so
        // the add button is shown instead.
        if (Utils.PastePath.equalsIgnoreCase("")) {
            llActivityPasteAddButton.setVisibility(View.VISIBLE);
            ivBackImage.setVisibility(View.GONE);
        } else {
            llActivityPasteAddButton.setVisibility(View.GONE);
            ivBackImage.setVisibility(View.VISIBLE);

            rotate = 0;
            Glide.with(this).load(Utils.PastePath).into(ivBackImage);

        }
    }

    private void listener() {
        rlActivityPasteMain.setOnClickListener(this);
        ivActivityPasteHideRv.setOnClickListener(this);
    }

    /**
     * Builds the strip from every file in the cuts directory; with no files it shows the no-cuts
     * text instead.
     */
    private void loadCutsImages() {

        DirManager dm = new DirManager();
        File dir = dm.getCuts();

        File[] files = dir.listFiles();

        if (files.length > 0) {
            arrayList = new ArrayList<>();
            for (File f : files) {
                arrayList.add(f.getAbsolutePath());
            }

            if (arrayList.size() > 0) {

                // newest cuts first
                Collections.sort(arrayList, new Comparator<String>() {
                    @Override
                    public int compare(String first, String second) {
                        File file1 = new File(first);
                        File file2 = new File(second);

                        // The comparator returns only the sign of the timestamp difference instead
                        // of casting the long difference to int, which could overflow. For
                        // example, first modified at 2000 and second at 1000 gives diff -1000, so
                        // it returns -1 and first sorts ahead.
                        long diff = file2.lastModified() - file1.lastModified();

                        if(diff > 0)
                            return 1;
                        else if(diff==0)
                            return 0;
                        else
                            return -1;
                    }
                });

                rvCutsImages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                adapter = new PasteAdapter(this, arrayList);
                rvCutsImages.setAdapter(adapter);

            }else {

                tvActivityPasteNoCuts.setVisibility(View.VISIBLE);

            }

        }else {

            tvActivityPasteNoCuts.setVisibility(View.VISIBLE);

        }
    }

    public void addImageStickerView(String path) {
        // A sticker needs a background under it, so without a background path the user only gets a
        // toast.
        if (Utils.PastePath.equalsIgnoreCase("")) {
            Toast.makeText(this, "first add background", Toast.LENGTH_SHORT).show();
        } else {
            final MyStickerView myStickerView = new MyStickerView(this);

            currentCutPath = path;

            // The sticker goes into the saver layout so it is part of the view captured on save.
            rlActivityPasteSaver.addView(myStickerView);

            myStickerView.setImageBitmap(currentCutPath);

            // The id is taken before the add, so it equals the sticker's index in arrMyStickers.
            myStickerView.setMyId(arrMyStickers.size());
            arrMyStickers.add(myStickerView);

            // Every sticker is unselected, the new one included, before the new one is selected.
            unSelectAllSticker();

            myStickerView.setSelect();

            myStickerView.setOnTouchListener(new MultiTouchListener(new OnTextStickerListeners() {
                @Override
                public void onTextFocusChanged(View view) {
                    // Touching a sticker makes it the only selected one and raises it above the
                    // other stickers.
                    unSelectAllSticker();
                    myStickerView.setSelect();
                    myStickerView.bringToFront();
                }

                @Override
                public void onRemoveHold(View view) {

                }

                @Override
                public void onTextRemovedAnimation(boolean isAnimate) {

                }

                @Override
                public void onTextRemoved(View view) {

                }

                @Override
                public void onTextHoldAndMove(View view) {

                }
            }));

            // The strip is hidden after a paste so the canvas is visible. isRvHide and the arrow
            // icon are set to match, so the next tap on the arrow shows the strip again.
            rvCutsImages.setVisibility(View.GONE);
            ivActivityPasteHideRv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.up));
            isRvHide = true;

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.paste_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            case R.id.PasteMenuDone:

                savePasteImage();

                break;

            case R.id.menuPasteRotate:

                rotateBackgroundImage();

                break;

            // There is no break here, so after onBackPressed the item also reaches the super call
            // below.
            case android.R.id.home :
                onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    private void savePasteImage() {

        // Clears every selection first, so no sticker is captured in its selected state.
        unSelectAllSticker();

        // The drawing cache gives a bitmap of the saver layout, which means the background plus
        // all pasted stickers.
        rlActivityPasteSaver.setDrawingCacheEnabled(true);
        rlActivityPasteSaver.buildDrawingCache();
        Bitmap b = rlActivityPasteSaver.getDrawingCache();

        // The name is the current time to the second; Locale.US keeps the digits in a fixed format
        // whatever the device locale.
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
        String fileName = timeStamp + ".jpg";

        DirManager dm = new DirManager();
        File dir = dm.getMyCreation();
        File file = new File(dir + "/" + fileName);

        // try-with-resources closes the stream. If the JPEG can't be written, the user is told and
        // stays on this screen with the work.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false result from compress is turned into an IOException so it takes the same
            // failure path as an error opening the stream.
            if (!b.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("JPEG not written");
            }

        } catch (IOException e) {

            e.printStackTrace();
            Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
            return;
        }


        // Asks the media scanner to index the new file; the completion callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

        Toast.makeText(this, "saved", Toast.LENGTH_SHORT).show();
        // The "from" extra tells MyCreationActivity it was opened from this screen. finish closes
        // this screen, and its onDestroy then clears the shared background path.
        startActivity(new Intent(this, MyCreationActivity.class)
        .putExtra("from" , "paste") );
        finish();

    }

    /**
     * Steps the angle 0 to 90 to 180 to 270 and back to 0, then reloads the original image at that
     * absolute angle instead of rotating an already rotated image. For example, three presses
     * after a fresh load show it at 270.
     */
    private void rotateBackgroundImage() {

        if (rotate == 0) {
            rotate = 90;
        } else if (rotate == 90) {
            rotate = 180;
        } else if (rotate == 180) {
            rotate = 270;
        } else if (rotate == 270) {
            rotate = 0;
        }

        Glide.with(this ).load(Utils.PastePath).transform(new RotateTransformation(this,rotate)).into(ivBackImage);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Tapping the empty main area unselects every sticker.
            case R.id.rlActivityPasteMain:
                unSelectAllSticker();
                break;

            case R.id.ivActivityPasteHideRv:

                // Each tap flips the strip's visibility and swaps the arrow icon to match.
                if (!isRvHide) {
                    rvCutsImages.setVisibility(View.GONE);
                    ivActivityPasteHideRv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.up));
                    isRvHide = true;
                } else {
                    rvCutsImages.setVisibility(View.VISIBLE);
                    ivActivityPasteHideRv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.down));
                    isRvHide = false;
                }
                break;
        }
    }

    public void unSelectAllSticker() {
        if (arrMyStickers.size() > 0) {
            for (int i = 0; i < arrMyStickers.size(); i++) {
                arrMyStickers.get(i).setUnselect();
            }
        }
    }

    /**
     * Removes the sticker's view and its list entry, then renumbers the rest. For example, ids 0,
     * 1 and 2 with 1 removed leave ids 0 and 1, so later removals by id still match list indexes.
     */
    public void removeSticker(int myId) {

        rlActivityPasteSaver.removeView(arrMyStickers.get(myId));

        arrMyStickers.remove(myId);

        for (int i = 0; i < arrMyStickers.size(); i++) {
            arrMyStickers.get(i).setMyId(i);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared path means the next paste session starts with no background and
        // shows the add button.
        Utils.PastePath = "";
    }

}
