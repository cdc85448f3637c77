/*
 * Lets the user pick a picture in two levels that share one list. On start it walks external
 * storage recursively and collects every folder that directly holds a jpg, jpeg or png file. A tap
 * on a folder replaces the list with that folder's pictures. A tap on a picture either starts
 * FreeCropActivity with its path or stores the path in Utils.PastePath and closes, depending on
 * Utils.GalleryMode. isFolderOpen tells onItemClick, onBackPressed and the adapter which of the
 * two the list holds, so it must always change together with arrayList.
 */
package com.belrazo.cutpastephoto.CustomGallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrazo.cutpastephoto.Cut.FreeCropActivity;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks a photo: first the folders under external storage that hold pictures, then the pictures of
 * the folder opened. Utils.GalleryMode decides what a pick does.
 */
public class ImageAlbumListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    GridView gvImageAlbumList;
    TextView tvImageAlbumListEmpty;
    /**
     * The folders that hold pictures, or the pictures of the open folder.
     */
    ArrayList<File> arrayList = new ArrayList<>();
    AlbumAdapter adapter;
    /**
     * False while arrayList holds folders and true while it holds one folder's pictures; the
     * adapter reads it to choose the thumbnail and the label.
     */
    boolean isFolderOpen = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_album_list);
        getSupportActionBar().setTitle("Pick a photo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gvImageAlbumList = findViewById(R.id.gvImageAlbumList);
        tvImageAlbumListEmpty = findViewById(R.id.tvImageAlbumListEmpty);
        adapter = new AlbumAdapter();
        gvImageAlbumList.setAdapter(adapter);
        gvImageAlbumList.setOnItemClickListener(this);

        showFolders();
    }

    private void showFolders() {
        isFolderOpen = false;
        arrayList.clear();
        // The list is rebuilt from scratch on every call, so folders that gained or lost pictures
        // since the last walk are shown as they are now.
        findFolders(Environment.getExternalStorageDirectory());
        adapter.notifyDataSetChanged();
        // The empty text shows only when no folder under storage holds a picture, for example when
        // storage cannot be listed at all.
        tvImageAlbumListEmpty.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds dir and every folder below it that holds a picture.
     */
    private void findFolders(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, so that folder and
        // everything below it are skipped; this also guards listImages, which iterates listFiles
        // without a null check.
        if (files == null) {
            return;
        }
        // A folder is added before its subfolders, so parents come ahead of children. A folder
        // whose pictures are all in subfolders, such as Docs holding only Docs/Trip, is not listed
        // itself.
        if (listImages(dir).size() > 0) {
            arrayList.add(dir);
        }
        for (File f : files) {
            if (f.isDirectory()) {
                findFolders(f);
            }
        }
    }

    /**
     * The jpg, jpeg and png files right inside dir.
     */
    private static ArrayList<File> listImages(File dir) {
        ArrayList<File> images = new ArrayList<>();
        for (File f : dir.listFiles()) {
            // Lower-cased with a fixed locale, so "b.PNG" matches and the result does not depend
            // on the device language. Only the name is checked, never the content.
            String name = f.getName().toLowerCase(Locale.US);
            if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                images.add(f);
            }
        }
        return images;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list as currently shown; the flag says whether that entry is a
        // folder or a picture.
        File file = arrayList.get(position);
        if (!isFolderOpen) {
            isFolderOpen = true;
            ArrayList<File> images = listImages(file);
            // The folder list is replaced in place; going back walks storage again rather than
            // restoring it.
            arrayList.clear();
            arrayList.addAll(images);
            adapter.notifyDataSetChanged();
        } else if (Utils.GalleryMode == 0) {
            // This screen stays below FreeCropActivity, so back from there returns to the same
            // folder's pictures.
            startActivity(new Intent(this, FreeCropActivity.class)
                    .putExtra("selectedImagePath", file.getAbsolutePath()));
        } else {
            // The paste screen below shows it in its onResume.
            Utils.PastePath = file.getAbsolutePath();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // From a folder's pictures, back returns to the folders.
        if (isFolderOpen) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts like back, so from a folder's pictures it returns to the
        // folder list instead of leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.raw_image_album, parent, false);
            }
            // A folder entry always has at least one picture, because findFolders adds only such
            // folders, so get(0) below finds one; the folder is listed again on every bind.
            File file = arrayList.get(position);
            ImageView ivRawImageAlbum = convertView.findViewById(R.id.ivRawImageAlbum);
            TextView tvRawImageAlbum = convertView.findViewById(R.id.tvRawImageAlbum);
            // A folder shows its first picture and its name.
            Glide.with(ImageAlbumListActivity.this).load(isFolderOpen ? file : listImages(file).get(0)).into(ivRawImageAlbum);
            // Pictures get no label, and folders show only their own name, not their path.
            tvRawImageAlbum.setText(isFolderOpen ? "" : file.getName());
            return convertView;
        }
    }
}
