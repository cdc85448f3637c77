/*
 * Robolectric tests for the picture picker. They build a small tree of files under the emulated
 * external storage, start the activity and drive it through its grid. The first test covers which
 * folders are listed, opening one, both pick modes and back; the second covers the empty text when
 * storage has no pictures. Grid items are compared as sets, because the order of listFiles is not
 * fixed.
 */
package com.belrazo.cutpastephoto.CustomGallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.belrazo.cutpastephoto.Cut.FreeCropActivity;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageAlbumListActivityTest {

    @Test
    public void listsFoldersOpensOneAndPicksByMode() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File camera = new File(root, "Camera"), trip = new File(root, "Docs/Trip");
        // b.PNG checks that the extension match ignores case.
        File a = file(camera, "a.jpg"), b = file(camera, "b.PNG"), c = file(trip, "c.jpeg");
        // note.txt sits beside pictures and must not appear when Camera is opened.
        file(camera, "note.txt");
        // Texts holds no picture, so it is left out; Docs holds only a subfolder, so only
        // Docs/Trip is listed.
        file(new File(root, "Texts"), "only.txt");

        ImageAlbumListActivity activity = Robolectric.buildActivity(ImageAlbumListActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gvImageAlbumList);
        assertShows(grid, camera, trip);
        assertEquals(View.GONE, activity.findViewById(R.id.tvImageAlbumListEmpty).getVisibility());

        tap(grid, camera);
        assertShows(grid, a, b);
        // GalleryMode is static and read at tap time, so it is set just before each pick.
        Utils.GalleryMode = 0;
        tap(grid, a);
        // The started intent is only recorded; FreeCropActivity is not run.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeCropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(a.getAbsolutePath(), next.getStringExtra("selectedImagePath"));

        // From a folder's pictures, back must rebuild the folder list and keep the activity open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertShows(grid, camera, trip);

        Utils.GalleryMode = 1;
        tap(grid, trip);
        assertShows(grid, c);
        tap(grid, c);
        assertEquals(c.getAbsolutePath(), Utils.PastePath);
        // Mode 1 stores the path and finishes the picker.
        assertTrue(activity.isFinishing());
        // The static value would outlive this test, so it goes back to the default.
        Utils.GalleryMode = 0;
    }

    @Test
    public void showsEmptyTextWithoutPictures() {
        ImageAlbumListActivity activity = Robolectric.buildActivity(ImageAlbumListActivity.class).setup().get();
        // With no files given, an empty grid is expected.
        assertShows(activity.findViewById(R.id.gvImageAlbumList));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvImageAlbumListEmpty).getVisibility());
    }

    private static File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file is a real 4 x 4 PNG whatever its extension; the picker decides by name
            // alone.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertShows(GridView grid, File... files) {
        // Sets ignore the order of the grid's items.
        assertEquals(new HashSet<>(Arrays.asList(files)), new HashSet<>(items(grid)));
    }

    private static List<Object> items(GridView grid) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            items.add(grid.getItemAtPosition(i));
        }
        return items;
    }

    private static void tap(GridView grid, File item) {
        // A click with a null view still reaches onItemClick with the item's position.
        grid.performItemClick(null, items(grid).indexOf(item), 0);
    }
}
