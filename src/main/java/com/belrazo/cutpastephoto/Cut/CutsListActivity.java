/*
 * Shows the saved cut images from the cuts directory in a three-column grid, newest first, and
 * lets the user tick several of them and delete them. Each file becomes a MyCreationModel whose
 * tick state is a View visibility value, GONE or VISIBLE, and CutsListAdapter works on that same
 * list object. onResume rebuilds the list every time the screen is shown, so files added elsewhere
 * appear on return, and it toggles an empty-state layout. Deleting removes the ticked files from
 * disk and from the list, then tells the adapter to redraw.
 */
package com.belrazo.cutpastephoto.Cut;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belrazo.cutpastephoto.MyCreation.MyCreationModel;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.DirManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CutsListActivity extends AppCompatActivity {

    /**
     * Backing list passed by reference to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    ArrayList<MyCreationModel> arrayList;
    RecyclerView rvCutsListImages;
    RelativeLayout rlActivityCutListEmpty;

    CutsListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuts_list);
        bind();
        init();
        listener();
        getSupportActionBar().setTitle("My Cuts");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bind() {
        rvCutsListImages = findViewById(R.id.rvCutsListImages);
        rlActivityCutListEmpty = findViewById(R.id.rlActivityCutListEmpty);
    }

    private void init() {
        arrayList = new ArrayList<>();
    }

    /**
     * Appends one unticked model for each file in the cuts directory without clearing first.
     * Callers clear the list when it already holds entries.
     */
    private void loadCuts() {
        File cutsDir = new DirManager().getCuts();
        File[] fileList = cutsDir.listFiles();

        if (fileList.length > 0) {
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            for (File path : fileList) {
                arrayList.add(new MyCreationModel(path.getAbsolutePath(), View.GONE));
            }
            // Newest files first
            Collections.sort(arrayList, new Comparator<MyCreationModel>() {
                public int compare(MyCreationModel f1, MyCreationModel f2) {
                    File file1 = new File(f1.getmPath());
                    File file2 = new File(f2.getmPath());
                    // The long difference is reduced to its sign rather than cast to int, since a
                    // cast could overflow for times far apart and reverse the order.
                    long k = file2.lastModified() - file1.lastModified();
                    if (k > 0) {
                        return 1;
                    } else if (k == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
    }

    private void setAdapter() {
        rvCutsListImages.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CutsListAdapter(this, arrayList);
        rvCutsListImages.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First pass, or a later one after no cuts were found. The adapter is created only when at
        // least one cut exists, so with none it stays null and the next resume lands here again.
        if (arrayList == null || adapter == null) {
            loadCuts();
            if (arrayList.size() > 0) {
                setAdapter();
                rlActivityCutListEmpty.setVisibility(View.GONE);
            } else {
                rlActivityCutListEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            // Later passes refresh in place so the existing adapter sees the new contents.
            arrayList.clear();
            loadCuts();
            adapter.notifyDataSetChanged();
            if (arrayList.size() == 0) {
                rlActivityCutListEmpty.setVisibility(View.VISIBLE);
            } else {
                rlActivityCutListEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for confirmation, then deletes every ticked file and keeps the unticked entries. The
     * kept items are gathered in arrTemp and copied back afterwards, rather than removed during
     * the index loop, so no index is skipped.
     */
    private void deleteMulti() {

        final ArrayList<MyCreationModel> arrTemp = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Delete?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).ismIsTick() == View.VISIBLE) {
                        File file = new File(arrayList.get(i).getmPath());
                        file.delete();
                        // Scanning the deleted path lets the media store drop its entry.
                        MediaScannerConnection.scanFile(CutsListActivity.this,
                                new String[]{file.getAbsolutePath()},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    } else {
                        arrTemp.add(arrayList.get(i));
                    }
                }
                // Refills the same list object the adapter holds.
                arrayList.clear();
                arrayList.addAll(arrTemp);
                adapter.notifyDataSetChanged();
                Toast.makeText(CutsListActivity.this, "deleted", Toast.LENGTH_SHORT).show();
                if (arrayList.size() == 0) {
                    rlActivityCutListEmpty.setVisibility(View.VISIBLE);

                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Shares every ticked file as a file URI. Exactly one file uses ACTION_SEND with a single
     * stream, and any other count uses ACTION_SEND_MULTIPLE with a list. Afterwards all ticks are
     * cleared in the models.
     */
    private void shareMulti() {
        ArrayList<Uri> files = new ArrayList<>();

        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).ismIsTick() == View.VISIBLE) {
                File file1 = new File(arrayList.get(i).getmPath());
                files.add(Uri.fromFile(file1));
            }
        }

        Intent shareIntent = new Intent();
        if (files.size() == 1) {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, files.get(0));
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        }
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share with"));

        for (MyCreationModel model : arrayList) {
            model.setmIsTick(View.GONE);
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_and_delete, menu);
        menu.getItem(0).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuShareAndDeleteDelete:
                // Delete needs an adapter and at least one tick counted by it. Otherwise the user
                // is told to select an image first.
                if (adapter != null) {
                    if (adapter.selectedCounter > 0) {
                        deleteMulti();
                    } else {
                        Toast.makeText(this, "select image first", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "select image first", Toast.LENGTH_SHORT).show();
                }
                break;

            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void listener() {
    }
}
