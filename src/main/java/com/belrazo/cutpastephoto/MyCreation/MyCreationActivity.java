/*
 * Shows the saved jpg creations, newest first, as a three-column grid and as a swipeable
 * full-screen pager. Both adapters share one list, so every removal is followed by
 * notifyDataSetChanged on both. isFullMode picks which options menu is inflated. CurrentImagePos
 * is kept up to date by the pager and is the index used by single share, delete and paste.
 * Multi-select relies on each model's tick being View.VISIBLE and on the grid adapter's
 * selectedCounter. A native banner ad is requested once the list is set up.
 */
package com.belrazo.cutpastephoto.MyCreation;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.belrazo.cutpastephoto.Paste.PasteActivity;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.DirManager;
import com.belrazo.cutpastephoto.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyCreationActivity extends AppCompatActivity {

    RecyclerView rvActivityMyCreaion;
    RelativeLayout rlActivityMyCreation, rlActivityMyCreationEmpty;

    MyCreationAdapter adapter;
    FullScreenImageAdapter fullAdapter;

    ArrayList<MyCreationModel> arrayList;

    ViewPager viewPagerMyCreation;

    /**
     * True while the full-screen pager is showing; onCreateOptionsMenu reads it after each
     * invalidateOptionsMenu call.
     */
    boolean isFullMode = false;
    /**
     * Index in arrayList of the page being viewed; onPageSelected updates it.
     */
    int CurrentImagePos = 0;
    /**
     * Set by init() when the caller passed "from"="paste"; setAdapter then opens the newest image
     * full-screen.
     */
    boolean isFromPaste = false;


    private NativeAdLayout nativeAdLayout;
    private NativeBannerAd nativeBannerAd;
    LinearLayout adView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        bind();
        // init must run before setAdapter, which reads isFromPaste, and loadImages must fill
        // arrayList before setAdapter uses it.
        init();
        listener();

        loadImages();
        setAdapter();

        getSupportActionBar().setTitle("My Creations");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadNativeBanner();

    }

    private void bind() {

        rvActivityMyCreaion = findViewById(R.id.rvActivityMyCreaion);
        rlActivityMyCreation = findViewById(R.id.rlActivityMyCreation);
        rlActivityMyCreationEmpty = findViewById(R.id.rlActivityMyCreationEmpty);

        viewPagerMyCreation = findViewById(R.id.viewPagerMyCreation);

    }

    private void init() {

        // The match ignores case, so "Paste" or "PASTE" also sets the flag.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equalsIgnoreCase("paste")) {

            isFromPaste = true;
        }
    }

    private void listener() {


    }

    private void loadImages() {

        arrayList = new ArrayList<>();

        DirManager dir = new DirManager();

        for (File f : dir.getMyCreation().listFiles()) {

            if (f.isDirectory()) {
                continue;
            } else {

                // The test is case-sensitive and has no dot, so any path ending in lower-case
                // "jpg" is taken and ".JPG" files are skipped. New models start unticked
                // (View.GONE).
                if (f.getAbsolutePath().endsWith("jpg")) {
                    arrayList.add(new MyCreationModel(f.getAbsolutePath(), View.GONE));
                }
            }
        }

        if (arrayList.size() > 0) {

            // Newest files first
            Collections.sort(arrayList, new Comparator<MyCreationModel>() {

                public int compare(MyCreationModel o1, MyCreationModel o2) {

                    File f1 = new File(o1.getmPath());
                    File f2 = new File(o2.getmPath());

                    // The sign of the long difference is returned instead of casting it to int,
                    // which could overflow. Example: o1 modified at 100 and o2 at 200 gives diff
                    // 100, so 1 is returned and o2 sorts first.
                    long diff = f2.lastModified() - f1.lastModified();
                    if (diff > 0)
                        return 1;
                    else if (diff == 0)
                        return 0;
                    else
                        return -1;
                }
            });
        }


    }

    private void setAdapter() {

        // With no images neither adapter is created, which is why the menu handlers check adapter
        // for null.
        if (arrayList.size() > 0) {

            rvActivityMyCreaion.setLayoutManager(new GridLayoutManager(this, 3));
            adapter = new MyCreationAdapter(this, arrayList);
            rvActivityMyCreaion.setAdapter(adapter);


            fullAdapter = new FullScreenImageAdapter(this, arrayList);
            viewPagerMyCreation.setAdapter(fullAdapter);

            viewPagerMyCreation.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    CurrentImagePos = position;

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            if (isFromPaste) {
                // Position 0 is the newest file after the sort.
                DisplayFullSize(0);
            }

        } else {

            rlActivityMyCreationEmpty.setVisibility(View.VISIBLE);
        }
    }


    public void DisplayFullSize(int position) {

        isFullMode = true;
        // The flag is set before invalidateOptionsMenu so the menu is rebuilt as the full-screen
        // one.
        invalidateOptionsMenu();

        viewPagerMyCreation.setCurrentItem(position, false);

        rvActivityMyCreaion.setVisibility(View.GONE);
        rlActivityMyCreation.setVisibility(View.VISIBLE);
    }

    private void hideFullView() {

        isFullMode = false;
        invalidateOptionsMenu();

        rlActivityMyCreation.setVisibility(View.GONE);
        rvActivityMyCreaion.setVisibility(View.VISIBLE);
    }

    private void shareImage() {

        // Shares the page currently shown, as a file Uri with read permission granted to the
        // receiving app.
        Uri uri = Uri.fromFile(new File(arrayList.get(CurrentImagePos).getmPath()));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "Share with"));
    }

    private void deleteImage() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Delete?");

        alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                delete(arrayList.get(CurrentImagePos).getmPath());
                // delete() has already removed the entry, so an empty list here means the last
                // image was deleted.
                if (arrayList.size() == 0) {
                    rlActivityMyCreationEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
        // A null listener means Cancel only closes the dialog.
        alertDialogBuilder.setNegativeButton("Cancel", null);
        alertDialogBuilder.show();
    }

    private void delete(String absolutePath) {

        File fdelete = new File(absolutePath);
        // The list entry is removed only after the file is actually deleted, so the list never
        // drops an image that is still on disk. When the list empties, the full view closes back
        // to the grid.
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();

                arrayList.remove(CurrentImagePos);
                adapter.notifyDataSetChanged();
                fullAdapter.notifyDataSetChanged();

                if (arrayList.size() == 0) {
                    hideFullView();
                }

            } else {
                Toast.makeText(this, "Failed to delete", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "file not exists", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteMulti() {

        // Collects the models that are kept.
        final ArrayList<MyCreationModel> arrTemp = new ArrayList<>();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Delete?");

        alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                for (int i = 0; i < arrayList.size(); i++) {

                    // Ticked items are deleted, the rest are kept
                    if (arrayList.get(i).ismIsTick() == View.VISIBLE) {

                        File file = new File(arrayList.get(i).getmPath());

                        // The result of delete() is not checked; each ticked entry is dropped from
                        // the list either way, and its path is passed to the media scanner.
                        file.delete();

                        MediaScannerConnection.scanFile(MyCreationActivity.this, new String[]{file.getAbsolutePath()}, null,

                                new MediaScannerConnection.OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });

                    } else {
                        arrTemp.add(arrayList.get(i));
                    }
                }


                // The list is refilled in place, not replaced, because both adapters hold this
                // same ArrayList object.
                arrayList.clear();
                arrayList.addAll(arrTemp);

                adapter.setCounterZero();
                adapter.notifyDataSetChanged();
                fullAdapter.notifyDataSetChanged();

                Toast.makeText(MyCreationActivity.this, "deleted", Toast.LENGTH_SHORT).show();

                if (arrayList.size() == 0) {
                    rlActivityMyCreationEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);
        alertDialogBuilder.show();
    }

    private void shareMulti() {

        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).ismIsTick() == View.VISIBLE) {
                uris.add(Uri.fromFile(new File(arrayList.get(i).getmPath())));
            }
        }

        Intent sendIntent = new Intent();

        // A single pick goes out as ACTION_SEND with one stream. Two or more go out as
        // ACTION_SEND_MULTIPLE with a Uri list; for example, 3 ticked images give a list of 3
        // Uris.
        if (uris.size() == 1) {

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));

        } else {

            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        sendIntent.setType("image/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "Share with"));


        // Every tick is cleared once the chooser starts, so the grid leaves selection mode whether
        // or not the share completes.
        for (MyCreationModel model : arrayList) {
            model.setmIsTick(View.GONE);
        }

        adapter.setCounterZero();
        adapter.notifyDataSetChanged();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (isFullMode) {

            getMenuInflater().inflate(R.menu.menu_mycreationfull, menu);
        } else {

            getMenuInflater().inflate(R.menu.menu_share_and_delete, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menuShareAndDeleteDelete:

                // Both multi-select actions need a created adapter, meaning the list was not empty
                // at load, and at least one selected item.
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
            case R.id.menuShareAndDeleteShare:

                if (adapter != null) {

                    if (adapter.selectedCounter > 0) {

                        shareMulti();
                    } else {
                        Toast.makeText(this, "select image first", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(this, "select image first", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.menuMyCreationFullPaste:

                // The chosen path goes to PasteActivity through the static Utils.PastePath, and
                // this screen finishes.
                Utils.PastePath = arrayList.get(CurrentImagePos).getmPath();
                startActivity(new Intent(this, PasteActivity.class));
                finish();
                break;
            case R.id.menuMyCreationFullShare:

                shareImage();
                break;
            case R.id.menuMyCreationFullDelete:

                deleteImage();
                break;

            case android.R.id.home:
                // The up arrow uses onBackPressed, so in full-screen mode it returns to the grid
                // instead of leaving.
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Visibility of the full-screen layout decides the action: Back first closes the pager,
        // and only leaves the activity from the grid.
        if (rlActivityMyCreation.getVisibility() == View.VISIBLE) {
            hideFullView();
        } else {
            super.onBackPressed();
        }
    }



    private void loadNativeBanner() {

        nativeAdLayout = findViewById(R.id.native_banner_ad_container_mycreation);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The banner layout is inflated and attached before the request, so onAdLoaded only has to
        // fill it.
        adView = (LinearLayout) inflater.inflate(R.layout.layout_native_banner, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        nativeBannerAd = new NativeBannerAd(this, Utils.NativeBannerMyCreationId);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {


                // Callbacks are ignored when the field is null or refers to a different ad object
                // than the one loaded here.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }


                // Hides the tvMyCreationAd view once a real ad is available.
                findViewById(R.id.tvMyCreationAd).setVisibility(View.GONE);
                // Create and add the AdOptionsView
                RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(MyCreationActivity.this, nativeBannerAd, nativeAdLayout);
                // The container is cleared first, so a repeated load does not stack a second
                // options view.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);


                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                LinearLayout llLayout = adView.findViewById(R.id.llLayoutNativeBanner);
                RelativeLayout rlLayout = adView.findViewById(R.id.rlLayoutNativeBanner);

                llLayout.setBackgroundColor(Color.WHITE);
                rlLayout.setBackgroundColor(Color.WHITE);

                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeBannerAd.registerViewForInteraction(
                        adView,
                        nativeAdIcon,
                        clickableViews);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
    }
}
