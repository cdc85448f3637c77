/*
 * Shows the start screen's four buttons and opens the matching screen for each. Before opening the
 * gallery for Cut it sets Utils.GalleryMode to 0, so a picked photo goes to FreeCropActivity. When
 * created it asks for read and write access to external storage, which the gallery walk and the
 * app's folders depend on. The other buttons start their screens without touching shared state.
 */
package com.belrazo.cutpastephoto;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belrazo.cutpastephoto.Cut.CutsListActivity;
import com.belrazo.cutpastephoto.CustomGallery.ImageAlbumListActivity;
import com.belrazo.cutpastephoto.MyCreation.MyCreationActivity;
import com.belrazo.cutpastephoto.Paste.PasteActivity;
import com.belrazo.cutpastephoto.Utils.Utils;

/**
 * Start screen: Cut, Paste, My Cuts and My Creations.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The cuts and creations folders live on external storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        findViewById(R.id.btnMainCut).setOnClickListener(this);
        findViewById(R.id.btnMainPaste).setOnClickListener(this);
        findViewById(R.id.btnMainMyCuts).setOnClickListener(this);
        findViewById(R.id.btnMainMyCreation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMainCut:
                // A pick in the gallery then opens Free Crop.
                Utils.GalleryMode = 0;
                startActivity(new Intent(this, ImageAlbumListActivity.class));
                break;
            case R.id.btnMainPaste:
                // Paste leaves Utils.GalleryMode as it is.
                startActivity(new Intent(this, PasteActivity.class));
                break;
            case R.id.btnMainMyCuts:
                startActivity(new Intent(this, CutsListActivity.class));
                break;
            case R.id.btnMainMyCreation:
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
        }
    }
}
